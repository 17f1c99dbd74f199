/*
 * Process-wide queue that runs one permission task at a time, oldest first. Callers add to tasks
 * directly and call executeNext only if the queue was empty. executeNext runs the head and
 * attaches a listener. When that task finishes, onTaskDone removes it if it is still at the head,
 * then runs whatever is next.
 */
package com.xiaomi.dist.camera.kit.permission;

import androidx.annotation.NonNull;

import com.xiaomi.dist.filelog.Log;

import java.util.LinkedList;

public class PermissionTaskManager {
    public static volatile PermissionTaskManager INSTANCE;
    public final LinkedList<Task> tasks = new LinkedList<>();

    private PermissionTaskManager() {
    }

    // lazy initialization
    public static PermissionTaskManager getInstance() {
        if (INSTANCE == null) {
            synchronized (PermissionTaskManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PermissionTaskManager();
                }
            }
        }
        return INSTANCE;
    }

    public final void executeNext() {
        Log.d("PermissionTaskManager", "execute next task");
        Task head = tasks.peek();
        if (head == null) {
            Log.d("PermissionTaskManager", "no more task in the queue");
            return;
        }
        // The head stays in the queue while it runs, which is why a non-empty queue means busy to
        // requestPermission.
        head.listener = () -> onTaskDone(head);
        head.execute();
    }

    private void onTaskDone(Task task) {
        task.listener = null;
        // The identity check skips polling when cancelTask already removed the finished task, so
        // the new head is not dropped.
        if (tasks.peek() == task) {
            tasks.poll();
        }
        executeNext();
    }

    public final void cancelTask(@NonNull Task task) {
        Log.d("PermissionTaskManager", "cancel task");
        // Removes every entry equal to task, not only the same object.
        tasks.removeIf(task::equals);
        Log.d("PermissionTaskManager", "task queue size:" + tasks.size());
    }

    public interface TaskListener {
        void onFinished();
    }

    public abstract static class Task {
        public TaskListener listener;

        public abstract void execute();
    }
}
