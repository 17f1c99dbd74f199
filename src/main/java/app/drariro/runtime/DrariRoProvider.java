/*
 * Supplies the content URIs and action strings for one content provider authority, checks whether
 * that provider answers, and reads a returned URI's "code" query parameter as a success test
 * through StatusCodes.isZeroString.
 */
package app.drariro.runtime;

import android.content.Context;
import android.net.Uri;

public abstract class DrariRoProvider {
    public static Uri getProviderUri() {
        return Uri.parse("content://provider.drariro.mi.com");
    }

    public static boolean isProviderAvailable(Context context) {
        // A null type means no provider answered for the authority, so the check reports it
        // unavailable.
        return context.getContentResolver().getType(getProviderUri()) != null;
    }

    public static abstract class MessengerUris {
        public static Uri getRegisterUri() {
            return Uri.parse("content://provider.drariro.mi.com/messenger/register");
        }

        public static String getSendAction() {
            return "content://provider.drariro.mi.com/messenger#send";
        }

        public static String getPollAction() {
            return "content://provider.drariro.mi.com/messenger#poll";
        }

        public static String getPingAction() {
            return "content://provider.drariro.mi.com/messenger#ping";
        }

        public static boolean isValidCode(Uri uri) {
            // True only when "code" parses to zero; a missing parameter or non-numeric text gives
            // false.
            return StatusCodes.isZeroString(uri.getQueryParameter("code"));
        }
    }
}
