/*
 * Shows a list of nearby Bluetooth printers, lets the user pair with or connect to one, and prints
 * H5Activity's static screenshot on it through the PrinterSdk singleton. initView binds the views,
 * loads the paper settings and builds the adapter, then initBluetooth fills the list from bonded
 * devices, creates the printer once, registers the broadcast receiver and starts discovery. A
 * click on a row picks bonding, connecting or printing from the row's status code. Connecting and
 * page building run on the single printerThread, and printer callbacks return to the UI through
 * runOnUi. The devices and addresses lists, selectedDevice and the printing flag are shared by the
 * click handler, the receiver, the SDK callbacks and updateDeviceStatus.
 */
package me.zcy.smartcamera.model.web.presentation.dialog;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.melbebex.www.jcprintersdk.PrintCallback;
import com.melbebex.www.jcprintersdk.PrinterSdk;
import com.melbebex.www.jcprintersdk.StatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.util.log.debug.DebugLog;
import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.base.dialog.BaseDialog;
import me.zcy.smartcamera.model.timer.presentation.dialog.GuiWebDialog;
import me.zcy.smartcamera.model.web.presentation.H5Activity;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;
import me.zcy.smartcamera.share.BluetoothReflect;

import zuo.biao.library.e.q;

/**
 * Extends BaseDialog, which declares getLayoutId and initView; showToast, showDLoading and
 * dismissLoading are inherited, since this class does not define them.
 */
public class BlueDailog extends BaseDialog {
    private BluetoothAdapter bluetoothAdapter;
    private String paperHeight;
    private Bitmap logoBitmap;
    /**
     * Holds one Device per listed printer; the adapter is given this same list in initBluetooth,
     * so changing it and calling notifyDataSetChanged updates the rows.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Holds the addresses of the entries in devices, always added in the same step, so
     * contains(address) both blocks duplicate rows and guards every status lookup.
     */
    private List<String> addresses = new ArrayList<>();
    private String paperWidth;

    /**
     * Fragment tag passed to show() by showDialog; it is built from GuiWebDialog's class name.
     */
    public static final String dialogTag = GuiWebDialog.class.getName();

