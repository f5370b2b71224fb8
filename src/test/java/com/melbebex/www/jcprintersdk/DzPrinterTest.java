package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Looper;

import app.printer.bluetooth.PrinterCallbacks;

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
 * Robolectric's Bluetooth, and a page sent to it, with the printer stand-in at the other end.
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
    public void aTypeNinetyNinePrinterConnectsAndTheDriverRefusesItsJob() throws Exception {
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

        // a 10 x 5 mm page, submitted to the driver: the driver's own model check, when the job
        // starts printing, refuses it (the model-name prefix it tests is empty in the code, and every
        // name starts with it), so the job is cancelled, the printer gets no page and is let go
        SdkDriver driver = sdk.session.sdk;
        assertTrue(driver.startJob(10, 5, 0));
        Bundle bundle = new Bundle();
        bundle.putInt("GAP_TYPE", 2);
        bundle.putInt("PRINT_DENSITY", 4);
        assertTrue(driver.sendBundle(bundle));
        runClock(() -> driver.printer.printObject != null);
        assertEquals(PrinterCallbacks.ConnectionState.Printing, driver.getConnectionState());
        // the print state lets the job go first, the next state then marks the printer disconnected
        runClock(() -> driver.getConnectionState() == PrinterCallbacks.ConnectionState.Disconnected);
        assertEquals(0, printer.getPagesPrinted());
        assertEquals(PrinterCallbacks.ConnectionState.Disconnected, driver.getConnectionState());
    }
}
