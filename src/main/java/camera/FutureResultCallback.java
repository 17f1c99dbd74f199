/*
 * Wraps a CompletableFuture and completes it with a CommonReturn, either code 0 with "OK" or the
 * ERROR_CAPTURE_FAILED code and message.
 */
package camera;

import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;
import com.xiaomi.vtcamera.rpc.jsonrpc.IRpcCamera;

import java.util.concurrent.CompletableFuture;

public final class FutureResultCallback implements BaseCameraManager.CompletionListener{
    /**
     * Raw type; any caller may complete it first, and that value wins.
     */
    public final CompletableFuture future;

    public FutureResultCallback(CompletableFuture future) {
        this.future = future;
    }

    public final void completeWithError() {
        // With a null future, or one already done, the call does nothing, so only the first
        // completion takes effect.
        if (this.future != null && !this.future.isDone()) {
            this.future.complete(new CommonReturn(IRpcCamera.ERROR_CAPTURE_FAILED.code, IRpcCamera.ERROR_CAPTURE_FAILED.message));
        }
    }

    public final void completeWithSuccess() {
        if (this.future != null && !this.future.isDone()) {
            this.future.complete(new CommonReturn(0, "OK"));
        }

    }

}
