package com.xiaomi.continuity.netbus;

import android.os.Bundle;

/**
 * Takes a shell command's data out of the result bundle a ShellResultReceiver gets.
 */
interface ShellParser {
    void parse(Bundle resultData);
}
