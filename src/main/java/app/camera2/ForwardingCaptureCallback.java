/*
 * Wraps a capture callback and forwards each capture event to it after the base class's own
 * handling has run. Subclasses inherit this forwarding. onCaptureCompleted, onCaptureProgressed
 * and onCaptureStarted can be overridden, while the others are final. An override that does not
 * call super stops the event from reaching the delegate, because the forwarding happens in these
 * base methods.
 */
package app.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class ForwardingCaptureCallback extends CameraCaptureSession.CaptureCallback {
    /**
     * Receives every forwarded event and is never null.
     */
    public final CameraCaptureSession.CaptureCallback delegate;

    public ForwardingCaptureCallback(CameraCaptureSession.CaptureCallback delegate) {
        // Fails fast with NullPointerException, so the forwarding calls never need a null check.
        this.delegate = Objects.requireNonNull(delegate);
    }

    @CallSuper
    @Override
    public final void onCaptureBufferLost(@NonNull final CameraCaptureSession session, @NonNull final CaptureRequest request, @NonNull final Surface target, final long frameNumber) {
        super.onCaptureBufferLost(session, request, target, frameNumber);
        this.delegate.onCaptureBufferLost(session, request, target, frameNumber);
    }

    @Override
    public void onCaptureCompleted(final CameraCaptureSession session, final CaptureRequest request, final TotalCaptureResult result) {
        super.onCaptureCompleted(session, request, result);
        this.delegate.onCaptureCompleted(session, request, result);
    }

    @CallSuper
    @Override
    public final void onCaptureFailed(@NonNull final CameraCaptureSession session, @NonNull final CaptureRequest request, @NonNull final CaptureFailure failure) {
        super.onCaptureFailed(session, request, failure);
        this.delegate.onCaptureFailed(session, request, failure);
    }

    @Override
    public void onCaptureProgressed(final CameraCaptureSession session, final CaptureRequest request, final CaptureResult partialResult) {
        super.onCaptureProgressed(session, request, partialResult);
        this.delegate.onCaptureProgressed(session, request, partialResult);
    }

    @CallSuper
    @Override
    public final void onCaptureSequenceAborted(@NonNull final CameraCaptureSession session, final int sequenceId) {
        super.onCaptureSequenceAborted(session, sequenceId);
        this.delegate.onCaptureSequenceAborted(session, sequenceId);
    }

    @CallSuper
    @Override
    public final void onCaptureSequenceCompleted(@NonNull final CameraCaptureSession session, final int sequenceId, final long frameNumber) {
        super.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
        this.delegate.onCaptureSequenceCompleted(session, sequenceId, frameNumber);
    }

    @CallSuper
    @Override
    public void onCaptureStarted(@NonNull final CameraCaptureSession session, @NonNull final CaptureRequest request, final long timestamp, final long frameNumber) {
        // Base handling runs first and the delegate second, the same order every forwarding method
        // here uses.
        super.onCaptureStarted(session, request, timestamp, frameNumber);
        this.delegate.onCaptureStarted(session, request, timestamp, frameNumber);
    }
}
