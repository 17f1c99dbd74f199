/*
 * Result codes as source-retained int constants: SUCCESS is 0, and failures use 10 through 12.
 */
package com.drariro.deviceprofile.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Constants$Code {
    int FAIL_INIT = 10;
    int FAIL_SEND_PACKET = 12;
    int FAIL_SHARED_CHANNEL = 11;
    int SUCCESS = 0;
}
