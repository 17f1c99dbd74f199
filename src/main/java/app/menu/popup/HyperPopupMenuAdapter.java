/*
 * Builds the popup's top-level list from a menu, plus one SubPopupMenuAdapter per expandable
 * entry, and carries check states across rebuilds. setMenu picks one of two builds: a flattened
 * one, in which grouping and parent links come from intent extras, or a grouped one driven by
 * group ids and real submenus. Each build fills groupedItems, lays out the top-level groups with a
 * DividerItem between them, applies stored states, and then drops expandable entries that got no
 * submenu adapter. Top-level states are keyed by list position, submenu states by parent item id.
 */
package app.menu.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import miuix.appcompat.internal.view.menu.d_2;
import miuix.appcompat.internal.view.menu.f_2;
import miuix.appcompat.internal.view.menu.j_2;

/**
 * Hyper popup menu adapter for hyper popup menu
 */
public class HyperPopupMenuAdapter extends BasePopupMenuAdapter {
    /**
     * The base class's items field points at this same list, and the list is never reassigned, so
     * every base-class lookup sees the current rows.
     */
    private List visibleItems;
    /**
     * Maps an int item id to the submenu opened from that entry. removeStaleSubMenuItems uses its
     * keys to decide which expandable entries stay visible.
     */
    private Map subMenuAdapters;
    /**
     * Maps a group key to that group's HyperMenuItem objects. The same objects are placed in
     * visibleItems, so setCheckedItem changes rows by editing them here.
     */
    private Map groupedItems;
    /**
     * Keyed by list position, not item id. A stored value for a position wins over the menu item's
     * own flag when the list is rebuilt.
     */
    private Map checkedStates;
    /**
     * Maps a parent item id to a Boolean[] indexed by submenu position, counted before the header
     * and divider are inserted. The same map is passed to each SubPopupMenuAdapter.
     */
    private Map groupCheckedStates;
    /**
     * Holds the caller's maps from the last restore calls, kept by reference and copied in again
     * by later setMenu calls.
     */
    private Map savedCheckedMap;
    private Map savedGroupCheckedMap;
    /**
     * True from construction or a restore until the next setMenu finishes. While true, setMenu
     * does not copy the saved map in again.
     */
    private boolean checkStatesPending;
    private boolean groupCheckStatesPending;
    private boolean hyperMenu;

    public HyperPopupMenuAdapter(Context context) {
        this(context, null, false);
    }

    public HyperPopupMenuAdapter(Context context, d_2 menu, boolean hyperMenu) {
        this.visibleItems = new ArrayList();
        this.subMenuAdapters = new HashMap();
        this.groupedItems = new HashMap();
        this.checkedStates = new HashMap();
        this.groupCheckedStates = new HashMap();
        this.checkStatesPending = true;
        this.groupCheckStatesPending = true;
        this.inflater = LayoutInflater.from(context);
        this.items = this.visibleItems;
        this.hyperMenu = hyperMenu;
        if (menu != null) {
            this.populateFromMenu(menu);
        }

    }

    /**
     * Flattened build, step one. Each item goes into the bucket named by its groupId extra, or by
     * its own group id when it has no intent. An itemForeignKey extra marks the item expandable
     * and records the key that submenus use to find it. Example: an item in group 0 with extras
     * groupId 3 and itemForeignKey 7 lands in bucket 3, expandable, with key 7.
     */
    private void groupItems(Map groupItemsMap, ArrayList menuItems) {
        for (int i = 0; i < menuItems.size(); ++i) {
            f_2 menuItem = (f_2) menuItems.get(i);
            int groupId = menuItem.getGroupId();
            int itemForeignKey = -1;
            Intent intent = menuItem.getIntent();
            if (intent != null) {
                groupId = intent.getIntExtra("miuix:hyperMenu:groupId", menuItem.getGroupId());
                itemForeignKey = intent.getIntExtra("miuix:hyperMenu:itemForeignKey", -1);
            }

            ArrayList groupItems = (ArrayList) groupItemsMap.get(groupId);
            if (groupItems == null) {
                groupItems = new ArrayList();
            }

            HyperMenuItem hyperMenuItem = new HyperMenuItem(menuItem);
            if (itemForeignKey != -1) {
                hyperMenuItem.expandable = true;
                hyperMenuItem.itemForeignKey = itemForeignKey;
            } else {
                hyperMenuItem.expandable = false;
                hyperMenuItem.itemForeignKey = -1;
            }

            groupItems.add(hyperMenuItem);
            groupItemsMap.put(groupId, groupItems);
        }

    }

