/*
 * Runs a whole label print over Robolectric's shadow Bluetooth socket. A
 * BluetoothPrinterConnection opens the socket, and a printer object attached to its streams
 * answers the job and records the dot rows it receives. The B3SPrintTask singleton is set up for a
 * 40 x 30 mm page whose bitmap is painted directly, printBitmapData sends it, and the test polls
 * the Events log until the job ends before comparing received rows with painted pixels.
 */
package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.standin.LabelPrinterStandIn;

/**
 * The label print job over Robolectric's Bluetooth socket, with the printer stand-in at the other end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrintLabelTest {

    /**
     * Callbacks are synchronized because the job reports while the test thread polls ended; each
     * event is kept as a short string.
     */
    static class Events implements PrintCallback {
        final List<String> seen = new ArrayList<>();

        @Override public synchronized void onPageLength(double value) { seen.add("length"); }
        @Override public synchronized void onError(int code) { seen.add("error " + code); }
        @Override public synchronized void onTimeout() { seen.add("timeout"); }
        @Override public synchronized void onPageComplete() { seen.add("done"); }
        @Override public synchronized void onProgress(int progress) { seen.add("progress " + progress); }

        /**
         * True once the page completed or any error arrived, so the wait loop also stops early on
         * failure.
         */
        synchronized boolean ended() {
            return seen.contains("done") || seen.stream().anyMatch(s -> s.startsWith("error"));
        }
    }

    @Test
    public void printsThePageRowsOnThePrinter() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothPrinterConnection connection = new BluetoothPrinterConnection("00:11:22:33:44:55");
        assertTrue(connection.connect());
        // a second connection, made and closed, leaves this one's device and socket alone
        new BluetoothPrinterConnection("00:11:22:33:44:66").close();
        // Read after the second connection closed, so a shared field overwritten by it would show
        // up here as the other address.
        assertEquals("00:11:22:33:44:55", connection.device.getAddress());
        ShadowBluetoothSocket socket = shadowOf(connection.socket);
        LabelPrinterStandIn printer = new LabelPrinterStandIn(1);
        // The printer reads what the app writes from the output sink and answers through the input
        // feeder.
        printer.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());

        // 40 x 30 mm at 8 dots per mm: 320 dots wide, 240 rows, sent as 200 + 40 rows
        PrintRenderer renderer = B3SPrintTask.getInstance();
        renderer.setMargins(40, 30, 0, 0, 0, 0, 0);
        renderer.fillBackground(new Canvas(), 0);
        renderer.setPrintDensity(0);
        // LEGACY graphics draws nothing into bitmaps, so the screenshot's dots are set as drawing would:
        // a black bar over rows 10..19 and dots 300..309, and one black dot at (5, 210)
        Bitmap page = B3SPrintTask.getInstance().pageBitmap;
        // White first, so every dot outside the painted bar and the single dot counts as paper
        // below.
        page.eraseColor(Color.WHITE);
        // Bounds are end-exclusive: rows 10..19 and columns 300..309 make a 10 x 10 block,
        // matching the edge checks at 9, 20, 299 and 310.
        for (int y = 10; y < 20; y++) {
            for (int x = 300; x < 310; x++) {
                page.setPixel(x, y, Color.BLACK);
            }
        }
        page.setPixel(5, 210, Color.BLACK);

        Events events = new Events();
        // The job writes to the connection's output stream and reads replies from its input
        // stream.
        renderer.printBitmapData(true, 1, 0, "", connection.getOutputStream(), connection.getInputStream(), events);
        // Polls every 50 ms for at most 300 rounds, about 15 seconds, then lets the assertions
        // report what arrived.
        for (int i = 0; i < 300 && !events.ended(); i++) {
            Thread.sleep(50);
        }

        // The event list is the failure message, so a timeout or an error code shows up directly.
        assertTrue(events.seen.toString(), events.seen.contains("done"));
        assertEquals(printer.getCommands().toString(), 1, printer.getPagesPrinted());
        List<boolean[]> rows = printer.getRows();
        // All 240 rows must arrive, so a lost second chunk fails here.
        assertEquals(240, rows.size());
        assertTrue(rows.get(10)[300] && rows.get(19)[309]);
        // Each neighbour just outside the block must stay white, proving no edge is shifted by a
        // row or a dot.
        assertFalse(rows.get(9)[300] || rows.get(20)[300] || rows.get(10)[299] || rows.get(10)[310]);
        assertTrue(rows.get(210)[5]);
        // Opposite corners stay blank, which catches an inverted or shifted page.
        assertFalse(rows.get(0)[0] || rows.get(239)[319]);
    }
}
