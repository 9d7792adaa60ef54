/*
 * Lazily created singleton that keeps one document Uri string under "key_document_uri" in the
 * private "my_preference" SharedPreferences. init binds the preferences and a reusable editor
 * using AppContextHolder's context.
 */
package app.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AppContextHolder;

public class UriPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static UriPreferences instance;

    private UriPreferences() {
    }

    /**
     * The first call also runs init(), which getDocumentUri and setDocumentUri depend on.
     */
    public static synchronized UriPreferences getInstance() {
        if (instance == null) {
            instance = new UriPreferences();
            instance.init();
        }
        return instance;
    }

    public String getDocumentUri() {
        // Null when no Uri has been saved.
        return this.preferences.getString("key_document_uri", null);
    }

    public void setDocumentUri(String uri) {
        // commit writes synchronously; passing null removes the key.
        editor.putString("key_document_uri", uri).commit();
    }

    public void init() {
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
