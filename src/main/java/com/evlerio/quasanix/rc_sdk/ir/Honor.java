/*
 * IR back end that binds to a remote control service in start(), wraps the connected binder in
 * HonorIControl, and transmits through a raw binder transaction. sendIr does nothing until the
 * connection callback has set mControl; after that it blocks the calling thread for about the
 * length of the pattern. stop() unbinds the same connection that start() bound.
 */
package com.evlerio.quasanix.rc_sdk.ir;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.List;

public class Honor implements BaseIR{
    private HonorIControl mControl;

    private final Context mContext;

    public Honor(Context context) {
        mContext = context;
    }

    /**
     * Android delivers these callbacks on the main thread; a disconnection leaves the old mControl
     * in place.
     */
    ServiceConnection _controlServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            mControl = new HonorIControl(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * Scans every installed package and compares names ignoring case; returns false when none
     * match.
     */
    private boolean isAppInstalled(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(pkg)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void sendIr(int irFre, int[] irPatterns) {
        if(null != mControl) {
            try {
                long start = System.currentTimeMillis();
                mControl.transmit(irFre,irPatterns);
                long spend = System.currentTimeMillis() - start;

                // Sleep time is the pattern sum in µs converted to ms, minus the transaction time,
                // floored at 0; for example, 67500 µs with 10 ms spent gives 67 − 10 = 57 ms.
                int irDuration = 0;
                for (int i = 0; i < irPatterns.length; ++i) {
                    irDuration += irPatterns[i];
                }
                long sleepTime = Math.max(0L, irDuration / 1000L - spend);
                Thread.sleep(sleepTime);

                LogUtils.d("Honor", "sendIR spend time " + irDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        Intent intent = new Intent("com.uei.control.IControl");
        intent.setClassName("com.uei.quicksetsdk.huawei", "com.uei.control.Service");
        mContext.bindService(intent, _controlServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stop() {
        // Must follow start(); Android throws IllegalArgumentException when unbinding a connection
        // that was never bound.
        mContext.unbindService(_controlServiceConnection);
    }

    @Override
    public String getName() {
        return "Honor";
    }

    public class HonorIControl {
        public static final String DESCRIPTOR = "com.uei.control.IControl";

        private IBinder _controlService = null;

        public HonorIControl(IBinder controlService) {
            _controlService = controlService;
        }

        static final int TRANSACTION_transmit = 18;

        /**
         * Writes the interface token, the frequency and the int array in that order, then reads an
         * exception marker and an int result; the remote side must expect this layout.
         */
        public int transmit(int frequency , int[] pattern) {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result = 0;

            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(frequency);
                data.writeIntArray(pattern);

                _controlService.transact(TRANSACTION_transmit, data, reply, 0);
                reply.readException();
                result = reply.readInt();
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}
