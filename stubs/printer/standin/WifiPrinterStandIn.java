// Stand-in for a Wi-Fi label printer on the local network, served on this machine's loopback only:
// it answers the LAN search ('W' 'F' 0x17 over UDP) with its address, MAC and name, takes the Wi-Fi
// set-up profile the provisioning stand-in (PollingSession) sends and reports back once it has
// "joined", and serves the print session over TCP: the 'W' 'F' frames (handshake, info queries,
// heartbeat, status checks, page start/end, row count, job end) and the 0x55 0x55 frames the command
// sets and the row packets use. It keeps the raster rows it receives so a test can read the printed
// picture back. start() points the SDK's settings (jcprinter.scan.host/.scan.port/.tcp.port and
// jcprinter.config.port) at it.
package printer.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class WifiPrinterStandIn {
    /* 3 bands of 224 dots, as the row packets carry them */
    public static final int WIDTH = 672;
    public static final byte[] MAC = {0x02, 0x00, 0x00, 0x00, 0x00, 0x42};

    private final String name;
    private final int printerType;
    private final List<boolean[]> rows = new ArrayList<>();
    private final List<Integer> commands = new ArrayList<>();
    private int rowsReceived;
    private int pagesPrinted;
    private int jobsEnded;
    private String joinedSsid;
    private String joinedPassword;
    private DatagramSocket search;
    private DatagramSocket setup;
    private ServerSocket server;
    private OutputStream toApp;

    public WifiPrinterStandIn(String name, int printerType) {
        this.name = name;
        this.printerType = printerType;
    }

    /** Binds the search and set-up ports (UDP) and the print port (TCP) on loopback and points the settings at them. */
    public void start() throws IOException {
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        search = new DatagramSocket(0, loopback);
        setup = new DatagramSocket(0, loopback);
        server = new ServerSocket(0, 1, loopback);
        System.setProperty("jcprinter.scan.host", loopback.getHostAddress());
        System.setProperty("jcprinter.scan.port", String.valueOf(search.getLocalPort()));
        System.setProperty("jcprinter.config.port", String.valueOf(setup.getLocalPort()));
        System.setProperty("jcprinter.tcp.port", String.valueOf(server.getLocalPort()));
        daemon("wifi-printer-search", this::answerSearches);
        daemon("wifi-printer-setup", this::answerSetup);
        daemon("wifi-printer-session", this::acceptSessions);
    }

    public void stop() {
        search.close();
        setup.close();
        try {
            server.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public synchronized List<boolean[]> getRows() {
        return new ArrayList<>(rows);
    }

    public synchronized int getPagesPrinted() {
        return pagesPrinted;
    }

    public synchronized int getJobsEnded() {
        return jobsEnded;
    }

    public synchronized List<Integer> getCommands() {
        return new ArrayList<>(commands);
    }

    public synchronized String getJoinedSsid() {
        return joinedSsid;
    }

    public synchronized String getJoinedPassword() {
        return joinedPassword;
    }

    private static void daemon(String threadName, Runnable body) {
        Thread thread = new Thread(body, threadName);
        thread.setDaemon(true);
        thread.start();
    }

    // ---- LAN search: 'W' 'F' ver 0x17 01 01 X AA AA -> 'W' 'F' 0x18 LEN ip(4) mac(6) name X AA AA
    private void answerSearches() {
        byte[] buf = new byte[64];
        while (!search.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                search.receive(packet);
                Frame request = Frame.parse(packet.getData(), packet.getOffset(), packet.getLength());
                if (request == null || request.cmd != 0x17) {
                    continue;
                }
                byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
                ByteBuffer body = ByteBuffer.allocate(10 + nameBytes.length);
                body.put(search.getLocalAddress().getAddress()).put(MAC).put(nameBytes);
                byte[] reply = frame(true, 0x18, body.array());
                search.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (IOException e) {
                return;
            }
        }
    }

    // ---- Wi-Fi set-up: profile = type, ip(4), then ssid, bssid, password, extra, each length-prefixed
    private void answerSetup() {
        byte[] buf = new byte[512];
        while (!setup.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                setup.receive(packet);
                ByteBuffer profile = ByteBuffer.wrap(packet.getData(), packet.getOffset(), packet.getLength());
                profile.get();
                profile.getInt();
                String ssid = string(profile);
                string(profile); // bssid
                String password = string(profile);
                synchronized (this) {
                    joinedSsid = ssid;
                    joinedPassword = password;
                }
                // joined: report MAC and name back to the phone that sent the profile
                byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
                byte[] reply = ByteBuffer.allocate(6 + nameBytes.length).put(MAC).put(nameBytes).array();
                setup.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (RuntimeException e) {
                // not a profile: ignored
            } catch (IOException e) {
                return;
            }
        }
    }

    private static String string(ByteBuffer buf) {
        byte[] bytes = new byte[buf.get() & 0xFF];
        buf.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // ---- print session over TCP
    private void acceptSessions() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setTcpNoDelay(true);
                synchronized (this) {
                    toApp = socket.getOutputStream();
                }
                serve(socket.getInputStream());
            } catch (IOException e) {
                // the app closed the link, or stop()
            }
        }
    }

    private void serve(InputStream in) throws IOException {
        ByteArrayOutputStream pending = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            pending.write(buf, 0, n);
            byte[] data = pending.toByteArray();
            int used = 0;
            int i = 0;
            while (i < data.length - 1) {
                boolean wifi = data[i] == 'W' && data[i + 1] == 'F';
                if (!wifi && !(data[i] == 0x55 && data[i + 1] == 0x55)) {
                    i++;
                    used = i;
                    continue;
                }
                Frame frame = Frame.parse(data, i, data.length - i);
                if (frame == null) {
                    if (Frame.complete(data, i) || nextFrame(data, i + 1) >= 0) {
                        i++; // not a frame: a whole frame is already there or follows
                        used = i;
                        continue;
                    }
                    break; // wait for the rest
                }
                handle(frame.wifi, frame.cmd, frame.data);
                i += frame.length;
                used = i;
            }
            pending.reset();
            pending.write(data, used, data.length - used);
        }
    }

    private static int nextFrame(byte[] data, int from) {
        for (int j = from; j < data.length - 1; j++) {
            if (Frame.parse(data, j, data.length - j) != null) {
                return j;
            }
        }
        return -1;
    }

    private synchronized void handle(boolean wifi, int cmd, byte[] data) throws IOException {
        commands.add(cmd);
        switch (cmd) {
            case 0x40: { // info query, item in data[0]
                int item = data.length > 0 ? data[0] & 0xFF : 0;
                switch (item) {
                    case 8: // printer type
                        reply(wifi, 0x48, (byte) printerType);
                        break;
                    case 9: // hardware version 1.20
                        reply(wifi, 0x49, (byte) 1, (byte) 20);
                        break;
                    case 12: // firmware version 2.10
                        reply(wifi, 0x4C, (byte) 2, (byte) 10);
                        break;
                    default:
                        reply(wifi, 0x40 + item, (byte) 1);
                        break;
                }
                break;
            }
            case 0xC1: // handshake
                reply(wifi, 0xC2, (byte) 1);
                break;
            case 0xDC: // heartbeat: 13 status bytes, no error
                if (wifi) {
                    send(frame(true, 0xDD, new byte[13]));
                } else {
                    reply(false, 0xDD, (byte) 0);
                }
                break;
            case 0x1A: // page start
                rows.clear();
                rowsReceived = 0;
                reply(wifi, 0x1B, (byte) 1);
                break;
            case 0x13: // row count of the page
                reply(wifi, 0x14, (byte) 1);
                break;
            case 0x84: // blank rows: row hi, row lo, repeat
                addRows(data, data[2] & 0xFF, new boolean[WIDTH]);
                break;
            case 0x83: // sparse row: positions of black dots, two bytes each
                addRows(data, data[5] & 0xFF, LabelPrinterStandIn.sparseRow(data));
                break;
            case 0x85: // run lengths, white first
                addRows(data, data[5] & 0xFF, LabelPrinterStandIn.runLengthRow(data));
                break;
            case 0x86: // the app asks again for the check of the rows up to (hi lo)
                int mark = LabelPrinterStandIn.hiLo(data, 0);
                send(frame(wifi, 0xD3, new byte[]{data[0], data[1], (byte) (rowsReceived > mark ? 1 : 0)}));
                break;
            case 0x01: // page end on the 'W' 'F' side ("label start" frame 02 01 01 acknowledges it)
                if (wifi) {
                    pagesPrinted++;
                }
                reply(wifi, 0x02, (byte) 1);
                break;
            case 0xE3: // job end
                jobsEnded++;
                reply(wifi, 0xE4, (byte) 1);
                break;
            case 0x21: case 0x22: case 0x23: case 0x24: case 0x25: case 0x26: case 0x27: case 0x28:
                // settings (density, label type, speed, ...): acknowledged 0x10 up
                reply(wifi, cmd + 0x10, (byte) 1);
                break;
            default: // status checks and the rest: acknowledged as done
                reply(wifi, cmd + 1, (byte) 1);
                break;
        }
    }

    private void addRows(byte[] data, int repeat, boolean[] row) throws IOException {
        LabelPrinterStandIn.putRows(rows, data, repeat, row);
        int before = rowsReceived;
        rowsReceived += repeat;
        // after each complete 200 rows the printer confirms the block: 'W' 'F' D3 03 (n*200-1) 01
        if (rowsReceived / 200 > before / 200) {
            int mark = (rowsReceived / 200) * 200 - 1;
            send(frame(true, 0xD3, new byte[]{(byte) (mark >> 8), (byte) mark, 1}));
        }
    }

    private void reply(boolean wifi, int cmd, byte... value) throws IOException {
        send(frame(wifi, cmd, value));
    }

    private void send(byte[] frame) throws IOException {
        toApp.write(frame);
        toApp.flush();
    }

    /** A device frame: header, cmd, length, data, XOR of cmd..data, AA AA (no version byte). */
    private static byte[] frame(boolean wifi, int cmd, byte[] data) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = (byte) (wifi ? 'W' : 0x55);
        frame[1] = (byte) (wifi ? 'F' : 0x55);
        frame[2] = (byte) cmd;
        frame[3] = (byte) data.length;
        byte xor = (byte) (cmd ^ data.length);
        for (int i = 0; i < data.length; i++) {
            frame[4 + i] = data[i];
            xor ^= data[i];
        }
        frame[4 + data.length] = xor;
        frame[5 + data.length] = (byte) 0xAA;
        frame[6 + data.length] = (byte) 0xAA;
        return frame;
    }

    /** One request frame. 'W' 'F' frames from the app carry a version byte after the header, most of them. */
    static final class Frame {
        boolean wifi;
        int cmd;
        byte[] data;
        int length;

        static Frame parse(byte[] b, int at, int available) {
            boolean wifi = available > 1 && b[at] == 'W' && b[at + 1] == 'F';
            if (!wifi && (available < 2 || b[at] != 0x55 || b[at + 1] != 0x55)) {
                return null;
            }
            Frame frame = wifi ? parse(b, at, available, 1) : null;
            return frame != null ? frame : parse(b, at, available, 0);
        }

        private static Frame parse(byte[] b, int at, int available, int version) {
            int head = 2 + version;
            if (available < head + 2) {
                return null;
            }
            int len = b[at + head + 1] & 0xFF;
            int total = head + 2 + len + 3;
            if (available < total) {
                return null;
            }
            byte xor = 0;
            for (int i = 2; i < head + 2 + len; i++) {
                xor ^= b[at + i];
            }
            if (xor != b[at + total - 3] || b[at + total - 2] != (byte) 0xAA || b[at + total - 1] != (byte) 0xAA) {
                return null;
            }
            Frame frame = new Frame();
            frame.wifi = b[at] == 'W';
            frame.cmd = b[at + head] & 0xFF;
            frame.data = new byte[len];
            System.arraycopy(b, at + head + 2, frame.data, 0, len);
            frame.length = total;
            return frame;
        }

        /** True when enough bytes are there for either layout, so a failed parse is not a frame. */
        static boolean complete(byte[] b, int at) {
            int available = b.length - at;
            if (available < 5) {
                return false;
            }
            int longest = Math.max(b[at + 3] & 0xFF, b[at + 4] & 0xFF) + 8;
            return available >= longest;
        }
    }
}
