// Stand-in for the analytics SDK (Umeng, not served here); records nothing remote. See the class comment.
package app.stats.store;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's event store (the Umeng SDK is not served here): events wait
 * in memory until read or flushed; a flush drops them, as there is no server to send them to.
 */
public final class EventStore {
    private static EventStore instance;
    private final List<Object[]> events = new ArrayList<>();

    private EventStore() {
    }

    public static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore();
        }
        return instance;
    }

    public synchronized void addEvent(Object event, int delayTime) {
        events.add(new Object[]{System.currentTimeMillis() + delayTime, event});
    }

    public synchronized void addEvent(Object event) {
        addEvent(event, 0);
    }

    /**
     * The events due at or before the given time, as {"events": [...]}.
     */
    public synchronized JSONObject readData(long time) {
        JSONArray array = new JSONArray();
        for (Object[] event : events) {
            if ((Long) event[0] <= time) {
                array.put(String.valueOf(event[1]));
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("events", array);
        } catch (org.json.JSONException ignored) {
        }
        return data;
    }

    public synchronized void flush() {
        events.clear();
    }
}
