/*
 * Tracks a group of MaterialCheckable views by id and keeps a set of checked ids in step with each
 * view's own checked state, reporting a copy of that set to one listener. e registers a view and
 * routes its checked changes through g, which records a check, and q, which records an uncheck; n
 * unregisters a view. In single-selection mode, g first unchecks the previously checked view, so
 * at most one id stays checked. When selection is required, an attempt to uncheck the last checked
 * view is reverted. The listener fires only when g or q report that the set actually changed.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class a_2 {
    /**
     * Registered views keyed by view id.
     */
    private final Map<Integer, MaterialCheckable> a = new HashMap();
    /**
     * Ids currently checked.
     */
    private final Set<Integer> b = new HashSet();
    private b_2 c;
    /**
     * Single-selection mode.
     */
    private boolean d;
    /**
     * Selection-required mode: the last checked view cannot be unchecked by the user.
     */
    private boolean e;

    public interface b_2 {
        void a(Set<Integer> set);
    }

    /**
     * Returns true only when the id is newly added; an already checked id returns false, so no
     * notification follows.
     */
    private boolean g(MaterialCheckable checkableView) {
        int id = checkableView.getId();
        if (this.b.contains(Integer.valueOf(id))) {
            return false;
        }
        MaterialCheckable previouslyChecked = this.a.get(Integer.valueOf(k()));
        if (previouslyChecked != null) {
            // Passing false lets the previous view be unchecked even when selection is required.
            q(previouslyChecked, false);
        }
        // The id is added before setChecked, so a re-entrant callback from the view reaches g,
        // finds the id already present and returns false.
        boolean add = this.b.add(Integer.valueOf(id));
        if (!checkableView.isChecked()) {
            checkableView.setChecked(true);
        }
        return add;
    }

    private void m() {
        b_2 listener = this.c;
        if (listener != null) {
            listener.a(i());
        }
    }

    /**
     * Returns true only when the id was removed. The second argument enables the guard that keeps
     * the last checked view checked.
     */
    private boolean q(MaterialCheckable checkableView, boolean selectionRequired) {
        int id = checkableView.getId();
        if (!this.b.contains(Integer.valueOf(id))) {
            return false;
        }
        // keeps the last checked view checked when a selection is required
        if (selectionRequired && this.b.size() == 1 && this.b.contains(Integer.valueOf(id))) {
            checkableView.setChecked(true);
            return false;
        }
        // Removing before setChecked(false) makes a re-entrant callback find the id absent and
        // return false.
        boolean remove = this.b.remove(Integer.valueOf(id));
        if (checkableView.isChecked()) {
            checkableView.setChecked(false);
        }
        return remove;
    }

    /**
     * A view that is already checked is adopted into the set, unchecking the prior one in single
     * mode, but the listener is not told.
     */
    public void e(MaterialCheckable checkableView) {
        this.a.put(Integer.valueOf(checkableView.getId()), checkableView);
        if (checkableView.isChecked()) {
            g(checkableView);
        }
        checkableView.setInternalOnCheckedChangeListener(new MaterialCheckable.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Object checkable, boolean checked) {
                b((MaterialCheckable) checkable, checked);
            }

            // The listener is notified only when g or q report an actual change.
            public void b(MaterialCheckable changedView, boolean checked) {
                if (checked) {
                    if (!a_2.this.g(changedView)) {
                        return;
                    }
                } else if (!a_2.this.q(changedView, a_2.this.e)) {
                    return;
                }
                a_2.this.m();
            }
        });
    }

    /**
     * Checks a view by id from code; an unregistered id is ignored.
     */
    public void f(int id) {
        MaterialCheckable checkableView = this.a.get(Integer.valueOf(id));
        if (checkableView == null) {
            return;
        }
        if (g(checkableView)) {
            m();
        }
    }

    /**
     * Uses selectionRequired=false so that even the last checked view is cleared; notifies only if
     * something was checked before.
     */
    public void h() {
        boolean hadChecked = !this.b.isEmpty();
        for (MaterialCheckable checkableView : this.a.values()) {
            q(checkableView, false);
        }
        if (hadChecked) {
            m();
        }
    }

    /**
     * Returns a copy, so callers cannot change the internal set.
     */
    public Set<Integer> i() {
        return new HashSet(this.b);
    }

    /**
     * Checked ids in the child order of viewGroup. Children that are not MaterialCheckable are skipped.
     */
    public List<Integer> j(ViewGroup viewGroup) {
        // Checked ids whose views are not children of viewGroup are left out.
        Set<Integer> checkedIds = i();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof MaterialCheckable) {
                MaterialCheckable checkableView = (MaterialCheckable) childAt;
                if (checkedIds.contains(Integer.valueOf(checkableView.getId()))) {
                    arrayList.add(Integer.valueOf(checkableView.getId()));
                }
            }
        }
        return arrayList;
    }

    /**
     * Returns -1 unless single selection is on and some id is checked; otherwise returns the only
     * checked id.
     */
    public int k() {
        if (!this.d || this.b.isEmpty()) {
            return -1;
        }
        return this.b.iterator().next().intValue();
    }

    public boolean l() {
        return this.d;
    }

    /**
     * Does not change the view's checked state and does not notify the listener.
     */
    public void n(MaterialCheckable checkableView) {
        checkableView.setInternalOnCheckedChangeListener(null);
        this.a.remove(Integer.valueOf(checkableView.getId()));
        this.b.remove(Integer.valueOf(checkableView.getId()));
    }

    public void o(boolean selectionRequired) {
        this.e = selectionRequired;
    }

    /**
     * Switching mode clears every check, notifying if any were set; passing the current value does
     * nothing.
     */
    public void p(boolean singleSelection) {
        if (this.d != singleSelection) {
            this.d = singleSelection;
            h();
        }
    }

    public void setOnCheckedStateChangeListener(@Nullable b_2 listener) {
        this.c = listener;
    }
}
