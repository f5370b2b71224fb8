/*
 * Binds a list of Device items to rows of the device_item layout, each showing name, address, a
 * status label and one action button. The button's text depends on the device's status code. A tap
 * on the button passes that row's Device to the OnDeviceClickListener set through either setter.
 */
package me.zcy.smartcamera.model.web.presentation.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import me.domain.smartcamera.domain.response.Device;
import me.zcy.smartcamera.R;

public class DeviceAdapter extends BaseQuickAdapter<Device, DeviceAdapter.ViewHolder> {


    private List<Device> devices;

    OnDeviceClickListener clickListener;

    public DeviceAdapter() {
        super(R.layout.device_item);
    }

    /**
     * A listener must be set before any button is tapped, since it is called here without a null
     * check.
     */
    private void onItemClick(Device device, View view) {
        clickListener.onDeviceClick(device);
    }


    @Override
    protected void convert(ViewHolder viewHolder, Device item) {
        viewHolder.mDeviceName.setText(item.getDeviceName());
        viewHolder.mDeviceAddress.setText(item.getDeviceAddress());
        // The status label is reset on every bind because row views are reused; only status code
        // 10 gives it text.
        viewHolder.mDeviceStatus.setText("");
        if (item.getDeviceStatus() == 10) {
            viewHolder.mDeviceStatus.setText("未配对");
            viewHolder.btn.setText("配对");
        }
        if (item.getDeviceStatus() == 12) {
            viewHolder.btn.setText("连接");
        }
        if (item.getDeviceStatus() == 14) {
            viewHolder.btn.setText("打印");
        }

        viewHolder.btn.setOnClickListener(v -> onItemClick(item, v));
    }

    public void setOnDeviceClickListener(OnDeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Same effect as setOnDeviceClickListener; both assign the single listener field.
     */
    public void setDeviceClickListener(OnDeviceClickListener clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * Looks up the four row views once, when the holder is built, so convert only has to set text
     * and listeners.
     */
    public class ViewHolder extends BaseViewHolder {
        TextView mDeviceName;
        TextView mDeviceAddress;
        Button btn;
        TextView mDeviceStatus;

        public ViewHolder(@NonNull View view) {
            super(view);
            mDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            mDeviceAddress = (TextView) view.findViewById(R.id.tv_device_address);
            mDeviceStatus = (TextView) view.findViewById(R.id.tv_device_status);
            btn = (Button) view.findViewById(R.id.btn);
        }
    }

    public interface OnDeviceClickListener {
        void onDeviceClick(Device device);
    }

}
