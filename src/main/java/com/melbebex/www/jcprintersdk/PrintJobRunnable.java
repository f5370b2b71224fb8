package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;

public final class PrintJobRunnable implements Runnable {
	public BleScanCallback lock;
	public PrinterApi.ConnectInfo job;

	public PrintJobRunnable(BleScanCallback cb, PrinterApi.ConnectInfo note) {
		lock = cb;
		job = note;
	}

	public final void run() {
		// Does nothing once the BLE scan has stopped (no scan callback kept).
		if (lock.manager.leScanCallback != null) {
			// Both low flag bits must be set. 1073741824 is 1 << 30.
			if ((lock.manager.bondFlags & 3) == 3) {
				PrinterCallbacks.TransportType transType = job.transport;
				if (transType == PrinterCallbacks.TransportType.DUAL)
					lock.manager.bondFsm.dispatch(1073741824);
			}
			// The listener hears of it first, then the discovery callback, with the same event and job.
			lock.manager.onDeviceDiscovery(PrinterCallbacks.TaskEvent.Info, job);
			lock.manager.notifyCallback(PrinterCallbacks.TaskEvent.Info, job);
		}
	}
}
