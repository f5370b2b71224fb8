/*
 * Answers PrinterResponseReader calls over a pair of streams. Four reads send a request from
 * CommandFactory.INSTANCE through SerialIo.sendAndReceive and hand the reply to
 * ResponseDecoder.decoder. The others do no I/O and return -2, or "-2" for strings, and
 * readDeviceInfo returns a fixed map.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.CommandFactory;
import com.melbebex.www.jcprintersdk.command.ResponseDecoder;
import com.melbebex.www.jcprintersdk.command.SerialIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

// Responses are decoded without their last two bytes.
public final class RfidReader implements PrinterResponseReader {
  @Override
  public int readStatus(OutputStream output, InputStream input, StatusListener listener) {
    // Returns -2 at once; the streams and listener are not used.
    return -2;
  }

  @Override
  public int readErrorCode(OutputStream output, InputStream input, StatusListener listener) throws IOException {
    // Sends the speed request and returns parseSpeed's result, so a 6-byte reply is decoded from
    // its first 4 bytes. An IOException from the exchange propagates, and a reply shorter than two
    // bytes gives copyOf a negative length, which throws NegativeArraySizeException.
    byte[] bytes = SerialIo.sendAndReceive(output, input, CommandFactory.INSTANCE.speedResponse());
    return ResponseDecoder.decoder.parseSpeed(Arrays.copyOf(bytes, bytes.length - 2));
  }

  @Override
  public int readBatteryLevel(OutputStream output, InputStream input, StatusListener listener) {
    return -2;
  }

  @Override
  public int readTemperature(OutputStream output, InputStream input, StatusListener listener) {
    return -2;
  }

  @Override
  public String readSerialNumber(OutputStream output, InputStream input, StatusListener listener) {
    return "-2";
  }

  @Override
  public String readFirmwareVersion(OutputStream output, InputStream input, StatusListener listener) {
    return "-2";
  }

  @Override
  public String readModel(OutputStream output, InputStream input, StatusListener listener) {
    return "-2";
  }

  @Override
  public int readPaperState(OutputStream output, InputStream input, StatusListener listener) throws IOException {
    // Sends the density request and returns the density decoded from the reply.
    byte[] bytes = SerialIo.sendAndReceive(output, input, CommandFactory.INSTANCE.densityResponse());
    return ResponseDecoder.decoder.parseDensity(Arrays.copyOf(bytes, bytes.length - 2));
  }

  @Override
  public int readHeadState(OutputStream output, InputStream input, StatusListener listener) throws IOException {
    // Sends the label instruction and decodes the paper type.
    byte[] bytes = SerialIo.sendAndReceive(output, input, CommandFactory.INSTANCE.labelResponse());
    return ResponseDecoder.decoder.parseLabel(Arrays.copyOf(bytes, bytes.length - 2));
  }

  @Override
  public int readPrintCount(OutputStream output, InputStream input, StatusListener listener) throws IOException {
    // Sends the mode request and decodes the reply with parseValue.
    byte[] bytes = SerialIo.sendAndReceive(output, input, CommandFactory.INSTANCE.modeResponse());
    return ResponseDecoder.decoder.parseValue(Arrays.copyOf(bytes, bytes.length - 2));
  }

  @Override
  public int sendFile(String filePath, OutputStream output, InputStream input, StatusListener listener) {
    return -2;
  }

  @Override
  public HashMap<String, Object> readDeviceInfo(OutputStream output, InputStream input, StatusListener listener, String label) {
    // Builds a fixed map without I/O: the three RFID text fields are empty and the four numeric
    // ones are -2; label is ignored.
    HashMap<String, Object> data = new HashMap<>(7);
    data.put("RfidUuid", "");
    data.put("RfidBarCode", "");
    data.put("RfidBatchSerialNumber", "");
    data.put("RfidAllPaperMetres", -2);
    data.put("RfidUsedPaperMetres", -2);
    data.put("RfidConsumablesType", -2);
    data.put("RfidDefaultState", -2);
    return data;
  }
}
