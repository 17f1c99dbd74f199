/*
 * A subclass of the miuix RecyclerView that adds no behaviour; its three constructors pass
 * straight to the superclass.
 */
package com.drariro.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import miuix.recyclerview.widget.RecyclerView;

public class LinkRecyclerView extends RecyclerView {
    public LinkRecyclerView(Context context) {
        super(context);
    }

    public LinkRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
