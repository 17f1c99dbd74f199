// Stand-in for the vendor account SDK: the id of the user space the app runs in, from Android's
// UserHandle (whose hash code is the user id).
package com.xiaomi.accountsdk.account;

import android.os.Process;

public class UserSpaceHelper {
    private UserSpaceHelper() {
    }

    public static int getUserSpaceId() {
        return Process.myUserHandle().hashCode();
    }
}
