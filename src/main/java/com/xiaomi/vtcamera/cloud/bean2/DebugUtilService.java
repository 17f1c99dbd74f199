/*
 * Bound service that shows a floating overlay with two seek bars and sends the bars' user-driven
 * positions to a virtual camera as commands. A client binds and receives the FloatingBinder
 * created in onCreate. The client must call connect with a camera before the bars are used;
 * connect stores the camera and builds the overlay. Dragging h_bar calls setH and dragging v_bar
 * calls setV. Each sends the camera the same command with sub-code 1 or 2 and the progress value.
 * Unbinding removes the overlay.
 */
package com.xiaomi.vtcamera.cloud.bean2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.R;
import com.xiaomi.vtcamera.injection.VirtualCamera2;
import com.xiaomi.vtcamera.utils.VcsLog;

import vendor.xiaomi.hardware.camera.synthetic.IVirtualCamera;

public class DebugUtilService extends Service {
    private final static String TAG = "debugui";
    private View mViewRoot;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Filled with the display size in pixels each time initFloatingWindow runs.
     */
    private final Point mDisplayPoint = new Point();
    private FloatingBinder mFlotingBinder;
    private SeekBar mHBar;
    private SeekBar mVBar;
    /**
     * Rebuilds the overlay from scratch, removing any previous view first so repeated connect
     * calls do not stack windows. The size follows the display: on a 1080x2400 display the window
     * is 810 wide and 200 tall, placed at x 135 and y 1100, which centers it on both axes.
     */
    private void initFloatingWindow() {
        if (mViewRoot != null && mWindowManager != null) {
            // remove old view
            mWindowManager.removeView(mViewRoot);
        }
        VcsLog.error(TAG, "initFloatingWindow");
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.getDefaultDisplay().getSize(mDisplayPoint);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.format = PixelFormat.TRANSPARENT;
        mLayoutParams.dimAmount = 0.5f;
        // This window type needs the draw-over-other-apps permission; without it, addView is
        // rejected.
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Not focusable and not touch-modal, so key input and touches outside the bars still reach
        // the windows beneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = mDisplayPoint.x - (mDisplayPoint.x / 4);
        mLayoutParams.height = 200;
        mLayoutParams.x = mDisplayPoint.x / 8;
        mLayoutParams.y = mDisplayPoint.y / 2 - 100;
        mViewRoot = LayoutInflater.from(MiVirtualCameraServiceApp.getAppContext()).inflate(R.layout.debug_floating_view, null);
        mHBar = mViewRoot.findViewById(R.id.h_bar);
        mVBar = mViewRoot.findViewById(R.id.v_bar);
        mHBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags are forwarded; programmatic setProgress calls report fromUser as
                // false and are ignored.
                if (b) {
                    mFlotingBinder.setH(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mVBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {
                    mFlotingBinder.setV(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        VcsLog.error(TAG, "debug ui add view " + mViewRoot + ",hbar " + mHBar);
        mWindowManager.addView(mViewRoot, mLayoutParams);
    }
    public DebugUtilService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder built in onCreate; the overlay appears only after the client calls
        // connect.
        return mFlotingBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mFlotingBinder = new FloatingBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clears mViewRoot so a later connect does not try to remove a view that is already gone.
        if (mViewRoot != null && mWindowManager != null) {
            mWindowManager.removeView(mViewRoot);
            mViewRoot = null;
        }
        return super.onUnbind(intent);
    }

    public class FloatingBinder extends Binder {
        /**
         * Set by connect and null until then; setH and setV cast it to VirtualCamera2.
         */
        public IVirtualCamera mCamera;
        public void connect(IVirtualCamera client) {
            mCamera = client;
            initFloatingWindow();
        }

        public void setH(int pro) {
            // Any exception from the camera call is rethrown unchecked on the thread that moved
            // the bar.
            try {
                VcsLog.error(TAG, "vertical progress " + pro);
                ((VirtualCamera2) mCamera).sendCommand(57445, 1, pro, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        public void setV(int pro) {
            try {
                VcsLog.error(TAG, "horizontal progress " + pro);
                ((VirtualCamera2) mCamera).sendCommand(57445, 2, pro, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
