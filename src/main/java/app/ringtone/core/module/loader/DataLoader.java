package app.ringtone.core.module.loader;

import android.content.Context;

import app.database.DatabaseManager;
import app.storage.util.UriPreferences;

/**
 * The data part of the startup work (StartupThread, off the main thread, while the welcome screen
 * shows): opens, ahead of the screens that read them, the document-URI preferences and the audio
 * database (created or upgraded on the first open).
 */
public class DataLoader {

	private static final DataLoader INSTANCE = new DataLoader();

	public static DataLoader getInstance() {
		return INSTANCE;
	}

	public void load(Context context) {
		UriPreferences.getInstance();
		DatabaseManager manager = DatabaseManager.getInstance();
		manager.getDatabase();
		manager.close();
	}
}
