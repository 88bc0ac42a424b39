/*
 * Keeps a process-wide connectivity flag up to date from connectivity broadcasts.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Records whether the device is connected on each connectivity change.
 */
public class NetworkReceiver extends BroadcastReceiver {
    /**
     * Volatile, so threads other than the receiver's read the latest value.
     */
    public static volatile boolean connected;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, which gives false.
        connected = info != null && info.isConnected();
    }
}
