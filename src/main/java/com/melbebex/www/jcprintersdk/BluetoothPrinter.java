/*
 * Drives Bluetooth label printers in two ways. The outer class keeps one RFCOMM connection in
 * static fields. Its connect opens a Serial Port Profile socket. Its printBitmap draws a bitmap
 * onto a canvas, packs it into one-bit rows, gzips and patches the result, and writes it out. The
 * nested DzBluetoothPrinter is a singleton whose public calls only post messages. handleMessage
 * feeds those messages to a main state machine that connects, queries parameters and runs print,
 * raw data and setting tasks, while a bond state machine enables the adapter, bonds and discovers
 * devices. Printer replies reach onPacketReceived, which fills paramsPending for commitParams to
 * publish.
 */
package com.melbebex.www.jcprintersdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dothantech.common.AppContext;
import com.dothantech.common.ByteArrayUtil;
import com.dothantech.view.BaseActivity;
import app.printer.device.LayoutUtils;
import app.printer.bluetooth.BitmapPackage;
import app.printer.bluetooth.PrinterCallbacks;
import core.print.job.PrintJob;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

/**
 * All connection and canvas state is static, so every instance shares one socket. connect has to
 * succeed before writeBytes, printBitmap or disconnect use socket and outputStream.
 */
public class BluetoothPrinter implements PrinterDriver {
    static {
        // Constructs an SdkInitializer once, when the class is loaded; the object is not kept.
        new SdkInitializer();
    }

    /**
     * Opened by connect and shared by all instances; disconnect closes it.
     */
    public static BluetoothSocket socket;
    /**
     * Output side of socket. connect sets it only after the socket has connected, and writeBytes
     * writes through it.
     */
    public static OutputStream outputStream;


    /**
     * Filled in by connect from the default adapter and the MAC it was given.
     */
    public static BluetoothAdapter bluetoothAdapter;
    public static BluetoothDevice bluetoothDevice;
    /**
     * Tracks only the outcome of connect and disconnect; getStatus reports it without looking at
     * the socket.
     */
    public static boolean connected = false;

    /**
     * The standard Serial Port Profile service UUID, used by connect to open the RFCOMM socket.
     */
    public UUID serviceUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Size of the canvas that createCanvas made. printBitmap trims bitmapWidth to maxWidth and
     * sets both back to 0 after each print.
     */
    public static int bitmapHeight = 0;
    public static int bitmapWidth = 0;
    /**
     * Widest row that printBitmap packs, in pixels. 576 pixels give 72 bytes per row.
     */
    public static int maxWidth = 576;


    /**
     * The canvas state lives only for one printBitmap call: createCanvas makes it, and printBitmap
     * recycles and clears it at the end.
     */
    public static Bitmap mBmp = null;
    public static Canvas canvas = null;
    public static Paint paint = null;


    /**
     * Keeps nothing from the context; all driver state is in the static fields.
     */
    public BluetoothPrinter(Context context){
        new ArrayList<>();
    }

    /**
     * Replaces the canvas with a white RGB_565 bitmap of w by h pixels. Width is capped at 600 and
     * both sizes are truncated to whole pixels, so w 700.5 and h 300.9 give 600 by 300.
     * Bitmap.createBitmap throws for a width or height of 0 or less, so callers need positive
     * sizes. The paint is reset to black, 36 pixel, left-aligned text with a 1 pixel stroke.
     */
    public static boolean createCanvas(double w, double h) {
        int width = (int) (w > 600 ? 600 : w);
        int height = (int) h;
        bitmapHeight = height;
        bitmapWidth = width;
        mBmp = Bitmap.createBitmap(width, height,Bitmap.Config.RGB_565);

        canvas = new Canvas(mBmp);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStrokeWidth(1);
        canvas.drawColor(Color.WHITE);
        return true;
    }

