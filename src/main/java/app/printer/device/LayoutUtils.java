/*
 * Most calls into the Bluetooth adapter and device are wrapped so that failures come back as null,
 * false, an empty set, BOND_NONE or None rather than as exceptions, with some of them printed
 * first. parseAddress ties the helpers together. A text that is a valid MAC is looked up through
 * getDeviceName. Any other text is matched against the bonded devices from getBondedDevices, by
 * full name or by its normalizeName form. In both cases detectType turns the device name into a
 * transport type.
 */
package app.printer.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Set;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * 蓝牙打印机设备工具：已配对设备、地址和名称、由名称得出的打印参数。
 */
public final class LayoutUtils {

    /** 没有从名称得出其他值时的打印分辨率 */
    public static final int DEFAULT_DPI = 203;
    /** 配对时默认的 PIN */
    public static final String DEFAULT_PIN = "0000";

    /**
     * 由设备名称和打印机回复得出的打印参数。
     */
    public static class LayoutResult {
        /**
         * Starts at DEFAULT_DPI and DEFAULT_PIN, and parseDeviceName puts these values back each
         * time it fills the result.
         */
        public int dpi = DEFAULT_DPI;
        public String pin = DEFAULT_PIN;
        /** 通讯协议类型，0 表示未知 */
        public short protocolType;
        /** 通讯协议版本，0 表示未知 */
        public short protocolVersion;
    }

    /**
     * None means the type could not be determined, and Dual comes only from a device that reports
     * DEVICE_TYPE_DUAL.
     */
    public enum BluetoothType {
        None,
        SPP,
        LSPP,
        BLE,
        Dual
    }

    /**
     * Never returns null: a missing adapter, a null set or any throwable (printed) all give
     * Collections.emptySet(), so callers can iterate the result directly but must not add to it.
     */
    public static Set<BluetoothDevice> getBondedDevices() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                Set<BluetoothDevice> devices = adapter.getBondedDevices();
                if (devices != null) {
                    return devices;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Collections.emptySet();
    }

    public static String getAddress(BluetoothDevice device) {
        return device == null ? null : device.getAddress();
    }

