package miuix.androidbasewidget.adapter;

/**
 * The constructor does not store its argument; run always throws.
 */
class PendingAdapterRunnable implements Runnable {
    StateAdapterBase adapter;

    PendingAdapterRunnable(StateAdapterBase stateAdapterBase) {
    }

    @Override
    public void run() {
        throw null;
    }
}
