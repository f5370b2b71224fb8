/*
 * Calls pairing methods on a BluetoothDevice by looking each one up by name on the given class
 * with reflection, then unboxing its Boolean result. Any lookup or invocation failure propagates
 * to the caller as an exception. A null result would fail when it is unboxed.
 */
package me.zcy.smartcamera.share;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对：通过反射调用设备类上的 createBond / setPin / setPairingConfirmation
 */
public class BluetoothReflect {

    /** 发起配对，返回是否已开始 */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }

    /** 配对请求时写入 PIN 码 */
    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method setPin = btClass.getMethod("setPin", byte[].class);
        // The PIN is sent as its bytes in the platform default charset. It is wrapped in an Object
        // array so the byte[] is passed as one argument and not spread as varargs.
        return (Boolean) setPin.invoke(device, new Object[]{pin.getBytes()});
    }

    /** 确认配对，不再弹出系统确认框 */
    public static boolean setPairingConfirmation(Class<?> btClass, BluetoothDevice device, boolean confirm) throws Exception {
        Method setPairingConfirmation = btClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) setPairingConfirmation.invoke(device, confirm);
    }
}
