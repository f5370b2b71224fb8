package me.zcy.smartcamera.model.web.presentation.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import java.time.Duration;
import java.util.function.BooleanSupplier;

import me.domain.smartcamera.domain.router.Navigation;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.callback.JavaScriptBridge;
import me.zcy.smartcamera.model.web.presentation.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The print dialog as the H5 page's screenshot opens it, on Robolectric's Bluetooth. */
@RunWith(RobolectricTestRunner.class)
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
        H5Activity screen = Robolectric.buildActivity(H5Activity.class, next[0]).setup().get();
        View webView = screen.findViewById(R.id.web_view);
        webView.setRight(320);
        webView.setBottom(400);
        JavaScriptBridge page = (JavaScriptBridge) shadowOf((android.webkit.WebView) webView).getJavascriptInterface("androidJs");
        page.share("{\"method\":\"blueprint\"}");
        BlueDailog[] shown = new BlueDailog[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : screen.getDialogFragmentManager().getFragments()) {
                if (f instanceof BlueDailog && f.getView() != null) shown[0] = (BlueDailog) f;
            }
            return shown[0] != null;
        }));
        return shown[0];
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
}
