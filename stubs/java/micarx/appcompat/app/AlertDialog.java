// Stand-in for the vendor car UI library's alert dialog: the miuix stand-in (androidx's AlertDialog),
// with the car builder whose short-named setters are the message and the positive button.
package micarx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

import miuix.appcompat.app.t_2;

public class AlertDialog extends t_2 {
    public AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class MiCarBuilder extends t_2.a_2<MiCarBuilder, AlertDialog> {
        public MiCarBuilder(Context context) {
            super(context);
        }

        public MiCarBuilder f(CharSequence message) {
            return setMessage(message);
        }

        public MiCarBuilder j(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        @Override
        protected AlertDialog newDialog(Context context, int themeResId) {
            return new AlertDialog(context, themeResId);
        }
    }
}
