/*
 * Default header values that HttpClient and HttpReverse put in their requests until their setters
 * replace them.
 */
package com.drariro.airplay.protocol.client.http.client;

public class AirPlayClientConfig {

    public static final String DEFAULT_USER_AGENT = "AirPlay/1.0";
    public static final String DEFAULT_DEVICE_ID = "0X001122AABBCC";
    public static final String DEFAULT_SESSION_ID = "1bd6ceeb-fffd-456c-a09c-996053a7a08c";
}
