package app.menu.popup;

import android.view.LayoutInflater;

import java.util.List;
import java.util.Map;

/**
 * Adapter for one submenu: its header, a divider, then its items, whose check states are held in
 * the parent adapter's map of check arrays by parent item id
 */
public class SubPopupMenuAdapter extends BasePopupMenuAdapter {
    private final Map groupCheckedStates;

    public SubPopupMenuAdapter(LayoutInflater inflater, List items, Map groupCheckedStates) {
        super(inflater, items);
        this.groupCheckedStates = groupCheckedStates;
    }
}
