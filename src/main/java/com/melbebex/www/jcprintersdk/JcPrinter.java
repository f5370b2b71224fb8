/*
 * Fronts three printer back ends behind one API and picks among them by the static printerType.
 * The SdkDriver handles type 99 and the BluetoothPrinter handles type 199. Every other type talks
 * over the shared static Connection streams through a ProtocolFactory chosen by openConnection or
 * by the RF-BHS branch of connect. A session starts with connect; each page then goes startPage,
 * printPage one or more times, then endJob, with cancelJob usable in between, and disconnect or
 * resetConnection clears it all. Stream queries clear AppState's heartbeatEnabled flag around each
 * exchange, and createDriver may start a HeartbeatThread on the same connection.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import app.printer.bluetooth.PrinterCallbacks;
import com.melbebex.www.jcprintersdk.barcode.BarcodeFormatter;
import com.melbebex.www.jcprintersdk.barcode.BitmapRotator;
import com.melbebex.www.jcprintersdk.barcode.CanvasDraw;
import com.melbebex.www.jcprintersdk.barcode.Executors;
import com.melbebex.www.jcprintersdk.barcode.FirmwareInfo;
import com.melbebex.www.jcprintersdk.barcode.Log2;
import com.melbebex.www.jcprintersdk.barcode.WifiConfigurer;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.StatusListener;
import com.melbebex.www.jcprintersdk.command.StatusQuery;
import com.melbebex.www.jcprintersdk.command.PacketExchange;
import com.melbebex.www.jcprintersdk.command.PrinterCommand;
import com.melbebex.www.jcprintersdk.command.PrinterResponseParser;
import com.melbebex.www.jcprintersdk.command.ProtocolUtils;
import com.melbebex.www.jcprintersdk.command.SerialIo;
import com.melbebex.www.jcprintersdk.model.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SDK门户类 包含连接设备、断开设备、非标打印流程、标签打印、查询设备相应参数、生成条码、预览条码、搜索设备
 *
 */
public class JcPrinter {
    /* B3打印机是否已连接过 */
    public static boolean pendingSession = false;

    /* 通信类型 0-蓝牙 1-wifi */
    public static int connectionType = 0;

    public static int dotsPerMm = 8;
    /* 固件版本 */
    public static volatile String firmwareVersion = "-1";
    /* 硬件版本 */
    public static volatile String hardwareVersion = "-1";
    /* 打印机类型 默认-1 */
    public static volatile int printerType = -1;
    /* 是否回调无图片错误 */
    public static boolean warnEnabled = true;
    /* 上下文环境 */
    public Context context = null;
    /* 打印宽度 */
    public int width;
    /* 打印高度 */
    public int height;
    /* x偏移量 */
    public int offsetX;
    /* y偏移量 */
    public int offsetY;
    /* 打印方向 */
    public int rotation = 0;
    /* 打印机地址 */
    public String address = "";

    /**
     * Page origin in dots, filled by startPage from its offsetX and offsetY for types 99 and 199
     * only. printPage turns it back into millimetres for sdk.startJob, and PrintThread passes it
     * to labelPrinter.printBitmap and derives its pause between copies from originY.
     */
    public int originX = 0;
    public int originY = 0;
    /* 是否继续搜索设备 */
    public volatile boolean busy = false;
    /* 是否已开始新页面 */
    public boolean canvasReady;
    /* B1内置打印机sdk */
    public SdkDriver sdk = null;
    /* 打印连接对象 */
    public static volatile Connection connection;
    /* 连接状态监听 */
    public StatusListener statusListener;
    /* B1打印状态监听 */
    public SdkDriver.DriverListener sdkListener;
    /* 默认打印状态监听 */
    public PrintCallback jobCallback;
    /* B3打印机 */
    public BluetoothPrinter labelPrinter = null;
    public Canvas canvas;

    /* 是否连接 默认FALSE */
    public static volatile boolean connected = false;

    /* B1已提交打印份数 */
    public int submittedCount;

    /* 打印任务是否结束 */
    public boolean jobFinished;

    /* B3已提交打印份数 */
    public int printedCount;

    /* 打印图片位图 */
    public Bitmap pageBitmap;

    /* 打印机协议对象 */
    public static volatile ProtocolFactory printer;

    /* 是否取消打印 */
    public boolean cancelRequested;

    /* 当前心跳包对象 */
    public static HeartbeatThread currentJob;

    /**
     * Field initializers leave sdkListener, sdk and labelPrinter null, so each new instance builds
     * its own SdkDriver, wired to a SdkDriverCallback holding this instance, and its own
     * BluetoothPrinter. The static connection, printer and printerType stay shared between
     * instances.
     */
    public JcPrinter(StatusListener listener) {
        statusListener = listener;
        if (sdkListener == null) {
            sdkListener = new SdkDriverCallback(this);
        }

        if (sdk == null) {
            sdk = new SdkDriver(sdkListener);
        }
        if (labelPrinter == null) {
            labelPrinter = new BluetoothPrinter(null);
        }
    }

    /**
     * This setter and the three below return the value they store, so a caller can assign and test
     * in one expression; the static ones change state shared by every instance.
     */
    public static boolean setCancelRequested(JcPrinter jcPrinter, boolean value) {
        jcPrinter.cancelRequested = value;
        return value;
    }

    public static boolean setWarnEnabled(boolean value) {
        warnEnabled = value;
        return value;
    }

    public static boolean setJobFinished(JcPrinter jcPrinter, boolean value) {
        jcPrinter.jobFinished = value;
        return value;
    }

    public static boolean setConnected(boolean value) {
        connected = value;
        return value;
    }

    /**
     * 读取传感器值
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getSensorValue(int i) {
        // Types 99 and 199 have no sensor query here and return -2 before the connection is looked
        // at; every other type needs both a protocol object and a ready connection.
        if (99 == printerType || 199 == printerType) {
            return -2;
        } else {
            if (printer == null || !isPrinterReady()) {
                return -1;
            }

            // The heartbeat flag is cleared before the request and set again after the reply, the
            // pattern the stream queries in this class follow so the exchange on the shared
            // streams runs while the heartbeat is paused.
            AppState.getInstance().heartbeatEnabled = false;
            int result = printer.getCommandCodec().readSensor(i, connection.getOutputStream(), connection.getInputStream(), statusListener);
            AppState.getInstance().heartbeatEnabled = true;
            return result;
        }
    }

    /**
     * 获取分辨率（点/mm）
     */
    public int getDotsPerMm() {
        // Types 1, 2 and 6 force 8 dots per mm and type 4 forces 12; any other type returns the
        // stored value unchanged, for example 8 from the initializer or after a type-199 connect.
        if (printerType == 1 || printerType == 2 || printerType == 6) {
            dotsPerMm = 8;
        } else if (printerType == 4) {
            dotsPerMm = 12;
        }
        return dotsPerMm;
    }

    /**
     * 设置打印浓度
     *
     * @return 0：B3设置成功 -1：未连接 -2：当前机型不支持
     */
    public int setPrintDensity(int density) {
        // Type 99 has no density setting here. Type 199 writes straight to labelPrinter with the
        // value clamped to 1..5, so 7 becomes 5 and 0 or -1 becomes 1, and it always reports 0.
        if (printerType == 99) {
            return -2;
        }
        if (printerType == 199) {
            if (density > 5) {
                density = 5;
            }
            labelPrinter.setDensity(density >= 1 ? density : 1);
            return 0;
        }
        if (printer != null && isPrinterReady()) {
            // The cached firmware version is refreshed first because the codec's setDensity takes
            // it as an argument.
            getSoftwareVersion();
            AppState.getInstance().heartbeatEnabled = false;
            int result = printer.getCommandCodec().setDensity(firmwareVersion, density, connection.getOutputStream(), connection.getInputStream(), statusListener);
            AppState.getInstance().heartbeatEnabled = true;
            return result;
        }
        // Reached when there is no protocol object or the connection is not ready; the flag is
        // still set to true here even though nothing was paused on this path.
        AppState.getInstance().heartbeatEnabled = true;
        return -1;
    }

