package miuix.arch.component;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Global constants used by annotation. Most of these constants refer to the time point
 * in the application life cycle.
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AppTime {

    /**
     * {@link Application#attachBaseContext(Context)}.
     */
    int APP_ATTACH_CONTEXT = 1;

    /**
     * {@link Application#attachBaseContext(Context)} and
     * {@link Application#onCreate()}
     */
    int BEFORE_APP_CREATED = APP_ATTACH_CONTEXT + 1;

    /**
     * {@link Application#onCreate()}
     */
    int APP_CREATE = BEFORE_APP_CREATED + 1;

    /**
     * {@link Application#onCreate()} and
     * {@link android.app.Activity#onCreate(Bundle)}
     */
    int AFTER_APP_CREATED = APP_CREATE + 1;

    /**
     * {@link android.app.Activity#onCreate(Bundle)} of the first Activity
     */
    int BEFORE_FIRST_ACT_CREATED = AFTER_APP_CREATED + 1;

    /**
     * {@link android.app.Activity#onCreate(Bundle)} of the first Activity.
     */
    int FIRST_ACT_CREATE = BEFORE_FIRST_ACT_CREATED + 1;

    /**
     * {@link android.app.Activity#onCreate(Bundle)} and
     * {@link android.app.Activity#onResume()} of the first Activity.
     */
    int AFTER_FIRST_ACT_CREATED = FIRST_ACT_CREATE + 1;

    /**
     * {@link android.os.MessageQueue.IdleHandler#queueIdle()}.
     */
    int MAIN_HANDLER_IDLE = AFTER_FIRST_ACT_CREATED + 1;
}
