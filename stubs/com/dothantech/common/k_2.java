// Stand-in for the Dothan LPAPI print-direction enum the bitmap encoder calls as
// com.dothantech.common.k_2 (not served): Normal and the three turns, a() = degrees clockwise,
// b(value) = the direction for PRINT_DIRECTION (0..3 or 0/90/180/270).
package com.dothantech.common;

public enum k_2 {
    Normal(0),
    Rotate90(90),
    Rotate180(180),
    Rotate270(270);

    private final int degrees;

    k_2(int degrees) {
        this.degrees = degrees;
    }

    public int a() {
        return degrees;
    }

    public static k_2 b(int value) {
        int index = value < 4 ? value : value / 90;
        k_2[] all = values();
        return all[((index % 4) + 4) % 4];
    }
}
