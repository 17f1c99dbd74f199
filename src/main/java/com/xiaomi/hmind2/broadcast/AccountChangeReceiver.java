/*
 * On each broadcast, stores the receiving context as the process app context if none is set yet,
 * then refreshes the account token in either case.
 */
package com.xiaomi.hmind2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.account.system.AccountHelper.TokenManager;
import com.xiaomi.smarthome.process.ProcessAppContext;

import logging.HLog;

public class AccountChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 初始化
        if (null == ProcessAppContext.appContext) {
            // Only the first broadcast received before initialization sets the context; later ones
            // keep the existing one.
            ProcessAppContext.appContext = context;
            HLog.info("AccountChangeReceiver","onReceive hmind not init");
        }else {
            HLog.info("AccountChangeReceiver","onReceive hmind refresh token");
        }
        //先刷新token
        TokenManager.getInstance().refreshToken();
    }
}
