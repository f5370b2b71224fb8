/*
 * Robolectric tests of SplashActivity's first-start privacy dialog. Agreeing stores the choice in
 * the argeement preferences and leads to CVActivity; refusing changes the dialog's buttons, and a
 * second refusal finishes the splash. nextStarted() polls for the navigation that starts the next
 * screen.
 */
package me.zcy.smartcamera.model.splash.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import me.zcy.smartcamera.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** ARouter hands the navigation to its executor, then starts the activity on the main looper. */
    static Intent nextStarted() throws InterruptedException {
        // Up to 500 passes with 10 ms real sleeps; null means nothing started, which the caller's
        // assertNotNull then reports.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void firstStartAgreesToPrivacyAndOpensGuide() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.textViewStart).performClick();

        // By the time the click returns, the flag is stored and the dialog closed. The next screen
        // starts later, hence the polling in nextStarted().
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("argeement", Context.MODE_PRIVATE)
                .getBoolean("IS_CLICK_AGREEMENT", false));
        assertFalse(dialog.isShowing());
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(CVActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingTwiceLeaves() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView refuse = dialog.findViewById(R.id.textViewEnd);

        // The first refusal leaves the splash open, with the dialog's buttons now carrying these
        // texts; only the second refusal finishes it.
        refuse.performClick();
        assertEquals("不同意并退出", refuse.getText().toString());
        assertEquals("同意并继续", ((TextView) dialog.findViewById(R.id.textViewStart)).getText().toString());
        assertFalse(splash.isFinishing());

        refuse.performClick();
        assertTrue(splash.isFinishing());
    }
}
