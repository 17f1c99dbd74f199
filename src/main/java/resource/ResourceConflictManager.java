/*
 * Decides, for the p2p channel resource only, whether a holder can be preempted and whether an
 * owner must yield, using whitelists carried in the request. Any other resource type gets true
 * from both checks. Each check reads an "all" list and a "none" list from the request's map:
 * membership in the "all" list blocks, a missing "none" list or membership in it allows, and
 * anything else blocks.
 */
package resource;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.resource.lock.common.LogUtils;
import com.xiaomi.resource.lock.common.RulesManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceConflictManager {
    private static final String TAG = "ResourceConflictManager";
    /**
     * Static, so constructing any instance replaces the rules map seen by every instance.
     */
    private static Map bizRules = new ConcurrentHashMap();
    public ResourceConflictManager(Context context) {
        bizRules = RulesManager.getInstance().getConflictRules(context);
    }

    public boolean canPreempt(String resourceType, String bizId, ResourceRequest resourceRequest) {
        if (!TextUtils.equals(resourceType, "res:channel_p2p")) {
            LogUtils.info(TAG, "canPreempt: resourceType: " + resourceType + " can be preempted");
            return true;
        }
        Map ruleMap = resourceRequest.getRuleMap();
        // A null rule map leaves both lists null, which makes the method return true.
        List grabAllList = ruleMap == null ? null : (List)ruleMap.get("grab_all");
        List grabNoneList = ruleMap == null ? null : (List)ruleMap.get("grab_none");
        bizRules.get(resourceRequest.getBizId());
        // The grab_all check runs first, so a bizId listed in both grab_all and grab_none is not
        // preemptable.
        if (grabAllList != null && grabAllList.contains(bizId)) {
            LogUtils.info(TAG, "canPreempt: grab_all mode, current holder: " + bizId + " is in white list, can not be preempted");
            return false;
        } else if (grabNoneList == null || grabNoneList.contains(bizId)) {
            LogUtils.info(TAG, "canPreempt: current holder: " + bizId + " can be preempted by " + resourceRequest.getBizId());
            return true;
        } else {
            LogUtils.info(TAG,"canPreempt: grab_none mode, current holder: " + bizId + " is not in white list, can not be preempted");
            return false;
        }
    }

    private final static String MODE_YIELD_ALL = "yield_all";
    private final static String MODE_YIELD_NONE = "yield_none";
    /**
     * Mirrors canPreempt, but checks preemptBizId against yield_all and yield_none from the
     * request's yield rules.
     */
    public boolean needYield(String resourceType, String preemptBizId, ResourceRequest resourceRequest) {
        String ownerBizId = resourceRequest.getBizId();
        if (!TextUtils.equals(resourceType, "res:channel_p2p")) {
            LogUtils.info(TAG, "needYield: resourceType is " + resourceType + ", need yield");
            return true;
        }
        Map yieldRuleMap = resourceRequest.getYieldRules();
        List yieldAllList = yieldRuleMap == null ? null : (List)yieldRuleMap.get(MODE_YIELD_ALL);
        List yieldNoneList = yieldRuleMap == null ? null : (List)yieldRuleMap.get(MODE_YIELD_NONE);
        bizRules.get(ownerBizId);
        // yield_all is checked first, so a preemptBizId listed in both lists gives false.
        if (yieldAllList != null && yieldAllList.contains(preemptBizId)) {
            LogUtils.info(TAG, " needYield: yield_all mode, preempt BizId: " + preemptBizId + " is in white list, can not yield");
            return false;
        } else if (yieldNoneList == null || yieldNoneList.contains(preemptBizId)) {
            LogUtils.info(TAG, "needYield: ownerBizId: " + ownerBizId + " need yield to " + resourceRequest.getBizId());
            return true;
        } else {
            LogUtils.info(TAG, "needYield: yield_none mode, preempt BizId: " + preemptBizId + " is not in white list, can not yield");
            return false;
        }
    }
}
