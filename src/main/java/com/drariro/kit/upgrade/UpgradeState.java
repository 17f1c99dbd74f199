/*
 * Lists the seven int states an UpgradeInfo.state may take, from 0 for NONE to 6 for
 * EXCEPTION_EXIT.
 */
package com.drariro.kit.upgrade;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述更新包的状态。
 */
@IntDef({
        // With SOURCE retention, only lint checks this IntDef at compile time and nothing is kept
        // at runtime, so to callers these stay plain ints.
        UpgradeState.NONE,
        UpgradeState.BEGIN_UPGRADE,
        UpgradeState.DOWNLOADING,
        UpgradeState.INSTALLING,
        UpgradeState.END_UPGRADE,
        UpgradeState.CANCELED_UPGRADE,
        UpgradeState.EXCEPTION_EXIT
})
@Retention(RetentionPolicy.SOURCE)
public @interface UpgradeState {
    /**
     * 无状态.
     */
    int NONE = 0;

    /**
     * 已经发起更新.
     */
    int BEGIN_UPGRADE = 1;

    /**
     * 正在下载更新.
     */
    int DOWNLOADING = 2;

    /**
     * 正在安装更新.
     */
    int INSTALLING = 3;

    /**
     * 结束更新.
     */
    int END_UPGRADE = 4;

    /**
     * 已取消更新.
     */
    int CANCELED_UPGRADE = 5;

    /**
     * 操作异常退出. @see UpgradeInfo#exceptionExitCause
     */
    int EXCEPTION_EXIT = 6;
}
