/*
 * Checks under Robolectric that the app's generated R class, manifest, layouts, strings, arrays,
 * drawables, animation and preference XML all resolve and load. Most tests walk the fields of an R
 * nested class by reflection and read each static int id. They then ask Resources, an inflater or
 * an activity to load that id, so a missing or broken resource fails here. The tests share only
 * the application context and its Resources, and need no order between them.
 */
package com.dorvivan.osmonitor.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    /** The app's preference screens are PreferenceActivity subclasses; this one stands for them. */
    public static class Settings extends PreferenceActivity {
    }

    /**
     * R fields are static, so the receiver passed to getInt is null.
     */
    private static int value(Field f) throws IllegalAccessException {
        return f.getInt(null);
    }

    @Test
    public void everyFieldOfRNamesItsResource() throws Exception {
        int count = 0;
        // getClasses returns R's public nested classes, such as R.string. The type name must match
        // the class's simple name, so a field of R.string must resolve to type "string".
        for (Class<?> type : R.class.getClasses()) {
            for (Field f : type.getFields()) {
                assertEquals(type.getSimpleName(), res.getResourceTypeName(value(f)));
                assertEquals(f.getName(), res.getResourceEntryName(value(f)));
                count++;
            }
        }
        // Pins the total number of resource fields, so adding or removing any resource means
        // changing this count.
        assertEquals(316, count);
    }

    @Test
    public void applicationComesFromTheManifest() {
        ApplicationInfo info = context.getApplicationInfo();
        assertEquals("com.dorvivan.osmonitor.tablet", context.getPackageName());
        assertEquals(context.getString(R.string.app_name), info.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.appicon, info.icon);
    }

    @Test
    public void layoutsInflateWithEveryId() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> screens = new ArrayList<>();
        for (Field f : R.layout.class.getFields()) {
            // A fresh parent for each layout makes a child count of 1 mean that exactly this
            // layout's root was attached, since attachToRoot is true.
            FrameLayout parent = new FrameLayout(context);
            inflater.inflate(value(f), parent, true);
            assertEquals(1, parent.getChildCount());
            screens.add(parent);
        }
        // Each id must be found in at least one inflated layout. An id declared only outside
        // layouts would fail here.
        for (Field f : R.id.class.getFields()) {
            int id = value(f);
            assertTrue(f.getName(), screens.stream().anyMatch(s -> s.findViewById(id) != null));
        }
    }

    @Test
    public void stringsAreWrittenAndListsMatchTheirValues() throws Exception {
        for (Field f : R.string.class.getFields()) {
            assertFalse(f.getName(), context.getString(value(f)).isEmpty());
        }
        for (Field f : R.array.class.getFields()) {
            // An array named x_list must have a partner x_value of equal length. If the partner is
            // absent, getField throws NoSuchFieldException and the test fails.
            if (f.getName().endsWith("_list")) {
                Field values = R.array.class.getField(f.getName().replace("_list", "_value"));
                assertEquals(f.getName(), res.getStringArray(value(values)).length, res.getStringArray(value(f)).length);
            }
        }
        assertEquals(6, res.getStringArray(R.array.menu_title).length);
    }

    @Test
    public void drawablesAndAnimationLoad() throws Exception {
        for (Field f : R.drawable.class.getFields()) {
            assertNotNull(f.getName(), context.getDrawable(value(f)));
        }
        assertNotNull(AnimationUtils.loadAnimation(context, R.anim.statusicon));
    }

    @Test
    public void preferencesLoadWithTheirArrays() throws Exception {
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        Robolectric.setupActivity(Settings.class).loadHeadersFromResource(R.xml.preference_headers, headers);
        assertEquals(2, headers.size());
        assertEquals(R.string.pref_main_title, headers.get(0).titleRes);
        assertEquals(R.drawable.preference_sub, headers.get(1).iconRes);
        for (Field f : R.xml.class.getFields()) {
            // The headers file was already checked above through loadHeadersFromResource and is
            // not loaded as a preference screen.
            if (value(f) == R.xml.preference_headers) {
                continue;
            }
            // Using a new activity for each file keeps preferences from earlier files out of this
            // screen's count.
            PreferenceActivity activity = Robolectric.setupActivity(Settings.class);
            activity.addPreferencesFromResource(value(f));
            PreferenceScreen screen = activity.getPreferenceScreen();
            assertTrue(f.getName(), screen.getPreferenceCount() > 0);
            // Only direct children of the screen are inspected for ListPreference entries.
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                if (screen.getPreference(i) instanceof ListPreference) {
                    ListPreference list = (ListPreference) screen.getPreference(i);
                    assertTrue(list.getEntries().length > 0);
                    assertEquals(list.getEntries().length, list.getEntryValues().length);
                }
            }
        }
    }
}
