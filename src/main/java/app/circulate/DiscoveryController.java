package app.circulate;

import java.util.concurrent.Executor;

import device.task.TaskRecord;

public interface DiscoveryController {

    /**
     * The caller chooses the executor. The same TaskRecord identifies the run passed to
     * stopDiscovery.
     */
    void startDiscovery(TaskRecord taskRecord, Executor executor);

    void stopDiscovery(TaskRecord taskRecord, boolean force);
}
