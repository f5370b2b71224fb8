/*
 * Reads D11 printer values over a pair of streams. Each read method sends a fixed query frame from
 * PrinterConstants through a numbered StatusQuery exchange call, passing the reply length it
 * expects (8, 9 or 12 bytes) and the listener. It then pulls the result out of the reply with
 * ProtocolUtils: findResponseByte with a key for single-byte integers, or extractPayload followed
 * by a formatter for strings. The class keeps no state, so calls can be made in any order. Failed
 * string reads return "-1", and values the D11 does not report return -2 without any stream I/O.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.barcode.HexUtil;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.melbebex.www.jcprintersdk.StatusListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * @desc: D11打印机实现类
 */
public class D11PrinterInfoGetter implements PrinterResponseReader {

    @Override
    public int readStatus(OutputStream out, InputStream in, StatusListener listen) {
        // Expects an 8-byte reply to queryStatusFrame and returns the byte found with key 9; this
        // is the only exchange in the class that passes false as its last argument.
        return ProtocolUtils.findResponseByte(9, StatusQuery.exchangeFrame10(out, in, PrinterConstants.queryStatusFrame, 8, listen, false));
    }

    @Override
    public String readSerialNumber(OutputStream out, InputStream in, StatusListener listen) {
        byte[] frameData = PrinterConstants.queryBatteryFrame;
        // Expects a 12-byte reply to queryBatteryFrame; extractPayload is given the sent frame as
        // well as the reply.
        byte[] returnData = StatusQuery.exchangeFrame11(out, in, frameData, 12, listen, true);
        returnData = ProtocolUtils.extractPayload(returnData, frameData);
        // A null payload becomes the string "-1"; otherwise the payload bytes are turned into a
        // hex id string.
        return returnData != null ? ProtocolUtils.bytesToHexId(returnData) : "-1";
    }

    /**
     * 文档版本低于 3.0 时返回默认的 RFID 信息
     */
    @Override
    public HashMap<String, Object> readDeviceInfo(OutputStream out, InputStream in, StatusListener listen, String docVersion) {
        HashMap<String, Object> mHashMap = new HashMap<>(7);
        // docVersion must parse as a number: null or non-numeric text throws before any I/O. For
        // example "2.9" takes the default branch and "3.0" queries the printer.
        if (Double.parseDouble(docVersion) >= 3.0) {
            byte[] returnData = StatusQuery.queryConfig(out, in, listen, true);
            // This replaces the presized map, so the keys come only from parseRfidResponse.
            mHashMap = ProtocolUtils.parseRfidResponse(returnData);
        } else {
            // The seven defaults are empty strings for the text fields and -2 for the numeric
            // ones, matching the capacity of 7 given to the map.
            mHashMap.put("RfidUuid", "");
            mHashMap.put("RfidBarCode", "");
            mHashMap.put("RfidBatchSerialNumber", "");
            mHashMap.put("RfidAllPaperMetres", -2);
            mHashMap.put("RfidUsedPaperMetres", -2);
            mHashMap.put("RfidConsumablesType", -2);
            mHashMap.put("RfidDefaultState", -2);
        }
        return mHashMap;
    }

    /**
     * 读取硬件版本号
     *
     * @param out    输出流
     * @param in     输入流
     * @return 硬件版本号
     */
    @Override
    public String readFirmwareVersion(OutputStream out, InputStream in, StatusListener listen) {
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-进入D11获取打印机参数信息子类");
        byte[] frameData = PrinterConstants.querySerialFrame;
        // Expects a 9-byte reply to querySerialFrame.
        byte[] returnData = StatusQuery.exchangeFrame12(out, in, frameData, 9, listen, true);
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-" + "D11子类" + "发送指令后返回的数据:" + HexUtil.toHexString(returnData));
        byte[] payload = ProtocolUtils.extractPayload(returnData, frameData);
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-硬件版本号获取-D11子类返回数据后解析后返回的数据" + HexUtil.toHexString(returnData));
        // A missing payload gives "-1"; otherwise formatScaledValue is applied with 0 as its
        // second argument.
        return payload != null ? ProtocolUtils.formatScaledValue(payload, 0): "-1";
    }

    /**
     * 读取打印机浓度
     *
     * @return 打印机浓度
     */
    @Override
    public int readPaperState(OutputStream out, InputStream in, StatusListener listen) {
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-方法名:getPrinterDensity-已进入子类");
        byte[] commandBytes = PrinterConstants.queryBeginFrame;
        // Expects an 8-byte reply to queryBeginFrame; the value returned is the byte found with
        // key 0.
        byte[] resultBytes = StatusQuery.exchangeFrame1(out, in, commandBytes, 8, listen, true);
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-方法名:getPrinterDensity-发送指令返回指令:" + HexUtil.toHexString(resultBytes));
        int density = ProtocolUtils.findResponseByte(0, resultBytes);
        Log2.log("D11PrinterInfoGetter", "SDK-功能测试-方法名:getPrinterDensity-指令解析返回浓度:" + density);
        return density;
    }

    @Override
    public String readModel(OutputStream out, InputStream in, StatusListener listen) {
        byte[] frameData = PrinterConstants.queryDensityFrame;
        // Expects a 9-byte reply to queryDensityFrame, and the result is formatted with
        // formatScaledReading rather than formatScaledValue.
        byte[] returnData = StatusQuery.exchangeFrame9(out, in, frameData, 9, listen, true);
        returnData = ProtocolUtils.extractPayload(returnData, frameData);
        return returnData != null ? ProtocolUtils.formatScaledReading(returnData, 0) : "-1";
    }

    @Override
    public int readPrintCount(OutputStream out, InputStream in, StatusListener listen) {
        // Returns a constant 1 without touching the streams.
        return 1;
    }

    @Override
    public int readTemperature(OutputStream out, InputStream in, StatusListener listen) {
        // The value is read from the reply byte found with key 6 of the queryRibbonFrame
        // exchange.
        byte[] frameData = PrinterConstants.queryRibbonFrame;
        byte[] returnData = StatusQuery.exchangeFrame7(out, in, frameData, 8, listen, true);
        return ProtocolUtils.findResponseByte(6, returnData);
    }

    @Override
    public int readBatteryLevel(OutputStream out, InputStream in, StatusListener listen) {
        // -2 marks a value this class does not read; no frame is sent.
        return -2;
    }

    @Override
    public int readHeadState(OutputStream out, InputStream in, StatusListener listen) {
        byte[] frameData = PrinterConstants.queryCoverFrame;
        // Expects an 8-byte reply to queryCoverFrame; the result is the byte found with key 2.
        byte[] returnData = StatusQuery.exchangeFrame3(out, in, frameData, 8, listen, true);
        return ProtocolUtils.findResponseByte(2, returnData);
    }

    @Override
    public int readErrorCode(OutputStream out, InputStream in, StatusListener listen) {
        byte[] frameData = PrinterConstants.queryPrinterFrame;
        // Expects an 8-byte reply to queryPrinterFrame; the result is the byte found with key 1.
        byte[] returnData = StatusQuery.exchangeFrame2(out, in, frameData, 8, listen, true);
        return ProtocolUtils.findResponseByte(1, returnData);
    }

    @Override
    public int sendFile(String Path, OutputStream out, InputStream in, StatusListener listen) {
        // Returns -2 without reading Path or using the streams.
        return -2;
    }
}
