/*
 * Shows a list of WifiItem entries, each row with its name and a signal icon picked by level, and
 * forwards row clicks with the clicked view and position. The adapter keeps its own copy of the
 * entries. Changes reach the screen only through setItems, which replaces the copy and refreshes
 * every row.
 */
package app.device.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drariro.service.R;

import java.util.ArrayList;
import java.util.List;

import wifi.WifiItem;

public class WifiListAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    static class WifiViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView textView;
        ImageView signalIcon;

        public WifiViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.textView = (TextView) view.findViewById(R.id.textView3);
            this.signalIcon = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    /**
     * A null list leaves the adapter empty; otherwise the entries are copied in order.
     */
    public WifiListAdapter(List wifiItemList) {
        super();
        if (wifiItemList != null) {
            this.items.addAll(wifiItemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Calls the listener without a null check, so setOnItemClickListener must be called before any
     * row can be clicked.
     */
    private void notifyItemClicked(int position, View view) {
        this.listener.onItemClick(view, position);
    }

    /**
     * Positions out of range, whether negative or past the end, return null instead of throwing.
     */
    public WifiItem getItem(int position) {
        if (position < 0 || position >= this.items.size()) {
            return null;
        }
        return (WifiItem) this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void bindItem(WifiListAdapter.WifiViewHolder wifiViewHolder, int position) {
        WifiItem wifiItem = (WifiItem) this.items.get(position);
        wifiViewHolder.textView.setText(wifiItem.getName());
        // Levels 0 to 4 each pick their own icon; a level outside that range matches no case and
        // sets no icon.
        switch (wifiItem.getSignalLevel()) {
            case 0:
                wifiViewHolder.signalIcon.setImageResource(R.drawable.wifi_sig0_icon);
                break;
            case 1:
                wifiViewHolder.signalIcon.setImageResource(R.drawable.wifi_sig1_icon);
                break;
            case 2:
                wifiViewHolder.signalIcon.setImageResource(R.drawable.wifi_sig2_icon);
                break;
            case 3:
                wifiViewHolder.signalIcon.setImageResource(R.drawable.wifi_sig3_icon);
                break;
            case 4:
                wifiViewHolder.signalIcon.setImageResource(R.drawable.wifi_sig4_icon);
                break;
        }
        // The handler reports the position captured in this bind, not one looked up at click time.
        wifiViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WifiListAdapter.this.notifyItemClicked(position, view);
            }
        });
    }

    @Override
    public WifiListAdapter.WifiViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the parent's context and leaves attachment to the RecyclerView.
        return new WifiListAdapter.WifiViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wifi_item, viewGroup, false));
    }

    /**
     * Unlike the constructor, this needs a non-null list: ArrayList.addAll throws
     * NullPointerException on null, after the old entries have already been cleared.
     */
    public void setItems(List wifiItemList) {
        this.items.clear();
        this.items.addAll(wifiItemList);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((WifiListAdapter.WifiViewHolder) viewHolder, i);
    }
}
