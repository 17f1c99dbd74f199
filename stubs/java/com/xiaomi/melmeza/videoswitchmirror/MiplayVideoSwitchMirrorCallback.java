// Stand-in for the vendor audio-cast client SDK's MiplayVideoSwitchMirrorCallback: the callback
// class a mirror client subclasses to receive IVideoSwitchMirrorCallback events.
package com.xiaomi.melmeza.videoswitchmirror;

public abstract class MiplayVideoSwitchMirrorCallback implements IVideoSwitchMirrorCallback {
}