    /* 地址不合法或没有蓝牙时为 null */
    public static BluetoothDevice getRemoteDevice(BluetoothAdapter adapter, String mac) {
        // An empty mac or a missing adapter returns null without calling the adapter.
        if (adapter == null || TextUtils.isEmpty(mac)) {
            return null;
        }
        try {
            // The address is upper-cased first because getRemoteDevice accepts only upper-case hex
            // addresses and throws IllegalArgumentException otherwise; that exception and any
            // other throwable become null.
            return adapter.getRemoteDevice(mac.toUpperCase());
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getDeviceName(String mac) {
        // Null when there is no default adapter, the address is empty or invalid, the device name
        // is not known, or reading it throws.
        BluetoothDevice device = getRemoteDevice(BluetoothAdapter.getDefaultAdapter(), mac);
        try {
            return device == null ? null : device.getName();
        } catch (Throwable e) {
            return null;
        }
    }

    /* 取不到设备时按未配对（BOND_NONE）算 */
    public static int getBondState(String mac) {
        BluetoothDevice device = getRemoteDevice(BluetoothAdapter.getDefaultAdapter(), mac);
        try {
            return device == null ? BluetoothDevice.BOND_NONE : device.getBondState();
        } catch (Throwable e) {
            return BluetoothDevice.BOND_NONE;
        }
    }

    /* 设备类别为成像类的打印机（如 1664） */
    public static boolean isPrinterDevice(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        try {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass == null) {
                return false;
            }
            int deviceClass = bluetoothClass.getDeviceClass();
            // Masks the major class with 0x1F00 and tests the 0x80 bit; e.g. class 0x0680 (1664)
            // gives 0x0680 & 0x1F00 = 0x0600 = IMAGING and 0x0680 & 0x80 = 0x80, so it returns
            // true.
            return (deviceClass & 0x1F00) == BluetoothClass.Device.Major.IMAGING && (deviceClass & 0x80) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean setPin(BluetoothDevice device, String pin) {
        if (device == null || TextUtils.isEmpty(pin)) {
            return false;
        }
        try {
            // pin.getBytes() uses the platform default charset; a null device, an empty pin or any
            // throwable (printed) gives false.
            return device.setPin(pin.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void cancelDiscovery() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Cancels only while a discovery is running, so calling this when idle does nothing.
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void closeSocket(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            // A failing close is printed and not passed on, so this can sit in cleanup paths
            // without its own try.
            socket.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 型号名称：去掉首尾空白，再去掉末尾的 "-xxxx" 或 "_xxxx" 序号（4 位以上的十六进制数字），
     * 如 "DP23S-A1B2" 为 "DP23S"。null 为 ""。
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        // Uses whichever separator, '-' or '_', comes last.
        int cut = Math.max(trimmed.lastIndexOf('-'), trimmed.lastIndexOf('_'));
        // cut > 0 keeps a non-empty model part. For "DP23S-A1B2", cut is 5 and 10 - 5 - 1 = 4 hex
        // digits follow, so the result is "DP23S". "P1-ABC" has only 3 digits after the separator
        // and stays as it is.
        if (cut > 0 && trimmed.length() - cut - 1 >= 4 && trimmed.substring(cut + 1).matches("[0-9A-Fa-f]+")) {
            return trimmed.substring(0, cut);
        }
        return trimmed;
    }

    /**
     * 有 device 时按它的蓝牙类型（经典、低功耗、双模）；否则按名称：空名称为 None，
     * 名称里有 "BLE" 为 BLE，其余为 SPP。fromName 为 false 且没有 device 时为 None。
     */
    public static BluetoothType getBluetoothType(String name, boolean fromName, BluetoothDevice device) {
        if (device != null) {
            try {
                // A device reporting DEVICE_TYPE_UNKNOWN, or one whose getType() throws (printed),
                // falls through to the name rule below.
                switch (device.getType()) {
                    case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                        return BluetoothType.SPP;
                    case BluetoothDevice.DEVICE_TYPE_LE:
                        return BluetoothType.BLE;
                    case BluetoothDevice.DEVICE_TYPE_DUAL:
                        return BluetoothType.Dual;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!fromName || TextUtils.isEmpty(name)) {
            return BluetoothType.None;
        }
        // The name is upper-cased before the search, so "x1 ble" counts as BLE.
        return name.toUpperCase().contains("BLE") ? BluetoothType.BLE : BluetoothType.SPP;
    }

    public static PrinterCallbacks.TransportType detectType(String name) {
        // Classifies by name alone. An empty or null name ends in the default branch as SPP, while
        // "X1 BLE" gives BLE.
        switch (getBluetoothType(name, true, null)) {
            case BLE:
                return PrinterCallbacks.TransportType.BLE;
            case Dual:
                return PrinterCallbacks.TransportType.DUAL;
            default:
                return PrinterCallbacks.TransportType.SPP;
        }
    }

    /**
     * 由设备名称填 result：先恢复默认值，名称为空时返回 false。
     */
    public static boolean parseDeviceName(String name, LayoutResult result) {
        // All fields are reset before the emptiness check, so a LayoutResult reused for another
        // device never keeps earlier values; result must not be null.
        result.dpi = DEFAULT_DPI;
        result.pin = DEFAULT_PIN;
        result.protocolType = 0;
        result.protocolVersion = 0;
        return !TextUtils.isEmpty(name);
    }

    /**
     * 地址可以是 MAC（不分大小写），也可以是已配对设备的名称或型号名称；都不是时为 null。
     */
    public static PrinterCallbacks.PrinterAddress parseAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        String text = address.trim();
        String mac = text.toUpperCase();
        // Upper-casing lets a lower-case MAC pass checkBluetoothAddress, which accepts only upper
        // case. The looked-up name may be null, and detectType then yields SPP.
        if (BluetoothAdapter.checkBluetoothAddress(mac)) {
            String name = getDeviceName(mac);
            return new PrinterCallbacks.PrinterAddress(name, mac, detectType(name));
        }
        // Bonded devices are tried in the set's iteration order and the first match wins, e.g. the
        // text "dp23s" matches a bonded "DP23S-A1B2" through normalizeName.
        for (BluetoothDevice device : getBondedDevices()) {
            String name = device.getName();
            if (text.equalsIgnoreCase(name) || (name != null && text.equalsIgnoreCase(normalizeName(name)))) {
                return new PrinterCallbacks.PrinterAddress(name, getAddress(device), detectType(name));
            }
        }
        return null;
    }
}
