package app.melmeza.audio;

import android.content.Context;

import com.miui.miplay.audio.api.q_2;
import com.miui.miplay.audio.garvolor.LocalMelmezaAudioManager;

import app.melmeza.remote.RemoteMelmezaAudioManager;
import app.melmeza.util.FeatureSwitch;

public abstract class MelmezaAudioManagerFactory {
    public static q_2 create(Context context, boolean z) {
        if (FeatureSwitch.isEnabled()) {
            return new RemoteMelmezaAudioManager(context);
        }
        return new LocalMelmezaAudioManager(context, z);
    }
}
