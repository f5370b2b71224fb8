/*
 * Implements the printer response reader as request/response exchanges over one output/input
 * stream pair. Most readers first call StatusQuery.queryPrinterStatus and return -3 or -1, as a
 * number or a string, when it reports those codes. They then send one fixed PrinterConstants frame
 * and pull a byte or a payload out of the reply with ProtocolUtils. readErrorCode,
 * readBatteryLevel and readPrintCount return constants without any I/O.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class ResponseParser implements PrinterResponseReader {
    @Override
    public int readStatus(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return -3;
        }
        if (connectStatus == -1) {
            return -1;
        }

        // Each single-byte reader differs only in its frame, expected length and response index:
        // here 8 and 9; readPaperState uses 8 and 0, readTemperature 8 and 6, and readHeadState 8
        // and 2.
        byte[] response = StatusQuery.exchangeFrame10(writer, reader, PrinterConstants.queryStatusFrame, 8, listener, false);
        return ProtocolUtils.findResponseByte(9, response);
    }

    @Override
    public String readSerialNumber(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return "-3";
        }
        if (connectStatus == -1) {
            return "-1";
        }

        // The shared AppState busy flag is false only during this exchange and is set to true
        // afterwards, whatever its earlier value.
        AppState.getInstance().busy = false;
        byte[] sendCmd = PrinterConstants.queryBatteryFrame;
        byte[] recResult = StatusQuery.exchangeFrame11(writer, reader, sendCmd, 12, listener, false);
        AppState.getInstance().busy = true;

        byte[] result = ProtocolUtils.extractPayload(recResult, sendCmd);
        // When extractPayload finds no payload, the result is "-1"; otherwise the bytes become a
        // hex identifier string.
        if (result == null) {
            return "-1";
        }
        return ProtocolUtils.bytesToHexId(result);
    }

    @Override
    public HashMap<String, Object> readDeviceInfo(OutputStream writer, InputStream reader, StatusListener listener, String printerModel) {
        // A capacity of 7 matches the seven RFID keys filled on the -3 path.
        HashMap<String, Object> dto = new HashMap<>(7);

        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        // On -3, every RFID field gets an empty string or -1, and RfidDefaultState holds -3 to
        // mark this path.
        if (connectStatus == -3) {
            dto.put("RfidUuid", "");
            dto.put("RfidBarCode", "");
            dto.put("RfidBatchSerialNumber", "");
            dto.put("RfidAllPaperMetres", -1);
            dto.put("RfidUsedPaperMetres", -1);
            dto.put("RfidConsumablesType", -1);
            dto.put("RfidDefaultState", -3);
            return dto;
        }
        if (connectStatus == -1) {
            ProtocolUtils.fillDefaultRfidInfo(dto);
            return dto;
        }

        // On success, a new map from parseRfidResponse is returned in place of dto.
        byte[] fullData = StatusQuery.queryConfig(writer, reader, listener, true);
        return ProtocolUtils.parseRfidResponse(fullData);
    }

    @Override
    public String readFirmwareVersion(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return "-3";
        }
        if (connectStatus == -1) {
            return "-1";
        }

        byte[] requestData = StatusQuery.exchangeFrame12(writer, reader, PrinterConstants.querySerialFrame, 9, listener, false);
        byte[] databody = ProtocolUtils.extractPayload(requestData, PrinterConstants.querySerialFrame);
        // A missing payload gives "-1"; otherwise formatScaledValue turns the payload into the
        // returned string.
        if (databody == null) {
            return "-1";
        }

        return ProtocolUtils.formatScaledValue(databody, 1);
    }

    @Override
    public int sendFile(String firmwareVersion, OutputStream writer, InputStream reader, StatusListener listener) {
        // firmwareVersion must parse as a double before any I/O: null or non-numeric text throws.
        // Because the test is negated, "NaN" also returns -2. Example: "1.26" returns -2, while
        // "1.30" continues.
        double version = Double.parseDouble(firmwareVersion);
        if (!(version >= 1.27)) {
            return -2;
        }
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        // Only -3 stops here; unlike the other readers, a -1 status still goes on to the exchange.
        if (connectStatus == -3) {
            return -3;
        }

        byte[] frame10 = new byte[40];

        try {
            // A false result and an IOException both give -1; success gives 0.
            if (!StatusQuery.checkNetworkConfigured(writer, reader, false, frame10, PrinterConstants.darkenFrame, PrinterConstants.reprintFrame, listener, false)) {
                return -1;
            }

            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }


    @Override
    public int readPaperState(OutputStream writer, InputStream reader, StatusListener listener) {

        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return -3;
        }
        if (connectStatus == -1) {
            return -1;
        }

        byte[] response = StatusQuery.exchangeFrame1(writer, reader, PrinterConstants.queryBeginFrame, 8, listener, false);
        return ProtocolUtils.findResponseByte(0, response);
    }

    @Override
    public int readErrorCode(OutputStream writer, InputStream reader, StatusListener listener) {
        return -2;
    }

    @Override
    public String readModel(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return "-3";
        }
        if (connectStatus == -1) {
            return "-1";
        }

        byte[] recResult = StatusQuery.exchangeFrame9(writer, reader, PrinterConstants.queryDensityFrame, 9, listener, false);
        // Same shape as readFirmwareVersion, except the payload is formatted by
        // formatScaledReading.
        byte[] result = ProtocolUtils.extractPayload(recResult, PrinterConstants.queryDensityFrame);
        if (result == null) {
            return "-1";
        }

        return ProtocolUtils.formatScaledReading(result, 1);
    }

    @Override
    public int readBatteryLevel(OutputStream writer, InputStream reader, StatusListener listener) {
        return -2;
    }

    @Override
    public int readTemperature(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return -3;
        }
        if (connectStatus == -1) {
            return -1;
        }

        byte[] response = StatusQuery.exchangeFrame7(writer, reader, PrinterConstants.queryRibbonFrame, 8, listener, false);
        return ProtocolUtils.findResponseByte(6, response);
    }

    @Override
    public int readHeadState(OutputStream writer, InputStream reader, StatusListener listener) {
        /*checkPrinterStatus*/
        int connectStatus = StatusQuery.queryPrinterStatus(writer, reader, listener, false);
        if (connectStatus == -3) {
            return -3;
        }
        if (connectStatus == -1) {
            return -1;
        }

        byte[] response = StatusQuery.exchangeFrame3(writer, reader, PrinterConstants.queryCoverFrame, 8, listener, false);
        return ProtocolUtils.findResponseByte(2, response);
    }

    @Override
    public int readPrintCount(OutputStream writer, InputStream reader, StatusListener listener) {
        return 1;
    }

}
