/*
 * Runs Bluetooth bonding and unbonding requests one at a time on a dedicated worker thread and
 * reports failures and time-outs back through the engine. Public calls wrap each request in a
 * PairTask and queue it; the worker starts the bond operation, then blocks on the queue's monitor
 * until a bond or connection callback for the same device wakes it, or until the wait expires. A
 * main-thread timeout runnable is armed for each started task and is cancelled when the matching
 * callback arrives; if it fires, it wakes the worker and reports the failure itself. The worker
 * field and the pending timeout are shared between the worker, the main handler and the event
 * listener.
 */
package com.xiaomi.aivsbluetoothsdk.impl;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceExt;
import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.interfaces.IBluetoothEventListener;
import com.xiaomi.aivsbluetoothsdk.interfaces.ICustomizeCommWay;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseError;
import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommandBase;
import com.xiaomi.aivsbluetoothsdk.utils.CommonUtil;
import com.xiaomi.aivsbluetoothsdk.utils.XLog;
import com.xiaomi.mxbluetoothsdk.control.Constant;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothPair {

    private static final String TAG = "BluetoothPair";

    /**
     * Pair tasks get 30000 ms both for the worker's wait and for the main-thread timeout; unbond
     * tasks get 5000 ms.
     */
    private static final int PAIR_TIMEOUT = 30 * 1000;
    private static final int UNPAIR_TIMEOUT = 5 * 1000;

    //flag passed to createBondWithoutDialog()
    private static final int mNoBondDialog = 1;
    private BluetoothEngineImpl mEngineImpl;

    private PairBtDeviceThread mPairBtDeviceThread;
    private PairTaskTimeOut mPairTaskTimeOut;

    /**
     * Starting the worker before registering the listener means bond and connection callbacks
     * always find a worker to wake.
     */
    BluetoothPair(@NonNull BluetoothEngineImpl engine) {
        this.mEngineImpl = CommonUtil.checkNotNull(engine);
        startPairTaskThread();
        mEngineImpl.addEventListener(mIBluetoothCallback);
    }

    /**
     * Restarts the worker first if it has exited, so a task is never queued with nobody to run it;
     * returns false for a null task or a failed enqueue.
     */
    private boolean addPairTask(PairTask task) {
        boolean ret = false;
        if (task != null) {
            startPairTaskThread();
            ret = mPairBtDeviceThread.addPairTask(task);
        }
        return ret;
    }

    /**
     * The method is looked up by name on the device's runtime class and invoked reflectively; any
     * lookup, access or invocation failure is logged and yields false, and a true result only
     * means the request was accepted, not that bonding finished.
     */
    private boolean createBond(BluetoothDevice device) {
        boolean ret = false;
        Class btDeviceClz = device.getClass();
        try {
            Method method = btDeviceClz.getMethod("createBond");
            Object result = method.invoke(device);
            ret = (boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "Invoke createBond", e);
        }
        return ret;
    }

    /**
     * Same reflective pattern as createBond; the final bond state arrives later through
     * onBondStatus with BOND_NONE.
     */
    private boolean removeBond(BluetoothDevice device) {
        boolean ret = false;
        Class btDeviceClz = device.getClass();
        try {
            Method method = btDeviceClz.getMethod("removeBond");
            Object result = method.invoke(device);
            ret = (boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e(TAG, "Invoke removeBond", e);
        }
        return ret;
    }


    /**
     * 想要和设备取消或配对的时候，开启线程来执行
     */
    private void startPairTaskThread() {
        // Creates a worker only when none exists; the worker clears this field itself when its
        // loop ends, so a later call starts a new one.
        if (mPairBtDeviceThread == null) {
            mPairBtDeviceThread = new PairBtDeviceThread();
            mPairBtDeviceThread.start();
        }
    }

    /**
     * 启动配对超时任务
     */
    private void startPairTimeOut(PairTask task) {
        if (task != null) {
            // Only one timeout is pending at any time: arming a new one removes the previous
            // runnable from the main handler first.
            if (mPairTaskTimeOut != null) {
                CommonUtil.getMainHandler().removeCallbacks(mPairTaskTimeOut);
                mPairTaskTimeOut = null;
            }
            mPairTaskTimeOut = new PairTaskTimeOut(task);
            // 不同的任务时长不同
            if (task.getOp() == PairTask.OP_PAIR) {
                CommonUtil.getMainHandler().postDelayed(mPairTaskTimeOut, PAIR_TIMEOUT);
            } else {
                CommonUtil.getMainHandler().postDelayed(mPairTaskTimeOut, UNPAIR_TIMEOUT);
            }
        }
    }

    /**
     * 结束配对线程
     */
    private void stopPairTaskThread() {
        if (mPairBtDeviceThread != null) {
            mPairBtDeviceThread.stopThread();
            mPairBtDeviceThread = null;
        }
    }

    /**
     * 当接收到配对结果或连接状态变化时，取消配对超时任务
     */
    private void stopPairTimeout(BluetoothDevice device) {
        XLog.i(TAG, "-stopPairTimeout- device : " + (device == null ? "null" : Constant.maskAddress(device.getAddress())));
        // A timeout is cancelled only when its task's device equals the given one, so a callback
        // for another device leaves it pending.
        if (device != null && mPairTaskTimeOut != null) {
            if (mPairTaskTimeOut.getPairTask().getDevice() != null && device.equals(mPairTaskTimeOut.getPairTask().getDevice())) {
                CommonUtil.getMainHandler().removeCallbacks(mPairTaskTimeOut);
                mPairTaskTimeOut = null;
            }
        }
    }

    /**
     * 删除bond
     */
    private int unPair(BluetoothDevice device) {
        int ret;
        // Return codes: 4097 for a null device, 0 when removeBond accepted the request, 4102 when
        // it did not; the worker treats only 0 as success.
        if (device == null) {
            XLog.e(TAG, "-unPair- error : " + 4097);
            return 4097;
        }
        boolean result = removeBond(device);
        XLog.i(TAG, "-unPair- result : " + result);
        if (result) {
            ret = 0;
        } else {
            ret = 4102;
        }
        return ret;
    }

    //cancel pairing dialog
    public void cancelPairingDialog(BluetoothDevice device) {
        // The customized way is an optional object read from the engine config; when it is absent
        // nothing happens. When it is present the device must be non-null, and the call's result
        // is only logged.
        ICustomizeCommWay customizeCommWay = (ICustomizeCommWay) mEngineImpl.getBluetoothConfig().getObject("rcsp.customized.comm.way");
        if (customizeCommWay != null) {
            boolean ignoreBondReceiver = customizeCommWay.createBondWithoutDialog(
                    device.getAddress(), mNoBondDialog);
            XLog.i(TAG, "createBondWithoutDialog: " + "Address:"
                    + Constant.maskAddress(device.getAddress()) + " flag:" + mNoBondDialog + " ret:" + ignoreBondReceiver);
        }
    }


    /**
     * 释放资源
     */
    @Override
    protected void finalize() throws Throwable {
        // Stops the worker once this object is garbage-collected, so the thread does not outlive
        // its owner.
        stopPairTaskThread();
        super.finalize();
    }

    /**
     * 配对中
     */
    protected boolean isPairing(BluetoothDevice device) {
        // A null device counts as not bonding.
        boolean ret = false;
        if (device != null) {
            ret = (BluetoothDevice.BOND_BONDING == device.getBondState());
        }
        return ret;
    }

    /**
     * 配对完成
     */
    public boolean isPaired(BluetoothDevice device) {
        // A null device counts as not bonded.
        boolean ret = false;
        if (device != null) {
            ret = (BluetoothDevice.BOND_BONDED == device.getBondState());
        }
        return ret;
    }

    /**
     * 配对
     */
    public int pair(BluetoothDevice device) {
        // Returns 0 when createBond was accepted and 5 for a null device or a rejected request.
        // Any running scan is stopped first, and only for a non-null device, since the else-if is
        // reached only then.
        int ret = 0;
        if (device == null) {
            XLog.w(TAG, "-pair- device is null");
            return 5;
        } else if (mEngineImpl.getBluetoothDiscovery().isScanning()) {
            mEngineImpl.getBluetoothDiscovery().stopScan();
        }
        boolean result = createBond(device);
        XLog.i(TAG, "-pair- createBond ret = " + result);
        if (!result) {
            ret = 5;
        }
        return ret;
    }

    /**
     * 配对task
     */
    public boolean tryToPair(BluetoothDevice device) {
        if (null == device) {
            return false;
        }

        // A dual-mode device is refused while the worker is already handling a task for the same
        // device, so one device never gets two queued pair tasks.
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
            if (mEngineImpl.getBluetoothBase().deviceEqual(mPairBtDeviceThread.getPairTaskDevice(), device)) {
                XLog.w(TAG, "tryToPair dualMode device twice.task already exist");
                return false;
            }
        }

        // The dialog call is made before queueing; the return value reports only whether the task
        // entered the queue, not the bond outcome.
        cancelPairingDialog(device);
        return addPairTask(new PairTask(PairTask.OP_PAIR, device));
    }

    /**
     * 解除配对task
     */
    public boolean tryToUnPair(BluetoothDevice device) {
        // Null devices are rejected without queueing; otherwise the result is whether the unbond
        // task was queued.
        boolean ret = false;
        if (device != null) {
            ret = addPairTask(new PairTask(PairTask.OP_CANCEL_PAIR, device));
        }
        return ret;
    }

    /**
     * 自定义邦定任务
     */
    public class PairTask {
        public static final int OP_PAIR = 0;
        public static final int OP_CANCEL_PAIR = 1;

        private int mOp;
        private BluetoothDevice mDevice;

        private PairTask(int op, BluetoothDevice device) {
            this.mOp = op;
            this.mDevice = device;
        }

        public BluetoothDevice getDevice() {
            return mDevice;
        }

        public int getOp() {
            return mOp;
        }

        @Override
        public String toString() {
            return "PairTask{" +
                    "mOp=" + mOp +
                    ", mDevice=" + mDevice +
                    '}';
        }
    }

    /**
     * 配对使用的线程类
     */
    private class PairBtDeviceThread extends Thread {

        /**
         * Serves both as the task FIFO and as the monitor the worker waits on; wakeUp and
         * addPairTask notify through it.
         */
        private final LinkedBlockingQueue<PairTask> mPairTaskQueue = new LinkedBlockingQueue<PairTask>();

        /**
         * Cleared by stopThread to end the run loop after its current wait returns.
         */
        private boolean isThreadRunning;
        /**
         * True while the worker waits on an empty queue for a new task.
         */
        private boolean isWaiting;
        /**
         * True while the worker waits for the system callback of a started task; queueing a task
         * must not wake that wait.
         */
        private boolean isWaitingForResult;
        /**
         * Device of the task in progress, or null between tasks; wakeUp compares callback devices
         * against it.
         */
        private BluetoothDevice mPairTaskDevice;

        private PairBtDeviceThread() {
            super("PairBtDeviceThread");
        }

        /**
         * The queue is unbounded, so put does not block on capacity. The notify happens only when
         * the worker is idle on an empty queue, so a new task never cuts short a wait for a bond
         * result. While the worker is busy, the synchronized block waits until the worker releases
         * the monitor in wait().
         */
        private boolean addPairTask(PairTask task) {
            boolean ret = false;
            if (task != null) {
                try {
                    mPairTaskQueue.put(task);
                    ret = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (ret) {
                synchronized (mPairTaskQueue) {
                    if (isWaiting && !isWaitingForResult) {
                        isWaiting = false;
                        XLog.d(TAG, "=PairBtDeviceThread= -addPairTask- notify");
                        mPairTaskQueue.notify();
                    }
                }
            }
            return ret;
        }

        private BluetoothDevice getPairTaskDevice() {
            return mPairTaskDevice;
        }

        /**
         * Synchronizes on the thread object, not on the queue; wakeUp(null) passes the device
         * filter and releases any wait so the loop can see the cleared running flag.
         */
        private synchronized void stopThread() {
            XLog.d(TAG, "---stopThread---");
            isThreadRunning = false;
            mPairTaskDevice = null;
            wakeUp(null);
        }

        /**
         * A null device always matches, for shutdown; otherwise only a callback for the current
         * task's device releases the worker. During a result wait it notifies, using notifyAll
         * when isWaiting is also set. Outside a result wait it notifies only if the worker is idle
         * on an empty queue.
         */
        private void wakeUp(BluetoothDevice device) {
            if (device == null || (mPairTaskDevice != null && mPairTaskDevice.equals(device))) {
                synchronized (mPairTaskQueue) {
                    if (isWaitingForResult) {
                        if (isWaiting) {
                            mPairTaskQueue.notifyAll();
                        } else {
                            mPairTaskQueue.notify();
                        }
                    } else {
                        if (isWaiting) {
                            mPairTaskQueue.notify();
                        }
                    }
                }
            }
        }

        /**
         * 在线程内不断的取出配对task,用来完成配对和取消配对的逻辑
         */
        @Override
        public void run() {
            PairTask task = null;
            boolean ret = false;
            XLog.d(TAG, "PairBtDeviceThread start..");
            isThreadRunning = true;
            // The worker holds the queue monitor for the whole loop and releases it only inside
            // wait(), so notifiers can get in only at those points.
            synchronized (mPairTaskQueue) {
                while (isThreadRunning) {
                    // Per-iteration state is reset, so getPairTaskDevice returns null between
                    // tasks.
                    isWaitingForResult = false;
                    ret = false;
                    mPairTaskDevice = null;
                    if (!mPairTaskQueue.isEmpty()) {
                        isWaiting = false;
                        // The head is peeked rather than removed, so the task stays in the queue
                        // until its result wait ends or it fails.
                        task = mPairTaskQueue.peek();
                        if (task != null) {
                            mPairTaskDevice = task.getDevice();
                            if (task.getOp() == PairTask.OP_PAIR) {
                                int result = pair(mPairTaskDevice);
                                ret = (result == 0);
                            } else {
                                int result = unPair(mPairTaskDevice);
                                ret = (result == 0);
                            }
                            // Armed after the bond call and before waiting; PairTaskTimeOut.run
                            // later wakes the worker and reports a time-out for this task unless a
                            // callback cancels it first.
                            startPairTimeOut(task);
                            XLog.d(TAG, "-PairBtDeviceThread- do task ret : " + ret);
                            // On a rejected request the task is dropped at once and an error for
                            // the device is reported through the base, using the known device info
                            // when available; the loop then goes straight to the next task without
                            // waiting.
                            if (!ret) {
                                // error exit
                                mPairTaskQueue.poll();
                                BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(mPairTaskDevice);
                                BluetoothDeviceExt deviceExt = deviceInfo == null
                                        ? new BluetoothDeviceExt(mPairTaskDevice) : deviceInfo.getDeviceExt();
                                mEngineImpl.getBluetoothBase().onError(deviceExt,
                                        new BaseError(1, 4102,
                                                mPairTaskDevice == null ? "" : mPairTaskDevice.getAddress()));
                                continue;
                            } else {
                                // success wait for system callback
                                isWaitingForResult = true;
                                XLog.i(TAG, "-PairBtDeviceThread- wait for system callback");
                                try {
                                    // The bounded wait ends early when wakeUp is called for this
                                    // device, by onBondStatus, onConnection or the timeout
                                    // runnable. For example, a bond callback 5 s into a pair task
                                    // releases the wait before the 30 s limit.
                                    if (task.getOp() == PairTask.OP_PAIR) {
                                        mPairTaskQueue.wait(PAIR_TIMEOUT);
                                    } else {
                                        mPairTaskQueue.wait(UNPAIR_TIMEOUT);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                XLog.d(TAG, "-PairBtDeviceThread- system callback, notify and poll ...");
                                // The task is removed whether the wait ended by callback, by
                                // time-out or by interruption; the outcome itself is reported by
                                // the callbacks or the timeout runnable.
                                mPairTaskQueue.poll();
                            }
                        } else {
                            XLog.d(TAG, "-PairBtDeviceThread- mPairTask is null,  poll...");
                            mPairTaskQueue.poll();
                        }
                    } else {
                        // wait
                        isWaiting = true;
                        XLog.d(TAG, "-PairBtDeviceThread- mPairTaskQueue is empty, wait ...");
                        try {
                            mPairTaskQueue.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        XLog.d(TAG, "-PairBtDeviceThread- mPairTaskQueue is not empty, notify ...");
                    }
                }
            }
            // finish task, clear
            mPairTaskQueue.clear();
            mPairBtDeviceThread = null;
            XLog.d(TAG, "PairBtDeviceThread exit..");
        }
    }

    /**
     * 任务超时的类
     */
    public class PairTaskTimeOut implements Runnable {
        private PairTask mPairTask;

        PairTaskTimeOut(PairTask task) {
            mPairTask = task;
        }

        PairTask getPairTask() {
            return mPairTask;
        }

        @Override
        public void run() {
            BluetoothDevice device = mPairTask.getDevice();
            if (device != null) {
                // Waking the worker here releases its result wait before its own time limit, so
                // the next task can run.
                if (mPairBtDeviceThread != null) {
                    mPairBtDeviceThread.wakeUp(device);
                }
                BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
                BluetoothDeviceExt deviceExt = deviceInfo == null
                        ? new BluetoothDeviceExt(device) : deviceInfo.getDeviceExt();
                if (deviceExt != null) {
                    // For a pair time-out the failure reason is 0x10A for an LE device and 0x20A
                    // for any other type, and connection status 5 is reported; an unbond time-out
                    // only logs. In both cases a BaseError of type 3, code 12291 with the address
                    // is then sent.
                    if (mPairTask.getOp() == PairTask.OP_PAIR) {
                        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                            deviceExt.setFailedReason(0x10A);
                        } else {
                            deviceExt.setFailedReason(0x20A);
                        }
                        mEngineImpl.getBluetoothBase().onConnection(deviceExt, 5);
                    } else {
                        XLog.w(TAG, "-PairTaskTimeOut- unPair timeout");
                    }
                }
                mEngineImpl.getBluetoothBase().onError(deviceExt, new BaseError(
                        3,
                        12291, device.getAddress()));
            }
        }
    }

    /**
     * 蓝牙连接过程中的广播接收处理者
     */
    private IBluetoothEventListener mIBluetoothCallback = new IBluetoothEventListener() {
        @Override
        public void onError(BluetoothDeviceExt device, BaseError error) {

        }

        @Override
        public void onBondStatus(BluetoothDeviceExt device, int status) {
            BluetoothDevice btDevice = null;
            XLog.i(TAG, "-onBondStatus- device : " + device + ", status : " + status);
            // Only final bond states (bonded or none) end a task; BOND_BONDING is ignored, so the
            // timeout keeps running during bonding.
            if (status == BluetoothDevice.BOND_BONDED || status == BluetoothDevice.BOND_NONE) {
                if (device == null) {
                    return;
                }

                // The EDR device is chosen for classic and dual-mode devices and the BLE device
                // for LE, matching the device a task would hold.
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    btDevice = device.getEdrDevice();
                } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    btDevice = device.getBleDevice();
                } else {
                    // dual mode
                    btDevice = device.getEdrDevice();
                }
                stopPairTimeout(btDevice);
                if (mPairBtDeviceThread != null) {
                    mPairBtDeviceThread.wakeUp(btDevice);
                }
            }
            // Reached with a non-null device, since a null device returns above for BOND_NONE. A
            // dual-mode device that loses its bond while its channel status is 1 and none of SPP,
            // EDR or BLE is connecting is reported as connection status 5. Its failed reason gets
            // 0x200 set, for example bond reason 0x0A becomes 0x20A.
            if (status == BluetoothDevice.BOND_NONE && device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                BluetoothDeviceInfo deviceInfo = mEngineImpl.getConnectDeviceManager().getBluetoothDeviceInfo(device);
                if (deviceInfo != null) {
                    if (deviceInfo.getChannelStatus() == 1
                            && !mEngineImpl.getBluetoothSpp().isSppConnecting()
                            && !mEngineImpl.getBluetoothEdr().isEdrConnecting()
                            && !mEngineImpl.getBluetoothBle().isBleConnecting()) {
                        // 通道已连接，但是没有处于正在连接的状态
                        device.setFailedReason(device.getBondReason() | 0x200);
                        mEngineImpl.getBluetoothBase().onConnection(device, 5);
                    }
                }
            }
        }

        @Override
        public void onDeviceCommand(BluetoothDeviceExt device, CommandBase cmd) {

        }

        @Override
        public void onPowerMode(BluetoothDeviceExt device, int mode) {

        }

        @Override
        public void onA2dpStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onHfpStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onBleStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onConnection(BluetoothDeviceExt device, int status) {
            // Any connection status other than 1 cancels the timeout and releases the worker's
            // wait, just as a final bond state does.
            if (status != 1) {
                BluetoothDevice temp = null;
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
                    temp = device.getEdrDevice();
                } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                    temp = device.getBleDevice();
                } else {
                    // dual mode
                    temp = device.getEdrDevice();
                }
                stopPairTimeout(temp);
                if (mPairBtDeviceThread != null) {
                    mPairBtDeviceThread.wakeUp(temp);
                }
            }
        }

        @Override
        public void onSppStatus(BluetoothDeviceExt device, int status) {

        }

        @Override
        public void onDiscoveryStatus(boolean discovering, boolean result) {

        }

        @Override
        public void onDiscovery(BluetoothDeviceExt device) {

        }

        @Override
        public void onDeviceData(BluetoothDeviceExt device, byte[] data) {

        }

        @Override
        public void onDeviceVoiceData(BluetoothDeviceExt device, byte[] data) {

        }

        @Override
        public void onAdapterStatus(boolean enable, boolean hasDevice) {

        }

        @Override
        public void onActiveDeviceChanged(BluetoothDevice btDevice) {

        }

        @Override
        public void onSystemHfpStatus(BluetoothDevice device, int status) {
            // nothing
        }

        @Override
        public void onSystemA2dpStatus(BluetoothDevice device, int status) {
            // nothing
        }
    };

}
