/*
 * Declares the data that travels with a printer connection. PrinterParam holds one printer's
 * reported properties; its array setters copy their input, and equals, hashCode and toString cover
 * its fields through NameFilters, Arrays and HexInt. PrinterEventListener adds callbacks for
 * bonding, parameter changes, data sending, discovery and parameter setting to PrinterListener.
 * ConnectInfo copies an address's name, MAC and type and adds the transport and signal strength;
 * its equals checks those two extras only against another ConnectInfo.
 */
package com.melbebex.www.jcprintersdk;

import android.annotation.SuppressLint;

import com.dothantech.common.ByteArrayUtil;

import java.util.Arrays;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * 通信和连接过程中使用到的数据跟接口。
 */
@SuppressLint("DefaultLocale")
public interface PrinterApi extends PrinterCallbacks {

    /**
     * 打印设备扩展属性的参数。
     */
    public static class PrinterParam implements Cloneable {

        /**
         * Constructor. 构造并初始化所有属性。
         */
        public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion, String deviceAddress, int deviceAddrType, int printerDPI, int printerWidth, int printDarkness, int darknessCount,
                             int darknessMinSuggested, int printSpeed, int speedCount, int gapType, int gapLength, int motorMode, int autoPowerOffMins, int language, int[] supportedGapTypes, int[] supportedMotorModes,
                             int[] supportedLanguages, String manufacturer, String seriesName, String devIntName, int peripheralFlags, int hardwareFlags, int softwareFlags, int attributeFlags) {
            // Only this first group of fields is set here. hardwareVersion, serialNumber,
            // manufactureDate, batteryLevel, chargeState, capabilityFlags, featureFlags and the
            // three raw info arrays keep their defaults, null or 0, until they are assigned.
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceVersion = deviceVersion;
            this.softwareVersion = softwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;
            this.printerDPI = printerDPI;
            this.printerWidth = printerWidth;
            this.printDarkness = printDarkness;
            this.darknessCount = darknessCount;
            this.darknessMinSuggested = darknessMinSuggested;
            this.printSpeed = printSpeed;
            this.speedCount = speedCount;
            this.gapType = gapType;
            this.gapLength = gapLength;
            this.motorMode = motorMode;
            // Stored unchanged from autoPowerOffMins.
            this.autoPowerOff = autoPowerOffMins;
            this.language = language;
            // The arrays go through the setters, so the object holds its own copies and a null
            // argument arrives as a zero-length array.
            setSupportedGapTypes(supportedGapTypes);
            setSupportedMotorModes(supportedMotorModes);
            setSupportedLanguages(supportedLanguages);
            this.manufacturer = manufacturer;
            this.seriesName = seriesName;
            this.devIntName = devIntName;
            this.peripheralFlags = peripheralFlags;
            this.hardwareFlags = hardwareFlags;
            this.softwareFlags = softwareFlags;
            this.attributeFlags = attributeFlags;
        }

        /**
         * 设置支持的间隙类型列表。
         *
         * @param supportedGapTypes 一个数组，作为指定所有支持的间隙类型。
         */
        public void setSupportedGapTypes(int[] supportedGapTypes) {
            // Null and empty input both leave a fresh zero-length array. After this call the field
            // is never null, and Arrays.equals sees two such objects as equal.
            if (supportedGapTypes == null || supportedGapTypes.length <= 0) {
                this.supportedGapTypes = new int[0];
                return;
            }

            this.supportedGapTypes = new int[supportedGapTypes.length];
            // Copied, so later writes to the caller's array do not show through here.
            System.arraycopy(supportedGapTypes, 0, this.supportedGapTypes, 0, supportedGapTypes.length);
        }

