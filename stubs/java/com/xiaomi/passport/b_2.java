// Stand-in for the vendor account SDK (passport): the setup call AccountUtil.init makes before it
// reads the account (from AccountManager, through PassportAccountManager). It only keeps the options it was given.
package com.xiaomi.passport;

import android.content.Context;

public class b_2 {
    private static b_3 options;

    public static void a(Context context, b_3 setup) {
        options = setup;
    }

    /**
     * The two setup flags, kept as given.
     */
    public static class b_3 {
        final boolean first;
        final boolean second;

        public b_3(boolean first, boolean second) {
            this.first = first;
            this.second = second;
        }
    }
}
