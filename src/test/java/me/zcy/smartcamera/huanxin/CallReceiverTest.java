/*
 * Checks that exactly one receiver is registered for the incoming-call action and that it is a
 * CallReceiver. It then sends a video call broadcast and checks that nothing was logged under the
 * receiver's tag, because no user is signed in.
 */
package me.zcy.smartcamera.huanxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    @Test
    public void incomingCallReachesTheReceiverWhichIgnoresItWhileSignedOut() {
        Application app = RuntimeEnvironment.getApplication();
        Intent call = new Intent("me.zcy.smartcamera.action.incomingcall")
                .putExtra("from", "kefu").putExtra("type", "video").putExtra("to", "user");
        // Resolves receivers through the shadow application without delivering anything, so this
        // checks registration alone.
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(call);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof CallReceiver);

        app.sendBroadcast(call);
        // Delivery is posted to the main looper; idling runs the receiver before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the chat stand-in never signs in, so the receiver stops before logging the call
        assertTrue(ShadowLog.getLogsForTag("callreceiver").isEmpty());
    }
}
