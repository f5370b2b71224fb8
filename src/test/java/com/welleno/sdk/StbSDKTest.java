/*
 * Runs the image checks behind StbSDK on pictures built inside the tests: QR cards drawn from a
 * ZXing bit matrix, strips and cards from Pictures, and plain blank or grey frames. Each picture
 * is written as a PNG to a temporary folder and passed to stbImgCheck or checkColorCard, and the
 * Result listener keeps what came back. Tests then assert on the decoded text, the files the SDK
 * hands on, or the exact rejection message. The SDK is initialised before every test.
 */
package com.welleno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.algorithm.ARGB;
import org.opencv.algorithm.Pictures;
import org.opencv.algorithm.qrcorrect.QrDecoder;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The checks the scan screens reach through StbSDK, on pictures drawn here. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StbSDKTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Keeps only the latest failure, data map and checked file; each check gets a fresh instance,
     * so a field still null means that callback never fired for that check.
     */
    static class Result implements OnHttpResponseListener {
        Throwable failed; Map<Integer, Object> data; File checked;
        public void onResponse(String response) { }
        public void onFailed(Throwable e) { failed = e; }
        public void onSuccessData(Map<Integer, Object> dataMap) { data = dataMap; }
        public void onCheckSuccess(File f, List<ARGB> listArgbs) { checked = f; }
    }

    @Before
    public void init() {
        StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    /**
     * A nanoTime name keeps files distinct when a test writes several pictures into the same
     * folder.
     */
    private File write(Mat mat) throws Exception {
        File f = tmp.newFile(System.nanoTime() + ".png");
        Imgcodecs.imwrite(f.getAbsolutePath(), mat);
        return f;
    }

    /** A card: white background, QR code (module m px, no quiet zone) with its top-left at (x0,y0). */
    private Mat qrCard(String text, int rows, int cols, int x0, int y0, int m) throws Exception {
        // Width and height 0 let the writer pick its minimum size, one bit per module, and margin
        // 0 drops the quiet zone, so the code's first module lands exactly at (x0, y0).
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        Mat card = new Mat(rows, cols, CvType.CV_8UC3, new Scalar(255, 255, 255));
        // Each set module becomes a filled m by m square (thickness -1): with m = 4 and x0 = y0 =
        // 6, module (2, 1) covers pixels (14, 10) to (17, 13).
        for (int y = 0; y < bits.getHeight(); y++)
            for (int x = 0; x < bits.getWidth(); x++)
                if (bits.get(x, y))
                    Imgproc.rectangle(card, new Point(x0 + x * m, y0 + y * m),
                            new Point(x0 + x * m + m - 1, y0 + y * m + m - 1), new Scalar(0, 0, 0), -1);
        return card;
    }

    private Result check(File f, int type) {
        Result r = new Result();
        // Every check goes through the same call with the flag false and an empty HSV mask list;
        // only the file and the check type vary.
        StbSDK.stbImgCheck(f, type, false, new ArrayList<HsvMaskModel>(), r);
        return r;
    }

    @Test
    public void qrCardIsDecodedAndStraightened() throws Exception {
        Mat card = qrCard("JH12345", 110, 320, 6, 6, 4);
        Result r = check(write(card), 2);
        assertNull(String.valueOf(r.failed), r.failed);
        // Key 0 holds the decoded text, key 6 the corrected picture as a file, and key 9 must
        // simply be present.
        assertEquals("JH12345", r.data.get(0));
        assertTrue(((File) r.data.get(6)).exists());
        assertNotNull(r.data.get(9));

        // A code tilted on the card (module 3 px, so the 15 px margin QrDetector crops with holds it):
        // the corrected picture it hands on (key 6) decodes and its finder centres lie level.
        String text = "jh-ob-card-0001-batch-20";
        for (double tilt : new double[] { 4, -6, 10 }) {
            Mat tilted = qrCard(text, 110, 340, 10, 10, 3);
            // The picture rotates about (47.5, 47.5) and keeps its size; corners exposed by the
            // turn are filled white so they do not read as dark modules.
            Imgproc.warpAffine(tilted, tilted, Imgproc.getRotationMatrix2D(new Point(47.5, 47.5), tilt, 1),
                    tilted.size(), Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(255, 255, 255));
            r = check(write(tilted), 2);
            assertNull(tilt + ": " + r.failed, r.failed);
            com.google.zxing.Result qr = QrDecoder.decode(((File) r.data.get(6)).getAbsolutePath());
            assertEquals(text, qr.getText());
            ResultPoint[] p = qr.getResultPoints();   // bottom-left, top-left, top-right finder centres
            // The angle of the top edge from horizontal, taken between the top-left and top-right
            // finder centres.
            double top = Math.atan2(p[2].getY() - p[1].getY(), p[2].getX() - p[1].getX());
            // The left edge's angle from vertical, taken in the same turning sense, so on a
            // straightened code both angles are near 0 and their mean must stay within 1 degree.
            double left = Math.atan2(p[1].getX() - p[0].getX(), p[0].getY() - p[1].getY());
            assertEquals("tilt " + tilt, 0, Math.toDegrees(top + left) / 2, 1);
        }
    }

    @Test
    public void qrCardRejections() throws Exception {
        Mat dark = qrCard("JH12345", 110, 320, 6, 6, 4);
        // The near-black fill covers the whole card, so code and background become equally dark.
        Imgproc.rectangle(dark, new Point(0, 0), new Point(319, 109), new Scalar(10, 10, 10), -1);
        assertEquals("二维码亮度不够！", check(write(dark), 2).failed.getMessage());

        Mat blank = new Mat(96, 300, CvType.CV_8UC3, new Scalar(200, 200, 200));
        assertEquals("未检测到二维码！", check(write(blank), 2).failed.getMessage());

        // The QR code sits too far right: the card region beside it is not in the picture.
        Mat cut = qrCard("JH12345", 110, 320, 150, 6, 4);
        assertEquals("未拍到整体卡板，请重新扫描！", check(write(cut), 2).failed.getMessage());
    }

    @Test
    public void stripAndCardPicturesPass() throws Exception {
        Mat strip = Pictures.strip(new double[] { 0, 0.085, 0.1, 0.9, 0.97, 1 });
        Imgproc.resize(strip, strip, new Size(1100, 150));   // the locator scales it back to 300 rows
        File f = write(strip);
        // The same strip file is checked once under each batch code, and each pass must report
        // that file as checked.
        for (String batch : new String[] { "10", "20" }) {   // red-green mask and hue check, or HSV mask
            StbSDK.setBatchCode(batch);
            Result r = check(f, 0);
            assertEquals(batch + ": " + r.failed, f, r.checked);
        }
        File card = write(Pictures.card(5));
        assertEquals(card, check(card, 1).checked);
    }

    @Test
    public void urineCheckRejectsPictureWithoutStrip() throws Exception {
        Mat blank = new Mat(300, 600, CvType.CV_8UC3, new Scalar(255, 255, 255));
        Result r = check(write(blank), 0);
        assertEquals("图像不合格", r.failed.getMessage());
        assertNull(r.checked);
    }

    @Test
    public void cardChecksRejectPictureWithoutCard() throws Exception {
        File blank = write(new Mat(300, 600, CvType.CV_8UC3, new Scalar(255, 255, 255)));
        assertEquals("图像不合格", check(blank, 1).failed.getMessage());

        Result r = new Result();
        // checkColorCard takes its own path, so its failure message is compared against the enum's
        // description, not a literal string.
        StbSDK.checkColorCard(0, blank, r);
        assertEquals(DetectionMarkedWords.color_card_keep_out_error.getDesc(), r.failed.getMessage());
    }

    @Test
    public void missingFileIsRejected() {
        // The file is never created, so only the message for a missing file is expected.
        Result r = check(new File(tmp.getRoot(), "none.jpg"), 2);
        assertEquals("file is not exist", r.failed.getMessage());
    }
}
