/*
 * Action mode that forwards its listener, custom view and bounds calls to the search action mode
 * view held in viewRef.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Rect;
import android.view.ActionMode;
import android.view.View;

import java.lang.ref.Reference;

import miuix.appcompat.internal.app.widget.SearchActionModeView;
import miuix.view.l_2;

public class SearchActionMode extends ActionModeBase implements l_2 {
    public SearchActionMode(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    @Override
    public void b(l_2.a_2 animatedViewListener) {
        ((SearchActionModeView) this.viewRef.get()).setAnimatedViewListener(animatedViewListener);
    }

    @Override
    public View getCustomView() {
        return ((SearchActionModeView) this.viewRef.get()).getCustomView();
    }

    public void setCustomViewBounds(Rect rect) {
        // Checks both the reference and its referent for null, so the call is dropped when no view
        // is attached.
        Reference reference = this.viewRef;
        SearchActionModeView searchActionModeView = reference != null ? (SearchActionModeView) reference.get() : null;
        if (searchActionModeView != null) {
            searchActionModeView.L(rect);
        }
    }

    @Override
    public void setCustomView(View view) {
        ((SearchActionModeView) this.viewRef.get()).setCustomView(view);
    }
}
