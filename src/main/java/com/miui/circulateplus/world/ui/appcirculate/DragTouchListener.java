/*
 * Lets the user drag the app image onto a device in the fragment's list. On press the image
 * shrinks to 0.8 and the raw start point is recorded. On move the image follows the finger and the
 * holder under its centre is highlighted. On release the chosen holder either shows an error toast
 * while the image springs back, or the client helper runs the circulation. Scrolling of the shared
 * list is turned off for the length of the drag.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import miuix.animation.Folme;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;

import app.state.ErrorToastMapper;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

/**
 * Reads the fragment's package-private list, adapter and helper directly, so it needs the
 * fragment's view and adapter in place.
 */
class DragTouchListener implements View.OnTouchListener {
    private boolean dragging = false;
    /**
     * Raw screen coordinates of the press, truncated to whole pixels; moves translate the view by
     * the difference.
     */
    private float startRawX, startRawY;
    final AppCirculateDeviceFragment fragment;

    DragTouchListener(AppCirculateDeviceFragment fragment) { this.fragment = fragment; }

    private AnimState createLocateStartState() {
        return new AnimState("locateStart").add(ViewProperty.TRANSLATION_X, 0)
                .add(ViewProperty.TRANSLATION_Y, 0)
                .add(ViewProperty.SCALE_X, 1f)
                .add(ViewProperty.SCALE_Y, 1f);
    }

    private AnimState createLocateState(View view) {
        return new AnimState("locate").add(ViewProperty.TRANSLATION_X, view.getTranslationX())
                .add(ViewProperty.TRANSLATION_Y, view.getTranslationY())
                .add(ViewProperty.SCALE_X, view.getScaleX())
                .add(ViewProperty.SCALE_Y, view.getScaleY());
    }

    private AnimState createScaleDownState() {
        return new AnimState("down").add(ViewProperty.SCALE_X, 0.8f)
                .add(ViewProperty.SCALE_Y, 0.8f);
    }

    private void startDrag(MotionEvent event) {
        // Stops any running image animation, such as the pop-in, before scaling down.
        Folme.clean(fragment.windowImage);
        Folme.useAt(fragment.windowImage).state().to(createScaleDownState());
        startRawX = (int) event.getRawX();
        startRawY = (int) event.getRawY();
        CirculateEventTracker.INSTANCE.trackEvent("card_drag", TrackParams.with("page", "app_up").create());
    }

    /**
     * Springs from the current translation and scale back to no offset at full size.
     */
    private void animateBackToOrigin(View view) {
        Folme.clean(fragment.windowImage);
        Folme.useAt(fragment.windowImage).state().fromTo(createLocateState(view), createLocateStartState());
    }

    private void moveView(View view, MotionEvent event) {
        view.setTranslationX(event.getRawX() - startRawX);
        view.setTranslationY(event.getRawY() - startRawY);
    }

    /**
     * A null view tests every holder at point (0, 0), which clears the highlight on holders
     * outside the list.
     */
    private void restoreAfterTouch(View view) {
        animateBackToOrigin(view);
        findHolderAt(null);
    }

    /**
     * The view is disabled first so no further drags start, then the holder handles the drop like
     * a tap.
     */
    private static void disableAndRelease(View view, AppCirculateDeviceListAdapter.ViewHolder holder) {
        view.setEnabled(false);
        holder.click();
    }

    /**
     * Uses the view's centre in parent coordinates, including translation. Example: left 100,
     * right 300 and translation 50 give x 250.
     */
    private AppCirculateDeviceListAdapter.ViewHolder findHolderAt(View view) {
        float touchRawX = 0, touchRawY = 0;
        if (view != null) {
            touchRawX = (view.getRight() - view.getLeft()) / 2f + view.getLeft() + view.getTranslationX();
            touchRawY = (view.getBottom() - view.getTop()) / 2f + view.getTop() + view.getTranslationY();
        }
        float finalTouchRawX = touchRawX, finalTouchRawY = touchRawY;
        return findMatchingHolder(holder -> testHolderHit(finalTouchRawX, finalTouchRawY,
                (AppCirculateDeviceListAdapter.ViewHolder) holder));
    }

