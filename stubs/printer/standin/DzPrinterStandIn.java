// Stand-in for the Bluetooth label printer the type-99 (Dothan) driver talks to, at the other end of
// the SPP socket: it answers the driver's packets (1F CMD LEN DATA SUM: printer info, status, buffer
// room) and decodes the page it sends (bytes per line, plain rows, Cs/X/D run-length rows, repeats,
// blank-line feeds, page end), keeping the rows so a test can read the printed picture back.
package printer.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DzPrinterStandIn {
    /* run lengths the 5-bit codes of the X and D rows index */
    private static final int[] RUNS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 24, 36, 48, 120};

    private final String name;
    private final List<boolean[]> rows = new ArrayList<>();
    private final List<Integer> commands = new ArrayList<>();
    private boolean[] lastRow;
    private int width;
    private int pagesPrinted;
    private OutputStream toApp;

    public DzPrinterStandIn(String name) {
        this.name = name;
    }

    /** Serves the driver's end of a link: fromApp is what the driver writes, toApp what it reads. */
    public void attach(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        Thread thread = new Thread(() -> {
            try {
                serve(fromApp);
            } catch (IOException ignored) {
                // the driver closed the link
            }
        }, "dz-printer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized List<boolean[]> getRows() {
        return new ArrayList<>(rows);
    }

    public synchronized int getPagesPrinted() {
        return pagesPrinted;
    }

    public synchronized List<Integer> getCommands() {
        return new ArrayList<>(commands);
    }

    private void serve(InputStream in) throws IOException {
        while (true) {
            int b = readByte(in);
            if (b == 0x1F) {
                int cmd = readByte(in);
                switch (cmd) {
                    case 43: { // raw row: <byte offset><length><bytes>
                        int offset = readWord(in);
                        byte[] data = read(in, readWord(in));
                        readByte(in); // sum
                        printRow(bits(data, offset));
                        break;
                    }
                    case 44: // X row: runs of clear/set dots
                    case 45: { // D row: runs of dots equal to/different from the last row
                        int codes = readWord(in);
                        byte[] data = read(in, (codes * 5 + 7) / 8);
                        readByte(in);
                        boolean[] runs = runs(data, codes);
                        if (cmd == 45) {
                            for (int x = 0; x < width && lastRow != null; x++) {
                                runs[x] ^= lastRow[x];
                            }
                        }
                        printRow(runs);
                        break;
                    }
                    case 46: { // the last row again, count - 1 in two bytes
                        int count = ((readByte(in) << 8) | readByte(in)) + 1;
                        readByte(in);
                        synchronized (this) {
                            for (int i = 0; i < count; i++) {
                                rows.add(lastRow.clone());
                            }
                        }
                        break;
                    }
                    default: {
                        byte[] data = read(in, readWord(in));
                        readByte(in);
                        handle(cmd, data);
                        break;
                    }
                }
            } else if (b == 0x1B && readByte(in) == 0x4A) { // ESC J n: n blank rows
                feed(readByte(in));
            }
        }
    }

    private synchronized void handle(int cmd, byte[] data) throws IOException {
        commands.add(cmd);
        switch (cmd) {
            case 120: // printer info
                reply(120, info());
                break;
            case 112: // status: ready, no error
                reply(112, new byte[]{0});
                break;
            case 119: // free receive buffer, in units of 500 bytes
                reply(119, new byte[]{100});
                break;
            case 39: // bytes per line: a new page
                width = word(data) * 8;
                rows.clear();
                lastRow = null;
                break;
            case 34: // blank rows, count - 1
                feed(word(data) + 1);
                break;
            case 42: { // plain row: <count - 1><byte offset> in two bytes each, then the bytes
                int count = LabelPrinterStandIn.hiLo(data, 0) + 1;
                int offset = LabelPrinterStandIn.hiLo(data, 2);
                byte[] bytes = new byte[data.length - 4];
                System.arraycopy(data, 4, bytes, 0, bytes.length);
                boolean[] row = bits(bytes, offset);
                for (int i = 0; i < count; i++) {
                    printRow(row.clone());
                }
                break;
            }
            case 41: { // Cs row: bytes, 0xC0|n before a byte repeated n times
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int i = 0; i < data.length; i++) {
                    int v = data[i] & 0xFF;
                    if (v > 0xC0 && i + 1 < data.length) {
                        for (int k = 0; k < (v & 0x3F); k++) {
                            bytes.write(data[i + 1]);
                        }
                        i++;
                    } else {
                        bytes.write(v);
                    }
                }
                printRow(bits(bytes.toByteArray(), 0));
                break;
            }
            case 40: // page end
                pagesPrinted++;
                break;
            default: // settings and queries the driver reads nothing from
                break;
        }
    }

    private void feed(int count) {
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                rows.add(new boolean[width]);
            }
            lastRow = null;
        }
    }

    private synchronized void printRow(boolean[] row) {
        rows.add(row);
        lastRow = row;
    }

    private boolean[] bits(byte[] data, int byteOffset) {
        boolean[] row = new boolean[width];
        for (int i = 0; i < data.length; i++) {
            for (int bit = 0; bit < 8; bit++) {
                int x = (byteOffset + i) * 8 + bit;
                if (x < width && (data[i] & (0x80 >>> bit)) != 0) {
                    row[x] = true;
                }
            }
        }
        return row;
    }

    private boolean[] runs(byte[] data, int codes) {
        boolean[] row = new boolean[width];
        int x = 0;
        for (int c = 0; c < codes; c++) {
            int code = 0;
            for (int bit = c * 5; bit < c * 5 + 5; bit++) {
                code = (code << 1) | ((data[bit / 8] >> (7 - bit % 8)) & 1);
            }
            int run = RUNS[code & 15];
            for (int k = 0; k < run && x < width; k++) {
                row[x++] = (code & 16) != 0;
            }
        }
        return row;
    }

    /* the info reply: type, version 2 with run-length rows (Cs, D, X), 203 dpi, 384 dots wide */
    private byte[] info() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1); // device type
        out.write(0);
        out.write(2); // info version
        int features = 0xD0;
        out.write(features >>> 24);
        out.write(features >>> 16);
        out.write(features >>> 8);
        out.write(features);
        int protocol = 0x00010000;
        out.write(protocol >>> 24);
        out.write(protocol >>> 16);
        out.write(protocol >>> 8);
        out.write(protocol);
        string(out, "stand-in");
        string(out, name);
        out.write(0x10); // address type: SPP
        for (int i = 0; i < 6; i++) {
            out.write(0x11 * (i + 1));
        }
        out.write(203 >> 8);
        out.write(203 & 0xFF);
        out.write(384 >> 8);
        out.write(384 & 0xFF);
        out.write(0x30); // software version 3.0
        string(out, "1.0");
        out.write(0);
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    private static void string(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes, 0, bytes.length);
        out.write(0);
    }

    private static int word(byte[] data) {
        int first = data[0] & 0xFF;
        return first < 0xC0 ? first : ((first & 0x3F) << 8) | (data[1] & 0xFF);
    }

    private static int readWord(InputStream in) throws IOException {
        int first = readByte(in);
        return first < 0xC0 ? first : ((first & 0x3F) << 8) | readByte(in);
    }

    private static byte[] read(InputStream in, int count) throws IOException {
        byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = (byte) readByte(in);
        }
        return data;
    }

    private void reply(int cmd, byte[] data) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x1F);
        frame.write(cmd);
        if (data.length < 0xC0) {
            frame.write(data.length);
        } else {
            frame.write(0xC0 | (data.length >> 8));
            frame.write(data.length & 0xFF);
        }
        frame.write(data, 0, data.length);
        byte[] bytes = frame.toByteArray();
        int sum = 0;
        for (int i = 1; i < bytes.length; i++) {
            sum += bytes[i] & 0xFF;
        }
        toApp.write(bytes);
        toApp.write(sum);
        toApp.flush();
    }

    private static int readByte(InputStream in) throws IOException {
        // a piped stream wakes its reader only on flush or after a second, so poll for data
        while (in.available() == 0) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        int b = in.read();
        if (b < 0) {
            throw new IOException("closed");
        }
        return b;
    }
}