    /**
     * Writes the first l bytes of b to the shared outputStream and turns an IOException into
     * false. outputStream is set only by a successful connect, so this needs connect first.
     */
    public static boolean writeBytes(byte[] b, int l){
        try {
            outputStream.write(b,0,l);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Clears the flag before closing, so getStatus reports no connection even when close fails. An
     * IOException from close is ignored. socket must already have been set by connect.
     */
    @Override
    public void disconnect(){
        connected = false;
        try {
            socket.close();
        } catch (IOException e) {
            return;
        }
    }

    @Override
    public void feed(int line){
        if (line == 1){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 2){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if(line == 3){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 4){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if(line == 5){
            byte[] data = {};
            writeBytes(data, data.length);
        }else if (line == 0){
            byte[] data = {};
            writeBytes(data, data.length);
        }

    }

    /**
     * Prints one bitmap in a single pass. It scales the bitmap to showWidth by showHeight, rotates
     * it, and draws it at (x, y) on a fresh canvas. It then packs the canvas into one raster
     * command per row, gzips the raster, stamps length and checksum into the gzip bytes and writes
     * them. Returns whether that write succeeded. The canvas is released afterwards either way, so
     * every call starts from nothing.
     */
    public boolean printBitmap(Bitmap _bitmap, int x, int y, int showWidth, int showHeight, int rotationDegree, int printMode) {
        //合成图片
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(_bitmap, showWidth, showHeight, true);
        // The rotation is applied to the scaled copy. At 90 and 270 degrees its width and height
        // swap, so 200 by 100 becomes 100 wide and 200 high.
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegree);
        Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap,0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);

        // The canvas is sized to hold the offset plus the rotated image. With showWidth 200,
        // showHeight 100, x 10, y 20 and 90 degrees, createCanvas gets 120 by 210. At 0 degrees it
        // gets 210 by 120.
        if (rotationDegree == 90){
            createCanvas(showHeight + y,showWidth + x);
        }
        if (rotationDegree == 180){
            createCanvas(showWidth + x,showHeight + y);
        }
        if (rotationDegree == 270){
            createCanvas(showHeight + y,showWidth + x);
        }
        if (rotationDegree == 0){
            createCanvas(showWidth + x,showHeight + y);
        }
        // Drawing at (x, y) leaves the area left of and above the image white, because
        // createCanvas filled the canvas with white.
        canvas.drawBitmap(rotatedBitmap,x,y,paint);

        // Columns past 576 are not printed: getPixels below reads only the leftmost bitmapWidth
        // columns of each canvas row.
        if (bitmapWidth > maxWidth){
            bitmapWidth = maxWidth;
        }
        // Bytes per row, rounded up. 576 pixels give 72 bytes. 500 pixels give 63, and the last of
        // those bytes is only partly used.
        int rowByteCount = (bitmapWidth + 7) / 8;
        // Each row takes its data bytes plus four header bytes, so 210 rows of 72 bytes need 210
        // times 76, which is 15960 bytes.
        int bitmapBytesSize = bitmapHeight * (rowByteCount + 4);

        byte[] bitmapBytes = new byte[bitmapBytesSize];
        int[] pixels = new int[bitmapWidth * bitmapHeight];

        // The stride equals bitmapWidth, so pixels holds the rows back to back with no padding,
        // and pixel (c, r) sits at c + r * bitmapWidth.
        mBmp.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        // The leftmost pixel of each byte maps to bit 0x80, the next to 0x40, and so on down.
        int bitValue = 0x80;
        int tempIndex = 0;
        int dataLen = 0;
        int index = 0;
        int rowIndex = 0;

        // Each pass writes one row: the bytes 0x1f 0x10, then the row length low byte first, then
        // rowByteCount data bytes.
        while (true) {
            index = 0;

            if (rowIndex >= bitmapHeight) {
                break;
            }
            bitmapBytes[tempIndex++] = 0x1f;
            bitmapBytes[tempIndex++] = 0x10;

            // dataLen keeps the position of the length field so it can be written again once the
            // row is filled.
            dataLen = tempIndex;

            bitmapBytes[tempIndex++] = (byte) (rowByteCount % 256);
            bitmapBytes[tempIndex++] = (byte) (rowByteCount / 256);

            // The row starts cleared because the pixel loop below only sets bits for dark pixels.
            for (int i = 0; i < rowByteCount; i++) {
                bitmapBytes[tempIndex++] = 0;
            }

            for (int columnIndex = 0; columnIndex < bitmapWidth; columnIndex++) {
                int pix = pixels[columnIndex + rowIndex * bitmapWidth];
                // A pixel prints black when the average of its red, green and blue is below 128.
                // 0x404040 averages 64 and prints; 0x808080 averages 128 and stays white. Alpha is
                // not looked at.
                if (((((pix >> 16) & 0xff) + ((pix >> 8) & 0xff) + ((pix >> 0) & 0xff)) / 3) < 128) {
                    // tempIndex already points past the zeroed row, so tempIndex - rowByteCount is
                    // the row's first byte. Column 10 sets bit 0x80 >> 2, which is 0x20, in byte 1
                    // of the row.
                    bitmapBytes[index / 8 + tempIndex - rowByteCount] |= bitValue >> (index % 8);
                }
                index = index + 1;
            }

            for (index = rowByteCount - 1; index >= 0; index--) {
                if (bitmapBytes[tempIndex - rowByteCount + index] != ((byte) 0)) {
                    break;
                }
            }

            bitmapBytes[dataLen++] = (byte) (rowByteCount % 256);
            bitmapBytes[dataLen++] = (byte) (rowByteCount / 256);
            rowIndex++;

        }

        // The whole raster, headers included, is gzipped in one piece. If writing fails, the
        // exception is only printed and whatever bos holds is sent.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(new BufferedOutputStream(bos));
            gzip.write(bitmapBytes);
            gzip.close();
        }catch (IOException e) {
            e.printStackTrace();
        }
        byte[] gzipBitmapBytes = bos.toByteArray();
        long srcLen = gzipBitmapBytes.length;
        CRC32 crc            = new CRC32();
        // A gzip stream has a ten-byte header, and its last eight bytes hold the CRC32 and the
        // uncompressed size. This CRC covers everything from byte 8 up to the last four bytes. For
        // a 1000-byte stream that is bytes 8 to 995, 988 bytes in all, which includes the stream's
        // own CRC field.
        crc.update(gzipBitmapBytes, 8, (int) (srcLen - 8 - 4));
        long oCRC = crc.getValue();
        // Bytes 4 to 7, the gzip modification time, are overwritten with the total compressed
        // length, low byte first: 1000 bytes give E8 03 00 00.
        gzipBitmapBytes[4] = (byte) ((srcLen >> 0) & 0xff);
        gzipBitmapBytes[5] = (byte) ((srcLen >> 8) & 0xff);
        gzipBitmapBytes[6] = (byte) ((srcLen >> 16) & 0xff);
        gzipBitmapBytes[7] = (byte) ((srcLen >> 24) & 0xff);
        // The last four bytes, the gzip size field, are replaced by the checksum computed above,
        // low byte first. Neither patched field lies inside the range that checksum covers.
        gzipBitmapBytes[gzipBitmapBytes.length - 4] = (byte) ((oCRC >> 0) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 3] = (byte) ((oCRC >> 8) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 2] = (byte) ((oCRC >> 16) & 0xff);
        gzipBitmapBytes[gzipBitmapBytes.length - 1] = (byte) ((oCRC >> 24) & 0xff);
        // Only this write decides the return value; the printMode writes that follow are not
        // checked.
        boolean sent = writeBytes(gzipBitmapBytes,gzipBitmapBytes.length);

        if (printMode == 1){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 2){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 3){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 4){
            byte[] data = {};
            writeBytes(data, data.length);
        }
        if (printMode == 5){
            byte[] data = {};
            writeBytes(data, data.length);
        }

        // recycle frees the pixel memory at once. The static fields are reset so a later call
        // cannot draw on the released bitmap.
        mBmp.recycle();

        mBmp = null;
        canvas = null;
        paint = null;
        bitmapHeight = 0;
        bitmapWidth = 0;

        return sent;
    }




    /**
     * Opens an RFCOMM socket to the printer with the given MAC and stores the socket and its
     * output stream in the static fields. Returns false, with connected cleared, in these cases:
     * an empty MAC, no Bluetooth adapter, a disabled adapter, or any IOException while creating
     * the socket, connecting or opening its streams. The adapter is not switched on here. A MAC in
     * the wrong format makes getRemoteDevice throw IllegalArgumentException instead of returning
     * false.
     */
    @Override
    public boolean connect(String mac) {
        if ("".equals(mac)){
            connected = false;
            return connected;
        }else {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter == null){
                connected = false;
                return connected;
            }
            bluetoothDevice =  bluetoothAdapter.getRemoteDevice(mac);
            if (bluetoothDevice == null) {
                connected = false;
                return connected;
            }
            bluetoothAdapter = this.bluetoothAdapter;
            bluetoothDevice = bluetoothDevice;
            boolean flag = false;
            if (bluetoothAdapter.isEnabled()) {
                // Discovery is cancelled before connecting, because a running scan competes with
                // the connection attempt.
                this.bluetoothAdapter.cancelDiscovery();
                flag = true;
                try {
                    // The socket is created for the serial port UUID. An IOException here skips
                    // every later step.
                    socket = bluetoothDevice.createRfcommSocketToServiceRecord(serviceUuid);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    flag = false;
                }
                if (flag) {
                    try {
                        // socket.connect blocks until the link is up or has failed. On failure the
                        // socket is closed and flag stays false.
                        socket.connect();
                    } catch (IOException e) {
                        flag = false;
                        try {
                            socket.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                // Each later step runs only while flag is still true, and every failure closes the
                // socket. A false result therefore leaves no socket from this call open.
                if (flag) {
                    try {
                        outputStream = socket.getOutputStream();
                    } catch (IOException ex1) {
                        flag = false;
                        try {
                            socket.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                if (flag) {
                    try {
                        socket.getInputStream();
                    } catch (IOException ex1) {
                        flag = false;
                        try {
                            socket.close();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                        }
                    }
                }
                if (flag) {
                    try {
                        // After a successful open there is a 100 ms pause before true is returned.
                        // An interrupt only cuts the pause short.
                        Thread.sleep(100L);
                    } catch (InterruptedException exceptionInterrupted) {
                    }
                }
            } else {
                flag = false;
            }
            if (!flag) {
                connected = false;
                return connected;
            }
            connected = true;
            return connected;
        }

    }

    /* 打印浓度，B3 取 1..5 */
    public static int density = 3;

    /**
     * Stores the value as given, without checking it against the 1 to 5 range.
     */
    @Override
    public void setDensity(int value) {
        density = value;
    }

    /**
     * Returns 1 when connected is false and 3 otherwise. It reads only the flag, not the socket.
     */
    @Override
    public int getStatus() {//状态：1无连接，3空闲（待打印）
        if(!connected){
            return 1;
        }else {
            return 3;
        }
    }

    /**
     * Bluetooth (SPP and BLE) printer driver. Work is done by two state machines: the main one
     * handles connecting, printing and parameter updates, the bond one handles adapter enabling,
     * bonding and device discovery.
     */
    public static class DzBluetoothPrinter extends BasePrinter implements PrinterApi, PrinterApi.PrinterEventListener {
        /**
         * The singleton. getInstance creates it and quit clears it, both while holding the class
         * lock.
         */
        public static DzBluetoothPrinter instance;
        public static final Logger log = Logger.get("Bluetooth.Printer");
        /**
         * Both flags are read once when the class loads, with defaults false and true. legacyMode
         * makes the handshake for non-16 protocols send command -128 with its own start chars.
         * useHandler decides whether handler exists and whether the ready state moves to 537001984
         * while the app is not visible.
         */
        public static boolean legacyMode = PrinterBase.hasFlag(2132082709, false);
        public static boolean useHandler = PrinterBase.hasFlag(2132082706, true);
        /** Address prefix used by the BLE side of dual mode printers. */
        public static String blePrefix;
        public static boolean busy;
        /** Set once discovery has found a BLE printer. */
        public static boolean bleFound;
        /**
         * Cleared the first time init runs with a BaseActivity, so the storage and location
         * permissions are requested at most once per process.
         */
        public static boolean permissionCheckPending;
        /** Delays in seconds between automatic reconnect attempts. */
        public static long[] retryDelays;
        /**
         * Registered in onStart for adapter state, bond state and pairing broadcasts, and removed
         * in onStop.
         */
        public BroadcastReceiver stateReceiver;
        /**
         * Registered only while classic discovery runs; stopDiscovery(false) removes it again.
         */
        public BroadcastReceiver discoveryReceiver;
        /**
         * Callback of the task in progress. notifyCallback drops it after any event other than
         * Start or Info.
         */
        public PrinterCallbacks.StatusCallback currentCallback;
        public BluetoothAdapter.LeScanCallback leScanCallback;
        /**
         * handleMessage sets it from each 536870912 message just before dispatching that message.
         * The handshake state and the raw data reply state read its command.
         */
        public Packet lastPacket;
        /**
         * The address most recently passed to connectInternal. printBitmap and printJob refuse to
         * queue work while it is null, and reconnect uses it as its target.
         */
        public PrinterCallbacks.PrinterAddress pendingDevice;
        /**
         * The bond machine's current target. It is set when the idle bond state takes a 65536
         * message and cleared whenever that state is entered again.
         */
        public AddressTarget target;
        /** Messages postponed until the main state machine can handle them. */
        public ArrayList<Message> pendingMessages;
        /**
         * Thread running SocketConnectTask while state 268566528 waits for the socket; it is
         * cleared when that state is left.
         */
        public Thread ioThread;
        public BluetoothSocket socket;
        public InputStream inputStream;
        public OutputStream outputStream;
        /**
         * Reader for the current SPP input stream. isCurrentChannel compares against it, so
         * packets from a reader that closeConnection or a reconnect replaced are dropped.
         */
        public PacketReader channel;
        /**
         * Non-null only while a BLE connection is in use. writePackage then sends through it
         * instead of outputStream, and the data states stop scheduling the next chunk themselves
         * and wait for event 10485760 instead.
         */
        public BluetoothBleTransport transport;
        /**
         * Payload of the running print task, a Bitmap or PrintCommands object, which is passed
         * back with every print event.
         */
        public Object printObject;
        public Bundle paramBundle;
        /**
         * Encoded print or raw data. currentChunk is the next chunk to write, and a print restarts
         * from printData.head for each extra copy.
         */
        public CommandBuffer.ChunkedBuffer printData;
        public CommandBuffer.Chunk currentChunk;
        /**
         * copies is at least 1. currentCopy is negated while a copy is waiting for its first
         * chunk: -2 means copy 2 is due, and it turns into 2 once that chunk is written.
         */
        public int copies;
        public int currentCopy;
        public Context context;
        public PrinterCallbacks.PrinterListener listener;
        public StateMachine mainFsm;
        public StateMachine bondFsm;
        /**
         * Discovery options. When (bondFlags & 3) equals 1, discovery starts with a classic scan;
         * otherwise it starts with a BLE scan.
         */
        public int bondFlags;
        /**
         * Callback for the discovery request; it is moved into currentCallback when the discovery
         * state is entered.
         */
        public PrinterCallbacks.StatusCallback bondCallback;
        /**
         * Created only when useHandler is set. The connected state registers it in
         * AppContext.stateHandlers, and the idle state and onStop remove it.
         */
        @SuppressLint("HandlerLeak")
        public Handler handler = !useHandler ? null : new PrinterHandler(this);
        /** Free space in the printer's receive buffer, in bytes. */
        public int peerBitmap = 0;
        /** Last status byte reported by the printer. */
        public byte lastError = 0;
        /**
         * Index of the next retryDelays entry in state 33554432. It also counts the one quick 500
         * ms retry for postponed tasks. Reset to 0 once connected and on entering the idle state.
         */
        public int retryCount = 0;
        /** Which reply of the 121 info command is expected next. */
        public byte authType = 0;
        /**
         * Held while a task runs. releaseWakeLock(false) lets it go 15 seconds later through
         * wakeLockRelease, and an acquireWakeLock in between cancels that release.
         */
        public PowerManager.WakeLock wakeLock = null;
        public Runnable wakeLockRelease = null;
        /**
         * Message codes that cancel has asked to drop. handleMessage ORs the mask into the next
         * code 2 message and clears it there. Until then it cancels any other message whose code
         * shares a bit with the mask.
         */
        public int pendingMask = 0;
        /**
         * Guarded by lock and changed only through changeState and onStop. Every reported change
         * signals stateSignal, which waitForState sleeps on.
         */
        public PrinterCallbacks.ConnectionState state = PrinterCallbacks.ConnectionState.Disconnected;
        public CountingSemaphore stateSignal = new CountingSemaphore();
        /**
         * Transport that buildRequest chose for the current connection, SPP or BLE.
         */
        public PrinterCallbacks.TransportType transportType = PrinterCallbacks.TransportType.SPP;
        public PrinterCallbacks.PrinterAddress connectedDevice = null;
        /**
         * protocolType and protocolVersion come from parsing the device name in state 268500992
         * and from the 120 reply. protocolType 16 selects the short packet format, and 513 puts a
         * CommandParser in front of the packet reader.
         */
        public LayoutUtils.LayoutResult printerInfo = new LayoutUtils.LayoutResult();
        /**
         * paramsCurrent is what callers see. Replies write only paramsPending, a clone taken when
         * a query starts, and commitParams swaps it in once the query ends.
         */
        public PrinterApi.PrinterParam paramsCurrent = ParamsFactory.createConfig(null);
        public PrinterApi.PrinterParam paramsPending = ParamsFactory.createConfig(null);

        static {
            // The BLE prefix comes from a string resource and is normalised; a missing resource is
            // treated as empty.
            String prefix = ResourceUtils.getString(2132082707);
            blePrefix = StringUtil.normalize(prefix == null ? "" : prefix);
            busy = false;
            permissionCheckPending = true;
            retryDelays = new long[]{};
        }

        /**
         * Creates the singleton on first use under the class lock, and log.init runs only at that
         * point. The instance still needs init before it accepts work.
         */
        public static PrinterApi getInstance() {
            DzBluetoothPrinter printer;
            synchronized (DzBluetoothPrinter.class) {
                if (instance == null) {
                    instance = new DzBluetoothPrinter();
                    log.init();
                }
                printer = instance;
            }
            return printer;
        }

        /**
         * Turns an address into a connect request and picks the transport. Returns null for an
         * empty MAC, an unknown type, or BLE on a device without BLE support. A DUAL address
         * resolves in this order: SPP when it is already bonded (12 is BOND_BONDED); BLE when its
         * MAC already starts with blePrefix; BLE with the prefix put in when BLE is supported on
         * API level 21 or newer; SPP otherwise.
         */
        public static DeviceRequest buildRequest(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.StatusCallback callback) {
            if (address == null || TextUtils.isEmpty(address.macAddress)) {
                return null;
            }
            PrinterCallbacks.TransportType type = address.addressType;
            String mac = StringUtil.normalize(address.macAddress);
            switch (address.addressType) {
                case SPP:
                    break;
                case BLE:
                    if (!AppContext.isBleSupported()) {
                        return null;
                    }
                    break;
                case DUAL:
                    if (LayoutUtils.getBondState(mac) == 12) {
                        type = PrinterCallbacks.TransportType.SPP;
                        break;
                    }
                    if (mac.startsWith(blePrefix)) {
                        if (!AppContext.isBleSupported()) {
                            return null;
                        }
                        type = PrinterCallbacks.TransportType.BLE;
                        break;
                    }
                    if (AppContext.isBleSupported() && Build.VERSION.SDK_INT >= 21) {
                        type = PrinterCallbacks.TransportType.BLE;
                        // The prefix replaces as many leading characters of the MAC as it has,
                        // rather than being added in front, so the address keeps its length.
                        mac = blePrefix + mac.substring(blePrefix.length());
                        break;
                    }
                    type = PrinterCallbacks.TransportType.SPP;
                    break;
                default:
                    return null;
            }
            // The resolved address keeps the caller's addressType, while the request's transport
            // holds the type chosen above.
            PrinterCallbacks.PrinterAddress resolved = new PrinterCallbacks.PrinterAddress(address.shownName, mac, address.addressType);
            return new DeviceRequest(type, resolved, callback);
        }

        /** Fills in the device name known to the system when it is missing or when forced. */
        public static PrinterCallbacks.PrinterAddress resolveName(PrinterCallbacks.PrinterAddress address, boolean force) {
            if (address == null) {
                return null;
            }
            if (force || TextUtils.isEmpty(address.shownName)) {
                String name = LayoutUtils.getDeviceName(address.macAddress);
                if (!TextUtils.isEmpty(name)) {
                    return new PrinterCallbacks.PrinterAddress(name, address.macAddress, address.addressType);
                }
            }
            return address;
        }

        /**
         * Exposes the lock inherited from the base class to helper classes.
         */
        public static CountingSemaphore lockOf(DzBluetoothPrinter printer) {
            return printer.lock;
        }

        /**
         * Builds discovery info for a device that LayoutUtils accepts as a printer. Android device
         * type 2 (LE) maps to BLE, 3 (dual) to DUAL, and anything else to SPP. BLE devices are
         * dropped when BLE is unsupported, and a missing name is taken from the system.
         */
        public static PrinterApi.ConnectInfo toConnectInfo(BluetoothDevice device, Integer rssi) {
            if (!LayoutUtils.isPrinterDevice(device)) {
                return null;
            }
            PrinterCallbacks.TransportType type;
            if (device == null) {
                type = null;
            } else {
                int deviceType = device.getType();
                if (deviceType == 2) {
                    type = PrinterCallbacks.TransportType.BLE;
                } else if (deviceType == 3) {
                    type = PrinterCallbacks.TransportType.DUAL;
                } else {
                    type = PrinterCallbacks.TransportType.SPP;
                }
            }
            if (type == null) {
                return null;
            }
            if (type == PrinterCallbacks.TransportType.BLE && !AppContext.isBleSupported()) {
                return null;
            }
            PrinterCallbacks.PrinterAddress address = resolveName(new PrinterCallbacks.PrinterAddress(device.getName(), LayoutUtils.getAddress(device), type), false);
            if (address == null) {
                return null;
            }
            return new PrinterApi.ConnectInfo(address, type, rssi);
        }

        /**
         * Removes every postponed message whose code shares a bit with mask and reports each
         * through onCancelMessage with event. A mask of 65280, which is 0xff00, takes the task
         * messages 256, 512, 1024 and 2048. Walking backwards keeps the indexes still to be
         * visited valid after each removal.
         */
        public final void cancelMessages(int mask, PrinterCallbacks.TaskEvent event) {
            ArrayList<Message> messages = pendingMessages;
            if (messages == null) {
                return;
            }
            for (int index = messages.size() - 1; index >= 0; index--) {
                Message message = pendingMessages.get(index);
                if ((message.what & mask) != 0) {
                    pendingMessages.remove(index);
                    onCancelMessage(message, event);
                }
            }
            // The list is dropped when empty, so pendingMessages is either null or holds at least
            // one message.
            if (pendingMessages.size() <= 0) {
                pendingMessages = null;
            }
        }

        /**
         * Only protocol type 513 gets a CommandParser in front of the packet decoder. For other
         * types the decoder gets null and parses packets on its own.
         */
        public final PackageReader.ByteSource createPacketFilter() {
            if (printerInfo.protocolType != 513) {
                return null;
            }
            return new CommandParser(this);
        }

        /**
         * Passes bond broadcasts to the machines; 10, 11 and 12 are BOND_NONE, BOND_BONDING and
         * BOND_BONDED. Loss of a bond goes to both machines, while the other two go only to the
         * bond machine. Listeners hear of it only when a machine handled it. The value 10000 goes
         * to the bond machine as event 7340032, with no listener report.
         */
        public final void onBondStateChanged(BluetoothDevice device, int bondState) {
            if (bondState != 10000) {
                switch (bondState) {
                    case 10: {
                        boolean mainHandled = mainFsm.dispatch(6291456, 0, device) != 0;
                        boolean bondHandled = bondFsm.dispatch(6291456, 0, device) != 0;
                        if (mainHandled || bondHandled) {
                            onProgressInfo(PrinterCallbacks.BluetoothState.DeviceUnbonded, makeAddress(device.getName(), LayoutUtils.getAddress(device)));
                            return;
                        }
                        break;
                    }
                    case 11:
                        if (bondFsm.dispatch(4194304, 0, device) != 0) {
                            onProgressInfo(PrinterCallbacks.BluetoothState.DeviceBonding, makeAddress(device.getName(), LayoutUtils.getAddress(device)));
                            return;
                        }
                        break;
                    case 12:
                        if (bondFsm.dispatch(5242880, 0, device) != 0) {
                            onProgressInfo(PrinterCallbacks.BluetoothState.DeviceBonded, makeAddress(device.getName(), LayoutUtils.getAddress(device)));
                            return;
                        }
                        break;
                    default:
                        break;
                }
            } else {
                bondFsm.dispatch(7340032, 0, device);
            }
        }

        /**
         * True when the bond target is the device being connected. State 268500992 checks this on
         * exit, so it only stops a bond run for its own device.
         */
        public final boolean isBondingCurrent() {
            boolean equals;
            synchronized (lock) {
                PrinterCallbacks.PrinterAddress device = connectedDevice;
                if (device == null) {
                    return false;
                }
                AddressTarget bondTarget = target;
                if (bondTarget == null) {
                    return false;
                }
                equals = device.equals(bondTarget.address);
            }
            return equals;
        }

        /**
         * Reports a dropped message. Its own callback gets event first, then listeners get
         * whatever fits the code. Connect and reconnect (4, 16) report Disconnected; a print (256)
         * fails as Cancelled; a setting (1024) and raw data (2048) report event. A bond (65536)
         * reports bond progress, and discovery (131072, 262144) reports a discovery event.
         */
        public final void onCancelMessage(Message message, PrinterCallbacks.TaskEvent event) {
            if (log.debug()) {
                Object[] args = {message.toString()};
                if (log.debug()) {
                    String.format("DzPrinter.onCancelMessage(%s)", args);
                }
            }
            Object obj = message.obj;
            if (obj instanceof CallbackRequest) {
                CallbackRequest request = (CallbackRequest) obj;
                PrinterCallbacks.StatusCallback callback = request.callback;
                if (callback != null) {
                    callback.onStatus(event, request.payload);
                }
            }
            int what = message.what;
            if (what == 4 || what == 16) {
                if (message.obj instanceof DeviceRequest) {
                    onStateChange(resolveName((PrinterCallbacks.PrinterAddress) ((DeviceRequest) message.obj).payload, false), PrinterCallbacks.ConnectionState.Disconnected);
                }
            } else if (what == 256) {
                PrinterCallbacks.PrinterAddress device = connectedDevice;
                if (device != null && message.obj instanceof BitmapRequest) {
                    onPrintProgress(device, ((BitmapRequest) message.obj).payload, PrinterCallbacks.TransferState.Failed, PrinterCallbacks.PrinterStatus.Cancelled);
                }
            } else if (what == 1024) {
                PrinterCallbacks.PrinterAddress device = connectedDevice;
                if (device != null) {
                    onSetParamProgress(device, event);
                }
            } else if (what == 2048) {
                if (message.obj instanceof SendDataRequest) {
                    onSendDataProgress((CommandBuffer.ChunkedBuffer) ((SendDataRequest) message.obj).payload, event);
                }
            } else if (what == 65536) {
                if (message.obj instanceof AddressTarget) {
                    onBondProgress(((AddressTarget) message.obj).address, event);
                }
            } else if (what == 131072 || what == 262144) {
                onDeviceDiscovery(event, null);
            }
        }

        /** Whether a BLE printer reports that it needs no buffer flow control. */
        public final boolean hasUnlimitedBuffer() {
            PrinterCallbacks.PrinterAddress device = connectedDevice;
            // Feature bit 1 comes from the 120 info reply. When it is set on a BLE link, the
            // waiting states stop polling and assume 50000 bytes are free.
            return (device != null && PrinterCallbacks.TransportType.isBle(device.addressType)) && (paramsCurrent.featureFlags & 1) != 0;
        }

        /**
         * Start and Info keep the callback for later events. Any other event is final and clears
         * it, so later calls for the same task do nothing until a new callback is set.
         */
        public final void notifyCallback(PrinterCallbacks.TaskEvent event, Object obj) {
            PrinterCallbacks.StatusCallback callback = currentCallback;
            if (callback != null) {
                callback.onStatus(event, obj);
                switch (event) {
                    case Start:
                    case Info:
                        break;
                    default:
                        currentCallback = null;
                        break;
                }
            }
        }

        /**
         * Takes a wake lock for a task. If one is held already, a release scheduled by
         * releaseWakeLock(false) is cancelled, so the lock carries over to the next task. Errors
         * while creating it are only printed.
         */
        public final void acquireWakeLock() {
            synchronized (lock) {
                if (wakeLock == null) {
                    try {
                        wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(536870922, log.tag);
                        wakeLock.acquire();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    Runnable release = wakeLockRelease;
                    if (release != null) {
                        removeCallbacks(release);
                        wakeLockRelease = null;
                    }
                }
            }
        }

        /**
         * Reports the print as failed to the callback and the listeners, then picks the next state
         * from reason. 8 (the quit message) and 3145728 (adapter turning off) go to idle 16777216.
         * 9437184 (posted by closeConnection) goes to 33554432 to reconnect. Any other reason
         * returns to the ready state 536936448.
         */
        public final void onPrintFailed(PrinterCallbacks.PrinterStatus status, int reason) {
            notifyCallback(PrinterCallbacks.TaskEvent.Failed, printObject);
            onPrintProgress(connectedDevice, printObject, PrinterCallbacks.TransferState.Failed, status);
            if (reason == 8 || reason == 3145728) {
                mainFsm.transit(16777216);
            } else if (reason == 9437184) {
                mainFsm.transit(33554432);
            } else {
                mainFsm.transit(536936448);
            }
        }

        /**
         * Reconnects to pendingDevice without forcing and without a callback.
         */
        public boolean reconnect() {
            return reconnect(false, null);
        }

        /**
         * Stores the new state and passes it to onStateChange. Connected2 is stored as Connected,
         * but it is reported as given even when the state was already Connected. Other states are
         * reported only when they differ from the current one. A listener that is not a
         * PrinterEventListener is spared reports whose old and new states share a state code.
         */
        public final void changeState(PrinterCallbacks.ConnectionState newState) {
            PrinterCallbacks.PrinterAddress device;
            synchronized (lock) {
                PrinterCallbacks.ConnectionState oldState = state;
                if (newState == PrinterCallbacks.ConnectionState.Connected2) {
                    state = PrinterCallbacks.ConnectionState.Connected;
                    device = connectedDevice;
                } else if (oldState != newState) {
                    state = newState;
                    device = connectedDevice;
                } else {
                    device = null;
                }
                if (!(listener instanceof PrinterApi.PrinterEventListener) && oldState.getStateCode() == newState.getStateCode()) {
                    return;
                }
            }
            if (device != null) {
                onStateChange(device, newState);
            }
        }

        /**
         * Forwards bond progress to the listener only when it implements PrinterEventListener, so
         * plain PrinterListeners never see bond events.
         */
        public void onBondProgress(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.TaskEvent event) {
            if (log.info()) {
                switch (event) {
                    case Failed:
                    case Timeout: {
                        Object[] args = {address, event};
                        if (log.error()) {
                            String.format("onBondProgress(%s, %s)", args);
                        }
                        break;
                    }
                    default: {
                        Object[] args = {address, event};
                        if (log.info()) {
                            String.format("onBondProgress(%s, %s)", args);
                        }
                        break;
                    }
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null && current instanceof PrinterApi.PrinterEventListener) {
                ((PrinterApi.PrinterEventListener) current).onBondProgress(address, event);
            }
        }

        /**
         * Called by commitParams outside the lock. Like the other extended events, it reaches only
         * a PrinterEventListener.
         */
        public void onPrinterParamChanged(PrinterCallbacks.PrinterAddress address, PrinterApi.PrinterParam oldParam, PrinterApi.PrinterParam newParam) {
            if (log.info()) {
                Object[] args = {address, oldParam, newParam};
                if (log.info()) {
                    String.format("onPrinterParamChanged(%s, %s, %s)", args);
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null && current instanceof PrinterApi.PrinterEventListener) {
                ((PrinterApi.PrinterEventListener) current).onPrinterParamChanged(address, oldParam, newParam);
            }
        }

        /** Stores what a reply packet reports and passes the packet on to the main state machine. */
        public final void onPacketReceived(Packet packet) {
            // The reader walks packet.data from its start, and each case below reads its own
            // layout.
            Packet.Reader reader = packet.reader();
            byte cmd = packet.command;
            switch (cmd) {
                // A -128 reply carrying -127 sets the packet start chars back to their defaults.
                case -128:
                    if (reader.readByte() == -127) {
                        Packet.resetStartChars();
                        if (log.debug()) {
                            String text = "This printer supported command package start char is "
                                    + HexInt.formatHex(Packet.startChar & 0xff, true, ByteArrayUtil.HexStyle.WithOx);
                            log.debug();
                        }
                    }
                    break;
                // Replies 82, 87 and 89 are stored as raw bytes without decoding.
                case 82:
                    paramsPending.setExtraInfo(reader.readRemaining());
                    break;
                case 87:
                    paramsPending.setRuntimeInfo(reader.readRemaining());
                    break;
                case 89:
                    paramsPending.setPowerInfo(reader.readRemaining());
                    break;
                case 117:
                    paramsPending.manufacturer = reader.readString();
                    break;
                case -125:
                    paramsPending.batteryLevel = reader.readByte() & 0xff;
                    break;
                case -124:
                    // When the reply has no second int, the capabilities are derived from the
                    // attribute bits: attributeFlags 0x35 gives 0x35 & 0x30 | 1, which is 0x31.
                    paramsPending.attributeFlags = reader.readInt();
                    if (reader.remaining() >= 4) {
                        paramsPending.capabilityFlags = reader.readInt();
                    } else {
                        PrinterApi.PrinterParam param = paramsPending;
                        param.capabilityFlags = param.attributeFlags & 0x30 | 1;
                    }
                    break;
                case 124:
                    paramsPending.hardwareVersion = reader.readString();
                    break;
                // Reply 125 lists addresses as seven-byte records, a type byte then six MAC bytes;
                // 14 bytes give records at offsets 0 and 7. A reply of one byte or less changes
                // nothing. Otherwise the first record with a non-zero type and a MAC wins.
                case 125: {
                    byte[] data = packet.data;
                    if (data.length > 1) {
                        paramsPending.deviceAddrType = 0;
                        int count = data.length / 7;
                        for (int index = 0; index < count; index++) {
                            byte[] bytes = packet.data;
                            int offset = index * 7;
                            int addrType = bytes[offset] & 0xff;
                            int start = offset + 1;
                            String mac;
                            if (start >= 0 && start + 6 <= bytes.length) {
                                mac = StringUtil.formatMac(bytes[start], bytes[start + 1], bytes[start + 2], bytes[start + 3],
                                        bytes[start + 4], bytes[start + 5]);
                            } else {
                                mac = null;
                            }
                            if (addrType != 0 && !(TextUtils.isEmpty(mac) || mac.equalsIgnoreCase(""))) {
                                // The transport implied by the device name overrides the type the
                                // printer reported. A name read as BLE therefore stores the BLE
                                // type code even if the record said SPP.
                                LayoutUtils.BluetoothType btType = LayoutUtils.getBluetoothType(paramsPending.deviceName, true, null);
                                if (btType != LayoutUtils.BluetoothType.None) {
                                    PrinterCallbacks.TransportType current = PrinterSupport.PrinterUtils.toConnectionType(addrType);
                                    switch (btType) {
                                        case LSPP:
                                        case SPP: {
                                            PrinterCallbacks.TransportType expected = PrinterCallbacks.TransportType.SPP;
                                            if (current != expected) {
                                                addrType = PrinterSupport.PrinterUtils.getTypeCode(expected);
                                            }
                                            break;
                                        }
                                        case BLE: {
                                            PrinterCallbacks.TransportType expected = PrinterCallbacks.TransportType.BLE;
                                            if (current != expected) {
                                                addrType = PrinterSupport.PrinterUtils.getTypeCode(expected);
                                            }
                                            break;
                                        }
                                        case Dual: {
                                            PrinterCallbacks.TransportType expected = PrinterCallbacks.TransportType.DUAL;
                                            if (current != expected) {
                                                addrType = PrinterSupport.PrinterUtils.getTypeCode(expected);
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                }
                                PrinterApi.PrinterParam param = paramsPending;
                                param.deviceAddrType = addrType;
                                // On a dual-mode printer reached over BLE, the stored address
                                // takes the BLE prefix form, the same form buildRequest produces.
                                if (btType == LayoutUtils.BluetoothType.Dual && transport != null) {
                                    param.deviceAddress = blePrefix + mac.substring(blePrefix.length());
                                    // These breaks leave the record loop, not a switch, so later
                                    // records are not read.
                                    break;
                                }
                                param.deviceAddress = mac;
                                break;
                            }
                        }
                    }
                    break;
                }
                case 66:
                    paramsPending.gapType = reader.readByte() & 0xff;
                    break;
                case 67:
                    paramsPending.printDarkness = reader.readByte() & 0xff;
                    break;
                case 68:
                    paramsPending.printSpeed = reader.readByte() & 0xff;
                    break;
                case 69:
                    paramsPending.gapLength = reader.readWord();
                    break;
                case 71:
                    paramsPending.motorMode = reader.readByte() & 0xff;
                    break;
                case 72:
                    paramsPending.autoPowerOff = reader.readWord();
                    break;
                case 73:
                    paramsPending.language = reader.readByte() & 0xff;
                    break;
                case 112:
                    // Status byte for checkPrintError. Protocol 16 gets no 119 buffer reply,
                    // because queryStatus leaves that command out, so this reply completes the
                    // query with 268435456 instead.
                    lastError = reader.readByte();
                    if (printerInfo.protocolType == 16) {
                        sendMessage(268435456);
                    }
                    break;
                case 113:
                    paramsPending.printerDPI = reader.readShort();
                    printerInfo.dpi = paramsPending.printerDPI;
                    break;
                case 114:
                    paramsPending.printerWidth = reader.readShort();
                    break;
                case 119: {
                    // Free buffer space is reported in units of 500 bytes, so a word of 4 means
                    // 2000 bytes. This reply also completes a query and returns early, so it is
                    // not passed on as 536870912.
                    peerBitmap = (reader.readWord() & 0xffff) * 500;
                    if (log.warn() && (packet.dataLength() >= 2 && packet.data[1] != 0
                            || packet.dataLength() >= 3 && packet.data[2] != 0)) {
                        StringBuilder builder = new StringBuilder("CMD_BUFFER_SIZE with ERROR: ");
                        byte[] data = packet.data;
                        builder.append(data == null ? null
                                : ByteArrayUtil.toHexString(data, 0, data.length, ByteArrayUtil.HexStyle.WithOx))
                                .toString();
                        log.warn();
                    }
                    sendMessage(268435456);
                    return;
                }
                case 120:
                    // Replies longer than 10 bytes carry the full device info; shorter ones hold
                    // only the device type.
                    if (packet.dataLength() > 10) {
                        try {
                            paramsPending.deviceType = reader.readByte() & 0xff;
                            reader.readWord();
                            // Info version 2 and up carries a four-byte feature field and two
                            // extra bytes at the end; older versions carry a two-byte field.
                            int infoVersion = reader.readByte() & 0xff;
                            if (infoVersion >= 2) {
                                paramsPending.featureFlags = reader.readInt();
                            } else {
                                paramsPending.featureFlags = reader.readShort();
                            }
                            String charset;
                            // Feature bit 2 selects the charset used for the strings that follow.
                            if ((paramsPending.featureFlags & 2) != 0) {
                                charset = "";
                            } else {
                                charset = "UTF-8";
                            }
                            // In the protocol word, the top 16 bits are the version and bits 8 to
                            // 15 the type, sign-extended through byte. So 0x00020100 gives version
                            // 2 and type 1, while a type byte of 0x81 gives -127.
                            int protocol = reader.readInt();
                            LayoutUtils.LayoutResult info = printerInfo;
                            info.protocolVersion = (short) (protocol >>> 16);
                            info.protocolType = (short) (byte) (protocol >>> 8);
                            paramsPending.manufacturer = reader.readString(charset);
                            paramsPending.deviceName = reader.readString(charset);
                            paramsPending.deviceAddrType = reader.readByte();
                            PrinterApi.PrinterParam param = paramsPending;
                            byte[] mac;
                            // With fewer than six bytes left, the address is null and reading goes
                            // on with the next fields.
                            if (6 > reader.remaining()) {
                                mac = null;
                            } else {
                                mac = new byte[6];
                                for (int index = 0; index < 6; index++) {
                                    mac[index] = reader.packet.data[reader.position + index];
                                }
                                reader.position += 6;
                            }
                            param.deviceAddress = mac != null && mac.length >= 6
                                    ? StringUtil.formatMac(mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]) : null;
                            paramsPending.printerDPI = reader.readShort() & 0xffff;
                            LayoutUtils.LayoutResult resultInfo = printerInfo;
                            PrinterApi.PrinterParam resultParam = paramsPending;
                            resultInfo.dpi = resultParam.printerDPI;
                            resultParam.printerWidth = reader.readShort() & 0xffff;
                            // The software version is one byte written as two hex digits with a
                            // dot after the first, so 0x24 becomes 2.4.
                            String version = HexInt.toHexByte(reader.readByte(), true);
                            paramsPending.softwareVersion = version.substring(0, 1) + "." + version.substring(1);
                            paramsPending.hardwareVersion = reader.readString(charset);
                            paramsPending.hardwareFlags = reader.readByte() & 0xff;
                            if (infoVersion >= 2) {
                                paramsPending.peripheralFlags = reader.readByte() & 0xff;
                                paramsPending.chargeState = reader.readByte() & 0xff;
                            } else {
                                PrinterApi.PrinterParam cleared = paramsPending;
                                cleared.peripheralFlags = 0;
                                cleared.chargeState = 0;
                            }
                            PrinterApi.PrinterParam flags = paramsPending;
                            int features = flags.featureFlags;
                            // Capabilities always include 0x400, plus 256 when feature bit 1 is
                            // set. Feature bits 0xf0 are copied in and also set attribute bit
                            // 0x10. Features 0x31 give 0x500 here, then 0x530 below.
                            int capabilities = flags.capabilityFlags = ((features & 1) != 0 ? 256 : 0) | 0x400;
                            if ((features & 0xf0) != 0) {
                                flags.capabilityFlags = features & 0xf0 | capabilities;
                                flags.attributeFlags |= 0x10;
                            }
                            // Implausible resolution or width means the info reply cannot be trusted
                            if (flags.printerDPI < 96 || flags.printerWidth < 16) {
                                printerInfo.protocolVersion = 0;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // Any parse failure leaves protocolVersion at 0, which state 271581184
                            // treats as a failed connection.
                            printerInfo.protocolVersion = 0;
                        }
                        // The full info reply ends a query by posting 268435456, and after the
                        // break it is also posted as 536870912.
                        sendMessage(268435456);
                        break;
                    }
                    paramsPending.deviceType = reader.readByte() & 0xff;
                    break;
                case 121: {
                    // Reply 121 comes once per request, and its meaning depends on order.
                    // queryParams sets authType to 1 or 2, and each reply moves it on by one. With
                    // both query sets the three replies are name, serial number and manufacture
                    // date; with only the extended set just serial and date come.
                    byte stage = authType;
                    if (stage == 1) {
                        paramsPending.deviceName = reader.readString();
                        authType++;
                    } else if (stage == 2) {
                        paramsPending.serialNumber = reader.readString();
                        PrinterApi.PrinterParam param = paramsPending;
                        param.serialNumber = StringUtil.cleanup(param.serialNumber);
                        authType++;
                    } else if (stage == 3) {
                        paramsPending.manufactureDate = reader.readString();
                        PrinterApi.PrinterParam param = paramsPending;
                        param.manufactureDate = StringUtil.cleanup(param.manufactureDate);
                        authType++;
                    }
                    break;
                }
                case 122: {
                    String version = HexInt.toHexByte(reader.readByte(), true);
                    paramsPending.softwareVersion = version.substring(0, 1) + "." + version.substring(1);
                    break;
                }
                default:
                    break;
            }
            // Every reply except 119 reaches the current main state as message 536870912, after
            // the fields above have been stored.
            sendMessage(536870912, packet);
        }

        public void onSendDataProgress(CommandBuffer.ChunkedBuffer data, PrinterCallbacks.TaskEvent event) {
            if (log.info()) {
                switch (event) {
                    case Failed:
                    case Timeout: {
                        Object[] args = {data.getTotalSize(), event};
                        if (log.error()) {
                            String.format("onSendDataProgress(%d, %s)", args);
                        }
                        break;
                    }
                    default: {
                        Object[] args = {data.getTotalSize(), event};
                        if (log.info()) {
                            String.format("onSendDataProgress(%d, %s)", args);
                        }
                        break;
                    }
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null && current instanceof PrinterApi.PrinterEventListener) {
                ((PrinterApi.PrinterEventListener) current).onSendDataProgress(data, event);
            }
        }

        /**
         * Records the request under the lock: its callback, transport and target device, with
         * paramsCurrent reset for that device. It then enters state 268500992, which bonds or
         * enables the adapter before connecting. flags is 1 only for a forced reconnect from the
         * idle states. buildRequest resolves DUAL to SPP or BLE, so its requests always take the
         * transit.
         */
        public final void startConnect(DeviceRequest request, int flags) {
            PrinterCallbacks.TransportType type;
            synchronized (lock) {
                currentCallback = request.callback;
                type = transportType = request.transport;
                paramsCurrent = ParamsFactory.createConfig(connectedDevice = resolveName((PrinterCallbacks.PrinterAddress) request.payload, false));
            }
            switch (type) {
                case SPP:
                case BLE:
                    mainFsm.transit(268500992, flags);
                    break;
                default:
                    break;
            }
        }

        /**
         * With immediately the lock is released at once. Otherwise the release runs 15 seconds
         * later on the handler, reusing one PrinterRunnable, and an acquireWakeLock before then
         * keeps the lock. Does nothing when no lock is held.
         */
        public final void releaseWakeLock(boolean immediately) {
            synchronized (lock) {
                if (wakeLock != null) {
                    Runnable release = wakeLockRelease;
                    if (release != null) {
                        removeCallbacks(release);
                    }
                    if (immediately) {
                        wakeLock.release();
                        wakeLock = null;
                        wakeLockRelease = null;
                    } else {
                        if (wakeLockRelease == null) {
                            wakeLockRelease = new PrinterRunnable(this);
                        }
                        postDelayed(wakeLockRelease, 15000L);
                    }
                }
            }
        }

        /** Fails the print job when the status byte reports an error; returns whether it did. */
        public final boolean checkPrintError(byte status) {
            // status is a signed byte, so the -1 that queryStatus stores before a reply counts as
            // no error, like every value up to 11. 12 means the job was cancelled, 30 to 41 map to
            // specific faults, and other values above 11 map to Other. A found error fails the job
            // with reason 0, which returns to the ready state.
            if (status <= 11) {
                return false;
            }
            PrinterCallbacks.PrinterStatus error;
            if (status != 12) {
                switch (status) {
                    case 30:
                        error = PrinterCallbacks.PrinterStatus.VolTooLow;
                        break;
                    case 31:
                        error = PrinterCallbacks.PrinterStatus.VolTooHigh;
                        break;
                    case 32:
                        error = PrinterCallbacks.PrinterStatus.TphNotFound;
                        break;
                    case 33:
                        error = PrinterCallbacks.PrinterStatus.TphTooHot;
                        break;
                    case 34:
                        error = PrinterCallbacks.PrinterStatus.CoverOpened;
                        break;
                    case 35:
                        error = PrinterCallbacks.PrinterStatus.No_Paper;
                        break;
                    case 36:
                        error = PrinterCallbacks.PrinterStatus.TphOpened;
                        break;
                    case 37:
                        error = PrinterCallbacks.PrinterStatus.No_Ribbon;
                        break;
                    case 38:
                        error = PrinterCallbacks.PrinterStatus.Unmatched_Ribbon;
                        break;
                    case 39:
                        error = PrinterCallbacks.PrinterStatus.TphTooCold;
                        break;
                    case 40:
                        error = PrinterCallbacks.PrinterStatus.Usedup_Ribbon;
                        break;
                    case 41:
                        error = PrinterCallbacks.PrinterStatus.Usedup_Ribbon2;
                        break;
                    default:
                        error = PrinterCallbacks.PrinterStatus.Other;
                        break;
                }
            } else {
                error = PrinterCallbacks.PrinterStatus.Cancelled;
            }
            if (error == null) {
                return false;
            }
            onPrintFailed(error, 0);
            return true;
        }

        /**
         * Binds the driver to the application context and starts its worker thread. A null context
         * falls back to AppContext, and the call fails if that is null too. Passing the driver
         * itself as listener stores null, since its own forwarders would otherwise call themselves
         * endlessly.
         */
        public boolean init(Context context, PrinterCallbacks.PrinterListener listener) {
            if (context == null) {
                context = AppContext.getContext();
                if (context == null) {
                    return false;
                }
            }
            // The permission prompt appears once per process, and only when init gets an activity.
            if (permissionCheckPending && context instanceof BaseActivity) {
                permissionCheckPending = false;
                BaseActivity activity = (BaseActivity) context;
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
                int[] messageIds = {2132082754, 2132082753};
                String[] messages = new String[2];
                for (int index = 1; index >= 0; index--) {
                    messages[index] = ResourceUtils.getString(messageIds[index]);
                }
                PermissionResultHandler.requestPermissions(activity, permissions, messages, null);
            }
            synchronized (lock) {
                // Only the application context is kept, so an activity passed in is not held.
                this.context = context.getApplicationContext();
                this.listener = listener == this ? null : listener;
            }
            // A second init only updates context and listener.
            if (isInitialized()) {
                return true;
            }
            // The worker thread runs this object. lock.await blocks until the thread signals; if
            // the thread failed to set up its handler, the driver is stopped again and init fails.
            Thread thread = new Thread(this);
            thread.setPriority(8);
            thread.start();
            lock.await();
            if (!isInitialized()) {
                log.warn();
                onStop();
                return false;
            }
            log.debug();
            // Posts message 1 once the thread is ready and returns whether it was queued.
            return sendMessage(1);
        }

        /**
         * Queues a bitmap as message 256. It needs an initialized driver and a known target but
         * not a live link. The disconnected and ready states reconnect or postpone as needed,
         * while the idle state fails the print. Returns only whether the message was posted; the
         * outcome comes through callback and onPrintProgress.
         */
        public boolean printBitmap(Bitmap bitmap, Bundle options, PrinterCallbacks.StatusCallback callback) {
            if (bitmap == null) {
                return false;
            }
            synchronized (lock) {
                if (!isInitialized()) {
                    return false;
                }
                if (pendingDevice == null) {
                    return false;
                }
            }
            return sendMessage(256, new BitmapRequest(bitmap, options, callback));
        }

        /**
         * Polls until getState equals expected. timeout is in milliseconds and is turned into an
         * uptime deadline; a negative timeout waits forever. Each wait lasts at most 100 ms and
         * ends early when onStateChange signals. A 250 ms timeout therefore waits 100, 100 and
         * then the remaining 50 ms before giving up.
         */
        public boolean waitForState(PrinterCallbacks.ConnectionState expected, long timeout) {
            if (timeout >= 0L) {
                timeout += SystemClock.uptimeMillis();
            }
            while (expected != getState()) {
                long wait = 100L;
                if (timeout >= 0L) {
                    long remaining = timeout - SystemClock.uptimeMillis();
                    if (remaining < 0L) {
                        return false;
                    }
                    if (remaining == 0L) {
                        wait = 1L;
                    } else if (remaining <= 100L) {
                        wait = remaining;
                    }
                }
                stateSignal.await(wait);
            }
            return true;
        }

        /**
         * Blocking connect: queues the request, then waits up to 4.5 seconds for Connected. From
         * Disconnected it returns false at once only when no device address is known and nothing
         * is bonded.
         */
        public boolean connect(PrinterCallbacks.PrinterAddress address) {
            if (!connectInternal(address, null)) {
                return false;
            }
            switch (getState()) {
                case Disconnected:
                    if (TextUtils.isEmpty(getPrinterInfo().deviceAddress) && PrinterSupport.PrinterUtils.getFirstBondedDevice() == null) {
                        return false;
                    }
                // Reached by falling through from Disconnected as well, so a known address or
                // bonded device waits just as Connecting does.
                case Connecting:
                    if (!waitForState(PrinterCallbacks.ConnectionState.Connected, 4500L)) {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Queues message 4 for the address. paramsCurrent is reset to the defaults for this
         * address, unless a device was already pending and the requested MAC matches the current
         * parameters' address. A reconnect to the same printer therefore keeps what was read
         * before.
         */
        public boolean connectInternal(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.StatusCallback callback) {
            if (!isInitialized()) {
                return false;
            }
            CallbackRequest request = buildRequest(address, callback);
            if (request == null) {
                return false;
            }
            PrinterCallbacks.PrinterAddress requested = (PrinterCallbacks.PrinterAddress) request.payload;
            synchronized (lock) {
                if (pendingDevice == null || !requested.matchesMac(paramsCurrent.deviceAddress)) {
                    paramsCurrent = ParamsFactory.createConfig(requested);
                }
                pendingDevice = requested;
            }
            if (log.debug()) {
                String text = "DzPrinter.connect(" + requested + ")";
                log.debug();
            }
            return sendMessage(4, request);
        }

        /**
         * Prints each page of a BitmapPrintJob as its own bitmap message, with the same options
         * and callback. Any other PrintJob type makes the cast throw. Layered jobs (result 8) and
         * jobs without pages (result 5) return false. Otherwise the job is marked submitted, and
         * queuing stops at the first page that cannot be posted.
         */
        public boolean printJob(PrintJob job, Bundle options, PrinterCallbacks.StatusCallback callback) {
            if (job == null) {
                return false;
            }
            synchronized (lock) {
                if (!isInitialized()) {
                    return false;
                }
                if (pendingDevice == null) {
                    return false;
                }
            }
            BitmapPrintJob bitmapJob = (BitmapPrintJob) job;
            List<Bitmap> bitmaps = new ArrayList<>();
            int result;
            // Layered jobs are not printed by this path.
            if (bitmapJob.layered) {
                result = 8;
            } else {
                LinkedList<Bitmap> pages = bitmapJob.bitmaps;
                if (pages != null && pages.size() > 0) {
                    bitmapJob.submitted = true;
                    for (Bitmap bitmap : bitmapJob.bitmaps) {
                        bitmaps.add(bitmap);
                    }
                    result = 0;
                } else {
                    result = 5;
                }
            }
            if (result != 0) {
                bitmaps = null;
            }
            // Each page goes through the status check and print states separately, and each sets
            // the same callback again as currentCallback.
            if (bitmaps != null && bitmaps.size() > 0) {
                for (Bitmap bitmap : bitmaps) {
                    if (!printBitmap(bitmap, options, callback)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * Sends one buffer over the active link: the BLE transport when present, otherwise the SPP
         * output stream, flushed after each write. Returns false for a refused BLE write or an
         * IOException.
         */
        public final boolean writePackage(CommandBuffer buffer) {
            try {
                if (log.debug()) {
                    String text = "DzPrinter.writePackage start writeSize:" + buffer.length;
                    log.debug();
                }
                BluetoothBleTransport ble = transport;
                if (ble != null) {
                    if (!ble.writeData(buffer.data, 0, buffer.length)) {
                        return false;
                    }
                } else {
                    outputStream.write(buffer.data, 0, buffer.length);
                    outputStream.flush();
                }
                if (log.debug()) {
                    log.debug();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Packets reach the driver only from the current reader. A reader replaced on reconnect or
         * cleared by closeConnection is ignored.
         */
        public final boolean isCurrentChannel(PacketReader reader) {
            boolean current;
            synchronized (lock) {
                current = reader == channel;
            }
            return current;
        }

        /**
         * The states use this to ignore 9437184 closures that belong to another device.
         */
        public final boolean isConnectedAddress(Object obj) {
            if (!(obj instanceof PrinterCallbacks.PrinterAddress)) {
                return false;
            }
            return ((PrinterCallbacks.PrinterAddress) obj).equals(getConnectedDevice());
        }

        /**
         * Queues a bond request for the MAC; AddressTarget supplies the PIN from the parsed device
         * name.
         */
        public boolean bond(String address) {
            return TextUtils.isEmpty(address) || !isInitialized() ? false : sendMessage(65536, new AddressTarget(address, null));
        }

        /**
         * Rebuilds a request for pendingDevice and posts it as message 16 with force as arg1. The
         * idle states turn a non-zero arg1 into startConnect flag 1.
         */
        public final boolean reconnect(boolean force, PrinterCallbacks.StatusCallback callback) {
            if (!isInitialized()) {
                return false;
            }
            PrinterCallbacks.PrinterAddress address;
            synchronized (lock) {
                address = pendingDevice;
                if (address == null) {
                    return false;
                }
            }
            CallbackRequest request = buildRequest(address, callback);
            if (request == null) {
                return false;
            }
            PrinterCallbacks.PrinterAddress requested = (PrinterCallbacks.PrinterAddress) request.payload;
            if (log.debug()) {
                String text = "DzPrinter.reconnect(" + requested + ", " + force + ")";
                log.debug();
            }
            return sendMessage(16, force ? 1 : 0, request);
        }

        /** Main state 539033600: re-reads the printer parameters. */
        public final int onRefreshInfoEvent(int event, int param) {
            // Re-reads the parameters after a setting change. Entry clones paramsCurrent into
            // paramsPending and asks again. When the protocol type is known it sends command 120
            // alone; otherwise it sends the basic set, plus the extended set when Packet supports
            // it. A completed reply (268435456) commits and returns to ready. A send failure or
            // the 5 second timeout returns to ready without committing.
            if (event != 2) {
                if (event == 268435456) {
                    commitParams();
                    mainFsm.transit(536936448);
                    return 1;
                }
                switch (event) {
                    case 2130706673:
                        synchronized (lock) {
                            paramsPending = paramsCurrent.clone();
                        }
                        if (printerInfo.protocolType != 0) {
                            if (!queryParams(0)) {
                                mainFsm.transit(536936448);
                                return 1;
                            }
                        } else if (!queryParams(Packet.supportsExtendedInfo() ? 255 : 1)) {
                            mainFsm.transit(536936448);
                            return 1;
                        }
                        changeState(PrinterCallbacks.ConnectionState.Working);
                        acquireWakeLock();
                        mainFsm.setTimeout(5000L);
                        break;
                    case 2130706674:
                        releaseWakeLock(false);
                        mainFsm.cancelTimeout();
                        break;
                    case 2130706675:
                        mainFsm.transit(536936448);
                        return 1;
                    default:
                        break;
                }
            } else if ((param & 0x200) != 0) {
                // A cancel that touches code 512 (bit 0x200) abandons the refresh.
                mainFsm.transit(536936448);
                return 1;
            }
            return 0;
        }

        /** Bond state machine: adapter enabling, bonding and discovery. */
        public final int onBondFsmEvent(int fsmState, int event, int param, Object obj) {
            // Each bond state handler returns 0 when it leaves the event alone, a non-zero value
            // when it handled it, and 2 to have the message postponed.
            if (fsmState == 134217728) {
                // Discovery
                if (event == 2) {
                    // Only a cancel covering discovery codes 131072 or 262144 (mask 0x60000) stops
                    // discovery.
                    if ((0x60000 & param) == 0) {
                        return 0;
                    }
                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                    return 1;
                }
                if (event == 131072) {
                    return 1;
                }
                if (event == 3145728) {
                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                    return 1;
                }
                if (event == 1073741824) {
                    StateMachine fsm = bondFsm;
                    if (fsm.param == 0) {
                        fsm.param = 1;
                        fsm.setTimer(1L);
                    }
                    return 1;
                }
                switch (event) {
                    case 2130706673: {
                        currentCallback = bondCallback;
                        bondCallback = null;
                        StateMachine fsm = bondFsm;
                        fsm.param = 0;
                        fsm.setTimer(10L);
                        return 0;
                    }
                    case 2130706674:
                        bondFsm.cancelTimeout();
                        bondFsm.cancelTimer();
                        currentCallback = null;
                        stopDiscovery(true);
                        stopDiscovery(false);
                        if (obj instanceof PrinterCallbacks.TaskEvent) {
                            PrinterCallbacks.TaskEvent taskEvent = (PrinterCallbacks.TaskEvent) obj;
                            onDeviceDiscovery(taskEvent, null);
                            notifyCallback(taskEvent, null);
                        }
                        return 0;
                    case 2130706675:
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Timeout);
                        return 1;
                    case 2130706676: {
                        // Alternates between BLE scans and classic discovery
                        int step = bondFsm.param;
                        switch (step) {
                            case 0:
                                if (startDiscovery((bondFlags & 3) != 1)) {
                                    PrinterCallbacks.TaskEvent start = PrinterCallbacks.TaskEvent.Start;
                                    onDeviceDiscovery(start, null);
                                    notifyCallback(start, null);
                                    bondFsm.setTimeout(60000L);
                                } else {
                                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Failed);
                                }
                                break;
                            case 1:
                                stopDiscovery(true);
                                bondFsm.param = 2;
                                bondFsm.setTimer(50L);
                                break;
                            case 2:
                                startDiscovery(false);
                                bondFsm.param = 3;
                                bondFsm.setTimer(5000L);
                                break;
                            case 3:
                                stopDiscovery(false);
                                bondFsm.param = 4;
                                bondFsm.setTimer(50L);
                                break;
                            case 4:
                                startDiscovery(true);
                                bondFsm.param = 1;
                                bondFsm.setTimer(2000L);
                                break;
                            default:
                                break;
                        }
                        return 1;
                    }
                    default:
                        if ((0xf0000 & event) == event) {
                            bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                            return 2;
                        }
                        return 0;
                }
            }
            if (fsmState == 50331648) {
                // Bonding
                if (event == 2) {
                    if ((0x10000 & param) == 0) {
                        return 0;
                    }
                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                    return 1;
                }
                if (event == 65536) {
                    if (obj instanceof AddressTarget) {
                        if (((AddressTarget) obj).address.equals(target.address)) {
                            return 1;
                        }
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                        return 2;
                    }
                    return 4;
                }
                if (event == 1048576) {
                    return 1;
                }
                if (event == 3145728) {
                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                    return 1;
                }
                if (event == 4194304) {
                    if (!(obj instanceof BluetoothDevice)) {
                        return 0;
                    }
                    BluetoothDevice device = (BluetoothDevice) obj;
                    if (!target.address.matchesMac(device.getAddress())) {
                        return 0;
                    }
                    return 1;
                }
                if (event == 5242880) {
                    if (obj instanceof BluetoothDevice) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        if (target.address.matchesMac(device.getAddress())) {
                            postDelayed(new NotifySuccessTask(this), 100L);
                            return 1;
                        }
                    }
                    return 0;
                }
                if (event == 6291456) {
                    if (obj instanceof BluetoothDevice) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        if (target.address.matchesMac(device.getAddress())) {
                            bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Failed);
                            return 1;
                        }
                    }
                    return 0;
                }
                if (event == 7340032) {
                    if (obj instanceof BluetoothDevice) {
                        BluetoothDevice device = (BluetoothDevice) obj;
                        if (target.address.matchesMac(device.getAddress())) {
                            postDelayed(new BluetoothConnectTask(this, device), 100L);
                            return 1;
                        }
                    }
                    return 0;
                }
                switch (event) {
                    case 2130706673:
                        bondFsm.setTimer(10L);
                        return 0;
                    case 2130706674:
                        bondFsm.cancelTimeout();
                        bondFsm.cancelTimer();
                        if (obj instanceof PrinterCallbacks.TaskEvent) {
                            PrinterCallbacks.TaskEvent taskEvent = (PrinterCallbacks.TaskEvent) obj;
                            onBondProgress(target.address, taskEvent);
                            mainFsm.postEvent(5242880, param, obj);
                        }
                        return 0;
                    case 2130706675:
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Timeout);
                        return 1;
                    case 2130706676: {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) {
                            BluetoothDevice device = LayoutUtils.getRemoteDevice(adapter, target.address.macAddress);
                            if (device != null) {
                                int bondState = device.getBondState();
                                if (bondState == 11) {
                                    bondFsm.setTimeout(60000L);
                                    return 1;
                                }
                                if (bondState == 12) {
                                    bondFsm.transit(16777216, 1, PrinterCallbacks.TaskEvent.Success2);
                                    return 1;
                                }
                                if (!TextUtils.isEmpty(target.name)) {
                                    LayoutUtils.setPin(device, target.name);
                                }
                                boolean started;
                                try {
                                    started = (Boolean) device.getClass().getMethod("createBond").invoke(device);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    started = false;
                                }
                                if (started) {
                                    onBondProgress(target.address, PrinterCallbacks.TaskEvent.Start);
                                    bondFsm.setTimeout(60000L);
                                    return 1;
                                }
                            }
                        }
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Failed);
                        return 1;
                    }
                    default:
                        if ((0xf0000 & event) == event) {
                            bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                            return 2;
                        }
                        return 0;
                }
            }
            if (fsmState == 33554432) {
                // Enabling the adapter before going on to the state kept in param
                if (event == 2) {
                    StateMachine fsm = bondFsm;
                    int next = fsm.param;
                    if (33554432 == next) {
                        fsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                        return 1;
                    }
                    return onBondFsmEvent(next, event, param, obj);
                }
                if (event == 2097152) {
                    StateMachine fsm = bondFsm;
                    int next = fsm.param;
                    if (33554432 == next) {
                        fsm.transit(16777216, 1, PrinterCallbacks.TaskEvent.Success);
                    } else {
                        fsm.transit(next);
                    }
                    return 1;
                }
                switch (event) {
                    case 2130706673: {
                        StateMachine fsm = bondFsm;
                        fsm.param = param;
                        fsm.setTimer(10L);
                        break;
                    }
                    case 2130706674:
                        bondFsm.cancelTimeout();
                        bondFsm.cancelTimer();
                        if (obj instanceof PrinterCallbacks.TaskEvent) {
                            int next = bondFsm.param;
                            if (33554432 == next) {
                                mainFsm.postEvent(5242880, param, obj);
                                break;
                            }
                            onBondFsmEvent(next, 2130706674, param, obj);
                        }
                        break;
                    case 2130706675:
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Timeout);
                        return 1;
                    case 2130706676: {
                        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                        if (adapter != null) {
                            LayoutUtils.cancelDiscovery();
                            if (adapter.isEnabled()) {
                                StateMachine fsm = bondFsm;
                                int next = fsm.param;
                                if (33554432 == next) {
                                    fsm.transit(16777216, 1, PrinterCallbacks.TaskEvent.Success2);
                                    return 1;
                                }
                                fsm.transit(next);
                                return 1;
                            }
                            if (adapter.enable()) {
                                bondFsm.setTimeout(15000L);
                                return 1;
                            }
                        }
                        bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Failed);
                        return 1;
                    }
                    default:
                        if ((0xf0000 & event) == event) {
                            StateMachine fsm = bondFsm;
                            int next = fsm.param;
                            if (33554432 == next) {
                                fsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                                return 1;
                            }
                            return onBondFsmEvent(next, event, param, obj);
                        }
                        break;
                }
                return 0;
            }
            if (fsmState == 16777216) {
                // Idle
                switch (event) {
                    case 65536:
                        if (obj instanceof AddressTarget) {
                            target = (AddressTarget) obj;
                            bondFsm.transit(33554432, 50331648);
                            return 1;
                        }
                        return 4;
                    case 131072:
                        bondFlags = param;
                        bondCallback = (PrinterCallbacks.StatusCallback) obj;
                        bondFsm.transit(33554432, 134217728);
                        return 1;
                    case 2130706673:
                        target = null;
                        bondFsm.setTimer(10L);
                        break;
                    case 2130706674:
                        bondFsm.cancelTimer();
                        break;
                    case 2130706676:
                        resendMessages(983040, false);
                        return 1;
                    default:
                        break;
                }
                return 0;
            }
            return 0;
        }

        @Override
        public void onPrintProgress(PrinterCallbacks.PrinterAddress address, Object obj, PrinterCallbacks.TransferState transferState, Object info) {
            if (log.info()) {
                if (transferState == PrinterCallbacks.TransferState.Failed) {
                    Object[] args = {address, obj, transferState, info};
                    if (log.error()) {
                        String.format("onPrintProgress(%s, %s, %s, %s)", args);
                    }
                } else {
                    Object[] args = {address, obj, transferState, info};
                    if (log.info()) {
                        String.format("onPrintProgress(%s, %s, %s, %s)", args);
                    }
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null) {
                current.onPrintProgress(address, obj, transferState, info);
            }
        }

        public final int forwardToBondFsm(int event, int param, Object obj) {
            if (event != 2) {
                if ((0xf0000 & event) == event) {
                    bondFsm.dispatch(event, param, obj);
                }
            } else {
                cancelMessages(param, PrinterCallbacks.TaskEvent.Cancelled);
                if ((0xf0000 & param) != 0) {
                    bondFsm.dispatch(event, param, obj);
                }
            }
            return 0;
        }

        @Override
        public void onPrinterDiscovery(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.NfcPrinterInfo info) {
            if (log.info()) {
                Object[] args = {address, info};
                if (log.info()) {
                    String.format("onPrinterDiscovery(%s, %s)", args);
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null) {
                current.onPrinterDiscovery(address, info);
            }
        }

        /** Main state 268566528: opens the SPP socket. */
        public final int onSppConnectEvent(int event, Object obj) {
            OutputStream output = null;
            if (event != 8388608) {
                switch (event) {
                    case 2130706673:
                        mainFsm.setTimer(10L);
                        break;
                    case 2130706674:
                        mainFsm.cancelTimeout();
                        mainFsm.cancelTimer();
                        synchronized (lock) {
                            ioThread = null;
                        }
                        break;
                    case 2130706675:
                        notifyCallback(PrinterCallbacks.TaskEvent.Timeout, connectedDevice);
                        mainFsm.transit(33554432);
                        return 1;
                    case 2130706676: {
                        Thread thread = new Thread(new SocketConnectTask(this));
                        synchronized (lock) {
                            ioThread = thread;
                        }
                        thread.start();
                        mainFsm.setTimeout(10000L);
                        return 1;
                    }
                    default:
                        break;
                }
                return 0;
            }
            if (obj instanceof BluetoothSocket) {
                BluetoothSocket connected = (BluetoothSocket) obj;
                InputStream input = null;
                try {
                    input = connected.getInputStream();
                    output = connected.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (input != null && output != null) {
                    socket = connected;
                    inputStream = input;
                    outputStream = output;
                    peerBitmap = 0;
                    synchronized (lock) {
                        PacketReader reader = channel = new PrinterInputStream(this, inputStream);
                        PackageReader.ByteSource filter = createPacketFilter();
                        reader.decoder.setReader(filter);
                    }
                    mainFsm.transit(270532608);
                } else {
                    mainFsm.transit(33554432);
                }
            } else {
                mainFsm.transit(33554432);
            }
            return 1;
        }

        @Override
        public void onStateChange(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.ConnectionState newState) {
            if (log.info()) {
                Object[] args = {address, newState};
                if (log.info()) {
                    String.format("onStateChange(%s, %s)", args);
                }
            }
            stateSignal.signal();
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null) {
                current.onStateChange(address, newState);
            }
        }

        @Override
        public void onProgressInfo(PrinterCallbacks.BluetoothState info, Object obj) {
            if (log.info()) {
                Object[] args = {info, obj};
                if (log.info()) {
                    String.format("onProgressInfo(%s, %s)", args);
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null) {
                current.onProgressInfo(info, obj);
            }
        }

        public final void notifyAdapterState(int adapterState) {
            switch (adapterState) {
                case 11: {
                    boolean mainHandled = mainFsm.dispatch(1048576) != 0;
                    boolean handled = bondFsm.dispatch(1048576) == 0 ? mainHandled : true;
                    onProgressInfo(PrinterCallbacks.BluetoothState.AdapterEnabling, handled);
                    break;
                }
                case 12: {
                    boolean mainHandled = mainFsm.dispatch(2097152) != 0;
                    boolean handled = bondFsm.dispatch(2097152) == 0 ? mainHandled : true;
                    onProgressInfo(PrinterCallbacks.BluetoothState.AdapterEnabled, handled);
                    return;
                }
                case 13: {
                    boolean mainHandled = mainFsm.dispatch(3145728) != 0;
                    boolean handled = bondFsm.dispatch(3145728) == 0 ? mainHandled : true;
                    onProgressInfo(PrinterCallbacks.BluetoothState.AdapterDisabled, handled);
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public final boolean isInitialized() {
            boolean ready;
            synchronized (lock) {
                ready = context != null && threadHandler != null;
            }
            return ready;
        }

        public void onDeviceDiscovery(PrinterCallbacks.TaskEvent event, Object obj) {
            if (log.info()) {
                Object[] args = {event, obj};
                if (log.info()) {
                    String.format("onDeviceDiscovery(%s, %s)", args);
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null && current instanceof PrinterApi.PrinterEventListener) {
                ((PrinterApi.PrinterEventListener) current).onDeviceDiscovery(event, obj);
            }
        }

        public void onSetParamProgress(PrinterCallbacks.PrinterAddress address, PrinterCallbacks.TaskEvent event) {
            if (log.info()) {
                switch (event) {
                    case Failed:
                    case Timeout: {
                        Object[] args = {address, event};
                        if (log.error()) {
                            String.format("onSetParamProgress(%s, %s)", args);
                        }
                        break;
                    }
                    default: {
                        Object[] args = {address, event};
                        if (log.info()) {
                            String.format("onSetParamProgress(%s, %s)", args);
                        }
                        break;
                    }
                }
            }
            PrinterCallbacks.PrinterListener current = getListener();
            if (current != null && current instanceof PrinterApi.PrinterEventListener) {
                ((PrinterApi.PrinterEventListener) current).onSetParamProgress(address, event);
            }
        }

        public boolean connectInternal(String address) {
            return connectInternal(LayoutUtils.parseAddress(address), null);
        }

        /** Asks the printer for its status byte and, on newer protocols, its buffer size. */
        public final boolean queryStatus(boolean forced) {
            lastError = -1;
            CommandBuffer buffer = new CommandBuffer();
            if (!buffer.appendCommand((byte) 112)) {
                return false;
            }
            if (printerInfo.protocolType != 16) {
                if (!buffer.appendByteParam((byte) -128, (byte) 127)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) -125)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) -124, (byte) 0)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) -128, (byte) 0)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 119)) {
                    return false;
                }
            }
            return writePackage(buffer);
        }

        /** Main state 33554432: disconnected, waiting to reconnect. */
        public final int onIdleEvent(int event, int param, Object obj) {
            if (event == 2) {
                if ((param & 0x14) != 0) {
                    mainFsm.transit(16777216);
                    return 3;
                }
                return 0;
            }
            if (event == 4 || event == 16) {
                if (obj instanceof DeviceRequest) {
                    startConnect((DeviceRequest) obj, event == 16 && param != 0 ? 1 : 0);
                    return 3;
                }
                return 4;
            }
            if (event == 8) {
                mainFsm.transit(16777216);
                return 3;
            }
            if (event == 3145728) {
                mainFsm.transit(16777216);
                return 3;
            }
            if (event == 2130706676) {
                StateMachine fsm = bondFsm;
                int mask = StateMachine.stateMask(134217728);
                if (134217728 != (fsm.stateBits & mask)
                        && !BluetoothAdapter.getDefaultAdapter().isDiscovering()
                        && AppContext.visibility == AppContext.Visibility.Visible) {
                    reconnect(true, null);
                } else {
                    mainFsm.setTimer(500L);
                }
                return 1;
            }
            switch (event) {
                case 2130706673: {
                    AppContext.updateState();
                    changeState(PrinterCallbacks.ConnectionState.Disconnected);
                    ArrayList<Message> messages = pendingMessages;
                    boolean hasPendingTask = false;
                    if (messages != null) {
                        for (int index = messages.size() - 1; index >= 0; index--) {
                            if ((pendingMessages.get(index).what & 0xff00) != 0) {
                                hasPendingTask = true;
                                break;
                            }
                        }
                    }
                    if (hasPendingTask) {
                        if (retryCount <= 0) {
                            mainFsm.setTimer(500L);
                            retryCount++;
                            return 0;
                        }
                        cancelMessages(65280, PrinterCallbacks.TaskEvent.Timeout);
                        mainFsm.setTimer(500L);
                        retryCount = 0;
                        return 0;
                    }
                    int count = retryCount;
                    long[] delays = retryDelays;
                    if (count < delays.length) {
                        mainFsm.setTimer(delays[count] * 1000L);
                        retryCount++;
                    }
                    return 0;
                }
                case 2130706674:
                    mainFsm.cancelTimer();
                    return 0;
                default:
                    if ((0xff00 & event) == event) {
                        synchronized (lock) {
                            if (pendingDevice != null && reconnect()) {
                                return 2;
                            }
                        }
                        PrinterCallbacks.PrinterAddress device = getConnectedDevice();
                        if (device != null) {
                            if (obj instanceof CallbackRequest) {
                                CallbackRequest request = (CallbackRequest) obj;
                                PrinterCallbacks.StatusCallback callback = request.callback;
                                if (callback != null) {
                                    callback.onStatus(PrinterCallbacks.TaskEvent.Failed, request.payload);
                                }
                            }
                            if (event != 256) {
                                if (event != 1024) {
                                    if (event == 2048 && obj instanceof SendDataRequest) {
                                        onSendDataProgress((CommandBuffer.ChunkedBuffer) ((SendDataRequest) obj).payload, PrinterCallbacks.TaskEvent.Failed);
                                    }
                                } else {
                                    onSetParamProgress(device, PrinterCallbacks.TaskEvent.Failed);
                                }
                            } else if (obj instanceof BitmapRequest) {
                                onPrintProgress(device, ((BitmapRequest) obj).payload, PrinterCallbacks.TransferState.Failed, PrinterCallbacks.PrinterStatus.Other);
                            }
                        }
                        return 4;
                    }
                    return 0;
            }
        }

        /** Main state 269484032: connects over BLE. */
        public final int onBleConnectEvent(int event, Object obj) {
            if (event != 8388608) {
                switch (event) {
                    case 2130706673:
                        mainFsm.setTimer(10L);
                        break;
                    case 2130706674:
                        mainFsm.cancelTimeout();
                        mainFsm.cancelTimer();
                        break;
                    case 2130706675:
                        notifyCallback(PrinterCallbacks.TaskEvent.Timeout, connectedDevice);
                        mainFsm.transit(33554432);
                        return 1;
                    case 2130706676: {
                        String mac = null;
                        synchronized (lock) {
                            PrinterCallbacks.PrinterAddress device = connectedDevice;
                            if (device != null) {
                                mac = device.macAddress;
                            }
                        }
                        BluetoothBleTransport ble = transport = new PrinterConnectionCallback(this, context);
                        PackageReader.ByteSource filter = createPacketFilter();
                        ble.decoder.setReader(filter);
                        if (transport.connect(mac)) {
                            mainFsm.setTimeout(10000L);
                        } else {
                            notifyCallback(PrinterCallbacks.TaskEvent.Failed, connectedDevice);
                            mainFsm.transit(33554432);
                        }
                        return 1;
                    }
                    default:
                        break;
                }
                return 0;
            }
            if (isConnectedAddress(obj)) {
                mainFsm.transit(270532608);
            }
            return 1;
        }

        public void cancel(int mask) {
            synchronized (lock) {
                if (!isInitialized()) {
                    return;
                }
                synchronized (lock) {
                    pendingMask |= mask;
                }
                sendMessage(2, mask);
            }
        }

        public boolean connect(String address) {
            return connect(LayoutUtils.parseAddress(address));
        }

        public final boolean startDiscovery(boolean ble) {
            if (ble) {
                try {
                    leScanCallback = new BleScanCallback(this);
                    if (BluetoothAdapter.getDefaultAdapter().startLeScan(leScanCallback)) {
                        BluetoothBleTransport current = transport;
                        if (current != null) {
                            current.sendFlowControl(true);
                        }
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    discoveryReceiver = new BluetoothDeviceReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("android.bluetooth.device.action.FOUND");
                    filter.addAction("android.bluetooth.device.action.NAME_CHANGED");
                    PrinterBase.registerReceiverSafe(context, discoveryReceiver, filter);
                    if (BluetoothAdapter.getDefaultAdapter().startDiscovery()) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        /** Main state 268435456: connecting. */
        public final int onConnectingEvent(int event, int param, Object obj) {
            if (event == 2) {
                if ((param & 0x14) != 0) {
                    mainFsm.transit(16777216);
                    notifyCallback(PrinterCallbacks.TaskEvent.Cancelled, connectedDevice);
                }
                return 1;
            }
            if (event == 4) {
                if (obj instanceof DeviceRequest) {
                    CallbackRequest request = (DeviceRequest) obj;
                    synchronized (lock) {
                        if (connectedDevice.equals((PrinterCallbacks.PrinterAddress) request.payload)) {
                            notifyCallback(PrinterCallbacks.TaskEvent.Success2, connectedDevice);
                            currentCallback = request.callback;
                            changeState(PrinterCallbacks.ConnectionState.Connecting);
                            notifyCallback(PrinterCallbacks.TaskEvent.Start, connectedDevice);
                            return 3;
                        }
                    }
                    mainFsm.transit(33554432);
                    return 2;
                }
                return 4;
            }
            if (event == 8 || event == 3145728) {
                mainFsm.transit(16777216);
                return 1;
            }
            if (event == 9437184) {
                if (isConnectedAddress(obj)) {
                    mainFsm.transit(33554432);
                    return 1;
                }
                return 0;
            }
            switch (event) {
                case 2130706673:
                    synchronized (lock) {
                        if (!connectedDevice.matchesMac(paramsCurrent.deviceAddress)) {
                            paramsCurrent = ParamsFactory.createConfig(connectedDevice);
                        }
                    }
                    if (param != 1) {
                        changeState(PrinterCallbacks.ConnectionState.Connecting);
                        notifyCallback(PrinterCallbacks.TaskEvent.Start, connectedDevice);
                    }
                    break;
                case 2130706674:
                    closeConnection();
                    notifyCallback(PrinterCallbacks.TaskEvent.Failed, connectedDevice);
                    break;
                default:
                    if ((0xff00 & event) == event) {
                        return 2;
                    }
                    if ((0xf0000 & param) != 0) {
                        mainFsm.transit(33554432);
                        return 1;
                    }
                    break;
            }
            return 0;
        }

        @Override
        public final boolean handleMessage(Message message) {
            if (log.debug()) {
                Object[] args = {message.what, message.toString()};
                if (log.debug()) {
                    String.format("handleMessage(0x%08X, %s)", args);
                }
            }
            int what = message.what;
            if (what == 2) {
                synchronized (lock) {
                    message.arg1 |= pendingMask;
                    pendingMask = 0;
                }
            } else if (what == 32) {
                Object obj = message.obj;
                if (obj instanceof Intent) {
                    PrinterCallbacks.NfcPrinterInfo info = PrinterCallbacks.NfcPrinterInfo.parseFromIntent((Intent) obj);
                    if (info != null) {
                        int type = info.deviceType;
                        if (type > 0 && type <= 63) {
                            postDelayed(new DiscoveredInfoTask(this, info), 600L);
                        }
                    }
                }
                return true;
            } else if (what == 536870912) {
                Object obj = message.obj;
                if (obj instanceof Packet) {
                    lastPacket = (Packet) obj;
                } else {
                    log.warn();
                }
            } else {
                boolean cancelled;
                synchronized (lock) {
                    cancelled = (pendingMask & message.what) != 0;
                }
                if (cancelled) {
                    onCancelMessage(message, PrinterCallbacks.TaskEvent.Cancelled);
                    return true;
                }
            }
            int result = mainFsm.dispatch(message.what, message.arg1, message.obj);
            if (result == 2) {
                // Postponed: kept until the state machine is ready for it
                Message copy = ByteArrayUtil.copyMessage(message);
                if (copy != null) {
                    if (pendingMessages == null) {
                        pendingMessages = new ArrayList<>();
                    }
                    pendingMessages.add(copy);
                }
            } else if (result == 0 && message.what == 8388608) {
                Object obj = message.obj;
                if (obj instanceof BluetoothSocket) {
                    LayoutUtils.closeSocket((BluetoothSocket) obj);
                }
            }
            return true;
        }

        /** Moves to the ready state without letting the state exits close the connection. */
        public final void gotoConnectedState(int nextState) {
            BluetoothSocket savedSocket = socket;
            socket = null;
            BluetoothBleTransport savedTransport = transport;
            transport = null;
            mainFsm.transit(536936448);
            socket = savedSocket;
            transport = savedTransport;
        }

        @Override
        public final void onStart() {
            super.onStart();
            mainFsm = new PrinterTask(this, "DzPrinter.MainFsm");
            bondFsm = new BondStateMachine(this, "DzPrinter.BondFsm");
            mainFsm.transit(16777216);
            bondFsm.transit(16777216);
            stateReceiver = new BluetoothStateReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
            filter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
            PrinterBase.registerReceiverSafe(context, stateReceiver, filter);
        }

        public final void stopDiscovery(boolean ble) {
            if (ble) {
                BluetoothBleTransport current = transport;
                if (current != null) {
                    current.sendFlowControl(false);
                }
                try {
                    if (leScanCallback != null) {
                        BluetoothAdapter.getDefaultAdapter().stopLeScan(leScanCallback);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                leScanCallback = null;
                return;
            }
            BroadcastReceiver receiver = discoveryReceiver;
            if (receiver != null) {
                PrinterBase.unregisterReceiverSafe(context, receiver);
                discoveryReceiver = null;
                LayoutUtils.cancelDiscovery();
            }
        }

        /** Main state 271581184: reads the printer info with the short protocol. */
        public final int onQueryInfoEvent(int event) {
            if (event != 268435456) {
                switch (event) {
                    case 2130706673:
                        synchronized (lock) {
                            paramsPending = paramsCurrent.clone();
                        }
                        mainFsm.setTimeout(6000L);
                        mainFsm.setTimer(10L);
                        break;
                    case 2130706674:
                        mainFsm.cancelTimeout();
                        mainFsm.cancelTimer();
                        break;
                    case 2130706675:
                        mainFsm.transit(16777216);
                        return 1;
                    case 2130706676:
                        if (!queryParams(0)) {
                            mainFsm.transit(16777216);
                        }
                        return 1;
                    default:
                        break;
                }
                return 0;
            }
            LayoutUtils.LayoutResult info = printerInfo;
            if (info.protocolVersion == 0) {
                mainFsm.transit(16777216);
            } else if (info.protocolType == 0) {
                mainFsm.transit(272629760);
            } else {
                commitParams();
                notifyCallback(PrinterCallbacks.TaskEvent.Success, connectedDevice);
                gotoConnectedState(536936448);
            }
            return 1;
        }

        @Override
        public final void onStop() {
            StateMachine bond = bondFsm;
            if (bond != null) {
                bond.transit(0);
                bondFsm = null;
            }
            StateMachine main = mainFsm;
            if (main != null) {
                main.transit(0);
                mainFsm = null;
            }
            BroadcastReceiver receiver = stateReceiver;
            if (receiver != null) {
                PrinterBase.unregisterReceiverSafe(context, receiver);
                stateReceiver = null;
            }
            Handler current = handler;
            if (current != null) {
                AppContext.stateHandlers.remove(current);
            }
            synchronized (lock) {
                state = PrinterCallbacks.ConnectionState.Disconnected;
                context = null;
                listener = null;
            }
            super.onStop();
        }

        /** Main state 272629760: reads the full printer info. */
        public final int onQueryDetailEvent(int event) {
            if (event != 268435456) {
                switch (event) {
                    case 2130706673:
                        Packet.shortFormat = false;
                        synchronized (lock) {
                            paramsPending = paramsCurrent.clone();
                        }
                        mainFsm.setTimeout(6000L);
                        mainFsm.setTimer(10L);
                        break;
                    case 2130706674:
                        mainFsm.cancelTimeout();
                        mainFsm.cancelTimer();
                        break;
                    case 2130706675:
                        mainFsm.transit(16777216);
                        return 1;
                    case 2130706676:
                        if (!queryParams(1)) {
                            mainFsm.transit(16777216);
                        }
                        return 1;
                    default:
                        break;
                }
                return 0;
            }
            if (Packet.supportsExtendedInfo()) {
                mainFsm.transit(273678336);
            } else {
                commitParams();
                notifyCallback(PrinterCallbacks.TaskEvent.Success, connectedDevice);
                gotoConnectedState(536936448);
            }
            return 1;
        }

        @Override
        public void quit() {
            synchronized (lock) {
                listener = null;
            }
            synchronized (DzBluetoothPrinter.class) {
                if (this == instance) {
                    instance = null;
                }
            }
            if (isInitialized()) {
                clearMessages();
                synchronized (lock) {
                    pendingMask = (pendingMask | 0xfffff) & ~8;
                }
                releaseWakeLock(true);
                sendMessage(8);
                log.debug();
            }
            super.quit();
        }

        public PrinterCallbacks.PrinterInfo getPrinterInfo() {
            PrinterApi.PrinterParam param = getPrinterParam();
            return new PrinterCallbacks.PrinterInfo(param.deviceType, param.deviceName, param.softwareVersion, param.hardwareVersion,
                    param.deviceAddress, param.deviceAddrType, param.printerDPI, param.printerWidth, param.manufacturer,
                    param.serialNumber, param.manufactureDate, param.batteryLevel, param.attributeFlags, param.capabilityFlags);
        }

        /** Main state machine: handles an event in the given state. */
        public final int onMainFsmEvent(int fsmState, int event, int param, Object obj) {
            CommandBuffer.ChunkedBuffer commands = null;
            switch (fsmState) {
                case 16777216:
                    // Idle
                    if (obj instanceof CallbackRequest) {
                        CallbackRequest request = (CallbackRequest) obj;
                        PrinterCallbacks.StatusCallback callback = request.callback;
                        if (callback != null) {
                            callback.onStatus(PrinterCallbacks.TaskEvent.Failed, request.payload);
                        }
                    }
                    if (event == 4 || event == 16) {
                        if (obj instanceof DeviceRequest) {
                            startConnect((DeviceRequest) obj, event == 16 && param != 0 ? 1 : 0);
                            break;
                        }
                        return 4;
                    }
                    if (event == 256) {
                        PrinterCallbacks.PrinterAddress device = connectedDevice;
                        if (device != null && obj instanceof BitmapRequest) {
                            onPrintProgress(device, ((BitmapRequest) obj).payload, PrinterCallbacks.TransferState.Failed, PrinterCallbacks.PrinterStatus.Other);
                        }
                        return 4;
                    }
                    if (event == 1024) {
                        PrinterCallbacks.PrinterAddress device = connectedDevice;
                        if (device != null) {
                            onSetParamProgress(device, PrinterCallbacks.TaskEvent.Failed);
                        }
                        return 4;
                    }
                    if (event == 2048) {
                        if (obj instanceof SendDataRequest) {
                            onSendDataProgress((CommandBuffer.ChunkedBuffer) ((SendDataRequest) obj).payload, PrinterCallbacks.TaskEvent.Failed);
                        }
                        return 4;
                    }
                    if (event == 2130706676) {
                        resendMessages(65535, true);
                        return 1;
                    }
                    switch (event) {
                        case 2130706673:
                            AppContext.stateHandlers.remove(handler);
                            changeState(PrinterCallbacks.ConnectionState.Disconnected);
                            currentCallback = null;
                            bondCallback = null;
                            connectedDevice = null;
                            retryCount = 0;
                            mainFsm.setTimer(10L);
                            break;
                        case 2130706674:
                            mainFsm.cancelTimer();
                            break;
                        default:
                            break;
                    }
                    return 0;
                case 33554432:
                    return onIdleEvent(event, param, obj);
                case 268435456:
                    return onConnectingEvent(event, param, obj);
                case 268500992: {
                    // Bonding before the connection is opened
                    if (event != 5242880) {
                        switch (event) {
                            case 2130706673:
                                if (transportType == PrinterCallbacks.TransportType.BLE) {
                                    bondFsm.transit(16777216, 0, PrinterCallbacks.TaskEvent.Cancelled);
                                    bondFsm.transit(33554432, 33554432);
                                } else {
                                    bond(connectedDevice.macAddress);
                                }
                                mainFsm.setTimeout(65000L);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                if (isBondingCurrent()) {
                                    bondFsm.transit(16777216);
                                }
                                break;
                            case 2130706675:
                                notifyCallback(PrinterCallbacks.TaskEvent.Timeout, connectedDevice);
                                mainFsm.transit(33554432);
                                return 1;
                            default:
                                break;
                        }
                        return 0;
                    }
                    if (param != 0) {
                        LayoutUtils.LayoutResult info = printerInfo = new LayoutUtils.LayoutResult();
                        LayoutUtils.parseDeviceName(connectedDevice.shownName, info);
                        if (transportType == PrinterCallbacks.TransportType.BLE) {
                            mainFsm.transit(269484032);
                        } else {
                            mainFsm.transit(268566528);
                        }
                    } else {
                        mainFsm.transit(33554432);
                    }
                    return 1;
                }
                case 268566528:
                    return onSppConnectEvent(event, obj);
                case 269484032:
                    return onBleConnectEvent(event, obj);
                case 270532608:
                    // Handshake
                    if (event != 536870912) {
                        switch (event) {
                            case 2130706673:
                                mainFsm.setTimeout(6000L);
                                mainFsm.setTimer(10L);
                                peerBitmap = 0;
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                break;
                            case 2130706675:
                                mainFsm.transit(16777216);
                                return 1;
                            case 2130706676:
                                if (printerInfo.protocolType == 16) {
                                    Packet.resetStartChars();
                                    Packet.shortFormat = true;
                                    mainFsm.transit(271581184);
                                } else if (legacyMode) {
                                    Packet.startChar = -86;
                                    Packet.startChar2 = -69;
                                    Packet.shortFormat = false;
                                    CommandBuffer buffer = new CommandBuffer();
                                    if (buffer.appendCommand((byte) -128) && writePackage(buffer)) {
                                        return 1;
                                    }
                                    mainFsm.transit(16777216);
                                } else {
                                    Packet.resetStartChars();
                                    Packet.shortFormat = false;
                                    mainFsm.transit(272629760);
                                }
                                return 1;
                            default:
                                break;
                        }
                    } else if (lastPacket.command == -128) {
                        mainFsm.transit(272629760);
                        return 1;
                    }
                    return 0;
                case 271581184:
                    return onQueryInfoEvent(event);
                case 272629760:
                    return onQueryDetailEvent(event);
                case 273678336: {
                    // Reading the extended printer info
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                mainFsm.setTimeout(6000L);
                                mainFsm.setTimer(10L);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                break;
                            case 2130706675:
                                commitParams();
                                mainFsm.transit(536936448);
                                return 1;
                            case 2130706676:
                                if (!queryParams(2)) {
                                    mainFsm.transit(536936448);
                                }
                                return 1;
                            default:
                                break;
                        }
                        return 0;
                    }
                    commitParams();
                    notifyCallback(PrinterCallbacks.TaskEvent.Success, connectedDevice);
                    gotoConnectedState(536936448);
                    return 1;
                }
                case 536870912:
                    // Connected
                    if (event == 4) {
                        return 1;
                    }
                    if (event == 8 || event == 3145728) {
                        mainFsm.transit(16777216);
                        return 1;
                    }
                    if (event == 16) {
                        mainFsm.transit(16777216);
                        return 2;
                    }
                    if (event == 9437184) {
                        if (isConnectedAddress(obj)) {
                            mainFsm.transit(33554432);
                            return 1;
                        }
                        return 0;
                    }
                    switch (event) {
                        case 2130706673:
                            changeState(PrinterCallbacks.ConnectionState.Connected);
                            retryCount = 0;
                            if (useHandler) {
                                Handler current = handler;
                                AppContext.updateState();
                                AppContext.stateHandlers.add(current);
                            }
                            break;
                        case 2130706674:
                            closeConnection();
                            break;
                        default:
                            if ((0xff00 & event) == event) {
                                return 2;
                            }
                            break;
                    }
                    return 0;
                case 536936448:
                    // Ready for tasks
                    if (event == 4) {
                        if (obj instanceof DeviceRequest) {
                            CallbackRequest request = (DeviceRequest) obj;
                            PrinterCallbacks.PrinterAddress device = getConnectedDevice();
                            if (device != null) {
                                if (device.equals((PrinterCallbacks.PrinterAddress) request.payload)) {
                                    mainFsm.transit(537919744, event);
                                    break;
                                }
                                mainFsm.transit(16777216);
                                return 2;
                            }
                        }
                        return 4;
                    }
                    if (event != 805306368) {
                        if (event != 2130706676) {
                            if (event == 2130706673) {
                                changeState(PrinterCallbacks.ConnectionState.Connected);
                                mainFsm.setTimer(10L);
                            } else if (event == 2130706674) {
                                mainFsm.cancelTimer();
                            } else if ((0xff00 & event) == event) {
                                mainFsm.transit(537919744, event);
                                return 2;
                            }
                            return 0;
                        }
                        mainFsm.setTimer(1000L);
                        if (resendMessages(65535, true) > 0) {
                            return 1;
                        }
                    }
                    if (useHandler && AppContext.visibility != AppContext.Visibility.Visible) {
                        mainFsm.transit(537001984);
                    }
                    return 1;
                case 537001984:
                    // Connection released while the app is in the background
                    if (event == 4 || event == 16) {
                        mainFsm.transit(16777216);
                        return 2;
                    }
                    if (event == 9437184) {
                        return 1;
                    }
                    if (event == 805306368) {
                        if (AppContext.visibility == AppContext.Visibility.Visible) {
                            mainFsm.transit(16777216);
                            reconnect();
                        }
                        return 1;
                    }
                    if (event == 2130706673) {
                        closeConnection();
                        changeState(PrinterCallbacks.ConnectionState.Disconnected);
                        return 0;
                    }
                    if ((0xff00 & event) == event) {
                        mainFsm.transit(16777216);
                        reconnect();
                        return 2;
                    }
                    return 0;
                case 537919744:
                    // Status check before a task
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                mainFsm.param = param;
                                if (!queryStatus(false)) {
                                    mainFsm.transit(33554432);
                                    break;
                                }
                                mainFsm.setTimeout(6000L);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                break;
                            case 2130706675:
                                mainFsm.transit(33554432);
                                return 1;
                            default:
                                if ((0xff00 & event) == event) {
                                    return 2;
                                }
                                break;
                        }
                        return 0;
                    }
                    if (mainFsm.param == 4) {
                        changeState(PrinterCallbacks.ConnectionState.Connected2);
                    } else if (resendMessages(65535, false) > 0) {
                        mainFsm.transit(537920000);
                        return 1;
                    }
                    mainFsm.transit(536936448);
                    return 1;
                case 537920000:
                    // Dispatches the next queued task
                    if (event == 256) {
                        mainFsm.transit(537985280, param, obj);
                        return 1;
                    }
                    if (event == 512) {
                        mainFsm.transit(539033600, param, obj);
                        return 1;
                    }
                    if (event == 1024) {
                        mainFsm.transit(539099136, param, obj);
                        return 1;
                    }
                    if (event == 2048) {
                        mainFsm.transit(538120448, param, obj);
                        return 1;
                    }
                    switch (event) {
                        case 2130706673:
                            mainFsm.setTimeout(100L);
                            break;
                        case 2130706674:
                            mainFsm.cancelTimeout();
                            break;
                        case 2130706675:
                            mainFsm.transit(536936448);
                            return 1;
                        default:
                            break;
                    }
                    return 0;
                case 537985024:
                    // Printing
                    if (event == 2) {
                        if ((param & 0x100) != 0) {
                            onPrintFailed(PrinterCallbacks.PrinterStatus.Cancelled, event);
                            return 1;
                        }
                        return 0;
                    }
                    if (event == 8 || event == 3145728) {
                        onPrintFailed(PrinterCallbacks.PrinterStatus.Cancelled, event);
                        return 1;
                    }
                    if (event == 9437184) {
                        if (isConnectedAddress(obj)) {
                            onPrintFailed(PrinterCallbacks.PrinterStatus.Other, event);
                        }
                        return 1;
                    }
                    switch (event) {
                        case 2130706673:
                            changeState(PrinterCallbacks.ConnectionState.Printing);
                            acquireWakeLock();
                            if (!paramsCurrent.softwareVersion.equals("2.4") && !paramsCurrent.softwareVersion.equals("2.5")
                                    && !StringUtil.normalize(paramsCurrent.deviceName).startsWith("")
                                    && paramsCurrent.deviceName.indexOf("-2018") <= 0) {
                                break;
                            }
                            onPrintFailed(PrinterCallbacks.PrinterStatus.Cancelled, 8);
                            break;
                        case 2130706674:
                            notifyCallback(PrinterCallbacks.TaskEvent.Failed, printObject);
                            releaseWakeLock(false);
                            printObject = null;
                            printData = null;
                            currentChunk = null;
                            copies = 0;
                            break;
                        default:
                            break;
                    }
                    return 0;
                case 537985280: {
                    // Preparing the print data
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                if (obj instanceof BitmapRequest) {
                                    BitmapRequest request = (BitmapRequest) obj;
                                    currentCallback = request.callback;
                                    Object job = printObject = request.payload;
                                    Bundle options = request.options;
                                    notifyCallback(PrinterCallbacks.TaskEvent.Start, job);
                                    PrinterCallbacks.PrinterAddress device = connectedDevice;
                                    onPrintProgress(device, printObject, PrinterCallbacks.TransferState.Connected, device);
                                    Object current = printObject;
                                    if (current instanceof Bitmap) {
                                        BitmapPackage encoder = new BitmapPackage(printerInfo, paramsCurrent);
                                        encoder.printBitmap((Bitmap) printObject, options);
                                        printData = encoder.getActiveBuffer();
                                    } else {
                                        if (current instanceof PrintCommands) {
                                            PrintCommands printCommands = (PrintCommands) current;
                                            CommandBuffer.ChunkedBuffer buffer = new CommandBuffer.ChunkedBuffer();
                                            if (options != null) {
                                                int density = options.getInt("PRINT_DENSITY", -1);
                                                if (density >= 0 && density <= 255) {
                                                    buffer.appendByteParam((byte) 67, (byte) density);
                                                }
                                                int speed = options.getInt("PRINT_SPEED", -1);
                                                if (speed >= 0 && speed <= 255) {
                                                    buffer.appendByteParam((byte) 68, (byte) speed);
                                                }
                                                int gapType = options.getInt("GAP_TYPE", -1);
                                                if (gapType >= 0 && gapType <= 255) {
                                                    buffer.appendByteParam((byte) 66, (byte) gapType);
                                                }
                                                int gapLength = options.getInt("GAP_LENGTH_01MM", -1);
                                                if (gapLength >= 0) {
                                                    if (gapLength > 16383) {
                                                        int limited = Math.min(gapLength, 4194303);
                                                        buffer.appendRaw(new byte[]{});
                                                    } else {
                                                        buffer.appendGapLength((short) gapLength);
                                                    }
                                                }
                                                int motorMode = options.getInt("MOTOR_MODE", -1);
                                                if (motorMode >= 0 && motorMode <= 255) {
                                                    buffer.appendByteParam((byte) 71, (byte) motorMode);
                                                }
                                            }
                                            buffer.append(printCommands.getCommands());
                                            if (!buffer.isEmpty()) {
                                                commands = buffer;
                                            }
                                        }
                                        printData = commands;
                                    }
                                    CommandBuffer.ChunkedBuffer data = printData;
                                    if (data != null && !data.isEmpty() && (currentChunk = printData.build()) != null) {
                                        int count;
                                        if (options == null) {
                                            count = 1;
                                        } else {
                                            count = options.getInt("PRINT_COPIES", 1);
                                        }
                                        copies = count;
                                        if (count <= 0) {
                                            copies = 1;
                                        }
                                        currentCopy = -1;
                                        if (queryStatus(false)) {
                                            mainFsm.setTimeout(5000L);
                                            break;
                                        }
                                    }
                                }
                                onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                break;
                            case 2130706675:
                                onPrintFailed(PrinterCallbacks.PrinterStatus.Timeout, 0);
                                return 1;
                            case 2130706676:
                                if (!checkPrintError(lastError)) {
                                    onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                }
                                return 1;
                            default:
                                break;
                        }
                        return 0;
                    }
                    byte status = lastError;
                    if (status != 30 && status != 33 && status != 39) {
                        if (!checkPrintError(status)) {
                            mainFsm.transit(537989632);
                        }
                    } else if (!queryStatus(false)) {
                        onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                    } else {
                        mainFsm.setTimeout(5000L);
                        if (!mainFsm.hasTimer(2130706676)) {
                            mainFsm.setTimer(5000L);
                        }
                    }
                    return 1;
                }
                case 537989376:
                    // Sending print data
                    if (event != 10485760) {
                        if (event != 2130706676 && event != 2130706673) {
                            if (event == 2130706674) {
                                mainFsm.cancelTimer();
                            }
                            return 0;
                        }
                        CommandBuffer.Chunk chunk = currentChunk;
                        if (chunk == null) {
                            mainFsm.transit(537993472);
                        } else if (peerBitmap >= chunk.length) {
                            int copy = currentCopy;
                            if (copy < 0) {
                                int started = currentCopy = -copy;
                                onPrintProgress(connectedDevice, printObject, PrinterCallbacks.TransferState.StartCopy, started);
                            }
                            if (!writePackage(currentChunk)) {
                                onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                            } else {
                                int free = peerBitmap;
                                CommandBuffer.Chunk sent = currentChunk;
                                peerBitmap = free - sent.length;
                                currentChunk = sent.next();
                                if (transport == null) {
                                    mainFsm.setTimer(0L);
                                }
                            }
                        } else {
                            mainFsm.transit(537989632);
                        }
                        return 1;
                    }
                    if (param != 0) {
                        mainFsm.setTimer(0L);
                    } else {
                        onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                    }
                    return 1;
                case 537989632:
                    // Waiting for room in the printer buffer
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                return 0;
                            case 2130706675:
                                onPrintFailed(PrinterCallbacks.PrinterStatus.Timeout, 0);
                                return 1;
                            case 2130706676:
                                if (!queryStatus(false)) {
                                    onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                } else {
                                    mainFsm.setTimer(1300L);
                                }
                                return 1;
                            default:
                                return 0;
                        }
                    }
                    if (hasUnlimitedBuffer()) {
                        peerBitmap = 50000;
                    }
                    if (peerBitmap >= currentChunk.length) {
                        mainFsm.transit(537989376);
                    } else {
                        mainFsm.setTimer(100L);
                        mainFsm.setTimeout(5000L);
                    }
                    return 0;
                case 537993472: {
                    // Waiting for the printer to finish the page
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                notifyCallback(PrinterCallbacks.TaskEvent.Info, printObject);
                                onPrintProgress(connectedDevice, printObject, PrinterCallbacks.TransferState.DataEnded, currentCopy);
                                mainFsm.setTimer(100L);
                                mainFsm.setTimeout(5000L);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                mainFsm.cancelCustomTimers();
                                break;
                            case 2130706675:
                                onPrintFailed(PrinterCallbacks.PrinterStatus.Timeout, 0);
                                return 1;
                            case 2130706676:
                                if (!queryStatus(false)) {
                                    onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                } else {
                                    mainFsm.setTimer(1300L);
                                }
                                return 1;
                            case 2130706677:
                                if (currentCopy >= copies) {
                                    notifyCallback(PrinterCallbacks.TaskEvent.Success, printObject);
                                    onPrintProgress(connectedDevice, printObject, PrinterCallbacks.TransferState.Success, currentCopy);
                                    mainFsm.transit(536936448);
                                } else if (!checkPrintError(lastError)) {
                                    onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                }
                                return 1;
                            default:
                                break;
                        }
                        return 0;
                    }
                    byte status = lastError;
                    if (status != 1 && status != 2) {
                        if (status != 30 && status != 33 && status != 39) {
                            if (!checkPrintError(status)) {
                                notifyCallback(PrinterCallbacks.TaskEvent.Success, printObject);
                                onPrintProgress(connectedDevice, printObject, PrinterCallbacks.TransferState.Success, currentCopy);
                                int copy = currentCopy;
                                if (copy >= copies) {
                                    if (resendMessages(256, false) > 0) {
                                        mainFsm.transit(537920000);
                                    } else {
                                        mainFsm.transit(536936448);
                                    }
                                } else if ((currentChunk = printData.head) == null) {
                                    onPrintFailed(PrinterCallbacks.PrinterStatus.Other, 0);
                                } else {
                                    currentCopy = -(copy + 1);
                                    mainFsm.transit(537989632);
                                }
                            }
                        } else {
                            mainFsm.cancelTimeout();
                            mainFsm.setTimer(200L);
                            if (!mainFsm.hasTimer(2130706677)) {
                                mainFsm.setTimer(2130706677, 10000L);
                            }
                        }
                    } else {
                        mainFsm.cancelTimeout();
                        mainFsm.setTimer(200L);
                        mainFsm.cancelCustomTimers();
                    }
                    return 1;
                }
                case 538116096:
                    // Sending raw data
                    if (event == 2) {
                        if ((0x800 & param) != 0) {
                            PrinterCallbacks.TaskEvent cancelled = PrinterCallbacks.TaskEvent.Cancelled;
                            notifyCallback(cancelled, printData);
                            onSendDataProgress(printData, cancelled);
                            mainFsm.transit(536936448);
                            return 1;
                        }
                        return 0;
                    }
                    if (event == 8 || event == 3145728) {
                        PrinterCallbacks.TaskEvent cancelled = PrinterCallbacks.TaskEvent.Cancelled;
                        notifyCallback(cancelled, printData);
                        onSendDataProgress(printData, cancelled);
                        mainFsm.transit(16777216);
                        return 1;
                    }
                    if (event == 9437184) {
                        if (isConnectedAddress(obj)) {
                            PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                            notifyCallback(failed, printData);
                            onSendDataProgress(printData, failed);
                        }
                        mainFsm.transit(33554432);
                        return 1;
                    }
                    switch (event) {
                        case 2130706673:
                            changeState(PrinterCallbacks.ConnectionState.Working);
                            acquireWakeLock();
                            break;
                        case 2130706674:
                            notifyCallback(PrinterCallbacks.TaskEvent.Failed, printData);
                            releaseWakeLock(false);
                            printData = null;
                            currentChunk = null;
                            break;
                        default:
                            break;
                    }
                    return 0;
                case 538120448:
                    // Writing raw data chunks
                    if (event != 10485760) {
                        if (event != 2130706676) {
                            if (event != 2130706673) {
                                if (event == 2130706674) {
                                    mainFsm.cancelTimer();
                                }
                            } else {
                                if (obj instanceof SendDataRequest) {
                                    CallbackRequest request = (SendDataRequest) obj;
                                    currentCallback = request.callback;
                                    currentChunk = (printData = (CommandBuffer.ChunkedBuffer) request.payload).head;
                                } else {
                                    printData = null;
                                    currentChunk = null;
                                }
                                if (currentChunk == null) {
                                    mainFsm.transit(536936448);
                                } else {
                                    mainFsm.setTimer(0L);
                                }
                            }
                            return 0;
                        }
                        CommandBuffer.Chunk chunk = currentChunk;
                        if (chunk == null) {
                            notifyCallback(PrinterCallbacks.TaskEvent.Info, printData);
                            if (currentCallback instanceof PrinterCallbacks.ByteDataCallback) {
                                mainFsm.transit(538120960);
                            } else {
                                PrinterCallbacks.TaskEvent success = PrinterCallbacks.TaskEvent.Success;
                                notifyCallback(success, printData);
                                onSendDataProgress(printData, success);
                                mainFsm.transit(536936448);
                            }
                        } else if (peerBitmap >= chunk.length) {
                            CommandBuffer.ChunkedBuffer data = printData;
                            if (chunk == data.head) {
                                PrinterCallbacks.TaskEvent start = PrinterCallbacks.TaskEvent.Start;
                                notifyCallback(start, data);
                                onSendDataProgress(printData, start);
                            }
                            if (!writePackage(currentChunk)) {
                                PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                                notifyCallback(failed, printData);
                                onSendDataProgress(printData, failed);
                                mainFsm.transit(536936448);
                            } else {
                                currentChunk = currentChunk.next();
                                if (transport == null) {
                                    mainFsm.setTimer(0L);
                                }
                            }
                        } else {
                            mainFsm.transit(538120704);
                        }
                        return 1;
                    }
                    if (param != 0) {
                        mainFsm.setTimer(0L);
                    } else {
                        PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                        notifyCallback(failed, printData);
                        onSendDataProgress(printData, failed);
                        mainFsm.transit(536936448);
                    }
                    return 1;
                case 538120704:
                    // Waiting for room in the printer buffer
                    if (event != 268435456) {
                        switch (event) {
                            case 2130706673:
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                mainFsm.cancelTimer();
                                return 0;
                            case 2130706675: {
                                PrinterCallbacks.TaskEvent timeout = PrinterCallbacks.TaskEvent.Timeout;
                                notifyCallback(timeout, printData);
                                onSendDataProgress(printData, timeout);
                                mainFsm.transit(536936448);
                                return 1;
                            }
                            case 2130706676: {
                                CommandBuffer buffer = new CommandBuffer();
                                if (!(buffer.appendCommand((byte) 119) && writePackage(buffer))) {
                                    PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                                    notifyCallback(failed, printData);
                                    onSendDataProgress(printData, failed);
                                    mainFsm.transit(536936448);
                                } else {
                                    mainFsm.setTimer(1300L);
                                }
                                return 1;
                            }
                            default:
                                return 0;
                        }
                    }
                    if (hasUnlimitedBuffer()) {
                        peerBitmap = 50000;
                    }
                    if (peerBitmap >= currentChunk.length) {
                        mainFsm.transit(538120448);
                    } else {
                        mainFsm.setTimer(100L);
                        mainFsm.setTimeout(60000L);
                    }
                    return 1;
                case 538120960: {
                    // Waiting for the printer's reply to the data
                    if (event != 536870912) {
                        switch (event) {
                            case 2130706673:
                                mainFsm.setTimeout(5000L);
                                break;
                            case 2130706674:
                                mainFsm.cancelTimeout();
                                break;
                            case 2130706675: {
                                PrinterCallbacks.TaskEvent timeout = PrinterCallbacks.TaskEvent.Timeout;
                                notifyCallback(timeout, printData);
                                onSendDataProgress(printData, timeout);
                                mainFsm.transit(536936448);
                                return 1;
                            }
                            default:
                                break;
                        }
                        return 0;
                    }
                    Packet packet = lastPacket;
                    if (packet.command != -128) {
                        PrinterCallbacks.StatusCallback callback = currentCallback;
                        if (callback instanceof PrinterCallbacks.ByteDataCallback) {
                            ((PrinterCallbacks.ByteDataCallback) callback).onBytes(packet.getPayload());
                        }
                        PrinterCallbacks.TaskEvent success = PrinterCallbacks.TaskEvent.Success;
                        notifyCallback(success, printData);
                        onSendDataProgress(printData, success);
                        mainFsm.transit(536936448);
                    }
                    return 1;
                }
                case 539033600:
                    return onRefreshInfoEvent(event, param);
                case 539099136:
                    // Setting printer parameters
                    if (event == 2) {
                        if (obj instanceof CallbackRequest) {
                            CallbackRequest request = (CallbackRequest) obj;
                            PrinterCallbacks.StatusCallback callback = request.callback;
                            if (callback != null) {
                                callback.onStatus(PrinterCallbacks.TaskEvent.Cancelled, request.payload);
                            }
                        }
                        if ((param & 0x400) != 0) {
                            PrinterCallbacks.TaskEvent cancelled = PrinterCallbacks.TaskEvent.Cancelled;
                            notifyCallback(cancelled, paramBundle);
                            onSetParamProgress(connectedDevice, cancelled);
                            return 1;
                        }
                        if ((0x800 & param) != 0 && obj instanceof SendDataRequest) {
                            onSendDataProgress((CommandBuffer.ChunkedBuffer) ((SendDataRequest) obj).payload, PrinterCallbacks.TaskEvent.Cancelled);
                            return 1;
                        }
                        return 0;
                    }
                    if (event == 8 || event == 3145728) {
                        PrinterCallbacks.TaskEvent cancelled = PrinterCallbacks.TaskEvent.Cancelled;
                        notifyCallback(cancelled, paramBundle);
                        onSetParamProgress(connectedDevice, cancelled);
                        mainFsm.transit(16777216);
                        return 1;
                    }
                    if (event == 9437184) {
                        if (isConnectedAddress(obj)) {
                            PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                            notifyCallback(failed, paramBundle);
                            onSetParamProgress(connectedDevice, failed);
                        }
                        mainFsm.transit(33554432);
                        return 1;
                    }
                    if (event == 268435456) {
                        PrinterCallbacks.TaskEvent success = PrinterCallbacks.TaskEvent.Success;
                        notifyCallback(success, paramBundle);
                        onSetParamProgress(connectedDevice, success);
                        mainFsm.transit(539033600);
                        return 1;
                    }
                    switch (event) {
                        case 2130706673:
                            if (obj instanceof SetParamRequest) {
                                CallbackRequest request = (SetParamRequest) obj;
                                currentCallback = request.callback;
                                Bundle options = (Bundle) request.payload;
                                paramBundle = options;
                                CommandBuffer buffer = new CommandBuffer();
                                boolean sent = false;
                                int density = options.getInt("PRINT_DENSITY", -1);
                                if (density < 0 || buffer.appendByteParam((byte) 67, (byte) density)) {
                                    int speed = options.getInt("PRINT_SPEED", -1);
                                    if (speed < 0 || buffer.appendByteParam((byte) 68, (byte) speed)) {
                                        int gapType = options.getInt("GAP_TYPE", -1);
                                        if (gapType < 0 || buffer.appendByteParam((byte) 66, (byte) gapType)) {
                                            int gapLength = options.getInt("GAP_LENGTH_01MM", -1);
                                            if (gapLength < 0) {
                                                gapLength = options.getInt("GAP_LENGTH_PX", -1);
                                                if (gapLength >= 0) {
                                                    // Pixels to 0.01 mm at the printer's resolution
                                                    gapLength = gapLength * 2540 / paramsCurrent.printerDPI;
                                                }
                                            }
                                            boolean gapWritten;
                                            if (gapLength < 0) {
                                                gapWritten = true;
                                            } else if (gapLength > 16383) {
                                                int limited = Math.min(gapLength, 4194303);
                                                gapWritten = buffer.appendRaw(new byte[]{});
                                            } else {
                                                gapWritten = buffer.appendShortParam((byte) 69, (short) gapLength);
                                            }
                                            if (gapWritten) {
                                                int motorMode = options.getInt("MOTOR_MODE", -1);
                                                if (motorMode < 0 || buffer.appendByteParam((byte) 71, (byte) motorMode)) {
                                                    int autoPowerOff = options.getInt("AUTO_POWEROFF", -1);
                                                    if (autoPowerOff < 0 || buffer.appendShortParam((byte) 72, (short) autoPowerOff)) {
                                                        int language = options.getInt("LANGUAGE", -1);
                                                        if ((language < 0 || buffer.appendByteParam((byte) 73, (byte) language))
                                                                && (printerInfo.protocolType == 16 || buffer.appendCommand((byte) 79))
                                                                && buffer.appendCommand((byte) 119)) {
                                                            sent = writePackage(buffer);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (sent) {
                                    changeState(PrinterCallbacks.ConnectionState.Working);
                                    acquireWakeLock();
                                    PrinterCallbacks.TaskEvent start = PrinterCallbacks.TaskEvent.Start;
                                    notifyCallback(start, paramBundle);
                                    onSetParamProgress(connectedDevice, start);
                                    mainFsm.setTimeout(5000L);
                                    break;
                                }
                                PrinterCallbacks.TaskEvent failed = PrinterCallbacks.TaskEvent.Failed;
                                notifyCallback(failed, paramBundle);
                                onSetParamProgress(connectedDevice, failed);
                            }
                            mainFsm.transit(536936448);
                            break;
                        case 2130706674:
                            notifyCallback(PrinterCallbacks.TaskEvent.Failed, paramBundle);
                            releaseWakeLock(false);
                            mainFsm.cancelTimeout();
                            paramBundle = null;
                            break;
                        case 2130706675: {
                            PrinterCallbacks.TaskEvent timeout = PrinterCallbacks.TaskEvent.Timeout;
                            notifyCallback(timeout, paramBundle);
                            onSetParamProgress(connectedDevice, timeout);
                            mainFsm.transit(536936448);
                            return 1;
                        }
                        default:
                            break;
                    }
                    return 0;
                default:
                    return 0;
            }
            return 3;
        }

        public PrinterApi.PrinterParam getPrinterParam() {
            PrinterApi.PrinterParam param;
            synchronized (lock) {
                param = paramsCurrent;
            }
            return param;
        }

        /** Sends postponed messages matching the mask again: all of them, or only the first. */
        public final int resendMessages(int mask, boolean all) {
            ArrayList<Message> messages = pendingMessages;
            int count = 0;
            if (messages == null) {
                return 0;
            }
            if (!all) {
                Iterator<Message> iterator = messages.iterator();
                Message found = null;
                while (iterator.hasNext()) {
                    Message message = iterator.next();
                    if ((message.what & mask) != 0) {
                        found = message;
                        break;
                    }
                }
                if (found != null) {
                    pendingMessages.remove(found);
                    sendMessage(found);
                    count = 1;
                }
            } else {
                for (int index = messages.size() - 1; index >= 0; index--) {
                    Message message = pendingMessages.get(index);
                    if ((message.what & mask) != 0) {
                        pendingMessages.remove(index);
                        sendMessage(message);
                        count++;
                    }
                }
            }
            if (pendingMessages.size() <= 0) {
                pendingMessages = null;
            }
            return count;
        }

        /** Requests printer parameters; bit 1 asks for the basic set, bit 2 for the extended one. */
        public final boolean queryParams(int flags) {
            CommandBuffer buffer = new CommandBuffer();
            if (flags == 0) {
                if (!buffer.appendCommand((byte) 120)) {
                    return false;
                }
                return writePackage(buffer);
            }
            int basic = flags & 1;
            if (basic != 0) {
                if (!buffer.appendCommand((byte) 120)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 121)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 122)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 124)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 125)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 113)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 114)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 117)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 67)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 68)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 66)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 69)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 71)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 72)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 73)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 82)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 87)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) 89)) {
                    return false;
                }
            }
            int extended = flags & 2;
            if (extended != 0) {
                if (!buffer.appendByteParam((byte) 121, (byte) 83)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) 121, (byte) 68)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) -128, (byte) 127)) {
                    return false;
                }
                if (!buffer.appendCommand((byte) -125)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) -124, (byte) 0)) {
                    return false;
                }
                if (!buffer.appendByteParam((byte) -128, (byte) 0)) {
                    return false;
                }
            }
            if (!buffer.appendCommand((byte) 119)) {
                return false;
            }
            if (basic != 0) {
                authType = 1;
            } else if (extended != 0) {
                authType = 2;
            } else {
                authType = 0;
            }
            return writePackage(buffer);
        }

        public PrinterCallbacks.ConnectionState getState() {
            PrinterCallbacks.ConnectionState current;
            synchronized (lock) {
                current = state;
            }
            return current;
        }

        public final PrinterCallbacks.PrinterAddress makeAddress(String name, String mac) {
            return makeAddress(name, mac, PrinterCallbacks.TransportType.SPP);
        }

        public final PrinterCallbacks.PrinterListener getListener() {
            PrinterCallbacks.PrinterListener current;
            synchronized (lock) {
                if (!isInitialized()) {
                    return null;
                }
                current = this.listener;
            }
            return current;
        }

        public final PrinterCallbacks.PrinterAddress makeAddress(String name, String mac, PrinterCallbacks.TransportType type) {
            synchronized (lock) {
                PrinterCallbacks.PrinterAddress device = connectedDevice;
                if (device != null && device.matchesMac(mac)) {
                    return connectedDevice;
                }
                PrinterCallbacks.PrinterAddress pending = pendingDevice;
                if (pending != null && pending.matchesMac(mac)) {
                    return pendingDevice;
                }
            }
            return resolveName(new PrinterCallbacks.PrinterAddress(name, mac, type), false);
        }

        public final void closeConnection() {
            synchronized (lock) {
                BluetoothSocket current = socket;
                if (current != null) {
                    PrinterCallbacks.PrinterAddress address = makeAddress(null, LayoutUtils.getAddress(current.getRemoteDevice()));
                    LayoutUtils.closeSocket(socket);
                    socket = null;
                    inputStream = null;
                    outputStream = null;
                    channel = null;
                    sendMessage(9437184, address);
                }
                BluetoothBleTransport ble = transport;
                if (ble != null) {
                    ble.transit(16777216);
                    transport = null;
                }
            }
        }

        public final PrinterCallbacks.PrinterAddress getConnectedDevice() {
            PrinterCallbacks.PrinterAddress device;
            synchronized (lock) {
                device = connectedDevice;
            }
            return device;
        }

        /** Makes the freshly read parameters current and reports them when they changed. */
        public final boolean commitParams() {
            PrinterApi.PrinterParam previous;
            PrinterApi.PrinterParam current;
            synchronized (lock) {
                if (connectedDevice == null) {
                    return false;
                }
                PrinterApi.PrinterParam pending = paramsPending;
                if (pending == null) {
                    return false;
                }
                if (paramsCurrent.equals(pending)) {
                    return false;
                }
                previous = paramsCurrent;
                current = paramsPending;
                paramsCurrent = current;
                paramsPending = current.clone();
            }
            onPrinterParamChanged(connectedDevice, previous, current);
            return true;
        }

        public static int getSdkFlags() {
            return 0;
        }

        public static class CallbackRequest {
            public final Object payload;
            public final PrinterCallbacks.StatusCallback callback;

            public CallbackRequest(Object payload, PrinterCallbacks.StatusCallback callback) {
                this.payload = payload;
                this.callback = callback;
            }
        }

        public static final class SendDataRequest extends CallbackRequest {
            protected SendDataRequest() {
                super(null, null);
            }
        }

        public static final class SetParamRequest extends CallbackRequest {
            protected SetParamRequest() {
                super(null, null);
            }
        }

        public final class AddressTarget {
            public final PrinterCallbacks.PrinterAddress address;
            public final String name;

            public AddressTarget(String address, String name) {
                PrinterCallbacks.PrinterAddress printerAddress = new PrinterCallbacks.PrinterAddress(null, address, PrinterCallbacks.TransportType.SPP);
                if (TextUtils.isEmpty(name)) {
                    LayoutUtils.LayoutResult result = new LayoutUtils.LayoutResult();
                    LayoutUtils.parseDeviceName(printerAddress.shownName, result);
                    name = result.pin;
                }
                this.address = printerAddress;
                this.name = name;
            }
        }

        public static final class BitmapRequest extends CallbackRequest {
            public final Bundle options;

            public BitmapRequest(Bitmap bitmap, Bundle options, PrinterCallbacks.StatusCallback callback) {
                super(bitmap, callback);
                this.options = options;
            }
        }

        public static final class DeviceRequest extends CallbackRequest {
            public final PrinterCallbacks.TransportType transport;

            public DeviceRequest(PrinterCallbacks.TransportType transport, PrinterCallbacks.PrinterAddress address, PrinterCallbacks.StatusCallback callback) {
                super(address, callback);
                this.transport = transport;
            }
        }
    }
}
