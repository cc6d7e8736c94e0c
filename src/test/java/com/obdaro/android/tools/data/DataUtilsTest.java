/*
 * Tests DataUtils: version strings compared against the current app version, and the shared Gson
 * instance, which reads and writes only fields marked @Expose.
 */
package com.obdaro.android.tools.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.annotations.Expose;

import org.junit.Test;

public class DataUtilsTest {
    /**
     * One marked field and one unmarked field, so the Gson test can tell them apart.
     */
    static class Item {
        @Expose
        String exposed;
        String hidden;
    }

    @Test
    public void compareToCurrentAppVersion() {
        // A positive result means the given version is older than the current one, which these
        // cases pin at v4.30.0.9. An extra part counts as newer, a missing part as older, and the
        // leading v is optional.
        assertEquals(0, DataUtils.compareToCurrentAppVersion("v4.30.0.9"));
        assertTrue(DataUtils.compareToCurrentAppVersion("v4.30.0.8") > 0);
        assertTrue(DataUtils.compareToCurrentAppVersion("v4.31.0.0") < 0);
        assertTrue(DataUtils.compareToCurrentAppVersion("v4.30.0.9.1") < 0);
        assertTrue(DataUtils.compareToCurrentAppVersion("v4.30.0") > 0);
        assertTrue(DataUtils.compareToCurrentAppVersion("v5.0") < 0);
        assertTrue(DataUtils.compareToCurrentAppVersion("4.30.0.9.1") < 0);
    }

    @Test
    public void gsonReadsAndWritesOnlyExposedFields() {
        Item item = DataUtils.gson().fromJson("{\"exposed\":\"a\",\"hidden\":\"b\"}", Item.class);
        assertEquals("a", item.exposed);
        assertNull(item.hidden);
        item.hidden = "b";
        assertEquals("{\"exposed\":\"a\"}", DataUtils.gson().toJson(item));
    }
}
