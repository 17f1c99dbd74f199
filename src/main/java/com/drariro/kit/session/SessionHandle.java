/*
 * Handle to a joined session for listing members, receiving change callbacks, opening named
 * channels and leaving; channelFor opens by a member's ndid and processIdentify.
 */
package com.drariro.kit.session;

import app.drariro.error.DrariRoException;

import java.util.Objects;

public interface SessionHandle {
  SessionMember[] getMembers() throws DrariRoException;

  void subscribeChanges(SessionChangeCallback callback) throws DrariRoException;

  DataSender openChannel(String ndid, String pi, String name);

  default DataSender channelFor(SessionMember member, String name) {
    Objects.requireNonNull(member);
    return openChannel(member.ndid, member.processIdentify, name);
  }

  void leave() throws DrariRoException;
}
