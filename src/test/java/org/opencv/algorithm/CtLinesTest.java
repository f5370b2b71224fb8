/*
 * Exercises the cassette line readers on pictures drawn by Pictures. StbSDK.checkNewObTest and
 * checkWizCTOb write a result image whose rows the tests sample by colour. CtImageTools.processCt
 * samples two lines and the background into a map keyed by number. CtDetector.detectCt cuts out
 * the window beside a code from the code's three corner points. Pictures.columnsOf lists the
 * columns of a row whose summed channel distance from a colour is under 60.
 */
package org.opencv.algorithm;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.PointF;
import android.os.Environment;

import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.QrModel;
import com.welleno.sdk.StbSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.algorithm.qrcorrect.CtDetector;
import org.opencv.algorithm.qrcorrect.CtImageTools;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Control and test lines on drawn cassettes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtLinesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void init() {
        StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageDetectorFindsBothLines() {
        Pictures.Result r = new Pictures.Result();
        StbSDK.checkNewObTest(Pictures.write(tmp.getRoot(), "ct.png", Pictures.cassette()), r);
        assertNull(String.valueOf(r.failed), r.failed);
        Mat out = Imgcodecs.imread(((File) r.data.get(StbSDK.RESULT_OB_FILE)).getAbsolutePath());
        List<Integer> blue = Pictures.columnsOf(out, out.rows() / 2, new Scalar(255, 0, 0));
        assertEquals(4, blue.size());   // a window drawn round each line, at 107 and 287 after scaling
        // Averaging a window's two edge columns gives its centre, which must lie within 4 px of
        // the expected position.
        assertEquals(107, (blue.get(0) + blue.get(1)) / 2.0, 4);
        assertEquals(287, (blue.get(2) + blue.get(3)) / 2.0, 4);

        r = new Pictures.Result();
        StbSDK.checkNewObTest(Pictures.write(tmp.getRoot(), "blank.png", Pictures.blank(200, 360, Pictures.WHITE)), r);
        // A blank white page has no lines, so the detector reports the CT error instead of a
        // result file.
        assertEquals(DetectionMarkedWords.detection_OB_check_ct_error.getDesc(), r.failed.getMessage());
    }

    @Test
    public void lineColoursAndBackgroundAreSampled() {
        Scalar bg = new Scalar(235, 235, 245), line = new Scalar(60, 60, 200);
        Mat img = Pictures.blank(200, 300, bg);
        // The lines at x 120 and 165 fall at 20-27 and 65-72 inside the region, one in each area.
        Rect region = new Rect(100, 50, 100, 60);   // 10 px a millimetre: areas at 10-50 and 50-90
        Pictures.box(img, 120, 50, 8, 60, line);
        Pictures.box(img, 165, 50, 8, 60, line);
        Map<Integer, Object> out = new HashMap<>();
        assertTrue(CtImageTools.processCt(img, new Mat(img, region), region, "C", out));
        // Keys 1 and 2 must match the line colour and key 6 the background, each channel within 8.
        // val[2] is compared with R because these Scalars are BGR.
        for (int key : new int[] { 1, 2, 6 }) {
            ARGB c = (ARGB) out.get(key);
            Scalar want = key == 6 ? bg : line;
            assertEquals(key + ": R", want.val[2], c.getR(), 8);
            assertEquals(key + ": G", want.val[1], c.getG(), 8);
            assertEquals(key + ": B", want.val[0], c.getB(), 8);
        }
        assertTrue(((File) out.get(5)).exists());
    }

    @Test
    public void windowBesideTheCodeIsCutBetweenItsCircles() throws Exception {
        // The three points are corners of the 100 px square drawn at (40, 60): its top left,
        // bottom left and bottom right.
        QrModel qr = new QrModel("OB123", Arrays.asList(new PointF(40, 60), new PointF(40, 160), new PointF(140, 160)));
        qr.setFile(Pictures.write(tmp.getRoot(), "qrct.png", Pictures.qrCassette()));
        Map<Integer, Object> out = CtDetector.detectCt(qr);
        assertEquals("OB123", out.get(0));
        assertEquals(qr.getFile(), out.get(6));
        // The window between the circle centres, x 329-499 and y 65-155 of the picture, holds both lines.
        File dir = ((File) out.get(7)).getParentFile();
        Mat guide = Imgcodecs.imread(dir.listFiles((d, n) -> n.startsWith("ctMat"))[0].getAbsolutePath());
        // Size prints width by height: 499 - 329 = 170 wide and 155 - 65 = 90 high.
        assertEquals("170x90", guide.size().toString());
        // Row 45 is the middle of the window, which is picture y 110 and lies inside both lines (y
        // 80-139).
        List<Integer> lines = Pictures.columnsOf(guide, 45, Pictures.LINE);
        // The lines at picture x 367-372 and 447-452 fall at 38-43 and 118-123 in the window, so
        // the first matching column is near 40 and the last near 120.
        assertEquals(40, lines.get(0), 3);
        assertEquals(120, lines.get(lines.size() - 1), 3);
        // Two 6 px lines give 12 matching columns, so a limit under 16 leaves room for little else
        // in the line colour on this row.
        assertTrue(lines.size() < 16);

        qr.setFile(Pictures.write(tmp.getRoot(), "blank.png", Pictures.blank(260, 700, Pictures.WHITE)));
        assertNull(CtDetector.detectCt(qr));   // no circles
    }

    @Test
    public void bundledSamplesFindTheCtLabel() throws Exception {
        // Robolectric lists an asset folder with its files' paths (c/c1.jpg) where a device lists c,
        // so copyAssets would make folders of them: the samples are laid out here as on a device.
        File data = new File(StbSDK.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "check");
        // Each asset path has its parent folders made before the copy, because a listed name may
        // include a sub-folder.
        for (String f : StbSDK.mContext.getAssets().list("check")) {
            new File(data, f).getParentFile().mkdirs();
            Files.copy(StbSDK.mContext.getAssets().open("check/" + f), new File(data, f).toPath());
        }
        Pictures.Result r = new Pictures.Result();
        StbSDK.checkWizCTOb(Pictures.write(tmp.getRoot(), "ct.png", Pictures.labelCassette(true)), r);
        Mat out = Imgcodecs.imread(((File) r.data.get(StbSDK.RESULT_OB_FILE)).getAbsolutePath());
        List<Integer> red = Pictures.columnsOf(out, 52, Pictures.RED);   // the C and two widths on, to the T
        assertEquals(98, red.get(0), 3);
        assertEquals(182, red.get(red.size() - 1), 3);

        r = new Pictures.Result();
        StbSDK.checkWizCTOb(Pictures.write(tmp.getRoot(), "c.png", Pictures.labelCassette(false)), r);
        out = Imgcodecs.imread(((File) r.data.get(StbSDK.RESULT_OB_FILE)).getAbsolutePath());
        assertTrue(Pictures.columnsOf(out, 52, Pictures.RED).isEmpty());   // a C alone: only its box, in blue
        List<Integer> blue = Pictures.columnsOf(out, 52, Pictures.BLUE);
        // Without the T, only the C (x 100-123) is boxed, so blue runs from about 98 to 126, a few
        // pixels outside the C on each side.
        assertEquals(98, blue.get(0), 3);
        assertEquals(126, blue.get(blue.size() - 1), 3);
    }
}
