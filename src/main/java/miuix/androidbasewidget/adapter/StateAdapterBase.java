package miuix.androidbasewidget.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Abstract base with no members of its own; PendingAdapterRunnable holds one.
 */
public abstract class StateAdapterBase extends RecyclerView.Adapter {
}
