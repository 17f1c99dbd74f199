/*
 * Works out which media controllers appeared or disappeared between a previous and a current
 * snapshot, matching them by session token rather than by object identity. Results are appended to
 * caller-supplied lists, which are not cleared first.
 */
package com.xiaomi.melmeza.mylibrary.session.utils;

import android.media.session.MediaController;

import java.util.List;

public class MediaControllerDiffUtils {

    /**
     * Example: existed [A, B] and current [B, C] give removed [A] and added [C]. A null existed
     * list marks every current controller as added; currentControllers must be non-null because it
     * is iterated directly.
     */
    public static void diffExistLocked(
            List<MediaController> existedControllers,
            List<MediaController> currentControllers,
            List<MediaController> addedControllers,
            List<MediaController> removedControllers
    ) {
        if (existedControllers != null) {
            for (MediaController other : existedControllers) {
                if (!contains(currentControllers, other)) {
                    removedControllers.add(other);
                }
            }
        }
        for (MediaController other : currentControllers) {
            if (!contains(existedControllers, other)) {
                addedControllers.add(other);
            }
        }
    }

    /**
     * Linear scan, so the whole diff costs existed × current token comparisons; a null list
     * contains nothing.
     */
    private static boolean contains(List<MediaController> smallList, MediaController target) {
        if (smallList == null) {
            return false;
        }
        for (MediaController controller : smallList) {
            if (controller.getSessionToken().equals(target.getSessionToken())) {
                return true;
            }
        }
        return false;
    }
}
