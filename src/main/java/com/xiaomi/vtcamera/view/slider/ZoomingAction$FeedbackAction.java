/*
 * Int constants passed to notifyItemSelected; FEEDBACK_ACTION_ALL and FEEDBACK_ACTION_VIBARTOR
 * trigger vibration, FEEDBACK_ACTION_SOUND does not.
 */
package com.xiaomi.vtcamera.view.slider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ZoomingAction$FeedbackAction {
    int FEEDBACK_ACTION_ALL = 0;
    int FEEDBACK_ACTION_SOUND = 1;
    int FEEDBACK_ACTION_VIBARTOR = 2;
}
