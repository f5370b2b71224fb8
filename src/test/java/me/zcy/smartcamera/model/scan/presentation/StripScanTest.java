/*
 * Robolectric tests of the strip and card scan (ScanActivity) and the colour-card scan
 * (ScanColorCardActivity), opened directly by Intent. camera() centres an OpenCV picture in a
 * white frame and publishes the file path through the CameraView image property. open() builds the
 * screen and feeds sensor readings that make it level or tilted. waitFor() and waitForStart()
 * advance the main looper's fake clock until a screen starts, and resultPage() checks the H5
 * result Intent and pulls out the batch id. ScanScreensTest reuses login, waitFor and
 * waitForStart.
 */
package me.zcy.smartcamera.model.scan.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.response.FamliyBean;
import me.domain.smartcamera.domain.response.UserInfo;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.login.data.repository.LoginRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.algorithm.Pictures;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import stubs.server.StandInServer;

/**
 * The strip and card scans (ScanActivity) and the colour-card scan (ScanColorCardActivity) as the timers open
 * them (extras type_id, checkId, bvactivity), after a login against the server stand-in; the stand-in camera
 * sees pictures drawn with OpenCV, set in the middle of the scan mask.
 */
@RunWith(RobolectricTestRunner.class)
public class StripScanTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<?> controller;

    @Before
    public void openCv() {
        // StbSDK is initialised before each test, ahead of the Mats that camera() and strip()
        // build.
        com.welleno.sdk.StbSDK.initSDK(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(CameraView.IMAGE_PROPERTY);
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Logs in like MenuTestSupport.login but without the lost-route hook. It returns a family bean
     * holding only the user's own family id, which the screens receive as type_id or familyBean.
     */
    static FamliyBean.DataBean login(String phone) {
        LoginRepositoryImpl login = new LoginRepositoryImpl();
        login.checkSmsCode(phone).blockingFirst();
        UserInfo info = login.login(phone, StandInServer.get().smsCode(phone), 1).blockingFirst();
        FamliyBean.DataBean family = new FamliyBean.DataBean();
        family.setId(info.getFamily().getId());
        return family;
    }

    /** The camera sees the picture in the middle of a white view w wide (the mask takes 7/8 of the width). */
    private void camera(Mat picture, int w) {
        // Height is the picture plus 40 rows, but at least half the width. For strip() at w 1257:
        // 150 + 40 = 190 against 628, so the frame is 1257 x 628 and the strip's corner lands at
        // ((1257 - 1100) / 2, (628 - 150) / 2) = (78, 239).
        Mat m = Pictures.blank(Math.max(picture.rows() + 40, w / 2), w, Pictures.WHITE);
        picture.copyTo(m.submat(new Rect((w - picture.cols()) / 2, (m.rows() - picture.rows()) / 2, picture.cols(), picture.rows())));
        File f = Pictures.write(tmp.getRoot(), "camera.png", m);
        System.setProperty(CameraView.IMAGE_PROPERTY, f.getAbsolutePath());
    }

    /** Opened by Intent as BvActivity / ColorectalCancerActivity open it, the phone held level or tilted. */
    private <T extends ScanBaseActivity> T open(Class<T> type, FamliyBean.DataBean family, int checkId, boolean level) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Extras as the timer screens send them; bvactivity is always 1 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("type_id", family);
        intent.putExtra("checkId", checkId);
        intent.putExtra("bvactivity", 1);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        T a = c.get();
        // Magnetic field first, then a wait longer than the 100 ms between level readings, so that
        // the accelerometer value that follows is the one read.
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD))
                .setValues(new float[]{0f, 30f, -40f}).build());
        try { Thread.sleep(120); } catch (InterruptedException e) { throw new AssertionError(e); } // level is read once per 100 ms
        a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(level ? new float[]{0f, 0f, 9.8f} : new float[]{0f, 6f, 7.7f}).build());
        assertEquals(level, a.isLevel);
        return a;
    }

    static Intent waitForStart() throws Exception {
        // A one-element array lets the lambda hand the Intent out. getNextStartedActivity also
        // removes it from Robolectric's queue, so each Intent is returned only once.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Runs the camera's frames and the app's timers (fake clock), and the io threads (real time). */
    static void waitFor(BooleanSupplier condition) throws Exception {
        // Unlike MenuTestSupport.waitFor, the condition is checked before any idling, and the
        // deadline is 20 s of real time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass moves the fake clock 100 ms but sleeps only 10 ms, so a 60 s countdown can
            // run out in about six seconds of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The H5 result page for a batch the server stored. */
    private static String resultPage(Intent h5) {
        assertEquals("me.zcy.smartcamera.model.web.presentation.H5Activity", h5.getComponent().getClassName());
        assertEquals("检测结果", h5.getStringExtra("tittle"));
        String url = h5.getStringExtra("mUrl");
        assertTrue(url, url.startsWith(StandInServer.get().url()) && url.contains("mobile/detection/detail?id="));
        // The batch id sits between id= and the first &: for .../detail?id=7&t=1 it is 7. A URL
        // without & makes indexOf return -1, and substring throws.
        return url.substring(url.indexOf("id=") + 3, url.indexOf('&'));
    }

    private static Mat strip() {
        Mat strip = Pictures.strip(new double[] { 0, 0.085, 0.1, 0.9, 0.97, 1 });
        // Size takes width then height, giving a 1100 x 150 strip; 1257 x 7/8 is about 1100, so
        // the strip fills the mask's width.
        Imgproc.resize(strip, strip, new Size(1100, 150));
        return strip;
    }

    @Test
    public void urineStripIsCapturedOnItsOwnCountedDownAndUploaded() throws Exception {
        FamliyBean.DataBean family = login("13800000121");
        camera(strip(), 1257);
        ScanActivity scan = open(ScanActivity.class, family, 0, true);
        assertEquals("尿液十四项", ((TextView) scan.findViewById(R.id.tv_tittle)).getText().toString());
        // first frame starts the 60 s countdown; after 1.2 s a level, light frame is cropped, saved, uploaded
        Intent h5 = waitForStart();
        // Read once the H5 Intent is seen: the countdown has started but not run long, so it must
        // be between 51 and 59.
        int left = Integer.parseInt(((TextView) scan.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(String.valueOf(left), left < 60 && left > 50);
        resultPage(h5);
        assertNull(h5.getStringExtra("batchid")); // detectionWithPhoto's answer, not the checked upload's
        assertTrue(scan.isFinishing());
    }

    @Test
    public void shutterPictureIsCheckedThenUploadedToAppFormForA() throws Exception {
        Mat[] pictures = { strip(), Pictures.card(5) };
        String[] titles = { "尿液十四项", "阴道炎六联检" };
        // Two passes: checkId 0 with the strip and checkId 1 with card 5, each logging in a new
        // phone, 13800000130 then 13800000131.
        for (int checkId = 0; checkId < 2; checkId++) {
            FamliyBean.DataBean family = login("1380000013" + checkId);
            camera(pictures[checkId], 1257);
            // tilted: no frame is taken on its own, only the shutter's picture
            ScanActivity scan = open(ScanActivity.class, family, checkId, false);
            assertEquals(titles[checkId], ((TextView) scan.findViewById(R.id.tv_tittle)).getText().toString());
            scan.findViewById(R.id.btn_camera).performClick();
            Intent h5 = waitForStart();
            // For the shutter path, the batchid extra must equal the id in the page URL.
            assertEquals(resultPage(h5), h5.getStringExtra("batchid"));
            assertTrue(scan.isFinishing());
            // Destroyed at the end of each pass so the next pass's screen runs alone; tearDown
            // then skips it.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void colourCardIsFoundAndItsSamplesUploaded() throws Exception {
        FamliyBean.DataBean family = login("13800000124");
        // A wider 2100 px frame holds the colour card.
        camera(Pictures.colourCard(false), 2100);
        ScanColorCardActivity scan = open(ScanColorCardActivity.class, family, 0, true);
        resultPage(waitForStart());
        assertTrue(scan.isFinishing());
    }
}
