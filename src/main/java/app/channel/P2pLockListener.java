package app.channel;

import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.vtcamera.utils.VcsLog;

import app.p2p.P2pLock;

/**
 * P2P锁监听器实现，获得锁后预创建P2P通道。
 */
public final class P2pLockListener implements DrariRoLockCallback {
    // 设备ID
    private final String deviceId;

    /**
     * 构造函数
     *
     * @param deviceId 设备ID
     */
    public P2pLockListener(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 锁申请成功回调
     *
     * @param uri 锁URI
     * @param lockType 锁类型
     */
    @Override
    public void onLockGranted(String uri, String lockType) {
        VcsLog.info("ChannelHelper", "onLockGranted");
        // The callback is removed once the request is answered, on grant and on denial alike;
        // revocation leaves it registered.
        P2pLock.getInstance().removeLockCallback(this);
        // Always pre-creates with media type 32, the p2p type.
        ChannelHelper.preCreateChannel(deviceId, 32);
    }

    /**
     * 锁申请失败回调
     *
     * @param uri 锁URI
     * @param lockType 锁类型
     */
    @Override
    public void onRequestLockDenied(String uri, String lockType) {
        VcsLog.info("ChannelHelper", "onRequestLockDenied");
        P2pLock.getInstance().removeLockCallback(this);
    }

    /**
     * 锁被撤销回调
     *
     * @param uri 锁URI
     * @param lockType 锁类型
     */
    @Override
    public void onLockRevoked(String uri, String lockType) {
        // Revocation only logs; nothing is torn down here.
        VcsLog.info("ChannelHelper", "onLockRevoked");
    }
}
