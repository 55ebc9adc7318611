/*
 * Calls WebParseDefault.parse directly with JSON strings to pin how a config answer updates
 * AdGlobalData and reaches IWebParseExtend listeners. It also checks the signed URL from
 * WebUtil.formatAdUrl. No activity is built; the application comes from RuntimeEnvironment.
 */
package com.yk.parse;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.yk.data.AdGlobalData;
import com.yk.util.WebUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class WebParseDefaultTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void absentKeysKeepTheirValuesAndExtendsGetTheAnswer() {
        // Preset to a value the answer does not mention, so 1234 surviving shows that absent keys
        // leave their fields untouched.
        AdGlobalData.setLoopH5AdTimeMillis(1234);
        List<JSONObject> handed = new ArrayList<>();
        IWebParseExtend extend = new IWebParseExtend() {
            @Override
            public void onParse(Application application, JSONObject data) {
                handed.add(data);
            }

            @Override
            public void onParseEnd(Application application) {
            }
        };

        new WebParseDefault().parse(app, "{\"maxRewardRate\":40}", Collections.singletonList(extend));

        assertEquals(40, AdGlobalData.getMaxRewardRate());
        assertEquals(1234, AdGlobalData.getLoopH5AdTimeMillis());
        // The extend gets a JSONObject carrying the answer's keys, so it reads the same
        // maxRewardRate of 40.
        assertEquals(40, handed.get(0).optInt("maxRewardRate"));
    }

    @Test
    public void malformedAnswerSetsNothing() {
        AdGlobalData.setMaxRewardRate(55);
        // The answer lacks its closing brace, so parsing fails and the earlier 55 must survive
        // rather than be reset.
        new WebParseDefault().parse(app, "{\"maxRewardRate\":10", Collections.emptyList());
        assertEquals(55, AdGlobalData.getMaxRewardRate());
    }

    @Test
    public void configRequestIsSignedOverItsSortedParameters() {
        // A reverse-ordered map iterates b before a. The expected a=1&b=2 shows that formatAdUrl
        // sorts the keys itself instead of keeping the map's order.
        TreeMap<String, String> params = new TreeMap<>(Collections.reverseOrder());
        params.put("b", "2");
        params.put("a", "1");
        assertEquals("http://h/x?a=1&b=2&sign=32c59c6ed13564e66789485351bce951",
                WebUtil.formatAdUrl("http://h/x", params, "S"));
        // a stray '%' can't be decoded for the sign, so the url goes unsigned
        assertEquals("http://h/x?v=1%", WebUtil.formatAdUrl("http://h/x", Collections.singletonMap("v", "1%"), "S"));
    }
}