    /**
     * Flattened build, step three, which needs visibleItems already filled. An item with a
     * groupForeignKey extra links the bucket of its own group id (not its groupId extra) to the
     * visible entry whose itemForeignKey matches. The bucket is copied, given states stored under
     * the parent's item id, then prefixed with a header and a divider, so the Boolean[] indexes
     * count from the first real subitem. Each item carrying the extra repeats this: the last
     * adapter replaces earlier ones, and the array is filled from the menu only on the first pass.
     */
    private void buildSubMenus(Map groupItemsMap, ArrayList items) {
        for (int i = 0; i < items.size(); ++i) {
            f_2 item = (f_2) items.get(i);
            int groupForeignKey = -1;
            Intent intent = item.getIntent();
            if (intent != null) {
                groupForeignKey = intent.getIntExtra("miuix:hyperMenu:groupForeignKey", -1);
            }

            if (groupForeignKey != -1) {
                ArrayList subItems = (ArrayList) groupItemsMap.get(item.getGroupId());
                ListEntry targetItem = this.findItemByForeignKey(this.visibleItems, groupForeignKey);
                if (subItems != null && targetItem != null && targetItem.getMenuItem() != null) {
                    ArrayList finalSubItems = new ArrayList(subItems);
                    this.updateCheckStates(finalSubItems, false, targetItem.getMenuItem().getItemId());
                    HyperMenuItem header = new HyperMenuItem(targetItem.getMenuItem());
                    header.header = true;
                    finalSubItems.add(0, header);
                    finalSubItems.add(1, new DividerItem());
                    SubPopupMenuAdapter adapter = new SubPopupMenuAdapter(this.inflater, finalSubItems, this.groupCheckedStates);
                    adapter.setShowIcons(this.isShowIcons());
                    this.subMenuAdapters.put(targetItem.getItemId(), adapter);
                }
            }
        }

    }

    /**
     * Grouped build. Each group id is recorded once, in first-seen order, which sets the order of
     * groups on screen. An item is expandable exactly when it has a submenu, but it gets an
     * adapter only when that submenu is a j_2 with items. Otherwise removeStaleSubMenuItems later
     * drops the entry.
     */
    private void collectGroupItems(Map groupItemsMap, ArrayList items, ArrayList outGroupIds) {
        for (int j = 0; j < items.size(); ++j) {
            f_2 item = (f_2) items.get(j);
            int groupId = item.getGroupId();
            if (!outGroupIds.contains(groupId)) {
                outGroupIds.add(groupId);
            }

            ArrayList groupItems = (ArrayList) groupItemsMap.get(groupId);
            if (groupItems == null) {
                groupItems = new ArrayList();
            }

            boolean hasSubMenu = item.hasSubMenu();
            HyperMenuItem hyperMenuItem = new HyperMenuItem(item);
            hyperMenuItem.expandable = hasSubMenu;
            groupItems.add(hyperMenuItem);
            groupItemsMap.put(groupId, groupItems);
            ArrayList subItems = null;
            if (hasSubMenu && item.getSubMenu() instanceof j_2) {
                j_2 subMenu = (j_2) item.getSubMenu();
                subItems = this.getSubMenuItems(subMenu, item.getItemId());
            }

            if (subItems != null) {
                HyperMenuItem header = new HyperMenuItem(item);
                header.header = true;
                subItems.add(0, header);
                subItems.add(1, new DividerItem());
                SubPopupMenuAdapter adapter = new SubPopupMenuAdapter(this.inflater, subItems, this.groupCheckedStates);
                adapter.setShowIcons(this.isShowIcons());
                this.subMenuAdapters.put(item.getItemId(), adapter);
            }
        }

    }

