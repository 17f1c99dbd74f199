/*
 * Wires views so that a click opens a HelpFragment in a container and hides the fragment already
 * there; a back click then removes the help fragment and shows the hidden one again. bindHelpClick
 * builds a single listener that records a tracking event, runs an optional beforeStart action and
 * adds the fragment, using the current fragment's simple class name as its replace tag.
 * createClickListener builds the back listener with the same tag and an optional backListener.
 * showAppHelp and showAudioHelp fill in URL arguments and feedback info for two help pages. Both
 * listeners ignore clicks for one second after each accepted click.
 */
package com.miui.circulate.world.utils;

import session.MiuiBuildUtil;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.tracking.CirculateEventTracker;
import app.tracking.TrackParams;

import com.miui.circulate.world.R;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.ui.help.HelpFragment;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import miuix.animation.Folme;
import miuix.animation.FolmeStyle;
import miuix.animation.base.AnimConfig;
import miuix.animation.controller.AnimState;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

import session.PackageUtil2;

public abstract class HelpFragmentHelper {

    /**
     * Implements Serializable; one instance is given to every HelpFragment that a bound listener
     * creates.
     */
    public static class HelpInfo implements Serializable {
        public String appTitle;
        public String packageName;
        public String childType;
    }

    public static View.OnClickListener createClickListener(FragmentManager fm, String replace, Runnable backListener) {
        return new View.OnClickListener() {
            // Per-listener flag: after an accepted click it stays false for 1000 ms, so repeated
            // back taps in that window are dropped.
            boolean enable = true;

            @Override
            public void onClick(View v) {
                if (!enable) return;
                enable = false;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enable = true;
                    }
                }, 1000);
                // backListener runs before the fragment swap is committed.
                if (backListener != null) backListener.run();
                switchFragment(fm, replace);
            }
        };
    }

    /**
     * In one transaction, removes the fragment tagged HelpFragment and shows the fragment whose
     * tag equals replace. Either step is skipped when no fragment has that tag, so the hidden
     * fragment is shown again only if it was added with a tag equal to its simple class name.
     */
    private static void switchFragment(FragmentManager fm, String replace) {
        Fragment oldFragment = fm.findFragmentByTag(replace);
        Fragment helpFragment = fm.findFragmentByTag("HelpFragment");
        FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(R.anim.circulate_help_replace_fragment_in,
                        R.anim.circulate_help_fragment_out);
        if (helpFragment != null) ft.remove(helpFragment);
        if (oldFragment != null) ft.show(oldFragment);
        // commitAllowingStateLoss lets the commit go through after state has been saved, where
        // commit would throw.
        ft.commitAllowingStateLoss();
    }

    public static void showAppHelp(String referrer, View... targets) {
        // Null or empty targets return before any arguments are built; the first target supplies
        // the context for the title.
        if (targets == null || targets.length == 0) return;
        HashMap<String, String> urlArgs = new HashMap<>();
        urlArgs.put("fr", "application");

        HelpInfo appHelp = new HelpInfo();
        appHelp.packageName = "com.drariro.service";
        appHelp.childType = "smartmilink";
        appHelp.appTitle = targets[0].getContext().getText(R.string.circulate_title).toString();
        // The app page passes no beforeStart or back action; its page is app_up.
        bindHelpClick(R.id.content, referrer, "app_up", urlArgs,
                appHelp, null, null, targets);
    }

    public static void showAudioHelp(boolean noAnyDevice, View bottomSheetBehavior, String referrer, View... targets) {
        if (targets == null || targets.length == 0) return;
        HashMap<String, String> urlArgs = new HashMap<>();
        // noDevice is added only when true, and source=pad only on tablets.
        if (noAnyDevice) urlArgs.put("noDevice", "true");
        urlArgs.put("fr", "audio");
        if (MiuiBuildUtil.isTablet) urlArgs.put("source", "pad");
        int versionCode = 0;
        // Falls back to version code 0 when the lookup throws.
        try {
            versionCode = PackageUtil2.getVersionCode(targets[0].getContext(), "com.drariro.service");
        } catch (Exception ignore) {
        }
        urlArgs.put("version_code", Integer.toString(versionCode));
        urlArgs.put("is_miui_dev", Boolean.toString(miui.os.Build.IS_DEVELOPMENT_VERSION));
        HelpInfo appHelp = new HelpInfo();
        appHelp.packageName = "com.drariro.service";
        appHelp.childType = "smartmilink";
        appHelp.appTitle = targets[0].getContext().getText(R.string.circulate_title).toString();
        // Held weakly so that the listeners stored on the targets don't keep the sheet view alive;
        // once the view is collected, both actions do nothing.
        WeakReference<View> weakRoot = new WeakReference<>(bottomSheetBehavior);
        bindHelpClick(R.id.content, referrer, "world", urlArgs,
                appHelp, () ->
                {
                    View root = weakRoot.get();
                    if (root == null) return;
                    // Before help opens, this clears earlier animations on the root and shrinks it
                    // from scale 1 to 0 after 150 ms. The back action below grows it from 0 to 1
                    // in the same way.
                    Folme.clean(root);
                    FolmeStyle folmeStyle = Folme.useAt(root).state();
                    folmeStyle.fromTo(new AnimState().add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0),
                            new AnimState().add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0),
                            new AnimConfig()
                                    .setEase(EaseManager.getStyle(-2, 0.9f, 0.2f))
                                    .setDelay(150)
                    );
                }, () ->
                {
                    View root = weakRoot.get();
                    if (root == null) return;
                    Folme.clean(root);
                    FolmeStyle folmeStyle = Folme.useAt(root).state();
                    folmeStyle.fromTo(new AnimState().add(ViewProperty.SCALE_X, 0.0).add(ViewProperty.SCALE_Y, 0.0),
                            new AnimState().add(ViewProperty.SCALE_X, 1.0).add(ViewProperty.SCALE_Y, 1.0),
                            new AnimConfig()
                                    .setEase(EaseManager.getStyle(-2, 0.9f, 0.4f))
                                    .setDelay(150)
                    );
                }
                , targets);
    }

    /**
     * All targets share one listener, so the one-second block covers every target at once. urlArgs
     * is cloned at click time, so the caller's later edits to the map reach future clicks but not
     * fragments that are already open.
     */
    public static void bindHelpClick(int container, String referrer, String page,
                                     HashMap<String, String> urlArgs, HelpInfo helpInfo,
                                     Runnable beforeStart,
                                     Runnable backListener, View... targets) {
        View.OnClickListener clickListener = new View.OnClickListener() {
            boolean enable = true;

            @Override
            public void onClick(View v) {
                // A blocked click returns before tracking, so only accepted clicks are recorded.
                if (!enable) return;
                // introduce_help sends two events, the second under the world page;
                // screen_control2 sends one event under the mirror group; any other referrer sends
                // a plain introduce_help event.
                if (referrer == "introduce_help") {
                    CirculateEventTracker.INSTANCE.trackEvent(
                            "click",
                            TrackParams.with("page", page)
                                    .with("group", "introduce_help")
                                    .with("ref_device_type", MiuiBuildUtil.isTablet ? "pad" : "phone")
                                    .create(),
                            false,
                            page == "app_up");
                    CirculateEventTracker.INSTANCE.trackEvent(
                            "click",
                            TrackParams.with("page", "world")
                                    .with("group", "can_not_find_my_device")
                                    .with("click_content", v.getContext().getString(R.string.circulate_help_card_subtitle))
                                    .create());
                } else if (referrer == "screen_control2") {
                    CirculateEventTracker.INSTANCE.trackEvent(
                            "click",
                            TrackParams.with("page", page)
                                    .with("group", "mirror")
                                    .with("click_content", "了解设备支持范围")
                                    .with("ref_device_type", MiuiBuildUtil.isTablet ? "pad" : "phone")
                                    .create());
                } else {
                    CirculateEventTracker.INSTANCE.trackEvent(
                            "click",
                            TrackParams.with("page", page)
                                    .with("group", "introduce_help")
                                    .create(),
                            false,
                            page == "app_up");
                }

                // The block is set after tracking but before the activity check, so a click from a
                // non-BaseActivity still blocks clicks for one second.
                enable = false;
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enable = true;
                    }
                }, 1000);
                Activity activity = ActivityUtils.getActivity(v);
                // A BaseActivity is needed for its support fragment manager; otherwise nothing
                // opens and beforeStart does not run.
                if (!(activity instanceof BaseActivity)) return;
                FragmentManager fm = ((BaseActivity) activity).getSupportFragmentManager();
                if (beforeStart != null) beforeStart.run();
                showHelpFragment(fm);
            }

            private void showHelpFragment(FragmentManager fm) {
                // The fragment in the container supplies the replace tag through its simple class
                // name; the tag is an empty string when the container is empty.
                Fragment oldFragment = fm.findFragmentById(container);
                String replace = "";
                if (oldFragment != null) {
                    replace = oldFragment.getClass().getSimpleName();
                }
                // If help is already showing, no second fragment is added.
                if (TextUtils.equals(replace, "HelpFragment")) {
                    return;
                }

                // First commits the transaction that drops any HelpFragment-tagged fragment, then
                // builds the new fragment.
                switchFragment(fm, replace);
                HelpFragment helpFragment = new HelpFragment();
                helpFragment.referrer2 = referrer;
                // Each fragment gets its own copy of the argument map.
                helpFragment.setUrlArgs((HashMap<String, String>) (urlArgs.clone()));
                helpFragment.setFeedbackInfo(helpInfo);
                helpFragment.setReplaceTag(replace);
                // The back listener reuses the same replace tag, so going back shows this hidden
                // fragment.
                helpFragment.setBackClickListener(createClickListener(fm, replace, backListener));
                FragmentTransaction ft = fm.beginTransaction()
                        .setCustomAnimations(R.anim.circulate_help_fragment_in,
                                R.anim.circulate_help_replace_fragment_out)
                        .add(container, helpFragment, "HelpFragment");
                // The old fragment is hidden rather than removed, which lets switchFragment show
                // it again later.
                if (oldFragment != null) ft.hide(oldFragment);
                ft.commitAllowingStateLoss();
            }

        };
        for (View target : targets) {
            target.setOnClickListener(clickListener);
        }
    }

}
