/*
 * Builds the confirmation dialog through its chained setters and shows it. It then checks that the
 * title, message and confirm label land in the layout's views and that the title is visible.
 * Finally it clicks confirm and checks that the listener received this very dialog and that the
 * dialog is no longer showing.
 */
package me.domain.smartcamera.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.domain.smartcamera.R;

@RunWith(RobolectricTestRunner.class)
public class CommonTextDialogTest {

    @Test
    public void showsItsTextsAndCallsBackOnConfirm() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the anonymous listener record the dialog it was handed.
        CommonTextDialog[] confirmed = new CommonTextDialog[1];
        CommonTextDialog dialog = new CommonTextDialog().setQuestion("删除成员").setMessage("确定删除该成员吗？")
                .setConfirmText("删除").setTitleVisible(true)
                .setListener(new CommonTextDialog.ButtonClickListener() {
                    @Override public void onCancel(CommonTextDialog d) { }
                    // Dismissal happens in this listener, so the closed state asserted at the end
                    // comes from this call.
                    @Override public void onConfirm(CommonTextDialog d) { confirmed[0] = d; d.dismiss(); }
                });
        dialog.showDialog(activity.getSupportFragmentManager());
        // Idles the main looper so the fragment transaction that shows the dialog runs before its
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        View root = dialog.getView();
        TextView title = root.findViewById(R.id.anylayer_common_tip_tv_title);
        assertEquals("删除成员", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("确定删除该成员吗？", ((TextView) root.findViewById(R.id.anylayer_common_tip_tv_text)).getText().toString());
        TextView yes = root.findViewById(R.id.anylayer_common_tip_tv_yes);
        assertEquals("删除", yes.getText().toString());

        // The click reaches onConfirm; idling afterwards lets the dismissal transaction finish
        // before isShowing is checked.
        yes.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
