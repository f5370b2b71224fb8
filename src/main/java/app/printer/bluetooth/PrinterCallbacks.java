/*
 * Declares the callback contracts and data types that printer connection code passes around:
 * listener interfaces that receive enum-typed events, an address value identified by transport
 * type plus a case-insensitive MAC, and two immutable printer-info records. NfcPrinterInfo can be
 * built from the first record of the first NDEF message in an NFC intent by checking its frame and
 * reading fields at fixed byte offsets. PrinterAddress and NfcPrinterInfo define value equality
 * with consistent hash codes, so they work as hash keys. The enums carry no behaviour beyond
 * ConnectionState's numeric code and TransportType's classification helpers.
 */
package app.printer.bluetooth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Objects;

import com.melbebex.www.jcprintersdk.HexInt;
import com.melbebex.www.jcprintersdk.NameFilters;

public interface PrinterCallbacks {

    /**
     * Generic task callback: the TaskEvent gives the phase reached, and extra is an untyped
     * payload whose meaning depends on the sender.
     */
    interface StatusCallback {
        void onStatus(TaskEvent event, Object extra);
    }

    /**
     * Adds a raw byte channel to StatusCallback, so one implementer receives both status events
     * and byte data.
     */
    interface ByteDataCallback extends StatusCallback {
        void onBytes(byte[] b);
    }

    /**
     * Receives print transfer progress, NFC discovery results, connection state changes and
     * adapter or bonding events, each tagged with the PrinterAddress it concerns where one
     * applies.
     */
    interface PrinterListener {
        void onPrintProgress(PrinterAddress addr, Object printer, TransferState state, Object extra);

        void onPrinterDiscovery(PrinterAddress addr, NfcPrinterInfo info);

        void onStateChange(PrinterAddress addr, ConnectionState state);

        void onProgressInfo(BluetoothState state, Object extra);
    }

    /**
     * Identifies a printer endpoint; equality uses only addressType and macAddress, so shownName
     * is display text that equals and hashCode ignore.
     */
    class PrinterAddress implements Cloneable {
        // 蓝牙地址或MAC地址
        public final String macAddress;
        public final TransportType addressType;
        // 显示的名称
        public final String shownName;

        public PrinterAddress(String shownName, String macAddress, TransportType addressType) {
            this.macAddress = macAddress;
            this.addressType = addressType;
            this.shownName = shownName;
        }

        /**
         * A null or empty argument gives false, so an address whose MAC is empty matches nothing;
         * otherwise "aa:bb" matches "AA:BB".
         */
        public boolean matchesMac(String str) {
            if (TextUtils.isEmpty(str)) {
                return false;
            }
            return str.equalsIgnoreCase(this.macAddress);
        }

