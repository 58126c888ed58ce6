/*
 * Robolectric tests of two com.elrovio.net helpers: JSONTool.readJSONObject filling a map from a
 * JSON string, and Util.getNoRepeatFileName choosing a free name in a temporary folder.
 */
package com.elrovio.net;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Helpers of com.elrovio.net that no job's request reaches. */
@RunWith(RobolectricTestRunner.class)
public class ElrovioNetTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readJsonObjectKeepsAnArrayOfNumbers() {
        Map<String, Object> map = new HashMap<String, Object>();
        assertEquals("success", new JSONTool().readJSONObject(map, "{\"ids\":[1,2],\"tags\":[\"a\"]}"));
        // Arrays stay JSON text, not Java lists: List.toString would give "[1, 2]" with a space,
        // and strings keep their quotes.
        assertEquals("[1,2]", map.get("ids").toString());
        assertEquals("[\"a\"]", map.get("tags").toString());
    }

    @Test
    public void noRepeatNameOfANameWithoutSuffix() throws Exception {
        tmp.newFile("README");
        // With no dot in the name, _1 goes after the whole name.
        assertEquals("README_1", Util.getNoRepeatFileName(tmp.getRoot().getPath() + "/", "README"));
    }
}
