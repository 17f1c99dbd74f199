package miuix.androidbasewidget.adapter;

/**
 * The constructor does not store its argument; run always throws.
 */
class FragmentStateAdapter$4 implements Runnable {
    StateAdapterBase adapter;

    FragmentStateAdapter$4(StateAdapterBase stateAdapterBase) {
    }

    @Override
    public void run() {
        throw null;
    }
}
