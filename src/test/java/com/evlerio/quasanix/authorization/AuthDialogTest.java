package com.evlerio.quasanix.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evlerio.quasanix.rc_sdk.ConnectCallback;
import com.evlerio.quasanix.rc_sdk.IQuasanixService;
import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A TV that wants this phone paired asks for its code: the bound connection service shows the
 * code dialog with the TV's name and the seconds left.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {

    @Test
    public void pairingDialogShowsTheTvAndItsCountdown() {
        ServiceController<QuasanixService> controller = Robolectric.buildService(QuasanixService.class).create();
        IQuasanixService service = ((IQuasanixService.ClientBinder) controller.get().onBind(new Intent())).getService();
        List<Boolean> shown = new ArrayList<>();
        service.requestAuthority("tv-1", "Living room TV", "127.0.0.1", "Remote", new ConnectCallback() {
            @Override public void onConnectSuccess() { }
            @Override public void onConnectFail(int errorCode) { }
            @Override public void onAuthResult(boolean auth) { }
            @Override public void onAuthChanged(boolean auth) { shown.add(auth); }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of(true), shown);
        TextView countdown = dialog.findViewById(com.evlerio.quasanix.rc_sdk.R.id.count_down_title);
        assertEquals("Controller auth count down Living room TV 120", countdown.getText().toString());
        controller.destroy();
    }
}
