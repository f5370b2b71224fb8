package com.melbebex.www.jcprintersdk;

public final class PrinterTask extends StateMachine {
    public BluetoothManager printer;

    public PrinterTask(BluetoothManager printer, String name) {
        super(name);
        this.printer = printer;
    }

    /**
     * Every state event is handled by the owning printer.
     */
    @Override
    public final int onStateEvent(int state, int what, int arg1, Object obj) {
        return printer.handleStateEvent(state, what, arg1, obj);
    }

    /**
     * beforeDispatch runs before every event passed to the base state machine.
     */
    @Override
    public final int dispatchEvent(int what, int arg1, Object obj) {
        BluetoothManager.beforeDispatch();
        return super.dispatchEvent(what, arg1, obj);
    }
}
