/*
 * Computes which media controllers appeared or vanished between two snapshots, matching by session
 * token instead of object identity; contains does the lookup and diffExistLocked fills the
 * caller's added and removed lists.
 */
package com.xiaomi.miplay.mylibrary.session.utils;

import android.media.session.MediaController;

import androidx.annotation.Nullable;

import java.util.List;

public class MediaControllerDiffUtils {

	private static boolean contains(@Nullable List<MediaController> mediaControllers, MediaController mediaController) {
		if (mediaControllers == null) return false;
		for (MediaController item : mediaControllers) {
			if (item.getSessionToken().equals(mediaController.getSessionToken())) return true;
		}

		return false;
	}
	/**
	 * Quadratic in list sizes, and results are appended to whatever the lists already hold. A null
	 * old list makes every new controller added and none removed.
	 */
	public static void diffExistLocked(@Nullable List<MediaController> oldMediaControllers, List<MediaController> newMediaControllers, List<MediaController> added, List<MediaController> removed) {
		if (oldMediaControllers != null) {
			for (MediaController item : oldMediaControllers) {
				if (!contains(newMediaControllers, item)) removed.add(item);
			}
		}

		for (MediaController item : newMediaControllers) {
			if (!contains(oldMediaControllers, item)) added.add(item);
		}
	}
}
