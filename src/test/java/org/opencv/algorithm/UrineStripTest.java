/*
 * Two Robolectric tests draw a urine strip from fractional pad edges, run a strip-finding
 * algorithm on the picture and check the colour read from each segment against the colour it was
 * drawn with. The first test uses TestPaperDetector and PaperAnalyzer on a mirrored strip. The
 * second uses the ATestPaperAlgorithm path on a strip turned by 2 degrees. Each test takes its
 * edges from the first template its algorithm sets up, so the drawn blocks and pads line up with
 * the segments read back.
 */
package org.opencv.algorithm;

import static org.junit.Assert.*;

import android.app.Application;

import com.welleno.sdk.StbSDK;

import java.util.List;

import me.zcy.smartcamera.algorithm.APaper;
import me.zcy.smartcamera.algorithm.ATestPaperAlgorithm;
import me.zcy.smartcamera.algorithm.AImageSubRgn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Locating a drawn urine strip, splitting it at its end blocks and reading the pad colours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UrineStripTest {
    @Before
    public void init() {
        // Runs before each test, so every test starts with the SDK set up on the Robolectric
        // application.
        StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    /**
     * Only the first three channels are compared, each within tol; both scalars go into the
     * failure message.
     */
    private static void assertColor(Scalar want, Scalar got, double tol) {
        for (int c = 0; c < 3; c++)
            assertEquals(want + " vs " + got, want.val[c], got.val[c], tol);
    }

    @Test
    public void stripIsLocatedSplitAndRead() {
        Pictures.Result r = new Pictures.Result();
        TestPaperDetector d = new TestPaperDetector(r);
        d.initialize(null);
        List<ColorSample> t = d.templates.get(0).segments;
        double[] edges = new double[2 * t.size()];
        for (int i = 0; i < t.size(); i++) {   // red block 180, pads over 1900, green block 60 px
            // Segment 0 spans 0 to 180/2140, the red block. Every other segment maps its template
            // ratios into the 1900 px pad zone, so ratioX 0.5 starts at (180 + 950) / 2140 ≈
            // 0.528.
            edges[2 * i] = i == 0 ? 0 : (180 + 1900 * t.get(i).ratioX) / 2140;
            edges[2 * i + 1] = (i == 0 ? 180 : 180 + 1900 * t.get(i).ratioY) / 2140;
        }
        // The last end is forced to 1, so the final segment reaches the right border whatever its
        // template ratio says.
        edges[2 * t.size() - 1] = 1;
        Mat img = Pictures.strip(edges);
        Core.flip(img, img, 1);   // green block on the left: the split turns it round
        Mat found = d.detectPaper(img, null);
        // r was handed to the detector when it was built; a non-null failed field fails the test
        // with its own text.
        assertNull(String.valueOf(r.failed), r.failed);
        PaperAnalyzer a = new PaperAnalyzer();
        // After the split the strip must be 2140 px wide with a 180 px left margin, each to within
        // 2 px, which matches the red block's width on the left.
        assertTrue(d.detectAndSplit(found, a, null, r));
        assertEquals(2140, a.image.cols(), 2);
        assertEquals(180, a.leftMargin, 2);
        a.analyzeSegments();
        // Segment 0 is the red block and segment 16 the green one, each within 1 per channel;
        // segments 1 to 15 are pads.
        assertColor(Pictures.RED, a.segments.get(0).color, 1);
        assertColor(Pictures.GREEN, a.segments.get(16).color, 1);
        for (int i = 1; i < 16; i++) {   // inner pads: means over the full height, 200 of 300 rows pad
            Scalar pad = Pictures.PADS[(i - 1) % 4];
            // The pads cycle through four colours, so segment 5 uses PADS[0] again. A pad channel
            // of 90 expects (180 + 255) / 3 = 145, allowed off by up to 6.
            Scalar want = new Scalar((pad.val[0] * 2 + 255) / 3, (pad.val[1] * 2 + 255) / 3, (pad.val[2] * 2 + 255) / 3);
            assertColor(want, a.segments.get(i).color, 6);
        }
    }

    @Test
    public void olderStripAlgorithmFindsSplitsAndReads() {
        // InitAlreadyPaperInfoList fills z_AlreadyPaperInfoList; the first entry's z_StartPos and
        // z_EndPos are used as the edge fractions as they stand.
        ATestPaperAlgorithm alg = new ATestPaperAlgorithm();
        alg.InitAlreadyPaperInfoList();
        List<AImageSubRgn> t = alg.z_AlreadyPaperInfoList.get(0).z_ImageSubRgnList;
        double[] edges = new double[2 * t.size()];
        for (int i = 0; i < t.size(); i++) {
            edges[2 * i] = t.get(i).z_StartPos;
            edges[2 * i + 1] = t.get(i).z_EndPos;
        }
        Mat img = Pictures.strip(edges);   // turned by 2 degrees
        // The turn is about (1100, 150) with scale 1, and the uncovered corners are filled with
        // white.
        Imgproc.warpAffine(img, img, Imgproc.getRotationMatrix2D(new Point(1100, 150), 2, 1), img.size(),
                Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, Pictures.WHITE);
        // The found strip must be recognised and come out 2140 px wide, here to within 12 px.
        Mat strip = alg.FindTestPaperImage(img);
        APaper p = new APaper();
        assertTrue(alg.RecognieTestPaper(strip, p));
        assertEquals(2140, p.z_Img.cols(), 12);
        // Colours are read after ImageInfoAbstract, and every segment, including both end blocks,
        // must match within 3.
        p.ImageInfoAbstract();
        for (int i = 0; i < t.size(); i++)
            assertColor(i == 0 ? Pictures.RED : i == t.size() - 1 ? Pictures.GREEN : Pictures.PADS[(i - 1) % 4],
                    p.z_ImageSubRgnList.get(i).z_RgnColor, 3);
    }
}
