/*
 * Action mode whose title is read from and written to the action bar context view held in viewRef.
 * It makes accessibility announcements when the mode starts and when it finishes. A custom start
 * or finish label is used when it is non-empty, and a packaged string otherwise.
 */
package app.actionbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;

import miuix.appcompat.R;
import miuix.appcompat.internal.app.widget.ActionBarContextView;
import miuix.appcompat.internal.app.widget.v_2;

public class EditableActionMode extends ActionModeBase {
    private String finishEditLabel;
    private String startEditLabel;
    private boolean editLabelsEnabled = true;

    public EditableActionMode(Context context, ActionMode.Callback callback) {
        super(context, callback);
    }

    private String resolveFinishLabel() {
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the resource
        // string.
        return TextUtils.isEmpty(this.finishEditLabel) ? this.context.getResources().getString(R.string.miuix_appcompat_accessibility_finish_edit_action_mode) : this.finishEditLabel;
    }

    private String resolveStartLabel() {
        return TextUtils.isEmpty(this.startEditLabel) ? this.context.getResources().getString(R.string.miuix_appcompat_accessibility_start_edit_action_mode) : this.startEditLabel;
    }

    @Override
    public boolean dispatchOnCreate() {
        boolean created = super.dispatchOnCreate();
        // Announces only when the base class reports that the mode was created, so a refused start
        // stays silent.
        if (this.editLabelsEnabled && created) {
            announceAccessibility(resolveStartLabel());
        }
        return created;
    }

    @Override
    public void finish() {
        // The finish announcement comes after super.finish() and does not check whether the mode
        // was ever created.
        super.finish();
        if (this.editLabelsEnabled) {
            announceAccessibility(resolveFinishLabel());
        }
    }

    @Override
    public CharSequence getTitle() {
        return ((ActionBarContextView) this.viewRef.get()).getTitle();
    }

    @Override
    public void setCustomView(View view) {
    }

    @Override
    public void setSubtitle(int i) {
    }

    @Override
    public void setTitle(int i) {
        // Resolves the resource id and reuses the CharSequence overload, so both overloads set the
        // title the same way.
        setTitle(this.context.getResources().getString(i));
    }

    public void announceAccessibility(String str) {
        v_2 actionBarWidget = (v_2) this.viewRef.get();
        // A cleared reference gives null, which passes the cast but fails instanceof, so nothing
        // is announced once the view is gone.
        if (actionBarWidget instanceof ActionBarContextView) {
            ((ActionBarContextView) actionBarWidget).announceForAccessibility(str);
        }
    }

    @Override
    public void setSubtitle(CharSequence charSequence) {
    }

    @Override
    public void setTitle(CharSequence charSequence) {
        ((ActionBarContextView) this.viewRef.get()).setTitle(charSequence);
    }
}
