package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.melbebex.www.jcprintersdk.command.StatusQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.standin.LabelPrinterStandIn;

/**
 * The SDK's page, print, cancel, query and setting jobs through PrinterSdk, against the printer stand-in
 * at the other end of Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterJobsTest {

    static class Events implements PrintCallback, StatusListener {
        final List<String> seen = Collections.synchronizedList(new ArrayList<>());

        @Override public void onPageLength(double value) { seen.add("length"); }
        @Override public void onError(int code) { seen.add("error " + code); }
        @Override public void onTimeout() { seen.add("timeout"); }
        @Override public void onPageComplete() { seen.add("done"); }
        @Override public void onProgress(int progress) { seen.add("progress " + progress); }
        @Override public void onHeartbeatLost() { seen.add("heartbeat lost"); }
        @Override public void onCoverStateChanged(int state) { }
        @Override public void onPaperStateChanged(int state) { }
        @Override public void onStatusChanged(int state) { }
        @Override public void onDisconnected() { seen.add("disconnected"); }
        @Override public void onPowerChanged(int level) { }
        @Override public void onRfidStateChanged(int state) { }
        @Override public void onConnected(String address, int type) { seen.add("connected"); }

        boolean waitEnd() throws InterruptedException {
            for (int i = 0; i < 300; i++) {
                synchronized (seen) {
                    if (seen.stream().anyMatch(s -> s.equals("done") || s.equals("timeout") || s.startsWith("error"))) {
                        return seen.contains("done");
                    }
                }
                Thread.sleep(50);
            }
            return false;
        }
    }

    PrinterSdk sdk;

    @After
    public void disconnect() {
        StatusQuery.retryCount = 10;
        if (sdk != null) {
            sdk.reset();
        }
    }

    /** A bonded printer of that name; the stand-in takes the socket the SDK opens to it. */
    static int connect(PrinterSdk sdk, String address, String name, LabelPrinterStandIn printer,
                       Supplier<BluetoothSocket> socket) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // Robolectric keeps one socket for every device: a new link gets a new one
        ShadowBluetoothDevice.reset();
        Thread attach = new Thread(() -> {
            for (int i = 0; i < 600 && socket.get() == null; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
            ShadowBluetoothSocket opened = shadowOf(socket.get());
            printer.attach(opened.getOutputStreamSink(), opened.getInputStreamFeeder());
        });
        attach.setDaemon(true);
        attach.start();
        return sdk.connect(RuntimeEnvironment.getApplication(), address, 0);
    }

    LabelPrinterStandIn connectLabelPrinter(int printerType) {
        sdk = new PrinterSdk(new Events());
        LabelPrinterStandIn printer = new LabelPrinterStandIn(printerType);
        BluetoothSocket old = appSocket();
        String address = String.format("00:11:22:33:44:%02d", printerType);
        int result = connect(sdk, address, "Label-44" + printerType, printer,
                () -> appSocket() != old ? appSocket() : null);
        return result == 0 ? printer : null;
    }

    /** the socket of the app's Bluetooth printer connection, once it has one */
    public static BluetoothSocket appSocket() {
        Connection connection = JcPrinter.connection;
        return connection instanceof BluetoothPrinterConnection ? ((BluetoothPrinterConnection) connection).socket : null;
    }

    /** Reads the barcode or QR code in a part of the printed rows. */
    static String decode(List<boolean[]> rows, int top, int bottom, int left, int right) throws Exception {
        int w = right - left;
        int h = bottom - top;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = rows.get(top + y)[left + x] ? Color.BLACK : Color.WHITE;
            }
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new MultiFormatReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText();
    }

    static boolean dark(List<boolean[]> rows, int top, int bottom, int left, int right) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (!rows.get(y)[x]) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean blank(List<boolean[]> rows, int top, int bottom, int left, int right) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (rows.get(y)[x]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void printsTheDrawnPageThenCancelsAndEndsTheJob() throws Exception {
        LabelPrinterStandIn printer = connectLabelPrinter(1);
        assertTrue(printer != null);

        // a 40 x 30 mm label: 320 x 240 dots
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLACK);
        // dots 200..239 x 160..199
        sdk.drawBitmap(square, 25, 20, 5, 5, 0);
        // Code 128 (type 20) of 79 modules, 158 x 80 dots at (80, 20), no text row (alignment 2)
        sdk.drawText("12345678", 20, 10, 2.5, 19.75, 10, 2, 3.5, 2, 0);
        // a QR code 100 dots wide at (20, 120)
        sdk.drawLabel("p14 label", 2.5, 15, 12.5, 0);
        // text and shapes: Robolectric's legacy canvas draws no pixels for these, they go through the
        // renderer all the same
        sdk.drawTextWithFont("A", 30, 1, 8, 4, 3, 0, 0f, (byte) 0, 0, 0, false, Typeface.DEFAULT);
        sdk.drawTextWithFontName("B", 30, 1, 8, 4, 3, 0, 0f, (byte) 1, 0, 0, false, "");
        sdk.drawPolygon(1, 1, 9, 1, 0.5, 0);
        sdk.drawDot(1, 2, 3, 3, 0.5, 0, 0);
        sdk.drawCurve(1, 2, 3, 3, 0.2, 0.2, 0.5, 0, 0);
        sdk.drawCircle(3, 3, 2, 0.5, 0);
        sdk.drawRoundRect(1, 1, 5, 3, 0.5, 0, 0);
        sdk.drawRect(3, 3, 2, 0.2, 0.2, 0.5, 0);
        sdk.drawQuad(1, 1, 5, 3, 1, 0.2, 0.2, 0.5, 0, 0);
        sdk.drawTriangle(1, 1, 5, 3, 0.2, 0.2, 0.5, 0, 0);
        sdk.drawGrid(1, 1, 5, 3, 1, 0.5, 0, 0);
        sdk.drawArc(1, 1, 5, 1, 0.2, 0.2, 0.5, 0, false);
        sdk.setDarkness(3);
        sdk.endPage();

        Events events = new Events();
        // one copy, gap label (1), density 4
        sdk.startJob(1, 1, 4, events);
        assertTrue(events.seen.toString(), events.waitEnd());

        assertEquals(1, printer.getPagesPrinted());
        List<boolean[]> rows = printer.getRows();
        assertEquals(240, rows.size());
        assertTrue(dark(rows, 160, 200, 200, 240));
        // the rounded rect's outline, 1..6 x 1..4 mm
        assertTrue(dark(rows, 8, 9, 10, 46) && dark(rows, 10, 30, 8, 9));
        assertTrue(blank(rows, 0, 6, 0, 320) && blank(rows, 0, 160, 240, 320) && blank(rows, 200, 240, 120, 320));
        assertEquals("12345678", decode(rows, 10, 110, 0, 320));
        assertEquals("p14 label", decode(rows, 110, 240, 0, 160));
        // the density the job sent is what the printer now reports
        assertEquals(4, sdk.getSpeed());

        // a second job of two copies, cancelled as soon as it is sent
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.drawBitmap(square, 25, 20, 5, 5, 0);
        sdk.endPage();
        Events cancelled = new Events();
        sdk.startJob(2, 1, 4, cancelled);
        assertTrue(sdk.session.cancelJob());
        Thread.sleep(300);
        assertTrue(printer.getPagesPrinted() < 3);
        assertFalse(cancelled.seen.contains("done"));

        int ended = printer.getJobsEnded();
        assertTrue(sdk.endJob());
        assertEquals(ended + 1, printer.getJobsEnded());
    }

    @Test
    public void theP1AndD11PrintersPrintABarcodeAndAQrCode() throws Exception {
        // {printer type, dots per mm, the gap type its label check takes}: the P1 (type 2) and the D11 (type 4)
        for (int[] kind : new int[][]{{2, 12, 6}, {4, 8, 1}}) {
            LabelPrinterStandIn printer = connectLabelPrinter(kind[0]);
            assertTrue(printer != null);
            int mm = kind[1];
            // a 15 x 30 mm label: Code 128 from (3.5, 1) mm, 79 dots wide (a width under 79 dots gives one dot
            // a module), 8.5 mm high, no text row; a QR code 10 mm wide at (3.5, 12) mm
            sdk.moveTo(15, 30, 0);
            sdk.flushPage();
            sdk.drawText("12345678", 20, 3.5, 1, 6.5, 8, 2, 3.5, 2, 0);
            sdk.drawLabel("p14 label", 3.5, 12, 10, 0);
            sdk.endPage();
            Events events = new Events();
            sdk.startJob(1, kind[2], 3, events);
            assertTrue(kind[0] + ": " + events.seen, events.waitEnd());

            assertEquals(1, printer.getPagesPrinted());
            List<boolean[]> rows = printer.getRows();
            assertTrue(rows.size() <= 30 * mm && blank(rows, 0, mm, 0, LabelPrinterStandIn.WIDTH)
                    && blank(rows, 0, rows.size(), 15 * mm, LabelPrinterStandIn.WIDTH));
            assertEquals("12345678", decode(rows, 0, 11 * mm, 0, 15 * mm));
            assertEquals("p14 label", decode(rows, 11 * mm, rows.size(), 0, 15 * mm));
            sdk.reset();
        }
    }

    @Test
    public void theD11PrinterGetsTheRowThatStartsANew200RowBlock() throws Exception {
        LabelPrinterStandIn printer = connectLabelPrinter(4);
        assertTrue(printer != null);
        // a 15 x 25.125 mm label: 120 x 201 dots, sent as 200 + 1 rows, black over its last 9 rows
        sdk.moveTo(15, 25.125, 0);
        sdk.flushPage();
        Bitmap bar = Bitmap.createBitmap(120, 9, Bitmap.Config.ARGB_8888);
        bar.eraseColor(Color.BLACK);
        sdk.drawBitmap(bar, 0, 24, 15, 1.125, 0);
        sdk.endPage();
        Events events = new Events();
        sdk.startJob(1, 1, 3, events);
        assertTrue(events.seen.toString(), events.waitEnd());

        List<boolean[]> rows = printer.getRows();
        assertEquals(201, rows.size());
        assertTrue(dark(rows, 192, 201, 0, 120) && blank(rows, 0, 192, 0, 120));
    }

    @Test
    public void aJobCancelledAfterAnEndedJobIsEndedToo() throws Exception {
        LabelPrinterStandIn printer = connectLabelPrinter(1);
        assertTrue(printer != null);
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.endPage();
        Events events = new Events();
        sdk.startJob(1, 1, 4, events);
        assertTrue(events.seen.toString(), events.waitEnd());
        assertTrue(sdk.endJob());

        // a new page, cancelled as soon as it is sent: the printer is told the job ended again
        int ended = printer.getJobsEnded();
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.endPage();
        sdk.startJob(1, 1, 4, new Events());
        assertTrue(sdk.session.cancelJob());
        assertEquals(ended + 1, printer.getJobsEnded());
    }

    @Test
    public void queriesAnswerWhatThePrinterWasSet() throws Exception {
        LabelPrinterStandIn printer = connectLabelPrinter(1);
        assertTrue(printer != null);

        // identity
        assertEquals("2.10", sdk.getVersion());
        assertEquals("1.30", sdk.getDeviceName());
        assertEquals("13572468", sdk.getSerialNumber());
        assertEquals(0, sdk.getStatus());
        assertTrue(sdk.isConnected());

        // settings, read back
        assertEquals(0, sdk.setDensityLevel(5));
        assertEquals(5, sdk.getSpeed());
        assertEquals(0, sdk.setDensityLevel(9)); // sent as 5 at most
        assertEquals(5, sdk.getSpeed());
        assertEquals(0, sdk.setPaperType(2));
        assertEquals(2, sdk.getPaperStatus());
        assertEquals(-2, sdk.setPaperType(3)); // refused before sending
        assertEquals(2, sdk.getPaperStatus());
        assertEquals(0, sdk.setPrintSpeed(9));
        assertEquals(4, printer.getSpeed());
        assertEquals(0, sdk.waitForResponse(3)); // label validation
        assertEquals(-2, sdk.waitForResponse(4));
        assertEquals(0, sdk.getQueueSize());
        assertEquals(2, sdk.getPaperLength()); // shutdown time

        // what this printer type does not offer
        assertEquals(-2, sdk.setMargin(30)); // shutdown time
        assertEquals(-2, sdk.session.getSensorValue(1));
        assertEquals(-2, sdk.getBatteryLevel());
        assertEquals(-2, sdk.getPrintMode()); // label width
        assertEquals(-2, sdk.readBuffer(1)); // label length
        assertEquals(1, sdk.getErrorCode()); // remaining count

        // no raw command channel on this type
        assertEquals(-2, sdk.sendCommand("lab", "secret"));
    }

    @Test
    public void rawCommandsSetUpTheNetworkAndReadItsAddress() throws Exception {
        // type 3 takes the Wi-Fi set-up as its raw command; the result read is the address it got
        LabelPrinterStandIn printer = connectLabelPrinter(3);
        assertTrue(printer != null);
        assertEquals(-1, sdk.readResult());
        assertEquals(0, sdk.sendCommand("lab", "secret"));
        assertEquals(0, sdk.readResult());
    }

    @Test
    public void aSilentPrinterTimesOut() throws Exception {
        // one try per exchange, so a silent printer costs half a second per call
        StatusQuery.retryCount = 1;
        LabelPrinterStandIn printer = connectLabelPrinter(1);
        assertTrue(printer != null);
        printer.setSilent(true);
        assertEquals(-1, sdk.getStatus());
        assertEquals("-1", sdk.getVersion());
        assertEquals(-1, sdk.getConnectionState());
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.endPage();
        Events events = new Events();
        sdk.startJob(1, 1, 4, events);
        assertEquals("[error 19]", events.seen.toString());
        assertEquals(0, printer.getPagesPrinted());
    }
}
