package org.opencv.algorithm;

import com.welleno.sdk.OnHttpResponseListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/** Pictures the image tests draw with OpenCV itself (no android.graphics). */
public class Pictures {
    public static final Scalar WHITE = new Scalar(255, 255, 255), BLACK = new Scalar(0, 0, 0),
            RED = new Scalar(0, 0, 255), GREEN = new Scalar(0, 255, 0), BLUE = new Scalar(255, 0, 0),
            LINE = new Scalar(40, 40, 170);
    /** Inner pad colours (BGR), none in the red/green masks: blue, yellow, purple, grey. */
    public static final Scalar[] PADS = { new Scalar(200, 80, 40), new Scalar(0, 200, 230),
            new Scalar(160, 40, 120), new Scalar(128, 128, 128) };
    /** Keeps what a detector reports. */
    public static class Result implements OnHttpResponseListener {
        public Throwable failed; public Map<Integer, Object> data; public File checked;
        public void onResponse(String response) { }
        public void onFailed(Throwable e) { failed = e; }
        public void onSuccessData(Map<Integer, Object> dataMap) { data = dataMap; }
        public void onCheckSuccess(File f, List<ARGB> listArgbs) { checked = f; }
    }

    public static Mat blank(int rows, int cols, Scalar c) {
        return new Mat(rows, cols, CvType.CV_8UC3, c);
    }

    public static void box(Mat m, double x, double y, double w, double h, Scalar c) {
        Imgproc.rectangle(m, new Point(x, y), new Point(x + w - 1, y + h - 1), c, -1);
    }

    /**
     * A urine strip on white, 300 x 2200, 2140 long and 200 high at (30, 50). edges holds start/end
     * pairs as fractions of its length: the first pair is the red block, the last the green one,
     * the others pads in the PADS colours in turn.
     */
    public static Mat strip(double[] edges) {
        Mat m = blank(300, 2200, WHITE);
        int n = edges.length / 2;
        for (int i = 0; i < n; i++)
            box(m, 30 + 2140 * edges[2 * i], 50, 2140 * (edges[2 * i + 1] - edges[2 * i]), 200,
                    i == 0 ? RED : i == n - 1 ? GREEN : PADS[(i - 1) % 4]);
        return m;
    }

    /** A vaginitis card on white, 300 x 600, turned by deg: red marks 60 x 40 and 15 x 40, 300 apart. */
    public static Mat card(double deg) {
        Mat m = blank(300, 600, WHITE);
        box(m, 100, 130, 60, 40, RED);
        box(m, 460, 130, 15, 40, RED);
        Imgproc.warpAffine(m, m, Imgproc.getRotationMatrix2D(new Point(300, 150), deg, 1), m.size(),
                Imgproc.INTER_NEAREST, 0, WHITE);
        return m;
    }

    /** How many pixels of row r are red. */
    public static int redIn(Mat m, int r) {
        int n = 0;
        for (int c = 0; c < m.cols(); c++) {
            double[] p = m.get(r, c);
            if (p[2] > 200 && p[1] < 60 && p[0] < 60) n++;
        }
        return n;
    }

    /**
     * A test cassette, 360 x 200: two black squares (30 px) at (60, 20) and (270, 20) and, in the
     * window under them, dark red lines 6 px wide at x = 130 (C) and x = 272 (T).
     */
    public static Mat cassette() {
        Mat m = blank(200, 360, WHITE);
        box(m, 60, 20, 30, 30, BLACK);
        box(m, 270, 20, 30, 30, BLACK);
        box(m, 127, 60, 6, 70, LINE);
        box(m, 269, 60, 6, 70, LINE);
        return m;
    }

    /** A cassette, 260 x 700, read by its code (a black square, 100 px at (40, 60)): right of it
     * circles (r 15) at (259, 65) and (559, 155) mark the window's corners, and lines as in cassette()
     * stand at x = 370 (C) and 450 (T). */
    public static Mat qrCassette() {
        Mat m = blank(260, 700, WHITE);
        box(m, 40, 60, 100, 100, BLACK);
        Imgproc.circle(m, new Point(259, 65), 15, BLACK, 3);
        Imgproc.circle(m, new Point(559, 155), 15, BLACK, 3);
        box(m, 367, 80, 6, 60, LINE);
        box(m, 447, 80, 6, 60, LINE);
        return m;
    }

    /** A cassette, 200 x 500: a "C" (24 px, bars 5 px) at (100, 40), with t a "T" at (146, 40), and
     * lines as in cassette() under them. */
    public static Mat labelCassette(boolean t) {
        Mat m = blank(200, 500, WHITE);
        box(m, 100, 40, 24, 5, BLACK);
        box(m, 100, 40, 5, 24, BLACK);
        box(m, 100, 59, 24, 5, BLACK);
        if (t) {
            box(m, 146, 40, 24, 5, BLACK);
            box(m, 155, 40, 6, 24, BLACK);
        }
        box(m, 109, 90, 6, 70, LINE);
        box(m, 155, 90, 6, 70, LINE);
        return m;
    }

    /** The columns of row r holding the colour c. */
    public static java.util.List<Integer> columnsOf(Mat m, int r, Scalar c) {
        java.util.List<Integer> cols = new java.util.ArrayList<>();
        for (int x = 0; x < m.cols(); x++) {
            double[] p = m.get(r, x);
            if (Math.abs(p[0] - c.val[0]) + Math.abs(p[1] - c.val[1]) + Math.abs(p[2] - c.val[2]) < 60) cols.add(x);
        }
        return cols;
    }

    /** Colour of block i of the colour card. */
    public static Scalar cardBlock(int i) {
        return i % 5 == 4 ? RED : PADS[i % 5];
    }

    /**
     * A colour card, 600 x 700, as the camera sees it (upside down): read upright, two hollow black
     * markers (40 px) at y 240, x 20 and 640, above them 89 blocks (20 px, 18 a row) and below them
     * one square in the check area, or with redPair a red square (30 px) and a red bar (120 x 30) 230 apart.
     */
    public static Mat colourCard(boolean redPair) {
        Mat m = blank(600, 700, WHITE);
        for (int x : new int[] { 20, 640 }) {
            box(m, x, 240, 40, 40, BLACK);
            box(m, x + 8, 248, 24, 24, WHITE);
        }
        for (int i = 0; i < 89; i++)
            box(m, 80 + 30 * (i % 18), 70 + 34 * (i / 18), 20, 20, cardBlock(i));
        if (redPair) {
            box(m, 120, 320, 30, 30, RED);
            box(m, 350, 320, 120, 30, RED);
        } else box(m, 300, 320, 30, 30, PADS[0]);
        org.opencv.core.Core.rotate(m, m, org.opencv.core.Core.ROTATE_180);
        return m;
    }

    public static File write(File dir, String name, Mat m) {
        File f = new File(dir, name);
        Imgcodecs.imwrite(f.getAbsolutePath(), m);
        return f;
    }
}
