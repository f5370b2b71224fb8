/*
 * Declares queries against a printer that return strings, int codes or a map of device details,
 * plus sendFile taking a file path. Each method takes the caller's output and input streams and a
 * StatusListener instead of holding a connection.
 */
package com.melbebex.www.jcprintersdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public interface PrinterResponseReader {
    String readFirmwareVersion( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener);

    int readStatus(OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    /**
     * readErrorCode, readPrintCount, readHeadState and readPaperState declare IOException, so
     * callers must handle stream failures for these four; the other methods declare no checked
     * exception.
     */
    int readErrorCode( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener) throws IOException;

    int readBatteryLevel( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener);

    int readTemperature( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener);

    int readPrintCount( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener) throws IOException;

    int readHeadState(OutputStream outputStream, InputStream inputStream, StatusListener statusListener) throws IOException;

    int readPaperState(OutputStream outputStream, InputStream inputStream, StatusListener statusListener) throws IOException;

    /**
     * The only method that also takes a model name; it returns details keyed by string.
     */
    HashMap<String, Object> readDeviceInfo( OutputStream outputStream,  InputStream inputStream,  StatusListener statusListener,  String modelName);

    String readSerialNumber(OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    String readModel(OutputStream outputStream, InputStream inputStream, StatusListener statusListener);

    int sendFile(String path, OutputStream outputStream, InputStream inputStream, StatusListener statusListener);
}
