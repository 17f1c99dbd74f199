/*
 * Works out which media controllers appeared or disappeared between two lists, matching entries by
 * session token rather than by object identity. diffControllers appends results to the two
 * caller-supplied lists, calling containsSession once per entry.
 */
package media;

import android.media.session.MediaController;

import java.util.List;

/**
 * Diff tool for MediaControllers
 *
 */

public abstract class MediaControllers {
    private static boolean containsSession(final List controllers, final MediaController controller) {
        // A null list contains nothing, so every entry of the other list counts as added or
        // removed.
        if (controllers == null) {
            return false;
        }
        for (final Object o : controllers) {
            MediaController session = (MediaController) o;
            if (session.getSessionToken().equals(controller.getSessionToken())) {
                return true;
            }
        }
        return false;
    }

    public static void diffControllers(
        final List oldControllers,
        final List newControllers,
        List addedControllers,
        List removedControllers
    ) {

        if (oldControllers != null) {
            for (final Object o : oldControllers) {
                MediaController old = (MediaController) o;
                if (!containsSession(newControllers, old)) {
                    removedControllers.add(old);
                }
            }
        }

        for (final Object o : newControllers) {
            MediaController newController = (MediaController) o;
            if (!containsSession(oldControllers, newController)) {
                addedControllers.add(newController);
            }
        }
    }
}
