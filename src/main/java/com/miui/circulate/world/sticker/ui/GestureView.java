/*
 * Turns touches on an inflated pad layout into direction steps, taps and an end signal for a
 * GestureCallback. Each event goes through a GestureDetector with long press off, and release
 * events then go to handleActionUp. A drag past 20% of the width fires one step at once, then a
 * Handler message repeats it after 1 s and every 150 ms while the finger stays down. On release,
 * the drag velocity can add up to two more steps, and onGestureEnd is sent if repeats had started.
 * Direction codes are 0 up, 1 right, 2 down and 3 left on both paths.
 */
package com.miui.circulate.world.sticker.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.RelativeLayout;

import circulate.logutil.CirculateLog;

import com.miui.circulate.world.R;

public class GestureView extends RelativeLayout {
    private GestureCallback callback;
    /**
     * Set by each repeat message; tells handleActionUp to report onGestureEnd.
     */
    private boolean gestureActive;
    private final GestureListener gestureListener = new GestureListener();
    private final GestureDetector gestureDetector;
    /**
     * Sampled at each onDown; only padWidth feeds the 20% threshold.
     */
    private int padWidth;
    private int padHeight;

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowViews(R.layout.circulate_tv_gesture_view);
        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    private void setShowViews(int layout) {
        addView(LayoutInflater.from(getContext()).inflate(layout, null), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors such as scrolling containers from intercepting, so the whole drag
        // reaches this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean detectResponse = this.gestureDetector.onTouchEvent(event);
        // 1 is ACTION_UP, 3 is ACTION_CANCEL and 6 is ACTION_POINTER_UP, so a second finger lifting
        // also ends the gesture. This runs after the detector, so onScroll has already seen this event.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            this.gestureListener.handleActionUp(event);
        }
        return detectResponse;
    }

    public void setGestureCallBack(GestureCallback callback) {
        this.callback = callback;
    }

    public interface GestureCallback {
        void onSwipeRight();

        void onSwipeLeft();

        void onSingleTap();

        void onSwipeUp();

        void onSwipeDown();

        void onGestureEnd();
    }

    private class GestureListener implements GestureDetector.OnGestureListener {
        private VelocityTracker velocityTracker;
        private final Handler handler;
        private float downX;
        private float downY;
        /**
         * True once onScroll has fired its first step; later scroll events then only feed the
         * velocity tracker, and the handler drives the repeats.
         */
        private boolean scrollPending;
        /**
         * True while no gesture is in progress; repeat messages check it and stop chaining.
         */
        private boolean gestureEnded;

        private GestureListener() {
            this.handler = new Handler() {
                @Override // android.os.Handler
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The repeat message carries the direction in arg1.
                    if (msg.what == 200) {
                        GestureView.this.gestureActive = true;
                        if (!GestureListener.this.gestureEnded && GestureListener.this.scrollPending) {
                            if (GestureView.this.callback != null) {
                                switch (msg.arg1) {
                                    case 0:
                                        GestureView.this.callback.onSwipeUp();
                                        break;
                                    case 1:
                                        GestureView.this.callback.onSwipeRight();
                                        break;
                                    case 2:
                                        GestureView.this.callback.onSwipeDown();
                                        break;
                                    case 3:
                                        GestureView.this.callback.onSwipeLeft();
                                        break;
                                }
                            }
                            // Keep repeating the swipe while the finger is held.
                            Message message = Message.obtain();
                            message.what = 200;
                            message.arg1 = msg.arg1;
                            message.obj = msg.obj;
                            // Each message posts its successor, so the chain stops only when a
                            // flag check fails or handleActionUp removes pending messages.
                            GestureListener.this.handler.sendMessageDelayed(message, 150L);
                        }
                    }
                }
            };
            this.downX = 0.0f;
            this.downY = 0.0f;
            this.scrollPending = false;
            this.gestureEnded = true;
        }

