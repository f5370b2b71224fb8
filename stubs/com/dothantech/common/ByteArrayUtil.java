// Stand-in for the Dothan LPAPI helper com.dothantech.common.ByteArrayUtil (not served):
// only the hex style the printer SDK's HexInt formats with.
package com.dothantech.common;

public class ByteArrayUtil {

    /* 十六进制前缀：无、空格、0x */
    public enum HexStyle {
        None,
        Space,
        WithOx
    }
}
