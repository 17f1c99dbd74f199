package app.menu.popup;

/**
 * Check state for menu item
 */
public enum CheckState {
    /**
     * Rows with NON_SUPPORT report expand or collapse state instead of checked state.
     */
    NON_SUPPORT,
    NOT_CHECKED,
    CHECKED;
}
