/*
 * Integer result codes: 0 success, -1 unavailable, 1 accept.
 */
package com.drariro.server.aiaction;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@interface AiConstants$MiAICode {

    int SUCCESS = 0;

    int UNAVAILABLE = -1;

    int ACCEPT = 1;
}
