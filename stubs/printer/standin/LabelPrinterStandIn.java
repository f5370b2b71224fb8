// Stand-in for the Bluetooth label printer (the device at the other end of the SPP socket): it answers
// the 0x55 0x55 frames the printer SDK sends (handshake, info queries, heartbeat, settings, status, page
// start, blank rows fed first, label rows, 200-row checks, page and job end) and keeps the raster rows it
// receives so a test can read the printed picture back. Info queries are answered from the device's identity
// (versions, serial) and from the settings it was last sent (density, paper type, speed, label type). As
// type 4 (the D11) it also tells the number of each label that comes out. Type 199 is the B3 printer,
// which takes no frames but gzip'd raster rows (1F 10 lenLo lenHi row bytes); type 299 speaks TSPL text
// commands (CONNECT, settings and their read-back, SIZE/GAP/CLS/BITMAP/PRINT).
package printer.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class LabelPrinterStandIn {
    /* 3 bands of 224 dots, as the row packets carry them */
    public static final int WIDTH = 672;

    private final int printerType;
    private final List<boolean[]> rows = new ArrayList<>();
    private final List<Integer> commands = new ArrayList<>();
    private int labelRows;
    private int copies = 1;
    private int labelsInJob;
    private int feed;
    private int rowsReceived;
    private int pagesPrinted;
    private OutputStream toApp;
    private Thread thread;
    private boolean silent;

    /* the device's identity: firmware 2.10, hardware 1.30, serial 0x13572468 */
    private static final byte[] FIRMWARE = {2, 10};
    private static final byte[] HARDWARE = {1, 30};
    private static final byte[] SERIAL = {0x13, 0x57, 0x24, 0x68, 0};
    /* settings, as left by the last command that set them (factory settings until then) */
    private int density = 3;
    private int paperType = 1;
    private int speed = 2;
    private int labelType = 1;
    private int shutdownTime = 2;
    private boolean printing;
    private int jobsEnded;
    private String network;

    public LabelPrinterStandIn(int printerType) {
        this.printerType = printerType;
    }

    /** Serves the app's end of a link: fromApp is what the app writes, toApp what it reads. */
    public void attach(final InputStream fromApp, OutputStream toApp) {
        this.toApp = toApp;
        thread = new Thread(() -> {
            try {
                serve(fromApp);
            } catch (IOException ignored) {
                // the app closed the link
            }
        }, "label-printer-stand-in");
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

    public synchronized int getJobsEnded() {
        return jobsEnded;
    }

    public synchronized int getSpeed() {
        return speed;
    }

    /** A silent printer takes every frame and answers none. */
    public synchronized void setSilent(boolean silent) {
        this.silent = silent;
    }

    private void serve(InputStream in) throws IOException {
        if (printerType == 199) {
            serveB3(in);
            return;
        }
        if (printerType == 299) {
            serveTspl(in);
            return;
        }
        int prev = -1;
        while (true) {
            int b = readByte(in);
            if (prev == 0x55 && b == 0x55) {
                int cmd = readByte(in);
                int len = readByte(in);
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = (byte) readByte(in);
                }
                readByte(in); // xor
                readByte(in); // AA
                readByte(in); // AA
                handle(cmd, data);
                prev = -1;
            } else {
                prev = b;
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        // a piped stream wakes its reader only on flush or after a second, so poll for data; a writer
        // waiting for room in the full pipe is woken the same way, so wake it once the pipe is read empty
        while (in.available() == 0) {
            synchronized (in) {
                in.notifyAll();
            }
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

    private synchronized void handle(int cmd, byte[] data) throws IOException {
        commands.add(cmd);
        if (silent) {
            return;
        }
        int value = data.length > 0 ? data[0] & 0xFF : 0;
        switch (cmd) {
            case 0x40: // info query, item in data[0], answered as 0x40 + item
                answerInfo(value);
                break;
            case 0x20: // status before a page: ready
                reply(0x30, 1);
                break;
            case 0x21: // density
                density = value;
                reply(0x31, 1);
                break;
            case 0x23: // label (gap) type
                labelType = value;
                reply(0x33, 1);
                break;
            case 0x26: // paper type
                paperType = value;
                reply(0x36, 1);
                break;
            case 0x27: // print speed
                speed = value;
                reply(0x37, 1);
                break;
            case 0x28: // print mark
                reply(0x38, 1);
                break;
            case 0xA1: // join a Wi-Fi network: ssid length, ssid, [password length, password]
                network = new String(data, 1, data[0] & 0xFF, StandardCharsets.UTF_8);
                reply(0xB1, 1);
                break;
            case 0xA2: // network address: this machine once a network was joined, else none
                byte[] address = (network == null ? "0.0.0.0" : "127.0.0.1").getBytes(StandardCharsets.US_ASCII);
                byte[] body = new byte[address.length + 2];
                body[0] = (byte) 0xB2;
                body[1] = (byte) address.length;
                System.arraycopy(address, 0, body, 2, address.length);
                send(body);
                break;
            case 0xC1: // handshake
                reply(0xC2, 1);
                break;
            case 0xDC: // heartbeat: no error
                reply(0xDD, 0);
                break;
            case 0x1A: // page start
                rows.clear();
                rowsReceived = 0;
                printing = true;
                reply(0x1B, 1);
                break;
            case 0x01: // job start
                labelsInJob = 0;
                reply(0x02, 1);
                break;
            case 0x15: // copies of the page
                copies = hiLo(data, 0);
                reply(0x16, 1);
                break;
            case 0x1E: // blank rows fed before the page's first row
                feed = hiLo(data, 0);
                reply(0x1F, 1);
                break;
            case 0x13: // label rows
                labelRows = hiLo(data, 0);
                reply(0x14, 1);
                break;
            case 0x84: // blank rows: row hi, row lo, repeat
                addRows(data, data[2] & 0xFF, new boolean[WIDTH]);
                break;
            case 0x83: // sparse row: positions of black dots, two bytes each
                addRows(data, data[5] & 0xFF, sparseRow(data));
                break;
            case 0x85: // run lengths, white first
                addRows(data, data[5] & 0xFF, runLengthRow(data));
                break;
            case 0xE3: // page end
                for (; feed > 0; feed--) {
                    rows.add(0, new boolean[WIDTH]);
                }
                pagesPrinted++;
                printing = false;
                reply(0xE4, 1);
                if (printerType == 4) {
                    countLabels();
                }
                break;
            case 0xF3: // job end
                jobsEnded++;
                reply(0xF4, 1);
                break;
            default: // settings and the rest: acknowledged as done
                reply(cmd + 1, 1);
                break;
        }
    }

    /* the D11 (type 4) tells each label of the page as it comes out: E0 02, its number in the job (hi lo) */
    private void countLabels() throws IOException {
        for (int i = 0; i < copies; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            labelsInJob++;
            send(new byte[]{(byte) 0xE0, 2, (byte) (labelsInJob >> 8), (byte) labelsInJob});
        }
    }

    private void answerInfo(int item) throws IOException {
        switch (item) {
            case 1:
                reply(0x41, paperType);
                break;
            case 3:
                reply(0x43, density);
                break;
            case 7:
                reply(0x47, shutdownTime);
                break;
            case 8:
                reply(0x48, printerType);
                break;
            case 9:
                send(withHeader(0x49, HARDWARE));
                break;
            case 10: // state: 1 while a page is being printed
                reply(0x4A, printing ? 1 : 0);
                break;
            case 11:
                send(withHeader(0x4B, SERIAL));
                break;
            case 12:
                send(withHeader(0x4C, FIRMWARE));
                break;
            default:
                reply(0x40 + item, 1);
                break;
        }
    }

    private static byte[] withHeader(int cmd, byte[] data) {
        byte[] body = new byte[data.length + 2];
        body[0] = (byte) cmd;
        body[1] = (byte) data.length;
        System.arraycopy(data, 0, body, 2, data.length);
        return body;
    }

    /*
     * B3: each page is one gzip member whose header time field holds the member's length and whose
     * trailer holds the CRC32 of the bytes from 8 up to the trailer; inside are the rows.
     */
    private void serveB3(InputStream in) throws IOException {
        while (true) {
            byte[] head = new byte[10];
            for (int i = 0; i < head.length; i++) {
                head[i] = (byte) readByte(in);
            }
            int total = (head[4] & 0xFF) | (head[5] & 0xFF) << 8 | (head[6] & 0xFF) << 16 | (head[7] & 0xFF) << 24;
            byte[] member = new byte[total];
            System.arraycopy(head, 0, member, 0, head.length);
            for (int i = head.length; i < total; i++) {
                member[i] = (byte) readByte(in);
            }
            CRC32 crc = new CRC32();
            crc.update(member, 8, total - 12);
            long sent = (member[total - 4] & 0xFFL) | (member[total - 3] & 0xFFL) << 8
                    | (member[total - 2] & 0xFFL) << 16 | (member[total - 1] & 0xFFL) << 24;
            if (sent != crc.getValue()) {
                continue; // a damaged page is not printed
            }
            Inflater inflater = new Inflater(true);
            inflater.setInput(member, 10, total - 18);
            ByteArrayOutputStream raster = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    raster.write(buf, 0, n);
                }
            } catch (DataFormatException e) {
                continue;
            }
            printB3Rows(raster.toByteArray());
        }
    }

    private synchronized void printB3Rows(byte[] raster) {
        rows.clear();
        int i = 0;
        while (i + 4 <= raster.length && raster[i] == 0x1F && raster[i + 1] == 0x10) {
            int n = (raster[i + 2] & 0xFF) | (raster[i + 3] & 0xFF) << 8;
            boolean[] row = new boolean[WIDTH];
            for (int x = 0; x < n * 8 && x < WIDTH; x++) {
                row[x] = (raster[i + 4 + x / 8] & (0x80 >> (x % 8))) != 0;
            }
            rows.add(row);
            i += 4 + n;
        }
        pagesPrinted++;
    }

    /* TSPL: one command a line; BITMAP x,y,bytesWide,height,mode, is followed by its raw rows (0 = black) */
    private boolean responses;
    private String printMode = "TEAR";
    private int labelsPrinted;

    private void serveTspl(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        while (true) {
            int b = readByte(in);
            if (line.length() == 0 && b == 0x1B) { // <ESC>!? status: ready
                readByte(in);
                readByte(in);
                sendText("\0");
                continue;
            }
            line.append((char) b);
            String text = line.toString();
            if (text.startsWith("BITMAP ") && text.chars().filter(c -> c == ',').count() == 5) {
                String[] args = text.substring(7).split(",");
                int bytesWide = Integer.parseInt(args[2].trim());
                int height = Integer.parseInt(args[3].trim());
                byte[] raster = new byte[bytesWide * height];
                for (int i = 0; i < raster.length; i++) {
                    raster[i] = (byte) readByte(in);
                }
                keepTsplRows(raster, bytesWide, height);
                line.setLength(0);
            } else if (text.endsWith("\r\n")) {
                handleTspl(text.trim());
                line.setLength(0);
            }
        }
    }

    private synchronized void handleTspl(String command) throws IOException {
        commands.add(command.hashCode());
        if (silent) {
            return;
        }
        String[] words = command.split("[ ,]+");
        if (command.equals("CONNECT")) {
            sendText("OK\r\n");
        } else if (command.startsWith("OUT GETSETTING$")) {
            String name = command.substring(command.lastIndexOf(",\"") + 2, command.lastIndexOf('"'));
            switch (name) {
                case "PAPER TYPE":
                    sendText((labelType == 2 ? "BLINE" : labelType == 3 ? "CONTINUOUS" : "GAP") + "\r\n");
                    break;
                case "DENSITY":
                    sendText(density + "\r\n");
                    break;
                case "SPEED":
                    sendText(speed + ".0\r\n");
                    break;
                default: // PRINT MODE
                    sendText(printMode + "\r\n");
                    break;
            }
        } else if (command.equals("SET RESPONSE ON")) {
            responses = true;
        } else if (command.startsWith("PRINT ")) {
            int copies = Integer.parseInt(words[1]);
            pagesPrinted += copies;
            labelsPrinted += copies;
            sendText(String.format(java.util.Locale.ROOT, "@00,%05d\r\n", labelsPrinted));
        } else {
            if (words[0].equals("DENSITY")) {
                density = Integer.parseInt(words[1]);
            } else if (words[0].equals("SPEED")) {
                speed = Integer.parseInt(words[1]);
            } else if (words[0].equals("BLINE")) {
                labelType = 2;
            } else if (words[0].equals("GAP")) {
                labelType = words[1].equals("0") ? 3 : 1;
            } else if (words[0].equals("SET") && words.length > 2) {
                printMode = words[1];
            }
            if (responses && !words[0].equals("CLS")) { // CLS opens the print block, answered by PRINT
                sendText("1 \r\n");
            }
        }
    }

    private synchronized void keepTsplRows(byte[] raster, int bytesWide, int height) {
        rows.clear();
        for (int y = 0; y < height; y++) {
            boolean[] row = new boolean[WIDTH];
            for (int x = 0; x < bytesWide * 8 && x < WIDTH; x++) {
                row[x] = (raster[y * bytesWide + x / 8] & (0x80 >> (x % 8))) == 0;
            }
            rows.add(row);
        }
    }

    private void sendText(String text) throws IOException {
        forgetReader(toApp);
        toApp.write(text.getBytes(StandardCharsets.US_ASCII));
        toApp.flush();
    }

    /* a sparse row (0x83): the positions of its black dots, two bytes each from data[6] */
    static boolean[] sparseRow(byte[] data) {
        boolean[] sparse = new boolean[WIDTH];
        for (int i = 6; i + 1 < data.length; i += 2) {
            int pos = hiLo(data, i);
            if (pos < WIDTH) {
                sparse[pos] = true;
            }
        }
        return sparse;
    }

    /* a run-length row (0x85): run lengths from data[6], white first */
    static boolean[] runLengthRow(byte[] data) {
        boolean[] full = new boolean[WIDTH];
        int x = 0;
        boolean black = false;
        for (int i = 6; i < data.length; i++) {
            int run = data[i] & 0xFF;
            for (int k = 0; k < run && x < WIDTH; k++) {
                full[x++] = black;
            }
            black = !black;
        }
        return full;
    }

    /* the two bytes at data[at] (hi lo) as a number */
    static int hiLo(byte[] data, int at) {
        return ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF);
    }

    /* puts row, repeat times, from the row that data[0..1] (hi lo) names */
    static void putRows(List<boolean[]> rows, byte[] data, int repeat, boolean[] row) {
        int start = hiLo(data, 0);
        for (int r = start; r < start + repeat; r++) {
            while (rows.size() <= r) {
                rows.add(new boolean[WIDTH]);
            }
            rows.set(r, row.clone());
        }
    }

    private void addRows(byte[] data, int repeat, boolean[] row) throws IOException {
        putRows(rows, data, repeat, row);
        int before = rowsReceived;
        rowsReceived += repeat;
        // after each complete 200 rows the printer confirms the block: D3 03 (n*200-1) 01
        if (rowsReceived / 200 > before / 200) {
            int mark = (rowsReceived / 200) * 200 - 1;
            send(new byte[]{(byte) 0xD3, 3, (byte) (mark >> 8), (byte) mark, 1});
        }
    }

    private void reply(int cmd, int value) throws IOException {
        send(new byte[]{(byte) cmd, 1, (byte) value});
    }

    private void send(byte[] body) throws IOException {
        byte[] frame = new byte[body.length + 5];
        frame[0] = 0x55;
        frame[1] = 0x55;
        byte xor = 0;
        for (int i = 0; i < body.length; i++) {
            frame[2 + i] = body[i];
            xor ^= body[i];
        }
        frame[2 + body.length] = xor;
        frame[3 + body.length] = (byte) 0xAA;
        frame[4 + body.length] = (byte) 0xAA;
        forgetReader(toApp);
        toApp.write(frame);
        toApp.flush();
    }

    /*
     * A piped stream refuses every write ("Read end dead") once the thread that last read from it has
     * ended, and the app reads on short-lived print threads: that thread is forgotten before a write.
     */
    private static void forgetReader(OutputStream out) {
        if (!(out instanceof PipedOutputStream)) {
            return;
        }
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) field.get(null);
            Object sink = unsafe.getObject(out, unsafe.objectFieldOffset(PipedOutputStream.class.getDeclaredField("sink")));
            if (sink != null) {
                unsafe.putObject(sink, unsafe.objectFieldOffset(PipedInputStream.class.getDeclaredField("readSide")), null);
            }
        } catch (ReflectiveOperationException e) {
            // the write below reports a dead reader
        }
    }
}
