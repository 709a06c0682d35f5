/*
 * Wraps SharedPreferences in static helpers: the first argument names the preferences file and the
 * second names an entry in it. init must run first, because every method reads the stored
 * application context.
 */
package storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class KeyValueStorageUtil {
    private static Application application;

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static void save(String key, String file, String value) {
        SharedPreferences sp = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is on disk when save returns; both removals
        // use apply, which writes in the background.
        sp.edit().putString(file, value).commit();
    }

    /**
     * Clears every entry in the named file rather than a single entry.
     */
    public static void remove(String file) {
        SharedPreferences sp = application.getSharedPreferences(file, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    public static void remove(String key, String file) {
        SharedPreferences sp = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        sp.edit().remove(file).apply();
    }


    public static String getResult(String key, String file) {
        SharedPreferences sp = application.getSharedPreferences(key, Context.MODE_PRIVATE);
        // Returns null when the entry is absent.
        String result = sp.getString(file, null);
        return result;
    }

    public static void load(String key) {
        SharedPreferences sp = application.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
