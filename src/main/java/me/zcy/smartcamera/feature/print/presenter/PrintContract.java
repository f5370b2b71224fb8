/*
 * Defines how the print screen and its presenter talk. View2 lists the callbacks a presenter
 * drives: creating a printer, filling and updating the device list, connecting, showing dialogs
 * and loading, and switching the scanning state. Toasts come from BaseView. Presenter ties
 * BasePresenter to View2, so subclasses such as PrintPresenter call these through the view they
 * are given.
 */
package me.zcy.smartcamera.feature.print.presenter;

import java.util.List;

import com.melbebex.www.jcprintersdk.PrinterSdk;
import me.domain.smartcamera.base.BasePresenter;
import me.domain.smartcamera.base.BaseView;
import me.domain.smartcamera.domain.response.Device;
import me.domain.smartcamera.domain.response.LanYaBean;
import me.zcy.smartcamera.model.web.presentation.adapter.DeviceAdapter;

public interface PrintContract {
    interface View2 extends BaseView {
        //初始化打印
        PrinterSdk createPrinter(LanYaBean lanYaBean);

        //添加连接列表
        void setupAdapter(List<Device> devices, DeviceAdapter adapter);

        //连接设备
        void connectDevice(Device device);
        // 显示打印设置框
        void showPrintDialog(Device device, boolean appModel, LanYaBean sampleItemBean);

        //显示加载框
        void showLoading();

        //更新连接列表
        void updateDeviceLists(List<String> addresses, List<Device> devices);

        // 点击刷新和点击连接
        void setScanning(boolean scanning);


    }

    /**
     * Abstract so that subclasses supply the behaviour; the constructor only passes the view on to
     * BasePresenter.
     */
    abstract class Presenter extends BasePresenter<PrintContract.View2> {
        public Presenter(PrintContract.View2 view) {
            super(view);
        }
    }
}
