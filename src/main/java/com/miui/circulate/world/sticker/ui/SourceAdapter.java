/*
 * Shows a list of input sources as rows, each with a name and an icon picked by source id, and
 * reports taps by adapter position. The list is held unchecked and each entry is cast to
 * SourceInfo when bound. The owner swaps the list through updateSources, which rebinds every row,
 * and sets one click listener that receives the row's position at tap time. Each row gets a
 * press-tint touch effect when its view is created.
 */
package com.miui.circulate.world.sticker.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.quasanix.rc_sdk.SourceInfo;
import com.miui.circulate.world.R;
import com.miui.circulate.world.utils.HapticUtils;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

public class SourceAdapter extends RecyclerView.Adapter<SourceAdapter.SourceViewHolder> {

    /**
     * Raw list whose entries must be SourceInfo objects, since binding casts each one; it may be
     * null, which shows no rows.
     */
    private List sources;
    private SourceClickListener listener;

    public interface SourceClickListener {
        void onSourceClick(int position);
    }

    public static class SourceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public SourceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.sourceName);
            iconView = itemView.findViewById(R.id.source_icon);
        }
    }

    public SourceAdapter(List sources) {
        this.sources = sources;
    }

    @NonNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.circulate_item_source_layout, parent, false);
        // The touch effect is attached once per created view, so recycled rows keep it without
        // being set up again on bind.
        Folme.useAt(view)
                .touch()
                .setScale(1, ITouchStyle.TouchType.DOWN, ITouchStyle.TouchType.UP)
                .setTint(0.15f, 0, 0, 0)
                .handleTouchOf(view);
        return new SourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
        bindSource(holder, position);
    }

    @Override
    public int getItemCount() {
        return sources == null ? 0 : sources.size();
    }

    public void bindSource(final SourceViewHolder holder, int pos) {
        // An entry that is not a SourceInfo fails here with a ClassCastException.
        final SourceInfo info = (SourceInfo) sources.get(pos);
        holder.nameView.setText(info.getSourceName());
        // The lambda captures the holder rather than pos, so a click reports the row's position at
        // tap time even if rows moved after this bind.
        holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        int res = R.drawable.circulate_tv_source_icon_hdmi;
        int id = info.getSourceId();
        // Ids 1 and 28 get the tv icon, 2 the av icon, 100 the router icon and 45 the usb icon;
        // ids 23 to 25 and any other id fall back to the hdmi icon.
        switch (id) {
            case 1:
            case 28:
                res = R.drawable.circulate_tv_source_icon_tv;
                break;
            case 2:
                res = R.drawable.circulate_tv_source_icon_av;
                break;
            case 23:
            case 24:
            case 25:
                res = R.drawable.circulate_tv_source_icon_hdmi;
                break;
            case 100:
                res = R.drawable.circulate_tv_source_icon_router;
                break;
            case 45:
                res = R.drawable.circulate_tv_source_icon_usb;
                break;
            default:
                res = R.drawable.circulate_tv_source_icon_hdmi;
                break;
        }
        holder.iconView.setImageResource(res);
    }

    private void onItemClick(SourceViewHolder holder, View view) {
        HapticUtils.performHaptic(holder.itemView);
        if (listener != null) {
            // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row being
            // removed, and that value is passed on as is.
            listener.onSourceClick(holder.getBindingAdapterPosition());
        }
    }

    public void updateSources(List sources) {
        this.sources = sources;
        // A full data-set change rebinds all visible rows, since no finer-grained change is known.
        notifyDataSetChanged();
    }

    public void setOnSourceItemClickListener(SourceClickListener listener) {
        this.listener = listener;
    }

}
