/*
 * Holds a bounded, insertion-ordered list of PhotoInfo entries and finds them by short id, UUID
 * string or URI. addPhoto skips a photo whose URI already matches an entry, ignoring case, and
 * drops the oldest entry once the list is full. Every method that touches the list locks the queue
 * instance. getPrevPhoto, getNextPhoto and getLastPhoto follow the previous and next URIs stored
 * in each PhotoInfo, and each hop is a separate locked lookup. A link whose target is not in the
 * queue therefore ends the walk.
 */
package com.drariro.server.media.common;

import android.util.Log;

import java.util.ArrayList;

public class PhotoCacheQueue {
    private final static String TAG = PhotoCacheQueue.class.getSimpleName();

    /**
     * Index 0 is always the oldest entry, since addPhoto appends at the end and evicts from the
     * front.
     */
    private ArrayList<PhotoInfo> mCachingPhotos = null;
    /**
     * This is half of the real bound: the list holds up to twice this value, so a size of 5 keeps
     * at most 10 photos.
     */
    private int mMaxSize = 0;

    public PhotoCacheQueue(int size) {
        mMaxSize = size;
        // The initial capacity is the full bound, so the list does not have to grow before
        // eviction starts.
        mCachingPhotos = new ArrayList<>(mMaxSize * 2);
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public void clear() {
        synchronized(this) {
            mCachingPhotos.clear();
        }
    }

    public void addPhoto(PhotoInfo photo) {
        // The duplicate check by URI runs under the lock. A photo with a null URI never matches,
        // so it is always appended.
        synchronized(this) {
            if (getPhoto(photo.getUri()) == null) {
                // Example: with mMaxSize 3 and 6 entries held, the entry at index 0 is removed
                // before the new photo is appended, so the count stays at 6.
                if (mCachingPhotos.size() >= mMaxSize * 2) {
                    mCachingPhotos.remove(0);
                }

                mCachingPhotos.add(photo);
            }
        }
    }

    /**
     * Scans from oldest to newest and returns the first entry whose short id matches, or null.
     */
    public PhotoInfo getPhotoById(short id) {
        synchronized(this) {
            for (PhotoInfo photo : mCachingPhotos) {
                if (photo.equalsId(id)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * The UUID match ignores case. Entries whose uuid is null never match.
     */
    public PhotoInfo getPhotoByUuid(String uuid) {
        synchronized(this) {
            for (PhotoInfo photo : mCachingPhotos) {
                if (photo.equalsId(uuid)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * The match ignores case, and entries with a null URI are skipped. addPhoto calls this while
     * it already holds the lock, and Java monitors are reentrant, so the nested block does not
     * block.
     */
    public PhotoInfo getPhoto(String uri) {
        synchronized(this) {
            for (PhotoInfo photo : mCachingPhotos) {
                if (photo.getUri() != null && photo.getUri().equalsIgnoreCase(uri)) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * The result is a position in insertion order. Each eviction by addPhoto shifts every later
     * entry down by one, so an index read earlier can point elsewhere after the next add.
     */
    public int getPhotoIndex(String uri) {
        synchronized (this) {
            int count = mCachingPhotos.size();
            for (int i = 0; i < count; i++) {
                String photoUri = mCachingPhotos.get(i).getUri();
                if (photoUri != null && photoUri.equalsIgnoreCase(uri)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The current photo must be in the queue and its previous URI must also be cached, otherwise
     * null is returned.
     */
    public PhotoInfo getPrevPhoto(String uri) {
        PhotoInfo photo = getPhoto(uri);
        if (photo == null) {
            return null;
        }
        if (photo.getPrevUri() == null) {
            return null;
        }

        return getPhoto(photo.getPrevUri());
    }

    /**
     * Mirrors getPrevPhoto using nextUri. The next photo is returned only while it is still in the
     * queue.
     */
    public PhotoInfo getNextPhoto(String uri) {
        PhotoInfo photo = getPhoto(uri);
        if (photo == null) {
            return null;
        }
        if (photo.getNextUri() == null) {
            return null;
        }

        return getPhoto(photo.getNextUri());
    }

    /**
     * Follows nextUri links until it reaches an entry with no next URI and returns that entry. If
     * any link points to an uncached URI, the result is null rather than the last cached photo.
     * Example: A->B->C, all cached, returns C. A->B with B evicted returns null.
     */
    public PhotoInfo getLastPhoto(String uri) {
        while (true) {
            PhotoInfo photo = getPhoto(uri);
            if (photo != null) {
                if (photo.getNextUri() != null) {
                    uri = photo.getNextUri();
                } else {
                    return photo;
                }
            } else {
                return photo;
            }
        }
    }

    /**
     * Logs id, URI and status for each entry between separator lines. It holds the lock
     * throughout, so the list cannot change while it prints.
     */
    public void print() {
        synchronized(this) {
            Log.d(TAG, "---------------------");
            for (PhotoInfo photo : mCachingPhotos) {
                Log.d(TAG, String.format("%d %s -> %s", photo.getId(), photo.getUri(), photo.getStatus()));
            }
            Log.d(TAG, "---------------------");
        }
    }
}
