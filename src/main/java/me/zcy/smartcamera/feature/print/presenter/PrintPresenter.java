/*
 * Drives the print screen in three steps. scanDevices checks that Bluetooth exists and is enabled
 * and, when no printer is passed in, creates one through the view. It then rebuilds the devices
 * and addresses lists from bonded devices of class 1664, tagging each device with status 12 or 14.
 * checkDeviceStatus turns a status into a yes or no: for 10 or 12 it sets the view back to
 * scanning and shows a toast. printReport draws one of two fixed report layouts from a LanYaBean
 * onto a PrinterSdk.
 */
package me.zcy.smartcamera.feature.print.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;

import common.util.log.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.melbebex.www.jcprintersdk.PrinterSdk;
import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.zcy.smartcamera.R;
import me.zcy.smartcamera.feature.print.model.repository.DataRepository;
import me.zcy.smartcamera.feature.print.model.repository.Repository;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;

/**
 * Finds bonded Bluetooth printers and renders a test report onto a PrinterSdk.
 */
public class PrintPresenter extends PrintContract.Presenter {

    private Repository repository; //Model
    private Activity activity;

    private int selectedIndex; // 列表下标
    public Boolean ready; //打印状态
    /**
     * Compared with bonded device names in scanDevices; while it is empty, no device is given
     * status 14.
     */
    private String targetName = ""; //打印机别名

    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver receiver;
    /**
     * Kept in step with addresses: scanDevices appends to both in the same branch, so index i of
     * each refers to the same printer.
     */
    private List<Device> devices; // 打印机列表
    private List<String> addresses; // 打印机地址集合
    private DeviceAdapter adapter;


    /**
     * Both lists are created once here and after that are only cleared and refilled, so the
     * objects handed to the view stay the same.
     */
    public PrintPresenter(PrintContract.View2 view, Activity activity) {
        super(view);
        repository = new DataRepository();
        this.devices = new ArrayList<>();
        this.addresses = new ArrayList<>();
        this.activity = activity;
        this.ready = false; // 默认状态
    }


    /**
     * 检查连接状态
     */
    public boolean checkDeviceStatus(Device device) {

        // Only 10 and 12 are rejected, each with its own toast. Any other value, such as the 14
        // that scanDevices gives the matched printer, returns true without calling the view.
        int deviceStatus = device.getDeviceStatus();
        if (deviceStatus == 10) {
            view.setScanning(true);
            view.showToast(activity.getResources().getString(R.string.pleaseconnectprinter));
            return false;
        }
        if (deviceStatus == 12) {
            view.setScanning(true);
            view.showToast(activity.getResources().getString(R.string.waitconnectingprinter));
            return false;
        }
        return true;
    }


