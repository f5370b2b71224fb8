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
import android.os.Bundle;
import android.os.Looper;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.standin.DzPrinterStandIn;

/**
 * A type-99 printer (its name picks the Dothan driver) opened through the SDK's entry over
 * Robolectric's Bluetooth, and a bitmap printed on it, with the printer stand-in at the other end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DzPrinterTest {
    static final String MAC = "00:11:22:33:44:77";
    static final String NAME = "B11-1234567890";

    static class Events implements StatusListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onHeartbeatLost() { }
        @Override public void onCoverStateChanged(int state) { }
        @Override public void onPaperStateChanged(int state) { }
        @Override public void onStatusChanged(int state) { }
        @Override public synchronized void onDisconnected() { seen.add("disconnected"); }
        @Override public void onPowerChanged(int level) { }
        @Override public void onRfidStateChanged(int state) { }
        @Override public synchronized void onConnected(String address, int type) { seen.add("connected " + address); }
    }

    final Events events = new Events();
    final PrinterSdk sdk = new PrinterSdk(events);

    @After
    public void disconnect() {
        sdk.reset();
    }

    interface Condition {
        boolean met();
    }

    /**
     * The driver's timers run on its own Looper by the (paused) system clock: moves the clock on, a
     * few milliseconds at a time, until the condition is met (20 s of clock at most).
     */
    static void runClock(Condition condition) throws InterruptedException {
        for (int i = 0; i < 10000 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
            Thread.sleep(1);
        }
    }

    @Test
    public void printsABitmapOnTheTypeNinetyNinePrinter() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        DzPrinterStandIn printer = new DzPrinterStandIn(NAME);
        // the driver opens its socket on a thread of its own; the printer answers on it
        Thread attach = new Thread(() -> {
            BluetoothSocket socket = null;
            for (int i = 0; i < 4000 && socket == null; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
                socket = DzBluetoothPrinter.instance == null ? null : DzBluetoothPrinter.instance.socket;
            }
            ShadowBluetoothSocket shadow = shadowOf(socket);
            printer.attach(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        });
        attach.start();

        ExecutorService caller = Executors.newSingleThreadExecutor();
        Future<Integer> connect = caller.submit(() -> sdk.connect(RuntimeEnvironment.getApplication(), MAC, 0));
        runClock(connect::isDone);
        assertEquals(0, (int) connect.get(1, TimeUnit.SECONDS));
        caller.shutdown();
        assertEquals(99, JcPrinter.printerType);
        assertEquals(events.seen.toString(), "connected " + MAC, events.seen.get(0));
        assertEquals(0, sdk.getConnectionState());

        // a 10 x 5 mm page (80 x 40 dots); LEGACY graphics draws nothing into bitmaps, so the
        // picture's dots are set as drawing would: a bar over rows 5..14, dots 8..23, and one dot
        SdkDriver driver = sdk.session.sdk;
        assertTrue(driver.startJob(10, 5, 0));
        Bitmap page = driver.page;
        for (int y = 5; y < 15; y++) {
            for (int x = 8; x < 24; x++) {
                page.setPixel(x, y, Color.BLACK);
            }
        }
        page.setPixel(70, 30, Color.BLACK);
        Bundle bundle = new Bundle();
        bundle.putInt("GAP_TYPE", 2);
        bundle.putInt("PRINT_DENSITY", 4);
        assertTrue(driver.sendBundle(bundle));
        runClock(() -> printer.getPagesPrinted() > 0);

        assertEquals(printer.getCommands().toString(), 1, printer.getPagesPrinted());
        List<boolean[]> rows = printer.getRows();
        assertEquals(40, rows.size());
        assertTrue(rows.get(5)[8] && rows.get(14)[23] && rows.get(30)[70]);
        assertFalse(rows.get(4)[8] || rows.get(15)[8] || rows.get(5)[7] || rows.get(5)[24] || rows.get(30)[69]);
    }
}
