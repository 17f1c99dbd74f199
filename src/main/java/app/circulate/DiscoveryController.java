/*
 * Starts and stops discovery for a TaskRecord. The start call receives an Executor, and the stop
 * call takes a force flag.
 */
package app.circulate;

import java.util.concurrent.Executor;

import app.error.AppException;
import device.task.TaskRecord;

public interface DiscoveryController {

    void startDiscovery(TaskRecord taskRecord, Executor executor) throws AppException;

    void stopDiscovery(TaskRecord taskRecord, boolean force) throws AppException;
}
