/*
 * Listens for adapter-state, bond-state and pairing-request broadcasts, matching the action names
 * case-insensitively, and forwards each one to the DzBluetoothPrinter given at construction.
 * Adapter transitions go to notifyAdapterState, while bond changes and pairing requests go to
 * onBondStateChanged with the device from the intent. Every branch logs first and returns after at
 * most one forward.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;

/**
 * Turns Bluetooth adapter-state, bond-state and pairing-request broadcasts into calls on
 * DzBluetoothPrinter.
 */
public final class BluetoothStateReceiver extends BroadcastReceiver {
    /**
     * onReceive uses this without a null check, so it must be set before the receiver is
     * registered.
     */
    public DzBluetoothPrinter manager;

    public BluetoothStateReceiver(DzBluetoothPrinter bluetoothManager) {
        this.manager = bluetoothManager;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("android.bluetooth.adapter.action.STATE_CHANGED")) {
            // Values follow BluetoothAdapter's constants: 10 off, 11 turning on, 12 on, 13 turning
            // off. A missing extra gives -1, which matches no branch and is ignored.
            int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
            // Adapter off is only logged, so the manager is told about turning on, on and turning
            // off, but not about the final off state.
            if (state == 10) {
                DzBluetoothPrinter.log.debug();
                return;
            }
            if (state == 11) {
                DzBluetoothPrinter.log.debug();
                this.manager.notifyAdapterState(state);
                return;
            } else if (state == 12) {
                DzBluetoothPrinter.log.debug();
                this.manager.notifyAdapterState(state);
                return;
            } else {
                if (state != 13) {
                    return;
                }
                DzBluetoothPrinter.log.debug();
                this.manager.notifyAdapterState(state);
                return;
            }
        }
        if (!intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
            if (intent.getAction().equalsIgnoreCase("android.bluetooth.device.action.PAIRING_REQUEST")) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                Logger logger = DzBluetoothPrinter.log;
                StringBuilder sb = new StringBuilder();
                sb.append("BluetoothDevice.ACTION_PAIRING_REQUEST ");
                sb.append(device.toString());
                logger.debug();
                // A pairing request goes through the same callback as bond changes, tagged 10000
                // rather than a real bond state, so it differs from 10, 11 and 12.
                this.manager.onBondStateChanged(device, 10000);
                return;
            }
            return;
        }
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        // Bond states follow BluetoothDevice's constants, 10 none, 11 bonding and 12 bonded, and
        // are forwarded unchanged.
        int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
        if (bondState == 10) {
            Logger logger = DzBluetoothPrinter.log;
            StringBuilder sb = new StringBuilder();
            sb.append("BluetoothDevice.BOND_NONE ");
            sb.append(device.toString());
            logger.debug();
            this.manager.onBondStateChanged(device, bondState);
            return;
        }
        if (bondState == 11) {
            Logger logger = DzBluetoothPrinter.log;
            StringBuilder sb = new StringBuilder();
            sb.append("BluetoothDevice.BOND_BONDING ");
            sb.append(device.toString());
            logger.debug();
            this.manager.onBondStateChanged(device, bondState);
            return;
        }
        // Any other value, including the -1 default, is dropped without logging.
        if (bondState != 12) {
            return;
        }
        Logger logger = DzBluetoothPrinter.log;
        StringBuilder sb = new StringBuilder();
        sb.append("BluetoothDevice.BOND_BONDED ");
        sb.append(device.toString());
        logger.debug();
        this.manager.onBondStateChanged(device, bondState);
    }
}
