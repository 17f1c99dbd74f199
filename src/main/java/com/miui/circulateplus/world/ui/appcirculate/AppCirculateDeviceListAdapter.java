/*
 * Shows circulate target devices as animated cards in a RecyclerView. onBindViewHolder hands each
 * DeviceItem to a ViewHolder, which works out availability, icon, label and a horizontal shift
 * from the item count. When a holder is attached to the window, attachHolder snaps it to hidden,
 * and HolderQueue then reveals attached holders one after another, 10 ms apart, on a Handler.
 * Clicks pass through a clickLocked flag on the adapter that only setClickLocked clears.
 * setExpandState gives items before a threshold their own view type with an overridden height.
 * Tracking page and group live in static fields that every adapter instance shares.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.ActivityUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import app.state.ErrorToastMapper;
import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;
import circulate.logutil.CirculateLog;

public class AppCirculateDeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Static, so setTrackInfo on any instance replaces the value for all adapters; it is read only
     * when an unsupported-device click is reported.
     */
    private static String trackPage;

    /**
     * Static companion of trackPage, set by the same call and sent in the same report.
     */
    private static String trackGroup;

    /**
     * One reveal queue per adapter; holders are added when attached to the window and removed when
     * detached.
     */
    private final HolderQueue queue;

    private final Context context;

    /**
     * Handed to each ViewHolder in onCreateViewHolder and kept there in a final field, so
     * setActionHandler must run before the list creates views for those holders to see it.
     */
    private AppCirculateClientHelper actionHandler;

    /**
     * The list passed to the constructor is stored as is and read by position in bindDevice; its
     * size also feeds getOffset.
     */
    private final List devices;

    private ItemClickListener clickListener;

    /**
     * Set to true by the first click that performClick accepts; while it is true every later
     * performClick returns without doing anything.
     */
    private boolean clickLocked;

    /**
     * Serves two purposes: positions below it get the expanded view type, and getOffset shifts
     * cards by this value minus the item count. For example, threshold 4 with 2 devices gives an
     * offset of 2.
     */
    private int expandThreshold;

    /**
     * Height applied to the inflated item's layout params for the expanded view type only.
     */
    private int expandedHeight;

    /**
     * Becomes true only in setExpandState and is never cleared in this class.
     */
    private boolean expanded;

    /**
     * Reveals holders one per Handler tick so cards appear in sequence instead of all at once.
     */
    private static class HolderQueue {


        /**
         * True while a drain chain is scheduled; it stops enqueue from starting a second, parallel
         * chain.
         */
        private boolean running;

        /**
         * Built with the no-argument Handler constructor, which binds to the constructing thread's
         * Looper, so the adapter has to be created on a Looper thread.
         */
        private final Handler handler;

        /**
         * FIFO of holders still waiting to be revealed; enqueue removes a holder before adding it,
         * so a holder is never in the list twice.
         */
        private final List pending;

        /**
         * The same Runnable is posted again on each tick, so there is only one drain chain to
         * reschedule or stop.
         */
        private final Runnable drainTask;

        /**
         * Gap between reveals: with three holders queued the reveals run at about 0, 10 and 20 ms.
         */
        public final long delayMillis;

        HolderQueue() {
            this.drainTask = () -> HolderQueue.this.drain();
            this.delayMillis = 10L;
            this.running = false;
            this.handler = new Handler();
            this.pending = new LinkedList();
        }

        // Plays the enter animation of one queued holder at a time, spaced by delayMillis.
        private synchronized void drain() {
            // Takes the head holder and runs animateLeave, which springs it from hidden to normal,
            // then schedules itself again. running only drops to false on a tick that finds the
            // list empty, so one idle tick always follows the last reveal.
            if (this.pending.size() > 0) {
                ((ViewHolder)this.pending.remove(0)).animateLeave();
                this.handler.postDelayed(this.drainTask, delayMillis);
            } else {
                this.running = false;
            }
        }

        /**
         * Re-enqueuing an existing holder moves it to the tail. When idle, the first drain runs
         * synchronously, so the first holder is revealed inside this call.
         */
        public synchronized void enqueue(ViewHolder holder) {
            this.pending.remove(holder);
            this.pending.add(holder);
            if (!this.running) {
                this.running = true;
                this.drain();
            }
        }

        /**
         * A holder detached before its turn is dropped and never animated; for a holder already
         * revealed this has no effect.
         */
        public synchronized void remove(ViewHolder holder) {
            this.pending.remove(holder);
        }
    }

    /**
     * x and y are the centre of the card background in the parent's coordinates, translation
     * included. The Runnable scales the whole card root to zero.
     */
    interface ItemClickListener {
        void onItemClick(DeviceItem item, int x, int y, ViewHolder holder, Runnable callback);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * How many multiples of the item tx dimension the root is shifted by; 0 means no shift.
         * The setters compare against it so the same value is not applied twice.
         */
        private int offsetIndex;

        /**
         * Recomputed in updateState as selectable and not connected. It chooses the click path,
         * the dimming and the press scale.
         */
        private boolean available;

        private boolean connected;

        /**
         * Copied from the item's level; a value below -1 makes a click show the mapped error toast
         * instead of the unsupported-device message.
         */
        private int errorCode;

        private final ViewGroup root;

        /**
         * Availability gate consulted before performClick; it holds whatever handler the adapter
         * had when this holder was created.
         */
        private final AppCirculateClientHelper callback;

        /**
         * Replaced on each bind; performClick reads it without a null check, so the holder must be
         * bound before it is clicked.
         */
        private AppCirculateDeviceListAdapter adapter;

        private DeviceItem item;

        /**
         * Only setSelected changes it, which keeps the prepare or normal animation from replaying
         * when the value is unchanged.
         */
        private boolean selected;

        private final TextView nameText;

        private final ImageView deviceIcon;

        private final ImageView background;

        private final ImageView sticker;

        /**
         * Every click is tracked first. An unavailable card with an errorCode below -1 shows the
         * mapped error toast (duration 0, the short length). Any other unavailable card shows the
         * unsupported message and reports it with the static page and group. An available card
         * goes through runIfAvailable, which leads to performClick.
         */
        private final View.OnClickListener clickHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppCirculateDeviceListAdapter.ViewHolder.this.trackEvent("click");
                if (!AppCirculateDeviceListAdapter.ViewHolder.this.available) {
                    if (AppCirculateDeviceListAdapter.ViewHolder.this.errorCode < -1) {
                        Toast.makeText(v.getContext(),
                                AppCirculateDeviceListAdapter.ViewHolder.this.root.getContext().getString(ErrorToastMapper.getToastResId(AppCirculateDeviceListAdapter.ViewHolder.this.errorCode)),
                                0)
                                .show();
                    } else {
                        String message = AppCirculateDeviceListAdapter.ViewHolder.this.getUnsupportedMessage();
                        Toast.makeText(v.getContext(), message, Toast.LENGTH_SHORT).show();
                        AppCirculateClientHelper.reportStream(AppCirculateDeviceListAdapter.ViewHolder.this.item.getDeviceInfo(), "\u4e0d\u652f\u6301", message, AppCirculateDeviceListAdapter.trackPage, AppCirculateDeviceListAdapter.trackGroup);
                    }
                } else {
                    AppCirculateDeviceListAdapter.ViewHolder.this.callback.runIfAvailable(adapter.context, () -> ViewHolder.this.performClick(), null);
                }
            }
        };

        public ViewHolder(AppCirculateClientHelper callback, View itemView) {
            super(itemView);
            this.offsetIndex = 0;
            this.available = true;
            this.connected = false;
            this.errorCode = 0;
            this.selected = false;
            this.callback = callback;
            this.root = (ViewGroup)itemView.findViewById(com.miui.circulateplus.world.R.id.appcirculate_item_root);
            this.background = (ImageView)this.root.findViewById(com.miui.circulateplus.world.R.id.appcirculate_equipment_background);
            this.nameText = (TextView)this.root.findViewById(com.miui.circulateplus.world.R.id.appcirculate_name_text);
            this.deviceIcon = (ImageView)this.root.findViewById(com.miui.circulateplus.world.R.id.appcirculate_equipment);
            this.sticker = (ImageView)this.root.findViewById(com.miui.circulateplus.world.R.id.appcirculate_sticker);
            this.setupTouch();
        }

        /**
         * Layout direction 0 (left-to-right) gives 1 and any other value gives -1; the result
         * mirrors the horizontal offset for right-to-left locales.
         */
        private int getDirection() {
            return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 0 ? 1 : -1;
        }

        /**
         * Scales the view to zero on both axes with no delay; it runs through the Runnable passed
         * to the click listener.
         */
        private void animateExit(View view) {
            AnimConfig[] configs = new AnimConfig[]{(new AnimConfig()).setDelay(0L)};
            Folme.useAt(view).state().to(this.exitState(), configs);
        }

        private AnimState exitState() {
            return (new AnimState("exit")).add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0);
        }

        /**
         * The lock is taken before the listener is checked, so with no listener set the first
         * click still locks the adapter and the card is not animated.
         */
        private void performClick() {
            if (!this.adapter.isClickLocked()) {
                this.adapter.setClickLocked(true);
                DeviceItem clickedItem = this.item;
                ItemClickListener listener = this.adapter.getClickListener();
                if (listener != null) {
                    // Centre x is the root's left edge plus its translation plus the middle of the
                    // background inside the root. Example: left 100, translation 20, background
                    // spanning 10 to 90 gives 100 + 20 + 50 = 170.
                    int x = this.root.getLeft() + (int)this.root.getTranslationX();
                    x += (this.background.getLeft() + this.background.getRight()) / 2;

                    int y = this.root.getTop() + (int)this.root.getTranslationY();
                    y += (this.background.getTop() + this.background.getBottom()) / 2;
                    listener.onItemClick(clickedItem, x, y, this, new Runnable() {
                        @Override
                        public void run() {
                            ViewHolder.this.animateExit(ViewHolder.this.root);
                        }
                    });
                    // Disabling the background blocks further clicks on this card; resetViews
                    // enables it again on the next bind.
                    this.background.setEnabled(false);
                    this.animateEnter();
                }
            }
        }

        /**
         * Each view starts from its current alpha and scale and goes to full alpha at scale 1.12.
         */
        private void showPreparing() {
            Folme.useAt(this.background).state().fromTo(this.viewState(this.background), this.prepareState());
            Folme.useAt(this.deviceIcon).state().fromTo(this.viewState(this.deviceIcon), this.prepareState());
            Folme.useAt(this.sticker).state().fromTo(this.viewState(this.deviceIcon), this.prepareState());
        }

        private AnimState prepareState() {
            return (new AnimState("prepare")).add(ViewProperty.ALPHA, 1.0).add(ViewProperty.SCALE_X, 1.1200000047683716).add(ViewProperty.SCALE_Y, 1.1200000047683716);
        }

        /**
         * A null type leaves the current image as it is, and any type not listed falls back to the
         * laptop drawable.
         */
        private void bindIcon(String type) {
            if (type != null) {
                switch (type) {
                    case "TV":
                        this.deviceIcon.setImageResource(R.drawable.appcirculate_item_circulate_device_television);
                        break;
                    case "AndroidPad":
                        this.deviceIcon.setImageResource(R.drawable.appcirculate_item_circulate_device_pad);
                        break;
                    case "Windows":
                        this.deviceIcon.setImageResource(R.drawable.appcirculate_item_circulate_device_laptop);
                        break;
                    case "AndroidCar":
                        // For a car, only String icon data is used, as a content URI. A non-empty
                        // string is loaded, and a load failure is only logged, leaving the image
                        // as it was. Empty or missing data falls back to the default car drawable.
                        if (this.item.getDeviceInfo().icon != null && this.item.getDeviceInfo().icon.getData() instanceof String) {
                            String iconUri = (String)this.item.getDeviceInfo().icon.getData();
                            if (!iconUri.isEmpty()) {
                                try {
                                    Icon icon = Icon.createWithContentUri(Uri.parse(iconUri));
                                    this.deviceIcon.setImageIcon(icon);
                                } catch (Exception e) {
                                    CirculateLog.logVerbose("AppCirculateDeviceFragment", "set car icon error: " + e);
                                }
                                break;
                            }
                            CirculateLog.logVerbose("AppCirculateDeviceFragment", "car icon data is empty");
                            this.deviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_car);
                            break;
                        }
                        CirculateLog.logVerbose("AppCirculateDeviceFragment", "get car icon failed");
                        this.deviceIcon.setImageResource(com.miui.circulate.device.service.R.drawable.circulate_device_car);
                        break;
                    case "AndroidPhone":
                        this.deviceIcon.setImageResource(R.drawable.appcirculate_item_circulate_device_phone);
                        break;
                    default:
                        this.deviceIcon.setImageResource(R.drawable.appcirculate_item_circulate_device_laptop);
                }
            }
        }

        /**
         * The click is handled on the background image, not on the whole root.
         */
        private void bindClickListener() {
            this.background.setOnClickListener(this.clickHandler);
        }

        private void checkLifecycleOwner() {
            if (this.item == null) {
                return;
            }
            if (this.item.getModel() == null) {
                return;
            }
            // The result of this check is not used.
            Object host = ActivityUtils.getActivity(this.root);
            if (host instanceof LifecycleOwner) {
            }
        }

        /**
         * Snaps the root without animation to x = offset × tx × direction and y = ty; only x
         * scales with the offset. Example: offset 2, tx 30, right-to-left gives x = -60.
         */
        private void setOffset(int offset) {
            if (this.offsetIndex != offset) {
                this.offsetIndex = offset;
                Folme.useAt(this.root).state().setTo(this.translationState((float)this.offsetIndex * AppCirculateDeviceListAdapter.getDimensionOrZero(this.root.getContext(), R.dimen.appcirculate_circulate_device_item_tx) * (float)this.getDirection(), AppCirculateDeviceListAdapter.getDimensionOrZero(this.root.getContext(), R.dimen.appcirculate_circulate_device_item_ty)));
            }
        }

        private AnimState translationState(float x, float y) {
            return (new AnimState("translationState")).add(ViewProperty.TRANSLATION_X, (double)x).add(ViewProperty.TRANSLATION_Y, (double)y);
        }

        /**
         * Uses fixed page and group values, not the static track fields. Also sends the adapter
         * position and a status string chosen by item.isSelected().
         */
        private void trackEvent(String event) {
            CirculateEventTracker.INSTANCE.trackEvent(event, TrackParams.fromDevice(this.item.getDeviceInfo()).with("page", "app_up").with("group", "device").with("position", this.getAdapterPosition()).with("peer_device_status", this.item.isSelected() ? "\u53ef\u4f7f\u7528" : "\u7f6e\u7070").create(), false, true);
        }

        /**
         * Reverse of showPreparing: each view goes from its current values back to alpha 1 and
         * scale 1.
         */
        private void restoreNormal() {
            Folme.useAt(this.background).state().fromTo(this.viewState(this.background), this.normalState());
            Folme.useAt(this.deviceIcon).state().fromTo(this.viewState(this.deviceIcon), this.normalState());
            Folme.useAt(this.sticker).state().fromTo(this.viewState(this.deviceIcon), this.normalState());
        }

        /**
         * Unavailable cards keep scale 1 when pressed, while available cards shrink to 0.8 and
         * return to 1 on release. Touches on the background drive all three views. The constructor
         * calls this while available is still true, and updateState calls it again after
         * recomputing availability.
         */
        private void setupTouch() {
            float scale;
            if (!this.available) {
                scale = 1.0F;
            } else {
                scale = 0.8F;
            }

            ITouchStyle backgroundStyle = Folme.useAt(this.background).touch();
            ITouchStyle.TouchType down = ITouchStyle.TouchType.DOWN;
            ITouchStyle.TouchType up = ITouchStyle.TouchType.UP;
            backgroundStyle.setScale(scale, new ITouchStyle.TouchType[]{down}).setScale(1.0F, new ITouchStyle.TouchType[]{up}).setTint(0.0F, 0.0F, 0.0F, 0.0F).handleTouchOf(this.background);
            ITouchStyle iconStyle = Folme.useAt(this.deviceIcon).touch();
            iconStyle.setScale(scale, new ITouchStyle.TouchType[]{down}).setScale(1.0F, new ITouchStyle.TouchType[]{up}).setTint(0.0F, 0.0F, 0.0F, 0.0F).handleTouchOf(this.background);
            ITouchStyle stickerStyle = Folme.useAt(this.sticker).touch();
            stickerStyle.setScale(scale, new ITouchStyle.TouchType[]{down}).setScale(1.0F, new ITouchStyle.TouchType[]{up}).setTint(0.0F, 0.0F, 0.0F, 0.0F).handleTouchOf(this.background);
        }

        /**
         * Dims with transitionAlpha rather than alpha, so the Folme animations, which set alpha,
         * do not override the 0.3 dimming.
         */
        private void updateState() {
            if (this.item != null) {
                boolean selectable = this.item.isSelected();
                this.connected = this.item.hasConnectedTvService();
                this.available = selectable && !this.connected;
                this.errorCode = this.item.getLevel();
                if (this.available) {
                    this.nameText.setTransitionAlpha(1.0F);
                    this.background.setTransitionAlpha(1.0F);
                    this.sticker.setTransitionAlpha(1.0F);
                    this.deviceIcon.setTransitionAlpha(1.0F);
                } else {
                    this.nameText.setTransitionAlpha(0.3F);
                    this.background.setTransitionAlpha(0.3F);
                    this.sticker.setTransitionAlpha(0.3F);
                    this.deviceIcon.setTransitionAlpha(0.3F);
                }

                this.setupTouch();
            }
        }

        /**
         * Snaps straight back to zero translation; bind uses this when the computed offset is 0.
         */
        private void resetOffset() {
            if (this.offsetIndex != 0) {
                this.offsetIndex = 0;
                Folme.useAt(this.root).state().setTo(this.translationState(0.0F, 0.0F));
            }
        }

        /**
         * When the animation starts, the background image is swapped for the circle shape.
         */
        private AnimConfig createIconConfig() {
            AnimConfig config = (new AnimConfig()).setDelay(0L);
            TransitionListener listener = new TransitionListener() {
                @Override
                public void onBegin(Object target) {
                    AppCirculateDeviceListAdapter.ViewHolder.this.background.setImageResource(R.drawable.appcirculate_shape_circle);
                }
            };
            return config.addListeners(listener);
        }

        private AnimConfig createDelayConfig() {
            AnimConfig config = (new AnimConfig()).setDelay(0L);
            return config;
        }

        private AnimState activeState() {
            return (new AnimState("active")).add(ViewProperty.ALPHA, 1.0).add(ViewProperty.SCALE_X, 1.2999999523162842).add(ViewProperty.SCALE_Y, 1.2999999523162842);
        }

        /**
         * Captures the view's current alpha and scale so that fromTo continues from where the view
         * is instead of jumping.
         */
        private AnimState viewState(View view) {
            return (new AnimState("viewState")).add(ViewProperty.ALPHA, (double)view.getAlpha()).add(ViewProperty.SCALE_X, (double)view.getScaleX()).add(ViewProperty.SCALE_Y, (double)view.getScaleY());
        }

        private AnimState normalState() {
            return (new AnimState("normal")).add(ViewProperty.ALPHA, 1.0).add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0);
        }

        private AnimState showState() {
            return (new AnimState("show")).add(ViewProperty.ALPHA, 1.0);
        }

        /**
         * Shrinks to zero and fades out; used for the background, icon and sticker. The name text
         * uses hideState, which only fades.
         */
        private AnimState hiddenState() {
            return (new AnimState("shrinkAndHide")).add(ViewProperty.ALPHA, 0.0).add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0);
        }

        private AnimState hideState() {
            return (new AnimState("hide")).add(ViewProperty.ALPHA, 0.0);
        }

        /**
         * Returns an empty string when there is no item, no type or an unknown type. A TV gets a
         * different message when it has a connected TV service.
         */
        public String getUnsupportedMessage() {
            String str = this.item != null ? this.item.getType() : null;
            if (str == null) {
                return "";
            }
            switch (str) {
                case "TV":
                    if (this.connected) {
                        return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_tv_connected);
                    }

                    return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_tv);
                case "AndroidPad":
                    return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_pad);
                case "Windows":
                    return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_pc);
                case "AndroidCar":
                    return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_car);
                case "AndroidPhone":
                    return this.root.getContext().getString(R.string.appcirculate_toast_not_support_device_phone);
                default:
                    return "";
            }
        }

        /**
         * Order matters: resetViews clears animation leftovers from a recycled holder, bindContent
         * recomputes state, the listener is attached, the offset is applied, and card_show is
         * tracked on every bind.
         */
        public void bind(DeviceItem item, AppCirculateDeviceListAdapter adapter, int itemCount) {
            this.adapter = adapter;
            this.item = item;
            this.resetViews();
            this.bindContent();
            this.bindClickListener();
            int offset = this.getOffset(itemCount);
            if (offset > 0) {
                this.setOffset(offset);
            } else {
                this.resetOffset();
            }

            this.trackEvent("card_show");
        }

        /**
         * Animated counterpart of resetState, with the same target states.
         */
        public void hideWithAnimation() {
            AnimConfig[] configs = new AnimConfig[0];
            Folme.useAt(this.background).state().to(this.hiddenState(), configs);
            Folme.useAt(this.deviceIcon).state().to(this.hiddenState(), configs);
            Folme.useAt(this.sticker).state().to(this.hiddenState(), configs);
            Folme.useAt(this.nameText).state().to(this.hideState(), configs);
        }

        /**
         * Moves the point into the root's space by subtracting eventX/eventY and the root's
         * left/top, then tests it against the background bounds shifted by the root translation.
         * Example: x 500, eventX 100, root left 200 gives 200, inside a background spanning 150 to
         * 250 with a 20 shift.
         */
        public boolean isTouchInside(float x, float y, float eventX, float eventY) {
            float localX = x - eventX - (float)this.root.getLeft();
            float localY = y - eventY - (float)this.root.getTop();
            boolean afterLeft = localX >= (float)this.background.getLeft() + this.root.getTranslationX();
            boolean beforeRight = localX <= (float)this.background.getRight() + this.root.getTranslationX();
            boolean belowTop = localY >= (float)this.background.getTop() + this.root.getTranslationY();
            return afterLeft && beforeRight && belowTop && localY <= (float)this.background.getBottom() + this.root.getTranslationY();
        }

        public boolean isAvailable() {
            return this.available;
        }

        /**
         * Snaps to hidden so that the queued reveal grows from nothing.
         */
        public void resetState() {
            Folme.useAt(this.background).state().setTo(this.hiddenState());
            Folme.useAt(this.deviceIcon).state().setTo(this.hiddenState());
            Folme.useAt(this.sticker).state().setTo(this.hiddenState());
            Folme.useAt(this.nameText).state().setTo(this.hideState());
        }

        /**
         * Animated version of resetOffset.
         */
        public void resetOffsetAnimated() {
            if (this.offsetIndex != 0) {
                this.offsetIndex = 0;
                Folme.useAt(this.root).state().to(this.translationState(0.0F, 0.0F), new AnimConfig[0]);
            }
        }

        /**
         * Animated version of setOffset, using the same formula.
         */
        public void setOffsetAnimated(int offset) {
            if (this.offsetIndex != offset) {
                this.offsetIndex = offset;
                Folme.useAt(this.root).state().to(this.translationState((float)this.offsetIndex * AppCirculateDeviceListAdapter.getDimensionOrZero(this.root.getContext(), R.dimen.appcirculate_circulate_device_item_tx) * (float)this.getDirection(), AppCirculateDeviceListAdapter.getDimensionOrZero(this.root.getContext(), R.dimen.appcirculate_circulate_device_item_ty)), new AnimConfig[0]);
            }
        }

        /**
         * Skips the availability check and the runIfAvailable gate; the lock and listener checks
         * in performClick still apply.
         */
        public void click() {
            this.performClick();
        }

        /**
         * item must be set first, since it is dereferenced without a check; bind sets it
         * beforehand.
         */
        public void bindContent() {
            this.updateState();
            this.bindIcon(this.item.getType());
            this.nameText.setText(this.item.getName());
            View backgroundView = this.background;
            String format = String.format(backgroundView.getContext().getString(R.string.appcirculate_fragment_circulate_device_content_description),
                    this.item.getName());
            backgroundView.setContentDescription(format);
            this.checkLifecycleOwner();
        }

        /**
         * Restores scale, alpha, the background drawable, the translucent sticker and the enabled
         * state that earlier animations or clicks may have changed on a recycled holder.
         */
        public void resetViews() {
            this.background.setImageResource(R.drawable.appcirculate_shape_item_circulate_device_background);
            this.background.setScaleY(1.0F);
            this.background.setScaleX(1.0F);
            this.background.setAlpha(1.0F);
            this.deviceIcon.setScaleY(1.0F);
            this.deviceIcon.setScaleX(1.0F);
            this.deviceIcon.setAlpha(1.0F);
            this.sticker.setImageResource(R.drawable.translucent);
            this.sticker.setScaleY(1.0F);
            this.sticker.setScaleX(1.0F);
            this.sticker.setAlpha(1.0F);
            this.background.setEnabled(true);
            this.nameText.setAlpha(1.0F);
        }

        /**
         * Plays the prepare animation when the value becomes true and the normal animation when it
         * becomes false.
         */
        public void setSelected(boolean isSelected) {
            if (this.selected != isSelected) {
                this.selected = isSelected;
                if (isSelected) {
                    this.showPreparing();
                } else {
                    this.restoreNormal();
                }

            }
        }

        /**
         * The background grows to scale 1.3 and becomes a circle once the animation starts, the
         * icon and sticker go to normal, and the name fades out.
         */
        public void animateEnter() {
            Folme.useAt(this.background).state().fromTo(this.viewState(this.background), this.activeState(), this.createIconConfig());
            Folme.useAt(this.deviceIcon).state().fromTo(this.viewState(this.deviceIcon), this.normalState(), this.createDelayConfig());
            Folme.useAt(this.sticker).state().fromTo(this.viewState(this.deviceIcon), this.normalState(), this.createDelayConfig());
            Folme.useAt(this.nameText).state().fromTo(this.viewState(this.nameText), this.hideState(), this.createDelayConfig());
        }

        /**
         * Springs the three views from hidden to normal; the name only fades back in, with the
         * default config.
         */
        public void animateLeave() {
            Folme.useAt(this.background).state().fromTo(this.hiddenState(), this.normalState(), this.createSpringConfig());
            Folme.useAt(this.deviceIcon).state().fromTo(this.hiddenState(), this.normalState(), this.createSpringConfig());
            Folme.useAt(this.sticker).state().fromTo(this.hiddenState(), this.normalState(), this.createSpringConfig());
            Folme.useAt(this.nameText).state().fromTo(this.hideState(), this.showState());
        }

        /**
         * Example: threshold 4 with 2 items gives 2; with 4 or more items the result is clamped to
         * 0.
         */
        public int getOffset(int deviceCount) {
            return this.adapter == null ? 0 : Math.max(this.adapter.expandThreshold - deviceCount, 0);
        }

        public CirculateDeviceInfo getDeviceInfo() {
            return this.item == null ? null : this.item.getDeviceInfo();
        }

        /**
         * Builds a new config with this ease style on each call; animateLeave uses it for the
         * background, icon and sticker.
         */
        public AnimConfig createSpringConfig() {
            AnimConfig config = new AnimConfig();
            EaseManager.EaseStyle style = EaseManager.getStyle(-2, 0.6F, 0.5F);
            config = config.setEase(style);
            return config;
        }

        public int getErrorCode() {
            return this.errorCode;
        }
    }

    /**
     * Must run on a thread with a Looper because HolderQueue creates a Handler.
     */
    public AppCirculateDeviceListAdapter(Context context, List devices) {
        this.queue = new HolderQueue();
        this.clickLocked = false;
        this.expandThreshold = 0;
        this.expandedHeight = 0;
        this.expanded = false;
        this.context = context;
        this.devices = devices;
    }

    /**
     * Returns 0 for a null context or a failed lookup, which turns the offset translations into 0.
     */
    public static float getDimensionOrZero(Context context, int resId) {
        float dimension = 0.0F;
        if (context == null) {
            return dimension;
        }
        try {
            dimension = context.getResources().getDimension(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dimension;
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Items before the threshold use the expanded item height.
        if (this.expanded && position < this.expandThreshold) {
            // Marker view type; onCreateViewHolder matches it to apply expandedHeight.
            return 25623;
        } else {
            return super.getItemViewType(position);
        }
    }

    public ItemClickListener getClickListener() {
        return clickListener;
    }

    public boolean isClickLocked() {
        return this.clickLocked;
    }

    /**
     * Passes the full list size so the holder can work out its offset.
     */
    public void bindDevice(ViewHolder device, int position) {
        DeviceItem deviceItem = (DeviceItem) this.devices.get(position);
        device.bind(deviceItem, this, this.devices.size());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = com.miui.circulateplus.world.R.layout.appcirculate_item_circulate_device;
        View view = inflater.inflate(layout, parent, false);
        // Only the marker type gets the height override; the default type keeps the height from
        // the layout.
        if (viewType == 25623) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = this.expandedHeight;
            view.setLayoutParams(params);
        }

        // Captures actionHandler as it is at this moment.
        return new ViewHolder(this.actionHandler, view);
    }

    /**
     * resetState must come before enqueue, because enqueue may reveal this holder synchronously
     * when the queue is idle.
     */
    public void attachHolder(ViewHolder device) {
        device.resetState();
        this.queue.enqueue(device);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder device = (ViewHolder) holder;
        this.bindDevice(device, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewHolder device = (ViewHolder) holder;
        this.attachHolder(device);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ViewHolder device = (ViewHolder) holder;
        this.detachHolder(device);
    }

    /**
     * Removes the holder from the reveal queue so a detached view is not animated.
     */
    public void detachHolder(ViewHolder holder) {
        this.queue.remove(holder);
    }

    public void setActionHandler(AppCirculateClientHelper callback) {
        this.actionHandler = callback;
    }

    public void setClickLocked(boolean isClickLocked) {
        this.clickLocked = isClickLocked;
    }

    /**
     * Only stores the values; getItemViewType reads them when the list next asks for view types.
     */
    public void setExpandState(int threshold, int height) {
        this.expandThreshold = threshold;
        this.expandedHeight = height;
        this.expanded = true;
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Writes the static fields, so the values also apply to every other adapter instance.
     */
    public void setTrackInfo(String trackPage, String trackGroup) {
        AppCirculateDeviceListAdapter.trackPage = trackPage;
        AppCirculateDeviceListAdapter.trackGroup = trackGroup;
    }
}
