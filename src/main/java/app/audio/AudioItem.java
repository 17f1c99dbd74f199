/*
 * Holds one audio track's id, title, artist, album and duration. initFromJson fills it from JSON,
 * and getData turns it back into JSON for the "audioSelect" command.
 */
package app.audio;

import android.util.Log;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class AudioItem implements ControlTarget {
    String album;
    String artist;
    String audioId;
    long duration;
    String title;

    @Override
    public JSONObject getData() {
        // Null string fields are written as "", so the object always carries all five keys. If
        // building it fails, the error is logged and null is returned.
        try {
            JSONObject obj = new JSONObject();
            String audioId = this.audioId;
            if (audioId == null) {
                audioId = "";
            }
            obj.put("audioId", audioId);
            String title = this.title;
            if (title == null) {
                title = "";
            }
            obj.put("title", title);
            String artist = this.artist;
            if (artist == null) {
                artist = "";
            }
            obj.put("artist", artist);
            String album = this.album;
            obj.put("album", album != null ? album : "");
            obj.put("duration", this.duration);
            return obj;
        } catch (Exception error) {
            Log.e("Audio", "getJsonObject error:" + error.getMessage());
            return null;
        }
    }

    @Override
    public String getCmd() {
        return "audioSelect";
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAudioId() {
        return this.audioId;
    }

    public long getDuration() {
        return this.duration;
    }

    public String getTitle() {
        return this.title;
    }

    public void initFromJson(JSONObject obj) {
        // Keys are read in order, and getString throws on a missing key. For input lacking
        // "artist", the id and title are updated while artist, album and duration keep their old
        // values. The error is logged, not thrown.
        try {
            this.audioId = obj.getString("audioId");
            this.title = obj.getString("title");
            this.artist = obj.getString("artist");
            this.album = obj.getString("album");
            this.duration = obj.getLong("duration");
        } catch (Exception error) {
            Log.e("Audio", "initFromJson error:" + error.getMessage());
        }
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }
}
