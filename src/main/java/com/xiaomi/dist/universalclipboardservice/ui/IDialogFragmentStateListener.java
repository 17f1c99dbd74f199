/*
 * Single callback a dialog fragment uses to tell its host it was dismissed.
 */
package com.xiaomi.dist.universalclipboardservice.ui;

public interface IDialogFragmentStateListener {
    void onDialogDismissed();
}
