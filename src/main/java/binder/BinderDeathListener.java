/*
 * Callback interface through which a client learns that a Binder has died.
 */
package binder;

public interface BinderDeathListener {

    /*
     * 当某个Binder被结束的时候，
     * 通知client端binder已经结束。
     */
    public void onBinderDied();
}
