package miuix.arch.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotated start-up task.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ComponentTask {

    /**
     * Names of the tasks this task depends on.
     * @return Returns The dependency tag.
     */
    String[] dependency() default {};

    /**
     * The name of the task.
     * @return Returns The task name.
     */
    String name() default "";

    /**
     * The earliest stage of the task, that is, the lower limit of the range
     * used to determine the order of tasks.
     * @return Returns The earliest stage where the task is allowed,
     *     the lower limit of the range used to determine the order of tasks.
     */
    int notEarlierThan() default AppTime.APP_ATTACH_CONTEXT;

    /**
     * Mark that the effect of this task does not take effect until the last stage,
     * that is, the upper limit of the range used to determine the order of tasks.
     * @return Returns The latest stage where the task is allowed.
     */
    int notLaterThan() default AppTime.MAIN_HANDLER_IDLE;

    /**
     * Whether to run the task in multiple processes.
     * @return Returns Whether to run the task in multiple processes.
     */
    boolean multiProcess() default false;

    /**
     * Whether to run the task on the main thread.
     * @return Returns Whether to run the task on the main thread.
     */
    boolean onMainThread() default false;
}
