// Stand-in for the vendor account SDK's (passport) phone-account login page. A run signs in by adding
// the account to AccountManager, not here, so the page offers no phone accounts and its views get nothing to show.
package com.xiaomi.passport.ui.page;

import android.view.View;

import androidx.fragment.app.Fragment;

public class PhoneAccountLoginFragment extends Fragment {

    protected boolean shouldShowHeader() {
        return true;
    }

    protected void setupViews(View view) {
    }
}
