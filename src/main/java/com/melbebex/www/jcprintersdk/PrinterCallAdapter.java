/*
 * Implements PrinterCommandSet by sending a few settings through StatusQuery and declining the
 * rest. Results follow one scheme: -2 for unsupported operations or rejected arguments, 0 when the
 * StatusQuery call returns true, and -1 when it returns false.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.StatusQuery;

import java.io.InputStream;
import java.io.OutputStream;

public class PrinterCallAdapter implements PrinterCommandSet {

    @Override
    public int readSensor(int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int queryPrintCount(OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return StatusQuery.sendMarkCommand(outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override
    public int setPaperType(int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Only paper types 1 and 2 are accepted; anything else returns -2 without touching the
        // streams.
        if (i > 2) {
            return -2;
        }
        if (i < 1) {
            return -2;
        }
        return StatusQuery.sendModeCommand(i, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override
    public int setSpeed(int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int queryLabelLength(int i, String str, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int setDensity(String str, int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Density is clamped rather than rejected: 7 is sent as 5, and 0 or a negative value as 1.
        if (i > 5) {
            i = 5;
        }
        if (i < 1) {
            i = 1;
        }
        return StatusQuery.sendLevelCommand(i, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override
    public int checkLabel(int i, String str, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        // Only value 6 reaches sendFeedCommand; any other value gets -2.
        if (i != 6) {
            return -2;
        }
        return StatusQuery.sendFeedCommand(i, outputStream, inputStream, statusListener, false) ? 0 : -1;
    }

    @Override
    public int setFileFormat(String first, String second, String third, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int setShutdownTime(int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) {
        return -2;
    }
}
