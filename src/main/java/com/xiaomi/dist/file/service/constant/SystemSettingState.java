/*
 * Lint-checked values for a system switch, where 1 means open and 0 means closed, the same 1 that
 * SystemSettingReceiver requires of its secure settings.
 */
package com.xiaomi.dist.file.service.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SystemSettingState.OPEN, SystemSettingState.CLOSE})
@Retention(RetentionPolicy.SOURCE)
public @interface SystemSettingState {
    int OPEN = 1;
    int CLOSE = 0;
}
