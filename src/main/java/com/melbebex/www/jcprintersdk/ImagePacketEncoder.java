/*
 * Turns a one-bit-per-pixel raster image into printer packets, one row at a time. encodeImageRows
 * walks the rows and merges runs of identical consecutive rows into one packet that carries a
 * repeat count. It collects those packets into groups covering at most 200 rows each. For every
 * emitted row it calls splitRows to classify the pixels, then buildRasterPacket picks one of three
 * packet forms: an empty-row command from buildCommandPacket, a list of black-pixel positions, or
 * a run-length encoded row. Each packet carries an XOR checksum built from its command byte,
 * length, row number and payload.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class ImagePacketEncoder {
    /**
     * One pixel of a row: index is its position from the left, and value is 0 for black (a set
     * bit) or 255 for white, as assigned by splitRows.
     */
    public static class PixelSample {
        public int index;
        public int value;

        public PixelSample(int index, int value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PixelSample) {
                PixelSample pixelSample = (PixelSample) obj;
                if (pixelSample.index == this.index && pixelSample.value == this.value) {
                    return true;
                }
            }
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // 527 is 17 × 31, so this is the usual 31-based hash over index then value, and
            // samples that compare equal share a hash.
            return ((this.index + 527) * 31) + this.value;
        }
    }

    /**
     * Packet for a row with no black pixels: bytes 85, 85 and -124 (0x84), a length of 3 covering
     * the two row bytes and repeat, then the checksum and -86, -86.
     */
    public static List<Byte> buildCommandPacket(int repeat, byte rowHigh, byte rowLow) {
        ArrayList<Byte> packet = new ArrayList<>();
        StringUtil.appendBytes((byte) 85, packet, (byte) 85, (byte) -124);
        StringUtil.appendBytes((byte) 3, packet, rowHigh, rowLow);
        packet.add(Byte.valueOf((byte) repeat));
        // 135 is 0x84 ^ 3, so the checksum folds in the command and length along with row and
        // repeat; row 300 (high 1, low 44) with repeat 1 gives 135^1^44^1 = 171, sent as byte -85.
        StringUtil.appendBytes((byte) (((rowHigh ^ 135) ^ rowLow) ^ repeat), packet, (byte) -86, (byte) -86);
        return packet;
    }

    /**
     * rowCount ignores trailing bytes that don't fill a whole row. repeatCount is the length of
     * the pending run of identical rows ending at the previous row, so that run always starts at
     * row - repeatCount.
     */
    public static List<List<List<Byte>>> encodeImageRows(byte[] data, int rowBytes, int height) {
        int rowCount = data.length / rowBytes;
        ArrayList<List<List<Byte>>> groups = new ArrayList<>();
        List<List<Byte>> currentGroup = new ArrayList<>();
        byte[] previousRow = new byte[rowBytes];
        int repeatCount = 1;
        for (int row = 0; row < rowCount; row++) {
            byte[] currentRow = new byte[rowBytes];
            // Position inside the current 200-row group; at 0 the previous row is not compared, so
            // a run never crosses a group boundary.
            int blockPosition = row % 200;
            // Groups are closed every 200 rows and at the last row
            boolean closeGroup = blockPosition == 199 || row == rowCount - 1;
            System.arraycopy(data, row * rowBytes, currentRow, 0, rowBytes);
            if (row != 0) {
                if (blockPosition == 0) {
                    // Start a fresh run at the first row of a new group; the previous group was
                    // already flushed at position 199.
                    repeatCount = 1;
                } else {
                    boolean sameAsPrevious = true;
                    for (int k = 0; k < rowBytes; k++) {
                        if (previousRow[k] != currentRow[k]) {
                            sameAsPrevious = false;
                        }
                    }
                    if (sameAsPrevious) {
                        // The row extends the run; at a group end it is sent with repeatCount + 1
                        // to include this row, e.g. identical rows 197–199 give repeatCount 2,
                        // startRow 197 and repeat 3.
                        if (closeGroup) {
                            int startRow = row - repeatCount;
                            List<List<PixelSample>> samples = splitRows(data, rowBytes, startRow);
                            currentGroup.add(buildRasterPacket(startRow, repeatCount + 1, samples, samples.get(0)));
                            groups.add(currentGroup);
                            currentGroup = new ArrayList<>();
                            // The next row, if any, opens a new group and sets this back to 1.
                            repeatCount = 0;
                        } else {
                            repeatCount++;
                        }
                    } else if (closeGroup) {
                        int startRow = row - repeatCount;
                        List<List<PixelSample>> samples = splitRows(data, rowBytes, startRow);
                        currentGroup.add(buildRasterPacket(startRow, repeatCount, samples, samples.get(0)));
                        List<List<PixelSample>> lastSamples = splitRows(data, rowBytes, row);
                        currentGroup.add(buildRasterPacket(row, 1, lastSamples, lastSamples.get(0)));
                        groups.add(currentGroup);
                        currentGroup = new ArrayList<>();
                        repeatCount = 0;
                    } else {
                        // The row differs mid-group: flush the pending run and start a new run of
                        // length 1 at this row.
                        int startRow = row - repeatCount;
                        List<List<PixelSample>> samples = splitRows(data, rowBytes, startRow);
                        currentGroup.add(buildRasterPacket(startRow, repeatCount, samples, samples.get(0)));
                        repeatCount = 1;
                    }
                }
            }
            // A row that both opens and closes a group, such as a one-row image or row 200 of a
            // 201-row image, skips the branches above and is sent alone here.
            if (blockPosition == 0 && closeGroup) {
                List<List<PixelSample>> samples = splitRows(data, rowBytes, row);
                currentGroup.add(buildRasterPacket(row, 1, samples, samples.get(0)));
                groups.add(currentGroup);
                currentGroup = new ArrayList<>();
            }
            previousRow = currentRow;
        }
        return groups;
    }

    public static List<Byte> buildRasterPacket(int row, int repeat, List<List<PixelSample>> samples, List<PixelSample> blackPixels) {
        // Indices 2–4 of splitRows hold the black pixels in columns 0–223, 224–447 and 448 onward;
        // row 300 splits into high byte 1 and low byte 44.
        int firstBandCount = samples.get(2).size();
        int secondBandCount = samples.get(3).size();
        int thirdBandCount = samples.get(4).size();
        byte rowHigh = (byte) (row / 256);
        byte rowLow = (byte) (row % 256);
        if (blackPixels.size() == 0) {
            return buildCommandPacket(repeat, rowHigh, rowLow);
        }
        // Few black pixels: send their positions; otherwise send the run-length encoded row
        if (blackPixels.size() < 42) {
            // Each position takes two bytes; below 256 the first is 0 and the second is element 0
            // of HexUtil.intToBytes. At most 41 pixels means at most 82 payload bytes.
            int payloadLength = blackPixels.size() * 2;
            byte[] payload = new byte[payloadLength];
            for (int k = 0; k < Math.min(blackPixels.size(), 672); k++) {
                int position = blackPixels.get(k).index;
                byte[] positionBytes = HexUtil.intToBytes(position);
                if (position > 255) {
                    int offset = k * 2;
                    payload[offset] = positionBytes[0];
                    payload[offset + 1] = positionBytes[1];
                } else {
                    int offset = k * 2;
                    payload[offset] = 0;
                    payload[offset + 1] = positionBytes[0];
                }
            }
            // The 6 counts row high, row low, three band counts and repeat, so 3 black pixels give
            // 6 + 6 = 12.
            int packetLength = payloadLength + 6;
            ArrayList<Byte> packet = new ArrayList<>();
            StringUtil.appendBytes((byte) 85, packet, (byte) 85, (byte) -125);
            StringUtil.appendBytes((byte) packetLength, packet, rowHigh, rowLow);
            packet.add(Byte.valueOf((byte) firstBandCount));
            packet.add(Byte.valueOf((byte) secondBandCount));
            packet.add(Byte.valueOf((byte) thirdBandCount));
            packet.add(Byte.valueOf((byte) repeat));
            // 131 is this form's command byte 0x83 (-125); the checksum then adds row, band
            // counts, repeat and every payload byte.
            int headerChecksum = rowHigh ^ (packetLength ^ 131);
            int checksum = rowLow ^ headerChecksum ^ firstBandCount ^ secondBandCount ^ thirdBandCount ^ repeat;
            for (int k = 0; k < payloadLength; k++) {
                byte value = payload[k];
                packet.add(Byte.valueOf(value));
                checksum ^= value;
            }
            StringUtil.appendBytes((byte) checksum, packet, (byte) -86, (byte) -86);
            return packet;
        }
        List<PixelSample> allSamples = samples.get(1);
        // Pixels are capped at 672, three bands of 224; a flag is 1 for black and 0 for white
        // before HexUtil.runLengthEncode.
        byte[] blackFlags = new byte[Math.min(allSamples.size(), 672)];
        for (int k = 0; k < blackFlags.length; k++) {
            blackFlags[k] = (byte) (allSamples.get(k).value == 0 ? 1 : 0);
        }
        List<Integer> runs = HexUtil.runLengthEncode(blackFlags);
        int packetLength = runs.size() + 6;
        // 133 is the command byte 0x85 (-123) of the run-length form.
        int checksum = ((((((packetLength ^ 133) ^ rowHigh) ^ rowLow) ^ firstBandCount) ^ secondBandCount) ^ thirdBandCount) ^ repeat;
        ArrayList<Byte> packet = new ArrayList<>();
        StringUtil.appendBytes((byte) 85, packet, (byte) 85, (byte) -123);
        StringUtil.appendBytes((byte) packetLength, packet, rowHigh, rowLow);
        packet.add(Byte.valueOf((byte) firstBandCount));
        packet.add(Byte.valueOf((byte) secondBandCount));
        packet.add(Byte.valueOf((byte) thirdBandCount));
        packet.add(Byte.valueOf((byte) repeat));
        for (int k = 0; k < runs.size(); k++) {
            // Each run is sent as element 3 of HexUtil.intToFourBytes, and that same byte is
            // folded into the checksum.
            packet.add(Byte.valueOf(HexUtil.intToFourBytes(runs.get(k).intValue())[3]));
            checksum ^= HexUtil.intToFourBytes(runs.get(k).intValue())[3];
        }
        StringUtil.appendBytes((byte) checksum, packet, (byte) -86, (byte) -86);
        return packet;
    }

    /**
     * Callers rely on the fixed result order: 0 black pixels, 1 all pixels, 2–4 black pixels per
     * 224-wide band. A '1' from HexUtil.toBinaryString becomes black (value 0), and any other
     * character becomes white (255).
     */
    public static List<List<PixelSample>> splitRows(byte[] data, int rowBytes, int rowIndex) {
        ArrayList<PixelSample> blackPixels = new ArrayList<>();
        ArrayList<PixelSample> firstBand = new ArrayList<>();
        ArrayList<PixelSample> secondBand = new ArrayList<>();
        ArrayList<PixelSample> thirdBand = new ArrayList<>();
        ArrayList<PixelSample> allPixels = new ArrayList<>();
        ArrayList<List<PixelSample>> result = new ArrayList<>();
        byte[] rowData = new byte[rowBytes];
        System.arraycopy(data, rowIndex * rowBytes, rowData, 0, rowBytes);
        char[] bits = HexUtil.toBinaryString(rowData).toCharArray();
        for (int k = 0; k < bits.length; k++) {
            PixelSample pixelSample = bits[k] == '1' ? new PixelSample(k, 0) : new PixelSample(k, 255);
            if (pixelSample.value == 0) {
                blackPixels.add(pixelSample);
                if (pixelSample.index < 224) {
                    firstBand.add(pixelSample);
                } else if (pixelSample.index < 448) {
                    secondBand.add(pixelSample);
                } else {
                    thirdBand.add(pixelSample);
                }
            }
            allPixels.add(pixelSample);
        }
        result.add(blackPixels);
        result.add(allPixels);
        result.add(firstBand);
        result.add(secondBand);
        result.add(thirdBand);
        return result;
    }
}
