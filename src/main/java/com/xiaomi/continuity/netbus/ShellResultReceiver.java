package com.xiaomi.continuity.netbus;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.xiaomi.continuity.netbus.utils.Log;

class ShellResultReceiver extends ResultReceiver {
    final /* synthetic */ String val$method;
    final /* synthetic */ ShellParser val$parser;
    /* synthetic */ ShellResult val$result;

    ShellResultReceiver(Handler handler, String method, ShellResult result, ShellParser parser) {
        super(handler);
        this.val$method = method;
        this.val$result = result;
        this.val$parser = parser;
    }

    @Override  // android.os.ResultReceiver
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Set before any reads so Parcelable values in the bundle resolve with this class's
        // loader.
        resultData.setClassLoader(this.getClass().getClassLoader());
        // Success carries no message, so an empty string is logged instead.
        String message = resultCode == 0 ? "" : resultData.getString("message");
        Log.d("NetbusCommand", "%s result code:%s message:%s", this.val$method, resultCode, message);
        if(resultCode == 0 ) {
            // Parse runs first, so the result callback fires only after the data has been taken
            // out of the bundle.
            this.val$parser.parse(resultData);
            this.val$result.onResult();
            return;
        }
        this.val$result.onError(resultCode, message);
    }
}
