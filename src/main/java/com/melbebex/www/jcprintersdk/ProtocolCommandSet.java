/*
 * Implements PrinterCommandSet on top of StatusQuery. Each supported operation first runs
 * queryPrinterStatus and returns its -3 or -1 unchanged, then sends one command and maps the
 * result to 0 for success or -1 for failure. Out-of-range numeric settings are clamped, invalid or
 * unsupported requests return -2, and three operations return -2 without touching the streams.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.StatusQuery;
import java.io.InputStream;
import java.io.OutputStream;

public class ProtocolCommandSet implements PrinterCommandSet {
    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int queryPrintCount(OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Any status code other than -3 or -1 lets the command go ahead.
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        return StatusQuery.sendMarkCommand(outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int queryLabelLength(int speed, String mode, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        // Speed is passed to the lock command without a range check.
        return StatusQuery.sendLockCommand(speed, outputStream, inputStream) ? 0 : -1;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int setDensity(String orientation, int level, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        // Clamps the level into -2..5, so 7 becomes 5 and -4 becomes -2.
        if (level > 5) {
            level = 5;
        }
        if (level < -2) {
            level = -2;
        }
        return StatusQuery.sendLevelCommand(level, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int setFileFormat(String fileFormat, String value, String rawStatus, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        // rawStatus must parse as a number. A value of 1.27 or higher sends the network
        // configuration and returns its code unchanged, and lower values return -2. Non-numeric
        // text makes parseDouble throw.
        return Double.parseDouble(rawStatus) >= 1.27d ? StatusQuery.configureNetwork(outputStream, inputStream, fileFormat, value, statusListener, false) : -2;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int checkLabel(int size, String mode, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Size 4 is refused before any I/O, and other sizes outside 1..5 are refused after the
        // status query. That leaves 1, 2, 3 and 5 to be sent.
        if (size == 4) {
            return -2;
        }
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        if (size > 5 || size < 1) {
            return -2;
        }
        return StatusQuery.sendFeedCommand(size, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int setSpeed(int density, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        int statusCode = StatusQuery.queryPrinterStatus(outputStream, inputStream, statusListener, false);
        if (statusCode == -3) {
            return -3;
        }
        if (statusCode == -1) {
            return -1;
        }
        // Clamps into 1..4, so 0 becomes 1 and 6 becomes 4.
        if (density > 4) {
            density = 4;
        }
        if (density < 1) {
            density = 1;
        }
        return StatusQuery.sendToggleCommand(density, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int readSensor(int count, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Not supported by this command set: returns -2 without any I/O.
        return -2;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int setShutdownTime(int width, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }

    @Override // com.melbebex.www.jcprintersdk.PrinterCommandSet
    public int setPaperType(int value, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }
}
