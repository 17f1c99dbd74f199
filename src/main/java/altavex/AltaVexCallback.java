package altavex;

import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * IAltaVexCallback 回调接口
 *
 */
public interface AltaVexCallback extends IInterface {

    /**
     * 应答
     *
     * @throws RemoteException 应答异常
     */
    public void onEvent() throws RemoteException;
    /**
     * 传递接收fd
     *
     * @throws RemoteException 应答异常
     */
    public void onDescriptor(ParcelFileDescriptor parcelFileDescriptor, String callId) throws RemoteException;

}
