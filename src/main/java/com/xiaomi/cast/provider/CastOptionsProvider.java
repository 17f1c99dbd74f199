/*
 * Supplies the cast framework with its options. These are a fixed receiver application ID, media
 * options with the media session turned off and no notification options, and a request to stop the
 * receiver app when a session ends. No extra session providers are offered.
 */
package com.xiaomi.cast.provider;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

import java.util.List;

import com.miui.circulate.log.Logger2;

public class CastOptionsProvider implements OptionsProvider {

    private static final String TAG = "CastOptionsProvider";

    public CastOptionsProvider() {
        Logger2.info(TAG, "CastOptionsProvider: new instance");
    }

    @Override
    public CastOptions getCastOptions(Context context) {
        CastOptions castOptions = new CastOptions.Builder()
                .setReceiverApplicationId("CC1AD845")
                .setCastMediaOptions(new CastMediaOptions.Builder()
                        .setMediaSessionEnabled(false)
                        .setNotificationOptions(null)
                        .build())
                .setStopReceiverApplicationWhenEndingSession(true)
                .build();

        return castOptions;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
