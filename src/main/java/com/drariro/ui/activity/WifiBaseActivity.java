/*
 * Base activity that finishes itself when a receiver_action_finish broadcast arrives; the receiver
 * lives from onCreate until onDestroy.
 */
package com.drariro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class WifiBaseActivity extends BaseActivity {

    private FinishReceiver finishReceiver;

    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("receiver_action_finish".equals(action)) {
                finish();
            }
        }
    }

    private void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("receiver_action_finish");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this broadcast, so only the app
        // itself can close these activities this way.
        registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishReceiver = new FinishReceiver();
        registerFinishReceiver();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy where onCreate never created the receiver; unregistering
        // happens before super.onDestroy.
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
        super.onDestroy();
    }
}
