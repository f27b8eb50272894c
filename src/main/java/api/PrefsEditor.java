package api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: the "LOGIN" preferences that MainActivity and HomeActivity read (IS_LOGIN,
 * USER_TOKEN), with one editor to write them.
 */
public class PrefsEditor {
    public final Context context;
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PrefsEditor(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("LOGIN", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }
}
