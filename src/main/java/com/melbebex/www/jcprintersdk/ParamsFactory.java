package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;
import app.printer.device.LayoutUtils;

public final class ParamsFactory {

	/**
	 * Works on a clone of DEFAULT_CONFIG instead of the shared instance. A null address returns
	 * the cloned defaults.
	 */
	public static PrinterApi.PrinterParam createConfig(
			PrinterCallbacks.PrinterAddress address) {
		PrinterApi.PrinterParam cfg=DEFAULT_CONFIG.clone();
		if(address!=null){
			cfg.deviceAddress = address.macAddress;
            cfg.deviceAddrType = PrinterSupport.PrinterUtils.getTypeCode(address.addressType);
            cfg.deviceName = address.shownName;
            LayoutUtils.LayoutResult lr = new LayoutUtils.LayoutResult();
            // printerDPI is replaced by the value resolved from the shown name, overriding the
            // default 203.
            LayoutUtils.parseDeviceName(cfg.deviceName, lr);
            cfg.printerDPI = lr.dpi;
		}
		return cfg;
	}

    /**
     * These must stay above DEFAULT_CONFIG, because static fields initialise in textual order.
     * Moved below, they would reach its constructor as null. They are public and mutable.
     */
    public static int[] FIELD_WIDTHS = new int[]{2, 3, 0};
    public static int[] FIELD_LENGTHS = new int[]{22, 12};
    public static int[] FIELD_OFFSETS = new int[]{17, 1};

    /**
     * The argument order must match the PrinterParam constructor, and the trailing comments name
     * each position.
     */
    public static PrinterApi.PrinterParam DEFAULT_CONFIG = new PrinterApi.PrinterParam(
        2,
        "DPXX-XXXXXXXX",                            // deviceName
        "2.0",                                      // snVersion
        "2.0.20160118",                             // fwVersion
        "",                                         // deviceAddress
        0,                                          // deviceAddrType
        203,                                        // printerDpi
        384,                                        // maxWidth
        5,                                          // iBrightnessMin
        15,                                         // iBrightnessMax
        5,                                          // iBrightnessDef
        2,                                          // iDensityMin
        5,                                          // iDensityMax
        2,                                          // iDensityDef
        300,                                        // iBootVar
        0,                                          // iHardwareVar
        15,                                         // iWidthAdj
        17,                                         // iHeightAdj
        FIELD_WIDTHS,                               // fieldWidths
        FIELD_LENGTHS,                              // fieldLengths
        FIELD_OFFSETS,                              // fieldOffsets
        "",                                         // imeiCode
        "",                                         // screenSize
        "",                                         // batteryVoltage
        0,                                          // isPrinting
        0,                                          // isReadySave
        0,                                          // iWorkTone
        0                                           // deviceFeatures
    );

}
