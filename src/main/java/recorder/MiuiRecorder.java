package recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiopolicy.AudioMix;
import android.media.audiopolicy.AudioMixingRule;
import android.media.audiopolicy.AudioPolicy;
import android.util.Pair;

import java.util.Collections;

/**
 * Records what given apps play: a loop-back audio policy mix that matches their uids, while the
 * audio still plays on the phone.
 */
public class MiuiRecorder {
    private final Context mContext;
    private final AudioManager mAudioManager;
    private AudioPolicy mAudioPolicy;
    private AudioMix mAudioMix;

    public MiuiRecorder(Context context) {
        mContext = context;
        mAudioManager = context.getSystemService(AudioManager.class);
    }

    /**
     * Returns null when the policy cannot be built or registered.
     */
    public AudioRecord createAudioRecord(int sampleRate, int channelConfig, int audioFormat, int[] uids) {
        try {
            AudioFormat format = new AudioFormat.Builder()
                    .setSampleRate(sampleRate)
                    .setChannelMask(channelConfig)
                    .setEncoding(audioFormat)
                    .build();
            mAudioMix = new AudioMix.Builder(buildRule(uids))
                    .setFormat(format)
                    .setRouteFlags(AudioMix.ROUTE_FLAG_LOOP_BACK_RENDER)
                    .build();
            mAudioPolicy = new AudioPolicy.Builder(mContext).addMix(mAudioMix).build();
            if (mAudioManager == null || mAudioManager.registerAudioPolicy(mAudioPolicy) != AudioManager.SUCCESS) {
                mAudioPolicy = null;
                return null;
            }
            return mAudioPolicy.createAudioRecordSink(mAudioMix);
        } catch (IllegalArgumentException e) {
            release();
            return null;
        }
    }

    /**
     * Points the running mix at the given uids instead.
     */
    public void updateRecordUids(int[] uids, AudioRecord audioRecord) {
        if (mAudioPolicy == null) {
            return;
        }
        mAudioPolicy.updateMixingRules(Collections.singletonList(new Pair<>(mAudioMix, buildRule(uids))));
    }

    public void release() {
        if (mAudioPolicy != null) {
            mAudioManager.unregisterAudioPolicy(mAudioPolicy);
            mAudioPolicy = null;
        }
    }

    private static AudioMixingRule buildRule(int[] uids) {
        AudioMixingRule.Builder builder = new AudioMixingRule.Builder();
        for (int uid : uids) {
            builder.addMixRule(AudioMixingRule.RULE_MATCH_UID, uid);
        }
        return builder.build();
    }
}
