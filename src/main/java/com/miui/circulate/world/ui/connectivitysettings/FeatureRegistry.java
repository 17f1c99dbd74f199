/*
 * Holds a static table of settings features, keyed by preference key, that is filled once when the
 * class loads. Each feature carries a built ConnectivityConfig and acts as a factory. Given a
 * CheckBoxPreference it returns a switch wrapper, and given a PreferenceCategory it returns the
 * FeatureStrategy that fills that category. The share-launcher feature also owns a per-sub-key
 * table of DeviceTypeSummaryMap objects, which it hands to its strategy.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.util.Pair;

import com.miui.circulate.world.R;

import quaratro.BasicPreference;
import quaratro.FeatureStrategy;
import quaratro.MultiFeatureStrategy;
import quaratro.ShareNotificationStrategy;
import quaratro.SingleFeatureStrategy;
import session.MiuiBuildUtil;

import java.util.HashMap;
import java.util.Map;

import miuix.preference.CheckBoxPreference;
import miuix.preference.PreferenceCategory;

abstract public class FeatureRegistry {
    /**
     * Shared registry filled only by the static block below; callers look features up by the same
     * text_pref_key_ strings. As a HashMap it does not keep the order in which entries were put,
     * so iterating it gives no defined order.
     */
    public static final Map features = new HashMap();

    /**
     * Stores the config that each subclass constructor builds and returns it unchanged; the field
     * stays null until a constructor assigns it.
     */
    public static abstract class BaseFeature implements FeatureSpec {
        public ConnectivityConfig attributes;

        @Override
        public ConnectivityConfig getAttributes() {
            return attributes;
        }
    }

    /**
     * Contract of every registered feature: its config, a factory for the switch wrapper around a
     * checkbox, and a factory for the strategy that manages a category. The two factories return a
     * new object on each call in every implementation here.
     */
    public static interface FeatureSpec {
        ConnectivityConfig getAttributes();
        ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb);
        FeatureStrategy createController(PreferenceCategory category);
    }

    public static class ShareLauncherFeature extends BaseFeature {
        /**
         * Keyed by the stripped share-unlock key; each value resolves a device type to a Pair of
         * string resources, the first used for both 1100 and 1200 differing from the plain types.
         */
        Map subFeatures = new HashMap();

        ShareLauncherFeature() {
            // Keys are device types; 1100 and 1200 are the alternative unlock variants of 11 and 12
            subFeatures.put(
                    ConnectivityHelper.stripTextPrefix("text_pref_key_share_unlock"),
                    (new DeviceTypeSummaryMap.Builder()
                            .add(2, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_pad_summary_unlock))
                            .add(1, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_phone_summary_unlock))
                            .add(8, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_micar_unlock, R.string.connect_settings_share_launcher_sub_feature_micar_summary_unlock))
                            .add(14, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_macbook_summary_unlock))
                            .add(15, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_macbook_summary_unlock))
                            .add(16, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_macbook_summary_unlock))
                            .add(17, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_macbook_summary_unlock))
                            .add(13, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_macbook_summary_unlock))
                            .add(11, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_iphone_fingerprint_summary_unlock))
                            .add(1100, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_iphone_unlock, R.string.connect_settings_share_launcher_sub_feature_iphone_summary_unlock))
                            .add(12, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_unlock, R.string.connect_settings_share_launcher_sub_feature_ipad_fingerprint_summary_unlock))
                            .add(1200, new Pair<Integer, Integer>(R.string.connect_settings_share_launcher_sub_feature_iphone_unlock, R.string.connect_settings_share_launcher_sub_feature_ipad_face_summary_unlock))
                    ).build()
            );
            // setType and setPriority receive string resources and setTitle receives a drawable
            // resource; what the builder does with each argument is decided in ConnectivityConfig.
            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_share_launcher")
                    .setType(R.string.connect_settings_share_launcher)
                    .setTitle(R.drawable.setting_general_guide_share_launcher)
                    .setSummary(R.string.connect_settings_general_summary_share_launcher_phone_v2)
                    .setPriority(R.string.connect_settings_general_category_share_launcher)
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.ShareLauncherSwitch(cb);
        }

        /**
         * A new strategy is built per call, but every one receives the same subFeatures map owned
         * by this single registered instance, so edits to that map are seen by all of them.
         */
        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new MultiFeatureStrategy(category, "text_pref_key_share_launcher", subFeatures);
        }
    }

    public static class RelayAppFeature extends BaseFeature {
        /**
         * The one feature here without a priority; only the key, type, title and summary are set.
         */
        public RelayAppFeature() {
            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_relay_app")
                    .setType(R.string.connect_settings_relay_app)
                    .setTitle(R.drawable.setting_general_guide_relay_app)
                    .setSummary(R.string.connect_settings_general_summary_relay_app)
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.RelayAppSwitch(cb);
        }

        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new BasicPreference(category, "text_pref_key_relay_app");
        }
    }

    public static class ShareNotificationFeature extends BaseFeature {
        /**
         * Device-flag checks run when the static block builds this object, so the chosen summary
         * is fixed for the life of the loaded class.
         */
        public ShareNotificationFeature() {
            int describeRes;
            // The tablet check comes first, so a tablet on an international build still gets the
            // pad summary; only non-tablet builds reach the global-versus-default choice.
            if (MiuiBuildUtil.isTablet) {
                describeRes = R.string.connect_settings_general_summary_share_notification_pad;
            } else if (MiuiBuildUtil.isInternationalBuild) {
                describeRes = R.string.connect_settings_general_summary_share_notification_phone_global;
            } else {
                describeRes = R.string.connect_settings_general_summary_share_notification_phone;
            }

            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_share_notification")
                    .setType(R.string.connect_settings_share_notification)
                    .setTitle(R.drawable.setting_general_guide_share_notification)
                    .setParentType(R.string.connect_settings_share_notification_mi_device)
                    .setSummary(describeRes)
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.NotificationSwitch(cb);
        }

        /**
         * Tablets get the plain BasicPreference strategy and all other devices the
         * ShareNotificationStrategy; both use the same key.
         */
        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            if (MiuiBuildUtil.isTablet) {
                return new BasicPreference(category, "text_pref_key_share_notification");
            } else {
                return new ShareNotificationStrategy(category, "text_pref_key_share_notification");
            }
        }
    }

    public static class ShareClipboardFeature extends BaseFeature {
        public ShareClipboardFeature() {
            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_share_clipboard")
                    .setType(R.string.connect_settings_share_clipboard)
                    .setTitle(MiuiBuildUtil.isTablet ? R.drawable.setting_general_guide_share_clipboard_pad : R.drawable.setting_general_guide_share_clipboard_phone)
                    .setSummary(R.string.connect_settings_general_summary_share_clipboard)
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.ShareClipboardSwitch(cb);
        }

        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new BasicPreference(category, "text_pref_key_share_clipboard");
        }
    }

    /**
     * Differs from the basic features in using SingleFeatureStrategy as its controller and in
     * setting a priority.
     */
    public static class ShareCameraFeature extends BaseFeature {
        public ShareCameraFeature() {
            attributes = ((new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_share_camera")
                    .setType(R.string.connect_settings_share_camera)
                    .setTitle(R.drawable.setting_general_guide_share_camera)
                    .setSummary(R.string.connect_settings_general_summary_share_camera)
                    .setPriority(R.string.connect_settings_general_category_share_camera))
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.ShareCameraSwitch(cb);
        }

        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new SingleFeatureStrategy(category, "text_pref_key_share_camera");
        }
    }

    /**
     * The config is chosen between pad and phone variants for both title and summary in one step.
     */
    public static class CorpPhoneFeature extends BaseFeature {
        public CorpPhoneFeature() {
            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_corp_phone")
                    .setType(R.string.connect_settings_corp_phone)
                    .setTitle(MiuiBuildUtil.isTablet ? R.drawable.setting_general_guide_corp_phone_pad : R.drawable.setting_general_guide_corp_phone_phone)
                    .setSummary(MiuiBuildUtil.isTablet ? R.string.connect_settings_general_summary_corp_phone_pad : R.string.connect_settings_general_summary_corp_phone_phone)
                    .build();
        }

        /**
         * This feature's checkbox is wrapped in RelayCallSwitch, a class whose name does not match
         * the feature key; the key and wrapper pairing is kept as it stands here.
         */
        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.RelayCallSwitch(cb);
        }

        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new BasicPreference(category, "text_pref_key_corp_phone");
        }
    }

    public static class ShareFileFeature extends BaseFeature {
        public ShareFileFeature() {
            attributes = (new ConnectivityConfig.ConnectivityConfigBuilder())
                    .setKey("text_pref_key_share_file")
                    .setType(R.string.connect_settings_share_file)
                    .setTitle(R.drawable.setting_general_guide_share_file)
                    .setSummary(R.string.connect_settings_general_summary_share_file)
                    .build();
        }

        @Override
        public ConnectivitySettingsManager.BaseConnectivitySwitch createPreference(CheckBoxPreference cb) {
            return new ConnectivitySettingsManager.ShareFileSwitch(cb);
        }

        @Override
        public FeatureStrategy createController(PreferenceCategory category) {
            return new BasicPreference(category, "text_pref_key_share_file");
        }
    }

    static {
        features.put("text_pref_key_share_launcher", new ShareLauncherFeature());
        features.put("text_pref_key_relay_app", new RelayAppFeature());
        features.put("text_pref_key_share_notification", new ShareNotificationFeature());
        features.put("text_pref_key_share_clipboard", new ShareClipboardFeature());
        features.put("text_pref_key_share_camera", new ShareCameraFeature());
        features.put("text_pref_key_corp_phone", new CorpPhoneFeature());
        features.put("text_pref_key_share_file", new ShareFileFeature());
    }
}
