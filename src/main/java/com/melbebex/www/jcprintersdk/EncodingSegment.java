package com.melbebex.www.jcprintersdk;

/**
 * The ENCODING_SEGMENT setting of a QR code ({@link QrCodeGenerator}).
 */
public final class EncodingSegment {
    public final boolean enabled;

    public EncodingSegment(boolean enabled) {
        this.enabled = enabled;
    }
}
