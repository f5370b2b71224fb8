/*
 * A hierarchical state machine that packs its state into one int as up to four nested byte levels,
 * with the lowest non-zero byte as the innermost. dispatch offers an event to the full state first
 * and then to each enclosing level, and stops at the first handler that returns non-zero or
 * changes state. transit sends exit and enter events, through the same onStateEvent, to only the
 * levels that change. Timers and posted events go through an Android Handler that is created
 * lazily.
 */
package com.melbebex.www.jcprintersdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class StateMachine {

    public static Logger logger = Logger.getLogger("MiniFsm");
    public Handler handler;
    /**
     * A value of 0 means no state, in which case dispatch offers events to nothing.
     */
    public int stateBits = 0;
    public String name;
    /**
     * 0 means idle, 1 means exit and enter handlers are running, and 2 means a nested transit
     * request is waiting in the pending fields.
     */
    public byte transitioning;
    /**
     * Free for the state handlers, e.g. the step of a multi-step state or the state to go on to.
     */
    public int param;
    public int pendingArg;
    public int pendingState;
    public Object pendingObject;

    /**
     * Returns the mask that covers the state down to its deepest non-zero byte. Example:
     * 0x01020000 gives 0xFFFF0000 (-65536), and 0 gives 0.
     */
    public static int stateMask(int state) {
        if ((state & 255) != 0) {
            return -1;
        }
        if ((state & '\uff00') != 0) {
            return -256;
        }
        if ((state & 16711680) != 0) {
            return -65536;
        }
        return (state & -16777216) != 0 ? -16777216 : 0;
    }

    /**
     * Ids 0..9 map to 2130706675..2130706684; larger values pass through unchanged, so the
     * constants used below map to themselves.
     */
    public static int toMessageId(int msg) {
        return msg >= 0 && msg < 10 ? 2130706675 + msg : msg;
    }

    public StateMachine(String name) {
        this.transitioning = 0;
        this.param = 0;
        this.name = name;
    }

    public abstract int onStateEvent(int state, int event, int arg, Object obj);

    public final int dispatch(int code) {
        return this.dispatch(code, 0, (Object)null);
    }

    public final int dispatch(int code, int arg) {
        return this.dispatch(code, arg, (Object)null);
    }

    /**
     * Returns the handler's non-zero result, 1 if the handler changed state, or 0 if no level
     * handled the event. An exception is logged and counts as 0, but if the handler changed state
     * before throwing, the result is still 1.
     */
    public int dispatch(int code, int arg, Object obj) {
        int mask = stateMask(this.stateBits);
        int lastState = this.stateBits;

        while((this.stateBits & mask) != 0) {
            int result = 0;

            try {
                result = this.onStateEvent(this.stateBits & mask, code, arg, obj);
            } catch (Exception e) {
                Object[] args = new Object[]{this.name, this.stateBits & mask, code, arg, e.getMessage()};
                if (logger.isWarnEnabled()) {
                    logger.warn(String.format("%s.stateEvent(0x%08X, 0x%08X, %d, ...) failed for exception [%s]!", args));
                }
            }

            if (result != 0) {
                return result;
            }

            if (lastState != this.stateBits) {
                return 1;
            }

            // Shifting drops the innermost byte, so the next pass offers the event to the parent
            // level.
            mask <<= 8;
        }

        return 0;
    }

    public final synchronized boolean postRunnable(Runnable action) {
        // Unlike postEvent, this does not create the handler, so it returns false until a timer or
        // event has done so.
        return this.handler == null ? false : this.handler.post(action);
    }

    /**
     * Queues the event, to be dispatched from the handler's looper.
     */
    public final boolean postEvent(int msg, int arg0, Object arg1) {
        this.ensureHandler();
        // msg is used as given, without toMessageId.
        Message m = this.handler.obtainMessage(msg, arg0, 0, arg1);
        if (null == m) {
            return false;
        } else {
            m.sendToTarget();
            return true;
        }
    }

    public final void transit(int newState) {
        this.transit(newState, 0, (Object)null);
    }

    public final void transit(int newState, int arg) {
        this.transit(newState, arg, (Object)null);
    }

    /**
     * Setting the state it already has does nothing. When called from inside an exit or enter
     * handler, the request is only recorded; if several are recorded, the last one wins, and it
     * runs after the current transition finishes.
     */
    public final void transit(int newState, int arg, Object obj) {
        if (newState != this.stateBits) {
            if (this.transitioning != 0) {
                this.transitioning = 2;
                this.pendingState = newState;
                this.pendingArg = arg;
                this.pendingObject = obj;
            } else {
                int currentMask = stateMask(this.stateBits);
                int newMask = stateMask(newState);
                int fullMask = -1;

                int mask;
                // Shifts left until the two states agree above the mask, which finds the deepest
                // shared ancestor level.
                for(mask = fullMask; mask != 0 && (this.stateBits & mask) != (newState & mask); mask <<= 8) {
                }

                this.transitioning = 1;

                // exit every level that differs from the new state
                while(currentMask != mask) {
                    this.onStateEvent(this.stateBits & currentMask, 2130706674, arg, obj);
                    currentMask <<= 8;
                }

                this.stateBits = newState;
                // This turns the ancestor mask into the mask of the first level below it. Example:
                // going from 0x01020000 to 0x01030000 gives an ancestor of 0xFF000000, exits
                // 0x01020000, then enters only 0x01030000. transit(0) exits every level and enters
                // none.
                mask = mask >>> 8 | -16777216;

                // enter the new levels from the outermost inwards
                for(currentMask = mask; (currentMask & 2147483647) <= (newMask & 2147483647); currentMask |= currentMask >>> 8) {
                    this.onStateEvent(newState & currentMask, 2130706673, arg, obj);
                    if (currentMask == newMask) {
                        break;
                    }
                }

                if (this.transitioning == 2) {
                    this.transitioning = 0;
                    Object next = this.pendingObject;
                    this.pendingObject = null;
                    this.transit(this.pendingState, this.pendingArg, next);
                } else {
                    this.transitioning = 0;
                }

            }
        }
    }

    public final void setTimer(int stateId, long delayMills) {
        // Any earlier message for the same id is removed first, so at most one timer per id is
        // pending.
        this.removeStateMessage(stateId);
        this.ensureHandler();
        int state = toMessageId(stateId);
        this.handler.sendEmptyMessageDelayed(state, delayMills);
    }

    public final void setTimeout(long delayMills) {
        int state = 2130706675;
        this.setTimer(state, delayMills);
    }

    public final void cancelTimeout() {
        int state = 2130706675;
        this.removeStateMessage(state);
    }

    public final void setTimer(long delayMills) {
        int state = 2130706676;
        this.setTimer(state, delayMills);
    }

    public final void cancelTimer() {
        int state = 2130706676;
        this.removeStateMessage(state);
    }

    public final void cancelAbort() {
        // 2130706677 is toMessageId(2), so cancelCustomTimers removes this message as well; the
        // watchdog's id 3 is likewise covered there.
        int state = 2130706677;
        this.removeStateMessage(state);
    }

    public final void cancelWatchdog() {
        int state = 2130706678;
        this.removeStateMessage(state);
    }

    /**
     * Cancels the timers of ids 2..9 (2130706677..2130706684), those set with setTimer(id, ms).
     */
    public final void cancelCustomTimers() {
        for (int id = 2; id < 10; id++) {
            this.removeStateMessage(id);
        }
    }

    public final boolean hasTimer(int stateId) {
        // False until a timer or event has created the handler.
        if (this.handler == null) {
            return false;
        } else {
            int state = toMessageId(stateId);
            return this.handler.hasMessages(state);
        }
    }

    private void removeStateMessage(int stateId) {
        if (this.handler != null) {
            int state = toMessageId(stateId);
            this.handler.removeMessages(state);
        }
    }

    public final synchronized void ensureHandler() {
        if (this.handler == null) {
            // Messages are handled through MessageHandlerBridge bound to this machine, on the
            // looper of the thread that first sets a timer or posts an event.
            Looper looper = Looper.myLooper();
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper(), new MessageHandlerBridge(this));
        }
    }

}
