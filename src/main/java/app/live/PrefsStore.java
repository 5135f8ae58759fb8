/*
 * Wraps SharedPreferences in a small store with a chained editor, so callers write
 * prefs.edit().putX(...).apply(). The store picks its file once, when it is built. A null name
 * gives the app's default preferences, and any other name opens a named file with the given mode.
 * Each read takes a default that is returned when the key is absent.
 */
package app.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 偏好设置存储：a named preferences file, or the app's default preferences when the name is null.
 */
public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name, int mode) {
        preferences = name == null ? PreferenceManager.getDefaultSharedPreferences(context)
                : context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public PrefsEditor edit() {
        return new PrefsEditor(preferences.edit());
    }

    /**
     * Puts collect in the wrapped editor and reach the file only on apply, which writes in the
     * background; each put returns this so calls can be chained.
     */
    public static class PrefsEditor {
        private final SharedPreferences.Editor editor;

        PrefsEditor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public PrefsEditor putString(String key, String value) {
            editor.putString(key, value);
            return this;
        }

        public PrefsEditor putBoolean(String key, boolean value) {
            editor.putBoolean(key, value);
            return this;
        }

        public PrefsEditor putInt(String key, int value) {
            editor.putInt(key, value);
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
