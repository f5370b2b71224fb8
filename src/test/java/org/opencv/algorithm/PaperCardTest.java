/*
 * Runs PaperCardDetector.cropCardRect on cards drawn by Pictures with two red marks. A turned card
 * must come back cropped to the marks' 40 px height with level rows. Marks that are too close must
 * raise DataNullException with the spacing message.
 */
package org.opencv.algorithm;

import static org.junit.Assert.*;

import android.app.Application;

import com.welleno.sdk.DataNullException;
import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.StbSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cropping and levelling the vaginitis card on its two red marks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaperCardTest {
    @Before
    public void init() {
        StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cardIsCroppedAndLevelled() throws Exception {
        // card(5) turns the marks 5 degrees about the centre, so equal red counts on every row
        // show the crop was turned back.
        Mat crop = new PaperCardDetector(null).cropCardRect(Pictures.card(5));
        assertEquals(40, crop.rows(), 3);
        for (int r = 2; r < crop.rows() - 2; r++)   // both marks, 60 + 15 px, on every row
            assertEquals("row " + r, 75, Pictures.redIn(crop, r), 4);
    }

    @Test
    public void cardWithMarksTooCloseIsRejected() {
        // The marks start at x 100 and 260, so the gap from the first mark's right edge (160) to
        // the second is 100 px, against 300 in card().
        Mat card = Pictures.blank(300, 600, Pictures.WHITE);
        Pictures.box(card, 100, 130, 60, 40, Pictures.RED);
        Pictures.box(card, 260, 130, 15, 40, Pictures.RED);
        try {
            new PaperCardDetector(null).cropCardRect(card);
            // fail throws AssertionError, which the DataNullException catch does not take, so a
            // card that crops without error fails the test.
            fail();
        } catch (DataNullException e) {
            assertEquals(DetectionMarkedWords.detection_BV_profile_spacing.getDesc(), e.getMessage());
        }
    }
}