    /**
     * Returns null for a missing submenu, a parent id of -1 or an empty submenu. A stored
     * Boolean[] at least as long as the submenu is reused, so its states override the menu items
     * and are written back with setChecked. Example: stored [false, true, false] leaves only the
     * second of three checkable items checked.
     */
    private ArrayList getSubMenuItems(j_2 subMenu, int parentItemId) {
        if (subMenu != null && parentItemId != -1) {
            ArrayList subMenuItems = new ArrayList();
            ArrayList subItems = ((d_2) subMenu).C();
            if (subItems != null && subItems.size() != 0) {
                Boolean[] groupCheckState = (Boolean[]) this.groupCheckedStates.get(parentItemId);
                boolean needInit = false;
                if (groupCheckState == null || groupCheckState.length < subItems.size()) {
                    groupCheckState = new Boolean[subItems.size()];
                    needInit = true;
                }

                for (int k = 0; k < subItems.size(); ++k) {
                    f_2 subItem = (f_2) subItems.get(k);
                    if (needInit) {
                        groupCheckState[k] = subItem.isChecked();
                    }

                    HyperMenuItem hyperItem = new HyperMenuItem(subItem);
                    if (subItem != null && subItem.isCheckable()) {
                        hyperItem.checkState = Boolean.TRUE.equals(groupCheckState[k]) ? CheckState.CHECKED : CheckState.NOT_CHECKED;
                        subItem.setChecked(hyperItem.isChecked());
                    }

                    subMenuItems.add(hyperItem);
                }

                this.groupCheckedStates.put(parentItemId, groupCheckState);
                return subMenuItems;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Order matters here. appendGroupItems must fill visibleItems before buildSubMenus searches it
     * for parents, and removeStaleSubMenuItems must run after every adapter exists.
     */
    private void populateFromMenu(d_2 menu) {
        if (menu != null && this.subMenuAdapters != null && this.visibleItems != null && this.groupedItems != null) {
            this.subMenuAdapters.clear();
            this.visibleItems.clear();
            this.groupedItems.clear();
            ArrayList allItems;
            if (this.hyperMenu) {
                allItems = menu.x();
            } else {
                allItems = menu.C();
            }

            if (allItems != null) {
                this.groupItems(this.groupedItems, allItems);
            }

            this.appendGroupItems(this.groupedItems);
            if (allItems != null) {
                this.buildSubMenus(this.groupedItems, allItems);
            }

            this.removeStaleSubMenuItems(true);
        }

    }

    private void populateFromMenuWithGroups(d_2 menu) {
        if (menu != null && this.subMenuAdapters != null && this.visibleItems != null && this.groupedItems != null) {
            this.visibleItems.clear();
            this.subMenuAdapters.clear();
            this.groupedItems.clear();
            ArrayList allItems;
            if (this.hyperMenu) {
                allItems = menu.x();
            } else {
                allItems = menu.C();
            }

            ArrayList groupIds = new ArrayList();
            if (allItems != null) {
                this.collectGroupItems(this.groupedItems, allItems, groupIds);
            }

            for (int i = 0; i < groupIds.size(); ++i) {
                ArrayList groupItems = (ArrayList) this.groupedItems.get(groupIds.get(i));
                this.visibleItems.addAll(this.visibleItems.size(), groupItems);
                this.visibleItems.add(new DividerItem());
            }

            // Drop the divider after the last group
            if (!this.visibleItems.isEmpty()) {
                this.visibleItems.remove(this.visibleItems.size() - 1);
            }
            this.updateCheckStates(this.visibleItems, true, -1);
            // Passing false drops entries whose menu item has a submenu but has no adapter under
            // its id.
            this.removeStaleSubMenuItems(false);
        }

    }

    /**
     * Entries without the extra read as -1 and never match, so a search for -1 returns null.
     */
    private ListEntry findItemByForeignKey(List items, int itemForeignKey) {
        for (int i = 0; i < items.size(); ++i) {
            ListEntry item = (ListEntry) items.get(i);
            Intent intent = null;
            if (item.getMenuItem() != null) {
                intent = item.getMenuItem().getIntent();
            }

            int key = -1;
            if (intent != null) {
                key = intent.getIntExtra("miuix:hyperMenu:itemForeignKey", -1);
            }

            if (key != -1 && key == itemForeignKey) {
                return item;
            }
        }

        return null;
    }

    /**
     * When useItemId is true, state j is keyed by list position, a stored value beats the menu
     * item's flag, and non-checkable entries, dividers included, are stored as false. When it is
     * false and checkItemId is set, the Boolean[] under that parent id is used, and is replaced by
     * one filled from the menu items if it is missing or shorter than the list. When it is false
     * and checkItemId is -1, nothing changes.
     */
    private void updateCheckStates(List items, boolean useItemId, int checkItemId) {
        if (items != null && !items.isEmpty()) {
            boolean singleGroup = !useItemId && checkItemId != -1;
            Boolean[] groupCheckState = null;
            boolean needInit = false;
            if (singleGroup) {
                groupCheckState = (Boolean[]) this.groupCheckedStates.get(checkItemId);
            }

            if (singleGroup && (groupCheckState == null || groupCheckState.length < items.size())) {
                groupCheckState = new Boolean[items.size()];
                needInit = true;
            }

            for (int j = 0; j < items.size(); ++j) {
                ListEntry item = (ListEntry) items.get(j);
                f_2 menuItem = null;
                if (item instanceof HyperMenuItem) {
                    menuItem = item.getMenuItem();
                }

                if (menuItem != null && menuItem.isCheckable()) {
                    if (useItemId) {
                        Boolean savedState = (Boolean) this.checkedStates.get(j);
                        boolean checked = savedState != null ? savedState : menuItem.isChecked();
                        this.checkedStates.put(j, checked);
                        ((HyperMenuItem) item).checkState = Boolean.TRUE.equals(this.checkedStates.get(j)) ? CheckState.CHECKED : CheckState.NOT_CHECKED;
                    } else if (singleGroup) {
                        if (needInit) {
                            groupCheckState[j] = menuItem.isChecked();
                        }

                        ((HyperMenuItem) item).checkState = Boolean.TRUE.equals(groupCheckState[j]) ? CheckState.CHECKED : CheckState.NOT_CHECKED;
                    }
                } else if (useItemId) {
                    this.checkedStates.put(j, false);
                }
            }

            if (singleGroup) {
                this.groupCheckedStates.put(checkItemId, groupCheckState);
            }
        }

    }

    /**
     * Removal happens after the scan, because removing from visibleItems while iterating it would
     * break the iterator. When useVisibleItems is true, the expandable flag decides which entries
     * need an adapter; otherwise hasSubMenu decides.
     */
    private void removeStaleSubMenuItems(boolean useVisibleItems) {
        if (this.visibleItems != null && this.subMenuAdapters != null) {
            List toRemove = new ArrayList();
            Iterator iterator = this.visibleItems.iterator();

            while (iterator.hasNext()) {
                ListEntry entry = (ListEntry) iterator.next();
                f_2 menuItem = entry.getMenuItem();
                boolean isExpandable = false;
                if (entry instanceof HyperMenuItem) {
                    isExpandable = ((HyperMenuItem) entry).expandable;
                }

                boolean shouldCheck = false;
                if (useVisibleItems) {
                    shouldCheck = isExpandable;
                } else if (menuItem != null && menuItem.hasSubMenu()) {
                    shouldCheck = true;
                }

                if (menuItem != null && shouldCheck && !this.subMenuAdapters.containsKey(menuItem.getItemId())) {
                    toRemove.add(entry);
                }
            }

            iterator = toRemove.iterator();

            while (iterator.hasNext()) {
                ListEntry entry = (ListEntry) iterator.next();
                this.visibleItems.remove(entry);
            }

            toRemove.clear();
        }
    }

    /**
     * Flattened build, step two. Only buckets whose first item has a menu group id of 0 become
     * top-level rows; this tests the item's own group id, not the bucket key. Group order follows
     * HashMap key iteration. Other buckets stay in groupedItems for buildSubMenus.
     */
    private void appendGroupItems(Map groupItemsMap) {
        Iterator iterator = groupItemsMap.keySet().iterator();

        while (iterator.hasNext()) {
            int groupId = (Integer) iterator.next();
            ArrayList groupItems = (ArrayList) groupItemsMap.get(groupId);
            if (groupItems != null && groupItems.size() > 0 && ((ListEntry) groupItems.get(0)).getMenuItem().getGroupId() == 0) {
                this.visibleItems.addAll(this.visibleItems.size(), groupItems);
                this.visibleItems.add(new DividerItem());
            }
        }

        // Drop the divider after the last group
        if (!this.visibleItems.isEmpty()) {
            this.visibleItems.remove(this.visibleItems.size() - 1);
        }
        this.updateCheckStates(this.visibleItems, true, -1);
    }

    /**
     * The first setMenu after a restore uses the restored states once. Each later call copies the
     * same saved map objects in again, replacing states set in between, for example by
     * setCheckedItem.
     */
    public void setMenu(d_2 menu, boolean flatten) {
        if (this.savedCheckedMap != null && this.checkedStates != null && !this.checkStatesPending) {
            this.restoreCheckStates(this.savedCheckedMap);
        }

        if (this.savedGroupCheckedMap != null && this.groupCheckedStates != null && !this.groupCheckStatesPending) {
            this.restoreGroupCheckStates(this.savedGroupCheckedMap);
        }

        if (flatten) {
            this.populateFromMenu(menu);
        } else {
            this.populateFromMenuWithGroups(menu);
        }

        this.checkStatesPending = false;
        this.groupCheckStatesPending = false;
        this.notifyDataSetChanged();
    }

    @Override
    public ListEntry getListItem(int position) {
        return (ListEntry) this.visibleItems.get(position);
    }

    @Override
    public MenuItem getItem(int position) {
        return ((ListEntry) this.visibleItems.get(position)).getMenuItem();
    }

    @Override
    public long getItemId(int position) {
        return (long) ((ListEntry) this.visibleItems.get(position)).getItemId();
    }

    /**
     * Copies only non-null states and adds to the caller's map without clearing it first.
     */
    public void saveCheckStates(Map target) {
        if (target != null && this.checkedStates != null) {
            Iterator iterator = this.checkedStates.keySet().iterator();

            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                Boolean value = (Boolean) this.checkedStates.get(key);
                if (value != null) {
                    target.put(key, value);
                }
            }
        }

    }

    /**
     * Each Boolean[] is copied, so later edits to the live arrays leave the saved ones unchanged.
     */
    public void saveGroupCheckStates(Map target) {
        if (target != null && this.groupCheckedStates != null) {
            Iterator iterator = this.groupCheckedStates.keySet().iterator();

            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                Boolean[] value = (Boolean[]) this.groupCheckedStates.get(key);
                Boolean[] clonedValue = new Boolean[value.length];
                System.arraycopy(value, 0, clonedValue, 0, value.length);
                target.put(key, clonedValue);
            }
        }

    }

    /**
     * The id is narrowed to int because the keys were stored from int item ids, and a boxed Long
     * would never match them.
     */
    public BaseAdapter getSubMenuAdapter(long itemId) {
        return (BaseAdapter) this.subMenuAdapters.get((int) itemId);
    }

    public boolean hasSubMenus() {
        return !this.subMenuAdapters.isEmpty();
    }

    /**
     * Replaces all top-level states with the source's entries. The source map itself is kept for
     * later setMenu calls.
     */
    public void restoreCheckStates(Map source) {
        if (source != null) {
            this.savedCheckedMap = source;
            this.checkedStates.clear();
            Iterator iterator = source.keySet().iterator();

            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                Boolean value = (Boolean) source.get(key);
                this.checkedStates.put(key, value);
            }

            this.checkStatesPending = true;
        }

    }

