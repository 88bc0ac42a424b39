/*
 * Keeps translated UI strings in one shared static map and swaps them in for source strings. init
 * stores the context and queues loadLanguage on a single background thread unless a load has
 * already succeeded. loadLanguage asks LanguageAssets for the language code, then, under the class
 * lock, clears the map and parses that language's asset file into it, setting loaded only when
 * parsing returns true. translate and getLocalizedString read the map from any thread. appContext
 * must be set before loadLanguageFile runs, because it reads assets through that context.
 */
package app.location;

import core.ErrorReporter;
import core.LanguageAssets;
import util.ResourceHelper;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DynamicStringManager {
    /**
     * Filled by loadLanguageFile and read by translate. ConcurrentHashMap lets lookups run on any
     * thread while the background load writes.
     */
    public static final ConcurrentHashMap<String, String> strings =
            new ConcurrentHashMap<>();
    public static Context appContext = null;
    /**
     * Volatile, so once a reader sees true, it also sees every put made before the flag was
     * written.
     */
    public static volatile boolean loaded = false;

    /**
     * One thread, so loads queued by repeated init calls run one after another, never at the same
     * time.
     */
    public static final ExecutorService loadExecutor =
            Executors.newSingleThreadExecutor();

    public static String getLocalizedString(int resId) {
        if (appContext != null) {
            // Returns null without a context. Otherwise the resource text goes through translate,
            // which also gives null for an empty resource string.
            String resString = ResourceHelper.getResources(appContext).getString(resId);
            return translate(resString);
        } else {
            return null;
        }
    }

    public static String translate(String originString) {
        if (TextUtils.isEmpty(originString)) {
            return null;
        }

        // Until a load succeeds, input comes back unchanged. After that, a string missing from the
        // map also comes back unchanged.
        if (!loaded) {
            return originString;
        }

        String newString = strings.get(originString);
        // Values hold the two characters backslash and n, not a newline. A stored value
        // "Line1\nLine2" in literal form comes back split over two lines.
        if (!TextUtils.isEmpty(newString) && newString.contains("\\n")) {
            return newString.replace("\\n", "\n");
        }

        return TextUtils.isEmpty(newString) ? originString : newString;
    }

    public static void loadLanguage() {
        String lang = LanguageAssets.getLanguage();

        if (TextUtils.isEmpty(lang)) {
            return;
        }

        // The loaded check sits inside the lock, so a second queued or concurrent call after a
        // successful load leaves the map alone.
        synchronized (DynamicStringManager.class) {
            if (loaded) {
                return;
            }
            strings.clear(); // 防止意外导致的数据

            try {
                // On failure, the map may keep entries parsed before the error. Since loaded stays
                // false, translate ignores them, and the next call clears the map again.
                if (!loadLanguageFile(lang)) {
                    return;
                }

                loaded = true;
            } catch (Exception e) {
                ErrorReporter.report(e, "DynamicStringManager", "Initialization error)");
            }
        }
    }

    public static void init(Context context) {
        // Replaced on every call, even after a load has succeeded.
        appContext = context;

        if (loaded) {
            return;
        }

        loadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadLanguage();
            }
        });
    }

    public static boolean loadLanguageFile(String lang) {
        try {
            // The path is built from the language code returned by LanguageAssets.getLanguage.
            String lprojPath = "Localizable/strings/" + lang + "/Localizable.strings";
            String content = LanguageAssets.readAssetText(appContext, lprojPath);
            // Splitting on quote-semicolon leaves records such as newline "Hello"="Bonjour. The
            // key is the text between the first quote and the first quote-equals-quote, here
            // Hello. The value is everything after that, here Bonjour.
            final String[] lines = content.split("\";");

            for (String line : lines) {
                if (line.isEmpty() ) {
                    continue;
                }

                final int keyStartIndex = line.indexOf("\"");
                final int valueStartIndex = line.indexOf("\"=\"");
                // Records without a key quote or a quote-equals-quote separator, such as comments
                // or trailing whitespace, are skipped.
                if (keyStartIndex >= 0 && valueStartIndex >= 0) {
                    String key = line.substring(keyStartIndex + 1, valueStartIndex);
                    String value = line.substring(valueStartIndex + 3);

                    // An empty key or value is skipped, so translate never maps to an empty
                    // string. A repeated key keeps its last value.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }

                    strings.put(key, value);
                }
            }

            // Any exception, including a failed asset read, comes out as false, which keeps loaded
            // unset.
            return true;
        } catch (Exception e) {
            ErrorReporter.report(e, "DynamicStringManager","loadLanguageFile error)");
            return false;
        }
    }
}
