/*
 * Registers a local Binder with the SurfaceFlinger service through a raw transaction. Secure
 * window reports that the service later sends to that binder with code CODE_SECURE_WINDOW are
 * unpacked into two ints and forwarded to the callback. regSecureWinCallback and
 * unRegSecureWinCallback share the isRegister flag, so each sends its register or unregister
 * command at most once per pairing. The callback can be given to the constructor or set afterwards
 * with setCallback. getMethods prints the declared methods of MirrorManager.
 */
package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MiuiCheckMirrorSecure {
    String TAG = "MiuiCheckMirrorSecure";

    Context context;

    CheckMirrorSecureCallback callback;
    boolean isRegister = false;

    /**
     * Command codes written as the first int of the parcel to select register or unregister; both
     * commands go out under the same transaction code, FIRST_CALL_TRANSACTION + 899.
     */
    private final int CODE_REG_SF_SECURE_WINDOW = 0x79e0;
    private final int CODE_UNREG_SF_SECURE_WINDOW = 0x79e1;

    /**
     * Transaction code the service uses when it calls back into mBinder.
     */
    private final int CODE_SECURE_WINDOW = 0x2;

    private String SERVICE_mBinder_DESCRIPTOR = "com.android.synergy.Callback";
    /**
     * For CODE_SECURE_WINDOW, the incoming parcel must carry the SERVICE_mBinder_DESCRIPTOR
     * interface token, or enforceInterface throws; every other code goes to the default Binder
     * handling.
     */
    private Binder mBinder = new Binder() {
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case CODE_SECURE_WINDOW:
                    data.enforceInterface(SERVICE_mBinder_DESCRIPTOR);
                    // The read order must match the sender's write order: the first int is passed
                    // on as status and the second as forceStop.
                    int i2 = data.readInt();
                    int i1 = data.readInt();
                    sendSecureWin(i2,i1);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    /**
     * With no callback set, a report is only logged and then dropped.
     */
    private void sendSecureWin(int i2, int i1) {
        Log.d(TAG," sendSecureWin " + i2 + " " + i1 );
        if (callback != null){
            callback.onCheckMirrorStatus(i2,i1);
        }
    }

    public interface CheckMirrorSecureCallback {
        void onCheckMirrorStatus(int status, int forceStop);
    }

    public MiuiCheckMirrorSecure(Context context) {
        this.context = context;
    }

    public MiuiCheckMirrorSecure(Context context, CheckMirrorSecureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Writes the composer interface token, the register command and mBinder, then sends them
     * synchronously. reply.readException rethrows an error reported by the service. Any failure,
     * including a missing service from getServiceOrThrow, is only logged, and both parcels are
     * recycled on every path.
     */
    private void testMiuiSfExtCmd_Reg() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder aSf = ServiceManager.getServiceOrThrow("SurfaceFlinger");
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(CODE_REG_SF_SECURE_WINDOW);
            data.writeStrongBinder(mBinder);
            aSf.transact(IBinder.FIRST_CALL_TRANSACTION + 899, data, reply, 0);
            Log.i(TAG," testMiuiSfExtCmd 68 CODE_REG_SF_SECURE_WINDOW " + aSf);
            reply.readException();
        } catch (Exception e) {
            Log.i(TAG," CODE_REG_SF_SECURE_WINDOW failed", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Same exchange as the register call, but no binder is written after the unregister command.
     */
    private void testMiuiSfExtCmd_Unreg() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            IBinder aSf = ServiceManager.getServiceOrThrow("SurfaceFlinger");
            data.writeInterfaceToken("android.ui.ISurfaceComposer");
            data.writeInt(CODE_UNREG_SF_SECURE_WINDOW);
            aSf.transact(IBinder.FIRST_CALL_TRANSACTION + 899, data, reply, 0);
            Log.i(TAG," testMiuiSfExtCmd 68 CODE_UNREG_SF_SECURE_WINDOW " + aSf);
            reply.readException();
        } catch (Exception e) {
            Log.i(TAG," CODE_UNREG_SF_SECURE_WINDOW failed", e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * Prints the same MirrorManager method listing that CheckMirrorSecure prints; if the class is
     * absent, only the stack trace is printed.
     */
    public void getMethods() {

        try {
            // 获取类的反射机制对象
            Class<?> clazz = Class.forName("com.xiaomi.mirror.MirrorManager");

            // 使用反射机制获取位于公共访问控制符的类名
            StringBuilder sb = new StringBuilder();
            sb.append(Modifier.toString(clazz.getModifiers()) + " class " + clazz.getSimpleName() + " {\n");

            // 使用反射机制获取所有的函数
            Method[] methods = clazz.getDeclaredMethods();
            // 遍历所有函数
            for (Method method : methods) {
                sb.append("\t");
                sb.append(Modifier.toString(method.getModifiers()) + " " + method.getReturnType().getSimpleName() + " " + method.getName() + "(");
                // 遍历当前方法的所有参数类型并打印输出
                Class<?>[] paramTypes = method.getParameterTypes();
                for (int i = 0; i < paramTypes.length; i++){
                    sb.append(paramTypes[i].getSimpleName());
                    if (i != paramTypes.length -1) {
                        sb.append(", ");
                    }
                }
                sb.append(") {}\n");
            }

            sb.append("}");
            System.out.println(sb);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void regSecureWinCallback() {
        try {
            if (isRegister)
                return;
            // The flag is set before the transaction, and errors inside testMiuiSfExtCmd_Reg are
            // caught there, so a registration that fails still leaves isRegister true.
            isRegister = true;
            Log.i(TAG,"regSecureWinCallback isRegister=" + isRegister);
            testMiuiSfExtCmd_Reg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed after the single-argument constructor; until it is called, reports are only logged.
     */
    public void setCallback(CheckMirrorSecureCallback callback) {
        this.callback = callback;
    }

    public void unRegSecureWinCallback() {
        try {
            Log.i(TAG,"unRegSecureWinCallback isRegister=" + isRegister);
            if (!isRegister)
                return;
            // Cleared before the unregister command is sent, so the next regSecureWinCallback
            // sends the register command again.
            isRegister = false;
            testMiuiSfExtCmd_Unreg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
