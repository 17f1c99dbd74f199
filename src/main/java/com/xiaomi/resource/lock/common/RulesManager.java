/*
 * A lazily created singleton that keeps two rule configs: business rules and resource rules. For
 * each, it reads the copy bundled in assets and the copy stored in SharedPreferences, then keeps
 * whichever has the higher version. loadRules parses both configs. getConflictRules hands out the
 * resource rule map and parses it on first use if loadRules has not run. A JSON parse exception is
 * logged and replaced by a freshly constructed config.
 */
package com.xiaomi.resource.lock.common;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RulesManager {
    // 从asset和sp读取配置
    // 比较配置版本（sp版本较高时使用sp配置）

    private static final String TAG = "RulesManager";

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile RulesManager instance;

    /**
     * Both configs stay null until their init method runs; each init replaces the field wholesale.
     */
    private BizRulesConfig mBizRulesConfig;
    private ResourceConfig mResourceConfig;

    /**
     * Double-checked locking: the first null test avoids the lock on later calls, and the second
     * stops two racing threads from each creating an instance.
     */
    public static RulesManager getInstance() {
        if (instance == null) {
            synchronized (RulesManager.class) {
                if (instance == null) {
                    instance = new RulesManager();
                }
            }
        }
        return instance;
    }

    private void initBizRules(Context context) {
        Gson gson = new Gson();
        String localResourceConflictRules = ConflictRulesUtils.readAssetFile(context, ResourceConstants.File.BIZ_RULES_FILE);
        String spResourceConflictRules = ConflictRulesUtils.readNewestRule(context, "biz_rules");
        LogUtils.debug(TAG, "initBizRules: local rule=" + localResourceConflictRules + ", sp rule= " + spResourceConflictRules);
        BizRulesConfig localRule;

        try {
            // Malformed JSON throws from Gson and lands in the catch below.
            localRule = gson.fromJson(localResourceConflictRules, BizRulesConfig.class);
        } catch (Exception e) {
            logInitError(context, "initBizRules ", localResourceConflictRules, e);
            localRule = new BizRulesConfig();
        }
        // An empty string means no rules were ever stored in preferences, so the asset copy is
        // used directly.
        if (!spResourceConflictRules.isEmpty()) {
            BizRulesConfig spRule;
            try {
                spRule = gson.fromJson(spResourceConflictRules, BizRulesConfig.class);
            } catch (Exception e) {
                logInitError(context, "initBizRules ", spResourceConflictRules, e);
                spRule = new BizRulesConfig();
            }
            int spVersion = spRule.getVersion();
            int localVersion = localRule.getVersion();
            LogUtils.info(TAG, "initBizRule: sp version=" + spVersion + ", local version=" + localVersion);
            // Strict less-than means a tie keeps the asset copy: local 3 with stored 5 picks
            // stored, while 5 against 5 picks local.
            mBizRulesConfig = localVersion < spVersion ? spRule : localRule;
        } else {
            mBizRulesConfig = localRule;
        }
    }

    private void initResourceRules(Context context) {
        Gson gson = new Gson();
        String localResourceConflictRules = ConflictRulesUtils.readAssetFile(context, ResourceConstants.File.RESOURCE_RULES_FILE);
        String spResourceConflictRules = ConflictRulesUtils.readNewestRule(context, "resource_rules");
        // Logs both full texts at debug level before parsing.
        LogUtils.debug(TAG, "initResourceRules: local rule=" + localResourceConflictRules + ", sp rule= " + spResourceConflictRules);
        ResourceConfig localRule;

        try {
            localRule = gson.fromJson(localResourceConflictRules, ResourceConfig.class);
        } catch (Exception e) {
            logInitError(context, "initResourceRules", localResourceConflictRules, e);
            localRule = new ResourceConfig();
        }
        if (!spResourceConflictRules.isEmpty()) {
            ResourceConfig spRule;
            try {
                spRule = gson.fromJson(spResourceConflictRules, ResourceConfig.class);
            } catch (Exception e) {
                logInitError(context, "initResourceRules", spResourceConflictRules, e);
                spRule = new ResourceConfig();
            }
            int spVersion = spRule.getVersion();
            int localVersion = localRule.getVersion();
            LogUtils.info(TAG, "initResourceRule: sp version=" + spVersion + ", local version=" + localVersion);
            // Same rule as for business rules: the stored config wins only with a strictly higher
            // version.
            mResourceConfig = localVersion < spVersion ? spRule : localRule;
        } else {
            mResourceConfig = localRule;
        }
    }

    /**
     * Logs at most the first 12 characters of the content: a 40-character text logs 12 of them,
     * and "abc" logs all 3; Math.min keeps substring in bounds.
     */
    private void logInitError(Context context, String action, String content, Exception e) {
        StringBuilder sb = new StringBuilder(64);
        sb.append(action).append(" on(").append(context.getPackageName()).append(") error:");
        sb.append(e.getMessage()).append(" content:");
        if (null == content) {
            sb.append("NULL");
        } else {
            sb.append(content.substring(0, Math.min(12,content.length())));
        }
        LogUtils.error(TAG, sb.toString());
    }

    /**
     * Synchronized on the instance, and returns the config's live map rather than a copy. When the
     * config is still null after a load attempt, it returns a new empty map that is not stored, so
     * the next call tries loading again.
     */
    public synchronized Map getConflictRules(Context context) {
        // 规则未加载时先加载资源规则
        if (mResourceConfig != null) {
            return mResourceConfig.getRuleMap();
        }

        initResourceRules(context);
        if (mResourceConfig != null) {
            return mResourceConfig.getRuleMap();
        }

        return new ConcurrentHashMap<>();
    }

    /**
     * Not synchronized; each call re-reads both sources and replaces both configs, so it can also
     * pick up newly stored rules.
     */
    public void loadRules(Context context) {
        initBizRules(context);
        initResourceRules(context);
    }
}
