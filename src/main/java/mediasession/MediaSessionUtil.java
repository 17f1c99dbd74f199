/*
 * Compares two snapshots of MediaController lists by session token and appends controllers that
 * disappeared to removed and new ones to added.
 */
package mediasession;

import android.media.session.MediaController;

import java.util.List;

public abstract class MediaSessionUtil {
  /**
   * A null previous or current counts as empty, so with previous null every non-null current
   * controller goes to added; null entries are skipped. added and removed must be non-null and are
   * appended to, not cleared, and a token that appears twice is appended twice.
   */
  public static void diffSessions(List<MediaController> previous, List<MediaController> current, List<MediaController> added, List<MediaController> removed) {
    if (previous != null)
      for (MediaController mediaController : previous) {
        if (mediaController != null && isMissingFrom(current, mediaController))
          removed.add(mediaController); 
      }  
    if (current != null)
      for (MediaController mediaController : current) {
        if (mediaController != null && isMissingFrom(previous, mediaController))
          added.add(mediaController); 
      }  
  }
  
  // True when no controller in the list shares the session token; a null list counts as empty.
  private static boolean isMissingFrom(List<MediaController> list, MediaController controller) {
    if (list == null)
      return true; 
    for (MediaController mediaController : list) {
      // Matching uses getSessionToken().equals, so two different controller objects for the same
      // session count as one.
      if (mediaController != null && mediaController.getSessionToken().equals(controller.getSessionToken()))
        return false; 
    } 
    return true;
  }
}
