/*
 * Singleton analytics and report implementation that forwards every event, read, flush and prepare
 * call to the EventStore obtained for a static application context. Callers need getInstance with
 * a non-null context before the other methods, since they all pass appContext, which stays null
 * until then.
 */
package app.stats;

import android.content.Context;

import app.report.api.AnalyticsApi;
import app.report.api.ReportApi;
import app.stats.store.EventStore;

import org.json.JSONObject;

public class AnalyticsImpl implements AnalyticsApi, ReportApi {
	private static Context appContext;

	/**
	 * The parameter is ignored; InstanceHolder passes null to create the single instance.
	 */
	AnalyticsImpl(EmptyHolder holder) {
	}

	public static AnalyticsImpl getInstance(Context context) {
		// Only the first non-null context is kept, stored as its application context; later
		// contexts are ignored.
		if (appContext == null && context != null) {
			appContext= context.getApplicationContext();
		}

		return InstanceHolder.INSTANCE;
	}

	@Override
	public void prepare() {
		if (EventStore.getInstance(appContext) == null) {
			throw new NullPointerException();
		}
	}

	@Override
	public void addEvent(Object eventObj, int delayTime) {
		EventStore.getInstance(appContext).addEvent(eventObj, delayTime);
	}

	@Override
	public void addEvent(Object eventObj) {
		EventStore.getInstance(appContext).addEvent(eventObj);
	}

	@Override
	public JSONObject readData(long time) {
		return EventStore.getInstance(appContext).readData(time);
	}

	@Override
	public void flush() {
		EventStore.getInstance(appContext).flush();
	}
}
