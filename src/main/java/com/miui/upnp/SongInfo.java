/*
 * Fills album and artist, plus two other keys, from a JSON object string; until parseJson
 * succeeds, the getters return null.
 */
package com.miui.upnp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Song metadata parsed from a JSON string.
 */
public class SongInfo {

    private String sid;

    private String song;

    private String album;

    private String artist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * Returns false and leaves the fields unchanged for null or malformed input; missing keys
     * become empty strings through optString.
     */
    public boolean parseJson(String json) {
        if (json == null) {
            return false;
        }
        JSONObject songInfo;
        try {
            songInfo = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        sid = songInfo.optString("sid");
        song = songInfo.optString("song");
        album = songInfo.optString("album");
        artist = songInfo.optString("artist");
        return true;
    }
}
