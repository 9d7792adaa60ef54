package com.prisario.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.lb.library.UiHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.download.DownloadTask;
import app.ringtone.util.RingtoneUtil;
import tool.audio.cutter.ringtonemaker.R;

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
	 * Reads the policy text off the main thread, then shows it in the view, or a note that it
	 * cannot be had.
	 */
	static void showText(TextView view, String assetFileName, String url) {
		Context context = view.getContext();
		new Thread(() -> {
			String policy = loadText(context, assetFileName, url);
			UiHandler.getInstance().post(() -> view.setText(policy != null ? policy : context.getString(R.string.privacy_policy_unavailable)));
		}, "privacy-policy").start();
	}

	/**
	 * The policy text from the asset, or else from the URL (its placeholder host reached through
	 * the app's host setting, DownloadTask.resolveUrl); null when neither can be read. Runs off the
	 * main thread.
	 */
	static String loadText(Context context, String assetFileName, String url) {
		if (assetFileName != null) {
			try (InputStream in = context.getAssets().open(assetFileName)) {
				return RingtoneUtil.readStreamAsString(in, "UTF-8");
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
						return RingtoneUtil.readStreamAsString(in, "UTF-8");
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
}
