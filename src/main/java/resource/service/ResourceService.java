/*
 * Common contract for getting a resource through a callback or by blocking, and for releasing it
 * with the same request.
 */
package resource.service;

import resource.ResourceCallback;
import resource.ResourceRequest;
import com.xiaomi.resource.lock.common.AllocationResult;

public interface ResourceService {
    void requireAsync(ResourceRequest request, ResourceCallback callback);

    int releaseResource(ResourceRequest request);

    AllocationResult requireSync(ResourceRequest request);
}
