/*
 * Implements PrinterCommandSet by sending each setting through a StatusQuery method over the given
 * streams, returning 0 when it reports true and -1 when it reports false. Arguments are first
 * clamped or checked. Rejected requests, and the four unsupported settings at the end, return -2
 * without writing anything.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.StatusQuery;
import java.io.InputStream;
import java.io.OutputStream;

public class PrinterPortWriter implements PrinterCommandSet {

    @Override
    public int queryPrintCount(OutputStream os, InputStream is, StatusListener statusListener) {
        // This is the only call here that passes false as StatusQuery's last flag.
        return StatusQuery.sendMarkCommand(
                os, is, statusListener, false) ? 0 : -1;
    }

    @Override
    public int setShutdownTime(int times, OutputStream os, InputStream is, StatusListener statusListener) {
        // The time level is clamped to 1..3, for example 5 -> 3 and 0 -> 1.
        if (times > 3)
            times = 3;
        if (times < 1)
            times = 1;
        return StatusQuery.sendSpeedCommand(
                times, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int setDensity(String version, int level, OutputStream os, InputStream is, StatusListener statusListener) {
        // Density levels are clamped to 1..3, so 7 becomes 3.
        if (level > 3) {
            level = 3;
        }
        if (level < 1) {
            level = 1;
        }
        return StatusQuery.sendLevelCommand(
                level, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int checkLabel(int mode, String version, OutputStream os, InputStream is, StatusListener statusListener) {
        if (mode != 1 && mode != 5) {
            return -2;
        }
        // Mode 5 needs the version, parsed as a decimal, to be at least 1.1, so "1.0" returns -2
        // while "1.2" is sent. A non-numeric version throws NumberFormatException.
        if (mode == 5 && Double.parseDouble(version) < 1.1) {
            return -2;
        }
        return StatusQuery.sendFeedCommand(
                mode, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int setSpeed(int speed, OutputStream os, InputStream is, StatusListener statusListener) {
        // Speed is clamped to 1..4, so 0 becomes 1.
        if (speed > 4) {
            speed = 4;
        }
        if (speed < 1) {
            speed = 1;
        }
        return StatusQuery.sendToggleCommand(
                speed, os, is, statusListener, true) ? 0 : -1;
    }

    @Override
    public int setPaperType(int paperType, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int queryLabelLength(int labelType, String matrixData, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int readSensor(int angle, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }

    @Override
    public int setFileFormat(String materialName, String matrix, String offset, OutputStream os, InputStream is, StatusListener statusListener) {
        return -2;
    }
}
