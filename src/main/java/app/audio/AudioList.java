/*
 * Holds a list of AudioItem objects that is read from and written to the "list" array of a JSON
 * object, under the "audioList" command.
 */
package app.audio;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import audiochannel.ControlTarget;

public class AudioList implements ControlTarget {
    List<AudioItem> items;
    String listKey = "list";
    String logTag = "AudioList";
    String typeName = "audioList";

    private static void putItemJson(JSONArray arr, AudioItem item) {
        arr.put(item.getData());
    }

    @Override
    public JSONObject getData() {
        // The list is null until initFromJson has run, so an uninitialized list yields no data
        // rather than an empty array.
        if (items == null) {
            return null;
        }
        JSONObject obj = new JSONObject();
        JSONArray arr = new JSONArray();
        items.forEach(
            (AudioItem item) -> putItemJson(arr, item)
        );

        try {
            obj.put(this.listKey, arr);
            return obj;
        } catch (JSONException error) {
            Log.e(this.logTag, "getJsonObject: error " + error.getMessage());
            return null;
        }
    }

    @Override
    public String getCmd() {
        return this.typeName;
    }

    public List<AudioItem> getItems() {
        return this.items;
    }

    public void initFromJson(JSONObject obj) {
        if (items == null) {
            items = new ArrayList<AudioItem>();
        }

        // Earlier items are dropped first. A failed read therefore leaves the list empty, or
        // holding only the entries read before the error, such as after a missing "list" key or a
        // non-object entry.
        items.clear();
        try {
            JSONArray arr = obj.getJSONArray(this.listKey);
            int index = 0;
            // Reads entries until the first null or missing one.
            while (true) {
                // isNull is also true past the end of the array, so for [a, null, b] only a is
                // read and b is ignored.
                if (arr.isNull(index)) {
                    return;
                }
                JSONObject item = arr.getJSONObject(index);
                AudioItem audioItem = new AudioItem();
                audioItem.initFromJson(item);
                items.add(audioItem);
                index++;
            }
        } catch (Exception error) {
            Log.e(this.logTag, "initFromJson: error " + error.getMessage());
            return;
        }
    }
}
