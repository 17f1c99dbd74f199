/*
 * Filters a list of device tokens before it reaches a callback. NonFilterCallback returns the same
 * list unchanged. SystemUICallback returns a new list without the tokens whose device info reports
 * a PC.
 */
package com.miui.miplay.audio.service.device;

import com.miui.miplay.audio.AudioDeviceToken;

import java.util.List;
import java.util.stream.Collectors;

public interface DeviceListCallbackFilter {

    List<AudioDeviceToken> filter(List<AudioDeviceToken> tokens);

    class NonFilterCallback implements DeviceListCallbackFilter {

        @Override
        public List<AudioDeviceToken> filter(List<AudioDeviceToken> tokens) {
            return tokens;
        }
    }

    class SystemUICallback implements DeviceListCallbackFilter {

        @Override
        public List<AudioDeviceToken> filter(List<AudioDeviceToken> tokens) {
            return tokens.stream().filter(it -> !it.getDeviceInfo().isPC()).collect(Collectors.toList());
        }
    }
}