        /**
         * Shallow copy through Object.clone; all fields are final String or enum references, so
         * sharing them is harmless, and null comes back only if the superclass call throws.
         */
        public Object clone() {
            PrinterAddress printerAddress = null;
            try {
                printerAddress = (PrinterAddress) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return printerAddress;
        }

        /**
         * A PrinterAddress matches when transport and MAC agree, and a bare String matches when it
         * equals the MAC ignoring case; any other type gives false.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            try {
                if (obj instanceof PrinterAddress) {
                    PrinterAddress printerAddress = (PrinterAddress) obj;
                    return this.addressType == printerAddress.addressType && matchesMac(printerAddress.macAddress);
                } else if (obj instanceof String) {
                    return matchesMac((String) obj);
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public int hashCode() {
            // Upper-casing with Locale.ROOT gives MACs that differ only in letter case, which
            // equals treats as equal, the same hash regardless of device locale.
            return Objects.hash(this.addressType, this.macAddress == null ? null : this.macAddress.toUpperCase(Locale.ROOT));
        }

        public String toString() {
            return "PrinterAddress [shownName=" + this.shownName + ", macAddress=" + this.macAddress + ", addressType=" + this.addressType + "]";
        }
    }

    /**
     * Printer identity read from an NFC tag; every field is final, and fields the tag does not
     * supply are left null or 0.
     */
    class NfcPrinterInfo implements Cloneable {
        public final int deviceAddrType;
        public final String deviceAddress;
        public final int deviceDPI;
        public final String deviceName;
        public final int deviceType;
        public final String deviceVersion;
        public final String devIntName;
        public final int hardwareFlags;
        public final String manufacturer;
        public final int peripheralFlags;
        public final String seriesName;
        public final String softwareVersion;
        public final int softwareFlags;
        public final int deviceWidth;

        public NfcPrinterInfo(int deviceType, String deviceName, String deviceVersion, String softwareVersion, String deviceAddress, int deviceAddrType, int deviceDPI, int deviceWidth, String manufacturer, String seriesName, String devIntName, int peripheralFlags, int hardwareFlags, int softwareFlags) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceVersion = deviceVersion;
            this.softwareVersion = softwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;
            this.deviceDPI = deviceDPI;
            this.deviceWidth = deviceWidth;
            this.manufacturer = manufacturer;
            this.seriesName = seriesName;
            this.devIntName = devIntName;
            this.peripheralFlags = peripheralFlags;
            this.hardwareFlags = hardwareFlags;
            this.softwareFlags = softwareFlags;
        }

        /**
         * Returns null when the intent is null, carries no NDEF messages, or its payload fails the
         * frame checks; otherwise it decodes the first record of the first message.
         */
        public static NfcPrinterInfo parseFromIntent(Intent intent) {
            if (intent == null) {
                return null;
            }
            Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NfcPrinterInfo nfcPrinterInfo = null;
            if (parcelableArrayExtra != null && parcelableArrayExtra.length > 0 && parcelableArrayExtra[0] != null) {
                byte[] payload = ((NdefMessage) parcelableArrayExtra[0]).getRecords()[0].getPayload();
                // The payload needs at least 9 bytes and fixed marker values in its first and last
                // bytes before any field is read.
                if (payload != null && payload.length >= 9 && payload[0] == -86 && payload[payload.length - 1] == -69) {
                    // Byte 1 must hold the payload length minus 3, read as unsigned, so a 30-byte
                    // payload needs payload[1] == 27; payloads of 25 bytes or fewer are rejected
                    // because the name starts at offset 24.
                    if ((payload[1] & 255) != payload.length - 3 || payload.length <= 25) {
                        return null;
                    }
                    String deviceName = NameFilters.bytesToString(payload, 24, payload.length - 1);
                    // The six MAC bytes at offsets 2 to 7 are written in reverse order, so bytes
                    // 01 02 03 04 05 06 give "06:05:04:03:02:01".
                    String macAddress = String.format("%02X:%02X:%02X:%02X:%02X:%02X", Integer.valueOf(payload[7] & 255), Integer.valueOf(payload[6] & 255), Integer.valueOf(payload[5] & 255), Integer.valueOf(payload[4] & 255), Integer.valueOf(payload[3] & 255), Integer.valueOf(payload[2] & 255));
                    // Offset 10 gives the type, 11-12 the DPI, 13-14 the width, and 15 the address
                    // type; the versions, manufacturer, series and internal name stay null, and
                    // all flags stay 0.
                    nfcPrinterInfo = new NfcPrinterInfo(payload[10] & 255, deviceName, null, null, macAddress, payload[15] & 255, HexInt.bytesToShort(payload[11], payload[12]), HexInt.bytesToShort(payload[13], payload[14]), null, null, null, 0, 0, 0);
                }
            }
            return nfcPrinterInfo;
        }

        public Object clone() {
            NfcPrinterInfo nfcPrinterInfo = null;
            try {
                nfcPrinterInfo = (NfcPrinterInfo) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return nfcPrinterInfo;
        }

        /**
         * Any non-NfcPrinterInfo argument makes the cast throw, which is caught and reported as
         * false.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            try {
                NfcPrinterInfo nfcPrinterInfo = (NfcPrinterInfo) obj;
                return this.deviceAddrType == nfcPrinterInfo.deviceAddrType && NameFilters.textEquals(this.deviceName, nfcPrinterInfo.deviceName) && TextUtils.equals(this.deviceVersion, nfcPrinterInfo.deviceVersion) && TextUtils.equals(this.softwareVersion, nfcPrinterInfo.softwareVersion) && NameFilters.textEquals(this.deviceAddress, nfcPrinterInfo.deviceAddress) && this.deviceDPI == nfcPrinterInfo.deviceDPI && this.deviceType == nfcPrinterInfo.deviceType && this.deviceWidth == nfcPrinterInfo.deviceWidth && TextUtils.equals(this.manufacturer, nfcPrinterInfo.manufacturer) && TextUtils.equals(this.seriesName, nfcPrinterInfo.seriesName) && TextUtils.equals(this.devIntName, nfcPrinterInfo.devIntName) && this.peripheralFlags == nfcPrinterInfo.peripheralFlags && this.hardwareFlags == nfcPrinterInfo.hardwareFlags && this.softwareFlags == nfcPrinterInfo.softwareFlags;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        public int hashCode() {
            // deviceName and deviceAddress are left out of the hash because equals compares them
            // with NameFilters.textEquals; omitting them keeps equal objects hashing alike,
            // whatever that comparison treats as equal.
            return Objects.hash(this.deviceAddrType, this.deviceVersion, this.softwareVersion, this.deviceDPI, this.deviceType, this.deviceWidth, this.manufacturer, this.seriesName, this.devIntName, this.peripheralFlags, this.hardwareFlags, this.softwareFlags);
        }

        @SuppressLint({"DefaultLocale"})
        public String toString() {
            return "PrinterNfcInfo [deviceType=" + this.deviceType + ", deviceName=" + this.deviceName + ", deviceVersion=" + this.deviceVersion + ", softwareVersion=" + this.softwareVersion + ", deviceAddress=" + this.deviceAddress + ", deviceAddrType=" + this.deviceAddrType + ", deviceDPI=" + this.deviceDPI + ", deviceWidth=" + this.deviceWidth + ", manufacturer=" + this.manufacturer + ", seriesName=" + this.seriesName + ", devIntName=" + this.devIntName + ", peripheralFlags=" + this.peripheralFlags + ", hardwareFlags=" + this.hardwareFlags + ", softwareFlags=" + this.softwareFlags + "]";
        }
    }

    /**
     * 打印机信息（连接后读出的参数）
     */
    class PrinterInfo {
        public final int deviceType;
        public final String deviceName;
        public final String softwareVersion;
        public final String hardwareVersion;
        public final String deviceAddress;
        public final int deviceAddrType;
        public final int printerDPI;
        public final int printerWidth;
        public final String manufacturer;
        public final String serialNumber;
        public final String manufactureDate;
        public final int batteryLevel;
        public final int attributeFlags;
        public final int capabilityFlags;

        /**
         * Stores each argument unchanged; this class defines no equals, hashCode or clone, so
         * instances compare by reference.
         */
        public PrinterInfo(int deviceType, String deviceName, String softwareVersion, String hardwareVersion, String deviceAddress, int deviceAddrType, int printerDPI, int printerWidth, String manufacturer, String serialNumber, String manufactureDate, int batteryLevel, int attributeFlags, int capabilityFlags) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.softwareVersion = softwareVersion;
            this.hardwareVersion = hardwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;
            this.printerDPI = printerDPI;
            this.printerWidth = printerWidth;
            this.manufacturer = manufacturer;
            this.serialNumber = serialNumber;
            this.manufactureDate = manufactureDate;
            this.batteryLevel = batteryLevel;
            this.attributeFlags = attributeFlags;
            this.capabilityFlags = capabilityFlags;
        }
    }

    /**
     * stateCode groups the states: 0 disconnected, 1 connecting, 2 for the four connected or busy
     * states, so the code alone cannot tell Printing from Connected.
     */
    enum ConnectionState {
        Connecting(1), Connected(2), Connected2(2), Printing(2), Working(2), Disconnected(0);

        public final int stateCode;

        ConnectionState(int n) {
            this.stateCode = n;
        }

        public final int getStateCode() {
            return stateCode;
        }
    }

    enum PrinterStatus {
        OK,
        IsPrinting,
        IsRotating,
        VolTooLow,
        VolTooHigh,
        TphNotFound,
        TphTooHot,
        TphTooCold,
        TphOpened,
        CoverOpened,
        No_Paper,
        No_Ribbon,
        Unmatched_Ribbon,
        Usedup_Ribbon,
        Usedup_Ribbon2,
        Cancelled,
        Disconnected,
        Timeout,
        Other
    }

    /**
     * Phases delivered through StatusCallback.onStatus.
     */
    enum TaskEvent {
        Start,
        Success,
        Success2,
        Failed,
        Cancelled,
        Timeout,
        Info
    }

    enum TransferState {
        Connected,
        StartCopy,
        DataEnded,
        Success,
        Failed
    }

    enum BluetoothState {
        AdapterEnabling,
        AdapterEnabled,
        AdapterDisabled,
        DeviceBonding,
        DeviceBonded,
        DeviceUnbonded
    }

    enum TransportType {
        SPP,
        BLE,
        DUAL,
        WiFi;

        /**
         * Relies on declaration order: the first three constants (SPP, BLE, DUAL) count as
         * Bluetooth, so reordering or inserting constants before WiFi changes the result; null
         * gives false.
         */
        public static boolean isBluetooth(TransportType type) {
            if (type == null) {
                return false;
            }
            // SPP, BLE and DUAL
            int ordinal = type.ordinal();
            return ordinal == 0 || ordinal == 1 || ordinal == 2;
        }

        /**
         * Only BLE itself qualifies; DUAL and null give false.
         */
        public static boolean isBle(TransportType type) {
            return type == BLE;
        }
    }
}
