// Stand-in for the vendor UI library's alert dialog: androidx's AlertDialog (through its short
// name t_2), with a Builder that creates this class.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends t_2 {
    public AlertDialog(Context context) {
        super(context);
    }

    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected AlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder extends t_2.a_2<Builder, AlertDialog> {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        protected AlertDialog newDialog(Context context, int themeResId) {
            return new AlertDialog(context, themeResId);
        }
    }
}
