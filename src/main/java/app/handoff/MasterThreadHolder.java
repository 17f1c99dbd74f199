/*
 * Lazily creates one holder and one master thread using double-checked locking. masterThread is
 * assigned before the volatile instance is published, so a caller that sees a non-null instance
 * also sees the thread.
 */
package app.handoff;

import com.xiaomi.dist.utils.Schedulers;

public final class MasterThreadHolder {
    public volatile static MasterThreadHolder instance;
    public static Schedulers.MasterThread masterThread;

    public static MasterThreadHolder getInstance() {
        if (instance == null) {
            synchronized (MasterThreadHolder.class) {
                if (instance == null) {
                    masterThread = Schedulers.newMasterThread("ho_dist_handoff_msg");
                    instance = new MasterThreadHolder();
                }
            }
        }
        return instance;
    }
}
