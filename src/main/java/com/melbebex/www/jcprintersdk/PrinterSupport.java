/*
 * Groups static helpers used around printer connections in the nested PrinterUtils class. They
 * cover network MAC lookup, conversion between transport types and integer codes, and bonded
 * Bluetooth device lookup and filtering. They also include a run-penalty score over a BitMatrix, a
 * cost-based choice among six character code sets, and pixel range checks. None of the methods
 * read or write the static fields declared at the top of PrinterUtils.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;

import app.printer.bluetooth.PrinterCallbacks.PrinterAddress;
import app.printer.bluetooth.PrinterCallbacks.TransportType;
import app.printer.device.LayoutUtils;

import java.net.DatagramSocket;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public interface PrinterSupport extends DeviceConnector {

    class PrinterUtils {
        /**
         * Public static fields, so every user of PrinterUtils in the process shares one copy of
         * each.
         */
        public static DatagramSocket socket = null;
        public static byte[] bitmapBuffer = null;
        public static int bufferLength = 0;
        public static int offset = 0;
        public static String cachedName;
        public static int lineCount = 0;

        /**
         * A null interfaceName matches the first interface enumerated. Bytes are printed as
         * colon-separated upper-case hex, e.g. {1, -2} gives "01:FE", since %02X prints a negative
         * Byte as its unsigned value. Returns "" when the first match has no hardware address,
         * when nothing matches, or on any exception.
         */
        public static String getMacAddress(String interfaceName) {
            try {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : interfaces) {
                    if (interfaceName == null || nif.getName().equalsIgnoreCase(interfaceName)) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder macBuilder = new StringBuilder();
                        for (int i = 0; i < macBytes.length; i++) {
                            macBuilder.append(String.format("%02X:", macBytes[i]));
                        }
                        // Drops the trailing colon; an empty address array leaves the builder
                        // empty.
                        if (macBuilder.length() > 0) {
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        return macBuilder.toString();
                    }
                }
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Codes 240–247 mean WiFi; otherwise only the low four bits count, so 20 (0x14) gives BLE,
         * 31 (0x1F) gives DUAL, and 16 or 0 gives SPP.
         */
        public static TransportType toConnectionType(int connectivityCode) {
            if (connectivityCode >= 240 && connectivityCode < 248) {
                return TransportType.WiFi;
            }
            switch (connectivityCode & 15) {
                case 4:
                    return TransportType.BLE;
                case 15:
                    return TransportType.DUAL;
                default:
                    return TransportType.SPP;
            }
        }

        /**
         * Maps the enum ordinal to a code; passed back through toConnectionType, 20 yields BLE, 31
         * DUAL, 240 WiFi and 16 SPP. Null returns 0, which toConnectionType treats as SPP.
         */
        public static int getTypeCode(TransportType transportType) {
            if (transportType == null) {
                return 0;
            }
            switch (transportType.ordinal()) {
                case 1:
                    return 20;
                case 2:
                    return 31;
                case 3:
                    return 240;
                default:
                    return 16;
            }
        }

        // Sums a penalty for every run of five or more equal cells along rows or columns
        public static int countRunPenalty(BitMatrix matrix, boolean horizontal) {
            // Horizontal mode scans each row of cells[y][x] across, and vertical mode scans each
            // column down.
            int outerLimit = horizontal ? matrix.height : matrix.width;
            int innerLimit = horizontal ? matrix.width : matrix.height;
            byte[][] cells = matrix.cells;
            int penalty = 0;
            for (int outer = 0; outer < outerLimit; outer++) {
                // Starting at -1 makes the first cell of each line open a new run.
                byte previousCell = -1;
                int runLength = 0;
                for (int inner = 0; inner < innerLimit; inner++) {
                    byte cell;
                    if (horizontal) {
                        cell = cells[outer][inner];
                    } else {
                        cell = cells[inner][outer];
                    }
                    if (cell == previousCell) {
                        runLength++;
                    } else {
                        // A run of n ≥ 5 equal cells adds n - 2 (3 plus the excess over 5); e.g.
                        // seven cells add 5, and a run of four adds nothing.
                        if (runLength >= 5) {
                            runLength -= 5;
                            penalty += runLength + 3;
                        }
                        previousCell = cell;
                        runLength = 1;
                    }
                }
                // Closes the run still open at the end of the line, which the inner loop never
                // sees change.
                if (runLength >= 5) {
                    runLength -= 5;
                    penalty = runLength + 3 + penalty;
                }
            }
            return penalty;
        }

        /**
         * Returns the first device in the set's iteration order, which depends on the Set that
         * LayoutUtils returns, or null when none are bonded.
         */
        public static PrinterAddress getFirstBondedDevice() {
            Set<BluetoothDevice> bondedDevices = LayoutUtils.getBondedDevices();
            if (bondedDevices.size() <= 0) {
                return null;
            }
            for (BluetoothDevice device : bondedDevices) {
                return new PrinterAddress(device.getName(), LayoutUtils.getAddress(device), LayoutUtils.detectType(device.getName()));
            }
            return null;
        }

        /**
         * With no parsed filters, every bonded device is listed. Otherwise a device matches when
         * any filter equals its normalized or raw name, ignoring case; the break adds each device
         * at most once.
         */
        public static List<PrinterAddress> listMatchingDevices(String filterName) {
            List<String> nameFilters = NameFilters.parseNames(filterName);
            Set<BluetoothDevice> devices = LayoutUtils.getBondedDevices();
            List<PrinterAddress> matchedDevices = new ArrayList<>();

            for (BluetoothDevice device : devices) {
                if (nameFilters.size() <= 0) {
                    matchedDevices.add(new PrinterAddress(device.getName(), LayoutUtils.getAddress(device), LayoutUtils.detectType(device.getName())));
                } else {
                    String normalizedName = LayoutUtils.normalizeName(device.getName());
                    for (String filter : nameFilters) {
                        if (filter.equalsIgnoreCase(normalizedName) || filter.equalsIgnoreCase(device.getName())) {
                            matchedDevices.add(new PrinterAddress(device.getName(), LayoutUtils.getAddress(device), LayoutUtils.detectType(device.getName())));
                            break;
                        }
                    }
                }
            }

            return matchedDevices;
        }

        /**
         * Accepts space, digits, upper-case letters and the three characters of
         * isSpecialCharacter; lower-case letters fail.
         */
        public static boolean isAlphanumeric(char character) {
            return isSpecialCharacter(character) || character == ' ' || (character >= '0' && character <= '9') || (character >= 'A' && character <= 'Z');
        }

        /**
         * Keeps a running cost for each of six code sets indexed 0–5 over the characters from
         * currentIndex onward and returns the set to use next. If currentIndex is already past the
         * input, preferredCodeSet comes back unchanged.
         */
        public static int selectCodeSet(CharSequence input, int currentIndex, int preferredCodeSet) {
            if (currentIndex >= input.length()) {
                return preferredCodeSet;
            }
            float[] charCosts;
            // The preferred set starts at 0 and the other sets one unit higher, with set 5 a
            // further quarter above.
            if (preferredCodeSet == 0) {
                charCosts = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f};
            } else {
                charCosts = new float[]{1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
                charCosts[preferredCodeSet] = 0.0f;
            }
            int charIndex = 0;
            while (true) {
                int position = currentIndex + charIndex;
                // Input ran out before a decision: set 0 wins any tie for the lowest rounded cost;
                // otherwise a unique minimum picks 5, 4, 2 or 3 in that order, and anything else
                // falls back to 1.
                if (position == input.length()) {
                    byte[] minChar = new byte[6];
                    int[] minCharInt = new int[6];
                    int minCost = findMinimumCost(charCosts, minCharInt, Integer.MAX_VALUE, minChar);
                    int minCount = 0;
                    for (int i = 0; i < 6; i++) {
                        minCount += minChar[i];
                    }
                    if (minCharInt[0] == minCost) {
                        return 0;
                    }
                    if (minCount == 1 && minChar[5] > 0) {
                        return 5;
                    }
                    if (minCount == 1 && minChar[4] > 0) {
                        return 4;
                    }
                    if (minCount == 1 && minChar[2] > 0) {
                        return 2;
                    }
                    if (minCount == 1 && minChar[3] > 0) {
                        return 3;
                    }
                    return 1;
                }
                char currentChar = input.charAt(position);
                charIndex++;
                // Set 0 charges half per digit; before any other character its pending half is
                // rounded up, e.g. 0.5 followed by 'A' gives ceil(0.5) + 1 = 2.
                if (isDigit(currentChar)) {
                    charCosts[0] = charCosts[0] + 0.5f;
                } else if (isExtendedAscii(currentChar)) {
                    charCosts[0] = (float) Math.ceil((double) charCosts[0]);
                    charCosts[0] = charCosts[0] + 2.0f;
                } else {
                    charCosts[0] = (float) Math.ceil((double) charCosts[0]);
                    charCosts[0] = charCosts[0] + 1.0f;
                }
                // Sets 1, 2 and 3 cost two thirds for upper-case, lower-case and isAlphanumeric
                // characters respectively, set 4 costs 0.75 for ' ' through '^', and set 5 always
                // adds 1.
                if (currentChar == ' ' || (currentChar >= '0' && currentChar <= '9') || (currentChar >= 'A' && currentChar <= 'Z')) {
                    charCosts[1] = charCosts[1] + 0.6666667f;
                } else if (isExtendedAscii(currentChar)) {
                    charCosts[1] = charCosts[1] + 2.6666667f;
                } else {
                    charCosts[1] = charCosts[1] + 1.3333334f;
                }
                if (currentChar == ' ' || (currentChar >= '0' && currentChar <= '9') || (currentChar >= 'a' && currentChar <= 'z')) {
                    charCosts[2] = charCosts[2] + 0.6666667f;
                } else if (isExtendedAscii(currentChar)) {
                    charCosts[2] = charCosts[2] + 2.6666667f;
                } else {
                    charCosts[2] = charCosts[2] + 1.3333334f;
                }
                if (isAlphanumeric(currentChar)) {
                    charCosts[3] = charCosts[3] + 0.6666667f;
                } else if (isExtendedAscii(currentChar)) {
                    charCosts[3] = charCosts[3] + 4.3333335f;
                } else {
                    charCosts[3] = charCosts[3] + 3.3333333f;
                }
                if (currentChar >= ' ' && currentChar <= '^') {
                    charCosts[4] = charCosts[4] + 0.75f;
                } else if (isExtendedAscii(currentChar)) {
                    charCosts[4] = charCosts[4] + 4.25f;
                } else {
                    charCosts[4] = charCosts[4] + 3.25f;
                }
                charCosts[5] = charCosts[5] + 1.0f;
                // Decisions start after four characters; with preferred 0 and "1234", rounded
                // costs are 2 for set 0, 4 for sets 1–4 and 6 for set 5, so 0 is returned.
                if (charIndex >= 4) {
                    int[] allCosts = new int[6];
                    byte[] allChars = new byte[6];
                    findMinimumCost(charCosts, allCosts, Integer.MAX_VALUE, allChars);
                    int minCount2 = 0;
                    for (int i2 = 0; i2 < 6; i2++) {
                        minCount2 += allChars[i2];
                    }
                    if (allCosts[0] < allCosts[5] && allCosts[0] < allCosts[1] && allCosts[0] < allCosts[2] && allCosts[0] < allCosts[3] && allCosts[0] < allCosts[4]) {
                        return 0;
                    }
                    // Set 5 wins when it beats set 0, or when none of sets 1–4 ties for the
                    // minimum.
                    if (allCosts[5] < allCosts[0] || allChars[1] + allChars[2] + allChars[3] + allChars[4] == 0) {
                        return 5;
                    }
                    if (minCount2 == 1 && allChars[4] > 0) {
                        return 4;
                    }
                    if (minCount2 == 1 && allChars[2] > 0) {
                        return 2;
                    }
                    if (minCount2 == 1 && allChars[3] > 0) {
                        return 3;
                    }
                    // Set 1 must beat sets 0, 5, 4 and 2 by more than one. A tie with set 3 is
                    // settled by scanning ahead: a special character gives 3, while a character
                    // outside isAlphanumeric or the end of input gives 1. When no rule returns,
                    // the loop reads another character.
                    if (allCosts[1] + 1 < allCosts[0] && allCosts[1] + 1 < allCosts[5] && allCosts[1] + 1 < allCosts[4] && allCosts[1] + 1 < allCosts[2]) {
                        if (allCosts[1] < allCosts[3]) {
                            return 1;
                        }
                        if (allCosts[1] == allCosts[3]) {
                            int lookaheadIndex = currentIndex + charIndex + 1;
                            while (true) {
                                if (lookaheadIndex >= input.length()) {
                                    return 1;
                                }
                                char lookaheadChar = input.charAt(lookaheadIndex);
                                if (isSpecialCharacter(lookaheadChar)) {
                                    return 3;
                                } else if (!isAlphanumeric(lookaheadChar)) {
                                    return 1;
                                } else {
                                    lookaheadIndex++;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Rounds the first six costs up into roundedCosts and marks each index tied at the lowest
         * value, clearing the marks whenever a lower value appears. For example, costs starting
         * {2, 3.5, 2} round to {2, 4, 2} and mark indices 0 and 2. Callers pass Integer.MAX_VALUE,
         * so index 0 sets the first minimum.
         */
        public static int findMinimumCost(float[] costs, int[] roundedCosts, int currentMin, byte[] minCodeSets) {
            Arrays.fill(minCodeSets, (byte) 0);
            for (int i = 0; i < 6; i++) {
                roundedCosts[i] = (int) Math.ceil((double) costs[i]);
                int rounded = roundedCosts[i];
                if (currentMin > rounded) {
                    Arrays.fill(minCodeSets, (byte) 0);
                    currentMin = rounded;
                }
                if (currentMin == rounded) {
                    minCodeSets[i] = (byte) (minCodeSets[i] + 1);
                }
            }
            return currentMin;
        }

        public static boolean isSpecialCharacter(char character) {
            return character == '\r' || character == '*' || character == '>';
        }

        /**
         * Checks [start, end) after clamping it to the array, returning false at the first byte
         * equal to 1; an empty or inverted range counts as clear.
         */
        public static boolean isRangeClear(byte[] pixels, int start, int end) {
            int startPos = Math.max(start, 0);
            int endPos = Math.min(end, pixels.length);
            for (int position = startPos; position < endPos; position++) {
                if (pixels[position] == 1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same test down one column, with the row range clamped to matrix.length; the column index
         * must be valid in every scanned row.
         */
        public static boolean isColumnRangeClear(byte[][] matrix, int column, int start, int end) {
            int startPos = Math.max(start, 0);
            int endPos = Math.min(end, matrix.length);
            for (int row = startPos; row < endPos; row++) {
                if (matrix[row][column] == 1) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Always throws; the hex code is padded to four lower-case digits, e.g. 'é' gives "Illegal
         * character: é (0x00e9)".
         */
        public static void throwIllegalCharacter(char invalidChar) {
            String hexString = Integer.toHexString(invalidChar);
            throw new IllegalArgumentException("Illegal character: " + invalidChar + " (0x" + ("0000".substring(0, 4 - hexString.length()) + hexString) + ')');
        }

        public static boolean isDigit(char character) {
            return character >= '0' && character <= '9';
        }

        /**
         * Covers 128 to 255 inclusive; higher char values return false.
         */
        public static boolean isExtendedAscii(char character) {
            return character >= 128 && character <= 255;
        }
    }
}
