package dortalia;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

/**
 * IDortaLiaCallback 回调接口
 *
 */
public interface DortaLiaCallback extends IInterface {

    /**
     * 应答
     *
     * @throws RemoteException 应答异常
     */
    public void onEvent() throws RemoteException;
    /**
     * 传递surface对象
     * @param surface 要传递的surface
     * @throws RemoteException 应答异常
     */
    void onSurface(Surface surface)throws RemoteException;
    /**
     * 传递接收fd
     *
     * @throws RemoteException 应答异常
     */
    public void onDescriptor(ParcelFileDescriptor parcelFileDescriptor, String callId) throws RemoteException;

}
