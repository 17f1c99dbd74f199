/*
 * Defines a task that can be run by a thread pool, identified by a generated string id and a
 * caller-supplied tag.
 */
package com.evlerio.quasanix.thread;

import java.util.Random;
import java.util.concurrent.Callable;

public abstract class PoolTask implements Callable {
    /**
     * The id is the current time in milliseconds followed by a random long, built once per
     * instance; ThreadPoolManager.cancelTask matches on it.
     */
    protected String taskId = "" + System.currentTimeMillis() + new Random().nextLong();
    protected String tag;

    public interface TaskListener{
    }

    public PoolTask(String tag){
        this.tag = tag;
    }

    public TaskListener getListener(){
        return null;
    }

    public String getTaskId(){
        return taskId;
    }

    public String getTag(){
        return tag;
    }

}
