package me.zcy.smartcamera.model.web.presentation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melbebex.www.jcprintersdk.PrinterJobsTest;

import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.UserInfo;
import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.model.record.presentation.CheckRecordActivity;
import me.zcy.smartcamera.model.record.presentation.MenuTestSupport;
import me.zcy.smartcamera.model.web.presentation.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import printer.standin.LabelPrinterStandIn;

import zuo.biao.library.e.q;

/**
 * The print dialog as the H5 page's screenshot opens it, on Robolectric's Bluetooth. Closing it stops the
 * SDK's Wi-Fi set-up, whose native library is not served: instrumented, its load is a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.melbebex.www.jcprintersdk.barcode.WifiConfigurer")
public class BlueDailogTest {

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    static BluetoothDevice printer(String address, int bondState) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName("Label-" + address.substring(12).replace(":", ""));
        shadowOf(device).setBondState(bondState);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, 1664)));
        return device;
    }

    /** login is past; the report page's blueprint call takes the screenshot and opens the print dialog */
    static BlueDailog openDialog() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        Navigation.getH5Activity("报告", "https://server.example/mobile/report", null);
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return openDialog(next[0]);
    }

    static BlueDailog openDialog(Intent page) throws Exception {
        return blueprint(Robolectric.buildActivity(H5Activity.class, page).setup().get());
    }

    /** the page's blueprint call: the screenshot, then the print dialog over the page */
    static BlueDailog blueprint(H5Activity screen) throws Exception {
        View webView = screen.findViewById(R.id.web_view);
        webView.setRight(320);
        webView.setBottom(400);
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf((android.webkit.WebView) webView).getJavascriptInterface("androidJs");
        bridge.share("{\"method\":\"blueprint\"}");
        BlueDailog[] shown = new BlueDailog[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : screen.getDialogFragmentManager().getFragments()) {
                if (f instanceof BlueDailog && f.getView() != null) shown[0] = (BlueDailog) f;
            }
            return shown[0] != null;
        }));
        return shown[0];
    }

    /** from the login: the member's record list, a record's result page, its blueprint call; a bonded printer is listed */
    static BlueDailog openDialogFromLogin(String phone, BluetoothDevice bonded) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
        UserInfo user = MenuTestSupport.login(phone);
        MenuTestSupport.addRecords(user.getFamily().getId(), 0, 1);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Navigation.navigateToRecordCheck();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        CheckRecordActivity records = Robolectric.buildActivity(CheckRecordActivity.class, next[0]).setup().get();
        RecyclerView list = records.findViewById(R.id.rv);
        assertTrue(waitFor(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Bundle result = MenuTestSupport.navigated(records, "/web/h5");
        return openDialog(new Intent(home, H5Activity.class).putExtras(result));
    }

    /** the app's Bluetooth socket once the dialog's connect opens it (Robolectric's socket: piped streams) */
    static ShadowBluetoothSocket socketOpened(BluetoothSocket before) throws InterruptedException {
        assertTrue(waitFor(() -> PrinterJobsTest.appSocket() != null && PrinterJobsTest.appSocket() != before));
        return shadowOf(PrinterJobsTest.appSocket());
    }

    /** the device row's button, as the list shows it */
    static TextView button(BlueDailog dialog, String address) {
        RecyclerView list = dialog.rv;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_device_address)).getText().toString().equals(address)) {
                return row.findViewById(R.id.btn);
            }
        }
        throw new AssertionError("no row for " + address);
    }

    @Test
    public void tappingAPrinterNotPairedWithNoneChosenTriesPairing() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BlueDailog dialog = openDialog();
        BluetoothDevice found = printer("00:11:22:33:44:66", BluetoothDevice.BOND_NONE);
        dialog.getActivity().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("配对", button(dialog, "00:11:22:33:44:66").getText().toString());

        button(dialog, "00:11:22:33:44:66").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("配对失败，检查该打印机是否只有该设备连接！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theScreenshotPrintsOnTheChosenPrinter() throws Exception {
        BlueDailog first = openDialogFromLogin("13800000091", printer("00:11:22:33:44:77", BluetoothDevice.BOND_BONDED));
        // closed and opened again from the page: the printer's callbacks reach the dialog now open
        H5Activity page = (H5Activity) first.getActivity();
        first.tvClose.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BlueDailog dialog = blueprint(page);
        // LEGACY graphics draws no web page: the screenshot's upper left quarter is made black as a page would
        int[] black = new int[160 * 200];
        Arrays.fill(black, Color.BLACK);
        H5Activity.sScreenshot.setPixels(black, 0, 160, 0, 0, 160, 200);
        BluetoothSocket before = PrinterJobsTest.appSocket();
        assertEquals("连接", button(dialog, "00:11:22:33:44:77").getText().toString());
        button(dialog, "00:11:22:33:44:77").performClick();
        ShadowBluetoothSocket socket = socketOpened(before);
        LabelPrinterStandIn standIn = new LabelPrinterStandIn(1);
        standIn.attach(socket.getOutputStreamSink(), socket.getInputStreamFeeder());
        assertTrue(waitFor(() -> "标签打印成功".equals(ShadowToast.getTextOfLatestToast())));

        // the dialog's progress: connected, the loading view over the print, gone at the end
        assertTrue(ShadowToast.showedToast("弹出打印机"));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在连接[Label-4477]打印机", shadowOf(loading).getMessage().toString());
        assertFalse(loading.isShowing());
        // the label as the dialog sets it (50 x 80 mm at 8 dots/mm): 400 dots by 640 rows, the screenshot scaled onto it
        assertEquals(1, standIn.getPagesPrinted());
        List<boolean[]> rows = standIn.getRows();
        assertEquals(640, rows.size());
        assertTrue(rows.get(0)[0] && rows.get(319)[199]);
        assertFalse(rows.get(320)[0] || rows.get(0)[200] || rows.get(639)[399]);
        // the printer is kept for the next opening of the dialog (by the dialog's print thread, once the job is handed on)
        assertTrue(waitFor(() -> q.j().r("BLUETOOTH_DEVICE\u00a0") instanceof Device
                && "00:11:22:33:44:77".equals(((Device) q.j().r("BLUETOOTH_DEVICE\u00a0")).getDeviceAddress())));
    }

    @Test
    public void aPrinterThatDoesNotAnswerIsShownAsNotConnected() throws Exception {
        BlueDailog dialog = openDialogFromLogin("13800000092", printer("00:11:22:33:44:88", BluetoothDevice.BOND_BONDED));
        BluetoothSocket before = PrinterJobsTest.appSocket();
        button(dialog, "00:11:22:33:44:88").performClick();
        // the link opens but nothing answers the handshake: the app gives up after its retries
        ShadowBluetoothSocket socket = socketOpened(before);
        assertTrue(waitFor(() -> "连接打印机失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(socket.getOutputStreamSink().available() > 0);
        assertFalse(ShadowToast.showedToast("弹出打印机"));
        assertEquals("连接", button(dialog, "00:11:22:33:44:88").getText().toString());
        assertEquals(dialog.getDialog(), ShadowDialog.getLatestDialog()); // no loading view
    }
}
