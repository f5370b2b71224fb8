package com.melbebex.www.jcprintersdk;

import com.dothantech.common.ByteArrayUtil;
import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

public final class CommandParser implements PackageReader.ByteSource {
    public DzBluetoothPrinter printer;

    public CommandParser(DzBluetoothPrinter bluetoothPrinter) {
        this.printer = bluetoothPrinter;
    }

    /**
     * Returns the number of bytes the frame at offset spans, or -1 while the frame runs past
     * length (more data is needed).
     */
    public final int parseCommand(byte[] buffer, int offset, int length) {
        byte lead = buffer[offset];
        // Lead bytes 0xF0, 0x11 and 0x13 are consumed as one byte with no state change.
        if (lead != -16 && lead != 17 && lead != 19) {
            if (lead != 27) {
                // Single status bytes set lastError: -24 clears it to 0, and -28, -26 and -25 all
                // map to 35. Unlisted bytes are consumed with lastError unchanged.
                switch (lead) {
                    case -30:
                        this.printer.lastError = 34;
                        break;
                    case -28:
                        this.printer.lastError = 35;
                        break;
                    case -26:
                        this.printer.lastError = 35;
                        break;
                    case -25:
                        this.printer.lastError = 35;
                        break;
                    case -24:
                        this.printer.lastError = 0;
                        break;
                    case -23:
                        this.printer.lastError = 12;
                        break;
                    default:
                        break;
                }
            } else {
                if (offset + 2 > length) {
                    return -1;
                }
                byte command = buffer[offset + 1];
                if (command == 6) {
                    if (offset + 4 > length) {
                        return -1;
                    }
                    // The hasBit(…, 2) test on byte offset+3 wins over the others and sets 34.
                    // Either the 1 or the 16 test gives 35, and none of them gives 0.
                    if (ByteArrayUtil.hasBit(buffer[offset + 3], 2)) {
                        this.printer.lastError = 34;
                    } else if (!ByteArrayUtil.hasBit(buffer[offset + 3], 1) && !ByteArrayUtil.hasBit(buffer[offset + 3], 16)) {
                        this.printer.lastError = 0;
                    } else {
                        this.printer.lastError = 35;
                    }
                    // 0x10000000 is set after every 0x1B 0x06 status, whatever the error.
                    this.printer.sendMessage(268435456);
                    return 4;
                } else if (command == 23) {
                    if (offset + 9 > length) {
                        return -1;
                    }
                    // DPI comes from bytes offset+2 (low) and offset+3 (high), and width from
                    // offset+5 and offset+6. Byte offset+4 is skipped. printerInfo.dpi is kept
                    // equal to paramsPending.printerDPI.
                    // The short cast makes values of 32768 and above negative.
                    this.printer.paramsPending.printerDPI = (short) HexInt.bytesToShort(buffer[offset + 2], buffer[offset + 3]);
                    this.printer.printerInfo.dpi = this.printer.paramsPending.printerDPI;
                    this.printer.paramsPending.printerWidth = (short) HexInt.bytesToShort(buffer[offset + 5], buffer[offset + 6]);
                    return 9;
                } else if (command == 24) {
                    if (offset + 3 > length) {
                        return -1;
                    }
                    if (offset + 3 + (buffer[offset + 2] & 0xFF) > length) {
                        return -1;
                    }
                    // The frame length is taken from buffer[offset + 2] plus 3 header bytes.
                    return (buffer[offset + 2] & 0xFF) + 3;
                }
            }
        }
        return 1;
    }
}
