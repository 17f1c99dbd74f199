/*
 * Serves next and previous photo requests over a binder stub by passing them to one of three
 * backing sources. Each constructor fills one source, and setters can add or replace sources
 * later. A source set to null drops out of the lookup. With no source set, both calls return an
 * empty string.
 */
package com.drariro.server.media.melmeza;

import android.os.RemoteException;

import cast.PhotoNavigator;
import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.sdk.cast.IDrariRoPhotoSource;
import com.drariro.sdk.photo.IPhotoCastDataSource;

public class PhotoCastDataSource extends IPhotoCastDataSource.Stub {

    /**
     * Checked first, so while it is set it answers every navigation call and the other two sources
     * are never reached.
     */
    private PhotoNavigator mClientDataSource;
    private IDrariRoPhotoSource mDrariRoPhotoSource;
    private IMcsDataSource mMcsDataSource;

    /**
     * Only the given source is set; the other two stay null until a setter fills them.
     */
    public PhotoCastDataSource(IDrariRoPhotoSource source) {
        mDrariRoPhotoSource = source;
    }

    public PhotoCastDataSource(IMcsDataSource client) {
        mMcsDataSource = client;
    }

    public PhotoCastDataSource(PhotoNavigator source) {
        mClientDataSource = source;
    }

    /**
     * Sources are tried in a fixed order: navigator, then DrariRo source, then Mcs source. Setting
     * one to null makes the next non-null source answer. getPrevPhoto follows the same order.
     */
    @Override
    public String getNextPhoto(String currentPhoto, boolean manual) throws RemoteException {
        if (mClientDataSource != null) {
            return mClientDataSource.getNextPhoto(currentPhoto, manual);
        }
        if (mDrariRoPhotoSource != null) {
            return mDrariRoPhotoSource.getNextPhoto(currentPhoto, manual);
        }
        if (mMcsDataSource != null) {
            return mMcsDataSource.getNextPhoto(currentPhoto, manual);
        }
        return "";
    }

    @Override
    public String getPrevPhoto(String currentPhoto, boolean manual) throws RemoteException {
        if (mClientDataSource != null) {
            return mClientDataSource.getPrevPhoto(currentPhoto, manual);
        }
        if (mDrariRoPhotoSource != null) {
            return mDrariRoPhotoSource.getPrevPhoto(currentPhoto, manual);
        }
        if (mMcsDataSource != null) {
            return mMcsDataSource.getPrevPhoto(currentPhoto, manual);
        }
        return "";
    }

    /**
     * Example: build with an Mcs source, then pass a navigator here; getNextPhoto stops reaching
     * the Mcs source until this is set back to null.
     */
    public void setClientDataSource(PhotoNavigator client) {
        mClientDataSource = client;
    }

    public void setMcsDataSource(IMcsDataSource client) {
        mMcsDataSource = client;
    }

    public void setDrariRoPhotoSource(IDrariRoPhotoSource source) {
        mDrariRoPhotoSource = source;
    }
}
