/*
 * fromTaskInfo turns a platform task object into a plain record with public mutable fields. It
 * reads the task id and activities directly and the rest through reflective lookups on TaskInfo or
 * on the object's own class. Any failure in the required lookups makes it return null, while one
 * optional flag falls back to false. toString prints every field except the picture-in-picture
 * params.
 */
package app.task;

import android.app.PictureInPictureParams;
import android.app.TaskInfo;
import android.content.ComponentName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Root task data read from a {@link TaskInfo}, partly through reflection on hidden members.
 */
public class RootTaskInfo {
    /**
     * Member names for the reflective lookups on TaskInfo; the other lookups name their fields
     * inline.
     */
    private static String displayIdField = "displayId";
    private static String getWindowingModeMethod = "getWindowingMode";
    private static String getPictureInPictureParamsMethod = "getPictureInPictureParams";
    private static String parentIsSoScRootField = "parentIsSoScRoot";

    public int taskId;
    public int displayId;
    public int windowingMode;
    public int[] childTaskIds;
    public String[] childTaskNames;
    public ComponentName topActivity;
    public ComponentName baseActivity;

    public boolean visible;
    public PictureInPictureParams pictureInPictureParams;
    public boolean parentIsSoScRoot;

    public RootTaskInfo(int taskId, int displayId, int windowingMode, int[] childTaskIds, String[] childTaskNames, ComponentName topActivity, ComponentName baseActivity, boolean visible, PictureInPictureParams pictureParams, boolean parentIsSoScRoot) {
        this.taskId = taskId;
        this.displayId = displayId;
        this.windowingMode = windowingMode;
        this.childTaskIds = childTaskIds;
        this.childTaskNames = childTaskNames;
        this.topActivity = topActivity;
        this.baseActivity = baseActivity;
        this.visible = visible;
        this.pictureInPictureParams = pictureParams;
        this.parentIsSoScRoot = parentIsSoScRoot;
    }

    /**
     * The object must be a TaskInfo. The cast sits outside the try, so another type throws
     * ClassCastException, and null throws NullPointerException at getClass. No lookup calls
     * setAccessible, so every member must be reachable as is; otherwise the outer catch returns
     * null.
     */
    public static RootTaskInfo fromTaskInfo(Object object) {
        Class<?> taskInfoObj = object.getClass();
        RootTaskInfo taskInfo = null;
        android.app.TaskInfo x = (android.app.TaskInfo) object;

        try {
            // getDeclaredField and getDeclaredMethod on TaskInfo.class see only members declared
            // by TaskInfo itself, not inherited ones.
            Field displayIdF = TaskInfo.class.getDeclaredField(displayIdField);
            int displayId = displayIdF.getInt(x);
            Method getWindowingModeM = TaskInfo.class.getDeclaredMethod(getWindowingModeMethod);
            int windowingMode = (int) getWindowingModeM.invoke(x);
            // These three fields are looked up on the object's runtime class, and getDeclaredField
            // does not search superclasses, so they must be declared on that exact class.
            int[] childTaskIds = (int[]) taskInfoObj.getDeclaredField("childTaskIds").get(object);
            String[] childTaskNames = (String[]) taskInfoObj.getDeclaredField("childTaskNames").get(object);

            boolean visible = taskInfoObj.getDeclaredField("visible").getBoolean(object);
            Method getPictureInPictureParamsM = TaskInfo.class.getDeclaredMethod(getPictureInPictureParamsMethod);
            PictureInPictureParams pipp = (PictureInPictureParams) getPictureInPictureParamsM.invoke(x);

            // Optional field; stays false where the platform lacks it
            boolean parentIsSoScRoot = false;
            // Any exception here, not only a missing field, is swallowed and leaves the flag
            // false.
            try {
                Field parentIsSoScRootF = TaskInfo.class.getDeclaredField(parentIsSoScRootField);
                parentIsSoScRoot = parentIsSoScRootF.getBoolean(x);
            } catch (Exception ignored) {
            }

            // taskId, topActivity and baseActivity are read as plain fields of TaskInfo.
            taskInfo = new RootTaskInfo(x.taskId, displayId, windowingMode, childTaskIds, childTaskNames, x.topActivity, x.baseActivity, visible, pipp, parentIsSoScRoot);
        } catch (Exception e) {
            // The trace is printed and taskInfo stays null, which is what the caller gets back.
            e.printStackTrace();
        }
        return taskInfo;
    }

    @Override
    public String toString() {
        return "RootTaskInfo{taskId=" + this.taskId + ", displayId=" + this.displayId + ", windowingMode=" + this.windowingMode + ", childTaskIds=" + Arrays.toString(this.childTaskIds) + ", childTaskNames=" + Arrays.toString(this.childTaskNames) + ", topActivity=" + this.topActivity + ", baseActivity=" + this.baseActivity + ", visible=" + this.visible + ", parentIsSoScRoot=" + this.parentIsSoScRoot + '}';
    }
}
