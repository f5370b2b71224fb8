package com.melbebex.www.jcprintersdk;

import app.printer.bluetooth.PrinterCallbacks;
import app.printer.layout.LayoutUtils;

public final class PrintJobRunnable implements Runnable {
	public BleScanCallback lock;
	public PrinterApi.ConnectInfo job;

	public PrintJobRunnable(BleScanCallback cb, PrinterApi.ConnectInfo note) {
		lock = cb;
		job = note;
	}

	public final void run() {
		// Does nothing when no callback is registered.
		if (lock.manager.callback != null) {
			// Both low flag bits must be set. 1073741824 is 1 << 30.
			if ((lock.manager.flags & 3) == 3) {
				PrinterCallbacks.TransportType transType = LayoutUtils.detectTransport(job.deviceType);
				if (transType == PrinterCallbacks.TransportType.DUAL)
					lock.manager.deviceController.addFlag(1073741824);
			}
			// The event is posted first, then dispatched, with the same event and job.
			lock.manager.postEvent(PrinterCallbacks.TaskEvent.Info, job);
			lock.manager.dispatch(PrinterCallbacks.TaskEvent.Info, job);
		}
	}
}
