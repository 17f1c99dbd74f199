/*
 * Parses three integer bit masks, "canPlay", "canList" and "canLoop", into single boolean flags,
 * and writes the raw masks back out for the "playCapacity" command. The constructor is private, so
 * instances come from PlayCapabilityBuilder.build, which parses the JSON at once. getData sends
 * the stored masks, not the flags, so the two agree because only initFromJson sets either.
 */
package app.audio;

import android.util.Log;

import org.json.JSONObject;

import audiochannel.ControlTarget;

public class PlayCapability implements ControlTarget {
    String canListKey = "canList";
    boolean canListFirst = false;

    String canLoopKey = "canLoop";
    int loopValue = 0;
    boolean canLoopFirst = false;
    boolean canLoopSecond = false;
    boolean canLoopThird = false;

    boolean canPlayFifth = false;
    boolean canPlayFirst = false;
    boolean canPlayFourth = false;
    String canPlayKey = "canPlay";
    boolean canPlaySecond = false;
    boolean canPlayThird = false;
    int listValue = 0;
    int playValue = 0;
    String logTag = "PlayCapacity";
    String typeName = "playCapacity";

    private PlayCapability() {
    }

    @Override
    public JSONObject getData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(this.canPlayKey, playValue);
            obj.put(this.canListKey, listValue);
            obj.put(this.canLoopKey, loopValue);
            return obj;
        } catch (Exception error) {
            Log.e(this.logTag, "getJsonObject error:" + error.getMessage());
            return null;
        }
    }

    @Override
    public String getCmd() {
        return this.typeName;
    }

    public int getListValue() {
        return this.listValue;
    }

    public int getLoopValue() {
        return this.loopValue;
    }

    public int getPlayValue() {
        return this.playValue;
    }

    /**
     * Masks out the bit and shifts it down to compare with 1. For value 5 (binary 101), bits 0 and
     * 2 give true and bit 1 gives false.
     */
    boolean isBitSet(int value, int bitIndex) {
        return ((value & (1 << bitIndex)) >> bitIndex) == 1;
    }

    // Each capability value is a bit mask; the flags below are its single bits.
    public void initFromJson(JSONObject obj) {
        // All three masks are read before any flag is set. If "canList" is missing, playValue is
        // already updated but every flag keeps its previous value. The error is logged, not
        // thrown.
        try {
            playValue = obj.getInt(this.canPlayKey);
            listValue = obj.getInt(this.canListKey);
            loopValue = obj.getInt(this.canLoopKey);

            canPlayFirst = isBitSet(playValue, 0);
            canPlaySecond = isBitSet(playValue, 1);
            canPlayThird = isBitSet(playValue, 2);
            canPlayFourth = isBitSet(playValue, 3);
            canPlayFifth = isBitSet(playValue, 4);

            // Only bit 0 of the list mask becomes a flag; higher bits stay in listValue and are
            // still sent by getData.
            canListFirst = isBitSet(listValue, 0);

            canLoopFirst = isBitSet(loopValue, 0);
            canLoopSecond = isBitSet(loopValue, 1);
            canLoopThird = isBitSet(loopValue, 2);
        } catch (Exception error) {
            Log.e(this.logTag, "initFromJson error:" + error.getMessage());
        }
    }

    public boolean isCanPlayFifth() {
        return this.canPlayFifth;
    }

    public boolean isCanListFirst() {
        return this.canListFirst;
    }

    public boolean isCanPlayThird() {
        return this.canPlayThird;
    }

    public boolean isCanLoopFirst() {
        return this.canLoopFirst;
    }

    public boolean isCanPlayFourth() {
        return this.canPlayFourth;
    }

    public boolean isCanPlaySecond() {
        return this.canPlaySecond;
    }

    public boolean isCanPlayFirst() {
        return this.canPlayFirst;
    }

    public boolean isCanLoopSecond() {
        return this.canLoopSecond;
    }

    public boolean isCanLoopThird() {
        return this.canLoopThird;
    }

    public static class PlayCapabilityBuilder {
        PlayCapability playCapability = new PlayCapability();
        boolean canPlayFirst = false;
        boolean canPlaySecond = false;
        boolean canPlayThird = false;
        boolean canPlayFourth = false;
        boolean canPlayFifth = false;
        boolean canListFirst = false;
        boolean canLoopFirst = false;
        boolean canLoopSecond = false;
        boolean canLoopThird = false;

        /**
         * Each call returns a new instance parsed from obj. On a failed parse its masks stay 0 and
         * its flags false, apart from any mask read before the failing key.
         */
        public PlayCapability build(JSONObject obj) {
            PlayCapability cap = new PlayCapability();
            cap.initFromJson(obj);
            return cap;
        }
    }
}
