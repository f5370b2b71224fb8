/*
 * Forwards every state event of this named state machine to the owning printer.
 */
package com.melbebex.www.jcprintersdk;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

/**
 * 配对/搜索状态机：每个状态事件交给打印机的 onBondFsmEvent 处理
 */
public final class BondStateMachine extends StateMachine {
    public DzBluetoothPrinter printer;

    public BondStateMachine(DzBluetoothPrinter printer, String name) {
        super(name);
        this.printer = printer;
    }

    @Override
    public final int onStateEvent(int state, int what, int arg1, Object obj) {
        // The printer's return value becomes the machine's result for the event.
        return printer.onBondFsmEvent(state, what, arg1, obj);
    }
}
