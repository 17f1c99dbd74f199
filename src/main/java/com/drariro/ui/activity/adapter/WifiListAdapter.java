/*
 * Shows Wi-Fi entries as rows with a name and a signal icon, keeping its own copy of the data. The
 * constructor and refreshData copy the given entries into an internal list, so later changes to
 * the caller's list are not seen until refreshData runs again. Taps report the view and row index
 * to the listener, and getData maps that index back to the entry.
 */
package com.drariro.ui.activity.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.service.R;
import com.drariro.ui.activity.bean.WifiBean;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.wifiViewHolder> {
    /**
     * Internal copy that is never replaced, only cleared and refilled.
     */
    private List<WifiBean> resList = new ArrayList<>();

    public WifiListAdapter(List<WifiBean> resList) {
        if (resList != null) {
            this.resList.addAll(resList);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(onItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private onItemClickListener mOnItemClickListener;

    /**
     * Needs a non-null list: clear runs first, so a null argument throws after the old rows are
     * already gone.
     */
    public void refreshData(List<WifiBean> resList) {
        this.resList.clear();
        this.resList.addAll(resList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public wifiViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View viewItem = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.wifi_item, viewGroup, false);
        return new wifiViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull wifiViewHolder viewHolder, int i) {
        WifiBean item = resList.get(i);
        viewHolder.wifiNameTv.setText(item.getWifiName());
        // Maps levels 0 to 4 onto five icons; any other value leaves whatever icon the recycled
        // view last held.
        switch (item.getSigLevel()) {
            case 0:
                viewHolder.sigLevel.setImageResource(R.drawable.wifi_sig0_icon);
                break;
            case 1:
                viewHolder.sigLevel.setImageResource(R.drawable.wifi_sig1_icon);
                break;
            case 2:
                viewHolder.sigLevel.setImageResource(R.drawable.wifi_sig2_icon);
                break;
            case 3:
                viewHolder.sigLevel.setImageResource(R.drawable.wifi_sig3_icon);
                break;
            case 4:
                viewHolder.sigLevel.setImageResource(R.drawable.wifi_sig4_icon);
                break;
        }
        // The listener is read at tap time and called without a null check, so it must be set
        // before any row can be tapped; i is the index captured at this bind.
        viewHolder.itemView.setOnClickListener(view -> mOnItemClickListener.onItemClick(view, i));
    }

    @Override
    public int getItemCount() {
        return resList.size();
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Returns null instead of throwing for any index outside 0 to size-1; for example, both -1 and
     * size give null.
     */
    public WifiBean getData(int pos) {
        if (pos >= 0 && pos < resList.size()) {
            return resList.get(pos);
        }
        return null;
    }

    /**
     * Holds the name text and signal icon; its itemView field keeps the same view that the base
     * class also stores.
     */
    static class wifiViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView wifiNameTv;
        ImageView sigLevel;

        public wifiViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            wifiNameTv = itemView.findViewById(R.id.textView3);
            sigLevel = itemView.findViewById(R.id.imageView);
        }
    }
}
