// Stand-in for the statistics upload: it logs each report, nothing leaves the machine.
package core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class StatsReporter {
    /** Cleared by the caller after its first eagle-map report. */
    public static boolean firstReport = true;
    /** The last report, as logged. */
    public static String lastReport;

    private static void log(String report) {
        lastReport = report;
        Log.i("StatsReporter", report);
    }

    public static void report(ApiStats stats, Context context) {
        log(stats.type + " " + stats.record);
    }

    public static void report(Context context, String type, JSONObject object) {
        log(type + " " + object);
    }
}
