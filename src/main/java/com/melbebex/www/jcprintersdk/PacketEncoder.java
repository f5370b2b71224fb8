/*
 * Converts a 1-bit raster, stored as height rows of width bytes, into framed printer packets.
 * buildPackets walks the rows in blocks of 200 and merges runs of identical consecutive rows into
 * one packet with a repeat count. It closes a group at the last row of each block and at the
 * image's last row. For each packet, splitRows unpacks a row into pixel lists and encodePacket
 * frames it as an empty-row, index-list or run-compressed packet.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import java.util.ArrayList;
import java.util.List;

public class PacketEncoder {
    /**
     * Returns one list per closed group, each holding byte-list packets. startRow counts the rows
     * in the pending run that ends at the previous row, so row - startRow is the run's first row.
     * Example with rows A, A, B: row 1 matches and raises startRow to 2. Row 2 differs and is the
     * last row, so it adds (row 0, repeat 2) and (row 2, repeat 1) and closes the group. A height
     * of 0 returns an empty list.
     */
    public static List<List<List<Byte>>> buildPackets(byte[] binary, int width, int height) {
        List<List<List<Byte>>> packetGroups = new ArrayList<>();
        int startRow = 1;
        List<List<Byte>> packets = new ArrayList<>();
        byte[] preRow = new byte[width];
        for (int row = 0; row < height; row++) {
            boolean hasTrailEnd = true;
            byte[] currentRow = new byte[width];
            // hasTrailEnd marks a row that must close a group: the last row of a 200-row block or
            // of the image.
            if (row % 200 == 199 || row == height - 1) {
            } else {
                hasTrailEnd = false;
            }
            System.arraycopy(binary, row * width, currentRow, 0, width);
            // Row 0 only becomes the first waiting row. It is sent when a later row differs from
            // it or closes the group, or on its own when it is the last row.
            if (row == 0) {

            } else {
                // A block's first row starts a new run without being compared with the row above,
                // so no run crosses a block boundary.
                if (row % 200 == 0) {
                    startRow = 1;
                } else {
                    if (prefixEquals(width, preRow, currentRow)) {
                        if (hasTrailEnd) {
                            // A matching closing row extends the pending run by one, so the run is
                            // sent from its first row with repeat 1 + startRow.
                            List<List<RowPixel>> PacketRows = splitRows(binary, width, row - startRow); //5组，第0组为非0 pixel
                            List<RowPixel> nonZeroPixels = PacketRows.get(0); //非0 pixel
                            List<Byte> _temp = encodePacket(row - startRow, 1 + startRow, PacketRows, nonZeroPixels);
                            packets.add(_temp);
                            packetGroups.add(packets);
                            packets = new ArrayList<>();
                            startRow = 0;
                        } else {
                            startRow++;
                        }
                    } else {
                        if (!hasTrailEnd) {
                            List<List<RowPixel>> PacketRows = splitRows(binary, width, row - startRow);
                            List<RowPixel> nonZeroPixels = PacketRows.get(0);
                            // A differing row ends the pending run, which is sent with its count,
                            // and the current row becomes a run of 1.
                            packets.add(encodePacket(row - startRow, startRow, PacketRows, nonZeroPixels));
                            startRow = 1;
                        } else {
                            List<List<RowPixel>> PacketRows = splitRows(binary, width, row - startRow);
                            List<RowPixel> nonZeroPixels = PacketRows.get(0);
                            packets.add(encodePacket(row - startRow, startRow, PacketRows, nonZeroPixels));

                            // At a group end the differing row cannot wait for later rows, so it
                            // is sent on its own.
                            PacketRows = splitRows(binary, width, row);
                            nonZeroPixels = PacketRows.get(0);
                            packets.add(encodePacket(row, 1, PacketRows, nonZeroPixels));
                            packetGroups.add(packets);
                            packets = new ArrayList<>();
                            startRow = 0;
                        }
                    }
                }
            }
            if (hasTrailEnd && row % 200 == 0) {
                // A block's first row that is also the last row is sent alone with repeat 1.
                List<List<RowPixel>> PacketRows = splitRows(binary, width, row);
                packets.add(encodePacket(row, 1, PacketRows, PacketRows.get(0)));
                packetGroups.add(packets);
                packets = new ArrayList<>();
                startRow = 0;
            }
            preRow = currentRow;
        }
        return packetGroups;
    }

    /**
     * 对二进制数据按包进行编码
     */
    public static List<Byte> encodePacket(int startRow, int repeatTimes,
                                          List<List<RowPixel>> PacketRows, List<RowPixel> nonZeroPixels) {
        List<RowPixel> blackPixels = PacketRows.get(2);
        List<RowPixel> whitePixels = PacketRows.get(3);
        List<RowPixel> transparentPixels = PacketRows.get(4);

        List<Byte> packets = new ArrayList<>();
        // The row index is split into a high and a low byte; row 300 gives 1 and 44, and values
        // above 65535 lose bits in the cast.
        byte[] pCount1 = {(byte) (startRow / (0x00FF + 1))}; //pkIndex
        byte[] pCount2 = {(byte) (startRow % (0x00FF + 1))};

        if (nonZeroPixels.size() == 0) {//空行
            // An all-clear row carries no pixel data: type byte 0x84, fixed length byte 0x03, the
            // two index bytes and the repeat count.
            StringUtil.appendBytes((byte) 0x55, packets,
                    (byte) 0x55, (byte) 0x84);
            StringUtil.appendBytes((byte) 0x03, packets,
                    pCount1[0], pCount2[0]);
            packets.add((byte) (repeatTimes));
            // The checksum XORs every byte between the 0x55 header and the 0xAA trailer, the same
            // rule used by the other two packet types.
            byte checksum = (byte) (pCount1[0] ^ pCount2[0] ^ repeatTimes ^ 0x84 ^ 0x03);
            StringUtil.appendBytes((byte) checksum, packets, (byte) 0xAA, (byte) 0xAA);
            return packets;
        }

        // With 1 to 5 set pixels, type 0x83 lists each set pixel's bit index in two bytes, with a
        // high byte of 0 when the index fits in one byte. The length byte is 2 * count + 6, so 3
        // pixels give 12.
        if (nonZeroPixels.size() < 6) { //原始像素
            byte[] pixels = new byte[nonZeroPixels.size() * 2];
            int size = Math.min(nonZeroPixels.size(), 240 / 2);
            for (int i = 0; i < size; i++) {
                int index = nonZeroPixels.get(i).index;
                byte[] indexBytes = HexUtil.toBytes(index);
                if (index > 0xFF) {
                    pixels[i * 2] = indexBytes[0];
                    pixels[i * 2 + 1] = indexBytes[1];
                } else {
                    pixels[i * 2] = 0;
                    pixels[i * 2 + 1] = indexBytes[0];
                }
            }
            int pkSize = pixels.length + 6; //pkLength
            StringUtil.appendBytes((byte) 0x55, packets, (byte) 0x55, (byte) 0x83);
            StringUtil.appendBytes((byte) pkSize, packets, pCount1[0], pCount2[0]);
            packets.add((byte) (blackPixels.size()));
            packets.add((byte) (whitePixels.size()));
            packets.add((byte) (transparentPixels.size()));
            packets.add((byte) (repeatTimes));
            byte _checksum = (byte) (pkSize ^ 0x83 ^ pCount1[0] ^ pCount2[0]
                    ^ blackPixels.size() ^ whitePixels.size() ^ transparentPixels.size()
                    ^ repeatTimes);
            for (int i = 0; i < pixels.length; i++) {
                packets.add(pixels[i]);
                _checksum ^= pixels[i];
            }
            StringUtil.appendBytes((byte) _checksum, packets, (byte) 0xAA, (byte) 0xAA);
            return packets;
        }

        // 值为0的像素记为1
        List<RowPixel> temp = PacketRows.get(1);
        // Six or more set pixels use type 0x85. splitRows' per-bit values are mapped back to 1 for
        // set and 0 for clear, for at most 120 entries, then run-compressed by
        // HexUtil.compressRuns.
        int size = Math.min(temp.size(), 120);
        byte[] cpDatas = new byte[size];
        for (int i = 0; i < size; i++) {
            cpDatas[i] = (byte) (temp.get(i).value == 0 ? 1 : 0);
        }
        List<Integer> cpData = HexUtil.compressRuns(cpDatas);

        int pkSize = cpData.size() + 6;
        byte _checksum = (byte) (pkSize ^ 0x85 ^ pCount1[0] ^ pCount2[0]
                ^ blackPixels.size() ^ whitePixels.size() ^ transparentPixels.size() ^ repeatTimes);

        StringUtil.appendBytes((byte) 0x55, packets, (byte) 0x55, (byte) 0x85);
        StringUtil.appendBytes((byte) pkSize, packets, pCount1[0], pCount2[0]);
        packets.add((byte) (blackPixels.size()));
        packets.add((byte) (whitePixels.size()));
        packets.add((byte) (transparentPixels.size()));
        packets.add((byte) (repeatTimes));

        for (int i = 0; i < cpData.size(); i++) {
            // Only element 3 of each run value's four-byte form is sent, so each compressed value
            // takes one byte.
            packets.add((byte) (HexUtil.toFourBytes(cpData.get(i))[3]));
            _checksum ^= HexUtil.toFourBytes(cpData.get(i))[3];
        }
        StringUtil.appendBytes((byte) _checksum, packets, (byte) 0xAA, (byte) 0xAA);

        return packets;
    }

    /**
     * Here startRow is the index of the one row to unpack. Each '1' from HexUtil.toBinaryString
     * becomes a pixel with value 0x00, and any other character becomes one with 0xFF. Each set
     * pixel goes into the first list and, as the same object, into one of the three index-range
     * lists. The second list holds every pixel in bit order.
     */
    public static List<List<RowPixel>> splitRows(byte[] binary, int width, int startRow) {
        List<RowPixel> nonZeroPixels = new ArrayList<>();
        List<RowPixel> blackPixels = new ArrayList<>();
        List<RowPixel> whitePixels = new ArrayList<>();
        List<RowPixel> transparentPixels = new ArrayList<>();
        List<RowPixel> allPixels = new ArrayList<>();

        List<List<RowPixel>> result = new ArrayList<>();

        byte[] currentRow = new byte[width];
        System.arraycopy(binary, startRow * width, currentRow, 0, width);

        char[] chars = HexUtil.toBinaryString(currentRow).toCharArray();
        for (int index = 0; index < chars.length; index++) {
            char c = chars[index];
            RowPixel rowPixel;
            if (c == '1') {
                rowPixel = new RowPixel(index, 0x00);
                nonZeroPixels.add(rowPixel);
                // 0x80 + 0x40 * 1 = 192, the first index that is not in the black list.
                if (index < (0x80 + 0x40 * 1)) {
                    blackPixels.add(rowPixel);
                } else if (index < 386) {
                    whitePixels.add(rowPixel);
                } else {
                    transparentPixels.add(rowPixel);
                }
            } else {
                rowPixel = new RowPixel(index, 0xFF);
            }
            allPixels.add(rowPixel);
        }

        result.add(nonZeroPixels); // 非0点
        result.add(allPixels);  // 所有点
        result.add(blackPixels); // 下标 0-191
        result.add(whitePixels); // 下标 192-385
        result.add(transparentPixels); // 下标 386 及以后
        return result;
    }

    /**
     * Compares only the first length bytes, and throws ArrayIndexOutOfBoundsException if either
     * array is shorter than length.
     */
    public static boolean prefixEquals(int length, byte[] rowData1, byte[] rowData2) {
        for (int i = 0; i < length; i++) {
            if (rowData1[i] != rowData2[i]) return false;
        }
        return true;
    }


    // Class for pixel in mono (black and white) image.
    public static class RowPixel {
        public int index;//在行中的位下标
        public int value;//0 或255

        public RowPixel(int index, int value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RowPixel) {
                RowPixel point = (RowPixel) obj;
                return (point.index == this.index && point.value == this.value);
            }
            // An argument that is not a RowPixel falls back to identity comparison.
            return super.equals(obj);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields that equals compares, so equal pixels hash alike.
            int hash = 17;
            hash = 31 * hash + index;
            hash = 31 * hash + value;
            return hash;
        }
    }
}
