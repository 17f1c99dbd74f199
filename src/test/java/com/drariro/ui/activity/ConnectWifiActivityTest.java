package com.drariro.ui.activity;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A restored Wi-Fi connect screen closes itself at once and is destroyed without crashing. */
@RunWith(RobolectricTestRunner.class)
public class ConnectWifiActivityTest {

    @Test
    public void restoredScreenIsDestroyedCleanly() {
        Robolectric.buildActivity(ConnectWifiActivity.class).create(new Bundle()).destroy();
    }
}