    /**
     * 获取打印浓度
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getPrinterDensity() throws IOException {
        Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-打印机类型: " + printerType);
        // Only stream types are queried; the data codec's readHeadState reply is returned
        // unchanged.
        if (printerType != 99 && printerType != 199) {
            Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-开始判断工厂类是否实例化以及蓝牙socket是否连接");
            if (printer != null && isPrinterReady()) {
                Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-工厂类已实例化以及蓝牙socket已连接-开始暂停心跳");
                AppState.getInstance().heartbeatEnabled = false;
                Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-进入子类获取打印浓度");
                int density = printer.getDataCodec().readHeadState(connection.getOutputStream(), connection.getInputStream(), statusListener);
                Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-获取打印浓度完成-开启心跳");
                AppState.getInstance().heartbeatEnabled = true;
                Log2.debug("JCPrinter", "SDK-功能测试-方法名:getPrinterDensity-向接口调用方返回浓度-浓度为:" + density);
                return density;
            }
            AppState.getInstance().heartbeatEnabled = true;
            return -1;
        }
        return -2;
    }

    /**
     * 设置纸张类型
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int setPaperType(int type) throws IOException, InterruptedException {
        // The command codec's result is returned as is; types 99 and 199 return -2 without
        // touching any connection.
        if (printerType != 99 && printerType != 199) {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                int result = printer.getCommandCodec().setPaperType(type, connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return result;
            }
            AppState.getInstance().heartbeatEnabled = true;
            return -1;
        }
        return -2;
    }

    /**
     * 获取固件版本
     */
    public String getSoftwareVersion() {
        // Type 199 reports -2 without writing the cache.
        if (printerType == 199) {
            return "-2";
        }
        // The static version works as a cache: "-1" and "-3" mean not yet known, so any other
        // string is returned without a round trip until a Bluetooth connect, resetState or
        // closeSession puts "-1" back.
        if (!firmwareVersion.equals("-1") && !firmwareVersion.equals("-3")) {
            return firmwareVersion;
        }
        // For type 99 the SDK's printer info supplies the version; an empty value leaves the cache
        // at its unknown marker, so the next call asks again.
        if (printerType == 99) {
            String version = sdk.getPrinterInfo().softwareVersion;
            if (!TextUtils.isEmpty(version)) {
                firmwareVersion = version;
            }
        } else if (printer != null && isPrinterReady()) {
            AppState.getInstance().heartbeatEnabled = false;
            // Whatever the codec returns is cached, so a reply of "-1" or "-3" is asked for again
            // on the next call, while any other value sticks.
            firmwareVersion = printer.getDataCodec().readFirmwareVersion(connection.getOutputStream(), connection.getInputStream(), statusListener);
            AppState.getInstance().heartbeatEnabled = true;
        }
        return firmwareVersion;
    }

    /**
     * 获取设备状态
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getDeviceStatus() {
        // Status comes from the data codec's readStatus; a stream type without a ready connection
        // gives -1 and types 99 and 199 give -2.
        if (printerType != 99 && printerType != 199) {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                int result = printer.getDataCodec().readStatus(connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return result;
            }
            return -1;
        }
        return -2;
    }

    /**
     * 获取纸张类型
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getPaperType() throws IOException {
        if (printerType != 99 && printerType != 199) {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                int result = printer.getDataCodec().readPaperState(connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return result;
            }
            return -1;
        }
        return -2;
    }

    /**
     * 获取序列号
     */
    public String getSerialNumber() {
        // Unlike the version getters, the serial number is never cached; "-2" is the result both
        // for type 199 and for a stream type whose connection is not ready.
        String serial = "-2";
        if (printerType == 199) {
            return "-2";
        }
        if (printerType == 99) {
            return sdk.getPrinterInfo().serialNumber;
        }
        if (printer != null && isPrinterReady()) {
            AppState.getInstance().heartbeatEnabled = false;
            serial = printer.getDataCodec().readSerialNumber(connection.getOutputStream(), connection.getInputStream(), statusListener);
            AppState.getInstance().heartbeatEnabled = true;
        }
        return serial;
    }

    /**
     * 获取硬件版本
     */
    public String getHardwareVersion() {
        if (printerType == 199) {
            return "-2";
        }
        // Same cache rule as firmwareVersion: only "-1" and "-3" lead to a fresh read.
        if (!hardwareVersion.equals("-1") && !hardwareVersion.equals("-3")) {
            return hardwareVersion;
        }
        if (printerType == 99) {
            String version = sdk.getPrinterInfo().hardwareVersion;
            if (!TextUtils.isEmpty(version)) {
                hardwareVersion = version;
            }
        } else if (printer != null && isPrinterReady()) {
            AppState.getInstance().heartbeatEnabled = false;
            hardwareVersion = printer.getDataCodec().readModel(connection.getOutputStream(), connection.getInputStream(), statusListener);
        }
        // The heartbeat flag is set here on every path past the type-199 check, including the
        // type-99 and not-ready paths where nothing paused it.
        AppState.getInstance().heartbeatEnabled = true;
        return hardwareVersion;
    }

    /**
     * 获取自动关机时间
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getShutdownTime() throws IOException {
        // Only stream types are queried, and the data codec's reply is returned unchanged; -1 when
        // not connected, -2 for types 99 and 199.
        if (printerType != 99 && printerType != 199) {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                int result = printer.getDataCodec().readTemperature(connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return result;
            }
            AppState.getInstance().heartbeatEnabled = true;
            return -1;
        }
        return -2;
    }

    /**
     * 连接状态初始化
     *
     * @return 当前蓝牙连接状态 -1 未连接 0 连接 -3服务异常（打印机指令错误）
     */
    @RequiresApi(api = 5)
    public int getConnectionStatus() {
        // Starts at -1 and only a positive check turns it into 0; stream types may also pass
        // through -3 from the status exchange.
        int connectionState = -1;
        if (printerType == 99) {
            PrinterCallbacks.ConnectionState connectionState2 = sdk.getConnectionState();
            // Null, Disconnected and Connecting are ruled out first, and then only Connected or
            // Connected2 count, so any other state also leaves -1.
            if (connectionState2 != null && !connectionState2.equals(PrinterCallbacks.ConnectionState.Disconnected) && !connectionState2.equals(PrinterCallbacks.ConnectionState.Connecting) && (connectionState2.equals(PrinterCallbacks.ConnectionState.Connected) || connectionState2.equals(PrinterCallbacks.ConnectionState.Connected2))) {
                connectionState = 0;
            }
            return connectionState;
        }
        if (printerType == 199) {
            // The BluetoothPrinter status 3 is the only one read as connected; every other status
            // leaves -1.
            if (labelPrinter.getStatus() == 3) {
                connectionState = 0;
            }
            return connectionState;
        }
        if (isPrinterReady()) {
            // RF-BHS打印机
            if (printerType == 299) {
                // Type 299 is checked with one send-and-acknowledge round on the streams instead
                // of a status frame, so it gives only 0 or -1.
                boolean isRfidChipExist = SerialIo.sendAndCheckOk(connection.getOutputStream(), connection.getInputStream());
                connectionState = isRfidChipExist ? 0 : -1;
                return connectionState;
            }

            // Wi-Fi (connectionType 1) and Bluetooth sessions use different framing, so the status
            // goes through PacketExchange or StatusQuery respectively and its code is returned
            // unchanged.
            if (connectionType == 1) {
                return PacketExchange.queryDeviceState(connection.getOutputStream(), connection.getInputStream(), statusListener, false);
            }
            return StatusQuery.exchangeCodeCheck(connection.getOutputStream(), connection.getInputStream(), statusListener, false);
        }

        return connectionState;
    }

