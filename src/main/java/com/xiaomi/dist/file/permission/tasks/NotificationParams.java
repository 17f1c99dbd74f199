package com.xiaomi.dist.file.permission.tasks;

import androidx.annotation.NonNull;

/**
 * Texts of the notification that asks the user to unlock and grant access: its title, its
 * subtitle, and the channel description.
 */
public class NotificationParams {
    private final String title;
    private String subTitle;
    private final String notifyIntroduction;

    public NotificationParams(@NonNull String title, @NonNull String subTitle,
                              @NonNull String notifyIntroduction) {
        this.title = title;
        this.subTitle = subTitle;
        this.notifyIntroduction = notifyIntroduction;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getNotifyIntroduction() {
        return notifyIntroduction;
    }
}
