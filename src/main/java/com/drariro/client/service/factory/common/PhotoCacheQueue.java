/*
 * Keeps a bounded, insertion-ordered cache of photo records that can be found by id, by uuid or by
 * URI ignoring case, and walked through the previous and next URIs each record holds. Every list
 * access locks the queue itself, but the neighbour walks chain separate URI lookups that each lock
 * on their own, so entries can change between steps.
 */
package com.drariro.client.service.factory.common;

import android.util.Log;

import com.drariro.server.media.common.PhotoInfo;

import java.util.ArrayList;

public class PhotoCacheQueue {
    private static final String TAG = PhotoCacheQueue.class.getSimpleName();

    /**
     * Capacity is twice mMaxSize. The oldest entry sits at index 0 and is evicted first.
     */
    private ArrayList<PhotoInfo> mCachingPhotos = null;
    private int mMaxSize = 0;

    public PhotoCacheQueue(int maxSize) {
        mMaxSize = maxSize;
        mCachingPhotos = new ArrayList<PhotoInfo>(mMaxSize * 2);
    }

    /**
     * Returns the configured value, which is half the real capacity of the list.
     */
    public int getMaxSize()
    {
        return mMaxSize;
    }

    public void clear() {
        synchronized (this) {
            mCachingPhotos.clear();
        }
    }

    /**
     * A photo whose URI matches a cached one, ignoring case, is dropped rather than swapped in.
     * With mMaxSize 3 the list holds six entries, and adding a seventh distinct URI first evicts
     * the oldest one.
     */
    public void addPhoto(PhotoInfo photo) {
        synchronized (this) {
            PhotoInfo p = getPhoto(photo.getUri());
            if (null == p) {
                if (mCachingPhotos.size() >= mMaxSize * 2) {
                    mCachingPhotos.remove(0);
                }

                mCachingPhotos.add(photo);
            }
        }
    }

    public PhotoInfo getPhotoById(short photoId) {
        synchronized (this) {
            for (PhotoInfo i : mCachingPhotos) {
                if (i.equalsId(photoId)) {
                    return i;
                }
            }
        }

        return null;
    }

    public PhotoInfo getPhotoByUuid(String uuid) {
        synchronized (this) {
            for (PhotoInfo i : mCachingPhotos) {
                if (i.equalsId(uuid)) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Entries with a null URI are skipped, so they can only be found by id or uuid.
     */
    public PhotoInfo getPhoto(String uri) {
        synchronized (this) {
            for (PhotoInfo i : mCachingPhotos) {
                if (i.getUri() == null) {
                    continue;
                }

                if (i.getUri().equalsIgnoreCase(uri)) {
                    return i;
                }
            }
        }

        return null;
    }

    /**
     * Indexes follow insertion order and shift down by one on each eviction.
     */
    public int getPhotoIndex(String uri) {
        synchronized (this) {
            int count = mCachingPhotos.size();
            for (int i = 0; i < count; i++) {
                PhotoInfo photo = mCachingPhotos.get(i);
                if (photo.getUri() != null && photo.getUri().equalsIgnoreCase(uri)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public PhotoInfo getPrevPhoto(String uri) {
        PhotoInfo photo = getPhoto(uri);
        return (photo == null || photo.getPrevUri() == null) ? null : getPhoto(photo.getPrevUri());
    }

    public PhotoInfo getNextPhoto(String uri) {
        PhotoInfo photo = getPhoto(uri);
        return (photo == null || photo.getNextUri() == null) ? null : getPhoto(photo.getNextUri());
    }

    /**
     * Walks next links until a record has no next URI or the next URI is not cached. For A to B to
     * C with C last, the result is C; if B's next URI is not cached, the result is B. It returns
     * null only when the start URI itself is not cached.
     */
    public PhotoInfo getLastPhoto(String uri) {
        String uriToFind = uri;
        PhotoInfo last = null;

        while (true) {
            PhotoInfo photo = getPhoto(uriToFind);
            if (photo == null || photo.getNextUri() == null) {
                return photo == null ? last : photo;
            }

            last = photo;
            uriToFind = photo.getNextUri();
        }
    }

    public void print() {
        synchronized (this) {
            Log.d(TAG, "---------------------");
            for (PhotoInfo i : mCachingPhotos) {
                Log.d(TAG, String.format("%d %s -> %s", i.getId(), i.getUri(), i.getStatus()));
            }
            Log.d(TAG, "---------------------");
        }
    }
}
