/*
 * Static converters between cast-SDK device data and the audio layer's types. createAudioDevice
 * builds a V2 token through createAudioTokenV2, which in turn uses toMelmeZaDeviceInfo,
 * createCastController and mapConnectState. The remaining helpers map metadata and integer type
 * codes one to one, so callers can use each converter on its own.
 */
package actions;

import android.content.Intent;

/**
 * Contract for taking an Intent as a whole or with its action already extracted, plus a reset.
 */
public interface IntentHandler {
    void reset();

    void handleIntent(Intent intent);

    void handleIntentAction(Intent intent, String action);
}
