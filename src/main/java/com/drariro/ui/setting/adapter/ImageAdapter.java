/*
 * A RecyclerView adapter for the settings pager. Each position shows an image resource and a
 * summary string taken from two parallel lists given to the constructor. onCreateViewHolder
 * inflates the item layout and also records every inflated view in a list, which getViewAt exposes
 * by index so the preference can measure a page. onBindViewHolder sets the image, a padding chosen
 * by orientation, the summary text, and a deferred gravity choice.
 */
package com.drariro.ui.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.service.R;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Integer> images;
    private List<Integer> summaries;
    /**
     * Every view inflated by onCreateViewHolder, in creation order. The list is never cleared, so
     * an index here is a creation index.
     */
    private List<View> views;

    public ImageAdapter(Context context, List<Integer> images, List<Integer> summaries) {
        this.context = context;
        this.images = images;
        this.summaries = summaries;
        this.views = new ArrayList<>();
    }

    /**
     * Returns s concatenated count times. A count of zero or less gives an empty string; for
     * example, repeat(" ", 3) gives three spaces.
     */
    private String repeat(String s, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                stringBuilder.append(s);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns null for an index at or beyond the number of views created so far.
     */
    public View getViewAt(int position) {
        if (position >= views.size()) {
            return null;
        }
        return views.get(position);
    }


    @Override
    public int getItemCount() {
        // The count comes from the image list, so the summary list must be at least as long.
        return images.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        viewHolder.image.setImageResource(images.get(position));
        // The padding is given in raw pixels: 12 on each side in landscape, 9 otherwise.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewHolder.image.setPadding(12, 0, 12, 0);
        } else {
            viewHolder.image.setPadding(9, 0, 9, 0);
        }
        String summary = context.getString(summaries.get(position));
        viewHolder.summary.setText(summary);
        // Gravity is decided in a posted runnable because getLineCount is only meaningful after
        // layout. Page 0 and one-line summaries are centred; multi-line summaries start-align.
        viewHolder.summary.post(new Runnable() {
            @Override
            public void run() {
                if (position == 0 || viewHolder.summary.getLineCount() <= 1) {
                    viewHolder.summary.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    viewHolder.summary.setGravity(Gravity.START);
                }
            }
        });
        String localeStr = context.getString(summaries.get(position));
        // Page 0 gets a newline plus spaces equal to the length difference from the summary at
        // index 3. Example: a 20-character text and a 35-character one give 15 spaces. A negative
        // difference adds none, and at least four summaries are required.
        if (position == 0) {
            String longestStr = context.getString(summaries.get(3));
            int dif = longestStr.length() - localeStr.length();
            localeStr = localeStr + "\n" + repeat(" ", dif);
        }
        // This replaces the text set above, so the posted gravity check sees the padded string.
        viewHolder.summary.setText(localeStr);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.preference_image_view_miui15, parent, false);
        // Recorded so that getViewAt can return this view later.
        views.add(view);
        return new ImageViewHolder(view);
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView summary;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.preference_image_miui15);
            summary = itemView.findViewById(R.id.prf_summary);
        }
    }
}
