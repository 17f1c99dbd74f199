/*
 * Reports whether the device has a connected active network, using the system connectivity
 * service.
 */
package account.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtils2 {

    public static boolean isNetworkConnected(Context ctx) {
        // Starts true so that a missing ConnectivityManager counts as connected; only a null
        // active network sets it false.
        boolean flag = true;
        ConnectivityManager connectivitymanager = (ConnectivityManager)ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
            if (networkinfo != null) {
                return networkinfo.isConnected();
            } else  {
                flag = false;
            }
        }
        return flag;
    }
}
