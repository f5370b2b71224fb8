/*
 * Drives a BLE printer link as a state machine. connect() posts the GATT connection. onStateEvent
 * then moves through service discovery, characteristic selection, descriptor writes that enable
 * notifications, and MTU negotiation, ending in 537919744. GattCallback drops callbacks from any
 * BluetoothGatt other than the current one and posts the rest as tasks through postRunnable.
 * writeData queues at most one buffer behind the one in flight, and the write states send it in
 * mtuPayloadSize chunks, reporting the outcome through finishWrite. Incoming bytes go to protocol,
 * and a non-null protocol is what isConnected reports; subclasses supply notifyState.
 */
package com.melbebex.www.jcprintersdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.printer.bluetooth.PrinterCallbacks;
import app.printer.bluetooth.PrinterCallbacks.ConnectionState;
import com.dothantech.common.AppContext;
import com.melbebex.www.jcprintersdk.BluetoothPrinter.DzBluetoothPrinter;
import app.printer.device.LayoutUtils;
import com.dothantech.common.ByteArrayUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class BluetoothBleTransport extends StateMachine {
    public static final Logger logger2 = Logger.get("Printer.BluetoothBLE");
    /**
     * Standard Client Characteristic Configuration descriptor UUID; the descriptor state writes
     * these ahead of every other descriptor.
     */
    public static UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /**
     * Set to decoder and cleared again by dispatchData, under the lock on this; isConnected,
     * writeData and sendFlowControl depend on it, and 258 events are fed to it.
     */
    public PackageReader protocol;
    /**
     * Turns the notified bytes into packets; it becomes protocol while connected.
     */
    public final PackageReader decoder = new BluetoothBleReader(this);
    /**
     * Largest number of bytes per writeCharacteristic call. It also scales the write timeouts: 20
     * gives a 2060 ms wait for each acknowledgement and a 4 ms pause before the next chunk.
     */
    public int mtuPayloadSize = 20;
    /**
     * Target of all data writes. It is chosen by setupCharacteristics and cleared by closeGatt,
     * and both selection passes run only while it is null.
     */
    public BluetoothGattCharacteristic characteristic;
    /**
     * Every notifying characteristic found, with characteristic first when it notifies; their
     * descriptors are written in state 271581184.
     */
    public List<BluetoothGattCharacteristic> characteristics;
    /**
     * Descriptors still to be written with ENABLE_NOTIFICATION_VALUE, taken from the front one per
     * step.
     */
    public List<BluetoothGattDescriptor> pendingDescriptors;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    /**
     * Single slot for a write requested while another is in flight; a further request is refused
     * until the chunk sender takes this one over.
     */
    public byte[] pendingBuffer;
    public int pendingLength;
    public int pendingOffset;
    /**
     * Non-null while a write is in flight, which makes writeData queue into the pending slot
     * instead. writeOffset and writeRemaining move by one chunk per accepted writeCharacteristic.
     */
    public byte[] writeBuffer;
    public int writeOffset;
    public int writeRemaining;
    /**
     * MTU values tried in turn, largest first; the MTU state starts at index 0 or 1 and steps to
     * the next entry after each refusal or timeout.
     */
    public static int[] mtuSizes = new int[]{153, 63, 23};
    public final Context context;

    public BluetoothBleTransport(Context context) {
        super("DzPrinter.BluetoothBLE");
        // A null context falls back to the application context.
        this.context = context == null ? AppContext.getContext() : context;
        // Starts in 16777216, the same state connect() resets to; its 2130706673 branch closes any
        // GATT.
        this.transit(16777216);
    }

    // Skips standard Bluetooth SIG services and the FFC0 service
    public static List<BluetoothGattCharacteristic> filterCharacteristics(BluetoothGattService service) {
        String uuid = NameFilters.normalizeUuid(service.getUuid().toString());
        // A UUID on the Bluetooth SIG base (0000xxxx-0000-1000-8000-00805F9B34FB) is a standard
        // service, so its characteristics are never candidates.
        if (uuid.startsWith("0000") && uuid.endsWith("-0000-1000-8000-00805F9B34FB")) {
            return null;
        } else if ("FFC0".equals(TextUtils.isEmpty(uuid) ? uuid : (4 >= uuid.length() ? "" : (8 >= uuid.length() ? uuid.substring(4) : uuid.substring(4, 8))))) {
            return null;
        } else {
            // A bare 16-bit form is checked by string order: 180A lies between 1800 and 2AFF and
            // is skipped, while FFE0 passes.
            if (uuid.length() <= 4) {
                if (uuid.compareTo("1800") >= 0 && uuid.compareTo("2AFF") <= 0) {
                    return null;
                }
                if ("FFC0".equals(uuid)) {
                    return null;
                }
            }
            List<BluetoothGattCharacteristic> list = service.getCharacteristics();
            // An empty characteristic list is reported as null, so callers need only a null check.
            return list != null && list.size() > 0 ? list : null;
        }
    }

    /**
     * Picks the write target in two passes over the filtered services, then gathers the notifiers.
     * Returns false when there are no services, no gatt, or no usable writer.
     */
    public final boolean setupCharacteristics(List<BluetoothGattService> services) {
        if (services != null && services.size() > 0) {
            BluetoothGatt gatt = this.gatt;
            if (gatt == null) {
                return false;
            } else {
                // First choice: one characteristic that both notifies and accepts writes without response
                Iterator iterator = services.iterator();

                Iterator iterator2;
                BluetoothGattService service;
                List<BluetoothGattCharacteristic> candidates;
                // The outer condition stops the pass at the first success, because the inner break
                // only leaves the characteristic loop. A characteristic left over from before also
                // skips both passes.
                while (iterator.hasNext() && this.characteristic == null) {
                    service = (BluetoothGattService) iterator.next();
                    candidates = filterCharacteristics(service);
                    if (candidates != null) {
                        iterator2 = candidates.iterator();

                        while (iterator2.hasNext()) {
                            BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) iterator2.next();
                            // 16 is PROPERTY_NOTIFY and 4 is PROPERTY_WRITE_NO_RESPONSE. A match
                            // is taken only when setCharacteristicNotification also accepts it;
                            // otherwise the search goes on.
                            if ((characteristic.getProperties() & 16) != 0 && (characteristic.getProperties() & 4) != 0) {
                                try {
                                    if (gatt.setCharacteristicNotification(characteristic, true)) {
                                        this.characteristic = characteristic;
                                        break;
                                    }
                                } catch (Exception exc) {
                                    exc.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Otherwise pair a writable characteristic with a notifying one of the same service
                iterator = services.iterator();

                while (iterator.hasNext() && this.characteristic == null) {
                    service = (BluetoothGattService) iterator.next();
                    List<BluetoothGattCharacteristic> list = filterCharacteristics(service);
                    if (list != null) {
                        BluetoothGattCharacteristic characteristic = null;
                        iterator2 = list.iterator();

                        while (iterator2.hasNext()) {
                            BluetoothGattCharacteristic candidate = (BluetoothGattCharacteristic) iterator2.next();
                            // Only the first write-without-response characteristic of each service
                            // is tried as the writer.
                            if ((candidate.getProperties() & 4) != 0) {
                                characteristic = candidate;
                                break;
                            }
                        }

                        if (characteristic != null) {
                            iterator2 = list.iterator();

                            while (iterator2.hasNext()) {
                                BluetoothGattCharacteristic notifier = (BluetoothGattCharacteristic) iterator2.next();
                                if ((notifier.getProperties() & 16) != 0) {
                                    try {
                                        // The writer is adopted once any notifier in the same
                                        // service accepts notifications; if none does, the next
                                        // service is tried.
                                        if (gatt.setCharacteristicNotification(notifier, true)) {
                                            this.characteristic = characteristic;
                                            break;
                                        }
                                    } catch (Exception exc) {
                                        exc.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }

                if (this.characteristic == null) {
                    return false;
                } else {
                    // All notifying characteristics, the chosen one first
                    this.characteristics = new ArrayList<>();
                    // After the second pass the writer may not notify, so it is listed only when
                    // it does.
                    if ((this.characteristic.getProperties() & 16) != 0) {
                        this.characteristics.add(this.characteristic);
                    }

                    iterator = services.iterator();

                    List<BluetoothGattCharacteristic> list;
                    while (iterator.hasNext()) {
                        service = (BluetoothGattService) iterator.next();
                        list = filterCharacteristics(service);
                        if (list != null) {
                            iterator2 = list.iterator();

                            while (iterator2.hasNext()) {
                                BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic) iterator2.next();
                                // Notifiers of all filtered services are added, including ones
                                // whose local notification flag was never set; each still gets its
                                // descriptors written later.
                                if (characteristic != this.characteristic && (characteristic.getProperties() & 16) != 0) {
                                    this.characteristics.add(characteristic);
                                }
                            }
                        }
                    }

                    return !this.characteristics.isEmpty();
                }
            }
        } else {
            return false;
        }
    }

    /**
     * Reports connection progress; onStateEvent calls it with Connecting, Connected2 and
     * Connected.
     */
    public abstract void notifyState(BluetoothDevice param1, ConnectionState param2);

    public final boolean sendFlowControl(boolean cancel) {
        // Dispatches event 514 with arg 1 for true and 0 for false. In 537919488 a non-zero arg
        // moves to 537920512, where RSSI is polled, and in that state 0 moves to 537919744.
        // Returns true only when connected and dispatch returns non-zero.
        return !this.isConnected() ? false : this.dispatch(514, cancel ? 1 : 0, null) != 0;
    }

    public final boolean writeData(byte[] data, int offset, int length) {
        // Returns false for null or empty data, a length beyond the array, no connection, or a
        // request while one write is in flight and another is already pending.
        if (data != null && length > 0) {
            // Data is always sent from the start of the buffer
            if (length <= data.length) {
                if (!this.isConnected()) {
                    return false;
                } else {
                    if (this.writeBuffer != null) {
                        // A write is in flight, so this buffer goes into the single pending slot;
                        // the chunk sender picks it up once the current buffer is drained.
                        if (this.pendingBuffer != null) {
                            return false;
                        }

                        this.pendingBuffer = data;
                        this.pendingOffset = 0;
                        this.pendingLength = length;
                        if (logger2.isVerboseEnabled()) {
                            String message = "BluetoothBLE.write(" + length + ") is pending successfully";
                            logger2.isVerboseEnabled();
                        }
                    } else {
                        // The fields are set before dispatching 513 because state 538968320 reads
                        // writeBuffer and writeRemaining straight away. If dispatch returns 0, the
                        // buffer is released and the write fails.
                        this.writeBuffer = data;
                        this.writeOffset = 0;
                        this.writeRemaining = length;
                        if (this.dispatch(513, 0, null) == 0) {
                            this.writeBuffer = null;
                            return false;
                        }

                        if (logger2.isVerboseEnabled()) {
                            String message = "BluetoothBLE.write(" + length + ") is submitted successfully";
                            logger2.isVerboseEnabled();
                        }
                    }

                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * The cast requires a PrinterConnectionCallback. The result reaches the manager only while
     * this transport is current, and every call returns to 537919744.
     */
    public final void finishWrite(boolean ok) {
        // Clearing writeBuffer first lets writeData accept a new buffer at once. pendingBuffer is
        // kept here; the 2130706674 branch of 538968064 clears both buffers.
        this.writeBuffer = null;
        if (ok) {
            logger2.isVerboseEnabled();
        } else {
            logger2.error("BluetoothBLE.writeFinished() failed.");
        }

        PrinterConnectionCallback transport = (PrinterConnectionCallback) this;
        DzBluetoothPrinter manager = transport.printerManager;
        if (transport == manager.transport) {
            // Event 10485760 carries the outcome as arg 1 or 0 to the manager's main state
            // machine.
            manager.mainFsm.dispatch(10485760, ok ? 1 : 0, null);
        }

        this.transit(537919744);
    }

    public final void closeGatt() {
        BluetoothGatt gatt = this.gatt;
        if (gatt != null) {
            BluetoothDevice device = this.device;
            // The fields are cleared under the lock so that isCurrentGatt rejects later callbacks
            // from this connection; the disconnect itself runs afterwards on the main thread with
            // the captured gatt and device.
            synchronized (this) {
                this.device = null;
                this.gatt = null;
                this.characteristic = null;
                this.characteristics = null;
            }

            MainThreadHandler.getMainHandler().post(new GattDisconnectRunnable(this, gatt, device));
        }

    }

    public final boolean isConnected() {
        synchronized (this) {
            // protocol is set by dispatchData on 2130706673 in state 536870912 and cleared on
            // 2130706674.
            return this.protocol != null;
        }
    }

    @Override
    public final int onStateEvent(int state, int event, int arg, Object data) {
        switch (state) {
            case 16777216:
                if (event == 2130706673) {
                    // On 2130706673 the idle state drops any open GATT.
                    this.closeGatt();
                }
                return 0;
            case 268435456:
                if (event != 2130706673) {
                    if (event != 2130706674) {
                        if (event == 2130706678) {
                            this.transit(16777216);
                            return 1;
                        }
                    } else {
                        this.cancelWatchdog();
                    }
                } else {
                    // Reports Connecting and arms a 10-second keyed timer; if 2130706678 arrives
                    // before cancelWatchdog, the link falls back to 16777216.
                    this.notifyState(this.device, ConnectionState.Connecting);
                    this.setTimer(2130706678, 10000L);
                }
                return 0;
            case 269484032:
                if (event != 1) {
                    if (event != 2130706673) {
                        if (event != 2130706674) {
                            if (event == 2130706675) {
                                this.transit(16777216);
                                return 1;
                            }
                            return 0;
                        }
                        this.cancelTimeout();
                        return 0;
                    }
                    // Allows 10 seconds for the connection attempt; 2130706675 then returns to
                    // 16777216.
                    this.setTimeout(10000L);
                    return 0;
                }

                // Only arg 2 moves on; any other arg on event 1 is consumed, and the state keeps
                // waiting until its timeout.
                if (arg == 2) {
                    if (Build.VERSION.SDK_INT >= 21) {
                        try {
                            // Priority 1 is CONNECTION_PRIORITY_HIGH. A failure here is only
                            // printed, while a refused or throwing discoverServices drops the
                            // link.
                            this.gatt.requestConnectionPriority(1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        if (this.gatt.discoverServices()) {
                            this.transit(270532608);
                            return 1;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    this.transit(16777216);
                }
                return 1;
            case 270532608:
                if (event != 2) {
                    if (event != 2130706673) {
                        if (event != 2130706674) {
                            if (event == 2130706675) {
                                this.transit(16777216);
                                return 1;
                            }
                            return 0;
                        }
                        this.cancelTimeout();
                        return 0;
                    }
                    // Reports Connected2 and allows 10 seconds for service discovery.
                    this.notifyState(this.device, ConnectionState.Connected2);
                    this.setTimeout(10000L);
                    return 0;
                }

                try {
                    // Only arg 0 with a successful characteristic setup continues to the
                    // descriptor state; anything else, including an exception from getServices,
                    // returns to 16777216.
                    if (arg == 0) {
                        if (this.setupCharacteristics(this.gatt.getServices())) {
                            this.transit(271581184);
                            return 1;
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                this.transit(16777216);
                return 1;
            case 271581184: {
                if (event == 2130706673) {
                    // Client configuration descriptors are enabled first, the other descriptors afterwards
                    List<BluetoothGattDescriptor> others = new ArrayList<>();
                    this.pendingDescriptors = new ArrayList<>();
                    for (BluetoothGattCharacteristic notifier : this.characteristics) {
                        List<BluetoothGattDescriptor> list = notifier.getDescriptors();
                        // getDescriptor matches by UUID, and remove takes that same descriptor out
                        // of the others so it is not written twice.
                        BluetoothGattDescriptor descriptor = notifier.getDescriptor(clientConfigUuid);
                        if (descriptor != null) {
                            this.pendingDescriptors.add(descriptor);
                            others.addAll(list);
                            others.remove(descriptor);
                            continue;
                        }

                        others.addAll(list);
                    }
                    this.pendingDescriptors.addAll(others);
                    // The 10 ms timer starts the first write; the 3-second timeout is renewed
                    // after each accepted write, and 2130706675 ends the link.
                    this.setTimeout(3000L);
                    this.setTimer(10L);
                    return 0;
                } else if (event == 2130706674) {
                    this.pendingDescriptors = null;
                    this.cancelTimeout();
                    this.cancelTimer();
                    return 0;
                } else if (event == 2130706675) {
                    this.transit(16777216);
                    return 1;
                } else if (event != 3 && event != 2130706676) {
                    return 0;
                }

                List<BluetoothGattDescriptor> remaining = this.pendingDescriptors;
                if (remaining != null && !remaining.isEmpty()) {
                    // The descriptor is removed before writing, so one that fails is not retried;
                    // a refused write moves on to the next after 10 ms.
                    BluetoothGattDescriptor descriptor = this.pendingDescriptors.get(0);
                    this.pendingDescriptors.remove(0);

                    try {
                        if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            if (this.gatt.writeDescriptor(descriptor)) {
                                this.setTimeout(3000L);
                                return 1;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    this.setTimer(10L);
                } else {
                    // With every descriptor handled, API 21 and later negotiate the MTU, since
                    // requestMtu needs API 21; older versions go straight to 537919744.
                    this.transit(Build.VERSION.SDK_INT >= 21 ? 272629760 : 537919744);
                }
                return 1;
            }
            case 272629760:
                if (event != 4) {
                    if (event == 2130706673) {
                        // Older Android versions and LeMobile devices skip the largest MTU
                        this.param = (Build.VERSION.SDK_INT < 23 || NameFilters.matchesName(Build.MANUFACTURER, "LeMobile") ? 0 : 1) ^ 1;
                        this.setTimer(1L);
                        return 0;
                    } else if (event == 2130706674) {
                        this.cancelTimeout();
                        this.cancelTimer();
                        return 0;
                    } else if (event == 2130706676) {
                        try {
                            // A refused request or an exception ends negotiation at once rather
                            // than trying a smaller size.
                            if (this.gatt.requestMtu(mtuSizes[this.param])) {
                                this.setTimeout(3000L);
                                return 1;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        this.transit(537919744);
                        return 1;
                    } else if (event != 2130706675) {
                        return 0;
                    }
                }
                // Stop on success, otherwise try the next smaller MTU
                if (event == 4 && arg == 0 || ++this.param >= mtuSizes.length) {
                    // The && binds first, so success leaves param as it is. Example: 153 times
                    // out, param becomes 1 and 63 is requested after 1 ms; if 23 also fails, param
                    // reaches 3 and negotiation ends.
                    this.transit(537919744);
                } else {
                    this.setTimer(1L);
                }
                return 1;
            case 536870912:
                // dispatchData keeps protocol and feeds incoming data while this state is active.
                return this.dispatchData(event, data);
            case 537919488:
                // In 537919488, 513 from writeData starts chunk sending in 538968320, and 514 with
                // a non-zero arg starts RSSI polling.
                if (event != 513) {
                    if (event != 514) {
                        return 0;
                    }
                    if (arg != 0) {
                        this.transit(537920512);
                    }
                    return 1;
                }
                this.transit(538968320);
                return 1;
            case 537920512: {
                if (event != 5) {
                    if (event == 514) {
                        if (arg == 0) {
                            this.transit(537919744);
                        }
                        return 0;
                    }
                    if (event == 2130706673) {
                        // The first RSSI read goes out 10 ms after 2130706673.
                        this.setTimeout(10L);
                        return 0;
                    } else if (event == 2130706674) {
                        this.cancelTimeout();
                        return 0;
                    } else if (event != 2130706675) {
                        return 0;
                    }

                    // Poll the signal strength; retry later when the request is refused
                    try {
                        // A refused request is retried after 3 seconds; an accepted one waits for
                        // event 5.
                        if (this.gatt.readRemoteRssi()) {
                            return 1;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    this.setTimeout(3000L);
                } else {
                    // Event 5 with arg 0 carries the reading as an Integer. Only negative values
                    // are reported, and only while this transport is the manager's current one,
                    // the address resolves to a known Bluetooth type and, for BLE addresses,
                    // Bluetooth is enabled.
                    if (arg == 0 && data instanceof Integer) {
                        int rssi = (Integer) data;
                        if (rssi < 0) {
                            PrinterConnectionCallback transport = (PrinterConnectionCallback) this;
                            DzBluetoothPrinter manager = transport.printerManager;
                            if (transport == manager.transport) {
                                String address = LayoutUtils.getAddress(transport.device);
                                Integer rssiValue = rssi;
                                PrinterApi.ConnectInfo rssiInfo = null;
                                PrinterCallbacks.PrinterAddress printer = manager.makeAddress(null, address);
                                if (printer != null) {
                                    boolean known = LayoutUtils.getBluetoothType(printer.shownName, true, null) != LayoutUtils.BluetoothType.None;
                                    if (known && (printer.addressType != PrinterCallbacks.TransportType.BLE || AppContext.isBluetoothEnabled())) {
                                        rssiInfo = new PrinterApi.ConnectInfo(printer, printer.addressType, rssiValue);
                                    }
                                }
                                if (rssiInfo != null) {
                                    manager.onDeviceDiscovery(PrinterCallbacks.TaskEvent.Info, rssiInfo);
                                }
                            }
                        }
                    }
                    // The next read follows 300 ms later, whether or not the reading was used.
                    this.setTimeout(300L);
                }
                return 1;
            }
            case 538968064:
                // Supervises the whole write: 2130706678 fails it, and 2130706674 drops both
                // buffers and cancels the keyed timer.
                if (event != 257) {
                    if (event != 2130706678) {
                        if (event != 2130706673) {
                            if (event == 2130706674) {
                                if (logger2.isDebugEnabled()) {
                                    logger2.isDebugEnabled();
                                }
                                this.pendingBuffer = null;
                                this.writeBuffer = null;
                                this.cancelWatchdog();
                            }
                        } else {
                            if (logger2.isDebugEnabled()) {
                                StringBuilder sb = new StringBuilder("mBluetoothGatt.writeCharacteristic() start ");
                                sb.append(this.writeRemaining);
                                if (this.writeRemaining >= 2) {
                                    String command = HexInt.toHexByte(this.writeBuffer[this.writeOffset + 1], false);
                                    sb.append(", command ").append(command);
                                }
                                String prompt = sb.toString();
                                logger2.isDebugEnabled();
                            }
                            // The limit is 3 ms per remaining byte plus 3 seconds, so 1000 bytes
                            // get 6000 ms.
                            this.setTimer(2130706678, (3 * this.writeRemaining) + 3000);
                        }
                        return 0;
                    }
                    this.finishWrite(false);
                    return 1;
                }
                // Event 257 with a non-zero arg fails the write while a buffer is set; with arg 0
                // it is consumed here without action.
                if (this.writeBuffer != null && arg != 0) {
                    this.finishWrite(false);
                }
                return 1;
            case 538968320: {
                if (event != 2130706673) {
                    if (event != 2130706674) {
                        if (event == 2130706675) {
                            if (this.writeRemaining <= 0) {
                                // The current buffer is drained: the pending buffer is promoted
                                // and sending resumes after 1 ms, or, with none pending, the write
                                // ends in success.
                                if (this.pendingBuffer != null) {
                                    this.writeBuffer = this.pendingBuffer;
                                    this.writeOffset = this.pendingOffset;
                                    this.writeRemaining = this.pendingLength;
                                    this.pendingBuffer = null;

                                    if (logger2.isVerboseEnabled()) {
                                        String message = "BluetoothBLE.write(" + this.writeRemaining + ") for pending data";
                                        logger2.isVerboseEnabled();
                                    }

                                    this.setTimeout(1L);
                                } else {
                                    this.finishWrite(true);
                                }
                            } else {
                                try {
                                    // Example: 50 bytes with mtuPayloadSize 20 go out as 20, 20
                                    // and 10 bytes over three passes through this branch.
                                    int count = Math.min(this.writeRemaining, this.mtuPayloadSize);
                                    byte[] chunk = null;
                                    byte[] buffer = this.writeBuffer;
                                    int start = this.writeOffset;
                                    int end = start + count;
                                    // The range is clamped to the array; chunk stays null when the
                                    // offset lies outside it.
                                    if (buffer != null && start >= 0 && end >= 0 && start < end && start < buffer.length) {
                                        if (end > buffer.length) {
                                            end = buffer.length;
                                        }
                                        chunk = new byte[end - start];
                                        ByteArrayUtil.copyRange(chunk, 0, buffer, start, end);
                                    }

                                    if (logger2.isDebugEnabled()) {
                                        String message = "mBluetoothGatt.writeCharacteristic() count = " + count;
                                        logger2.isDebugEnabled();
                                    }

                                    // Write type 1 is WRITE_TYPE_NO_RESPONSE, the property both
                                    // selection passes required of the writer.
                                    this.characteristic.setWriteType(1);
                                    if (this.characteristic.setValue(chunk) && this.gatt.writeCharacteristic(this.characteristic)) {
                                        // Offsets advance only after the stack accepts the chunk;
                                        // a refusal fails the whole write through finishWrite.
                                        this.writeOffset += count;
                                        this.writeRemaining -= count;
                                        this.transit(538968576);
                                        return 1;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                this.finishWrite(false);
                            }
                            return 1;
                        }
                    } else {
                        this.cancelTimeout();
                    }
                } else {
                    // A zero timeout sends the first chunk through the 2130706675 branch right
                    // away.
                    this.setTimeout(0L);
                }
                return 0;
            }
            case 538968576:
                if (event != 257) {
                    if (event != 2130706673) {
                        if (event != 2130706674) {
                            if (event == 2130706675) {
                                this.transit(538968320);
                                return 1;
                            }
                        } else {
                            this.cancelTimeout();
                        }
                    } else {
                        // Allows 3 ms per payload byte plus 2 seconds for the acknowledgement,
                        // 2060 ms for 20 bytes. If it expires, control still returns to 538968320
                        // to send the next chunk.
                        this.setTimeout(this.mtuPayloadSize * 3 + 2000);
                    }
                    return 0;
                }
                if (this.writeBuffer != null && arg == 0) {
                    // A successful 257 cuts the wait to 2 ms for payloads above 20 bytes and 4 ms
                    // otherwise, which paces the next chunk; a non-zero arg is left unhandled
                    // here.
                    this.setTimeout(this.mtuPayloadSize > 20 ? 2 : 4);
                }
                return 0;
            default:
                return 0;
        }
    }

    public final int dispatchData(int event, Object data) {
        // 2130706673 points protocol at decoder and reports Connected, 2130706674 clears it, and
        // 258 feeds the received bytes, which must be a byte[], to protocol.
        if (event != 258) {
            if (event != 2130706673) {
                if (event == 2130706674) {
                    synchronized (this) {
                        this.protocol = null;
                    }
                }
            } else {
                synchronized (this) {
                    this.protocol = this.decoder;
                }

                this.notifyState(this.device, ConnectionState.Connected);
            }
            return 0;
        } else {
            this.protocol.feed((byte[]) data);
            return 1;
        }
    }

    public final boolean isCurrentGatt(BluetoothGatt gatt) {
        // Compared under the same lock closeGatt uses, so once gatt is cleared, callbacks from the
        // old connection are ignored.
        synchronized (this) {
            return gatt == this.gatt;
        }
    }

    public final boolean connect(String address) {
        // Returns false for an empty address, disabled Bluetooth, or a failed adapter lookup.
        // Otherwise it resets to 16777216, closes any previous GATT, enters 269484032 and posts
        // ConnectTask, returning true before any connection exists.
        if (TextUtils.isEmpty(address)) {
            return false;
        } else if (!AppContext.isBluetoothEnabled()) {
            return false;
        } else {
            this.transit(16777216);
            this.closeGatt();
            BluetoothAdapter adapter = null;
            BluetoothDevice device4Remote = null;
            try {
                adapter = BluetoothAdapter.getDefaultAdapter();
                // getRemoteDevice throws IllegalArgumentException for a malformed address, which
                // the catch turns into false.
                device4Remote = adapter.getRemoteDevice(address);
                if (device4Remote == null) {
                    return false;
                }

                // 269484032 is entered before the post, so its 10-second timeout covers the whole
                // attempt.
                this.transit(269484032);
                MainThreadHandler.getMainHandler().post(new ConnectTask(this, device4Remote));
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Each callback ignores a gatt other than the current one and hands the values to a task
     * posted with postRunnable instead of acting inside the callback.
     */
    public final class GattCallback extends BluetoothGattCallback {
        public final BluetoothBleTransport transport = BluetoothBleTransport.this;

        @Override
        public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                byte[] value = characteristic.getValue();
                // Null or empty notification values are dropped before posting.
                if (value != null && value.length > 0) {
                    if (logger2.isInfoEnabled()) {
                        String message = "MyBluetoothGattCallback.onCharacteristicChanged(" + gatt.getDevice() + ", " + value.length + ")";
                        logger2.isInfoEnabled();
                    }

                    BluetoothBleTransport.this.postRunnable(new CharacteristicChangedTask(this, gatt, value));
                }
            }
        }

        @Override
        public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                if (logger2.isInfoEnabled()) {
                    String message = "MyBluetoothGattCallback.onCharacteristicWrite(" + gatt.getDevice() + ", " + status + ")";
                    logger2.isInfoEnabled();
                }

                BluetoothBleTransport.this.postRunnable(new CharacteristicWriteTask(this, gatt, status));
            }
        }

        @Override
        public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                if (logger2.isDebugEnabled()) {
                    String message = "MyBluetoothGattCallback.onConnectionStateChange(" + gatt.getDevice() + ", " + status + ", " + newState + ")";
                    logger2.isDebugEnabled();
                }

                BluetoothBleTransport.this.postRunnable(new ConnectionStateTask(this, gatt, status, newState));
            }
        }

        @Override
        public final void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                if (logger2.isDebugEnabled()) {
                    String message = "MyBluetoothGattCallback.onDescriptorWrite(" + gatt.getDevice() + ", " + status + ")";
                    logger2.isDebugEnabled();
                }

                BluetoothBleTransport.this.postRunnable(new DelayedStateTask(this, gatt, status));
            }
        }

        @Override
        public final void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                if (logger2.isDebugEnabled()) {
                    String message = "MyBluetoothGattCallback.onReadRemoteRssi(" + gatt.getDevice() + ", " + rssi + ", " + status + ")";
                    logger2.isDebugEnabled();
                }

                BluetoothBleTransport.this.postRunnable(new GattCallbackTask(this, gatt, status, rssi));
            }
        }

        @Override
        public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (BluetoothBleTransport.this.isCurrentGatt(gatt)) {
                if (logger2.isDebugEnabled()) {
                    String message = "MyBluetoothGattCallback.onServicesDiscovered(" + gatt.getDevice() + ", " + status + ")";
                    logger2.isDebugEnabled();
                }

                BluetoothBleTransport.this.postRunnable(new ServicesDiscoveredTask(this, gatt, status));
            }
        }
    }
}
