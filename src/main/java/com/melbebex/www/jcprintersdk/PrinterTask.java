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
     * getSdkFlags runs before every event passed to the base state machine.
     */
    @Override
    public final int dispatch(int what, int arg1, Object obj) {
        DzBluetoothPrinter.getSdkFlags();
        return super.dispatch(what, arg1, obj);
    }
}
