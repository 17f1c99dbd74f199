/*
 * Integer outcome codes for mirroring: 0 success, -1 fail, -99 unknown.
 */
package com.drariro.server.aiaction;

@interface AiConstants$MirrorCode {

    int SUCCESS = 0;

    int FAIL = -1;

    int UNKNOWN = -99;
}
