/*
 * Expandable card view that shows a small collapsed layout and, once expanded, a larger one, which
 * it inflates from a ViewStub the first time. That larger layout shows either a phone panel or a
 * device panel, picked by the attached device's type. onFinishInflate binds the small views;
 * setExpanded inflates the big layout on first use, animates the card size and cross-fades the two
 * layouts; setAttachedDevice redraws the device panel. TV devices get a button bar whose actions
 * go through the DrariRoServiceControl given to setDrariRoServiceController. The cached
 * private-mode flag is kept in step with the controller and redrawn by refreshTvButtons.
 */
package com.miui.circulate.world.melmeza;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.miui.circulate.api.protocol.drariro.DrariRoServiceControl;
import com.miui.circulate.world.R;
import session.MiuiBuildUtil;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.utils.HelpFragmentHelper;
import com.miui.circulate.world.view.MirrorSubButton;

import app.tracking.CirculateEventTracker;
import app.tracking.DeviceInfoKt;
import app.tracking.TrackParams;

import ball.DeviceController;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

/**
 * Hilt fills mServiceManager from the base class constructors. Fields below with explicit
 * initializers are assigned after that super call, so only fields without initializers, such as
 * mServiceManager, keep what was injected.
 */
@AndroidEntryPoint
public class VideoCard extends AbstractHiltCardLayout {


    /**
     * Collapsed layout and its views, bound in initSmallCardViews from onFinishInflate.
     */
    private ViewGroup smallCardView;
    private ImageView smallIcon;
    private TextView smallTitle;
    private TextView smallSubtitle;

    /**
     * Holds the expanded layout until it is first inflated. After initSmallCardViews at most one
     * of bigCardStub and bigCardView is set, and neither is set when the layout has no big_card
     * view.
     */
    private ViewStub bigCardStub;
    /**
     * Null until the expanded layout exists; refreshDeviceCard and setExpanded read null as not
     * yet inflated.
     */
    private ViewGroup bigCardView;
    private ViewGroup deviceCardView;
    private ImageView deviceImageCircle;
    private ImageView deviceImage;
    private TextView deviceTitle;
    private TextView deviceSubtitle;
    private Button deviceButton;
    private ViewGroup tvBarView;

    private MirrorSubButton smallWindowButton;
    private MirrorSubButton hangUpButton;
    private MirrorSubButton privateModeButton;

    private ViewGroup phoneCardView;
    private TextView phoneCardHelp;

    /**
     * May be null; device button clicks then do nothing.
     */
    private VideoCardClickListener clickListener;

    /**
     * Cached private-mode state. It is reloaded from drariroController when a TV panel is drawn or
     * the card expands on a TV, and it flips locally on each private-mode click.
     */
    private boolean privateModeOn = false;

    /**
     * Null stands for the local device: isLocalDevice returns true, the phone panel shows, and
     * tracking reports phone.
     */
    private DeviceController attachedDevice = null;

    @Inject
    ServiceManager mServiceManager;

    /**
     * Set only through setDrariRoServiceController. Every button action null-checks it, so the
     * buttons do nothing while it is unset.
     */
    DrariRoServiceControl drariroController;
    /**
     * Last value given to setExpanded; refreshDeviceCard animates to the open size only while this
     * is true.
     */
    private boolean expanded = false;

    public interface VideoCardClickListener {
        void onClick();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    private void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    private void setHeight(float height) {
        setHeight((int) height);
    }

    private void setWidth(float width) {
        setWidth((int) width);
    }

    public VideoCard(Context context) {
        super(context);
    }

    /**
     * Animates this view's WIDTH and HEIGHT, in pixels, from their current values to the target
     * through Folme, and runs onComplete, which may be null, when the transition ends.
     */
    private void animateSize(int width, int height, Runnable onComplete) {
        Folme.useAt(this).state().to(sizeState(width, height), createAnimConfig(onComplete, 0));
    }

    private AnimState getBackgroundState() {
        return sizeState(getWidth(), getHeight());
    }

