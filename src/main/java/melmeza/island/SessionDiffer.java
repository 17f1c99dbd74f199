/*
 * Compares two lists of media controllers by session token and appends the removed and added
 * controllers to lists supplied by the caller.
 */
package melmeza.island;

import android.media.session.MediaController;

import java.util.List;

public abstract class SessionDiffer {
    /**
     * A null list contains nothing. Matching uses token equality, not controller identity.
     */
    private static boolean containsSession(List<MediaController> sessions, MediaController item) {
        if (sessions == null){
            return false;
        }
        for (MediaController session: sessions) {
            if (session.getSessionToken().equals(item.getSessionToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Old [A, B] and new [B, C] give removed [A] and added [C]. A null old list marks every new
     * session as added, and the output lists are appended to without being cleared.
     */
    public static void diffSessions(List<MediaController> sessions, List<MediaController> newSessions,
                                    List<MediaController> added, List<MediaController> removed) {
        if (sessions != null){
            for (MediaController originItem: sessions) {
                if (!containsSession(newSessions,originItem)){
                    removed.add(originItem);
                }
            }
        }
        for (MediaController newItem: newSessions) {
            if (!containsSession(sessions,newItem)) {
                added.add(newItem);
            }
        }
    }

}
