/*
 * Starts one activity at a fixed phone-sized configuration and records each window it shows as an
 * indented text dump of the view tree. launch first picks the activity class, then looks at the
 * latest dialog. If that dialog has the agree view, launch clicks it and records the activity the
 * click started, built with that intent. show writes each dump to a file, echoes it and can add a
 * bitmap. dump recurses through ViewGroups and uses safeName for ids.
 */
package me.zcy.smartcamera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * "Runs the app" under Robolectric (tools/run-app.sh): starts the launcher activity from the manifest
 * (or -Dlaunch.activity=...), prints its view tree and writes it to target/launch/<Activity>.txt.
 * When the start shows the privacy dialog, it agrees (the dialog's agree button) and does the same
 * for the screen that opens next. With -Dlaunch.png=true (LaunchAppPng, native graphics) it also
 * writes a PNG of each window. Not part of `mvn test`: the name matches no surefire pattern.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // An empty property means no override. A name with a leading dot is relative to the app
        // package, so ".Foo" becomes the package name followed by ".Foo".
        String name = System.getProperty("launch.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The query is limited to this package, and when several launcher activities resolve,
            // only the first is used.
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
            name = found.get(0).activityInfo.name;
        } else if (name.startsWith(".")) {
            name = RuntimeEnvironment.getApplication().getPackageName() + name;
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView().getRootView());

        // Only the most recent dialog is examined, and only while it is still showing; one already
        // dismissed during start-up is skipped.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View root = dialog.getWindow().getDecorView().getRootView();
            show(activity.getClass().getSimpleName() + "-dialog", root);
            View agree = root.findViewById(R.id.textViewStart);
            if (agree != null) {
                agree.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The click's navigation appears only after the looper has run. The started intent
                // is then passed to buildActivity, so its extras reach the next screen.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    Activity nextActivity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    show(nextActivity.getClass().getSimpleName(), nextActivity.getWindow().getDecorView().getRootView());
                }
            }
        }
    }

    private static void show(String name, View root) throws Exception {
        File out = new File(System.getProperty("launch.out", "target/launch"));
        out.mkdirs();
        File txt = new File(out, name + ".txt");
        // The dump is written in UTF-8 and then read back for printing, so the console shows
        // exactly what the file holds.
        try (PrintStream ps = new PrintStream(Files.newOutputStream(txt.toPath()), true, "UTF-8")) {
            dump(root, "", ps);
        }
        System.out.println("== " + name + " (" + txt.getPath() + ")");
        System.out.print(new String(Files.readAllBytes(txt.toPath()), "UTF-8"));
        // Boolean.getBoolean is true only when the property is "true". A root that is not yet laid
        // out is skipped, because a bitmap cannot be created with zero width or height.
        if (Boolean.getBoolean("launch.png") && root.getWidth() > 0 && root.getHeight() > 0) {
            File png = new File(out, name + ".png");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream os = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("   picture: " + png.getPath());
        }
    }

    private static void dump(View v, String indent, PrintStream out) {
        // Each line gives the class, the resource id, the text for TextViews, the position
        // relative to the parent and the size. It adds "(hidden)" for anything not VISIBLE,
        // whether INVISIBLE or GONE, and each level of children is indented two more spaces.
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.println(indent + v.getClass().getName() + id + text + " [" + v.getLeft() + "," + v.getTop() + " "
                + v.getWidth() + "x" + v.getHeight() + "]" + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", out);
        }
    }

    private static String safeName(View v) {
        try {
            // An id with no resource entry makes this throw; the raw id is then printed in hex
            // instead.
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return Integer.toHexString(v.getId());
        }
    }
}