    public VideoCard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VideoCard(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Value sent to tracking: the circulate type of the attached device, or phone when no device
     * is attached.
     */
    private String getTrackerDeviceType() {
        return this.attachedDevice != null ? DeviceInfoKt.getCirculateDeviceType(this.attachedDevice) : "phone";
    }

    /**
     * The state tag carries the target value, for example alpha:1.0, so different targets get
     * different tags.
     */
    private AnimState alphaState(float alpha) {
        return new AnimState("alpha:" + alpha).add(ViewProperty.ALPHA, alpha);
    }

    /**
     * Reads the view's current alpha so fromTo starts from where the view is now, even halfway
     * through an earlier fade.
     */
    private AnimState viewAlphaState(View view) {
        return alphaState(view.getAlpha());
    }

    /**
     * The tag reads, for example, background width:300,height:200 for a 300 by 200 target.
     */
    private AnimState sizeState(int width, int height) {
        return new AnimState("background width:" + width + ",height:" + height)
                .add(ViewProperty.WIDTH, width)
                .add(ViewProperty.HEIGHT, height);
    }

    /**
     * onComplete is optional and is run from the transition listener's onComplete; setExpanded
     * passes a delay of 100L to hold back the incoming layout's fade-in.
     */
    private AnimConfig createAnimConfig(Runnable onComplete, long delay) {
        return new AnimConfig().setDelay(delay).addListeners(new TransitionListener() {
            @Override // miuix.animation.listener.TransitionListener
            public void onComplete(Object toTag) {
                if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }

    /**
     * getDimension returns pixels as a float and the cast truncates, so 240.6 becomes 240.
     */
    private int getDimenPixels(int id) {
        return (int) getResources().getDimension(id);
    }

    /**
     * Binds the expanded layout's views, sets the tablet or phone wording and icon, wires touch
     * feedback and click handlers, then draws the current device. It needs bigCardView to be
     * non-null and runs once, when the big layout first becomes available, either already in the
     * layout or inflated by setExpanded.
     */
    private void initBigCardViews() {
        deviceCardView = bigCardView.findViewById(R.id.device_card);
        deviceImageCircle = deviceCardView.findViewById(R.id.device_image_circle);
        deviceImage = deviceCardView.findViewById(R.id.device_image);
        deviceTitle = deviceCardView.findViewById(R.id.device_title);
        deviceSubtitle = deviceCardView.findViewById(R.id.device_subtitle);
        deviceButton = deviceCardView.findViewById(R.id.device_button);
        tvBarView = deviceCardView.findViewById(R.id.tv_bar);

        smallWindowButton = tvBarView.findViewById(R.id.small_window);
        hangUpButton = tvBarView.findViewById(R.id.hungup);
        privateModeButton = tvBarView.findViewById(R.id.private_mode);

        phoneCardView = bigCardView.findViewById(R.id.phone_card);
        phoneCardHelp = phoneCardView.findViewById(R.id.phone_card_help);

        ImageView bigIcon = phoneCardView.findViewById(R.id.circulate_mirror_icon_big);
        TextView bigTitle = phoneCardView.findViewById(R.id.circulate_card_mirror_device_title);
        TextView bigSubtitle = phoneCardView.findViewById(R.id.circulate_card_mirror_phone_subtitle);
        // Tablet builds use the pad icon and texts on the local panel and the pad subtitle on the
        // device panel; other builds use the phone versions.
        if (MiuiBuildUtil.isTablet) {
            bigIcon.setImageResource(R.drawable.circulate_mirror_icon_pad_big);
            bigTitle.setText(R.string.circulate_card_mirror_pad_title);
            bigSubtitle.setText(R.string.circulate_card_mirror_pad_subtitle);
            deviceSubtitle.setText(R.string.circulate_card_mirror_device_pad_subtitle);
        } else {
            bigIcon.setImageResource(R.drawable.circulate_mirror_icon_big);
            bigTitle.setText(R.string.circulate_card_mirror_phone_title);
            bigSubtitle.setText(R.string.circulate_card_mirror_phone_subtitle);
            deviceSubtitle.setText(R.string.circulate_card_mirror_device_subtitle);
        }

        HelpFragmentHelper.showAudioHelp(false, null, "screen_control2", phoneCardHelp);

        // Folme only adds press feedback here; the click handlers below are set separately.
        Folme.useAt(deviceButton).touch().handleTouchOf(deviceButton);
        deviceButton.setOnClickListener((v) -> onVideoButtonClick(v));

        Folme.useAt(smallWindowButton).touch().handleTouchOf(smallWindowButton);
        Folme.useAt(hangUpButton).touch().handleTouchOf(hangUpButton);
        Folme.useAt(privateModeButton).touch().handleTouchOf(privateModeButton);

        smallWindowButton.setOnClickListener((v) -> onSmallWindowClick(v));
        hangUpButton.setOnClickListener((v) -> onHangUpClick(v));
        privateModeButton.setOnClickListener((v) -> onPrivateModeClick(v));

        // Draws with whatever device and controller are already set, because a setAttachedDevice
        // call before inflation returned early in refreshDeviceCard.
        refreshDeviceCard();
    }

    /**
     * A missing device counts as local, and so does a device whose target id is local_device_id.
     */
    private boolean isLocalDevice() {
        return attachedDevice == null || "local_device_id".equals(attachedDevice.getTargetInfo().getId());
    }

    /**
     * Null-safe TV check used by setExpanded; TextUtils.equals also accepts a null type.
     */
    private boolean isTvDevice() {
        return attachedDevice != null && TextUtils.equals("TV", attachedDevice.getDeviceType());
    }


    private void onVideoButtonClick(View view) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    /**
     * Toggles by asking the controller for the current small-window state and setting the
     * opposite, so the card keeps no copy of this state.
     */
    private void onSmallWindowClick(View view) {
        if (drariroController != null) {
            boolean smallWindow = drariroController.checkSmallWindow(getContext());
            drariroController.setSmallWindow(!smallWindow);
        }
    }

    private void onHangUpClick(View view) {
        if (drariroController != null) {
            drariroController.hangUp();
        }
    }

    /**
     * Toggles from the cached privateModeOn instead of asking the controller, then stores the new
     * value and redraws, so the button's selected state and icon tint follow it.
     */
    private void onPrivateModeClick(View view) {
        if (drariroController != null) {
            boolean ok = !privateModeOn;
            drariroController.setPrivateMode(ok);
            privateModeOn = ok;
            refreshTvButtons();
        }
    }

    /**
     * big_card may be a ViewStub, which setExpanded inflates later, or a ViewGroup that is already
     * inflated and is bound right away.
     */
    private void initSmallCardViews() {
        smallCardView = findViewById(R.id.small_card);
        smallIcon = smallCardView.findViewById(R.id.icon);
        smallTitle = smallCardView.findViewById(R.id.title);
        smallSubtitle = smallCardView.findViewById(R.id.subtitle);

        View bigCard = findViewById(R.id.big_card);
        if (bigCard instanceof ViewStub) {
            bigCardStub = (ViewStub) bigCard;
        } else if (bigCard instanceof ViewGroup) {
            bigCardView = (ViewGroup) bigCard;
            initBigCardViews();
        }
    }

    /**
     * Draws the device panel for attachedDevice and does nothing before the big layout exists.
     * While expanded it first animates to the open width and to the height from
     * getResourcesHeight, since that height depends on the device type.
     */
    private void refreshDeviceCard() {
        if (bigCardView == null) {
            return;
        }
        if (expanded) {
            animateSize(getDimenPixels(R.dimen.circulate_card_mirror_width_open), getResourcesHeight(), null);
        }
        // The local device shows the phone panel and hides the device panel.
        if (isLocalDevice()) {
            deviceCardView.setVisibility(View.GONE);
            phoneCardView.setVisibility(View.VISIBLE);
            return;
        }
        // getDeviceType must not return null here, or hashCode throws.
        String deviceType = attachedDevice.getDeviceType();
        // c stays 65535 for an unrecognised type, which falls to default and leaves both panels as
        // they were. Each hash bucket checks equals, so a colliding string does not match; for
        // example AndroidPad sets c to 3.
        char c = 65535;
        switch (deviceType.hashCode()) {
            case -1578540283:
                if (deviceType.equals("AndroidCar")) {
                    c = 1;
                    break;
                }
                break;
            case -841541537:
                if (deviceType.equals("AndroidPhone")) {
                    c = 2;
                    break;
                }
                break;
            case 2690:
                if (deviceType.equals("TV")) {
                    c = 0;
                    break;
                }
                break;
            case -1578527804:
                if (deviceType.equals("AndroidPad")) {
                    c = 3;
                    break;
                }
                break;
            case -1280820637:
                if (deviceType.equals("Windows")) {
                    c = 4;
                    break;
                }
                break;
        }
        // Case 0 is TV, 1 is car, 2 is phone, 3 is pad and 4 is Windows.
        switch (c) {
            case 0:
                deviceCardView.setVisibility(View.VISIBLE);
                phoneCardView.setVisibility(View.GONE);
                tvBarView.setVisibility(View.VISIBLE);
                // Reloads private mode from the controller before drawing the TV buttons; with no
                // controller the cached value stays and refreshTvButtons returns early.
                if (drariroController != null) {
                    privateModeOn = drariroController.checkPrivateMode(getContext());
                }
                refreshTvButtons();
                deviceImageCircle.setImageResource(R.drawable.circulate_mirror_circle_television);
                deviceImage.setImageResource(R.drawable.circulate_mirror_device_television);
                if (attachedDevice != null) {
                    deviceTitle.setText(attachedDevice.getTargetInfo().getName());
                    return;
                } else {
                    deviceTitle.setText(R.string.circulate_card_mirror_device_title_television);
                    return;
                }
            case 1:
                deviceCardView.setVisibility(View.VISIBLE);
                phoneCardView.setVisibility(View.GONE);
                tvBarView.setVisibility(View.GONE);
                // The car panel uses the pad circle drawing with a car device image.
                deviceImageCircle.setImageResource(R.drawable.circulate_mirror_circle_pad);
                deviceImage.setImageResource(R.drawable.circulate_mirror_device_car);
                if (attachedDevice != null) {
                    deviceTitle.setText(attachedDevice.getTargetInfo().getName());
                    return;
                } else {
                    deviceTitle.setText(R.string.circulate_card_mirror_device_title_car);
                    return;
                }
            // A remote phone shows the same phone panel as the local device.
            case 2:
                deviceCardView.setVisibility(View.GONE);
                phoneCardView.setVisibility(View.VISIBLE);
                return;
            case 3:
                deviceCardView.setVisibility(View.VISIBLE);
                phoneCardView.setVisibility(View.GONE);
                tvBarView.setVisibility(View.GONE);
                deviceImageCircle.setImageResource(R.drawable.circulate_mirror_circle_pad);
                deviceImage.setImageResource(R.drawable.circulate_mirror_device_pad);
                if (attachedDevice != null) {
                    deviceTitle.setText(attachedDevice.getTargetInfo().getName());
                    return;
                } else {
                    deviceTitle.setText(R.string.circulate_card_mirror_device_title_pad);
                    return;
                }
            case 4:
                deviceCardView.setVisibility(View.VISIBLE);
                phoneCardView.setVisibility(View.GONE);
                tvBarView.setVisibility(View.GONE);
                deviceImageCircle.setImageResource(R.drawable.circulate_mirror_circle_laptop);
                deviceImage.setImageResource(R.drawable.circulate_mirror_device_laptop);
                if (attachedDevice != null) {
                    deviceTitle.setText(attachedDevice.getTargetInfo().getName());
                    return;
                } else {
                    deviceTitle.setText(R.string.circulate_card_mirror_device_title_laptop);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Needs initBigCardViews to have run. With no controller it returns, so titles and icons stay
     * as inflated. The private-mode button is selected and tinted white when on, and gets the
     * normal color when off.
     */
    private void refreshTvButtons() {
        if (drariroController == null) {
            return;
        }
        hangUpButton.setTitle(getResources().getString(R.string.circulate_card_mirror_tv_button_2));

        smallWindowButton.setTitle(getResources().getString(R.string.circulate_card_mirror_tv_button_1));
        Drawable smallWindowIcon = ContextCompat.getDrawable(getContext(), R.drawable.circulate_ic_mirror_feature_small_window);
        smallWindowButton.setIcon(smallWindowIcon);

        Drawable privateModeIcon = ContextCompat.getDrawable(getContext(), R.drawable.circulate_ic_mirror_feature_private);
        privateModeButton.setSelected(privateModeOn);
        privateModeButton.setTitle(getResources().getString(R.string.circulate_card_mirror_tv_button_3));

        if (privateModeIcon != null) {
            if (privateModeOn) {
                privateModeIcon.setTint(getResources().getColor(R.color.white));
            } else {
                privateModeIcon.setTint(getResources().getColor(R.color.circulate_card_mirror_normal_color));
            }
            privateModeButton.setIcon(privateModeIcon);
        }
    }

    /**
     * Chooses the open-height dimension by device. The local device uses pad_local on tablets and
     * the phone height otherwise. TV, car and pad use the pad height, Windows the laptop height,
     * and a remote phone or unknown type keeps the phone default.
     */
    public int getResourcesHeight() {
        int resid = R.dimen.circulate_card_mirror_height_open_phone;

        if (isLocalDevice()) {
            if (MiuiBuildUtil.isTablet) {
                resid = R.dimen.circulate_card_mirror_height_open_pad_local;
            } else {
                resid = R.dimen.circulate_card_mirror_height_open_phone;
            }
        } else {
            // As in refreshDeviceCard, a remote device's type must not be null here.
            String deviceType = attachedDevice.getDeviceType();
            // The case numbers differ from refreshDeviceCard's: here AndroidPhone is 4 and
            // AndroidPad is 2.
            char c = 65535;
            switch (deviceType.hashCode()) {
                case -1578540283:
                    if (deviceType.equals("AndroidCar")) {
                        c = 1;
                        break;
                    }
                    break;
                case -841541537:
                    if (deviceType.equals("AndroidPhone")) {
                        c = 4;
                        break;
                    }
                    break;
                case 2690:
                    if (deviceType.equals("TV")) {
                        c = 0;
                        break;
                    }
                    break;
                case -1578527804:
                    if (deviceType.equals("AndroidPad")) {
                        c = 2;
                        break;
                    }
                    break;
                case -1280820637:
                    if (deviceType.equals("Windows")) {
                        c = 3;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    resid = R.dimen.circulate_card_mirror_height_open_pad;
                    break;
                case 1:
                    resid = R.dimen.circulate_card_mirror_height_open_pad;
                    break;
                case 2:
                    resid = R.dimen.circulate_card_mirror_height_open_pad;
                    break;
                case 3:
                    resid = R.dimen.circulate_card_mirror_height_open_laptop;
                    break;
                case 4:
                    resid = R.dimen.circulate_card_mirror_height_open_phone;
                    break;
            }
        }
        return getDimenPixels(resid);
    }

    /**
     * Returns false with no device and true for category self whatever its type. Otherwise it is
     * true only for TV, car, pad or Windows devices that also pass isFeatureSupported(2).
     */
    public boolean isMirrorAvailable() {
        if (attachedDevice == null) {
            return false;
        }
        if ("self".equals(attachedDevice.getCategory())) {
            return true;
        }
        String deviceType = attachedDevice.getDeviceType();
        if (!"TV".equals(deviceType) && !"AndroidCar".equals(deviceType) && !"AndroidPad".equals(deviceType) && !"Windows".equals(deviceType)) {
            return false;
        }
        return attachedDevice.isFeatureSupported(2);
    }

    /**
     * Returns at once when the layout had no big_card view. On the first call it inflates the stub
     * with the tablet or phone layout and binds its views. It then animates the card size and
     * cross-fades the layouts. The outgoing one fades from its current alpha to 0 and is hidden
     * when done; the incoming one is set to alpha 0, made visible and faded in after a 100L delay.
     */
    public void setExpanded(boolean expanded) {
        if (bigCardStub == null && bigCardView == null) {
            return;
        }
        if (bigCardView == null) {
            if (MiuiBuildUtil.isTablet) {
                bigCardStub.setLayoutResource(R.layout.circulate_card_mirror_layout_expand_pad);
            } else {
                bigCardStub.setLayoutResource(R.layout.circulate_card_mirror_layout_expand);
            }
            // A ViewStub can be inflated only once, so the reference is dropped straight away and
            // later calls use bigCardView.
            bigCardView = (ViewGroup) bigCardStub.inflate();
            bigCardStub = null;
            initBigCardViews();
        }
        if (expanded) {
            animateSize(getDimenPixels(R.dimen.circulate_card_mirror_width_open), getResourcesHeight(), null);
            Folme.useAt(smallCardView).state().fromTo(viewAlphaState(smallCardView), alphaState(0.0f),
                createAnimConfig(new Runnable() {
                    @Override // java.lang.Runnable
                    public void run() {
                        smallCardView.setVisibility(View.GONE);
                    }
                }, 0));
            // Starting at 0 keeps the layout from showing at full opacity before its delayed
            // fade-in.
            bigCardView.setAlpha(0.0f);
            bigCardView.setVisibility(View.VISIBLE);
            Folme.useAt(bigCardView).state().fromTo(viewAlphaState(bigCardView), alphaState(1.0f), createAnimConfig(null, 100L));
            // On a TV, private mode is reloaded on each expand so the buttons match the
            // controller.
            if (isTvDevice() && drariroController != null) {
                privateModeOn = drariroController.checkPrivateMode(getContext());
                refreshTvButtons();
            }
            // A card_show event is tracked only on expand, with the attached device type or phone.
            CirculateEventTracker.INSTANCE.trackEvent("card_show", TrackParams.with("page", "world")
                .with("group", "mirror")
                .with("ref_device_type", getTrackerDeviceType())
                .create());
        } else {
            // Collapsing animates back to the closed width and height dimensions.
            animateSize(getDimenPixels(R.dimen.circulate_card_mirror_width), getDimenPixels(R.dimen.circulate_card_mirror_height), null);
            Folme.useAt(bigCardView).state().fromTo(viewAlphaState(bigCardView), alphaState(0.0f), createAnimConfig(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    bigCardView.setVisibility(View.GONE);
                }
            }, 0L));
            smallCardView.setAlpha(0.0f);
            smallCardView.setVisibility(View.VISIBLE);
            Folme.useAt(smallCardView).state().fromTo(viewAlphaState(smallCardView), alphaState(1.0f), createAnimConfig(null, 100L));
        }
        // This is stored after the animations, so on the first expand the refreshDeviceCard call
        // inside initBigCardViews still sees false and does not start a second size animation.
        this.expanded = expanded;
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup, android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        initSmallCardViews();
    }

    /**
     * May be called before the big layout exists; drawing then waits until initBigCardViews.
     */
    public void setAttachedDevice(DeviceController device) {
        attachedDevice = device;
        refreshDeviceCard();
    }

    /**
     * Nothing is redrawn here; TV buttons pick up the controller on the next refreshDeviceCard,
     * expand or private-mode click.
     */
    public void setDrariRoServiceController(@Nullable DrariRoServiceControl controller) {
        this.drariroController = controller;
    }

    /**
     * Passing null clears the listener, and device button clicks then do nothing.
     */
    public void setOnVideoCardClickListener(@Nullable VideoCardClickListener listener) {
        this.clickListener = listener;
    }
}
