/*
 * Builds View.AccessibilityDelegate objects that change a view's accessibility node each time the
 * framework initializes it. A Config collects actions to add, actions to remove and an optional
 * clickable flag through chained calls. create wraps a Config in a delegate, and on every node
 * initialization applyConfig copies those settings onto the node after the default values are
 * filled in. The delegate keeps the Config reference, so later changes to that Config take effect
 * the next time the node is initialized.
 */
package com.xiaomi.dist.camera.view.utils;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 无障碍代替工厂
 */
public class AccessibilityDelegateFactory {

    /**
     * 配置
     */
    public static class Config {
        /**
         * Null actions are dropped on insertion. Duplicates are kept, so adding the same action
         * twice lists it twice.
         */
        private final List<AccessibilityNodeInfo.AccessibilityAction> actionsToAdd
                = new ArrayList<>();
        private final List<AccessibilityNodeInfo.AccessibilityAction> actionsToRemove
                = new ArrayList<>();
        /**
         * Null means the node keeps the clickable value from default initialization; only an
         * explicit setClickable call overrides it.
         */
        private Boolean clickable = null;

        /**
         * 禁用点击
         *
         * @return 无障碍信息
         */
        public static Config disableClick() {
            // Each call returns a fresh Config, so further chained changes on it do not affect
            // delegates built from other configs.
            return new Config().removeAction(AccessibilityNodeInfo.AccessibilityAction
                            .ACTION_CLICK)
                    .setClickable(false);
        }

        /**
         * 启用点击
         *
         * @return 无障碍信息
         */
        public static Config enableClick() {
            return new Config()
                    .addAction(AccessibilityNodeInfo.AccessibilityAction
                            .ACTION_CLICK)
                    .setClickable(true);
        }

        /**
         * 添加辅助性动作
         *
         * @param action 行为
         * @return 无障碍信息
         */
        public Config addAction(AccessibilityNodeInfo.AccessibilityAction action) {
            if (action != null) {
                actionsToAdd.add(action);
            }
            return this;
        }

        /**
         * 移除辅助性动作
         *
         * @param action 行为
         * @return 无障碍信息
         */
        public Config removeAction(AccessibilityNodeInfo.AccessibilityAction action) {
            if (action != null) {
                actionsToRemove.add(action);
            }
            return this;
        }

        /**
         * 设置能否点击
         *
         * @param clickable 能否点击
         * @return 无障碍信息
         */
        public Config setClickable(boolean clickable) {
            this.clickable = clickable;
            return this;
        }
    }

    private static void applyConfig(AccessibilityNodeInfo info, Config config) {
        if (info == null || config == null) {
            return;
        }
        // 添加辅助动作
        for (AccessibilityNodeInfo.AccessibilityAction action : config.actionsToAdd) {
            if (action != null) {
                info.getActionList().add(action);
            }
        }
        // 移除辅助动作
        for (AccessibilityNodeInfo.AccessibilityAction action : config.actionsToRemove) {
            if (action != null) {
                info.getActionList().remove(action);
            }
        }
        // 设置能否点击
        if (config.clickable != null) {
            info.setClickable(config.clickable);
        }
    }

    /**
     * 创建
     *
     * @param config 配置
     * @return 无障碍代替
     */
    public static View.AccessibilityDelegate create(Config config) {
        return new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                          @NonNull AccessibilityNodeInfo info) {
                // super runs first so the standard node data exists before the config overrides
                // it.
                super.onInitializeAccessibilityNodeInfo(host, info);
                applyConfig(info, config);
            }
        };
    }
}
