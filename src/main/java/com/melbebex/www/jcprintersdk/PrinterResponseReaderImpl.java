package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.command.PacketExchange;
import com.melbebex.www.jcprintersdk.command.PrinterCommand;
import com.melbebex.www.jcprintersdk.command.PrinterResponseParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Every reading that talks to the printer first probes the paper state. A result of -3 or -1 from
 * that probe is handed straight back, and the query itself is skipped. Queries this reader does
 * not perform return -2.
 */
public class PrinterResponseReaderImpl implements PrinterResponseReader {

    @Override
    public int readPaperState(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] flag = null;

        // Only -3 and -1 stop the call here. Any other probe result goes on to the actual
        // exchange.
        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return -3;
        }else if(isNoPaper == -1){
            return -1;
        }else{
            flag = PacketExchange.exchangeCode1(outputStream, inputStream, PrinterCommand.getInstance().getFrame41(), 8, listener, false);
        }
        // The first argument follows the exchange code minus one: code1 gives 0, code3 gives 2,
        // code7 gives 6, and code10 gives 9. Keep this pairing when adding a query.
        return PrinterResponseParser.findStatusByte(0, flag);
    }

    @Override
    public int readHeadState(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] flag = null;

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return -3;
        }else if(isNoPaper == -1){
            return -1;
        }else{
            flag = PacketExchange.exchangeCode3(outputStream, inputStream, PrinterCommand.getInstance().getFrame43(), 8, listener, false);
        }
        return PrinterResponseParser.findStatusByte(2, flag);
    }

    @Override
    public int readBatteryLevel(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Returns -2 without touching either stream.
        return -2;
    }

    @Override
    public int readTemperature(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] flag = null;

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return -3;
        }else if(isNoPaper == -1){
            return -1;
        }else{
            flag = PacketExchange.exchangeCode7(outputStream, inputStream, PrinterCommand.getInstance().getFrame47(), 8, listener, false);
        }
        return PrinterResponseParser.findStatusByte(6, flag);
    }

    @Override
    public int readStatus(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] flag = null;
        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return -3;
        }else if(isNoPaper == -1){
            return -1;
        }else{
            flag = PacketExchange.exchangeCode10(outputStream, inputStream, PrinterCommand.getInstance().getFrame4A(), 8, listener, false);
        }
        return PrinterResponseParser.findStatusByte(9, flag);
    }

    @Override
    public int readErrorCode(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }

    @Override
    public String readModel(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] data = new byte[0];
        String flag = "0";

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return "-3";
        }else if(isNoPaper == -1){
            return "-1";
        }else{
            // The model reply is exchanged with an expected length of 9. The firmware query uses
            // the same length, and the serial query uses 12.
            data = PacketExchange.exchangeCode9(outputStream, inputStream, PrinterCommand.getInstance().getFrame49(), 9, listener, false);
        }

        byte[] version = PrinterResponseParser.extractPayload(data, PrinterCommand.getInstance().getFrame49());
        // A missing payload gives "-1", the same string as a failed paper probe, so callers cannot
        // tell the two apart.
        if(version == null){
            return "-1";
        }else{
            flag = PrinterResponseParser.formatTwoByteValue(version);
        }
        return flag;
    }

    @Override
    public String readFirmwareVersion(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] data = new byte[0];
        String flag = "0";

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return "-3";
        }else if(isNoPaper == -1){
            return "-1";
        }else{
            data = PacketExchange.exchangeCode12(outputStream, inputStream, PrinterCommand.getInstance().getFrame4C(), 9, listener, false);
        }

        byte[] version = PrinterResponseParser.extractPayload(data, PrinterCommand.getInstance().getFrame4C());
        if(version == null){
            return "-1";
        }else{
            flag = PrinterResponseParser.formatTwoByteDecimal(version);
        }
        return flag;
    }

    @Override
    public int readPrintCount(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        // Returns 1 without any exchange with the printer.
        return 1;
    }

    @Override
    public HashMap<String, Object> readDeviceInfo(OutputStream outputStream, InputStream inputStream, StatusListener listener, String syncId) {
        // Sized for the seven Rfid keys that the -3 branch fills.
        HashMap<String, Object> map = new HashMap<>(7);
        byte[] buf = null;

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        // A -3 probe yields empty strings, -1 for the three numeric fields and -3 in
        // RfidDefaultState. The -1 case is filled by fillDefaultRfid instead.
        if(isNoPaper == -3){
            map.put("RfidUuid", "");
            map.put("RfidBarCode", "");
            map.put("RfidBatchSerialNumber", "");
            map.put("RfidAllPaperMetres", -1);
            map.put("RfidUsedPaperMetres", -1);
            map.put("RfidConsumablesType", -1);
            map.put("RfidDefaultState", -3);
            return map;
        }else if(isNoPaper == -1){
            PrinterResponseParser.fillDefaultRfid(map);
            return map;
        }
        buf = PacketExchange.readRfidResponse(outputStream, inputStream, listener);
        // On success the map built above is dropped, and parseStatusMap's result is returned.
        return PrinterResponseParser.parseStatusMap(buf);
    }

    @Override
    public String readSerialNumber(OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        byte[] data = new byte[0];
        String flag = "0";

        int isNoPaper = PacketExchange.queryPaperState(outputStream, inputStream, listener, false);
        if(isNoPaper == -3){
            return "-3";
        }else if(isNoPaper == -1){
            return "-1";
        }else{
            data = PacketExchange.exchangeCode11(outputStream, inputStream, PrinterCommand.getInstance().getFrame4B(), 12, listener,false);
        }

        byte[] version = PrinterResponseParser.extractPayload(data, PrinterCommand.getInstance().getFrame4B());
        // This method does not return early like readModel does. A null payload still ends as
        // "-1".
        if(version == null){
            flag = "-1";
        }else{
            flag = PrinterResponseParser.bytesToHexId(version);
        }
        return flag;
    }

    @Override
    public int sendFile(String path, OutputStream outputStream, InputStream inputStream, StatusListener listener) {
        return -2;
    }
}
