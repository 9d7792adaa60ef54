package com.lb.library.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.lb.library.AndroidUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHolderTest {

    @Before
    public void init() {
        AndroidUtil.init((Application) RuntimeEnvironment.getApplication(), 0);
    }

    @Test
    public void putAllStoresEachValueByItsType() {
        PreferenceHolder holder = new PreferenceHolder("preference_advertisement");
        Map<String, Object> values = new HashMap<>();
        values.put("interval_1main", 5);
        values.put("max_click_count", 3L);
        values.put("flag", true);
        values.put("name", "x");
        holder.putAll(values);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("preference_advertisement", 0);
        assertEquals(5, prefs.getInt("interval_1main", 0));
        assertEquals(3L, prefs.getLong("max_click_count", 0));
        assertTrue(prefs.getBoolean("flag", false));
        assertEquals("x", prefs.getString("name", null));
        assertEquals(5, holder.getInt("interval_1main", 0));
    }

    @Test
    public void removeKeysAppliesAtOnceOrLeavesItToTheCallersEditor() {
        PreferenceHolder holder = new PreferenceHolder();
        holder.putInt("a", 1);
        holder.putBoolean("b", true);
        holder.removeKeys(null, "a");
        assertFalse(holder.getPreferences().contains("a"));

        SharedPreferences.Editor editor = holder.getPreferences().edit();
        holder.removeKeys(editor, "b");
        assertTrue(holder.getPreferences().contains("b"));
        editor.apply();
        assertFalse(holder.getPreferences().contains("b"));
    }
}
