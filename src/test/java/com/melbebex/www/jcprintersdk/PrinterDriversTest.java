/*
 * Covers offline barcode and QR pictures, text validation through writeText, a DataMatrix
 * error-correction profile, and printing a 40 x 30 mm label through two drivers. Pictures become
 * dot rows through dots() and are decoded back with PrinterJobsTest.decode; printed pages are
 * compared with the label() picture by assertPrintedLabel. Each print test connects with
 * PrinterJobsTest.connect, passing a lambda that yields the socket only once it differs from the
 * one seen before, then calls moveTo, flushPage, drawBitmap, endPage and startJob in that order.
 */
package com.melbebex.www.jcprintersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import printer.standin.LabelPrinterStandIn;

/**
 * Offline barcode and QR pictures, barcode validation, and printing through the B3 driver and the TSPL
 * renderer (printer type 299, built by PrinterSdkFactory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterDriversTest {

    /**
     * Set only by the tests that connect; the DataMatrix test leaves it null, hence the null check
     * below.
     */
    PrinterSdk sdk;

    @After
    public void disconnect() {
        if (sdk != null) {
            sdk.reset();
        }
    }

    /** The picture's dots, a transparent pixel being paper, with a quiet zone of 20 dots around it. */
    static List<boolean[]> dots(Bitmap bitmap) {
        // The output is 40 dots wider and taller than the picture; e.g. a 120-dot-wide picture
        // gives rows of 160 dots.
        List<boolean[]> rows = new ArrayList<>();
        for (int y = -20; y < bitmap.getHeight() + 20; y++) {
            boolean[] row = new boolean[bitmap.getWidth() + 40];
            // The y check in the loop condition leaves the margin rows all false without reading
            // any pixel.
            for (int x = 0; y >= 0 && y < bitmap.getHeight() && x < bitmap.getWidth(); x++) {
                int pixel = bitmap.getPixel(x, y);
                // A dot is ink only when mostly opaque and dark in red; transparent pixels read as
                // paper whatever their colour.
                row[x + 20] = Color.alpha(pixel) > 127 && Color.red(pixel) < 128;
            }
            rows.add(row);
        }
        return rows;
    }

    /** A 40 x 30 mm label picture: white, with a black square over dots 100..139 x 60..99. */
    static Bitmap label() {
        // 320 x 240 pixels is 40 x 30 mm at 8 dots per mm, the page size the print tests set with
        // moveTo.
        Bitmap label = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        for (int y = 60; y < 100; y++) {
            for (int x = 100; x < 140; x++) {
                label.setPixel(x, y, Color.BLACK);
            }
        }
        return label;
    }

    static void assertPrintedLabel(LabelPrinterStandIn printer) {
        List<boolean[]> rows = printer.getRows();
        assertEquals(240, rows.size());
        // Arguments read as row start, row end, dot start, dot end, end-exclusive: the square
        // drawn by label().
        assertTrue(PrinterJobsTest.dark(rows, 60, 100, 100, 140));
        // The four blank regions sit above, below, left and right of the square, so together with
        // the dark check every dot of the page is tested.
        assertTrue(PrinterJobsTest.blank(rows, 0, 60, 0, 320) && PrinterJobsTest.blank(rows, 100, 240, 0, 320)
                && PrinterJobsTest.blank(rows, 60, 100, 0, 100) && PrinterJobsTest.blank(rows, 60, 100, 140, 320));
    }

    @Test
    public void theLargestDataMatrixProfileErrorCorrectsItsTenBlocks() {
        // 1558 codewords is the capacity SymbolInfo.lookup is asked for; the profile's ECC output
        // must equal the one from that entry.
        StringBuilder codewords = new StringBuilder();
        for (int i = 0; i < 1558; i++) {
            // Values cycle through 1..254; e.g. i=253 gives 254 and i=254 wraps back to 1.
            codewords.append((char) (i % 254 + 1));
        }
        assertEquals(ErrorCorrection.encodeECC200(codewords.toString(), SymbolInfo.lookup(1558)),
                ErrorCorrection.encodeECC200(codewords.toString(), new LabelPrinterProfile()));
    }

    @Test
    public void offlinePicturesAndBarcodeValidation() throws Exception {
        // Code 128 of "12345678" has 79 modules: 158 dots wide, no text (alignment 2)
        Bitmap barcode = PrinterSdk.createBarcode("12345678", 20, 158, 60, 0, 0, 2);
        assertEquals(158, barcode.getWidth());
        // The decode window includes the 20-dot quiet zone on both sides: 158 + 40 = 198 dots.
        assertEquals("12345678", PrinterJobsTest.decode(dots(barcode), 0, 100, 0, 198));
        Bitmap qr = PrinterSdk.createImage("label 14", 120);
        assertEquals(120, qr.getWidth());
        // 120 + 40 = 160 dots for the QR's window.
        assertEquals("label 14", PrinterJobsTest.decode(dots(qr), 0, 160, 0, 160));
        assertNull(PrinterSdk.createImage("", 120));

        sdk = new PrinterSdk(new PrinterJobsTest.Events());
        char[] long128 = new char[81];
        Arrays.fill(long128, 'A');
        int[][] cases = {
                // {type, expected} for the contents below
                {20, 0}, {20, 4}, {19, -1}, {20, 2}, {20, 1},
                {23, 0}, {23, 1}, {23, 2}, {23, 1}, {25, 2}, {25, 0},
        };
        String[] contents = {
                "ABC-123", "  ", "123", "标签", new String(long128),
                "6901234567892", "6901234567893", "69012345678A", "690123", "abc", "ABC",
        };
        // Contents and cases are paired by index, so both arrays must keep the same length and
        // order; e.g. index 2, "123" as type 19, expects -1.
        for (int i = 0; i < cases.length; i++) {
            // The message names the content and type, so a failing pair is easy to spot.
            assertEquals(contents[i] + " as " + cases[i][0], cases[i][1], sdk.writeText(contents[i], cases[i][0]));
        }
    }

    @Test
    public void b3DriverPrintsThePageAtTheDensityGiven() throws Exception {
        PrinterJobsTest.Events events = new PrinterJobsTest.Events();
        sdk = new PrinterSdk(events);
        LabelPrinterStandIn printer = new LabelPrinterStandIn(199);
        // The socket from before connecting is kept so the lambda returns only a socket this
        // connect opened, not one left over from an earlier test.
        BluetoothSocket old = BluetoothPrinter.socket;
        assertEquals(0, PrinterJobsTest.connect(sdk, "00:11:22:33:44:B3", "B3_12345", printer,
                () -> BluetoothPrinter.socket != old ? BluetoothPrinter.socket : null));
        assertTrue(sdk.isConnected());

        assertEquals(0, sdk.setDensityLevel(9));
        assertEquals(5, BluetoothPrinter.density); // B3 densities are 1..5
        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.drawBitmap(label(), 0, 0, 40, 30, 0);
        sdk.endPage();
        // one copy, gap label, density 2
        sdk.startJob(1, 1, 2, events);
        assertTrue(events.seen.toString(), events.waitEnd());
        // The density passed to startJob replaces the 5 stored earlier.
        assertEquals(2, BluetoothPrinter.density);
        assertEquals(1, printer.getPagesPrinted());
        assertPrintedLabel(printer);

        // the link drops: the page can't be written, and the job reports it instead of done
        BluetoothPrinter.outputStream = new java.io.OutputStream() {
            @Override
            public void write(int b) throws java.io.IOException {
                throw new java.io.IOException("link lost");
            }
        };
        PrinterJobsTest.Events dropped = new PrinterJobsTest.Events();
        sdk.startJob(1, 1, 2, dropped);
        assertFalse(dropped.waitEnd());
        // The job must report error code 19 for the failed write.
        assertTrue(dropped.seen.toString(), dropped.seen.contains("error 19"));
    }

    @Test
    public void tsplRendererPrintsThePage() throws Exception {
        PrinterJobsTest.Events events = new PrinterJobsTest.Events();
        sdk = new PrinterSdk(events);
        LabelPrinterStandIn printer = new LabelPrinterStandIn(299);
        BluetoothSocket old = PrinterJobsTest.appSocket();
        assertEquals(0, PrinterJobsTest.connect(sdk, "00:11:22:33:44:F1", "RF-BHS", printer,
                () -> PrinterJobsTest.appSocket() != old ? PrinterJobsTest.appSocket() : null));
        // With type 299, JcPrinter.printer must be the PrinterSdkFactory driver.
        assertTrue(JcPrinter.printer instanceof PrinterSdkFactory);

        sdk.moveTo(40, 30, 0);
        sdk.flushPage();
        sdk.drawBitmap(label(), 0, 0, 40, 30, 0);
        sdk.endPage();
        // one copy, gap label, density 8
        sdk.startJob(1, 1, 8, events);
        assertTrue(events.seen.toString(), events.waitEnd());
        assertEquals(1, printer.getPagesPrinted());
        assertPrintedLabel(printer);
        assertEquals(8, sdk.getPaperStatus()); // read back with the density query

        // a label turned a quarter, 120 x 30 mm: its 30 mm lie across the head
        sdk.moveTo(120, 30, 90);
        // The cast holds only while the TSPL driver connected above is active.
        TSCPrintTask page = (TSCPrintTask) JcPrinter.printer.getFrameCodec();
        assertEquals("960x240", page.getWidth() + "x" + page.getHeight());
    }
}
