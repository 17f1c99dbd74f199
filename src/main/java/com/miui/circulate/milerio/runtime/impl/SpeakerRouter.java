/*
 * Routes alarm-usage audio to the built-in speaker by building an AudioPolicy with one AudioMix
 * and registering it through reflection. restoreAudioRoute later unregisters that same policy. The
 * audioPolicy field is the state shared between the two paths: routeToSpeakerSafely fills it, and
 * restoreAudioRoute only acts when it is non-null. Hidden AudioSystem.setParameters is reached
 * reflectively to set bt_sco_exempt to true before routing and false after unregistering. Both
 * public methods catch and log every exception instead of throwing.
 */
package com.miui.circulate.milerio.runtime.impl;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.audiopolicy.AudioMix;
import android.media.audiopolicy.AudioMixingRule;
import android.media.audiopolicy.AudioPolicy;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SpeakerRouter {

    private final AudioManager audioManager;

    private AudioPolicy audioPolicy;

    private final Context context;

    private static final String TAG = "RouteToSpeaker";

    /**
     * Reflection handles are static, so the class and method lookup happens once and is reused by
     * every instance.
     */
    private static Class audioSystemClass;

    private static Method setParametersMethod;

    public SpeakerRouter(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Failures are logged and swallowed, so a missing hidden method never stops applySpeakerPolicy
     * or removeSpeakerPolicy.
     */
    private static void setAudioParameter(String parameters) {
        try {
            invokeAudioSystemSetParameters(parameters);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
    }

    private static void invokeAudioSystemSetParameters(String parameters) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (audioSystemClass == null) {
            audioSystemClass = Class.forName("android.media.AudioSystem");
        }
        if (setParametersMethod == null) {
            setParametersMethod = audioSystemClass.getMethod("setParameters", String.class);
            setParametersMethod.setAccessible(true);
        }
        Log.i(TAG, "AudioSystem.setParameters(" + parameters + ")");
        // setParameters is static, so it is invoked with a null receiver.
        setParametersMethod.invoke(null, parameters);
    }


    private void applySpeakerPolicy() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Runs before the device scan, and its own failure is caught, so routing continues even if
        // the parameter cannot be set.
        setAudioParameter("bt_sco_exempt=true");
        // 找到我们是Speaker的扬声器设备的index
        AudioDeviceInfo[] deviceList = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // Starts at 0, so the first output device is used when no built-in speaker is listed. If
        // several match, the last one wins: for outputs [Bluetooth, speaker], speakerIdx ends at
        // 1. With no outputs at all, deviceList[0] throws, and routeToSpeakerSafely logs it.
        int speakerIdx = 0;
        for (int i = 0; i < deviceList.length; i++) {
            Log.d(TAG, "deviceList[" + i + "] type " + deviceList[i].getType() + " address " + deviceList[i].getAddress());
            if (deviceList[i].getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                speakerIdx = i;
                Log.d(TAG, "set speaker index" + speakerIdx);
            }
        }
        // The mix format is 16-bit PCM, mono, 44100 Hz.
        AudioFormat soundFormat = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(44100)
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .build();
        Log.d(TAG, "AudioFormat done");
        // Only streams whose usage attribute is USAGE_ALARM match this rule; other usages keep
        // their normal route.
        AudioMixingRule audioMixingRule = new AudioMixingRule.Builder().addRule(
                new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build(),
                AudioMixingRule.RULE_MATCH_ATTRIBUTE_USAGE).build();
        Log.d(TAG, "AudioMixingRule done");
        // ROUTE_FLAG_RENDER makes the matched audio play on the chosen speaker device.
        AudioMix audioMix = new AudioMix.Builder(audioMixingRule).
                setFormat(soundFormat)
                .setRouteFlags(AudioMix.ROUTE_FLAG_RENDER).
                setDevice(deviceList[speakerIdx]).
                build();
        Log.d(TAG, "AudioMix done");
        AudioPolicy.Builder audioPolicyBuilder = new AudioPolicy.Builder(context);
        audioPolicyBuilder.addMix(audioMix);
        // Stored in the field so removeSpeakerPolicy can unregister the same object later.
        audioPolicy = audioPolicyBuilder.build();
        Log.d(TAG, "AudioPolicy done");

        Class audioManagerClass = Class.forName("android.media.AudioManager");
        // Registration is invoked reflectively on a new AudioManager built from the context, not
        // on the audioManager field.
        audioManagerClass.getMethod("registerAudioPolicy", AudioPolicy.class).invoke(audioManagerClass.getConstructor(Context.class).newInstance(context), audioPolicy);
        Log.d(TAG, "registerAudioPolicy done");
    }


    private void removeSpeakerPolicy() throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Without a prior successful apply there is nothing to unregister, so the method only
        // logs.
        if (null != audioPolicy) {
            Class audioManagerClass = Class.forName("android.media.AudioManager");
            audioManagerClass.getMethod("unregisterAudioPolicyAsync", AudioPolicy.class).invoke(audioManagerClass.getConstructor(Context.class).newInstance(context), audioPolicy);
            Log.d(TAG, "unregisterAudioPolicyAsync done");
            // The exemption is cleared only after the unregister call, and only on this non-null
            // path.
            setAudioParameter("bt_sco_exempt=false");
        } else {
            Log.i(TAG, "unregisterAudioMix, audioPolicy is null");
        }
    }

    public void restoreAudioRoute() {
        try {
            removeSpeakerPolicy();
            Log.i(TAG, "restore audio route");
        } catch (Exception e) {
            Log.e(TAG, "restore fail", e);
        }
    }

    public void routeToSpeakerSafely() {
        try {
            applySpeakerPolicy();
            Log.i(TAG, "route to speaker");
        } catch (Exception e) {
            Log.e(TAG,"route fail", e);
        }
    }
}
