package com.miui.circulate.world.ui.upgrade.expandable;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter of a two-level list: each group row is followed by its child rows while it is expanded.
 * Subclasses give the group and child counts and bind the rows; positions passed to them are
 * group and child indexes, not adapter positions.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<ExpandableAdapter.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final List<Boolean> expandedStates = new ArrayList<>();
    private RecyclerView attachedRecyclerView;

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    protected abstract ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindGroupViewHolder(ViewHolder viewHolder, int groupPosition, boolean expanded, List payloads);

    protected abstract void onBindChildViewHolder(ViewHolder viewHolder, int groupPosition, int childPosition, List payloads);

    /**
     * Called for a group row when its group expands (keepSelected true) or collapses (false);
     * delay is the length of the expand or collapse animation.
     */
    protected void onItemSelectChanged(ViewHolder holder, int groupPosition, long delay, boolean keepSelected) {
    }

    public boolean isExpanded(int groupPosition) {
        return groupPosition >= 0 && groupPosition < expandedStates.size() && expandedStates.get(groupPosition);
    }

    /**
     * Replaces the expanded flags, one per group in order; the caller notifies the change.
     */
    public void setExpandedStates(List states) {
        expandedStates.clear();
        for (Object state : states) {
            expandedStates.add(Boolean.TRUE.equals(state));
        }
    }

    public void expand(int groupPosition, boolean withAnim) {
        setExpanded(groupPosition, true, withAnim);
    }

    public void collapse(int groupPosition, boolean withAnim) {
        setExpanded(groupPosition, false, withAnim);
    }

    /**
     * Drops the list this adapter was attached to.
     */
    public void release() {
        attachedRecyclerView = null;
    }

    private void setExpanded(int groupPosition, boolean expanded, boolean withAnim) {
        if (groupPosition < 0 || groupPosition >= getGroupCount() || isExpanded(groupPosition) == expanded) {
            return;
        }
        while (expandedStates.size() <= groupPosition) {
            expandedStates.add(false);
        }
        expandedStates.set(groupPosition, expanded);
        if (!withAnim) {
            notifyDataSetChanged();
            return;
        }
        int groupAdapterPosition = getGroupAdapterPosition(groupPosition);
        int childCount = getChildCount(groupPosition);
        notifyItemChanged(groupAdapterPosition);
        if (expanded) {
            notifyItemRangeInserted(groupAdapterPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(groupAdapterPosition + 1, childCount);
        }
        RecyclerView recyclerView = attachedRecyclerView;
        if (recyclerView != null) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(groupAdapterPosition);
            if (holder instanceof ViewHolder) {
                RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
                long delay = animator == null ? 0 : (expanded ? animator.getAddDuration() : animator.getRemoveDuration());
                onItemSelectChanged((ViewHolder) holder, groupPosition, delay, expanded);
            }
        }
    }

    private int getGroupAdapterPosition(int groupPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += 1 + (isExpanded(i) ? getChildCount(i) : 0);
        }
        return position;
    }

    /**
     * Group and child index of an adapter position; the child index is -1 for a group row.
     */
    private int[] resolve(int position) {
        int remaining = position;
        for (int group = 0; group < getGroupCount(); group++) {
            if (remaining == 0) {
                return new int[]{group, -1};
            }
            remaining--;
            int children = isExpanded(group) ? getChildCount(group) : 0;
            if (remaining < children) {
                return new int[]{group, remaining};
            }
            remaining -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            count += 1 + (isExpanded(i) ? getChildCount(i) : 0);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return resolve(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int[] indexes = resolve(position);
        if (indexes[1] < 0) {
            onBindGroupViewHolder(holder, indexes[0], isExpanded(indexes[0]), payloads);
        } else {
            onBindChildViewHolder(holder, indexes[0], indexes[1], payloads);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attachedRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attachedRecyclerView = null;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
