package org.opencv.algorithm;

import static org.junit.Assert.*;

import android.app.Application;

import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.StbSDK;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
        assertEquals(107, (blue.get(0) + blue.get(1)) / 2.0, 4);
        assertEquals(287, (blue.get(2) + blue.get(3)) / 2.0, 4);

        r = new Pictures.Result();
        StbSDK.checkNewObTest(Pictures.write(tmp.getRoot(), "blank.png", Pictures.blank(200, 360, Pictures.WHITE)), r);
        assertEquals(DetectionMarkedWords.detection_OB_check_ct_error.getDesc(), r.failed.getMessage());
    }

    @Test
    public void lineColoursAndBackgroundAreSampled() {
        Scalar bg = new Scalar(235, 235, 245), line = new Scalar(60, 60, 200);
        Mat img = Pictures.blank(200, 300, bg);
        Rect region = new Rect(100, 50, 100, 60);   // 10 px a millimetre: areas at 10-50 and 50-90
        Pictures.box(img, 120, 50, 8, 60, line);
        Pictures.box(img, 165, 50, 8, 60, line);
        Map<Integer, Object> out = new HashMap<>();
        assertTrue(CtImageTools.processCt(img, new Mat(img, region), region, "C", out));
        for (int key : new int[] { 1, 2, 6 }) {
            ARGB c = (ARGB) out.get(key);
            Scalar want = key == 6 ? bg : line;
            assertEquals(key + ": R", want.val[2], c.getR(), 8);
            assertEquals(key + ": G", want.val[1], c.getG(), 8);
            assertEquals(key + ": B", want.val[0], c.getB(), 8);
        }
        assertTrue(((File) out.get(5)).exists());
    }
}