    /**
     * 渲染打印
     */
    public void printReport(LanYaBean lanYaBean, PrinterSdk printerSdk) {
        printerSdk.moveTo(0, 0, 0);
        int Rt = 0;
        // Type "1" selects the first layout and every other value uses the else branch; a null
        // type throws NullPointerException here.
        if (lanYaBean.getType().equals("1")) {
            printerSdk.drawTextWithFontName("阴道炎六联检报告", 8, 5, 0, 0, 4, Rt, 1, (byte) 0, 0, 0, true, "");
            // Name, sex and age share y 12 at x 0, 20 and 35; because the strings are
            // concatenated, a null field prints as "null".
            printerSdk.drawTextWithFontName("姓名:" + lanYaBean.getName(), 0, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("性别:" + lanYaBean.getSex(), 20, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("年龄:" + lanYaBean.getAge(), 35, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawPolygon(0, 17, 46, 17.2, 0.2, 0);
            // Header columns sit at x 0, 18, 28 and 36, and the row values below use x 0, 18, 27
            // and 37, so each value lines up under its header.
            printerSdk.drawTextWithFontName("名称", 0, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("单位", 18, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("结果", 28, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("范围", 36, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawPolygon(0, 25, 46, 25.2, 0.2, 0);

            // nomarg is the running y position. It starts at the header separator's 25 and grows
            // by 3 before each row, so with 14 rows the first row is at 28 and the last at 67.
            int nomarg = 25;
            List<LanYaBean.RgbDataListBean> rgbDataList = lanYaBean.getRgbDataList();
            // An empty list draws no rows and the footer is placed from 25; a null list throws.
            for (int i = 0; i < rgbDataList.size(); i++) {
                nomarg = nomarg + 3;
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getRemarks(), 0, nomarg, 0, 0, 2.1, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getUnit(), 18, nomarg, 0, 0, 2.1, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getReferencevalue(), 27, nomarg, 0, 0, 2.1, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getRange(), 37, nomarg, 0, 0, 2.1, Rt, 1, (byte) 0, 0, 0, true, "");
            }

            // The footer steps are fixed: +5 to a separator, +3 to the signature label, +7 to a
            // second separator, +4 to the remark. In the 14-row example these land at 72, 75, 82
            // and 86.
            nomarg = nomarg + 5;
            printerSdk.drawPolygon(0, nomarg, 46, (double) nomarg + 0.2, 0.2, 0);
            nomarg = nomarg + 3;
            printerSdk.drawTextWithFontName("医生签字:", 0, nomarg, 0, 0, 3.5F, Rt, 1, (byte) 0, 0, 0, true, "");
            nomarg = nomarg + 7;
            printerSdk.drawPolygon(0, nomarg, 46, (double) nomarg + 0.2, 0.2, 0);
            nomarg = nomarg + 4;
            printerSdk.drawTextWithFontName("备注:检验时间：(" + lanYaBean.getTime() + "),\n此结果仅作为健康管理数据参考使用", 0, nomarg, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");

        } else {
            printerSdk.drawTextWithFontName("尿14项检测报告", 9, 5, 0, 0, 4, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("姓名:" + lanYaBean.getName(), 0, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("性别:" + lanYaBean.getSex(), 20, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("年龄:" + lanYaBean.getAge(), 35, 12, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawPolygon(0, 17, 46, 17.2, 0.2, 0);
            printerSdk.drawTextWithFontName("名称", 0, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("单位", 12, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("结果", 23, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawTextWithFontName("范围", 34, 20, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
            printerSdk.drawPolygon(0, 25, 46, 25.2, 0.2, 0);

            int nomarg = 25;
            List<LanYaBean.RgbDataListBean> rgbDataList = lanYaBean.getRgbDataList();
            for (int i = 0; i < rgbDataList.size(); i++) {
                nomarg = nomarg + 3;
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getRemarks(), 0, nomarg, 0, 0, 2.0F, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getUnit(), 12, nomarg, 0, 0, 2.0F, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getReferencevalue(), 21, nomarg, 0, 0, 2.0F, Rt, 1, (byte) 0, 0, 0, true, "");
                printerSdk.drawTextWithFontName(rgbDataList.get(i).getRange(), 33, nomarg, 0, 0, 2.0F, Rt, 1, (byte) 0, 0, 0, true, "");
            }

            nomarg = nomarg + 5;
            printerSdk.drawPolygon(0, nomarg, 46, (double) nomarg + 0.2, 0.2, 0);
            nomarg = nomarg + 3;
            printerSdk.drawTextWithFontName("医生签字:", 0, nomarg, 0, 0, 3.5F, Rt, 1, (byte) 0, 0, 0, true, "");
            nomarg = nomarg + 7;
            printerSdk.drawPolygon(0, nomarg, 46, (double) nomarg + 0.2, 0.2, 0);
            nomarg = nomarg + 4;
            printerSdk.drawTextWithFontName("备注:检验时间:(" + lanYaBean.getTime() + "),\n此结果仅作为健康管理数据参考使用", 0, nomarg, 0, 0, 2.3, Rt, 1, (byte) 0, 0, 0, true, "");
        }

    }


    /**
     * 扫描设备
     */
    public void scanDevices(LanYaBean lanYaBean, PrinterSdk printerSdk) {

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // 获取蓝牙适配器

        // Both early exits leave the lists and selectedIndex as the previous scan left them.
        if (bluetoothAdapter == null) { // 是否支持蓝牙
            DebugLog.log("shouldOverrideUrlLoading：" + activity.getResources().getString(R.string.unsupportedbluetooth));
            view.showToast(activity.getResources().getString(R.string.unsupportedbluetooth));
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {// 判断蓝牙是否开启
            DebugLog.log("shouldOverrideUrlLoading：" + activity.getResources().getString(R.string.unenablebluetooth));
            view.showToast(activity.getResources().getString(R.string.unenablebluetooth));
            return;
        }

        // 实例化一个打印机 返回打印机指令入口
        if (printerSdk == null) {
            // The new printer is held only in this parameter and is read by the connection-state
            // check below. updateDeviceLists receives the list objects just before they are
            // cleared and refilled.
            printerSdk = view.createPrinter(lanYaBean); //打印机配置
            view.updateDeviceLists(addresses, devices);// 如果为null刷新列表
        }
        // 清除打印机列表与地址集合
        devices.clear();
        addresses.clear();
        // Reset to -1 so no earlier position carries over into the rebuilt list.
        selectedIndex = -1; // 下标

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices(); // 查询已配对的设备

        if (bondedDevices.size() > 0) { // 已配对设备数量
            for (BluetoothDevice device : bondedDevices) {
                final String address = device.getAddress(); // 地址
                final String name = device.getName(); // 昵称
                // 1664: 打印机设备类型
                boolean deviceType = device.getBluetoothClass().getDeviceClass() == 1664;
                // A device is kept only when its address is new in this scan, its name is not null
                // and its class matches; the address check stops a second entry for the same
                // printer.
                if (!addresses.contains(address) && name != null && deviceType) { // 判断本地是否有这个设备
                    addresses.add(address);
                    // Status 14 is given only when targetName is set, equals this device's name
                    // and getConnectionState returns 0. Every other case gets 12, which
                    // checkDeviceStatus rejects; for example, with targetName empty every printer
                    // is listed as 12.
                    if (targetName.isEmpty() || !targetName.equals(name) || printerSdk.getConnectionState() != 0) {
                        devices.add(new Device(device.getName(), device.getAddress(), 12));
                    } else {
                        devices.add(new Device(device.getName(), device.getAddress(), 14));
                    }
                }
            }
        }
    }

}
