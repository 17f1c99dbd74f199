/*
 * Builder-made record of task ids, OR-combined flags and an optional activity extra bundle.
 */
package device.task;

import com.miui.circulate.api.bean.ExtraBundle;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskRecord {
    public final ExtraBundle extra;
    public int flags;
    public List<Integer> ids;

    private TaskRecord(Builder builder) {
        this.ids = builder.ids;
        this.flags = builder.flags;
        this.extra = builder.extra;
    }

    public static class Builder {
        private int flags;
        private ExtraBundle extra;
        private List<Integer> ids;

        /**
         * The varargs are copied into a CopyOnWriteArrayList, giving a mutable list that tolerates
         * concurrent reads and writes; no arguments give an empty list.
         */
        public Builder(Integer... ids) {
            this.ids = new CopyOnWriteArrayList<>(Arrays.asList(ids));
        }

        /**
         * Flags accumulate by bitwise OR: withFlag(1) then withFlag(4) gives 5, and repeating a
         * flag changes nothing.
         */
        public Builder withFlag(int feature) {
            this.flags |= feature;
            return this;
        }

        public TaskRecord build() {
            return new TaskRecord(this);
        }

        /**
         * Each call replaces any earlier extra; without a call, extra stays null.
         */
        public Builder withActivity(int activityInstanceId, int taskId, String name, String packageName) {
            ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder();
            builder.putInt("activity_instance_id", activityInstanceId);
            builder.putInt("activity_task_id", taskId);
            builder.putString("activity_full_name", name);
            builder.putString("package_name", packageName);
            this.extra = builder.build();
            return this;
        }
    }
}
