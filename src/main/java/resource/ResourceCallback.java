/*
 * Receives a request's allocation result, separately for a grant and for a failure.
 */
package resource;

import com.xiaomi.resource.lock.common.AllocationResult;

public interface ResourceCallback {
    public void onGranted(AllocationResult allocationResult);
    public void onFailed(AllocationResult allocationResult);
}
