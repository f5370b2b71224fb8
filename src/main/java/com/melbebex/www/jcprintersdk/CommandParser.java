package com.melbebex.www.jcprintersdk;

import com.dothantech.common.ByteArrayUtil;
import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

public final class CommandParser implements PackageReader.ByteSource {
    public DzBluetoothPrinter printer;

    public CommandParser(DzBluetoothPrinter bluetoothPrinter) {
        this.printer = bluetoothPrinter;
    }

    /**
     * Returns the number of bytes the frame at i spans, or -1 while the frame runs past i2 (more
     * data is needed).
     */
    public final int parseCommand(byte[] bArr, int i, int i2) {
        byte b2 = bArr[i];
        // Lead bytes 0xF0, 0x11 and 0x13 are consumed as one byte with no state change.
        if (b2 != -16 && b2 != 17 && b2 != 19) {
            if (b2 != 27) {
                // Single status bytes set lastError: -24 clears it to 0, and -28, -26 and -25 all
                // map to 35. Unlisted bytes are consumed with lastError unchanged.
                switch (b2) {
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
                int i3 = i + 2;
                if (i3 > i2) {
                    return -1;
                }
                byte b3 = bArr[i + 1];
                if (b3 == 6) {
                    if (i + 4 > i2) {
                        return -1;
                    }
                    // The hasBit(…, 2) test on byte i+3 wins over the others and sets 34. Either
                    // the 1 or the 16 test gives 35, and none of them gives 0.
                    if (ByteArrayUtil.hasBit(bArr[i + 3], 2)) {
                        this.printer.lastError = 34;
                    } else if (!ByteArrayUtil.hasBit(bArr[i + 3], 1) && !ByteArrayUtil.hasBit(bArr[i + 3], 16)) {
                        this.printer.lastError = 0;
                    } else {
                        this.printer.lastError = 35;
                    }
                    // 0x10000000 is set after every 0x1B 0x06 status, whatever the error.
                    this.printer.sendMessage(268435456);
                    return 4;
                } else if (b3 == 23) {
                    if (i + 9 > i2) {
                        return -1;
                    }
                    // DPI comes from bytes i+2 (low) and i+3 (high), and width from i+5 and i+6.
                    // Byte i+4 is skipped. printerInfo.dpi is kept equal to paramsPending.printerDPI.
                    // The short cast makes values of 32768 and above negative.
                    this.printer.paramsPending.printerDPI = (short) HexInt.bytesToShort(bArr[i3], bArr[i + 3]);
                    this.printer.printerInfo.dpi = this.printer.paramsPending.printerDPI;
                    this.printer.paramsPending.printerWidth = (short) HexInt.bytesToShort(bArr[i + 5], bArr[i + 6]);
                    return 9;
                } else if (b3 == 24) {
                    if (i + 3 > i2) {
                        return -1;
                    }
                    if (i + 3 + (bArr[i + 2] & 0xFF) > i2) {
                        return -1;
                    }
                    // The length is taken from bArr[i + 2] plus 3 header bytes.
                    return (bArr[i + 2] & 0xFF) + 3;
                }
            }
        }
        return 1;
    }
}
