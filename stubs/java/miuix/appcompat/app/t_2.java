// Stand-in for the vendor UI library's alert dialog under its short name (the base of
// miuix.appcompat.app.AlertDialog): androidx's AlertDialog, built by the nested builder a_2 whose
// short-named setters are the title, message, view, buttons, cancelable flag and listeners.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class t_2 extends androidx.appcompat.app.AlertDialog {
    public t_2(Context context) {
        super(context);
    }

    public t_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected t_2(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private boolean enableImmersive = true;
    private android.widget.CheckBox checkBox;

    /** The vendor's immersive dialog window; androidx has no counterpart, so it is only kept. */
    public void setEnableImmersive(boolean enable) {
        enableImmersive = enable;
    }

    /** Whether the dialog's check box (Builder.setCheckBox) is checked. */
    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    /** The view showing the message; there once the dialog is shown. */
    public TextView getMessageView() {
        return findViewById(android.R.id.message);
    }

    /** The builder; B is the builder's own type and D the dialog it creates. */
    @SuppressWarnings("unchecked")
    public static class a_2<B extends a_2<B, D>, D extends t_2> {
        private final Context context;
        private final int themeResId;
        private CharSequence title;
        private CharSequence message;
        private View view;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener neutralListener;
        private boolean cancelable = true;
        private boolean immersive;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private CharSequence checkBoxText;
        private boolean checkBoxChecked;

        public a_2(Context context) {
            this(context, 0);
        }

        public a_2(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public Context getContext() {
            return context;
        }

        /** Creates the dialog the builder fills. */
        protected D newDialog(Context context, int themeResId) {
            return (D) new t_2(context, themeResId);
        }

        private B self() {
            return (B) this;
        }

        public B setTitle(CharSequence title) {
            this.title = title;
            return self();
        }

        public B setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public B setMessage(CharSequence message) {
            this.message = message;
            return self();
        }

        public B setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public B setView(View view) {
            this.view = view;
            return self();
        }

        public B setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return self();
        }

        public B setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), listener);
        }

        public B setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return self();
        }

        public B setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public B setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return self();
        }

        public B setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(textId), listener);
        }

        /** Adds a check box with the text under the content, checked or not. */
        public B setCheckBox(boolean checked, CharSequence text) {
            checkBoxChecked = checked;
            checkBoxText = text;
            return self();
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return self();
        }

        public B setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return self();
        }

        public B setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return self();
        }

        public B setOnShowListener(DialogInterface.OnShowListener listener) {
            showListener = listener;
            return self();
        }

        public D create() {
            D dialog = newDialog(context, themeResId);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            View content = view;
            if (checkBoxText != null) {
                android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
                layout.setOrientation(android.widget.LinearLayout.VERTICAL);
                if (view != null) {
                    layout.addView(view);
                }
                ((t_2) dialog).checkBox = new android.widget.CheckBox(context);
                ((t_2) dialog).checkBox.setText(checkBoxText);
                ((t_2) dialog).checkBox.setChecked(checkBoxChecked);
                layout.addView(((t_2) dialog).checkBox);
                content = layout;
            }
            if (content != null) {
                dialog.setView(content);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            if (neutralText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, neutralListener);
            }
            dialog.setCancelable(cancelable);
            dialog.setEnableImmersive(immersive);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(cancelListener);
            dialog.setOnDismissListener(dismissListener);
            if (showListener != null) {
                dialog.setOnShowListener(showListener);
            }
            return dialog;
        }

        public D show() {
            D dialog = create();
            dialog.show();
            return dialog;
        }

        // The short names the callers use.

        /** create() */
        public D a() {
            return create();
        }

        /** setView(View) */
        public B A(View view) {
            return setView(view);
        }

        /** setView(View) */
        public B z(View view) {
            return setView(view);
        }

        /** setTitle(CharSequence) */
        public B z(CharSequence title) {
            return setTitle(title);
        }

        /** setTitle(int) */
        public B y(int titleId) {
            return setTitle(titleId);
        }

        /** setTitle(CharSequence) */
        public B y(CharSequence title) {
            return setTitle(title);
        }

        /** setMessage(CharSequence) */
        public B m(CharSequence message) {
            return setMessage(message);
        }

        /** setMessage(CharSequence) */
        public B k(CharSequence message) {
            return setMessage(message);
        }

        /** setMessage(int) */
        public B l(int messageId) {
            return setMessage(messageId);
        }

        /** setPositiveButton(CharSequence, listener) */
        public B v(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** setPositiveButton(int, listener) */
        public B u(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** setPositiveButton(CharSequence, listener) */
        public B u(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        /** setPositiveButton(int, listener) */
        public B t(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textId, listener);
        }

        /** setNegativeButton(CharSequence, listener) */
        public B p(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /** setNegativeButton(CharSequence, listener) */
        public B n(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /** setNegativeButton(int, listener) */
        public B o(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** setNegativeButton(int, listener) */
        public B m(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textId, listener);
        }

        /** setCancelable(boolean) */
        public B e(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /** setCancelable(boolean) */
        public B c(boolean cancelable) {
            return setCancelable(cancelable);
        }

        /** setEnableImmersive(boolean) of the dialog */
        public B i(boolean immersive) {
            this.immersive = immersive;
            return self();
        }

        /** setOnCancelListener(listener) */
        public B r(DialogInterface.OnCancelListener listener) {
            return setOnCancelListener(listener);
        }

        /** setOnDismissListener(listener) */
        public B s(DialogInterface.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }

        /** setOnDismissListener(listener) */
        public B q(DialogInterface.OnDismissListener listener) {
            return setOnDismissListener(listener);
        }
    }
}
