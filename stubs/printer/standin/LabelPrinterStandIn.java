// Stand-in for the Bluetooth label printer (the device at the other end of the SPP socket): it answers
// the 0x55 0x55 frames the printer SDK sends (handshake, info queries, heartbeat, settings, page start,
// label rows, 200-row checks, page and job end) and keeps the raster rows it receives so a test can read
// the printed picture back.
package printer.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class LabelPrinterStandIn {
    /* 3 bands of 224 dots, as the row packets carry them */
    public static final int WIDTH = 672;

    private final int printerType;
    private final List<boolean[]> rows = new ArrayList<>();
    private final List<Integer> commands = new ArrayList<>();
    private int labelRows;
    private int rowsReceived;
    private int pagesPrinted;
    private OutputStream toApp;
    private Thread thread;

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

    private void serve(InputStream in) throws IOException {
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

    private synchronized void handle(int cmd, byte[] data) throws IOException {
        commands.add(cmd);
        switch (cmd) {
            case 0x40: // info query, item in data[0]; item 8 is the printer type
                int item = data.length > 0 ? data[0] & 0xFF : 0;
                reply(0x40 + item, item == 8 ? printerType : 1);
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
                reply(0x1B, 1);
                break;
            case 0x13: // label rows
                labelRows = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
                reply(0x14, 1);
                break;
            case 0x84: // blank rows: row hi, row lo, repeat
                addRows(data, data[2] & 0xFF, new boolean[WIDTH]);
                break;
            case 0x83: // sparse row: positions of black dots, two bytes each
                boolean[] sparse = new boolean[WIDTH];
                for (int i = 6; i + 1 < data.length; i += 2) {
                    int pos = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                    if (pos < WIDTH) {
                        sparse[pos] = true;
                    }
                }
                addRows(data, data[5] & 0xFF, sparse);
                break;
            case 0x85: // run lengths, white first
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
                addRows(data, data[5] & 0xFF, full);
                break;
            case 0xE3: // page end
                pagesPrinted++;
                reply(0xE4, 1);
                break;
            default: // settings and the rest: acknowledged as done
                reply(cmd + 1, 1);
                break;
        }
    }

    private void addRows(byte[] data, int repeat, boolean[] row) throws IOException {
        int start = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        for (int r = start; r < start + repeat; r++) {
            while (rows.size() <= r) {
                rows.add(new boolean[WIDTH]);
            }
            rows.set(r, row.clone());
        }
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
        toApp.write(frame);
        toApp.flush();
    }
}
