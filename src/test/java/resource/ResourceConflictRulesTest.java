package resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.xiaomi.resource.lock.common.AllocationResult;
import com.xiaomi.resource.lock.common.Resource;
import com.xiaomi.resource.lock.common.ResourceEventListener;
import com.xiaomi.resource.lock.common.RulesManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import resource.service.ResourceService;
import resource.service.ResourceServiceFactory;

/**
 * The resource-lock rules ship in assets/resource_conflict_rules: the local P2P lock loads them when
 * the lock provider is absent, and app startup pushes them to the provider when it is present.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceConflictRulesTest {

    /** Stands in for the system lock provider and keeps the last "update_rules" extras. */
    public static class LockProvider extends ContentProvider {
        static Bundle lastRules;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            if ("update_rules".equals(method)) {
                lastRules = extras;
            }
            return new Bundle();
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static ResourceRequest p2pRequest(Context context, String bizId, List<String> released) {
        return new ResourceRequest.ResourceRequestBuilder(context, bizId)
                .setResource(new Resource("res:channel_p2p"))
                .setResourceListener((holder, winner, device, type) -> released.add(holder + ">" + winner))
                .build();
    }

    @Test
    public void localP2pLockGrantsTheChannelThenLetsALaterBusinessTakeIt() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceService service = ResourceServiceFactory.getService(context);
        List<String> released = new ArrayList<>();
        ResourceRequest cast = p2pRequest(context, "cast", released);
        ResourceRequest file = p2pRequest(context, "distributedFile", released);

        AllocationResult first = service.requireSync(cast);
        AllocationResult second = service.requireSync(file);

        assertEquals(0, first.getResultCode());
        assertEquals(0, second.getResultCode());
        assertEquals(List.of("cast>distributedFile"), released);
        service.releaseResource(file);
        service.releaseResource(cast);
    }

    @Test
    public void storedRulesReplaceTheShippedOnesOnlyWithAHigherVersion() {
        Context context = RuntimeEnvironment.getApplication();
        RulesManager rules = new RulesManager();
        rules.loadRules(context);
        assertTrue(rules.getConflictRules(context).isEmpty());

        context.getSharedPreferences("newest_rules", Context.MODE_PRIVATE).edit()
                .putString("biz_rules", "{\"version\":1}")
                .putString("resource_rules", "{\"version\":1,\"rules\":{\"cast\":{}}}").commit();
        rules.loadRules(context);
        assertTrue(rules.getConflictRules(context).isEmpty());

        context.getSharedPreferences("newest_rules", Context.MODE_PRIVATE).edit()
                .putString("biz_rules", "{\"version\":2}")
                .putString("resource_rules", "{\"version\":2,\"rules\":{\"cast\":{}}}").commit();
        rules.loadRules(context);
        assertTrue(rules.getConflictRules(context).containsKey("cast"));
    }

    @Test
    public void aStoredRuleThatDoesNotParseFallsBackToTheShippedOne() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("newest_rules", Context.MODE_PRIVATE).edit()
                .putString("biz_rules", "{\"version\":")
                .putString("resource_rules", "{\"version\":2,\"rules\":").commit();
        RulesManager rules = new RulesManager();

        rules.loadRules(context);

        assertTrue(rules.getConflictRules(context).isEmpty());
    }

    @Test
    public void startupPushesTheShippedRulesToTheLockProvider() throws Exception {
        Robolectric.setupContentProvider(LockProvider.class, "com.xiaomi.resource.lock");

        RuleUpdater.updateDefaultRules(RuntimeEnvironment.getApplication());

        Bundle sent = LockProvider.lastRules;
        assertNotNull(sent);
        JSONObject resourceRules = new JSONObject(sent.getString("resource_rules"));
        assertEquals(1, resourceRules.getInt("version"));
        assertEquals(0, resourceRules.getJSONObject("rules").length());
        assertEquals(1, new JSONObject(sent.getString("biz_rules")).getInt("version"));
    }
}
