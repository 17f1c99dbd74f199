/*
 * Binds a list of menu entries to popup rows of two kinds, dividers and menu items. getView asks
 * getItemViewType whether the entry at a position is a DividerItem, then reuses or inflates a
 * divider row, or fills an item row from its HyperMenuItem: title, checked state, optional icon,
 * arrow and an accessibility delegate chosen by the item's checkState. Subclasses must supply
 * inflater and items, through the two-argument constructor or by assigning the protected fields,
 * before the list asks for views.
 */
package app.menu.popup;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.core.view.AccessibilityDelegateCompat;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.List;

import miuix.androidbasewidget.widget.CheckedTextView;
import miuix.appcompat.R;

/**
 * Base adapter for hyper popup menu
 */
public abstract class BasePopupMenuAdapter extends BaseAdapter {
    /**
     * Read only while an item row is bound, so rows already on screen keep their icon state until
     * they are bound again.
     */
    private boolean showIcons;
    protected LayoutInflater inflater;
    /**
     * Raw list of ListEntry objects indexed by adapter position. Every entry that is not a
     * DividerItem must be a HyperMenuItem, because item rows cast to it.
     */
    protected List items;

    public BasePopupMenuAdapter() {
    }

    public BasePopupMenuAdapter(LayoutInflater inflater, List items) {
        this.inflater = inflater;
        this.items = items;
    }

    /**
     * convertView is reused only when its tag is a DividerHolder. An item row handed over for
     * recycling is replaced by a newly inflated divider, whose empty holder serves only as the
     * type marker.
     */
    private View getDividerView(View view, ViewGroup parent) {
        if (view == null || view.getTag().getClass() != DividerHolder.class) {
            view = this.inflater.inflate(R.layout.miuix_appcompat_popup_menu_divider, parent, false);
            view.setTag(new DividerHolder());
        }

        return view;
    }

    private View getMenuItemView(int position, View convertView, ViewGroup parent) {
        BasePopupMenuAdapter.ItemViewHolder holder;
        // A recycled view is reused only when it was built as an item row, and its cached child
        // views then skip the findViewById lookups.
        if (convertView != null && convertView.getTag().getClass() == BasePopupMenuAdapter.ItemViewHolder.class) {
            holder = (BasePopupMenuAdapter.ItemViewHolder) convertView.getTag();
        } else {
            holder = new BasePopupMenuAdapter.ItemViewHolder();
            convertView = this.inflater.inflate(R.layout.miuix_appcompat_hyper_popup_menu_item, parent, false);
            holder.titleView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            holder.iconView = (ImageView) convertView.findViewById(android.R.id.icon);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
            miuix.internal.util.c_2.b(convertView);
        }

        HyperMenuItem item = (HyperMenuItem) this.items.get(position);
        holder.titleView.setText(item.getMenuItem().getTitle());
        holder.titleView.setChecked(item.isChecked());
        // Both branches set visibility, because a recycled row may still show the icon of the item
        // it displayed before.
        if (this.showIcons && item.getMenuItem().getIcon() != null) {
            holder.iconView.setImageDrawable(item.getMenuItem().getIcon());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        byte visibility;
        // Expandable items and submenu headers get one arrow visibility and all other items get
        // the other. It is set on every bind for the same recycling reason.
        if (!item.expandable && !item.header) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        holder.arrowView.setVisibility(visibility);
        miuix.internal.util.k_2.d(convertView, position, this.items.size());
        // A delegate is set on every bind because a recycled row still carries the delegate of its
        // previous item. NON_SUPPORT items get the clickable, state-describing delegate, and all
        // others get the checkable one.
        if (CheckState.NON_SUPPORT.equals(item.checkState)) {
            this.setupHyperAccessibility(convertView, item);
        } else {
            this.setupCheckedAccessibility(convertView, holder.titleView);
        }

        return convertView;
    }

    /**
     * The row node reports checkable, with the title view's checked state read when the node is
     * built, and offers a click action only while that state is unchecked. The title view's own
     * node is set non-checkable so the state is reported once, on the row.
     */
    private void setupCheckedAccessibility(View parentView, final CheckedTextView titleView) {
        ViewCompat.setAccessibilityDelegate(parentView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(titleView.isChecked());
                String title = titleView.getText().toString();
                if (!TextUtils.isEmpty(title)) {
                    info.setContentDescription(title);
                }

                if (!titleView.isChecked()) {
                    info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }

            }
        });
        ViewCompat.setAccessibilityDelegate(titleView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(false);
            }
        });
    }

    /**
     * Expandable non-header items get the collapse-state string and headers get the expand-state
     * string. Other items get no state description.
     */
    private void setupHyperAccessibility(View parentView, final HyperMenuItem item) {
        ViewCompat.setAccessibilityDelegate(parentView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(true);
                String title = null;
                if (item != null) {
                    if (item.getMenuItem() != null) {
                        title = item.getMenuItem().getTitle().toString();
                    }

                    if (!TextUtils.isEmpty(title)) {
                        info.setContentDescription(title);
                    }

                    if (item.expandable && !item.header) {
                        info.setStateDescription(host.getContext().getResources().getString(R.string.miuix_appcompat_accessibility_collapse_state));
                    } else if (item.header) {
                        info.setStateDescription(host.getContext().getResources().getString(R.string.miuix_appcompat_accessibility_expand_state));
                    }
                }

            }
        });
    }

    public ListEntry getListItem(int position) {
        return (ListEntry) this.items.get(position);
    }

    @Override
    public MenuItem getItem(int position) {
        return ((ListEntry) this.items.get(position)).getMenuItem();
    }

    public boolean isShowIcons() {
        return this.showIcons;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return (long) ((ListEntry) this.items.get(position)).getItemId();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks DividerItem entries and type 0 marks every other entry. Both values must
        // stay below getViewTypeCount.
        return (ListEntry) this.items.get(position) instanceof DividerItem ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case 0:
                return this.getMenuItemView(position, convertView, parent);
            case 1:
                return this.getDividerView(convertView, parent);
            default:
                return null;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, so the list keeps a
        // separate recycling pool per row type.
        return 2;
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }

    /**
     * Divider rows are disabled so they cannot be clicked or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return this.getItemViewType(position) == 0;
    }

    class ItemViewHolder {
        CheckedTextView titleView;
        ImageView iconView;
        ImageView arrowView;
    }

    class DividerHolder {
    }

}
