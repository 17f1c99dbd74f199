/*
 * Shows circulation target devices as round cards in a RecyclerView and animates them with Folme.
 * Binding a holder resets its views and dims devices that cannot receive the app or are connected
 * TVs. It also loads a sticker through the shared StickerViewModel and shifts the card sideways
 * when fewer items than topItemCount are shown. Attached holders are queued so their enter
 * animations start one at a time, DELAY_MILLIS apart. A click passes a busy check, then reports
 * the card centre to the adapter's OnClickListener; the shared clicked flag then blocks further
 * clicks until setClicked(false) is called.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.stat.CirculateEventTracker;
import com.miui.circulate.world.stat.CirculateEventTrackerHelper;
import com.miui.circulate.world.sticker.StickerViewModel;
import com.miui.circulate.world.sticker.data.StickerItem;
import com.miui.circulate.world.sticker.repository.Resource;
import com.miui.circulate.world.sticker.repository.Status;
import com.miui.circulate.world.utils.ActivityUtils;
import com.miui.circulate.world.utils.AppCirculateStickerHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class AppCirculateDeviceListAdapter extends RecyclerView.Adapter<AppCirculateDeviceListAdapter.ViewHolder> {
    private StickerViewModel mStickerViewModel;

    // Plays the enter animation of attached holders one after another.
    private static class EnterFolmeQueue {
        public final long DELAY_MILLIS = 10L;
        private final Handler handler;
        private final Runnable runnable;
        private boolean doing;
        private List<ViewHolder> list;

        {
            doing = false;
            // Handler() binds to the looper of the thread that builds the adapter, so the posted
            // runnable runs there.
            handler = new Handler();
            list = new LinkedList();
            runnable = new Runnable() {
                @Override
                public void run() {
                    tryFolme();
                }
            };
        }

        /**
         * Takes the oldest holder, runs its enter animation and reposts itself. Once the list is
         * empty it clears doing, so the next add restarts the chain instead of waiting on a post
         * that will never come.
         */
        synchronized private void tryFolme() {
            if (list.size() > 0) {
                list.remove(0).enter();
                handler.postDelayed(runnable, DELAY_MILLIS);
            } else {
                doing = false;
            }
        }

        /**
         * Removing first keeps each holder in the queue at most once and moves a re-attached one
         * to the back. For example, three holders attached in one layout pass enter at 0, 10 and
         * 20 ms; the chain stops at 30 ms.
         */
        synchronized public void add(ViewHolder holder) {
            list.remove(holder);
            list.add(holder);
            if (!doing) {
                doing = true;
                tryFolme();
            }
        }

        /**
         * A detached holder leaves the queue so it is not animated off screen; an enter animation
         * that has already started is not cancelled.
         */
        synchronized public void remove(ViewHolder holder) {
            list.remove(holder);
        }
    }

    private final EnterFolmeQueue enterFolmeQueue = new EnterFolmeQueue();

    /**
     * The caller's list is stored by reference, not copied, so the caller's later edits show up in
     * the next getItemCount and bind.
     */
    private final List<AppCirculateDevice> list;
    final Context mContext;
    private OnClickListener callBackListener;

    /**
     * View type for the first topItemCount positions while differentHeight is set. RecyclerView
     * pools holders by type, so tall top holders and normal ones are never reused for each other.
     */
    final private static int TOP_ITEM_TYPE = 0x6417;
    /**
     * Shared by all holders: the first handled click sets it, and every later click is ignored
     * until setClicked(false).
     */
    private boolean clicked = false;
    private int topItemCount = 0;
    private int topItemHeight = 0;
    private boolean differentHeight = false;

    /**
     * These are static, so every adapter instance shares the last values given to
     * setIntentAppInfo; they are used only in the tracking for clicks on unsupported devices.
     */
    private static String mAppName;
    private static String mAppPackageName;

    interface OnClickListener {

        /**
         * centerX and centerY are the centre of the card background, computed from root's position
         * and translation in its parent. enterHideCallback scales the card down to zero.
         */
        void onClick(AppCirculateDevice bean, int centerX, int centerY, ViewHolder deviceViewHolder, Runnable enterHideCallback);
    }

    public AppCirculateDeviceListAdapter(Context context, List<AppCirculateDevice> list) {
        super();
        mContext = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.appcirculate_item_circulate_device, parent, false);
        // The height override happens only at creation. For example, after setDifferentHeight(2,
        // 300) new holders for positions 0 and 1 are 300 px tall, while holders that already exist
        // keep their height.
        if (viewType == TOP_ITEM_TYPE) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = topItemHeight;
            view.setLayoutParams(params);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The list size lets the holder compute how far to shift itself toward the centre.
        viewHolder.onBind(list.get(position), this, list.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * No notify call is made here, so the new types apply only when RecyclerView next asks for
     * view types.
     */
    public void setDifferentHeight(int topCount, int topHeight) {
        topItemCount = topCount;
        topItemHeight = topHeight;
        differentHeight = true;
    }

    /**
     * topItemCount is left unchanged, so getDeviation still uses it after this call.
     */
    public void removeDifferentHeight() {
        differentHeight = false;
    }

    @Override
    public int getItemViewType(int position) {
        if (differentHeight && position < topItemCount) {
            return TOP_ITEM_TYPE;
        }
        // The base adapter returns 0 for every position, so all other rows share one pool.
        return super.getItemViewType(position);
    }

    public void setListener(OnClickListener clickListener) {
        callBackListener = clickListener;
    }

    public OnClickListener getListener() {
        return callBackListener;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setStickerViewModel(StickerViewModel stickerViewModel) {
        mStickerViewModel = stickerViewModel;
    }

    public void setIntentAppInfo(String appName, String packageName) {
        mAppName = appName;
        mAppPackageName = packageName;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        // Hiding the card instantly before queueing keeps it from showing at full size until the
        // queue reaches it.
        holder.onAttach();
        enterFolmeQueue.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        enterFolmeQueue.remove(holder);
    }

    /**
     * Returns 0 for a null context or an unknown resource id, so any translation built from it
     * becomes 0.
     */
    public static float getDimen(Context context, int id) {
        if (context == null) return 0f;
        try {
            return context.getResources().getDimension(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0f;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private boolean isConnected = false;

        /**
         * For an unsupported device, shows a toast and records a tracking event with a fixed
         * status string. For a supported one, passes onClickEvent to the busy check as its
         * callback.
         */
        private View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                track("click");
                if (!isSupportSendApp) {
                    Toast.makeText(view.getContext(), getToastByDeviceType(), Toast.LENGTH_SHORT).show();
                    AppCirculateClientHelper.tracker(device.getDeviceInfo(), "\u4e0d\u652f\u6301",
                            getToastByDeviceType(), mAppName, mAppPackageName);
                    return;
                }
                AppCirculateClientHelper.checkBusy(parrentAdapter.mContext, () -> onClickEvent(), null);
            }
        };

        /**
         * The status label comes from device.isSupportSendApp() alone, not from the holder's flag,
         * which also excludes a connected TV. getAdapterPosition() is NO_POSITION (-1) when the
         * holder is not bound to a position.
         */
        private void track(String event) {
            CirculateEventTracker.INSTANCE.track(
                    event,
                    CirculateEventTrackerHelper.trackerParam(device.getDeviceInfo())
                            .trackerParam("page", "app_up")
                            .trackerParam("group", "device")
                            .trackerParam("position", getAdapterPosition())
                            .trackerParam("peer_device_status", device.isSupportSendApp() ?
                                    "\u53ef\u4f7f\u7528"
                                    : "\u7f6e\u7070")
                            .build(),
                    false, true
            );
        }

        /**
         * Set on every bind, so it is null before the first bind, and getDeviation returns 0 in
         * that case.
         */
        private AppCirculateDeviceListAdapter parrentAdapter;
        private final ViewGroup root;
        private final ImageView background;
        private final TextView name;
        private final ImageView deviceView;
        private final ImageView sticker;
        private AppCirculateDevice device;
        /**
         * Starts true, so the bindFolme call in the constructor uses the press-down scale until
         * the first bind recomputes it.
         */
        private boolean isSupportSendApp = true;
        /**
         * ITEM_PRESS_DOWN_SCALE is the touch-down scale, ITEM_ACTIVE_SCALE is used after a click
         * and ITEM_PREPARE_SCALE is used by setPrepare(true).
         */
        static final float ITEM_PRESS_DOWN_SCALE = 0.8f;
        static final float ITEM_ACTIVE_SCALE = 1.3f;
        static final float ITEM_PREPARE_SCALE = 1.12f;
        static final float ITEM_ENTER_SCALE = 1.1f;
        static final long ANIM_ACTIVE_DELAY = 0L;

        /**
         * Child views are looked up once here; touch styles are bound here and again after each
         * support check.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.appcirculate_item_root);
            background = root.findViewById(R.id.appcirculate_equipment_background);
            name = root.findViewById(R.id.appcirculate_name_text);
            deviceView = root.findViewById(R.id.appcirculate_equipment);
            sticker = root.findViewById(R.id.appcirculate_sticker);
            bindFolme();
        }

        /**
         * All three touch styles are driven by touches on background, so pressing the card scales
         * the background, icon and sticker together. Unsupported devices use a down scale of 1.0,
         * so a press shows no movement. A zero tint turns off the press tint.
         */
        private void bindFolme() {
            float scale = isSupportSendApp ? ITEM_PRESS_DOWN_SCALE : 1.0f;
            Folme.useAt(background).touch()
                    .setScale(scale, ITouchStyle.TouchType.DOWN)
                    .setScale(1, ITouchStyle.TouchType.UP)
                    .setTint(0, 0, 0, 0)
                    .handleTouchOf(background);
            Folme.useAt(deviceView).touch()
                    .setScale(scale, ITouchStyle.TouchType.DOWN)
                    .setScale(1, ITouchStyle.TouchType.UP)
                    .setTint(0, 0, 0, 0)
                    .handleTouchOf(background);
            Folme.useAt(sticker).touch()
                    .setScale(scale, ITouchStyle.TouchType.DOWN)
                    .setScale(1, ITouchStyle.TouchType.UP)
                    .setTint(0, 0, 0, 0)
                    .handleTouchOf(background);
        }

        /**
         * restoreView runs first to undo the scale, image and enabled state left by an earlier
         * click on this recycled holder. refresh then applies the new device.
         */
        public void onBind(AppCirculateDevice circulateBean, AppCirculateDeviceListAdapter parrentAdapter, int listSize) {
            this.parrentAdapter = parrentAdapter;
            device = circulateBean;
            restoreView();
            refresh();
            setOnClickListener();
            // Worked example: with topItemCount 4 and listSize 2, deviation is 2, so the card
            // moves by 2 times the tx dimension (negated in RTL) and by ty vertically. When
            // listSize is at least topItemCount, any earlier shift is cleared.
            int deviation = getDeviation(listSize);
            if (deviation > 0) {
                setToCenter(deviation);
            } else {
                clearTranslation();
            }
            // Runs on every bind, so a rebind of the same device is tracked again.
            track("card_show");
        }

        public void refresh() {
            // Runs before the views are filled, so both the dim level and the press scale match
            // the current device.
            checkSupportSendApp();
            int resId = getType(device.getType());
            // A resId of 0 (null or unknown type) leaves the image the view already has.
            if (resId != 0) {
                deviceView.setImageResource(resId);
            }
            name.setText(device.getName());
            background.setContentDescription(String.format(background.getContext().getString(R.string.appcirculate_fragment_circulate_device_content_description), device.getName()));
            setSticker();
        }

        public boolean isSupportSendApp() {
            return isSupportSendApp;
        }

        /**
         * A device counts as supported only if it can receive the app and is not a connected TV.
         * Transition alpha is separate from the alpha Folme animates, so the 0.3 dimming survives
         * the enter and active animations.
         */
        private void checkSupportSendApp() {
            if (device == null) return;
            boolean origin = device.isSupportSendApp();
            isConnected = device.isTVConnected();
            isSupportSendApp = origin && !isConnected;
            if (isSupportSendApp) {
                name.setTransitionAlpha(1.0F);
                background.setTransitionAlpha(1.0F);
                sticker.setTransitionAlpha(1.0F);
                deviceView.setTransitionAlpha(1.0F);
            } else {
                name.setTransitionAlpha(.3f);
                background.setTransitionAlpha(.3f);
                sticker.setTransitionAlpha(.3f);
                deviceView.setTransitionAlpha(.3f);
            }
            bindFolme();
        }

        /**
         * The LiveData and observer from the latest bind, kept so the next bind can detach the
         * observer before adding a new one.
         */
        private LiveData<Resource<StickerItem>> mStickerLiveData;
        private Observer<Resource<StickerItem>> mStickerObserver;

        private void setSticker() {
            // Drops the observer added by the previous bind so observers do not pile up.
            if (mStickerLiveData != null && mStickerObserver != null) {
                mStickerLiveData.removeObserver(mStickerObserver);
            }
            mStickerLiveData = null;
            mStickerObserver = null;
            // Without a persist id no sticker is loaded, and the translucent placeholder from
            // restoreView stays.
            if (device == null || device.getPersistId() == null) {
                return;
            }
            // The observer captures this local copy, so a late result can be checked against the
            // device it was loaded for.
            AppCirculateDevice device = this.device;
            Activity activity = ActivityUtils.getActivity(root);
            // The observer is tied to the activity's lifecycle; if the activity is not a
            // LifecycleOwner, no sticker is loaded.
            if (!(activity instanceof LifecycleOwner)) {
                return;
            }
            // Any exception here is printed and the sticker skipped, including the
            // NullPointerException thrown when setStickerViewModel was never called.
            try {
                LiveData<Resource<StickerItem>> liveData = parrentAdapter.mStickerViewModel.loadStickerByDeviceId(device.getPersistId());
                Observer<Resource<StickerItem>> observer = new Observer<Resource<StickerItem>>() {
                    @Override
                    public void onChanged(Resource<StickerItem> stickerItemResource) {
                        // Only SUCCESS results are applied; other statuses leave the placeholder
                        // in place.
                        if (stickerItemResource.getStatus() == Status.SUCCESS) {
                            setSticker(device, stickerItemResource);
                        }
                    }
                };
                liveData.observe((LifecycleOwner)activity, observer);
                mStickerLiveData = liveData;
                mStickerObserver = observer;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void setSticker(AppCirculateDevice device, Resource<StickerItem> stickerItemResource) {
            if (stickerItemResource == null) {
                return;
            }
            // Drops a result for a device that this recycled holder no longer shows.
            if (!Objects.equals(device, this.device)) {
                return;
            }
            if (stickerItemResource.getStatus() == Status.SUCCESS) {
                StickerItem item = stickerItemResource.getData();
                AppCirculateStickerHelper.setAppCirculateSticker(sticker, item, device.getType());
            }
        }

        /**
         * Picks a message for each device type; a TV uses the connected variant when isConnected
         * was set by the last support check. A null or unknown type gives an empty string, so the
         * toast shows no text.
         */
        public String getToastByDeviceType() {
            String type = device != null ? device.getType() : null;
            if (type == null) return "";
            switch (type) {
                case "AndroidPhone":
                    return root.getContext().getString(R.string.appcirculate_toast_not_support_device_phone);
                case "AndroidPad":
                    return root.getContext().getString(R.string.appcirculate_toast_not_support_device_pad);
                case "Windows":
                    return root.getContext().getString(R.string.appcirculate_toast_not_support_device_pc);
                case "TV":
                    return root.getContext().getString(isConnected ?
                                                               R.string.appcirculate_toast_not_support_device_tv_connected :
                                                               R.string.appcirculate_toast_not_support_device_tv);
                default:
                    return "";
            }
        }

        /**
         * The clicked flag is set before the listener check, so even with no listener all later
         * clicks stay blocked. Worked example: root left 100 with translationX 20, and background
         * spanning 10 to 110, gives x = 120 + 60 = 180.
         */
        private void onClickEvent() {
            if (parrentAdapter.isClicked()) return;
            parrentAdapter.setClicked(true);
            OnClickListener listener = parrentAdapter.getListener();
            if (listener == null) return;
            int tx = (int) root.getTranslationX();
            int ty = (int) root.getTranslationY();
            int x = root.getLeft() + tx;
            int y = root.getTop() + ty;
            listener.onClick(
                    device,
                    x + (background.getLeft() + background.getRight()) / 2,
                    y + (background.getTop() + background.getBottom()) / 2,
                    this,
                    new Runnable() {
                        @Override
                        public void run() {
                            itemExit(root);
                        }
                    });
            // Disabling the background stops repeat clicks on this card; restoreView re-enables it
            // on the next bind.
            background.setEnabled(false);
            activeView();
        }

        public CirculateDeviceInfo getDeviceInfo() {
            if (device == null) return null;
            return device.getDeviceInfo();
        }

        private void setOnClickListener() {
            background.setOnClickListener(click);
        }

        /**
         * Scales the card to zero with no delay and leaves alpha unchanged; it runs when the
         * listener calls enterHideCallback.
         */
        private void itemExit(View itemView) {
            AnimConfig config = new AnimConfig().setDelay(0L);
            Folme.useAt(itemView).state().to(getExitState(), config);
        }

        /**
         * Maps the device type string to its icon; 0 means no icon is known.
         */
        private int getType(String type) {
            if (type == null) return 0;
            switch (type) {
                case "AndroidPhone":
                    return R.drawable.appcirculate_item_circulate_device_phone;
                case "AndroidPad":
                    return R.drawable.appcirculate_item_circulate_device_pad;
                case "Windows":
                    return R.drawable.appcirculate_item_circulate_device_laptop;
                case "TV":
                    return R.drawable.appcirculate_item_circulate_device_television;
                default:
                    return 0;
            }
        }

        /**
         * Each state getter builds a new AnimState on every call, so callers never share a state
         * object.
         */
        private AnimState getNormalState() {
            return new AnimState("normal")
                    .add(ViewProperty.ALPHA, 1.0)
                    .add(ViewProperty.SCALE_X, 1.0)
                    .add(ViewProperty.SCALE_Y, 1.0);
        }

        private AnimState getShrinkAndHideState() {
            return new AnimState("shrinkAndHide")
                    .add(ViewProperty.ALPHA, 0.0)
                    .add(ViewProperty.SCALE_X, 0.0)
                    .add(ViewProperty.SCALE_Y, 0.0);
        }

        private AnimState getHideState() {
            return new AnimState("hide").add(ViewProperty.ALPHA, 0.0);
        }

        private AnimState getShowState() {
            return new AnimState("show").add(ViewProperty.ALPHA, 1.0);
        }

        private AnimState getActiveState() {
            return new AnimState("active")
                    .add(ViewProperty.ALPHA, 1.0)
                    .add(ViewProperty.SCALE_X, (double) ITEM_ACTIVE_SCALE)
                    .add(ViewProperty.SCALE_Y, (double) ITEM_ACTIVE_SCALE);
        }

        private AnimState getExitState() {
            return new AnimState("exit")
                    .add(ViewProperty.SCALE_X, 0.0)
                    .add(ViewProperty.SCALE_Y, 0.0);
        }

        private AnimState getPrepareState() {
            return new AnimState("prepare")
                    .add(ViewProperty.ALPHA, 1.0)
                    .add(ViewProperty.SCALE_X, (double) ITEM_PREPARE_SCALE)
                    .add(ViewProperty.SCALE_Y, (double) ITEM_PREPARE_SCALE);
        }

        /**
         * Captures the view's current alpha and scale, so a fromTo starts wherever the view is,
         * for example halfway through a press.
         */
        private AnimState getViewState(View view) {
            return new AnimState("viewState")
                    .add(ViewProperty.ALPHA, view.getAlpha())
                    .add(ViewProperty.SCALE_X, view.getScaleX())
                    .add(ViewProperty.SCALE_Y, view.getScaleY());
        }

        private AnimState getTranslationState(float x, float y) {
            return new AnimState("translationState")
                    .add(ViewProperty.TRANSLATION_X, x)
                    .add(ViewProperty.TRANSLATION_Y, y);
        }

        /**
         * The applied shift, counted in item steps. The center and clear methods return early when
         * it is unchanged, so they do not restart a translation.
         */
        private int deviation = 0;

        /**
         * setTo jumps without animating, which suits binding; playToCenter is the animated form
         * for callers.
         */
        private void setToCenter(int newDeviation) {
            if (deviation == newDeviation) return;
            deviation = newDeviation;
            Folme.useAt(root).state().setTo(getTranslationState(
                    getDimen(root.getContext(), R.dimen.appcirculate_circulate_device_item_tx)
                            * deviation * getLanguageDirection(),
                    getDimen(root.getContext(), R.dimen.appcirculate_circulate_device_item_ty)));
        }

        private void clearTranslation() {
            if (deviation == 0) return;
            deviation = 0;
            Folme.useAt(root).state().setTo(getTranslationState(0, 0));
        }

        public void playToCenter(int newDeviation) {
            if (deviation == newDeviation) return;
            deviation = newDeviation;
            Folme.useAt(root).state().to(getTranslationState(
                    getDimen(root.getContext(), R.dimen.appcirculate_circulate_device_item_tx)
                            * deviation * getLanguageDirection(),
                    getDimen(root.getContext(), R.dimen.appcirculate_circulate_device_item_ty)));
        }

        /**
         * Returns +1 for left-to-right locales and -1 otherwise, so the horizontal shift is
         * mirrored in RTL layouts.
         */
        private int getLanguageDirection() {
            int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
            if (direction == ViewCompat.LAYOUT_DIRECTION_LTR) return 1;
            return -1;
        }

        public void playClearTranslation() {
            if (deviation == 0) return;
            deviation = 0;
            Folme.useAt(root).state().to(getTranslationState(0, 0));
        }

        /**
         * Worked example: topItemCount 3 and listSize 1 give 2; a negative difference is clamped
         * to 0.
         */
        public int getDeviation(int listSize) {
            if (parrentAdapter == null) {
                return 0;
            }
            int extra = parrentAdapter.topItemCount - listSize;
            return Math.max(extra, 0);
        }

        /**
         * Jumps instantly to the hidden state that enter() later animates from.
         */
        public void onAttach() {
            Folme.useAt(background).state().setTo(getShrinkAndHideState());
            Folme.useAt(deviceView).state().setTo(getShrinkAndHideState());
            Folme.useAt(sticker).state().setTo(getShrinkAndHideState());
            Folme.useAt(name).state().setTo(getHideState());
        }

        /**
         * fromTo gives an explicit start, so the enter animation plays even if the views changed
         * after onAttach. The name fades with the default config, while the other three views use
         * the enter ease.
         */
        public void enter() {
            Folme.useAt(background)
                    .state()
                    .fromTo(getShrinkAndHideState(), getNormalState(), getEnterConfig());
            Folme.useAt(deviceView)
                    .state()
                    .fromTo(getShrinkAndHideState(), getNormalState(), getEnterConfig());
            Folme.useAt(sticker)
                    .state()
                    .fromTo(getShrinkAndHideState(), getNormalState(), getEnterConfig());
            Folme.useAt(name)
                    .state()
                    .fromTo(getHideState(), getShowState());
        }

        public AnimConfig getEnterConfig() {
            return new AnimConfig().setEase(EaseManager.getStyle(-2, 0.6f, 0.5f));
        }

        /**
         * Animates to the same hidden state that onAttach sets instantly.
         */
        public void hideView() {
            Folme.useAt(background).state().to(getShrinkAndHideState());
            Folme.useAt(deviceView).state().to(getShrinkAndHideState());
            Folme.useAt(sticker).state().to(getShrinkAndHideState());
            Folme.useAt(name).state().to(getHideState());
        }

        /**
         * When the active animation begins, onBegin swaps the background to a plain circle;
         * restoreView swaps it back.
         */
        private AnimConfig getActiveDelayConfig() {
            return new AnimConfig().setDelay(ANIM_ACTIVE_DELAY).addListeners(new TransitionListener() {
                @Override
                public void onBegin(Object toTag) {
                    background.setImageResource(R.drawable.appcirculate_shape_circle);
                }
            });
        }

        private AnimConfig getActiveDelayConfig2() {
            return new AnimConfig().setDelay(ANIM_ACTIVE_DELAY);
        }

        /**
         * The background grows to ITEM_ACTIVE_SCALE, the icon and sticker return to normal scale,
         * and the name fades out, each from its current values.
         */
        public void activeView() {
            Folme.useAt(background).state().fromTo(getViewState(background), getActiveState(), getActiveDelayConfig());
            Folme.useAt(deviceView).state().fromTo(getViewState(deviceView), getNormalState(), getActiveDelayConfig2());
            Folme.useAt(sticker).state().fromTo(getViewState(deviceView), getNormalState(), getActiveDelayConfig2());
            Folme.useAt(name).state().fromTo(getViewState(name), getHideState(), getActiveDelayConfig2());
        }

        /**
         * Holders are recycled, so this resets every property the click, active and touch
         * animations change. The sticker gets the translucent placeholder until its load succeeds.
         */
        public void restoreView() {
            background.setImageResource(R.drawable.appcirculate_shape_item_circulate_device_background);
            background.setScaleY(1.0f);
            background.setScaleX(1.0f);
            background.setAlpha(1.0f);
            deviceView.setScaleY(1.0f);
            deviceView.setScaleX(1.0f);
            deviceView.setAlpha(1.0f);
            sticker.setImageResource(R.drawable.translucent);
            sticker.setScaleY(1.0f);
            sticker.setScaleX(1.0f);
            sticker.setAlpha(1.0f);
            background.setEnabled(true);
            name.setAlpha(1.0f);
        }

        /**
         * Converts the point into root's coordinates and tests it against the background bounds
         * moved by root's translation. Worked example: x = 250, left = 50 and root left 100 give l
         * = 100, which lies inside a background spanning 10 to 110 when translationX is 0.
         */
        public boolean innerLocate(float x, float y, float left, float top) {
            float l = x - left - root.getLeft(), t = y - top - root.getTop();
            return l >= background.getLeft() + root.getTranslationX() &&
                    l <= background.getRight() + root.getTranslationX() &&
                    t >= background.getTop() + root.getTranslationY() &&
                    t <= background.getBottom() + root.getTranslationY();
        }

        /**
         * Tracks whether the prepare scale is applied; setPrepare ignores a repeated value so the
         * animation does not restart.
         */
        private boolean prepare = false;

        public void setPrepare(boolean prepare) {
            if (this.prepare == prepare) return;
            this.prepare = prepare;
            if (prepare) {
                prepare();
            } else {
                unprepare();
            }
        }

        /**
         * Grows the background, icon and sticker to ITEM_PREPARE_SCALE from their current values;
         * the name is not changed.
         */
        private void prepare() {
            Folme.useAt(background).state().fromTo(getViewState(background), getPrepareState());
            Folme.useAt(deviceView).state().fromTo(getViewState(deviceView), getPrepareState());
            Folme.useAt(sticker).state().fromTo(getViewState(deviceView), getPrepareState());
        }

        private void unprepare() {
            Folme.useAt(background).state().fromTo(getViewState(background), getNormalState());
            Folme.useAt(deviceView).state().fromTo(getViewState(deviceView), getNormalState());
            Folme.useAt(sticker).state().fromTo(getViewState(deviceView), getNormalState());
        }

        /**
         * Runs the click path directly, skipping the support toast, busy check and click tracking
         * that the click listener performs.
         */
        public void press() {
            onClickEvent();
        }
    }
}
