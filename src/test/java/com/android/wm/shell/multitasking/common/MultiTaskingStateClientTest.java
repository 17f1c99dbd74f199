package com.android.wm.shell.multitasking.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cast mode's link to System UI's multitasking service: it binds the service, and the expand
 * mode calls cross the binder to the matching methods on the System UI side.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTaskingStateClientTest {

    /** System UI's side of the interface, recording what reaches it. */
    static class SystemUiSide extends IMultiTaskingStateManager.Stub {
        final List<String> calls = new ArrayList<>();

        @Override public void disableExpandMode() { calls.add("disable"); }
        @Override public void enableExpandMode(Bitmap bitmap, String str, IMultiTaskingExtendModeCallback cb)
                throws RemoteException {
            calls.add("enable:" + str);
            cb.onButtonClick();
        }
        @Override public void onGestureEnd(int i) { }
        @Override public void onGestureStart(int i) { }
        @Override public void onRecentsGestureEnd(int i, boolean z) { }
        @Override public void registerMultiTaskingStateListener(IMultiTaskingStateChangeListener l) { }
        @Override public void setSplitRatio(int i) { }
        @Override public Bundle startSmallFreeformFromRecent(ActivityManager.RunningTaskInfo info, int i) { return null; }
        @Override public void unregisterMultiTaskingStateListener(IMultiTaskingStateChangeListener l) { }
        @Override public void updateDividerFixedState(boolean z) { }
    }

    @Test
    public void expandModeCallsReachSystemUi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemUiSide systemUi = new SystemUiSide();
        // A binder from another process: calls go through the proxy and the stub's transactions.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return systemUi.onTransact(code, data, reply, flags);
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("com.android.systemui",
                "com.android.wm.shell.multitasking.common.MultiTaskingStateManager$OutMultiTaskingStateManagerService"),
                remote);

        MultiTaskingStateClient client = new MultiTaskingStateClient(app);
        boolean[] connected = {false};
        client.setListener(() -> connected[0] = true);
        client.disableExpandMode();
        assertFalse(client.isConnected());

        client.bind();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected[0] && client.isConnected());

        boolean[] clicked = {false};
        client.enableExpandMode(null, "cast", new MultiTaskingExtendModeCallback() {
            @Override
            public void onButtonClick() {
                clicked[0] = true;
            }
        });
        client.disableExpandMode();
        assertEquals(List.of("enable:cast", "disable"), systemUi.calls);
        assertTrue(clicked[0]);
    }
}
