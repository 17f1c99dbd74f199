/*
 * Obtains the platform MirrorManager and registers a secure window callback on it, so every
 * (status, second value) report reaches the CheckMirrorSecureCallback passed to the constructor.
 * There are two registration paths: getInstance works through reflection with the
 * secureWinCallback field, while regSecureWinCallback calls the manager directly with its own
 * anonymous callback. regSecureWinCallback and unRegSecureWinCallback share the isRegister flag
 * and the cached mirrorManager, so the two must be called in pairs. getMethods prints the declared
 * methods of MirrorManager to standard output.
 */
package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mirror.IMirrorManager;
import com.xiaomi.mirror.MirrorManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CheckMirrorSecure {
    String TAG = "CheckMirrorSecure";

    Context context;

    CheckMirrorSecureCallback callback;
    IMirrorManager mirrorManager = null;
    /**
     * Guards regSecureWinCallback and unRegSecureWinCallback, so repeated calls to either one do
     * nothing until the other has run.
     */
    boolean isRegister = false;

    //Callback
    private IMirrorManager.SecureWinCallback secureWinCallback = new IMirrorManager.SecureWinCallback() {
        @Override
        public void onSecureWinStatus(int secureStatus, int arg1) {
            Log.e(TAG, "secureStatus= " + secureStatus);
            if(callback != null) {
                callback.onCheckMirrorStatus(secureStatus, arg1);
            }
        }
    };

    public CheckMirrorSecure(Context context, CheckMirrorSecureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Looks up MirrorManager.get(Context) and IMirrorManager.regSecureWinCallback by reflection
     * and registers secureWinCallback on the returned object; any lookup or invocation error is
     * printed and swallowed, and isRegister is left as it was.
     */
    public void getInstance() {
        try {
            Method method_get = MirrorManager.class.getMethod("get", Context.class);
            Object mirrorObj = method_get.invoke(null, context);
            Method method_regSecureWinCallback =  IMirrorManager.class.getMethod("regSecureWinCallback", IMirrorManager.SecureWinCallback.class);
            method_regSecureWinCallback.setAccessible(true);
            method_regSecureWinCallback.invoke(mirrorObj, secureWinCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Java-like listing of MirrorManager with one line per declared method (modifiers,
     * return type, name and parameter type names) and prints it; if the class cannot be found,
     * only the stack trace is printed.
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
                    // Adds a separator after every parameter but the last, so two parameters print
                    // as (int, Context).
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
            Log.i(TAG,"regSecureWinCallback isRegister=" + isRegister);
            if (isRegister)
                return;
            // The flag is set before the manager is fetched, so even if MirrorManager.get throws
            // or returns null, later calls return early until unRegSecureWinCallback runs.
            isRegister = true;
            // The manager is fetched once and cached for later registrations and for
            // unregistration.
            if (mirrorManager == null) {
                mirrorManager = MirrorManager.get(context);
            }
            if (mirrorManager != null) {
                mirrorManager.regSecureWinCallback(new IMirrorManager.SecureWinCallback() {
                    @Override
                    public void onSecureWinStatus(int i, int i1) {
                        if(callback != null) {
                            callback.onCheckMirrorStatus(i, i1);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unRegSecureWinCallback() {
        try {
            Log.i(TAG,"regSecureWinCallback isRegister=" + isRegister);
            if (!isRegister)
                return;
            // The flag is cleared first; if no manager was ever obtained, there is nothing to
            // unregister and the call simply ends.
            isRegister = false;
            if (mirrorManager != null) {
                mirrorManager.unRegSecureWinCallback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CheckMirrorSecureCallback {
        /**
         * Receives the two ints of each report exactly as the manager sent them.
         */
        void onCheckMirrorStatus(int status, int forceStop);
    }
}
