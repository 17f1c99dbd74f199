/*
 * Implements a one-shot future whose result is set from outside through obtrudeValue or
 * obtrudeException rather than by running a task. A thread calling get pushes a WaitNode onto a
 * lock-guarded stack and parks. Completion moves state from NEW through the brief ING state to NOR
 * or EXC under the object's lock, then finishSet wakes every queued thread.
 */
package com.xiaomi.idm.task;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

public class TaskFuture<T> implements Future<T> {
    /**
     * Head of a stack of parked readers; pushes and head removal happen under synchronized(this).
     */
    private volatile WaitNode waiters;

    /**
     *  Task states: NEW, ING (completing), NOR (normal result), EXC (exception)
     */
    private static final int NEW = 0;
    private static final int ING = 1;
    private static final int NOR = 2;
    private static final int EXC = 3;

    @Override
    public T get() throws ExecutionException, InterruptedException {
        int s = state;
        // A completed state skips waiting; otherwise waitGet blocks until a final state is
        // reached.
        return returnGet(s <= ING ? waitGet(false, 0) : s);
    }

    @Override
    public T get(long timeout, TimeUnit unit)
        throws ExecutionException, InterruptedException, TimeoutException {
        unit.getClass();
        int s = state;
        if (s <= ING) {
            // A state still at or below ING after the timed wait means the time ran out.
            if ((s = waitGet(true, unit.toNanos(timeout))) <= ING) {
                throw new TimeoutException();
            }
        }
        return returnGet(s);
    }

    TaskFuture() {
        state = NEW;
    }

    // Object result; task result or exception
    private Object result;
    // task state
    private volatile int state;

    private void finishSet() {
        WaitNode q;
        if ((q = waiters) != null) {
            // The list is detached at once; a reader that pushes a node afterwards still sees the
            // final state on its next loop and does not park.
            waiters = null;
            for (; ; ) {
                Thread t = q.thread;
                if (t != null) {
                    q.thread = null;
                    LockSupport.unpark(t);
                }
                WaitNode next = q.next;
                if (next == null) {
                    break;
                }

                q.next = null;
                q = next;
            }
        }
    }

    static final class WaitNode {
        volatile Thread thread;
        volatile WaitNode next;

        WaitNode() {
            thread = Thread.currentThread();
        }
    }

    private void removeWaiter(WaitNode node) {
        if (node != null) {
            // A null thread marks a node as dead; the scan below unlinks every such node, not only
            // this one.
            node.thread = null;
            retry:
            for (; ; ) {          // restart on removeWaiter race
                WaitNode ps = null;
                WaitNode q = waiters;
                for (; q != null; ) {
                    WaitNode s = q.next;
                    if (q.thread != null) {
                        ps = q;
                    } else if (ps != null) {
                        ps.next = s;
                        if (ps.thread == null) {
                            // The predecessor was itself removed meanwhile, so the scan restarts
                            // from the head.
                            continue retry;
                        }
                    } else {
                        synchronized (this) {
                            if (waiters != q) {
                                continue retry;
                            }
                            waiters = s;
                        }
                    }
                    q = s;
                }
                return;
            }
        }
    }

    private T returnGet(int s) throws ExecutionException, InterruptedException {
        Object x = result;
        if (s == NOR) {
            return (T) x;
        } else {
            // Any state other than NOR is treated as EXC, with result holding the throwable.
            Throwable e = (Throwable) x;
            throw new ExecutionException(e.getMessage(), e);
        }
    }

    private int waitGet(boolean timed, long nanos) throws InterruptedException {
        long startTime = 0L;
        WaitNode q = null;
        boolean queued = false;

        int s;
        for (; ; ) {
            if ((s = state) > ING) {
                if (q != null) {
                    q.thread = null;
                }
                return s;
            } else if (s == ING) {
                // ING lasts only while a setter holds the lock, so the reader yields and rechecks
                // rather than parking.
                Thread.yield();
            } else if (Thread.interrupted()) {
                removeWaiter(q);
                throw new InterruptedException();
            } else {
                if (q == null) {
                    // A zero or negative timeout returns the current state without queuing.
                    if (timed && nanos <= 0L) {
                        return s;
                    }
                    // The node is created on one pass and pushed on the next, so state is
                    // rechecked in between.
                    q = new WaitNode();
                } else if (!queued) {
                    synchronized (this) {
                        q.next = waiters;
                        waiters = q;
                        queued = true;
                    }
                } else if (timed) {
                    long parkNanos;
                    if (startTime == 0L) {
                        startTime = System.nanoTime();
                        // Zero marks "timer not started", so a real reading of zero is bumped to
                        // 1.
                        if (startTime == 0L) {
                            startTime = 1L;
                        }

                        parkNanos = nanos;
                    } else {
                        long elapsed = System.nanoTime() - startTime;
                        if (elapsed >= nanos) {
                            removeWaiter(q);
                            return state;
                        }

                        // Example: nanos 1000 with 400 elapsed parks for 600 more; an early wakeup
                        // loops back here.
                        parkNanos = nanos - elapsed;
                    }

                    // Parking happens only while the future is still NEW, so a reader does not
                    // sleep after completion has begun.
                    if (state < ING) {
                        LockSupport.parkNanos(this, parkNanos);
                    }
                } else {
                    LockSupport.park(this);
                }
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancellation is not supported; this always returns false, and isCancelled agrees.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        // Any state above ING means completed, whatever the result value is.
        return state > ING;
    }

    /**
     * 强制设置执行结果为异常
     *
     * @param x 异常
     * @param force 是否强制覆盖结果
     */
    public void obtrudeException(Throwable x, boolean force) {
        // Forces a NullPointerException for a null throwable before anything is stored.
        x.getClass();
        synchronized (this) {
            // Only a NEW future takes the throwable; once it is NOR or EXC, a call without force
            // leaves both state and result as they are.
            if (state == NEW) {
                result = x;
                state = ING;
            }
            if (state == ING) {
                state = EXC;
            }

            // force overwrites result but never changes state.
            if (force) {
                result = x;
            }
        }
        finishSet();
    }

    /**
     * 强制设置执行结果
     *
     * @param r 返回值
     * @param force 是否强制覆盖结果
     */
    public void obtrudeValue(T r, boolean force) {
        synchronized (this) {
            // As in obtrudeException, the first completion wins unless force replaces the stored
            // value.
            if (state == NEW) {
                state = ING;
                result = r;
            }
            if (state == ING) {
                state = NOR;
            }

            if (force) {
                result = r;
            }
        }
        finishSet();
    }
}
