package com.melbebex.www.jcprintersdk;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Each write returns 0 on success, -1 when sending fails, and -2 for a setting this printer
 * rejects.
 */
public class PrinterPortWriter implements PrinterCommandSet {

    @Override
    public int writeSimple(OutputStream os, InputStream is, StatusListener statusListener) {
        return PrinterJobs.StatusQuery.sendMarkCommand(
                os, is, statusListener, false) ? 0 : -1;
    }

    @Override
    public int writeCopies(int times, OutputStream os, InputStream is, StatusListener statusListener) {
        // The copy count is clamped to 1..3, for example 5 -> 3 and 0 -> 1.
        if (times > 3)
            times = 3;
        if (times < 1)
            times = 1;
        return PrinterJobs.StatusQuery.sendSpeedCommand(
                times, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int writeDensity(String version, int level, OutputStream os, InputStream is, StatusListener statusListener) {
        // Density is clamped to 1..3. The version argument is not used here.
        if (level > 3) {
            level = 3;
        }
        if (level < 1) {
            level = 1;
        }
        return PrinterJobs.StatusQuery.sendLevelCommand(
                level, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int writeMode(int mode, String version, OutputStream os, InputStream is, StatusListener statusListener) {
        // Only modes 1 and 5 are accepted. Mode 5 also needs version 1.1 or higher.
        if (mode != 1 && mode != 5) {
            return -2;
        }
        // The version is parsed only for mode 5. A non-numeric version throws
        // NumberFormatException.
        if (mode == 5 && Double.parseDouble(version) < 1.1) {
            return -2;
        }
        return PrinterJobs.StatusQuery.sendFeedCommand(
                mode, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int writeSpeed(int speed, OutputStream os, InputStream is, StatusListener statusListener) {
        // Speed is clamped to 1..4.
        if (speed > 4) {
            speed = 4;
        }
        if (speed < 1) {
            speed = 1;
        }
        return PrinterJobs.StatusQuery.sendToggleCommand(
                speed, os, is, statusListener, true) ? 0 : -1;
    }

    /**
     * These settings always return -2 and write nothing to the stream.
     */
    @Override
    public int writeUnsupported1(int paperType, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int writeUnsupported2(int labelType, String matrixData, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int writeUnsupported3(int angle, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int writeUnsupported4(String materialName, String matrix, String offset, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }
}