    // Highlights the holder under the card centre; every other holder is un-highlighted
    private Boolean testHolderHit(float rawX, float rawY, AppCirculateDeviceListAdapter.ViewHolder holder) {
        if (holder == null || fragment.equipmentList == null) { return false; }
        // The point must lie inside the list's box offset by the container, and inside the holder
        // itself.
        if (rawX >= fragment.equipmentList.getLeft() + fragment.getContainerLeft()
                && rawX <= fragment.equipmentList.getRight() + fragment.getContainerLeft()
                && rawY >= fragment.equipmentList.getTop() + fragment.getContainerTop()
                && rawY <= fragment.equipmentList.getBottom() + fragment.getContainerTop()
                && holder.isTouchInside(rawX, rawY, fragment.equipmentList.getLeft() + fragment.getContainerLeft(),
                    fragment.equipmentList.getTop() + fragment.getContainerTop())) {
            // Unavailable holders still count as a hit but are not highlighted, so a drop can show
            // their error.
            if (holder.isAvailable()) { holder.setSelected(true); }
            return true;
        }
        holder.setSelected(false);
        return false;
    }

    /**
     * Runs the predicate on every position, including null holders; the last match wins.
     */
    private AppCirculateDeviceListAdapter.ViewHolder findMatchingHolder(AppCirculateDeviceFragment.HolderPredicate predicate) {
        AppCirculateDeviceListAdapter.ViewHolder result = null;
        if (fragment.adapter != null && fragment.equipmentList != null) {
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                AppCirculateDeviceListAdapter.ViewHolder otherHolder = (AppCirculateDeviceListAdapter.ViewHolder) fragment.equipmentList.findViewHolderForAdapterPosition(i);
                Object generated = predicate.apply(otherHolder);
                if ((Boolean) generated) { result = otherHolder; }
            }
        }
        return result;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // With no devices the press is not consumed and no drag begins.
                if (fragment.adapter.getItemCount() <= 0) {
                    dragging = false;
                    return false;
                }
                dragging = true;
                fragment.scrollEnabled = false;
                startDrag(event);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) { return false; }
                moveView(view, event);
                findHolderAt(view);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragging) { return false; }
                AppCirculateDeviceListAdapter.ViewHolder holder = findHolderAt(view);
                if (holder != null) {
                    if (!holder.isAvailable()) {
                        // Codes below -1 map to a toast message resource; otherwise the holder's
                        // unsupported text is shown and reported with the app's name and package.
                        if (holder.getErrorCode() < -1) {
                            Toast.makeText(view.getContext(), view.getContext().getString(ErrorToastMapper.getToastResId(holder.getErrorCode())), Toast.LENGTH_SHORT).show();
                        } else {
                            String errorStr = holder.getUnsupportedMessage();
                            Toast.makeText(view.getContext(), errorStr, Toast.LENGTH_SHORT).show();
                            AppCirculateClientHelper.reportStream(holder.getDeviceInfo(), errorStr, "不支持", fragment.intentAppInfo.appName, fragment.intentAppInfo.packageName);
                        }
                        animateBackToOrigin(view);
                    } else {
                        // The helper decides: on success the holder is clicked, otherwise the
                        // image springs back and highlights clear.
                        fragment.circulateClientHelper.runIfAvailable(
                                fragment.requireActivity(),
                                () -> disableAndRelease(view, holder),
                                () -> restoreAfterTouch(view)
                        );
                    }
                } else { animateBackToOrigin(view); }
                dragging = false;
                fragment.scrollEnabled = true;
                break;
            }
            // Cancels and pointer actions (whose getAction value carries a pointer index) end the
            // drag and spring the image back.
            default:
                if (!dragging) { return false; }
                animateBackToOrigin(view);
                dragging = false;
                fragment.scrollEnabled = true;
                break;
        }
        // Consuming every handled event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