    private Unbinder unbinder;
    private DeviceAdapter deviceAdapter;
    @BindView(R.id.rv)
    RecyclerView rv;
    private LanYaBean lanYaBean;
    private int selectedPosition;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.ll_set_item)
    LinearLayout llSetItem;
    @BindView(R.id.edt_height)
    EditText edtHeight;
    @BindView(R.id.edt_width)
    EditText edtWidth;
    @BindView(R.id.rb_4)
    RadioButton rb4;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.rb_3)
    RadioButton rb3;
    @BindView(R.id.rb_5)
    RadioButton rb5;

    private BroadcastReceiver receiver;
    /**
     * Single worker thread, so connects and print jobs run one at a time in the order they were
     * queued; it is shut down in onDestroy.
     */
    private final ExecutorService printerThread = Executors.newSingleThreadExecutor();
    private PrinterSdk printer;
    /**
     * Name of the last device connected from a click; set only after printer.connect returned 0.
     */
    private String deviceName = "";
    /**
     * Status of the row clicked last; the ACL_CONNECTED branch of the receiver acts only when this
     * was 12.
     */
    private int pendingStatus = 0;
    private int pageType;
    private String connectingText;
    /**
     * Set when printTestText queues a job and cleared by onPageComplete, onError, onDisconnected
     * or the print task's catch block; while it is set, connectDevice with showLoading returns
     * early, so repeated clicks do not queue more prints.
     */
    private boolean printing = false;
    /**
     * Address passed to createBond; PAIRING_REQUEST broadcasts for any other address are ignored.
     */
    private String bondingAddress;

    /**
     * Callers pass the devices and addresses fields themselves, so the receiver edits the same
     * lists the adapter shows; the receiver is kept in a field so onDestroyView can unregister it.
     */
    private void registerReceiver2(List<String> addresses, List<Device> devices2) {
        IntentFilter intentFilter = new IntentFilter("android.bluetooth.device.action.FOUND");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        if (Build.VERSION.SDK_INT >= 19) {
            intentFilter.addAction("android.bluetooth.device.action.PAIRING_REQUEST");
        }
        BroadcastReceiver r1 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    boolean printDevice = true;
                    String address = bluetoothDevice.getAddress();
                    String name = bluetoothDevice.getName();
                    // A device is listed only if its Bluetooth device class is exactly 1664, it
                    // reports a name and its address is not listed yet, so repeated FOUND
                    // broadcasts for one printer add only one row.
                    if (bluetoothDevice.getBluetoothClass().getDeviceClass() != 1664) {
                        printDevice = false;
                    }
                    if (!addresses.contains(address) && name != null && printDevice) {
                        addresses.add(address);
                        Device device = null;
                        // The row status copies the bond state: 12 when getBondState() is 12,
                        // otherwise 10, which later sends a click to the connect path or the bond
                        // path.
                        if (bluetoothDevice.getBondState() == 12) {
                            device = new Device(bluetoothDevice.getName(), address, 12);
                        } else if (bluetoothDevice.getBondState() != 12) {
                            device = new Device(bluetoothDevice.getName(), address, 10);
                        }
                        devices2.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    }
                } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                    String address2 = bluetoothDevice.getAddress();
                    // Only the device this dialog asked to bond with is handled; all other pairing
                    // requests go on untouched.
                    if (address2 == null || !address2.equals(bondingAddress)) {
                        return;
                    }
                    try {
                        // The PIN and confirmation go through BluetoothReflect; abortBroadcast
                        // stops later receivers only for an ordered broadcast, which is what the
                        // log line records.
                        BluetoothReflect.setPin(bluetoothDevice.getClass(), bluetoothDevice, "0000");
                        BluetoothReflect.setPairingConfirmation(bluetoothDevice.getClass(), bluetoothDevice, true);
                        Log.i("order...", "isOrderedBroadcast:" + isOrderedBroadcast() + ",isInitialStickyBroadcast:" + isInitialStickyBroadcast());
                        abortBroadcast();
                        // The row is raised to 12 here, so the next click on it takes the connect
                        // path instead of bonding again.
                        for (Device device2 : devices2) {
                            if (address2.equals(device2.getDeviceAddress())) {
                                device2.setDeviceConnectStatus(12);
                            }
                        }
                        deviceAdapter.notifyDataSetChanged();
                        showToast("开始配对");
                    } catch (Exception e) {
                        LogUtils.d("搜索测试-蓝牙配对 异常:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
                    String address3 = bluetoothDevice.getAddress();
                    // The status is raised to 14 only after a click on a status-12 row; the first
                    // row with the matching address ends the loop, and a row already at 14 gets no
                    // repeated toast.
                    if (pendingStatus == 12 && addresses.contains(address3)) {
                        for (Device device3 : devices2) {
                            if (device3.getDeviceAddress().equals(address3)) {
                                if (device3.getDeviceStatus() != 14) {
                                    device3.setDeviceConnectStatus(14);
                                    showToast(getResources().getString(R.string.waitconnectingprinter));
                                    deviceAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }

                    }
                } else if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
                    LogUtils.d("连接测试-断开结束时间: " + System.currentTimeMillis());
                    // This toast appears for any ACL disconnect, including devices that are not in
                    // the list.
                    showToast(getResources().getString(R.string.pleaseconnectprinter));
                    String address4 = bluetoothDevice.getAddress();
                    if (addresses.contains(address4)) {
                        for (Device device4 : devices2) {
                            if (device4.getDeviceAddress().equals(address4)) {
                                // A row that is not at 12 falls back to its bond state, 12 or 10;
                                // only the first row with the address is touched.
                                if (device4.getDeviceStatus() != 12) {

                                    if (bluetoothDevice.getBondState() == 12) {
                                        device4.setDeviceConnectStatus(12);
                                    } else if (bluetoothDevice.getBondState() != 12) {
                                        device4.setDeviceConnectStatus(10);
                                    }
                                    deviceAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        }
                    }
                }
            }
        };
        this.receiver = r1;
        getActivity().registerReceiver(this.receiver, intentFilter);
    }

    /**
     * Arguments must be non-null, because initView calls getParcelable on them; without a
     * "bluetooth" entry lanYaBean stays null and printTestText refuses to print.
     */
    public BlueDailog showDialog(FragmentManager fragmentManager, Bundle arguments) {
        setArguments(arguments);
        show(fragmentManager, dialogTag);
        return this;
    }

    private void refreshAdapter() {
        this.deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_list;
    }

    @Override
    public void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        // lanYaBean is only null-checked in printTestText; nothing else here reads it.
        lanYaBean = getArguments().getParcelable("bluetooth");
        if (getActivity() instanceof H5Activity) {
            // The static screenshot is the only image ever drawn on the page; when the dialog is
            // hosted by another activity, logoBitmap stays null.
            logoBitmap = H5Activity.sScreenshot;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Width and height are kept as strings with defaults "50" and "80", and the page type
        // defaults to 3; the keys end in a non-breaking space and must match the keys written in
        // onViewClicked character for character.
        paperWidth = q.j().t("BLUETOOTH_DEVICE_WIDTH\u00a0", "50");
        paperHeight = q.j().t("BLUETOOTH_DEVICE_HEIGHT\u00a0", "80");
        pageType = q.j().o("BLUETOOTH_DEVICE_PAGE_TYPE\u00a0", 3);
        rv.setLayoutManager(linearLayoutManager);
        deviceAdapter = new DeviceAdapter();
        rv.setAdapter(deviceAdapter);

        // initBluetooth calls setNewData on deviceAdapter, so the adapter must exist before this
        // call.
        initBluetooth();
        deviceAdapter.setOnDeviceClickListener(new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(Device device) {
                // Discovery is cancelled before bonding or connecting to the chosen device.
                if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }
                String address = device.getDeviceAddress();
                BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                int deviceStatus = device.getDeviceStatus();
                pendingStatus = device.getDeviceStatus();
                // For status 10, bondingAddress is set before createBond so the PAIRING_REQUEST
                // handler recognises the device; the row stays at 10 until that handler raises it
                // to 12.
                if (deviceStatus == 10) {
                    try {
                        bondingAddress = address;
                        if (BluetoothReflect.createBond(remoteDevice.getClass(), remoteDevice)) {
                            showToast("开始配对");
                        } else {
                            showToast("配对失败，检查该打印机是否只有该设备连接！");
                        }
                        updateDeviceStatus(address, 10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("配对异常");
                    }
                }
                // For status 12 the blocking connect runs on printerThread; only a return value of
                // 0 leads back to the UI thread to select the device and print, and any other
                // value shows nothing.
                if (deviceStatus == 12) {
                    // 连接要数秒，放到后台线程，成功后回到界面线程
                    Application app = getActivity().getApplication();
                    printerThread.execute(() -> {
                        int i = printer.connect(app, address, 0);
                        if (i == 0) {
                            runOnUi(() -> {
                                selectedDevice = device;
                                deviceName = device.getDeviceName();
                                connectDevice(selectedDevice, true);
                            });
                        }
                    });
                } else if (deviceStatus == 14) {
                    selectedDevice = device;
                    connectDevice(selectedDevice, true);
                }
            }
        });
    }

    /**
     * Called once from initBluetooth while printer is null; the returned singleton is also stored
     * in the printer field here.
     */
    public PrinterSdk initPrinter() {
        printer = PrinterSdk.getInstance(printerCallback);
        // 单例只记得第一次传入的监听，再次打开的对话框要把自己的监听交给它
        printer.setConfig(printerCallback);
        // If a Device was stored under this key by an earlier successful print, it is reconnected
        // in the background, and on success connectDevice(saved, false) only marks it 14 without
        // printing.
        selectedDevice = (Device) q.j().r("BLUETOOTH_DEVICE\u00a0");
        if (selectedDevice != null) {
            // The lambda captures this local, so a later change to selectedDevice does not alter
            // which address is reconnected.
            Device saved = selectedDevice;
            Application app = Objects.requireNonNull(getActivity()).getApplication();
            printerThread.execute(() -> {
                int i = printer.connect(app, saved.getDeviceAddress(), 0);
                if (i == 0) {
                    runOnUi(() -> connectDevice(saved, false));
                }
            });
        }
        return printer;
    }

    private Device selectedDevice;

    /**
     * Status 10 or 12 gives a toast and false; every other value, such as the 14 set by
     * onConnected, returns true, so for example a status-12 device is refused until onConnected
     * has raised it.
     */
    public boolean isDeviceReady(Device device) {
        int deviceStatus = device.getDeviceStatus();
        if (deviceStatus == 10) {
            showToast(getResources().getString(R.string.pleaseconnectprinter));
            return false;
        } else if (deviceStatus != 12) {
            return true;
        } else {
            showToast(getResources().getString(R.string.waitconnectingprinter));
            return false;
        }
    }

    /**
     * The label uses the device name, or the address when the name is empty; with showLoading it
     * shows the loading view and prints unless a job is already running, and without it only marks
     * the row 14.
     */
    public void connectDevice(Device device, boolean showLoading) {
        connectingText = device.getDeviceName();
        if (TextUtils.isEmpty(connectingText)) {
            connectingText = device.getDeviceAddress();
        }
        connectingText = "正在连接[" + connectingText + "]";
        connectingText += "打印机";
        showToast(connectingText);
        if (showLoading) {
            if (printing) {
                return;
            }
            showDLoading(connectingText);
            printTestText();
        } else {
            updateDeviceStatus(device.getDeviceAddress(), 14);
        }
    }

    /**
     * Refuses when the selected device is not ready or lanYaBean is null; otherwise printing is
     * set before the task is queued, so the flag guards the whole time from queueing to the final
     * callback.
     */
    public void printTestText() {
        LogUtils.d("打印文本：printTextOnClick");
        if (!isDeviceReady(selectedDevice) || lanYaBean == null) {
            LogUtils.d("打印文本：null");
            dismissLoading();
            showToast("打印失败，请退出重试");
            return;
        }
        printing = true;
        // The device is copied now, so the task saves the device that was actually printed to even
        // if selectedDevice changes meanwhile.
        Device device = selectedDevice;
        // 建页、绘图和打印前的检查会阻塞数秒，放到后台线程
        printerThread.execute(() -> {
        try {
            LogUtils.d("打印文本：isPrinterConnected");
            // The paper fields are parsed at print time, so values saved in the settings panel
            // apply to the next job; with the defaults this is moveTo(50, 80, 0) and a 50 by 80
            // bitmap at the origin.
            printer.moveTo(Integer.parseInt(paperWidth), Integer.parseInt(paperHeight), 0);
            printer.flushPage();
            //绘制缓存图片
            printer.drawBitmap(logoBitmap, 0.0, 0.0, Integer.parseInt(paperWidth), Integer.parseInt(paperHeight), 0);
            //关闭新建标签
            printer.endPage();
            //开始打印
            printer.startJob(1, pageType, 5, printProgressCallback);
            // Reached only if every SDK call above returned without throwing; this stored device
            // is what initPrinter reconnects to the next time the dialog opens.
            q.j().J("BLUETOOTH_DEVICE\u00a0", device);
        } catch (Exception e) {
            // Any exception thrown while building or starting the page is reported on the UI
            // thread, which also clears printing so the user can try again.
            e.printStackTrace();
            runOnUi(() -> {
                showToast("打印失败，请退出重试");
                dismissLoading();
                printing = false;
            });
        }
        });
    }

    /** 打印机回调来自后台线程，提示与加载框回到界面线程 */
    private void runOnUi(Runnable action) {
        // When the dialog is detached, getActivity() is null and the action is dropped, so its
        // toast and its state resets (such as printing = false) do not happen.
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }


    /**
     * Handed to PrinterSdk.getInstance and setConfig in initPrinter; most callbacks only log, and
     * only onDisconnected and onConnected change the list or the UI.
     */
    public final StatusListener printerCallback = new StatusListener() {
        @Override
        public void onHeartbeatLost() {
            LogUtils.d("BLUECallback:onHeartDisConnect:");
        }

        @Override
        public void onCoverStateChanged(int i) {
            LogUtils.d("BLUECallback:onCoverStatus:" + i);
        }

        @Override
        // 打印纸
        public void onPaperStateChanged(int i) {
            LogUtils.d("BLUECallback:onPaperStatus:" + i);
        }

        @Override
        public void onStatusChanged(int i) {
            LogUtils.d("BLUECallback:onPrinterIsFree:" + i);
        }

        @Override
        public void onDisconnected() {
            LogUtils.d("BLUECallback:onDisConnect:");
            // A disconnect puts the selected row back to 10, so the next click starts bonding, and
            // it also clears printing and the loading view.
            runOnUi(() -> {
                if (selectedDevice != null) {
                    updateDeviceStatus(selectedDevice.getDeviceAddress(), 10);
                }
                showToast("连接打印机失败！");
                printing = false;
                dismissLoading();
            });
        }

        @Override
        public void onPowerChanged(int i) {
            LogUtils.d("BLUECallback:onElectricityChange:" + i);
        }

        @Override
        public void onRfidStateChanged(int i) {
            LogUtils.d("BLUECallback:onRfidReadStatus:" + i);
        }

        @Override
        public void onConnected(String address, int i) {
            LogUtils.d("BLUECallback:onConnectSuccess:" + address + "  connectType:" + i);
            // Raising the reported address to 14 is what lets isDeviceReady accept the device;
            // updateDeviceStatus does nothing for an address that is not listed.
            runOnUi(() -> {
                showToast("弹出打印机");
                updateDeviceStatus(address, 14);
                dismissLoading();
            });
        }
    };

    /**
     * Passed to startJob in printTestText; onPageComplete and onError are the two ends of a job
     * that clear printing.
     */
    PrintCallback printProgressCallback = new PrintCallback() {
        @Override
        public void onPageLength(double densityValue) {
            LogUtils.d("BLUECallback:onRibbonUsed:" + densityValue);
        }

        @Override
        public void onError(int code) {
            LogUtils.d("打印测试-取消打印-异常回调: " + code);
            runOnUi(() -> {
                showToast("标签打印失败,code:"+code);
                dismissLoading();
                printing = false;
            });
            // Only error codes below 8 also end the job (endJob); every code clears printing and
            // the loading view.
            if (code < 8) {
                // endJob is called directly on the callback's thread, outside runOnUi.
                LogUtils.d("打印测试-取消打印-异常回调-结束任务: " + printer.endJob());
            }
        }

        @Override
        public void onTimeout() {
            LogUtils.d("BLUECallback:onPageNumberReceivingTimeout:");
        }

        @Override
        public void onPageComplete() {
            LogUtils.d("BLUECallback:onPrintPageCompleted:");
            runOnUi(() -> {
                showToast("标签打印成功");
                dismissLoading();
                printing = false;
            });
        }

        @Override
        public void onProgress(int progress) {
            LogUtils.d("进度：" + progress);
        }
    };

    /**
     * With no adapter or with Bluetooth off, only a toast is shown and the list, printer and
     * receiver are left untouched; otherwise the list is rebuilt from bonded devices using the
     * same filter as the FOUND handler.
     */
    public void initBluetooth() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        this.bluetoothAdapter = defaultAdapter;
        if (defaultAdapter == null) {
            DebugLog.log("shouldOverrideUrlLoading：" + getResources().getString(R.string.unsupportedbluetooth));
            showToast(getResources().getString(R.string.unsupportedbluetooth));
        } else if (!defaultAdapter.isEnabled()) {
            DebugLog.log("shouldOverrideUrlLoading：" + getResources().getString(R.string.unenablebluetooth));
            showToast(getResources().getString(R.string.unenablebluetooth));
        } else {
            devices.clear();
            addresses.clear();
            this.selectedPosition = -1;
            Set<BluetoothDevice> bondedDevices = this.bluetoothAdapter.getBondedDevices();
            if (bondedDevices.size() > 0) {
                for (BluetoothDevice device : bondedDevices) {
                    boolean isPrinter = true;
                    String address = device.getAddress();
                    String name = device.getName();
                    if (device.getBluetoothClass().getDeviceClass() != 1664) {
                        isPrinter = false;
                    }
                    if (!this.addresses.contains(address) && name != null && isPrinter) {
                        this.addresses.add(address);
                        Device device2;
                        // Either branch creates a status-12 row, so every bonded printer starts on
                        // the connect path.
                        if (!this.deviceName.isEmpty() && this.deviceName.equals(name)) {
                            device2 = new Device(device.getName(), device.getAddress(), 12);
                        } else {
                            device2 = new Device(device.getName(), device.getAddress(), 12);
                        }
                        this.devices.add(device2);
                    }
                }
            }
            deviceAdapter.setNewData(this.devices);

            // The printer and the receiver are created together and only while printer is null, so
            // calling this method again does not register a second receiver.
            if (this.printer == null) {
                this.printer = initPrinter();
                registerReceiver2(this.addresses, this.devices);
            }
            // Devices found from here on arrive as FOUND broadcasts in the receiver.
            this.bluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Updates the first row with the given address and does nothing if the address is not listed;
     * if a selectedDevice is a different object with the same address, such as the Device restored
     * in initPrinter, its name, address and status are copied so both stay in step.
     */
    public void updateDeviceStatus(String address, int connectStatus) {
        if (addresses.contains(address)) {
            for (Device device : devices) {
                if (device.getDeviceAddress().equals(address)) {
                    device.setDeviceConnectStatus(connectStatus);
                    if (selectedDevice == null) {
                        selectedDevice = device;
                    } else if (selectedDevice != device && address.equals(selectedDevice.getDeviceAddress())) {
                        if (!TextUtils.isEmpty(device.getDeviceName())) {
                            selectedDevice.setDeviceName(device.getDeviceName());
                        }
                        selectedDevice.setDeviceAddress(address);
                        selectedDevice.setDeviceConnectStatus(connectStatus);
                    }
                    // The refresh is always posted to the UI thread, because this method is also
                    // reached from the receiver and from SDK callbacks.
                    getActivity().runOnUiThread(() -> refreshAdapter());
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (printer != null) {
            printer.reset();
            printer.stopTask();
        }
        deviceAdapter = null;
        devices.clear();
        addresses.clear();

        unbinder.unbind();

        if (logoBitmap != null) logoBitmap.recycle();
        if (receiver != null) getActivity().unregisterReceiver(this.receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown lets tasks already queued finish but rejects any new execute call.
        printerThread.shutdown();
    }

    @OnClick({R.id.tv_close, R.id.tv_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_setting:
                if (tvSetting.getText().toString().equals("设置")) {
                    llSetItem.setVisibility(View.VISIBLE);
                    tvSetting.setText("确定");
                    edtWidth.setText(paperWidth);
                    edtHeight.setText(paperHeight);
                    // Page types 1 to 5 select rb_1 to rb_5; any other stored value falls back to
                    // rb_5.
                    int checkedId = R.id.rb_5;
                    if (pageType == 1) {
                        checkedId = R.id.rb_1;
                    } else if (pageType == 2) {
                        checkedId = R.id.rb_2;
                    } else if (pageType == 3) {
                        checkedId = R.id.rb_3;
                    } else if (pageType == 4) {
                        checkedId = R.id.rb_4;
                    } else if (pageType == 5) {
                        checkedId = R.id.rb_5;
                    }
                    rg.check(checkedId);
                } else {
                    String width = edtWidth.getText().toString().trim();
                    String height = edtHeight.getText().toString().trim();
                    // Width and height must be non-empty and at least 10, so "8" or an empty field
                    // is rejected with a toast; text that is not a number makes parseInt throw
                    // NumberFormatException.
                    if (TextUtils.isEmpty(width) || Integer.parseInt(width) < 10) {
                        showToast("请输入正确的打印纸长宽");
                        return;
                    }
                    if (TextUtils.isEmpty(height) || Integer.parseInt(height) < 10) {
                        showToast("请输入正确的打印纸长宽");
                        return;
                    }
                    // With no radio button checked, the page type stays 5.
                    int pageFormate = 5;
                    int checkedIds =rg.getCheckedRadioButtonId();
                    if (checkedIds == R.id.rb_1) {
                        pageFormate = 1;
                    } else if (checkedIds == R.id.rb_2) {
                        pageFormate = 2;
                    } else if (checkedIds == R.id.rb_3) {
                        pageFormate = 3;
                    } else if (checkedIds == R.id.rb_4) {
                        pageFormate = 4;
                    } else if (checkedIds == R.id.rb_5) {
                        pageFormate = 5;
                    }
                    paperWidth = width;
                    paperHeight = height;
                    pageType = pageFormate;
                    // Saved under the same keys initView reads, so the next opening of the dialog
                    // starts with these values.
                    q.j().D("BLUETOOTH_DEVICE_WIDTH\u00a0", paperWidth);
                    q.j().D("BLUETOOTH_DEVICE_HEIGHT\u00a0", paperHeight);
                    q.j().z("BLUETOOTH_DEVICE_PAGE_TYPE\u00a0", pageType);
                    llSetItem.setVisibility(View.GONE);
                    tvSetting.setText("设置");
                    showToast("设置成功");
                }
                break;
            case R.id.tv_close:
                dismiss();
                break;
        }
    }
}
