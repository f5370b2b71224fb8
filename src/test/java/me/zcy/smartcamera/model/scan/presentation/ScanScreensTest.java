/*
 * Robolectric tests of the QR cassette scan (ScanDetectionActivity), the photo scan
 * (ScanPhotoActivity), the level view and TagFlowLayout's centring. Each scan test logs in through
 * StripScanTest.login and draws the camera picture with camera() before calling open(). open()
 * routes through Navigation, takes the started Intent and builds the screen from it with the phone
 * reported level. The tests then poll with StripScanTest.waitFor or waitForStart, which run the
 * main looper's fake clock. The image system property and the controller field are shared with
 * tearDown(), which clears and destroys them after every test.
 */
package me.zcy.smartcamera.model.scan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.cameraview.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.MedicalBean;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.customview.flow.TagFlowLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.algorithm.Pictures;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The scan screens as the test menu / timers open them (route + extras "item", "familyBean"), after a
 * login against the server stand-in; the stand-in camera sees pictures drawn here with OpenCV.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The last screen opened by open(); a test may replace or destroy it, and tearDown() destroys
     * whatever is still alive.
     */
    private ActivityController<?> controller;

    @After
    public void tearDown() {
        // Clearing the property keeps the next test from inheriting this test's picture path.
        System.clearProperty(CameraView.IMAGE_PROPERTY);
        // The isDestroyed check skips a screen that a test already tore down itself.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static MedicalBean item(int code, int type, int function, String title) {
        MedicalBean m = new MedicalBean();
        m.setDetection_code(code);
        m.setDetection_type(type);
        m.setDetection_function(function);
        m.setTitle(title);
        return m;
    }

    /**
     * The camera sees this picture: a light 320 x 240 background holding two cassette cards (top and
     * bottom half of the scan frame), each with its QR code at the left (module 4 px).
     */
    private void camera(String topQr, String bottomQr, int grey) throws Exception {
        com.welleno.sdk.StbSDK.initSDK(RuntimeEnvironment.getApplication());
        // Rows come first: 240 rows by 320 columns, so the picture is 320 wide and 240 high. Grey
        // 250 is light; refusals_noQrCodeFound_tooDark uses 120 for a dark picture.
        Mat m = Pictures.blank(240, 320, new Scalar(grey, grey, grey));
        // A nine-character text fits a version 1 code: 21 modules, or 84 px square. The top code
        // spans rows 16 to 100 and the bottom code rows 126 to 210, each inside its own 120-row
        // half; both span columns 26 to 110.
        qr(m, topQr, 26, 16);
        qr(m, bottomQr, 26, 126);
        File f = Pictures.write(tmp.getRoot(), "camera.png", m);
        System.setProperty(CameraView.IMAGE_PROPERTY, f.getAbsolutePath());
    }

    private static void qr(Mat m, String text, int x0, int y0) throws Exception {
        // A null text leaves that half empty, which is how the no-QR case is drawn.
        if (text == null) return;
        // Width and height 0 with margin 0 make ZXing return one matrix cell per module and no
        // quiet zone; the light background around the code serves as its border.
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        for (int y = 0; y < bits.getHeight(); y++)
            for (int x = 0; x < bits.getWidth(); x++)
                if (bits.get(x, y)) Pictures.box(m, x0 + x * 4, y0 + y * 4, 4, 4, Pictures.BLACK);
    }

    /** Opens the screen the way the menu does (ARouter with item + familyBean), phone held level. */
    private <T extends ScanBaseActivity> T open(Class<T> type, Runnable navigate) throws Exception {
        // The navigation runs first and its started Intent is used as it is, so the screen gets
        // exactly the extras the router put in.
        navigate.run();
        Intent intent = StripScanTest.waitForStart();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Permissions are granted before setup(), so the screen's create and resume already see
        // camera and storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        T a = c.get();
        // An accelerometer reading of 9.8 on z alone means the phone is lying flat. The magnetic
        // reading follows, after which the screen must report isLevel.
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{0f, 0f, 9.8f}).build());
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{0f, 30f, -40f}).build());
        assertTrue(a.isLevel);
        return a;
    }

    @Test
    public void qrCassetteIsDecodedUploadedAndItsResultShown() throws Exception {
        // Each test logs in with its own phone number.
        FamliyBean.DataBean family = StripScanTest.login("13800000101");
        camera("OB-TOP-01", "OB-BOTTOM-01", 250);
        MedicalBean ob = item(2, 2, 2, "便隐血检测");
        ScanDetectionActivity scan = open(ScanDetectionActivity.class, () -> Navigation.navigateMedicalScanDetection(ob, family));
        assertEquals("便隐血检测", ((TextView) scan.findViewById(R.id.tv_title)).getText().toString());

        // frame → QR found (QrDetector) → saveDetection → findRgbImage has no url → /medical/scanresult
        Intent result = StripScanTest.waitForStart();
        // The result screen was started and the scan screen finished itself; both check marks show
        // that each half's code was read.
        assertEquals(ScanReusltActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.iv_top_gou).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.iv_bottom_gou).getVisibility());
        // The batch id produced by the upload travels to the result screen, which must show it
        // later.
        String batchid = result.getStringExtra("batchid");
        assertNotNull(batchid);

        // The result screen is built from the very Intent the scan started, so it loads the same
        // batch. Its content arrives asynchronously, hence the wait.
        ScanReusltActivity page = Robolectric.buildActivity(ScanReusltActivity.class, result).setup().get();
        TextView content = page.findViewById(R.id.tv_content);
        StripScanTest.waitFor(() -> content.getText().toString().contains(batchid));
        assertEquals("便隐血检测", ((TextView) page.findViewById(R.id.tv_tittle)).getText().toString());
    }

    @Test
    public void refusals_noQrCodeFound_tooDark() throws Exception {
        FamliyBean.DataBean family = StripScanTest.login("13800000102");
        camera(null, null, 250);
        ScanDetectionActivity scan = open(ScanDetectionActivity.class,
                () -> Navigation.navigateMedicalScanDetection(item(2, 2, 2, "便隐血检测"), family));
        // the frame is checked and refused: a toast, the half tinted red, nothing uploaded
        StripScanTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        // Nothing was started for the refused frame.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(scan.isFinishing());
        assertEquals(View.GONE, scan.findViewById(R.id.iv_top_gou).getVisibility());
        // Destroyed here rather than in tearDown, so the second screen below runs alone; open()
        // then replaces controller.
        controller.pause().stop().destroy();

        // a dark picture: the light tip shows and no frame is cropped
        camera("OB-TOP-02", "OB-BOTTOM-02", 120);
        ScanDetectionActivity dark = open(ScanDetectionActivity.class,
                () -> Navigation.navigateMedicalScanDetection(item(2, 2, 2, "便隐血检测"), family));
        StripScanTest.waitFor(() -> dark.findViewById(R.id.tv_light).getVisibility() == View.VISIBLE);
        assertTrue(dark.isDark);
        // Five seconds of fake clock run the screen's timers, and the real sleep lets its
        // background threads finish. A last idle delivers anything they posted; even then, no
        // screen may have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.GONE, dark.findViewById(R.id.iv_top_gou).getVisibility());
    }

    /** Where the level view draws its bubble and in which colour its ring. */
    private static double[] drawn(View level) {
        // Slots 0 and 1 hold the bubble's left and top, and slot 2 holds the ring's ARGB colour.
        // An int colour fits a double exactly, and the caller casts it back.
        double[] at = new double[3];
        // The Canvas subclass records the calls instead of drawing. A later call overwrites an
        // earlier one, so the values from the last bitmap and circle drawn win.
        level.draw(new Canvas() {
            @Override public void drawBitmap(Bitmap b, float left, float top, Paint p) { at[0] = left; at[1] = top; }
            @Override public void drawCircle(float x, float y, float r, Paint p) { at[2] = p.getColor(); }   // the ring comes last
        });
        return at;
    }

    @Test
    @Config(qualifiers = "xxhdpi")   // a phone's density: LevelView's 40 px tolerance fits well inside its 60dp box
    public void levelViewFollowsThePhonesRoll() throws Exception {
        FamliyBean.DataBean family = StripScanTest.login("13800000104");
        camera(null, null, 250);
        ScanDetectionActivity scan = open(ScanDetectionActivity.class,
                () -> Navigation.navigateMedicalScanDetection(item(2, 2, 2, "便隐血检测"), family));
        View level = scan.findViewById(R.id.gv_hv);
        // Reference position with the phone flat, as open() left it; the ring must then use
        // level_ok.
        double[] flat = drawn(level);
        assertEquals(ContextCompat.getColor(scan, R.color.level_ok), (int) flat[2]);

        // the phone tilted 60 degrees right, down, left and up: gravity moves onto its x or y axis
        float[][] tilts = {{8.49f, 0f, 4.9f}, {0f, -8.49f, 4.9f}, {-8.49f, 0f, 4.9f}, {0f, 8.49f, 4.9f}, {0f, 0f, 9.8f}};
        // Expected direction of the bubble for each tilt, in units of reach. 8.49 is about 9.8 sin
        // 60° and 4.9 is 9.8 cos 60°, so each of the first four readings puts most of gravity on
        // one screen axis; the fifth reading is flat again.
        double[][] moves = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}, {0, 0}};
        // Set from the first tilt's sideways move. Every later tilt must move the same distance
        // along its own axis, within 1 px. For example, a first move of 60 px right requires (0,
        // 60), then (-60, 0), then (0, -60), and finally (0, 0).
        double reach = 0;
        for (int i = 0; i < tilts.length; i++) {
            scan.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(tilts[i]).build());
            double[] tilted = drawn(level);
            double dx = tilted[0] - flat[0], dy = tilted[1] - flat[1];
            if (i == 0) reach = dx;
            // A reach above 40 px shows the bubble leaves the 40 px tolerance zone. The check
            // repeats on each pass, but reach is only set on the first.
            assertTrue(reach > 40);
            assertEquals("tilt " + i, moves[i][0] * reach, dx, 1);
            assertEquals("tilt " + i, moves[i][1] * reach, dy, 1);
            // The tilted colour for the four tilts, and level_ok again once flat.
            assertEquals(ContextCompat.getColor(scan, i < 4 ? R.color.level_tilted : R.color.level_ok), (int) tilted[2]);
        }
    }

    @Test
    public void photoCassetteIsTakenShownAndUploadedToDetectionByHp() throws Exception {
        FamliyBean.DataBean family = StripScanTest.login("13800000103");
        camera(null, null, 250);
        MedicalBean hp = item(4, 3, 3, "幽门螺杆菌检测");
        ScanPhotoActivity scan = open(ScanPhotoActivity.class, () -> Navigation.navigateMedicalWZScanDetection(hp, family));
        // The photo screen needs the shutter; the dialog it then shows holds the upload and retake
        // buttons.
        scan.findViewById(R.id.btn_camera).performClick();
        // the picture is cropped, saved and shown in the preview dialog (上传 / 重拍)
        StripScanTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // textViewStart is the upload button.
        dialog.findViewById(R.id.textViewStart).performClick();
        // 上传 → detectionByHp → the result screen for the returned batch
        Intent result = StripScanTest.waitForStart();
        assertEquals(ScanReusltActivity.class.getName(), result.getComponent().getClassName());
        assertNotNull(result.getStringExtra("batchid"));
        // The item extra reaches the result screen with its title unchanged.
        assertEquals("幽门螺杆菌检测", ((MedicalBean) result.getParcelableExtra("item")).getTitle());
        assertTrue(scan.isFinishing());
    }

    /** The path under which the server stand-in stored the last uploaded file (it ends with the file's name). */
    @SuppressWarnings("unchecked")
    private static String lastUpload() throws Exception {
        // files is StandInServer's private map from stored path to bytes, read by reflection.
        java.lang.reflect.Field files = StandInServer.class.getDeclaredField("files");
        files.setAccessible(true);
        // Keys are copied under the server object's monitor, and the last one in the map's
        // iteration order is taken; with nothing stored, get(-1) throws.
        synchronized (StandInServer.get()) {
            List<String> paths = new ArrayList<>(((Map<String, byte[]>) files.get(StandInServer.get())).keySet());
            return paths.get(paths.size() - 1);
        }
    }

    @Test
    public void afterARetakeTheSecondPhotoIsUploaded() throws Exception {
        FamliyBean.DataBean family = StripScanTest.login("13800000105");
        camera(null, null, 250);
        ScanPhotoActivity scan = open(ScanPhotoActivity.class,
                () -> Navigation.navigateMedicalWZScanDetection(item(4, 3, 3, "幽门螺杆菌检测"), family));
        scan.findViewById(R.id.btn_camera).performClick();
        StripScanTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After the retake, the dialog closes and the shutter is pressed again.
        dialog.findViewById(R.id.textViewEnd).performClick();          // 重拍
        assertFalse(dialog.isShowing());
        scan.findViewById(R.id.btn_camera).performClick();
        // The same dialog object is shown again for the second picture.
        StripScanTest.waitFor(dialog::isShowing);
        // both pictures are kept as rgbImage1<millis>.jpg; the second one is shown
        File[] taken = new File(Environment.getExternalStorageDirectory(), "STBImage").listFiles();
        assertEquals(2, taken.length);
        Arrays.sort(taken);
        dialog.findViewById(R.id.textViewStart).performClick();        // 上传
        StripScanTest.waitForStart();
        String stored = lastUpload();
        // The stored path carries a prefix up to the first underscore. What follows must be the
        // second shot's file name, which proves the retaken picture is the one uploaded.
        assertEquals(taken[1].getName(), stored.substring(stored.indexOf('_') + 1));
    }

    @Test
    public void centredResultTagsStayCentredInARightToLeftLocale() {
        // The default locale is JVM-wide, so it is restored in finally for the tests that follow.
        java.util.Locale before = java.util.Locale.getDefault();
        // Arabic is written right to left.
        java.util.Locale.setDefault(new java.util.Locale("ar"));
        try {
            TagFlowLayout tags = new TagFlowLayout(RuntimeEnvironment.getApplication(),
                    Robolectric.buildAttributeSet().addAttribute(R.attr.tag_gravity, "center").build());
            View tag = new View(RuntimeEnvironment.getApplication());
            tags.addView(tag, new ViewGroup.MarginLayoutParams(100, 20));
            // One 100 px tag in a row exactly 400 px wide centres at (400 - 100) / 2 = 150 from
            // the left, whatever the text direction.
            tags.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            tags.layout(0, 0, 400, 100);
            assertEquals(150, tag.getLeft());
        } finally {
            java.util.Locale.setDefault(before);
        }
    }
}
