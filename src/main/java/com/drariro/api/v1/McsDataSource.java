/*
 * Binder stub that answers remote next and previous photo requests by forwarding them to a local
 * PhotoDataSource set through setDataSource; while none is set, both calls return null to the
 * caller.
 */
package com.drariro.api.v1;

import android.os.RemoteException;

import com.drariro.api.v1.aidl.IMcsDataSource;

public class McsDataSource extends IMcsDataSource.Stub {
    /**
     * Package-private, so code in this package can replace it directly as well as through
     * setDataSource.
     */
    PhotoDataSource mDataSource = null;

    @Override
    public String getNextPhoto(String currentIndex, boolean ordered) throws RemoteException {
        // The field is read once into a local so that a concurrent setDataSource(null) between the
        // null check and the call cannot cause a NullPointerException.
        PhotoDataSource dataSource = mDataSource;
        if (dataSource == null) {
            return null;
        }
        return dataSource.getNextPhoto(currentIndex, ordered);
    }

    @Override
    public String getPrevPhoto(String currentIndex, boolean ordered) throws RemoteException {
        PhotoDataSource dataSource = mDataSource;
        if (dataSource == null) {
            return null;
        }
        return dataSource.getPrevPhoto(currentIndex, ordered);
    }

    public void setDataSource(PhotoDataSource dataSource) {
        mDataSource = dataSource;
    }
}
