/*
 * Sends touches that land outside a dialog's content area to the dialog itself. The constructor
 * stores the window's left and top offsets. onTouch adds these offsets to the content view's
 * position to get its bounds in window coordinates. A touch inside those bounds returns false, so
 * normal view handling goes on. A touch outside is copied, with ACTION_UP relabelled as
 * ACTION_OUTSIDE, and passed to Dialog.onTouchEvent.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener {
    private final int windowLeft;
    private final int windowTop;
    private final Dialog dialog;
    private final int touchSlop;

    public DialogTouchListener(final Dialog dialog, final Rect windowRect) {
        this.dialog = dialog;
        this.windowLeft = windowRect.left;
        this.windowTop = windowRect.top;
        this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent ev) {
        final View content = view.findViewById(android.R.id.content);

        // The content view's own position is relative to its parent, so the window offset is
        // added. For example, windowLeft 100, getLeft 20 and width 300 give a horizontal range of
        // 120 to 420.
        final int contentLeft = this.windowLeft + content.getLeft();
        final int contentRight = this.windowLeft + content.getLeft() + content.getWidth();
        final int contentTop = this.windowTop + content.getTop();
        final int contentBottom = this.windowTop + content.getTop() + content.getHeight();

        final RectF contentRect = new RectF(contentLeft, contentTop, contentRight, contentBottom);

        // Returning false leaves the touch unconsumed, so views inside the content still receive
        // it.
        if (contentRect.contains(ev.getX(), ev.getY())) {
            return false;
        }
        // copy the event and change the action to "outside"
        final MotionEvent outside = MotionEvent.obtain(ev);
        // Only ACTION_UP is relabelled; DOWN, MOVE and other actions reach the dialog with their
        // own action.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            outside.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        view.performClick();

        // Whatever the dialog's handler returns becomes this listener's answer to whether the
        // touch was consumed.
        return this.dialog.onTouchEvent(outside);
    }

}
