/*
 * Settings and queries for one printer model. Every method takes the connection's output and input
 * streams plus a status listener, and returns an int result.
 */
package com.melbebex.www.jcprintersdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 打印机设置指令集（按机型由 ProtocolFactory.getCommandCodec 给出）
 */
public interface PrinterCommandSet {
    int queryPrintCount(OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    /**
     * queryLabelLength and checkLabel take the same mode and hardware version arguments.
     */
    int queryLabelLength(int mode, String hardwareVersion, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    int setDensity(String firmwareVersion, int density, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    int setFileFormat(String first, String second, String third, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    /**
     * Only checkLabel and setSpeed declare IOException and InterruptedException, so their callers
     * must handle stream failures and interruption.
     */
    int checkLabel(int mode, String hardwareVersion, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) throws IOException, InterruptedException;

    int setSpeed(int speed, OutputStream outputStream, InputStream inputStream, StatusListener statusListener) throws IOException, InterruptedException;

    int readSensor(int i, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    int setShutdownTime(int time, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    int setPaperType(int type, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);
}