        /**
         * 设置支持的语言列表。
         *
         * @param supportedLanguages 一个数组，作为指定所有支持的语言。
         */
        public void setSupportedLanguages(int[] supportedLanguages) {
            // Same null and copy rules as setSupportedGapTypes.
            if (supportedLanguages == null || supportedLanguages.length <= 0) {
                this.supportedLanguages = new int[0];
                return;
            }

            this.supportedLanguages = new int[supportedLanguages.length];
            System.arraycopy(supportedLanguages, 0, this.supportedLanguages, 0, supportedLanguages.length);
        }

        /**
         * 设置支持的电机模式列表。
         *
         * @param supportedMotorModes 一个数组，作为指定所有支持的电机模式。
         */
        public void setSupportedMotorModes(int[] supportedMotorModes) {
            // Same null and copy rules as setSupportedGapTypes.
            if (supportedMotorModes == null || supportedMotorModes.length <= 0) {
                this.supportedMotorModes = new int[0];
                return;
            }

            this.supportedMotorModes = new int[supportedMotorModes.length];
            System.arraycopy(supportedMotorModes, 0, this.supportedMotorModes, 0, supportedMotorModes.length);
        }

        @Override
        public PrinterParam clone() {
            try {
                // Object.clone is shallow, so the clone shares every array with this object.
                // Writing into an element of one shows in the other, while the setters replace
                // whole arrays and do not.
                return (PrinterParam) super.clone();
            } catch (CloneNotSupportedException e) {
                // This path is not taken while the class implements Cloneable; if it were, clone
                // would return null.
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Compares every field: strings through NameFilters.textEquals (null and "" alike), arrays element by
         * element and the rest with ==. An argument that is not a PrinterParams fails the cast,
         * and the catch turns that into false.
         */
        @Override
        public boolean equals(Object object) {
            // The same reference skips the field-by-field comparison.
            if (this == object) {
                return true;
            }

            if (object == null) {
                return false;
            }

            try {
                PrinterParam other = (PrinterParam) object;
                // Fields are checked one at a time, and the first mismatch returns false.
                if (this.deviceType != other.deviceType) {
                    return false;
                }

                if (!NameFilters.textEquals(this.deviceName, other.deviceName)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.deviceVersion, other.deviceVersion)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.deviceAddress, other.deviceAddress)) {
                    return false;
                }

                if (this.deviceAddrType != other.deviceAddrType) {
                    return false;
                }

                if (this.printerDPI != other.printerDPI) {
                    return false;
                }

                if (this.printerWidth != other.printerWidth) {
                    return false;
                }

                if (this.gapLength != other.gapLength) {
                    return false;
                }

                if (this.gapType != other.gapType) {
                    return false;
                }

                if (this.language != other.language) {
                    return false;
                }

                if (this.motorMode != other.motorMode) {
                    return false;
                }

                if (this.printDarkness != other.printDarkness) {
                    return false;
                }

                if (this.darknessCount != other.darknessCount) {
                    return false;
                }

                if (this.darknessMinSuggested != other.darknessMinSuggested) {
                    return false;
                }

                if (this.printSpeed != other.printSpeed) {
                    return false;
                }

                if (this.speedCount != other.speedCount) {
                    return false;
                }

                if (this.autoPowerOff != other.autoPowerOff) {
                    return false;
                }

                if (!NameFilters.textEquals(this.softwareVersion, other.softwareVersion)) {
                    return false;
                }

                // Arrays.equals compares length and then each element. Two nulls are equal, but
                // null and a zero-length array are not.
                if (!Arrays.equals(this.supportedGapTypes, other.supportedGapTypes)) {
                    return false;
                }

                if (!Arrays.equals(this.supportedMotorModes, other.supportedMotorModes)) {
                    return false;
                }

                if (!Arrays.equals(this.supportedLanguages, other.supportedLanguages)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.manufacturer, other.manufacturer)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.seriesName, other.seriesName)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.devIntName, other.devIntName)) {
                    return false;
                }

                if (this.peripheralFlags != other.peripheralFlags) {
                    return false;
                }

                if (this.hardwareFlags != other.hardwareFlags) {
                    return false;
                }

                if (this.softwareFlags != other.softwareFlags) {
                    return false;
                }

                if (!NameFilters.textEquals(this.hardwareVersion, other.hardwareVersion)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.serialNumber, other.serialNumber)) {
                    return false;
                }

                if (!NameFilters.textEquals(this.manufactureDate, other.manufactureDate)) {
                    return false;
                }

                if (this.batteryLevel != other.batteryLevel || this.chargeState != other.chargeState) {
                    return false;
                }

                if (this.capabilityFlags != other.capabilityFlags || this.featureFlags != other.featureFlags) {
                    return false;
                }

                // The three raw info arrays are stored by clone-on-set helpers that keep null as
                // null, unlike the supported lists. An object holding null therefore differs from
                // one holding an empty array.
                if (!Arrays.equals(this.extraInfo, other.extraInfo) || !Arrays.equals(this.runtimeInfo, other.runtimeInfo) || !Arrays.equals(this.powerInfo, other.powerInfo)) {
                    return false;
                }

                // attributeFlags is compared last and decides the result once everything else
                // matches.
                return this.attributeFlags == other.attributeFlags;
            } catch (Exception ex) {
                // Any exception, including a failed cast, is printed, and the method then falls
                // through to false.
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * Built from the numeric fields and the arrays only. Strings are left out because
         * equals compares them through NameFilters.textEquals.
         */
        @Override
        public int hashCode() {
            // Each step multiplies the running value by 31 and adds the next field, and int
            // overflow wraps. For example, deviceType 1 and deviceAddrType 2 give 1 * 31 + 2 = 33
            // after the second step.
            int result = deviceType;
            result = 31 * result + deviceAddrType;
            result = 31 * result + printerDPI;
            result = 31 * result + printerWidth;
            result = 31 * result + gapLength;
            result = 31 * result + gapType;
            result = 31 * result + language;
            result = 31 * result + motorMode;
            result = 31 * result + printDarkness;
            // darknessCount, darknessMinSuggested and speedCount are not mixed in. Objects that
            // are equal still hash alike, because equals also checks those fields.
            result = 31 * result + printSpeed;
            result = 31 * result + autoPowerOff;
            // Arrays.hashCode gives 0 for null and a content-based value otherwise, which matches
            // Arrays.equals.
            result = 31 * result + Arrays.hashCode(supportedGapTypes);
            result = 31 * result + Arrays.hashCode(supportedMotorModes);
            result = 31 * result + Arrays.hashCode(supportedLanguages);
            result = 31 * result + peripheralFlags;
            result = 31 * result + hardwareFlags;
            result = 31 * result + softwareFlags;
            result = 31 * result + attributeFlags;
            result = 31 * result + batteryLevel;
            result = 31 * result + chargeState;
            result = 31 * result + capabilityFlags;
            result = 31 * result + featureFlags;
            result = 31 * result + Arrays.hashCode(extraInfo);
            result = 31 * result + Arrays.hashCode(runtimeInfo);
            result = 31 * result + Arrays.hashCode(powerInfo);
            return result;
        }

        @Override
        public String toString() {
            // deviceAddrType is printed with HexInt.formatHex in 0x style and the flag fields
            // through HexInt.toHexInt. The three raw info arrays are left out of the text, and
            // null strings show as "null".
            return "PrinterParam [deviceType=" + deviceType + ", deviceName=" + deviceName + ", deviceVersion=" + deviceVersion + ", softwareVersion=" + softwareVersion + ", deviceAddress=" + deviceAddress + ", deviceAddrType="
                    + HexInt.formatHex(deviceAddrType, true, ByteArrayUtil.HexStyle.WithOx) + ", printerDPI=" + printerDPI + ", printerWidth=" + printerWidth + ", printDarkness=" + printDarkness + ", darknessCount=" + darknessCount + ", darknessMinSuggested="
                    + darknessMinSuggested + ", printSpeed=" + printSpeed + ", speedCount=" + speedCount + ", gapType=" + gapType + ", gapLength=" + gapLength + ", motorMode=" + motorMode + ", autoPowerOffMins=" + autoPowerOff
                    + ", language=" + language + ", supportedGapTypes=" + Arrays.toString(supportedGapTypes) + ", supportedMotorModes=" + Arrays.toString(supportedMotorModes) + ", supportedLanguages=" + Arrays.toString(supportedLanguages)
                    + ", manufacturer=" + manufacturer + ", seriesName = " + seriesName + ", devIntName = " + devIntName + ", peripheralFlags = " + HexInt.toHexInt(peripheralFlags) + ", hardwareFlags = " + HexInt.toHexInt(hardwareFlags)
                    + ", softwareFlags = " + HexInt.toHexInt(softwareFlags) + ", attributeFlags = " + HexInt.toHexInt(attributeFlags)
                    + ", hardwareVersion=" + hardwareVersion + ", serialNumber=" + serialNumber + ", manufactureDate=" + manufactureDate + ", batteryLevel=" + batteryLevel + ", chargeState=" + chargeState
                    + ", capabilityFlags = " + HexInt.toHexInt(capabilityFlags) + ", featureFlags = " + HexInt.toHexInt(featureFlags) + "]";
        }

        /**
         * 设备类型。
         */
        public int deviceType;

        /**
         * 设备名称。
         */
        public String deviceName;

        /**
         * 设备版本。
         */
        public String deviceVersion;

        /**
         * 软件版本号。
         */
        public String softwareVersion;

        /**
         * 设备地址。
         */
        public String deviceAddress;

        /**
         * 设备地址类型。
         */
        public int deviceAddrType;

        /**
         * 打印机的DPI参数。
         */
        public int printerDPI;

        /**
         * 打印机的宽度参数。
         */
        public int printerWidth;

        /**
         * 打印机打印浓度。
         */
        public int printDarkness;

        /**
         * 打印浓度的级数。
         */
        public int darknessCount;

        /**
         * 打印浓度的建议最小值。
         */
        public int darknessMinSuggested;

        /**
         * 打印机的打印速度。
         */
        public int printSpeed;

        /**
         * 打印速度的级数。
         */
        public int speedCount;

        /**
         * 打印机的间隙类型。
         */
        public int gapType;

        /**
         * 间隙的长度。
         */
        public int gapLength;

        /**
         * 打印机的电机模式。
         */
        public int motorMode;

        /**
         * 自动关机的时间，以分钟为单位。
         */
        public int autoPowerOff;

        /**
         * 打印语言。
         */
        public int language;

        /**
         * 打印机支持的间隙类型。
         */
        public int[] supportedGapTypes;

        /**
         * 打印机支持的电机模式。
         */
        public int[] supportedMotorModes;

        /**
         * 打印机支持的语言。
         */
        public int[] supportedLanguages;

        /**
         * 打印机的制造商对应标记
         */
        public String manufacturer;

        /**
         * 打印机系列标记
         */
        public String seriesName;
        /**
         * 打印机型标记
         */
        public String devIntName;
        /**
         * 外设支持能力标记
         */
        public int peripheralFlags;
        /**
         * 硬件支持能力标记
         */
        public int hardwareFlags;
        /**
         * 软件支持能力标记
         */
        public int softwareFlags;
        /**
         * 属性支持能力标记
         */
        public int attributeFlags;
        /**
         * 硬件版本。
         */
        public String hardwareVersion;
        /**
         * 序列号。
         */
        public String serialNumber;
        /**
         * 生产日期。
         */
        public String manufactureDate;
        /**
         * 电池电量。
         */
        public int batteryLevel;
        /**
         * 充电状态。
         */
        public int chargeState;
        /**
         * 功能支持能力标记
         */
        public int capabilityFlags;
        /**
         * 打印机信息里的特性标记
         */
        public int featureFlags;
        /**
         * 打印机回复的扩展信息、运行信息、电源信息（原始数据）。
         */
        public byte[] extraInfo;
        /**
         * Raw runtime reply bytes, stored through setRuntimeInfo.
         */
        public byte[] runtimeInfo;
        /**
         * Raw power reply bytes, stored through setPowerInfo.
         */
        public byte[] powerInfo;

        public void setExtraInfo(byte[] info) {
            // The object keeps its own copy, independent of the caller's buffer. Null stays null
            // here, whereas the supported-list setters turn null into an empty array.
            this.extraInfo = info == null ? null : info.clone();
        }

        public void setRuntimeInfo(byte[] info) {
            // Same copy rule as setExtraInfo.
            this.runtimeInfo = info == null ? null : info.clone();
        }

        public void setPowerInfo(byte[] info) {
            // Same copy rule as setExtraInfo.
            this.powerInfo = info == null ? null : info.clone();
        }

    }


    /**
     * A PrinterListener that also hears of bonding, parameter changes, raw data sending, device
     * discovery and parameter setting.
     */
    interface PrinterEventListener extends PrinterListener {
        void onBondProgress(PrinterAddress address, TaskEvent event);

        void onPrinterParamChanged(PrinterAddress address, PrinterParam oldParam, PrinterParam newParam);

        void onSendDataProgress(CommandBuffer.ChunkedBuffer data, TaskEvent event);

        void onDeviceDiscovery(TaskEvent event, Object obj);

        void onSetParamProgress(PrinterAddress address, TaskEvent event);
    }


    /**
     * 打印机地址，附带连接类型和信号强度。
     */
    public static class ConnectInfo extends PrinterCallbacks.PrinterAddress {

        /**
         * 连接到此打印机地址的连接类型。
         */
        public final TransportType transport;

        /**
         * 此打印机地址的信号强度。
         */
        public final Integer rssi;

        /**
         * 默认构造函数。
         *
         * @param printerAddr    打印机地址的基本信息。
         * @param connectionType 连接到这个打印机地址的连接类型。
         * @param rssi           该打印机地址的信号强度。
         */
        public ConnectInfo(PrinterCallbacks.PrinterAddress printerAddr, TransportType connectionType, Integer rssi) {
            // printerAddr is dereferenced, so it must not be null; only its shownName, macAddress
            // and addressType are carried over.
            super(printerAddr.shownName, printerAddr.macAddress, printerAddr.addressType);
            this.transport = connectionType;
            // rssi may be null; equals and toString both handle that case.
            this.rssi = rssi;
        }

        /**
         * Base-class equality is checked first. Only when o is also a ConnectInfo do
         * transport and rssi take part. A plain PrinterCallbacks.PrinterAddress or a String
         * that passes super.equals counts as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null) {
                return false;
            }

            // Base-class equality must hold first, whatever the type of o.
            if (!super.equals(o)) {
                return false;
            }

            try {
                if (o instanceof ConnectInfo) {
                    final ConnectInfo other = (ConnectInfo) o;
                    // transport is compared by reference.
                    if (this.transport != other.transport) {
                        return false;
                    }

                    // Null-safe compare: two nulls match and one null does not. Otherwise
                    // Integer.equals compares the numbers, whereas == would compare the boxes, and
                    // two boxed readings such as 200 need not be the same object.
                    return this.rssi == null ? other.rssi == null : other.rssi == null ? false : this.rssi.equals(other.rssi);
                }

                if (o instanceof PrinterCallbacks.PrinterAddress) {
                    return true;
                }

                if (o instanceof String) {
                    return true;
                }
            } catch (Exception ex) {
                // Any exception is printed and the method returns false.
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * transport is not included in this text.
         */
        @Override
        public String toString() {
            // Labelled PrinterAddress rather than ConnectInfo; rssi prints as null when it is
            // unknown.
            return "PrinterAddress [shownName=" + this.shownName + ", macAddress=" + this.macAddress + ", addressType=" + this.addressType + ", rssi=" + this.rssi + "]";
        }
    }
}
