package com.miui.circulate.world.ui.upgrade.expandable;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates the children that an ExpandableAdapter inserts and removes when a group expands or
 * collapses. Every animation lasts the given duration; changeAnimations turns the cross-fade of
 * changed rows on or off.
 */
public class ExpandableItemAnimator extends DefaultItemAnimator {

    public ExpandableItemAnimator(RecyclerView recyclerView, long duration, boolean changeAnimations) {
        setAddDuration(duration);
        setRemoveDuration(duration);
        setMoveDuration(duration);
        setChangeDuration(duration);
        setSupportsChangeAnimations(changeAnimations);
    }
}
