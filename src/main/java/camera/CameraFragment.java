package camera;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.activities.CameraServerActivity;
import com.xiaomi.vtcamera.view.PreviewBeautyView;
import com.xiaomi.vtcamera.view.PreviewControlView;

import beauty.BeautyListenerImpl;

/**
 * The controls over the camera server's preview: the control bar, which takes this fragment as
 * every one of its listeners, and the beauty panel, whose value reaches the camera through a
 * BeautyListenerImpl.
 */
public class CameraFragment extends Fragment implements PreviewControlView.PauseListener,
        PreviewControlView.ExitListener, PreviewControlView.SwitchListener,
        PreviewControlView.BeautyListener, PreviewControlView.PreviewListener {
    public PreviewControlView previewControl;
    public PreviewBeautyView previewBeauty;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Closes the beauty panel. */
    public final Runnable hideRunnable = () -> {
        if (previewBeauty != null) {
            previewBeauty.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_server_control, container, false);
        previewControl = new PreviewControlView(getActivity());
        previewControl.setOnPauseListener(this);
        previewControl.setOnExitListener(this);
        previewControl.setOnSwitchListener(this);
        previewControl.setOnBeautyListener(this);
        previewControl.setOnPreviewListener(this);
        root.addView(previewControl, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewBeauty = new PreviewBeautyView(getActivity());
        previewBeauty.setBeautyListener(new BeautyListenerImpl(this));
        previewBeauty.setVisibility(View.GONE);
        root.addView(previewBeauty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(hideRunnable);
        super.onDestroyView();
    }

    public CameraServerActivity getHostActivity() {
        return (CameraServerActivity) getActivity();
    }

    public void setDeviceName(String deviceName) {
        if (previewControl != null) {
            previewControl.setDeviceName(deviceName);
        }
    }

    /** Shows the state that matches the control bar: paused, pushing the preview, or idle. */
    public void refreshPreviewState() {
        if (previewControl == null) {
            return;
        }
        previewControl.setPreviewStateText(previewControl.isPause ? R.string.sever_stream_push_state_pause
                : previewControl.isPreview ? R.string.sever_stream_push_state_pushing
                : R.string.sever_stream_push_state_idle2);
    }

    /** Applies the beauty panel's current value to the camera, as after a new preview starts. */
    public void loadBeautyInfo() {
        if (previewBeauty != null && previewBeauty.listener != null) {
            ((BeautyListenerImpl) previewBeauty.listener).applyBeautyValue(previewBeauty.beautyValue);
        }
    }
}
