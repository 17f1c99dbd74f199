/*
 * Keeps known TVs in a map keyed by TV id and mirrors them into preferences. The id list goes
 * under "local_tv_ids" joined by "____", and each TV's JSON goes under "quasanix_tv_data" plus its
 * id. saveTv appends to both stores, and loadTvIds rebuilds the map from a stored id list. The
 * store also holds a key pair, which saveKeyPair writes under "local_keypair"; setKeyPair must be
 * called first.
 */
package quasanix.store;

import android.text.TextUtils;

import com.jalvirex.quasanix_sdk.QuasanixLog;
import com.jalvirex.quasanix_sdk.QuasanixUtils;

import java.util.HashMap;
import java.util.Map;

public class QuasanixTvStore {


    private QuasanixKeyPair keyPair;

    /**
     * Saving "a" and then "b" gives "a____b"; saving the same id twice appends it again ("a____a")
     * while the map keeps one entry.
     */
    private String tvIds;

    private Map tvMap;


    public synchronized void saveTv(TvInfo tv) {
        String tvId = tv.getTvId();
        if (TextUtils.isEmpty(tvIds)) {
            tvIds = tvId;
        } else {
            tvIds += ("____" + tvId);
        }
        QuasanixUtils.putPref("local_tv_ids", tvIds);
        if (tvMap == null) {
            tvMap = new HashMap();
        }
        tvMap.put(tv.getTvId(), tv);
        // Written under the same key that TvInfo.incrementSerial later rewrites.
        QuasanixUtils.putPref("quasanix_tv_data" + tvId, tv.toJsonString());
    }

    public QuasanixKeyPair getKeyPair() {
        return keyPair;
    }

    public TvInfo getTv(String tvId) {
        // Returns null when nothing is loaded or when the id is absent.
        if (tvMap != null && !tvMap.isEmpty()) {
            return (TvInfo) tvMap.get(tvId);
        }
        return null;
    }

    /**
     * Empty input leaves the current state untouched; otherwise the id string is replaced and a
     * new map drops every earlier entry.
     */
    public void loadTvIds(String localTvIds) {
        if (TextUtils.isEmpty(localTvIds)) {
            return;
        }
        tvIds = localTvIds;
        String[] ids = tvIds.split("____");
        tvMap = new HashMap();
        for (String id : ids) {
            String json = QuasanixUtils.getPref("quasanix_tv_data" + id);
            QuasanixLog.logWarn("Info: id: " + id);
            TvInfo tv;
            // Entries whose JSON is missing or unreadable are skipped; fromJson returns null on a
            // JSON error, and any other exception is caught here.
            try {
                tv = TvInfo.fromJson(json);
            } catch (Exception e) {
                tv = null;
            }
            if (tv == null) {
                continue;
            }
            // Keyed by the tv_id read from the stored JSON, not by the id taken from the list.
            tvMap.put(tv.getTvId(), tv);
        }
    }

    public void saveKeyPair() {
        // Throws NullPointerException if setKeyPair has not supplied a pair.
        QuasanixUtils.putPref("local_keypair", keyPair.toJsonString());
    }

    public void setKeyPair(QuasanixKeyPair keyPair) {
        this.keyPair = keyPair;
    }
}
