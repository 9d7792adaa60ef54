package com.prisario.privacy;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.download.DownloadTask;

/**
 * The first-start consent: asked until accepted once, then remembered. Also reads the policy text.
 */
public class PrivacyPolicyHelper {

	private static final String PREFERENCES = "privacy_policy";
	private static final String KEY_ACCEPTED = "accepted";

	public static boolean needShow(Context context) {
		return !preferences(context).getBoolean(KEY_ACCEPTED, false);
	}

	static void setAccepted(Context context) {
		preferences(context).edit().putBoolean(KEY_ACCEPTED, true).apply();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The policy text from the asset, or else from the URL (its placeholder host reached through
	 * the app's host setting, DownloadTask.resolveUrl); null when neither can be read. Runs off the
	 * main thread.
	 */
	static String loadText(Context context, String assetFileName, String url) {
		if (assetFileName != null) {
			try (InputStream in = context.getAssets().open(assetFileName)) {
				return read(in);
			} catch (IOException ignored) {
				// No such asset: the URL is next.
			}
		}
		if (url != null) {
			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(DownloadTask.resolveUrl(url)).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					try (InputStream in = connection.getInputStream()) {
						return read(in);
					}
				}
			} catch (IOException ignored) {
				// Unreachable: no text.
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
		return null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
