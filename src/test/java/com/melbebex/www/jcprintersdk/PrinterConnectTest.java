/*
 * Connects to and disconnects from a printer through PrinterSdk over Robolectric's Bluetooth. The
 * connect helper registers a bonded device, starts a thread that waits for the socket the SDK
 * opens and attaches a printer object to its streams, then calls sdk.connect on the test thread.
 * Events records status callbacks so the tests can check which came; reset in @After leaves no
 * connection behind. One test covers the normal round trip, the other a printer built with type 9,
 * which connect refuses.
 */
package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import printer.standin.LabelPrinterStandIn;

/**
 * Connect and disconnect over Bluetooth through the SDK's entry, with the printer stand-in at the other
 * end of Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterConnectTest {
    static final String MAC = "00:11:22:33:44:66";

    /**
     * add and seen() are synchronized, and seen() returns a copy, so the test can read the log
     * while SDK threads may still be adding to it.
     */
    static class Events implements StatusListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onHeartbeatLost() { add("heartbeat lost"); }
        @Override public void onCoverStateChanged(int state) { }
        @Override public void onPaperStateChanged(int state) { }
        @Override public void onStatusChanged(int state) { }
        @Override public void onDisconnected() { add("disconnected"); }
        @Override public void onPowerChanged(int level) { }
        @Override public void onRfidStateChanged(int state) { }
        /**
         * Address and type both go into the string so one assertion checks both.
         */
        @Override public void onConnected(String address, int type) { add("connected " + address + " " + type); }

        synchronized void add(String event) { seen.add(event); }
        synchronized List<String> seen() { return new ArrayList<>(seen); }
    }

    final Events events = new Events();
    final PrinterSdk sdk = new PrinterSdk(events);

    @After
    public void disconnect() {
        // Runs even after a failed test, so no connection carries over into the next one.
        sdk.reset();
    }

    /**
     * Puts the printer on the socket the SDK opens, as the device would answer. The SDK connects on the
     * test thread: a piped stream fails once the thread that read from it has ended.
     */
    int connect(LabelPrinterStandIn printer) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("Label-6600");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Thread attach = new Thread(() -> {
            BluetoothSocket socket = null;
            // Polls every 5 ms, at most 400 times or about 2 seconds, until
            // PrinterJobsTest.appSocket returns the socket the SDK opened.
            for (int i = 0; i < 400 && socket == null; i++) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt ends the thread without attaching the printer.
                    return;
                }
                socket = PrinterJobsTest.appSocket();
            }
            ShadowBluetoothSocket shadow = shadowOf(socket);
            printer.attach(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        });
        // connect runs on this thread, so the attaching thread must already be waiting for the
        // socket.
        attach.start();
        return sdk.connect(RuntimeEnvironment.getApplication(), MAC, 0);
    }

    @Test
    public void connectsAndDisconnectsOverBluetooth() throws Exception {
        // -1 is the not-connected state, before any connect and again after reset.
        assertEquals(-1, sdk.getConnectionState());

        assertEquals(0, connect(new LabelPrinterStandIn(1)));
        // The first event must be the connect notice; the full list is the failure message.
        assertEquals(events.seen().toString(), "connected " + MAC + " 0", events.seen().get(0));
        assertEquals(0, sdk.getConnectionState());

        // reset is called here so its disconnected event and the -1 state can be checked; the
        // @After call then runs on an SDK that is already reset.
        sdk.reset();
        assertTrue(events.seen().contains("disconnected"));
        assertEquals(-1, sdk.getConnectionState());
    }

    @Test
    public void anUnknownPrinterTypeIsNotConnected() throws Exception {
        // A refused type gives -1 from connect and a disconnected event, with no connected event
        // at all.
        assertEquals(-1, connect(new LabelPrinterStandIn(9)));
        assertTrue(events.seen().contains("disconnected"));
        assertFalse(events.seen().toString(), events.seen().stream().anyMatch(e -> e.startsWith("connected")));
    }
}
