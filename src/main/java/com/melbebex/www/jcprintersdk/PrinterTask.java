package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

public final class PrinterTask extends StateMachine {
    public DzBluetoothPrinter printer;

    public PrinterTask(DzBluetoothPrinter printer, String name) {
        super(name);
        this.printer = printer;
    }

    /**
     * Every state event is handled by the owning printer.
     */
    @Override
    public final int onStateEvent(int state, int what, int arg1, Object obj) {
        return printer.onMainFsmEvent(state, what, arg1, obj);
    }

    /**
     * forwardToBondFsm runs before every event passed to the base state machine: it hands the
     * bond and discovery events (and cancels) on to the bond state machine.
     */
    @Override
    public final int dispatch(int what, int arg1, Object obj) {
        printer.forwardToBondFsm(what, arg1, obj);
        return super.dispatch(what, arg1, obj);
    }
}
