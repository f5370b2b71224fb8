/*
 * Draws colour cards with Pictures, writes them as PNGs in a temporary folder and runs
 * StbSDK.checkColorCard on them after initSDK. The outcome lands in a Pictures.Result: failed is
 * set on an error, and data holds the block list under FINDED_COLOR_CARD.
 */
package org.opencv.algorithm;

import static org.junit.Assert.*;

import android.app.Application;

import com.welleno.sdk.DetectionMarkedWords;
import com.welleno.sdk.StbSDK;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Scalar;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The 89-block colour card, found by its two markers and read block by block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColourCardTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void init() {
        StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    @Test
    public void colourCardIsTurnedCroppedAndRead() {
        Pictures.Result r = new Pictures.Result();
        StbSDK.checkColorCard(0, Pictures.write(tmp.getRoot(), "card.png", Pictures.colourCard(false)), r);
        assertNull(String.valueOf(r.failed), r.failed);
        List<ARGB> blocks = (List<ARGB>) r.data.get(StbSDK.FINDED_COLOR_CARD);
        assertEquals(89, blocks.size());
        for (int i = 0; i < 89; i++) {
            Scalar want = Pictures.cardBlock(i);
            ARGB got = blocks.get(i);
            // The colours must match exactly, compared as strings. want is a BGR Scalar of
            // doubles, so val[2] is red, and got's integer channels gain ".0", so 200 prints like
            // the double 200.0.
            assertEquals("block " + i, want.val[2] + " " + want.val[1] + " " + want.val[0],
                    got.getR() + ".0 " + got.getG() + ".0 " + got.getB() + ".0");
        }
    }

    @Test
    public void redGreenCheckNeedsTheRedPair() {
        Pictures.Result r = new Pictures.Result();
        StbSDK.checkColorCard(1, Pictures.write(tmp.getRoot(), "rg.png", Pictures.colourCard(true)), r);
        assertNull(String.valueOf(r.failed), r.failed);
        assertEquals(89, ((List<ARGB>) r.data.get(StbSDK.FINDED_COLOR_CARD)).size());

        r = new Pictures.Result();
        // The same mode 1 on the plain card, which has one pad-coloured square in place of the red
        // pair, must fail with the U14 message.
        StbSDK.checkColorCard(1, Pictures.write(tmp.getRoot(), "card.png", Pictures.colourCard(false)), r);
        assertEquals(DetectionMarkedWords.detection_U14_red_green_was_detected.getDesc(), r.failed.getMessage());
    }
}
