/*
 * Holds process-wide mutable statics: a bit-mask helper, 32-slot byte and string tables, UDP
 * socket state and loose ints and strings. Every field is public and static, so all code in the
 * process reads and writes the same values.
 */
package com.melbebex.www.jcprintersdk;

import java.net.DatagramSocket;

public class SdkConstants {

    /**
     * 返回第p1位为1的位掩码。
     */
    public static int bit(int p1) {
        // Java uses only the low five bits of the shift count, so bit(3) is 8, bit(31) is
        // Integer.MIN_VALUE and bit(32) wraps to 1.
        return  (1 << p1);
    }

    public static class ByteTables {
        /**
         * Each table has 32 rows, so indices run 0..31 and all tables line up by row.
         */
        public static byte keys6[][] = new byte[32][6];
        public static byte[] keyBytes = new byte[32];

        public static byte keys2[][] = new byte[32][2];

        public static byte keys4[][] = new byte[32][4];

        public static String[] names = new String[32];

        public static byte[][] keys64 = new byte[32][64];

        public static String[] labels = new String[32];

        public static Boolean[] flags = new Boolean[32];

        public static int size;

    }

    public static class UdpBuffers {
        public static DatagramSocket udpSocket = null;

        public static byte[] receiveBuffer = new byte[512];

        public static int portB;

        public static byte[] bufferA;

        public static int portA;

        public static int countA;

        public static int countB;

        public static String ipAddress;
    }

    public static int intA = 0;

    public static int intB = 0;

    public static String strA = new String();

    public static String strB = new String();

    public static String strC = new String();

    public static String strD = new String();

    public static String appKey = "YOUR_APP_KEY";

}
