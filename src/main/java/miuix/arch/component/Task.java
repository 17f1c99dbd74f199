/*
 * Describes a task by namespace, name, id and multi-process flag, with optional event names and a
 * public next link for chaining.
 */
package miuix.arch.component;

public final class Task {
    final String namespace;
    final int taskId;
    final String name;
    final boolean multiProcess;
    final String[] events;
    public Task next;

    public Task(String namespace, String name, int taskId, boolean multiProcess) {
        this.namespace = namespace;
        this.taskId = taskId;
        this.name = name;
        this.multiProcess = multiProcess;
        // The public constructor leaves events null; only the package-private one sets them.
        this.events = null;
    }

    Task(String namespace, String name, int taskId, boolean multiProcess, String[] events) {
        this.namespace = namespace;
        this.taskId = taskId;
        this.name = name;
        this.multiProcess = multiProcess;
        this.events = events;
    }
}
