/*
 * Reads the resource and biz conflict-rule JSON from app assets and sends both strings to the
 * resource-lock provider's update_rules call. updateDefaultRules only supplies the two fixed asset
 * paths to updateRules.
 */
package resource;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.resource.lock.common.LogUtils;
import com.xiaomi.resource.lock.common.ConflictRulesUtils;

public abstract class RuleUpdater {
    private static final Uri contentUri = Uri.parse("content://com.xiaomi.resource.lock");

    public static void updateDefaultRules(Context context) {
        String DEFAULT_RESOURCE_RULES_PATH = "resource_conflict_rules/resource_rules.json";
        String DEFAULT_BIZ_RULES_PATH = "resource_conflict_rules/biz_rules.json";
        updateRules(context, DEFAULT_RESOURCE_RULES_PATH, DEFAULT_BIZ_RULES_PATH);
    }

    /**
     * Both files are read before the call; their text goes into the Bundle under resource_rules
     * and biz_rules.
     */
    public static void updateRules(Context context, String resourceRulesPath, String bizRulesPath) {
        String resourceRules = ConflictRulesUtils.readAssetFile(context, resourceRulesPath);
        String bizRules = ConflictRulesUtils.readAssetFile(context, bizRulesPath);
        LogUtils.debug("RuleUpdater", "updateRule: resourceRules=" + resourceRules + ", BizRules=" + bizRules);
        Bundle bundle = new Bundle();
        bundle.putString("resource_rules", resourceRules);
        bundle.putString("biz_rules", bizRules);
        // The returned Bundle is only logged; updateRules returns nothing to its caller.
        Bundle response = ResourceUtils.callWithRetry(context, contentUri, "update_rules", bundle);
        LogUtils.debug("RuleUpdater", "updateRule: response=" + response);
    }
}