    /**
     * Besides answering, this clears the static connected flag when the connection exists but is
     * closed or lacks a stream; it never sets the flag back to true.
     */
    public final boolean isPrinterReady() {
        if (connection == null) {
            return false;
        }
        if (!connection.isConnected() || connection.getOutputStream() == null || connection.getInputStream() == null) {
            connected = false;
            return false;
        }
        // Within this class context is assigned only by the Wi-Fi branch of connect, so a Wi-Fi
        // session asks the connection with that context, while a Bluetooth session just needs the
        // default Bluetooth adapter to be enabled.
        if (context != null) {
            return connection.isReady(context);
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * 硬件版本是否满足要求
     *
     */
    public boolean isFirmwareCompatible() {
        // Only types 3 and 2 can pass. The hardware version string is parsed as a decimal, so
        // "1.2" reads as 1.20 and passes the 1.19 threshold for type 3, while the "-1" unknown
        // marker fails; a non-numeric string makes parseDouble throw NumberFormatException.
        boolean code = false;
        if (printerType == 3 || printerType == 2) {
            double version = Double.parseDouble(this.getHardwareVersion());
            if (printerType == 3) {

                if (version >= 1.19) {
                    code = true;
                }
            } else if (printerType == 2) {
                if (version >= 3.27) {
                    code = true;
                }
            }

        }
        return code;
    }

    /*
     * 扫描周边设备
     *
     * @return 如果长度为0，则未找到任何设备；反之则为找到的设备的信息。
     * */
    public ArrayList scanDevices() {
        // The scan runs on the shared executor with a 3000 ms budget while the calling thread
        // sleeps the same 3 s, then returns whatever DeviceInfo entries the task has added by
        // then; an interrupt cuts the wait short and returns the list early.
        int time = 3000;
        final ArrayList<DeviceInfo> results = new ArrayList<DeviceInfo>();
        Executors.getExecutor().execute(new ScanTask(time, results));
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 查询打印总数量
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getPrintCount() {
        // Starts at -1, so a stream type without a ready connection reports not connected; only
        // stream types reach the command codec.
        int i = -1;
        if ((printerType == 99) || (printerType == 199)) {
            i = -2;
        } else {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                i = printer.getCommandCodec().queryPrintCount(connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
            }
        }
        return i;
    }

    /**
     * 重置设备连接
     */
    public final void resetConnection() {
        // The address is cleared on every path. For types 99 and 199 only printerType drops to -1,
        // leaving versions, context and connected as they were. The stream path stops any
        // heartbeat, closes an open connection and calls resetState, and fires onDisconnected here
        // only when no connection object exists.
        address = "";
        if (printerType == 99) {
            sdk.closePrinter();
            printerType = -1;
        } else if (printerType == 199) {
            // labelPrinter.disconnect runs only once a type-199 connect has succeeded and set
            // pendingSession, which nothing in this class sets back to false.
            if (pendingSession) {
                labelPrinter.disconnect();
            }
            printerType = -1;
        } else {
            if (connection == null) {
                resetState();
                statusListener.onDisconnected();
                return;
            }

            // The heartbeat is told to stop before the connection closes, and the static reference
            // is dropped so a later createDriver starts a new thread.
            if (currentJob != null) {
                currentJob.running = false;
                currentJob = null;
            }

            if (connection.isConnected()) {
                connection.close();//关闭此连接
            }
            resetState();
        }
    }

    /**
     * 毫米转换点阵
     *
     * @return 点阵
     */
    public int toDots(double paramA) {
        // Converts millimetres to dots. A product within 1e-10 of a whole number is kept, e.g. 2.5
        // mm at 8 dots/mm gives 20 dots. Any other product is rounded up to the next dot.
        double result = paramA * dotsPerMm;
        double doubleS = Math.floor(result);
        double subtactResult = result - doubleS;
        double doubleR = 1.0E-10d;
        // For example, 2.51 mm at 8 dots/mm gives 20.08, whose fraction 0.08 is above the
        // tolerance, so the result is 21 dots. For negative input the cast truncates toward zero:
        // -0.3 mm gives -2.4, a fraction of 0.6 above floor -3, so the result is -2 + 1 = -1.
        if (subtactResult >= doubleR) {
            result = ((int) result) + 1;
        }
        return (int) result;
    }

    /**
     * 建立打印机会话并创建协议对象
     *
     * @return 0：成功 -1：失败 -3：打印机返回异常
     */
    public final int openConnection(int prinType) {
        // Needs connect to have opened the connection already. prinType 1 selects the Wi-Fi
        // framing through PacketExchange and PrinterCommand; any other value selects the Bluetooth
        // framing through StatusQuery and PrinterConstants.
        int result;
        if (!isPrinterReady()) {
            statusListener.onDisconnected();
            return -1;
        }

        // The handshake reply is classified in order: if it contains the density-level-2 frame the
        // result is 0. Otherwise a containsHeader match against the C4 frame, or the ping frame
        // for Bluetooth, with length argument 8 gives -3, and anything else gives -1.
        if (1 == prinType) {
            byte[] readbuff = PacketExchange.queryDeviceInfo(connection.getOutputStream(), connection.getInputStream());
            if (PrinterResponseParser.containsSequence(readbuff, PrinterCommand.getInstance().getDensityLevel2Frame())) {
                result = 0;
            } else if (PrinterResponseParser.containsHeader(readbuff, PrinterCommand.getInstance().getFrameC4(), 8)) {
                result = -3;
            } else {
                result = -1;
            }
        } else {
            byte[] codePingBuff = StatusQuery.readVersion(connection.getOutputStream(), connection.getInputStream());
            if (ProtocolUtils.containsSequence(codePingBuff, PrinterConstants.densityLevel2Frame)) {
                result = 0;
            } else if (ProtocolUtils.containsHeader(codePingBuff, PrinterConstants.pingFrame, 8)) {
                result = -3;
            } else {
                result = -1;
            }
        }

        // Only a 0 result keeps the session. Both failure codes close it through closeSession,
        // which notifies the listener only if the connection was still open, and are returned
        // before any type query.
        if (result == 0) {
            connected = true;
        } else {
            if (-1 == result) {
                closeSession();
                result = -1;
            } else {
                closeSession();
                result = -3;
            }
            return result;
        }
        // The printer type is taken from the reply to a second query, through findStatusByte or
        // findResponseByte with argument 7; -1 there means no usable type, so connected is cleared
        // and the session closed.
        if (1 == prinType) {
            printerType = PrinterResponseParser.findStatusByte(7, PacketExchange.exchangeCode8(connection.getOutputStream(), connection.getInputStream(), PrinterCommand.getInstance().getFrame48(), 8, statusListener, false));
        } else {
            byte[] queryTime = StatusQuery.exchangeFrame8(connection.getOutputStream(), connection.getInputStream(), PrinterConstants.queryTimeFrame, 8, statusListener, false);
            printerType = ProtocolUtils.findResponseByte(7, queryTime);
        }
        if (printerType == -1) {
            connected = false;
            closeSession();
            return -1;
        }

        // The driver is built from the printerType just read, with prinType choosing the frame and
        // heartbeat variant. A type createDriver does not know gives null, which closes the
        // connection and reports a disconnect instead of onConnected.
        printer = createDriver(prinType, statusListener);
        if (printer == null) {
            connection.close();
            connected = false;
            statusListener.onDisconnected();
            return -1;
        } else {
            statusListener.onConnected(address, connectionType);
            return 0;
        }
    }

    /*** 连接打印机
     *
     * @return 0：连接成功 -1：连接失败 -3：打印机返回异常
     */
    public synchronized int connect(Application app, String address, int prinMoidel) {
        // prinMoidel 0 selects Bluetooth and 1 selects Wi-Fi; any other value returns -1 without
        // touching state. Being synchronized, this excludes connectWithKey, which locks the same
        // instance.
        BluetoothAdapter adapter;
        int result = -1;
        TcpPrinterConnection conn;
        switch (prinMoidel) {
            case 0:
                connectionType = 0;
                this.address = address;
                // Both version caches go back to the unknown marker so the getters query the newly
                // connected device, and the old protocol object is dropped before the handshake
                // decides a new one.
                firmwareVersion = "-1";
                hardwareVersion = "-1";

                if (printer != null) {
                    printer = null;// 销毁旧打印机实例
                }

                connected = false;

                adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice btDevice = adapter.getRemoteDevice(address);
                // 10 为未配对
                boolean bondState = btDevice.getBondState() != 10;
                String btName = btDevice.getName();
                // Only bonded or bonding devices go further; an unbonded device gets
                // onDisconnected and -1. An empty device name also reports a disconnect, and
                // result stays -1 because no branch below runs.
                if (bondState) {
                    if (TextUtils.isEmpty(btName)) {
                        statusListener.onDisconnected();
                    } else {
                        // The device name alone picks the back end. Any of the five patterns here
                        // routes to the SdkDriver as type 99, the B3 pattern routes to
                        // labelPrinter as type 199, a name starting with RF-BHS routes to type
                        // 299, and every other name takes the stream handshake.
                        boolean isBtDeviceValid = StringUtil.matches("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", 2, btName) || StringUtil.matches("^B[5][0][a-zA-Z]?-\\d{8,12}$", 2, btName) ||
                                StringUtil.matches("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", 2, btName) || StringUtil.matches("^[ST]\\d-\\d{8,12}$", 2, btName) || StringUtil.matches("^JC-M[9][0]-\\d{8,12}$", 2, btName);

                        boolean isPrinterB3 = StringUtil.matches("^B[3]_\\d{4,6}$", 2, btName);

                        boolean isRfidP1 = StringUtil.matches("^RF-BHS", 2, btName);

                        if (isBtDeviceValid) {
                            int status = getConnectionStatus();
                            // If a session is already reported as connected it is torn down first;
                            // either way the SdkDriver is opened by name and the static connected
                            // flag starts from openPrinter's return value.
                            if (status == 0) {
                                resetConnection();
                                this.address = address;
                                connected = sdk.openPrinter(btName);
                                printerType = 99;
                                // Polls every 100 ms for at most 50 rounds, about 5 s, until
                                // connected becomes true; being volatile, the flag can also be set
                                // by another thread through setConnected. An interrupt ends the
                                // wait early.
                                int retryCount = 0;
                                try {
                                    for (; retryCount < 50 && !connected; retryCount++) {
                                        Thread.sleep(100);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (connected) {
                                    this.address = address;
                                    statusListener.onConnected(address, connectionType);
                                    result = 0;
                                } else {
                                    // On timeout the protocol object is dropped and
                                    // resetConnection closes the SdkDriver, putting printerType
                                    // back to -1.
                                    printer = null;
                                    resetConnection();
                                    result = -1;
                                }
                            } else {
                                // Same open-and-poll sequence as above, used when no session was
                                // reported as connected, so no reset comes first.
                                connected = sdk.openPrinter(btName);
                                printerType = 99;
                                int loopCount = 0;
                                try {
                                    for (; loopCount < 50 && !connected; loopCount++) {
                                        Thread.sleep(100);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (connected) {
                                    this.address = address;
                                    statusListener.onConnected(address, connectionType);
                                    result = 0;
                                } else {
                                    printer = null;
                                    resetConnection();
                                    result = -1;
                                }
                            }
                        } else {
                            if (isPrinterB3) {
                                if (getConnectionStatus() == 0) {
                                    resetConnection();
                                    // labelPrinter.connect decides success directly, without
                                    // polling. On success printerType 199 and 8 dots per mm are
                                    // fixed for the session, and pendingSession lets a later
                                    // disconnect close labelPrinter.
                                    if (labelPrinter.connect(address)) {
                                        printer = null;
                                        this.address = address;
                                        statusListener.onConnected(address, connectionType);
                                        pendingSession = true;
                                        connected = true;
                                        printerType = 199;
                                        dotsPerMm = 8;
                                    } else {
                                        printer = null;
                                        resetConnection();
                                    }
                                } else {
                                    boolean isConnected = labelPrinter.connect(address);
                                    // printerType is set to 199 before the outcome is known, so a
                                    // failure's resetConnection takes the type-199 branch and puts
                                    // it back to -1.
                                    printerType = 199;
                                    if (isConnected) {
                                        printer = null;
                                        this.address = address;
                                        statusListener.onConnected(address, connectionType);
                                        pendingSession = true;
                                        connected = true;
                                        printerType = 199;
                                        dotsPerMm = 8;
                                    } else {
                                        printer = null;
                                        resetConnection();
                                    }
                                }
                                // The result follows the connected flag, which was cleared above
                                // and is set only on success.
                                result = connected ? 0 : -1;
                            } else if (isRfidP1) {
                                // 首次连接失败时重试一次
                                try {
                                    // An earlier session's connection is closed and a socket to
                                    // this address is opened; on any exception the same steps are
                                    // tried once more.
                                    if (connection != null) {
                                        connection.close();
                                    }

                                    // A new BluetoothPrinterConnection replaces the shared static
                                    // connection; a false connect is turned into an exception so
                                    // both kinds of failure reach the retry.
                                    connection = new BluetoothPrinterConnection(address);
                                    if (!connection.connect()) {
                                        throw new IOException("Bluetooth connect failed");
                                    }
                                    connected = true;
                                    printerType = 299;
                                    // createDriver switches on the static printerType, so setting
                                    // 299 just before makes it return a PrinterSdkFactory without
                                    // starting a heartbeat.
                                    printer = createDriver(printerType, statusListener);
                                    connected = true;
                                    this.address = address;
                                    statusListener.onConnected(address, connectionType);
                                } catch (Exception firstError) {
                                    try {
                                        if (connection != null) {
                                            connection.close();
                                        }

                                        // The retry reuses the connection object from the first
                                        // attempt after closing it; if the retry also throws, the
                                        // exception is only printed and the outcome below rests on
                                        // the connected flag.
                                        if (!connection.connect()) {
                                            throw new IOException("Bluetooth connect failed");
                                        }
                                        printerType = 299;
                                        printer = createDriver(printerType, statusListener);
                                        connected = true;
                                        this.address = address;
                                        statusListener.onConnected(address, connectionType);
                                    } catch (Exception retryError) {
                                        retryError.printStackTrace();
                                    }
                                }

                                if (connected) {
                                    result = 0;
                                } else {
                                    result = -1;
                                }
                            } else {
                                // A session already reported as connected is fully reset;
                                // otherwise only a leftover connection is closed, so old streams
                                // are not reused.
                                if (getConnectionStatus() == 0) {
                                    resetConnection();
                                } else if (connection != null) {
                                    connection.close();
                                }

                                this.address = address;
                                connection = new BluetoothPrinterConnection(address);
                                // printerType 1 is a provisional value; a successful
                                // openConnection(0) replaces it with the type the printer reports.
                                printerType = 1;
                                if (connection.connect()) {
                                    result = this.openConnection(0);
                                } else {
                                    connected = false;
                                    statusListener.onDisconnected();
                                    result = -1;
                                }
                            }
                        }
                    }
                } else {
                    connected = false;
                    statusListener.onDisconnected();
                    result = -1;
                }
                break;
            // Wi-Fi: an existing protocol object means a live session, so it is torn down with
            // context cleared first; connected stays false until openConnection succeeds.
            case 1:
                connectionType = 1;
                if (printer != null) {
                    printer = null;
                    context = null;
                    resetConnection();
                }

                this.address = address;
                connected = false;
                // A missing address or Application skips the attempt and reports a disconnect,
                // leaving result at -1.
                if (!TextUtils.isEmpty(address) && app != null) {
                    conn = new TcpPrinterConnection(address);
                    connection = conn;
                    this.context = app;  // 保存上下文（供后续校验）
                    // A failed environment check also reports a disconnect with result -1,
                    // although the new TcpPrinterConnection has already replaced the shared
                    // connection.
                    if (!FirmwareInfo.checkEnvironment(app)) {
                        connected = false;
                        statusListener.onDisconnected();
                    } else {
                        // 关闭已有的socket
                        if (conn.getSocket() != null) {
                            if (conn.getSocket().isConnected()) {
                                conn.close();
                            }
                            // The socket is a static field of TcpPrinterConnection and is nulled
                            // through the class, whether or not it was still connected.
                            TcpPrinterConnection.socket = null;
                        }

                        if (conn.connect()) {
                            // PrinterCommand's version is loaded before openConnection(1) because
                            // the Wi-Fi handshake frames come from that PrinterCommand instance.
                            PrinterCommand.getInstance().loadVersion();
                            result = this.openConnection(1);
                            if (result == 0) {
                                connected = true;
                            } else {
                                connected = false;
                            }
                        } else {
                            connected = false;
                            statusListener.onDisconnected();
                        }
                    }
                } else {
                    statusListener.onDisconnected();
                }
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * 使用Wi-Fi SSID / 密码连接打印机（适用于Wi-Fi型打印机）
     */
    public int connectWithKey(Application context, String key, String ssid, String macDevice) {
        // Locks the same monitor as connect. A missing or empty macDevice returns 5 at once;
        // otherwise busy is raised and the WifiConfigurer stop flag cleared before joining the
        // network.
        synchronized (this) {
            if (macDevice != null && !TextUtils.isEmpty(macDevice)) {
                busy = true;
                boolean result = false;
                WifiConfigurer.stopped = false;

                // 连接Wi-Fi后在15秒内搜索目标打印机
                int code = WifiConfigurer.getInstance().connectWifi(context, ssid, key, macDevice);
                label114:
                {
                    // Codes from connectWifi: 0 returns 0 at once, 2, 3 and 4 are returned
                    // unchanged, and 1 starts the device search below. Any other code leaves
                    // result false, so the method returns -1.
                    if (code != 0) {
                        if (code != 1) {
                            if (code == 2) {
                                return 2;
                            }

                            if (code == 3) {
                                return 3;
                            }

                            if (code == 4) {
                                return 4;
                            }
                            break label114;
                        }

                        // busy may have been cleared by another thread while connectWifi ran; in
                        // that case the search is skipped and -1 returned.
                        if (!busy) {
                            return -1;
                        }
                        final ArrayList<DeviceInfo> results = new ArrayList<DeviceInfo>();
                        // The scan task gets a 15000 ms budget and the loop below checks its list
                        // once a second for up to 15 rounds, so both end after about 15 s.
                        ScanTask task = new ScanTask(15000, results);
                        Executors.getExecutor().execute(task);
                        int count = 0;

                        while (count < 15) {
                            if (busy) {
                                try {
                                    Thread.sleep(1000L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                boolean isDeviceFound = false;
                                int size = results.size();

                                // A device matches when its trimmed name equals the trimmed
                                // macDevice exactly, case included; the first match stops the task
                                // and ends the search with 0.
                                for (int i = 0; i < size; ++i) {
                                    DeviceInfo deviceInfo = results.get(i);
                                    String wifiName = deviceInfo.getName().trim();
                                    String deviceId = macDevice.trim();
                                    if (wifiName.equals(deviceId)) {
                                        isDeviceFound = true;
                                        break;
                                    }
                                }

                                if (isDeviceFound) {
                                    task.stop();
                                    result = true;
                                    break;
                                }

                                ++count;
                                continue;
                            }

                            // busy turning false mid-search stops the task and leaves result
                            // false, so the method returns -1.
                            task.stop();
                            break;
                        }

                        // Also stops the task when all 15 rounds pass without a match.
                        if (!result) {
                            task.stop();
                        }
                        break label114;
                    }

                    return 0;
                }

                return result ? 0 : -1;
            } else {
                return 5;
            }
        }
    }

    /**
     * 校验条码
     *
     * @param barcode 内容
     * @param codeType 条码类型
     * @return -1=条码类型不支持 4=内容为空 其余为校验结果
     */
    public int generateBarcode(String barcode, int codeType) {
        // A null or whitespace-only barcode returns 4 before the type is checked. Otherwise only
        // types 20 to 28 reach BarcodeFormatter and any other type returns -1, so type 29 with
        // "123" gives -1.
        if (barcode != null && !"".equals(barcode.trim())) {
            if (codeType != 20 && codeType != 25 && codeType != 26 && codeType != 22 && codeType != 27 && codeType != 28 && codeType != 21 && codeType != 24 && codeType != 23) {
                return -1;
            } else {
                int status = BarcodeFormatter.validateBarcode(codeType, barcode);
                return status;
            }
        } else {
            return 4;
        }
    }

    /**
     * 创建条码预览图
     *
     * @param barcodeType 条码类型
     * @param width 条码宽度
     * @param height 条码高度
     * @return 条码位图，类型不支持时为空白位图
     */
    public Bitmap createPreview(String text, String align, int barcodeType, int width, int height, int startY, int lineX, int lineHeight) {
        // Only types 20, 25, 26, 27 and 28 are drawn by CanvasDraw. Any other type, including 21
        // to 24 which generateBarcode accepts, gets an empty ARGB_8888 bitmap of the requested
        // size, and Bitmap.createBitmap throws IllegalArgumentException if width or height is 0 or
        // less.
        Bitmap result = null;
        if (barcodeType != 20 && barcodeType != 25 && barcodeType != 26 && barcodeType != 27 && barcodeType != 28) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            result = CanvasDraw.generateCodeBitmap(text, align, barcodeType, width, height, startY, lineX, lineHeight);
        }

        return result;
    }

    /**
     * The switch reads the static printerType, not the type parameter. type only chooses the frame
     * and driver for printer type 3 and is passed to the heartbeat as its connection type. Types
     * 3, 2 and 4 start a HeartbeatThread before returning, types 299, 6 and 1 do not, and any
     * other type gives null.
     */
    public final ProtocolFactory createDriver(int type, StatusListener statusListener) {
        ProtocolFactory decoratorPrinter = null;
        switch (printerType) {
            case 299:
                decoratorPrinter = new PrinterSdkFactory();
                return decoratorPrinter;
            case 6:
                decoratorPrinter = new VirtualDriver();
                return decoratorPrinter;
            case 1:
                decoratorPrinter = new DefaultPrinterFactory();
                return decoratorPrinter;
            case 3:
                if (1 == type) {
                    heartbeatThread(connection, statusListener, PrinterCommand.getInstance().getPrintFrame(), printerType, type);
                    decoratorPrinter = new Type3RfidDriver();
                } else {
                    heartbeatThread(connection, statusListener, PrinterConstants.printFrame, printerType, type);
                    decoratorPrinter = new DefaultPrinterFactory2();
                }
                return decoratorPrinter;
            case 2:
                heartbeatThread(connection, statusListener, PrinterConstants.printFrame, printerType, type);
                decoratorPrinter = new AlternatePrinterFactory();
                return  decoratorPrinter;
            case 4:
                heartbeatThread(connection, statusListener, PrinterConstants.printFrame, printerType, type);
                decoratorPrinter = new D11PrinterFactory();
                return decoratorPrinter;
        }
        return null;
    }

    /* page标签打印效果，主要通过canvas绘制需要的效果
     * @param offsetX Page标签x偏移量
     * @param offsetY Page标签y偏移量
     * @param direction Page标签方向
     * @param width Page标签宽度
     * @param height Page标签高度
     * @param paperOffsetLeft 左纸张偏移量
     * @param paperOffsetTop 上纸张偏移量*/
    public void startPage(double offsetX, double offsetY, int direction, double width, double height, double paperOffsetLeft, double paperOffsetTop) {
        // With a protocol object the page geometry goes to the frame codec in millimetres, and
        // canvasReady tells printPage to run its pre-print checks. Without one, only types 99 and
        // 199 record anything, and any other type leaves the page state as it was.
        if (printer != null) {
            PrinterConstants.debugEnabled = false;
            canvasReady = true;
            canvas = new Canvas();
            rotation = direction;
            printer.getFrameCodec().setMargins(offsetX, offsetY, direction, width, height, paperOffsetLeft, paperOffsetTop);
        } else {
            if (printerType == 99) {
                // warnEnabled is re-armed so the missing-bitmap error 5 can be reported again for
                // this page, and both copy counters restart at zero.
                warnEnabled = true;
                cancelRequested = false;
                canvas = new Canvas();
                originX = toDots(offsetX);
                originY = toDots(offsetY);
                this.width = toDots(width);
                this.height = toDots(height);
                this.offsetX = toDots(paperOffsetLeft);
                this.offsetY = toDots(paperOffsetTop);
                rotation = direction;
                submittedCount = 0;
                printedCount = 0;
            } else if (printerType == 199) {
                // Type 199 also clears jobFinished, which the type-99 branch does not, and resets
                // only printedCount, which PrintThread uses for progress numbers.
                cancelRequested = false;
                jobFinished = false;
                canvas = new Canvas();
                originX = toDots(offsetX);
                originY = toDots(offsetY);
                this.width = toDots(width);
                this.height = toDots(height);
                this.offsetX = toDots(paperOffsetLeft);
                this.offsetY = toDots(paperOffsetTop);
                rotation = direction;
                printedCount = 0;
            }
        }
    }

    /*** 非标打印---开发者
     * 从设定的对象或图片中打印标签。如果没有对象或图片，会触发回调onError(5)*/
    public void printPage(int printCount, int gapType, int density, PrintCallback listener) throws IOException, InterruptedException {
        // The enabled flag of the response parser for this connection type is cleared before
        // printing starts.
        if (1 == connectionType) {
            PrinterResponseParser.enabled = false;
        } else {
            ProtocolUtils.enabled = false;
        }
        // Status -1 reports error 19 and -3 reports 22, both re-enabling the heartbeat; any other
        // value, including 0, goes on to print.
        int state = getConnectionStatus();
        switch (state) {
            case -1:
                Log2.info("JCPrinter", "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                listener.onError(19);
                AppState.getInstance().heartbeatEnabled = true;
                break;
            case -3:
                listener.onError(22);
                AppState.getInstance().heartbeatEnabled = true;
                break;
            default:
                // The listener is kept in jobCallback so endJob and cancelJob can use it later.
                jobCallback = listener;
                if (printer != null) {
                    // The consumable and label checks below run only on the first printPage after
                    // startPage, because canvasReady is cleared once the page data is sent.
                    if (canvasReady) {
                        if (printerType == 2) {
                            boolean isRFIDTemp = false;
                            if (printerType == 2) {
                                // The firmware string parsed as a decimal decides whether the
                                // consumable info is read: 3.0 or above reads it, while "2.9", or
                                // "-1" while the version is unknown, skips it.
                                double version = Double.parseDouble(this.getSoftwareVersion());
                                isRFIDTemp = version >= 3.0;
                            } else if (printerType == 3 || printerType == 4) {
                                isRFIDTemp = true;
                            }

                            if (isRFIDTemp) {
                                AppState.getInstance().heartbeatEnabled = false;
                                HashMap<String, Object> pageInfo = new HashMap<String, Object>(7);

                                if (printerType == 99 || printerType == 199) {
                                    pageInfo.put("RfidUuid", "");
                                    pageInfo.put("RfidBarCode", "");
                                    pageInfo.put("RfidBatchSerialNumber", "");
                                    pageInfo.put("RfidAllPaperMetres", -2);
                                    pageInfo.put("RfidUsedPaperMetres", -2);
                                    pageInfo.put("RfidConsumablesType", -2);
                                    pageInfo.put("RfidDefaultState", -2);

                                    AppState.getInstance().heartbeatEnabled = true;
                                } else if (printer != null && this.isPrinterReady()) {
                                    this.getSoftwareVersion();
                                    // The data codec returns the info map itself, replacing the
                                    // prefilled one; a null map is treated below as missing info.
                                    pageInfo = printer.getDataCodec().readDeviceInfo(connection.getOutputStream(), connection.getInputStream(), statusListener, firmwareVersion);
                                    AppState.getInstance().heartbeatEnabled = true;
                                } else {
                                    pageInfo.put("RfidUuid", "");
                                    pageInfo.put("RfidBarCode", "");
                                    pageInfo.put("RfidBatchSerialNumber", "");
                                    pageInfo.put("RfidAllPaperMetres", -1);
                                    pageInfo.put("RfidUsedPaperMetres", -1);
                                    pageInfo.put("RfidConsumablesType", -1);
                                    pageInfo.put("RfidDefaultState", -1);

                                    AppState.getInstance().heartbeatEnabled = true;
                                }

                                if (pageInfo != null) {
                                    // 标签用完或信息缺失时不设置浓度
                                    Integer allPaper = (Integer) pageInfo.get("RfidAllPaperMetres");
                                    Integer usedPaper = (Integer) pageInfo.get("RfidUsedPaperMetres");

                                    if (allPaper != null && usedPaper != null) {
                                        // Used length at or beyond the total, such as 10 used of
                                        // 10, reports error 25 but printing continues with density
                                        // -1; missing values set density -1 without an error.
                                        if (usedPaper >= allPaper) {
                                            listener.onError(25);
                                            density = -1;
                                        }
                                    } else {
                                        density = -1;
                                    }
                                } else {
                                    density = -1;
                                }
                            }
                        }

                        // A label check result of -2 reports error 21 and stops, after
                        // StatusQuery.useAltCheck has been set.
                        boolean labelRejected = this.validateLabel(gapType) == -2;
                        if (labelRejected) {
                            StatusQuery.useAltCheck = true;
                            listener.onError(21);
                            return;
                        }

                        // density may be -1 here after the consumable check and is passed to
                        // setPrintDensity unchanged.
                        this.setPrintDensity(density);
                    }

                    // A count below 1 is raised to 1, so 0 or a negative count prints one copy.
                    if (printCount < 1) {
                        printCount = 1;
                    }

                    // The firmware version is refreshed because the frame codec takes it to build
                    // the print data.
                    this.getSoftwareVersion();
                    if (canvasReady) {
                        // canvasReady is passed as the first argument and then cleared, so later
                        // printPage calls without a new startPage send with false.
                        printer.getFrameCodec().printBitmapData(canvasReady, printCount, rotation, firmwareVersion, connection.getOutputStream(), connection.getInputStream(), listener);
                        canvasReady = false;
                    } else {
                        printer.getFrameCodec().printBitmapData(canvasReady, printCount, rotation, firmwareVersion, connection.getOutputStream(), connection.getInputStream(), listener);
                    }
                } else {
                    if (printerType == 99) {
                        // A page that CanvasDraw finds out of bounds is rejected with error 24
                        // before any counter changes. A pending cancel then ends the job at once
                        // with jobFinished set, so cancelJob's wait can return.
                        if (CanvasDraw.isOutOfBounds(rotation, width, height, offsetX, offsetY, originX, originY)) {
                            listener.onError(24);
                            return;
                        }

                        if (cancelRequested) {
                            jobFinished = true;
                            return;
                        }

                        jobFinished = false;
                        if (printCount < 1) {
                            printCount = 1;
                        }

                        // submittedCount grows by the copies requested before gapType is
                        // validated, so an invalid gap type still adds them.
                        submittedCount += printCount;
                        // gapType maps to the SDK gap mode: 1 gives 2, 2 keeps the initial 3, 3
                        // gives 0, and any other value reports error 21 and stops.
                        int gapMode = 3;
                        switch (gapType) {
                            case 1:
                                gapMode = 2;
                                break;
                            case 2:
                                break;
                            case 3:
                                gapMode = 0;
                                break;
                            default:
                                listener.onError(21);
                                return;
                        }

                        // Density is clamped to 1..15 and shifted to 0..14 for the SDK bundle; 20
                        // becomes 15 then 14, and 0 becomes 1 then 0.
                        if (density > 15) {
                            density = 15;
                        }

                        if (density < 1) {
                            density = 1;
                        }

                        density += -1;

                        // Each copy re-checks the cancel, starts its own SDK job and sends its own
                        // bundle. jobFinished turns true only on the last copy, so copies 0, 1, 2
                        // of 3 set false, false, true.
                        for (int i = 0; i < printCount; ++i) {
                            if (cancelRequested) {
                                jobFinished = true;
                                return;
                            }

                            jobFinished = i == printCount - 1;
                            // With no page bitmap the loop stops. Error 5 is reported only while
                            // warnEnabled is true and then disarmed, so later calls stay silent
                            // until startPage re-arms it.
                            if (pageBitmap == null) {
                                if (warnEnabled) {
                                    listener.onError(5);
                                    warnEnabled = false;
                                }
                                return;
                            }

                            boolean isDrawn;
                            // For 90 and 270 the origin goes to the SDK as (originY, originX), the
                            // reverse of 0 and 180, and BitmapRotator gets the page sizes and
                            // paper offsets in a different order for each angle.
                            switch (rotation) {
                                case 90:
                                    sdk.startJob(toMillimeters(originY), toMillimeters(originX), 0);
                                    Bitmap useBitmap = BitmapRotator.rotate(pageBitmap, offsetY, width, height, offsetX, this.getDotsPerMm());
                                    isDrawn = sdk.drawBitmap(useBitmap, 0.0D, 0.0D, toMillimeters(originY), toMillimeters(originX));
                                    break;
                                case 180:
                                    sdk.startJob(toMillimeters(originX), toMillimeters(originY), 0);
                                    Bitmap rotatedBitmap180 = BitmapRotator.rotate(pageBitmap, offsetX, offsetY, width, height, this.getDotsPerMm());
                                    isDrawn = this.sdk.drawBitmap(rotatedBitmap180, 0.0D, 0.0D, toMillimeters(originX), toMillimeters(originY));
                                    break;
                                case 270:
                                    sdk.startJob(toMillimeters(originY), toMillimeters(originX), 0);
                                    Bitmap rotatedBitmap270 = BitmapRotator.rotate(pageBitmap, height, offsetX, offsetY, width, this.getDotsPerMm());
                                    isDrawn = this.sdk.drawBitmap(rotatedBitmap270, 0.0D, 0.0D, toMillimeters(originY), toMillimeters(originX));
                                    break;
                                default:
                                    sdk.startJob(toMillimeters(originX), toMillimeters(originY), 0);
                                    Bitmap rotatedBitmap = BitmapRotator.rotate(this.pageBitmap, width, height, offsetX, offsetY, this.getDotsPerMm());
                                    isDrawn = this.sdk.drawBitmap(rotatedBitmap, 0.0D, 0.0D, toMillimeters(originX), toMillimeters(originY));
                                    break;
                            }

                            Log2.info("JCPrinter", "SDK-功能测试-B11-绘制图片是否成功：" + isDrawn);
                            // The per-copy settings go in an Android Bundle under GAP_TYPE and
                            // PRINT_DENSITY; if sendBundle reports failure the remaining copies
                            // are skipped with no callback.
                            Bundle bundle = new Bundle();
                            if (gapMode >= 0) {
                                bundle.putInt("GAP_TYPE", gapMode);
                            }

                            if (density >= 0) {
                                bundle.putInt("PRINT_DENSITY", density);
                            }

                            if (!sdk.sendBundle(bundle)) {
                                return;
                            }

                        }
                    } else if (printerType == 199) {
                        // Type 199 checks bounds like type 99 but adds the copies to printedCount
                        // before the cancel check. It then hands the work to a PrintThread, so
                        // this method returns before any copy is printed.
                        if (CanvasDraw.isOutOfBounds(rotation, width, height, offsetX, offsetY, originX, originY)) {
                            listener.onError(24);
                            return;
                        }

                        if (printCount < 1) {
                            printCount = 1;
                        }

                        printedCount += printCount;
                        if (cancelRequested) {
                            jobFinished = true;
                            return;
                        }

                        jobFinished = false;
                        new PrintThread(printCount, gapType, density, listener).start();
                    } else {
                        // Neither a protocol object nor type 99 or 199: error 17.
                        listener.onError(17);
                        AppState.getInstance().heartbeatEnabled = true;
                    }
                }
        }
    }

    /**
     * 启动心跳线程
     */
    public final void heartbeatThread(Connection connection, StatusListener listener, byte[] frame, int printerType, int connectionType) {
        // Only one heartbeat runs at a time: the previous one is told to stop through its running
        // flag, and connected drops to false until the new one is started.
        HeartbeatThread data = currentJob;
        if (data != null) {
            data.running = false;
            connected = false;
            currentJob = null;
        }

        PrinterConstants.lastResult = -1;
        PrinterConstants.lastStatus = -1;
        PrinterConstants.lastError = -1;
        PrinterConstants.lastPaperState = -1;
        PrinterConstants.lastRotation = -1;

        // The new thread is marked running and the heartbeat flag is enabled before it goes to the
        // shared executor, with connected true again.
        currentJob = new HeartbeatThread(connection, listener, frame, printerType, connectionType);
        connected = true;
        currentJob.running = connected;
        AppState.getInstance().heartbeatEnabled = true;
        Executors.getExecutor().execute(currentJob);
    }

    /*
     * 取消打印功能
     * @return True---取消成功
     */
    public boolean cancelJob() {
        Log2.debug("JCPrinter", "SDK-功能测试-调用cancelJob方法");
        int result;

        // For type 99 a second call while a cancel is pending returns false, since cancelRequested
        // stays true until startPage clears it. The SDK is told to cancel, then the caller waits
        // up to 300 rounds of 10 ms, about 3 s, for the print loop to set jobFinished.
        if (printerType == 99) {
            if (cancelRequested) {
                AppState.getInstance().heartbeatEnabled = true;
                return false;
            } else {
                cancelRequested = true;
                sdk.cancel();
                result = 0;

                while (result < 300) {
                    if (jobFinished) {
                        return true;
                    }

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    ++result;
                }
                return false;
            }
        } else if (printerType == 199) {
            // Type 199 has no SDK cancel; it only raises cancelRequested for PrintThread and waits
            // the same 3 s for jobFinished.
            if (cancelRequested) {
                return false;
            }

            cancelRequested = true;
            int i = 0;
            while (i < 300) {
                if (jobFinished) {
                    return true;
                }

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
                i++;
            }
            return false;
        } else {
            // A stream type with no usable connection returns true. Otherwise the result is
            // whether encodeStream succeeds with the stored jobCallback, and it is false when
            // there is no protocol object or jobCallback.
            if (((connection == null) || !connection.isConnected() || (connection.getOutputStream() == null) || (connection.getInputStream() == null))) {
                return true;
            }

            if (printer != null && jobCallback != null && printer.getFrameCodec().encodeStream(connection.getOutputStream(), connection.getInputStream(), jobCallback)) {
                AppState.getInstance().heartbeatEnabled = true;
                result = 1;
            } else {
                result = 2;
            }
        }

        return (result == 1);
    }

    /**
     * 重置数据状态
     */
    public final void resetState() {
        // Clears the cached versions, type, context and connected flag but leaves connection,
        // printer and any heartbeat alone; callers that need those stopped or closed do it
        // themselves.
        address = "";
        firmwareVersion = "-1";
        hardwareVersion = "-1";
        printerType = -1;
        context = null;
        connected = false;
    }

    /**
     * 点阵转换毫米
     *
     * @param value 转换前点阵
     * @return double 转换后毫米
     */
    public final double toMillimeters(int value) {
        // The double cast keeps the fraction: 21 dots at 8 dots/mm gives 2.625 mm rather than 2.
        double actual = (double) value / dotsPerMm;
        return actual;
    }

    /**
     * 断开打印机连接
     */
    public void disconnect() {
        Log2.info("JCPrinter", "SDK-功能测试-调用关闭打印机连接");
        address = "";
        // The heartbeat is stopped for every printer type before the type-specific teardown, and
        // all three paths end with resetState and onDisconnected.
        if (currentJob != null) {
            currentJob.running = false;
            currentJob = null;
        }

        if (printerType == 99) {
            sdk.closePrinter();
            resetState();
            statusListener.onDisconnected();
        } else if (printerType == 199) {
            if (pendingSession) {
                labelPrinter.disconnect();
            }

            resetState();
            statusListener.onDisconnected();
        } else {
            if (connection == null) {
                resetState();
                statusListener.onDisconnected();
                return;
            }

            if (connection.isConnected()) {
                connection.close();
            }
            resetState();
            statusListener.onDisconnected();
        }
    }

    /*** 标签校验
     * @return -1 未连接 -2 当前机型或版本不支持
     */
    public final int validateLabel(int mode) throws IOException, InterruptedException {
        // Types 99 and 199 return -2 and a stream type without a ready connection returns -1.
        // Otherwise both version caches are refreshed first because the type-2 rules compare them
        // and the codec takes the hardware version.
        if (printerType != 99 && printerType != 199) {
            if (printer != null && this.isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;

                this.getSoftwareVersion();
                this.getHardwareVersion();
                int val = 0;
                if (printerType == 2) {
                    // For type 2, mode 5 needs firmware 2.0 or newer and hardware 1.1 or newer,
                    // otherwise -2; firmware "2.1" with hardware "1.0" returns -2.
                    if (mode == 5) {
                        if (Double.parseDouble(firmwareVersion) >= 2.0) {
                            if (Double.parseDouble(hardwareVersion) >= 1.0 && Double.parseDouble(hardwareVersion) >= 1.1) {
                                val = printer.getCommandCodec().checkLabel(mode, hardwareVersion, connection.getOutputStream(), connection.getInputStream(), statusListener);
                                AppState.getInstance().heartbeatEnabled = true;
                                return val;
                            } else {
                                if (Double.parseDouble(hardwareVersion) >= 2.0 && Double.parseDouble(hardwareVersion) >= 2.1) {
                                    val = printer.getCommandCodec().checkLabel(mode, hardwareVersion, connection.getOutputStream(), connection.getInputStream(), statusListener);
                                    AppState.getInstance().heartbeatEnabled = true;
                                    return val;
                                }
                            }
                        }
                        AppState.getInstance().heartbeatEnabled = true;
                        return -2;
                    }

                    // Mode 1 on type 2 returns 0 without asking when the firmware string starts
                    // with "1" and asks the printer when it parses to 2.0 or more. Otherwise it
                    // falls through to the general check below.
                    if (mode == 1) {
                        if (firmwareVersion.startsWith("1")) {
                            AppState.getInstance().heartbeatEnabled = true;
                            return 0;
                        }

                        if (Double.parseDouble(firmwareVersion) >= 2.0) {
                            val = printer.getCommandCodec().checkLabel(mode, hardwareVersion, connection.getOutputStream(), connection.getInputStream(), statusListener);
                            AppState.getInstance().heartbeatEnabled = true;
                            return val;
                        }
                    }
                }

                // Every other type and mode uses the general label check, with the cached hardware
                // version.
                val = printer.getCommandCodec().checkLabel(mode, hardwareVersion, connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return val;
            } else {
                AppState.getInstance().heartbeatEnabled = true;
                return -1;
            }
        } else {
            return -2;
        }
    }

    /**
     * 断开连接
     */
    public final void closeSession() {
        // connection must be non-null here. If it is already closed, only connected is cleared; an
        // open connection is closed, the version caches and context reset and the listener told.
        if (!connection.isConnected()) {
            connected = false;
        } else {
            connection.close();
            firmwareVersion = "-1";
            hardwareVersion = "-1";

            connected = false;
            context = null;
            statusListener.onDisconnected();
        }
    }

    /**
     * 获取标签长度
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getLabelLength(int mode) {
        if ((printerType == 99) || (printerType == 199)) {
            return -2;
        } else {
            if (printer == null || !this.isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = true;
                return -1;
            } else {
                AppState.getInstance().heartbeatEnabled = false;
                // The hardware version is refreshed first since the codec's length query takes it
                // as an argument.
                this.getHardwareVersion();
                int length = printer.getCommandCodec().queryLabelLength(mode, hardwareVersion, connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return length;
            }
        }
    }

    /**
     * 结束打印任务
     *
     * @return 任务结束标志，B1和B3始终为true
     */
    public boolean endJob() {
        Log2.debug("JCPrinter", "SDK-功能测试-调用endJob方法");
        boolean btType = false;
        // Needs a protocol object, a ready connection and a jobCallback left by printPage; the
        // heartbeat stays paused if decodeStream returns false. Without those, types 99 and 199
        // report true and every other type false.
        if (printer != null && this.isPrinterReady() && jobCallback != null) {
            Log2.debug("JCPrinter", "SDK-调用endJob方法指令发送前：心跳状态：" + AppState.getInstance().heartbeatEnabled);
            AppState.getInstance().heartbeatEnabled = false;
            boolean retValue = printer.getFrameCodec().decodeStream(connection.getOutputStream(), connection.getInputStream(), jobCallback);
            Log2.debug("JCPrinter", "SDK-调用endJob方法指令发送完成：心跳状态：" + AppState.getInstance().heartbeatEnabled);
            if (retValue) {
                AppState.getInstance().heartbeatEnabled = true;
            }
            btType = retValue;
        } else {
            btType = ((printerType == 99) || (printerType == 199));
        }
        return btType;
    }

    /**
     * 获取电量
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getPowerLevel() {
        if (printerType != 99 && printerType != 199) {
            if (printer != null && isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                // The battery level comes from the data codec; the not-connected path returns -1
                // without changing the heartbeat flag.
                int result = printer.getDataCodec().readBatteryLevel(connection.getOutputStream(), connection.getInputStream(), statusListener);
                AppState.getInstance().heartbeatEnabled = true;
                return result;
            }
            return -1;
        }
        return -2;
    }

    /**
     * 设置自动关机时间
     *
     * @return -2：当前机型不支持或未连接
     */
    public int setShutdownTime(int time) {
        // One combined condition makes an unsupported type and a missing connection both return
        // -2, whereas the other setters tell -1 and -2 apart.
        if (printerType != 99 && printerType != 199 && printer != null && isPrinterReady()) {
            AppState.getInstance().heartbeatEnabled = false;
            int result = printer.getCommandCodec().setShutdownTime(time, connection.getOutputStream(), connection.getInputStream(), statusListener);
            AppState.getInstance().heartbeatEnabled = true;
            return result;
        }
        return -2;
    }

    /**
     * 获取标签宽度
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int getLabelWidth() throws IOException {
        int i1 = -1;
        // Starts at -1 for a stream type without a ready connection; types 99 and 199 give -2,
        // otherwise the data codec's reply is returned.
        if ((printerType != 99) && (printerType != 199)) {
            if (printer != null && this.isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                i1 = printer.getDataCodec().readErrorCode(connection.getOutputStream(), connection.getInputStream(), statusListener);

                AppState.getInstance().heartbeatEnabled = true;
            }
        } else {
            i1 = -2;
        }
        return i1;
    }

    /**
     * 设置打印速度
     *
     * @return -1：未连接 -2：当前机型不支持
     */
    public int setPrintSpeed(int speed) throws IOException, InterruptedException {
        // Types 99 and 199 give -2, a stream type without a ready connection gives -1, and
        // otherwise the command codec's result is returned.
        int i = 0;
        if (printerType == 99) {
            i = -2;
        } else {
            if (printerType == 199) {
                i = -2;
            } else {
                if (printer == null || !this.isPrinterReady()) {
                    i = -1;
                } else {
                    AppState.getInstance().heartbeatEnabled = false;
                    i = printer.getCommandCodec().setSpeed(speed, connection.getOutputStream(), connection.getInputStream(), statusListener);
                    AppState.getInstance().heartbeatEnabled = true;
                }
                return i;
            }
        }
        return i;
    }

    /**
     * 查询剩余数量
     *
     * @return -1：未连接或固件不支持 -2：当前机型不支持
     */
    public int getRemainingCount() throws IOException {
        int result = -1;
        if ((printerType == 99) || (printerType == 199)) {
            result = -2;
        } else {
            if (printer != null && this.isPrinterReady()) {
                AppState.getInstance().heartbeatEnabled = false;
                // For type 2, firmware starting with "1" returns 1 without asking, and firmware
                // below 2.0 otherwise keeps -1, as with "-1" while the version is unknown. Version
                // 2.0 and above, and every other stream type, read the count from the printer.
                if (printerType == 2) {
                    this.getSoftwareVersion();
                    if (firmwareVersion.startsWith("1")) {
                        AppState.getInstance().heartbeatEnabled = true;
                        return 1;
                    }

                    if (Double.parseDouble(firmwareVersion) >= 2.0) {
                        result = printer.getDataCodec().readPrintCount(connection.getOutputStream(), connection.getInputStream(), statusListener);
                        AppState.getInstance().heartbeatEnabled = true;
                    } else {
                        AppState.getInstance().heartbeatEnabled = true;
                    }
                } else {
                    result = printer.getDataCodec().readPrintCount(connection.getOutputStream(), connection.getInputStream(), statusListener);
                    AppState.getInstance().heartbeatEnabled = true;
                }
            } else {
                AppState.getInstance().heartbeatEnabled = true;
                result = -1;
            }
        }
        return result;
    }

    /**
     * 非0/90/180/270的方向按0处理
     */
    public final int normalizeRotation(int angle) {
        // For example 45 or -90 becomes 0, while 90 stays 90.
        return angle != 0 && angle != 90 && angle != 180 && angle != 270 ? 0 : angle;
    }

    /**
     * B3打印机打印线程
     */
    public class PrintThread extends Thread {
        /**
         * Copies, gap mode, density and callback are fixed when the thread is built by one
         * printPage call; the page geometry, bitmap, counters and cancel flag are read from the
         * enclosing JcPrinter while the thread runs.
         */
        public int copies;
        public int mode;
        public int density;
        public PrintCallback callback;

        public PrintThread(final int copies, final int mode, final int density, final PrintCallback callback) {
            this.copies = copies;
            this.mode = mode;
            this.density = density;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();

            int backupCopies = this.copies;
            int backupMode = this.mode;
            int backupDensity = this.density;
            PrintCallback backupCallback = this.callback;

            // A cancel raised before the thread ran ends it with jobFinished set and no callback.
            // A missing bitmap reports error 5 every time, with no warnEnabled gate as on the
            // type-99 path.
            if (cancelRequested) {
                jobFinished = true;
                return;
            }

            if (pageBitmap == null) {
                backupCallback.onError(5);
                return;
            }

            // Density goes through setPrintDensity, which for type 199 clamps it to 1..5 on
            // labelPrinter.
            setPrintDensity(backupDensity);
            int type;
            // The gap mode maps 1 to 1, 2 to 5, 3 to 0 and 4 to 4 for labelPrinter.printBitmap;
            // any other value reports error 21 before any copy.
            switch (backupMode) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 5;
                    break;
                case 3:
                    type = 0;
                    break;
                case 4:
                    type = 4;
                    break;
                default:
                    backupCallback.onError(21);
                    return;
            }

            for (int i = 0; i < backupCopies; i++) {
                // Progress numbers run across every printPage since startPage because printedCount
                // already includes this call's copies. After startPage, a first call with 3 copies
                // reports 1, 2, 3 and a second call with 2 copies reports 4, 5.
                backupCallback.onProgress(printedCount - backupCopies + i + 1);

                Bitmap printBitmap;
                // The bitmap is rotated again for each copy, with the same argument orders as the
                // type-99 path.
                switch (rotation) {
                    case 90:
                        printBitmap = BitmapRotator.rotate(pageBitmap, offsetY, width, height, offsetX, getDotsPerMm());
                        break;
                    case 180:
                        printBitmap = BitmapRotator.rotate(pageBitmap, offsetX, offsetY, width, height, getDotsPerMm());
                        break;
                    case 270:
                        printBitmap = BitmapRotator.rotate(pageBitmap, height, offsetX, offsetY, width, getDotsPerMm());
                        break;
                    default:
                        printBitmap = BitmapRotator.rotate(pageBitmap, width, height, offsetX, offsetY, getDotsPerMm());
                        break;
                }
                // A failed send reports error 19 and stops the remaining copies without calling
                // onPageComplete.
                if (!labelPrinter.printBitmap(printBitmap, 0, 0, originX, originY, 0, type)) {
                    backupCallback.onError(19);
                    return;
                }
                // jobFinished is true after the last copy so cancelJob can stop waiting; a cancel
                // raised while a copy was sending ends the loop after that copy.
                jobFinished = (i == backupCopies - 1);
                if (cancelRequested) {
                    jobFinished = true;
                    return;
                }
                try {
                    // The pause between copies is 4 ms per dot of originY, so originY 16 gives 64
                    // ms and originY 0 gives no pause.
                    Thread.sleep(originY * 4);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // onPageComplete fires only when every copy went out and no cancel is pending.
            if (cancelRequested) {
                jobFinished = true;
                return;
            } else {
                backupCallback.onPageComplete();
            }
        }
    }
}