    /**
     * The arrays stored are the caller's own objects, not copies.
     */
    public void restoreGroupCheckStates(Map source) {
        if (source != null) {
            this.savedGroupCheckedMap = source;
            this.groupCheckedStates.clear();
            Iterator iterator = source.keySet().iterator();

            while (iterator.hasNext()) {
                int key = (Integer) iterator.next();
                Boolean[] value = (Boolean[]) source.get(key);
                this.groupCheckedStates.put(key, value);
            }

            this.groupCheckStatesPending = true;
        }

    }

    /**
     * groupId is matched against item ids. The first visible entry with that id is found, and its
     * bucket is looked up through its groupId extra or its own group id. In that bucket the
     * matched item becomes checked and every other checkable, non-expandable item becomes
     * unchecked, on the menu items too. forwardCount is taken as the matched item's position key,
     * and the bucket's whole run of keys is rewritten around it.
     */
    public void setCheckedItem(int groupId, int forwardCount) {
        if (this.visibleItems != null && this.visibleItems.size() != 0) {
            ListEntry entry = null;

            int offset;
            for (offset = 0; offset < this.visibleItems.size(); ++offset) {
                ListEntry temp = (ListEntry) this.visibleItems.get(offset);
                if (temp.getItemId() == groupId) {
                    entry = temp;
                    break;
                }
            }

            if (entry == null) {
                return;
            }

            f_2 menuItem = entry.getMenuItem();
            if (menuItem == null) {
                return;
            }

            int targetId;
            Intent intent = menuItem.getIntent();
            if (intent != null) {
                targetId = intent.getIntExtra("miuix:hyperMenu:groupId", menuItem.getGroupId());
            } else {
                targetId = menuItem.getGroupId();
            }

            ArrayList groupItems = (ArrayList) this.groupedItems.get(targetId);
            offset = -1;

            int j;
            ListEntry item;
            for (j = 0; j < groupItems.size(); ++j) {
                item = (ListEntry) groupItems.get(j);
                HyperMenuItem subMenuItem = null;
                if (item instanceof HyperMenuItem) {
                    subMenuItem = (HyperMenuItem) item;
                }

                f_2 subItem = null;
                if (subMenuItem != null) {
                    subItem = subMenuItem.getMenuItem();
                    if (subMenuItem.getItemId() == groupId) {
                        offset = j;
                    }
                }

                if (subItem != null && subItem.isCheckable() && !subMenuItem.expandable) {
                    subMenuItem.checkState = subMenuItem.getItemId() == groupId ? CheckState.CHECKED : CheckState.NOT_CHECKED;
                    subItem.setChecked(subMenuItem.isChecked());
                }
            }

            if (offset != -1) {
                // Example: in a three-item bucket matched at offset 1, a forwardCount of 4
                // rewrites keys 3 to 5 as false, true, false.
                j = forwardCount - offset;
                int target = forwardCount + groupItems.size() - offset - 1;

                for (int i = j; i >= j && i <= target; ++i) {
                    this.checkedStates.put(i, i == j + offset);
                }
            }

            this.notifyDataSetChanged();
        }
    }

    /**
     * Always rebuilds in the grouped layout.
     */
    public void updateMenu(d_2 menu) {
        this.setMenu(menu, false);
    }

}
