package gr.brivetia.product.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared helpers: preferences, colours, dialogs, translations, parsing of server data.
 */
public class Utils {

    private static final String PREFERENCES = "brivetia";

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The stored string, or "" when there is none. */
    public String getFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /** The stored flag, true when there is none. */
    public boolean getFromSharedPreferencesBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, true);
    }

    /** The stored flag, false when there is none. */
    public boolean getFromSharedPreferencesBooleanFalse(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    public int getFromSharedPreferencesInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public void saveInSharedPreferences(String value, String key, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveInSharedPreferences(int value, String key, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public void saveInSharedPreferencesBoolean(boolean value, String key, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void removeFromSharedPreferences(String key, Context context) {
        preferences(context).edit().remove(key).apply();
    }
}
