/*
 * Runnable that dispatches event 3 with the saved state only if the saved gatt is still the
 * transport's current one; otherwise it does nothing.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothGatt;

public final class DelayedStateTask implements Runnable {
  public BluetoothBleTransport.GattCallback owner;
  public BluetoothGatt gatt;
  public int state;

  public DelayedStateTask(BluetoothBleTransport.GattCallback owner, BluetoothGatt gatt, int state) {
    this.owner = owner;
    this.gatt = gatt;
    this.state = state;
  }

  @Override
  public final void run() {
    if (owner.transport.isCurrentGatt(gatt)) {
      owner.transport.dispatch(3, state, null);
    }
  }
}
