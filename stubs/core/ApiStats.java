// Stand-in for the statistics SDK's record: it keeps and logs the record, nothing leaves the machine.
package core;

import android.content.Context;
import android.util.Log;

public class ApiStats {
    public final String sdk, version, type;
    public String record;

    public ApiStats(Context context, String sdk, String version, String type) {
        this.sdk = sdk;
        this.version = version;
        this.type = type;
    }

    public void send(String json) {
        record = json;
        Log.i("ApiStats", sdk + " " + version + " " + type + " " + json);
    }
}
