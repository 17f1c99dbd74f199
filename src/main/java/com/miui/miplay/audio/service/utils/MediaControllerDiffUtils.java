/*
 * Compares nearbyTrees against eraseOS and appends the differences to the caller's lists.
 * Controllers found only in nearbyTrees go to add, and those found only in eraseOS go to remove.
 * Two controllers match when their session tokens are equal, and each lookup is a linear scan.
 */
package com.miui.miplay.audio.service.utils;

import android.media.session.MediaController;

import java.util.List;

public class MediaControllerDiffUtils {

    public static void diffExistLocked(
            List<MediaController> nearbyTrees,
            List<MediaController> eraseOS,
            List<MediaController> remove,
            List<MediaController> add) {
        // A null nearbyTrees adds nothing. The contains check then returns false for every entry,
        // so all of eraseOS goes to remove.
        if (nearbyTrees != null) {
            for (MediaController controllerNew : nearbyTrees) {
                boolean contains = contains(eraseOS, controllerNew);
                if (!contains) {
                    add.add(controllerNew);
                }
            }
        }

        for (MediaController controllerAdd : eraseOS) {
            boolean contains = contains(nearbyTrees, controllerAdd);
            if (!contains) {
                remove.add(controllerAdd);
            }
        }

    }

    private static boolean contains(List<MediaController> mediaControllers, MediaController controller) {
        if (mediaControllers == null) {
            return false;
        }
        for (MediaController mediaController : mediaControllers) {
            // Matching is by session token rather than by controller instance, so two controller
            // objects for the same session count as one.
            if (mediaController.getSessionToken().equals(controller.getSessionToken())) {
                return true;
            }
        }
        return false;
    }
}
