/*
 * Declares one lookup that returns a FocusController for a string argument.
 */
package app.focus.api;

import com.miui.circulate.api.focus.FocusController;

public interface FocusProvider {
    FocusController getFocus(String str);
}