        public void handleActionUp(MotionEvent e) {
            int direction;
            int tmpTimes;
            int tmpTimes2;
            CirculateLog.logDebug("GestureView", "onActionUp  event x:  " + e.getX() + " event y:" + e.getY());
            // Only when at least one repeat ran, so a quick swipe without holding does not report
            // an end.
            if (GestureView.this.gestureActive && GestureView.this.callback != null) {
                GestureView.this.callback.onGestureEnd();
            }
            this.handler.removeMessages(300);
            // Cancelling pending repeats first keeps a queued message from firing a step after
            // release.
            this.handler.removeMessages(200);
            // downX and downY were moved to the point of the last fired step, so dx and dy measure
            // movement since then, not since the press.
            float dx = e.getX() - this.downX;
            float dy = e.getY() - this.downY;
            // 1000 gives pixels per second; the tracker holds only the moves added in onScroll.
            this.velocityTracker.computeCurrentVelocity(1000);
            float velocityX = this.velocityTracker.getXVelocity();
            float velocityY = this.velocityTracker.getYVelocity();
            // Same threshold as onScroll, and horizontal wins when both axes exceed it.
            float touchSlop = GestureView.this.padWidth * 0.2f;
            if (Math.abs(dx) > touchSlop) {
                direction = dx < 0.0f ? 3 : 1;
            } else if (Math.abs(dy) > touchSlop) {
                direction = dy < 0.0f ? 0 : 2;
            } else {
                // Returning here skips the reset at the end. onDown resets the position and flags
                // for the next gesture, and gestureActive is cleared here.
                GestureView.this.gestureActive = false;
                return;
            }
            // The bands give 0, 1 or 2 extra steps, and exactly 3500 falls in the first band
            // because it is tested first. Example: on a 500 px pad the threshold is 100, so a
            // release with dx −150 and velocityX −5000 gives direction 3 and one extra
            // onSwipeLeft.
            if (Math.abs(velocityX) <= 3500.0f) {
                tmpTimes = 0;
            } else if (Math.abs(velocityX) >= 3500.0f && Math.abs(velocityX) <= 7500.0f) {
                tmpTimes = 1;
            } else {
                tmpTimes = 2;
            }
            int timesX = tmpTimes;
            // Vertical bands are lower, at 2800 and 6000 px/s, with the same 0, 1 or 2 result.
            if (Math.abs(velocityY) <= 2800.0f) {
                tmpTimes2 = 0;
            } else if (Math.abs(velocityY) >= 2800.0f && Math.abs(velocityY) <= 6000.0f) {
                tmpTimes2 = 1;
            } else {
                tmpTimes2 = 2;
            }
            switch (direction) {
                case 0:
                    for (int i = 0; i < tmpTimes2; i++) {
                        GestureView.this.callback.onSwipeUp();
                    }
                    break;
                case 1:
                    for (int i = 0; i < timesX; i++) {
                        GestureView.this.callback.onSwipeRight();
                    }
                    break;
                case 2:
                    for (int i = 0; i < tmpTimes2; i++) {
                        GestureView.this.callback.onSwipeDown();
                    }
                    break;
                case 3:
                    for (int i = 0; i < timesX; i++) {
                        GestureView.this.callback.onSwipeLeft();
                    }
                    break;
            }
            CirculateLog.logDebug("GestureView", "velocityX " + velocityX + " timesX is " + timesX + "    velocityY " + velocityY + " timesY is " + tmpTimes2);
            // Resets for the next gesture; gestureEnded true makes any repeat message that still
            // runs stop without chaining.
            this.downX = 0.0f;
            this.downY = 0.0f;
            this.scrollPending = false;
            this.gestureEnded = true;
            GestureView.this.gestureActive = false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onDown(MotionEvent e) {
            // Sizes are re-read at each press, so a resize between gestures changes the threshold.
            GestureView.this.padWidth = GestureView.this.getWidth();
            GestureView.this.padHeight = GestureView.this.getHeight();
            this.downX = e.getX();
            this.downY = e.getY();
            this.gestureEnded = false;
            this.scrollPending = false;
            // A fresh tracker for each gesture, so velocity covers only this drag.
            this.velocityTracker = VelocityTracker.obtain();
            CirculateLog.logDebug("GestureView", "onDown  x:" + e.getX() + " y:" + e.getY() + " mPadWidth: " + GestureView.this.padWidth + " mPadHeight:" + GestureView.this.padHeight);
            // Returning true makes the detector report the down as handled, so this view keeps
            // receiving the rest of the gesture.
            return true;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public void onShowPress(MotionEvent e) {
            CirculateLog.logDebug("GestureView", "onShowPress x:" + e.getX() + " y:" + e.getY());
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onSingleTapUp(MotionEvent e) {
            // With long press disabled, this runs on a lift that did not become a scroll.
            CirculateLog.logDebug("GestureView", "onSingleTapConfirmed");
            if (GestureView.this.callback != null) {
                GestureView.this.callback.onSingleTap();
                return false;
            }
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Every scroll event feeds the tracker, including those after the first step, so the
            // release velocity reflects the whole drag.
            this.velocityTracker.addMovement(e2);
            float dx = e2.getX() - this.downX;
            float dy = e2.getY() - this.downY;
            if (this.scrollPending) {
                return true;
            }
            int direction = -1;
            // Example: a 600 px width gives 120 px, and a move of dx 130, dy 200 fires right
            // because the horizontal test comes first.
            float touchSlop = GestureView.this.padWidth * 0.2f;
            if (Math.abs(dx) > touchSlop) {
                direction = dx < 0.0f ? 3 : 1;
            } else if (Math.abs(dy) > touchSlop) {
                direction = dy < 0.0f ? 0 : 2;
            }
            if (direction == -1) {
                return true;
            }
            switch (direction) {
                case 0:
                    GestureView.this.callback.onSwipeUp();
                    break;
                case 1:
                    GestureView.this.callback.onSwipeRight();
                    break;
                case 2:
                    GestureView.this.callback.onSwipeDown();
                    break;
                case 3:
                    GestureView.this.callback.onSwipeLeft();
                    break;
            }
            // Moving the origin here makes handleActionUp measure only the distance travelled
            // after this step.
            this.downX = e2.getX();
            this.downY = e2.getY();
            Message message = Message.obtain();
            message.what = 200;
            message.arg1 = direction;
            // The first repeat waits 1 s, so a brief drag yields a single step.
            this.handler.sendMessageDelayed(message, 1000L);
            this.scrollPending = true;
            return true;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public void onLongPress(MotionEvent e) {
        }

        /**
         * Flings are ignored; release speed is judged from the tracker in handleActionUp instead.
         */
        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }
    }
}
