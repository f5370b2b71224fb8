package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melbebex.www.jcprintersdk.command.CommandFrames;
import com.melbebex.www.jcprintersdk.command.PacketExchange;
import com.melbebex.www.jcprintersdk.command.PrinterCommand;
import com.melbebex.www.jcprintersdk.model.DeviceInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

import printer.standin.WifiPrinterStandIn;

/**
 * Wi-Fi printers through the SDK's entry: the LAN search, the Wi-Fi set-up and bind, and a print
 * session over TCP, with the Wi-Fi printer stand-in listening on loopback. The set-up's native library
 * (System.loadLibrary in WifiConfigurer) is not served: Robolectric's instrumentation makes that load a
 * no-op, and the provisioning kit is the PollingSession stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.melbebex.www.jcprintersdk.barcode.WifiConfigurer")
public class WifiPrinterTest {
    static final String NAME = "LP-W-0042";

    static class Events extends PrinterConnectTest.Events implements PrintCallback {
        @Override public void onPageLength(double value) { }
        @Override public void onError(int code) { add("error " + code); }
        @Override public void onTimeout() { add("timeout"); }
        @Override public void onPageComplete() { add("done"); }
        @Override public void onProgress(int progress) { add("progress " + progress); }

        boolean ended() {
            return seen().stream().anyMatch(s -> s.equals("done") || s.startsWith("error"));
        }
    }

    final Events events = new Events();
    final PrinterSdk sdk = new PrinterSdk(events);
    Application app;
    WifiPrinterStandIn printer;

    @Before
    public void wifiOn() {
        app = RuntimeEnvironment.getApplication();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    @After
    public void disconnect() {
        sdk.reset();
        if (printer != null) {
            printer.stop();
        }
        for (String key : new String[]{"host", "port"}) {
            System.clearProperty("jcprinter.scan." + key);
        }
        System.clearProperty("jcprinter.config.port");
        System.clearProperty("jcprinter.tcp.port");
    }

    WifiPrinterStandIn startPrinter(int printerType) throws Exception {
        printer = new WifiPrinterStandIn(NAME, printerType);
        printer.start();
        return printer;
    }

    @Test
    public void theSearchFindsThePrinter() throws Exception {
        startPrinter(3);
        ArrayList<DeviceInfo> found = sdk.listDevices(app);
        assertEquals(1, found.size());
        assertEquals("127.0.0.1", found.get(0).getIp());
        assertEquals("02:00:00:00:00:42", found.get(0).getMac());
        assertEquals(NAME, found.get(0).getName());
    }

    @Test
    public void printsAPageOverTcp() throws Exception {
        startPrinter(3);
        assertEquals(0, sdk.connect(app, "127.0.0.1", 1));
        assertEquals("connected 127.0.0.1 1", events.seen().get(0));
        assertEquals(0, sdk.getConnectionState());

        // 40 x 30 mm at 8 dots per mm: 320 dots wide, 240 rows, sent as 200 + 40 rows
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.endPage();
        // LEGACY graphics draws nothing into bitmaps, so the page's dots are set as drawing would: a
        // black bar over rows 10..19 and dots 300..309
        Bitmap page = PrintJob2.getInstance().bitmap;
        page.eraseColor(Color.WHITE);
        for (int y = 10; y < 20; y++) {
            for (int x = 300; x < 310; x++) {
                page.setPixel(x, y, Color.BLACK);
            }
        }
        sdk.startJob(1, 1, 3, events);
        for (int i = 0; i < 200 && !events.ended(); i++) {
            Thread.sleep(50);
        }
        assertTrue(events.seen().toString(), events.seen().contains("done"));
        assertTrue(sdk.endJob());
        assertEquals(1, printer.getPagesPrinted());
        assertEquals(1, printer.getJobsEnded());
        List<boolean[]> rows = printer.getRows();
        assertEquals(240, rows.size());
        assertTrue(rows.get(10)[300] && rows.get(19)[309]);
        assertFalse(rows.get(9)[300] || rows.get(20)[300] || rows.get(10)[299] || rows.get(10)[310]);
        // the session's heartbeat reached the printer as a frame (it beats on a thread of its own)
        for (int i = 0; i < 100 && !printer.getCommands().contains(0xDC); i++) {
            Thread.sleep(50);
        }
        assertTrue(printer.getCommands().contains(0xDC));

        sdk.reset();
        assertTrue(events.seen().contains("disconnected"));
        assertEquals(-1, sdk.getConnectionState());
    }

    @Test
    public void bindsThePrinterToThePhonesNetwork() throws Exception {
        startPrinter(3);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("lab-net");
        shadowOf(info).setBSSID("02:00:00:00:00:aa");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.3.7"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        // the SSID the phone is on, the network's password, the printer's name
        assertEquals(0, sdk.bindDevice(app, "lab-net", "secret-1", NAME));
        assertEquals("lab-net", printer.getJoinedSsid());
        assertEquals("secret-1", printer.getJoinedPassword());
    }

    @Test
    public void noPrinterOnTheNetwork() throws Exception {
        // nothing answers on the search port, nothing listens on the print port
        int port;
        try (DatagramSocket udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
             ServerSocket tcp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("jcprinter.scan.port", String.valueOf(udp.getLocalPort()));
            port = tcp.getLocalPort();
        }
        System.setProperty("jcprinter.scan.host", "127.0.0.1");
        System.setProperty("jcprinter.tcp.port", String.valueOf(port));

        assertTrue(sdk.listDevices(app).isEmpty());
        assertEquals(-1, sdk.connect(app, "127.0.0.1", 1));
        assertEquals("disconnected", events.seen().get(0));
    }

    @Test
    public void exchangesSendTheirFrameAndReadTheAnswer() throws Exception {
        // a success answer already waiting counts as success
        byte[] cancelled = PrinterCommand.getInstance().getCancelFrame();
        assertEquals(0, PacketExchange.exchangeWithErrorCheck(new ByteArrayOutputStream(), new ByteArrayInputStream(cancelled),
                null, new byte[20], CommandFrames.buildCountCommand(1), cancelled));

        // paper calibration: the paper type goes out in the frame, and the printer's pass is read
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        assertTrue(PacketExchange.isSuccessCode4(2, sent, answering(sent, PrinterCommand.getInstance().getLengthFrame())));
        assertEquals(2, sent.toByteArray()[5]);

        // print history: page 1 is asked for, and the end frame closes the history
        sent = new ByteArrayOutputStream();
        byte[] end = {0x57, 0x46, 0x63, 0x01, 0x00, 0x62, (byte) 0xAA, (byte) 0xAA};
        assertArrayEquals(end, PacketExchange.queryPrintHistory(sent, answering(sent, end), null, false));
        assertEquals(1, sent.toByteArray()[5]);
    }

    /** a printer behind a stream: once a frame is written to it, it answers with the reply */
    static InputStream answering(ByteArrayOutputStream sent, byte[] reply) {
        return new InputStream() {
            int at;

            @Override
            public int available() {
                return sent.size() > 0 ? reply.length - at : 0;
            }

            @Override
            public int read() {
                return available() > 0 ? reply[at++] & 0xff : -1;
            }
        };
    }
}
