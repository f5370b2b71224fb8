/*
 * Reports a printer found through NFC.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

import app.printer.bluetooth.PrinterCallbacks;

/**
 * NFC 读到的打印机信息（消息 32）稍后作为发现的打印机报告给监听者
 */
public final class DiscoveredInfoTask implements Runnable {
    public final DzBluetoothPrinter printer;
    public final PrinterCallbacks.NfcPrinterInfo info;

    public DiscoveredInfoTask(DzBluetoothPrinter printer, PrinterCallbacks.NfcPrinterInfo info) {
        this.printer = printer;
        this.info = info;
    }

    @Override
    public final void run() {
        // Builds the printer address from the NFC record's name, address and address type. The
        // address type is converted to a connection type through PrinterSupport.PrinterUtils.
        PrinterCallbacks.PrinterAddress address = printer.makeAddress(info.deviceName, info.deviceAddress, PrinterSupport.PrinterUtils.toConnectionType(info.deviceAddrType));
        printer.onPrinterDiscovery(address, info);
    }
}
