/*
 * Adapts the printer command set to StatusQuery. Each supported operation checks or clamps its
 * argument, sends one command, and returns 0 when the send succeeds or -1 when it does not. -2
 * means the argument was rejected or the operation is not supported here. queryLabelLength,
 * setShutdownTime, readSensor and setFileFormat return -2 unconditionally.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.StatusQuery;

import java.io.InputStream;
import java.io.OutputStream;

public class PrintConnectorAdapter implements PrinterCommandSet {

    @Override
    public int queryPrintCount(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return StatusQuery.sendMarkCommand(outputStream, inputStream, listener, false) ? 0 : -1;
    }

    @Override
    public int setPaperType(int length, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Only 1 and 2 reach the command; any other value returns -2 without sending anything.
        if(length != 1)
            if(length > 2)
                return -2;
            else if(length < 1)
                return -2;

        return StatusQuery.sendModeCommand(length, outputStream, inputStream, listener, false) ? 0 : -1;
    }

    @Override
    public int setDensity(String deviceName, int level, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Out-of-range levels are clamped rather than rejected: 9 is sent as 5, and 0 as 1.
        if(level > 5)
            level = 5;
        if(level < 1)
            level = 1;

        return StatusQuery.sendLevelCommand(level, outputStream, inputStream, listener, false) ? 0 : -1;
    }

    @Override
    public int setSpeed(int density, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Clamped to 1..4 the same way, e.g. 7 is sent as 4.
        if(density > 4)
            density = 4;
        if(density < 1)
            density = 1;

        return StatusQuery.sendToggleCommand(density, outputStream, inputStream, listener, false) ? 0 : -1;
    }

    @Override
    public int queryLabelLength(int speed, String deviceName, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }

    @Override
    public int checkLabel(int paperType, String deviceName, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Types 1, 2, 3 and 5 are accepted. Type 5 also needs deviceName to read as a decimal of
        // at least 1.11, so "1.10" is rejected. A non-numeric name makes parseDouble throw
        // NumberFormatException to the caller.
        if(paperType == 4)
            return -2;
        if(paperType > 5)
            return -2;
        if(paperType < 1)
            return -2;
        if((paperType == 5) && (Double.parseDouble(deviceName) < 1.11)) {
            return -2;
        }

        return StatusQuery.sendFeedCommand(paperType, outputStream, inputStream, listener, false) ? 0 : -1;
    }

    @Override
    public int setShutdownTime(int maxPage, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }

    @Override
    public int readSensor(int count, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }

    @Override
    public int setFileFormat(String font, String file, String barcode, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }


}
