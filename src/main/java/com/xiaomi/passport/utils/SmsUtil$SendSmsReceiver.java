/*
 * A receiver that handles one broadcast. It records the broadcast's result code and releases a
 * one-count latch, so another thread can wait for the SMS send result and then read the code.
 */
package com.xiaomi.passport.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.accountsdk.utils.AccountLog;

import java.util.concurrent.CountDownLatch;

public class SmsUtil$SendSmsReceiver extends BroadcastReceiver {

        private volatile int resultCode;
        private volatile CountDownLatch resultLatch;

        public SmsUtil$SendSmsReceiver() {
            resultLatch = new CountDownLatch(1);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself on the first broadcast, so later broadcasts are not handled and
            // the single-count latch is released only once.
            context.unregisterReceiver(this);
            resultCode = getResultCode();
            AccountLog.log("SmsUtil", "received sms result code :" + resultCode);
            // Counts down only after resultCode is written, so a thread woken from the latch reads
            // the new code.
            resultLatch.countDown();
        }
    }
