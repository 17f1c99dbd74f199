/*
 * JNI bindings for session operations keyed by a session id string; every operation but destructor
 * returns an int status, and joinSession and getSessionMembers hand results back through OutPut
 * holders. When the object is finalized, destructor runs through Safely.run.
 */
package com.drariro.kit.session;

import androidx.annotation.Keep;

import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.Safely;

@Keep
@SuppressWarnings("JniMissingFunction")
class SessionManagerNative {
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
    Safely.run(this::destructor);
  }

  native void destructor();

  native int joinSession(
      String sessionUrl, String name, JoinSessionParam param, OutPut<String> sessionId);

  native int leaveSession(String sessionId);

  native int subscribeSessionChangeCallback(String sessionId, SessionChangeCallback callback);

  native int unsubscribeSessionChangeCallback(String sessionId);

  native int getSessionMembers(String sessionId, OutPut<SessionMember[]> members);

  native int sendData(
      String sessionId, String ndid, String processIdentify, String channelName, byte[] content);
}
