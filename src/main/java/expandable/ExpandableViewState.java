/*
 * Holds whether an expandable widget is expanded plus an id hint for its expanded component, and
 * round-trips both through a Bundle under the keys "expanded" and "expandedComponentIdHint".
 * Restoring an expanded state tells a CoordinatorLayout parent that views depending on this one
 * should react to it.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableViewState {

  private final View view;

  private boolean expanded = false;
  private int expandedComponentIdHint = 0;

  public ExpandableViewState(ExpandableWidget view) {
    // The widget must also be a View, or this cast throws ClassCastException.
    this.view = (View) view;
  }

  private void notifyDependents() {
    ViewParent parent = view.getParent();
    // Any other kind of parent gets no notice.
    if (parent instanceof CoordinatorLayout) {
      ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
    }
  }

  public int getExpandedComponentIdHint() {
    return expandedComponentIdHint;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void onRestoreInstanceState(Bundle bundle) {
    // Missing keys restore as collapsed with hint 0, so an empty Bundle resets the state.
    expanded = bundle.getBoolean("expanded", false);
    expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
    if (expanded) {
      notifyDependents();
    }
  }

  public Bundle onSaveInstanceState() {
    Bundle result = new Bundle();
    result.putBoolean("expanded", expanded);
    result.putInt("expandedComponentIdHint", expandedComponentIdHint);
    return result;
  }

  public void setExpandedComponentIdHint(int expandedComponentIdHint) {
    this.expandedComponentIdHint = expandedComponentIdHint;
  }
}
