/*
 * Holds two digit tables and expands a UPC-E code (number system digit, six digits, optional check
 * digit) into its 12-digit UPC-A form. The last of the six digits chooses where the run of zeros
 * is inserted.
 */
package com.melbebex.www.jcprintersdk;

public final class UpcECheckDigits extends CheckDigit {

    public static final int[][] CHECK_TABLES = {
            {56, 52, 50, 49, 44, 38, 35, 42, 41, 37},
            {7, 11, 13, 14, 19, 25, 28, 21, 22, 26}};

    public UpcECheckDigits() {

    }

    public static String expandUpcE(String src) {
        char[] patternChs = new char[6];
        // Needs at least seven characters, or getChars throws StringIndexOutOfBoundsException.
        src.getChars(1, 7, patternChs, 0);
        StringBuilder sb = new StringBuilder(12);
        sb.append(src.charAt(0));
        char lastCh = patternChs[5];
        // Example: "01234565" has digits 123456, and '6' takes the default branch, giving 0 12345
        // 0000 6 plus check digit 5, which is "012345000065".
        switch(lastCh) {
            case '0':
            case '1':
            case '2':
                sb.append(patternChs, 0, 2);
                sb.append(lastCh);
                sb.append("0000");
                sb.append(patternChs, 2, 3);
                break;
            case '3':
                sb.append(patternChs, 0, 3);
                sb.append("00000");
                sb.append(patternChs, 3, 2);
                break;
            case '4':
                sb.append(patternChs, 0, 4);
                sb.append("00000");
                sb.append(patternChs[4]);
                break;
            default:
                sb.append(patternChs, 0, 5);
                sb.append("0000");
                sb.append(lastCh);
        }

        if(src.length() >= 8)
            sb.append(src.charAt(7));

        return sb.toString();
    }
}
