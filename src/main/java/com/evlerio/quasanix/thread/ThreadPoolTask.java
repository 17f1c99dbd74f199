/*
 * Abstract base for tasks that a thread pool runs as Callable<String>, with subclasses supplying
 * call(). Each instance carries a generated id, an optional name that can be changed, and an
 * optional TaskCallBack that is stored here and handed out through getCallBack.
 */
package com.evlerio.quasanix.thread;

import java.util.Random;
import java.util.concurrent.Callable;

/**
 * defines the thread pool task in the executor
 **/
public abstract class ThreadPoolTask implements Callable<String> {

    public interface TaskCallBack {
        void onResult(int code, String msg);
    }

    /**
     * Concatenates the current milliseconds with a random long, so a clock value of 1000 and a
     * random value of -5 give "1000-5".
     */
    protected String id = "" + System.currentTimeMillis() + new Random().nextLong();
    protected String name = null;
    private TaskCallBack mCallBack;

    public ThreadPoolTask() {
        this(null);
    }

    public ThreadPoolTask(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCallBack(TaskCallBack callBack) {
        mCallBack = callBack;
    }

    public TaskCallBack getCallBack() {
        return mCallBack;
    }
}
