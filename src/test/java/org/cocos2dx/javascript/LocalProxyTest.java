/*
 * Checks LocalProxy's stored game state, with AppActivity built before each test so LocalProxy has
 * its context. The areas covered are login-day counting, credit orders, the 202103 gift orders and
 * their phases, and locale-scaled prices. Tests seed values through LocalProxy's setters and read
 * JSON strings back through its getters; indexOf finds an entry by id in those arrays.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.yk.TimeUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LocalProxyTest {

    @Before
    public void startApp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void loginCountsANewDayOnceAndKeepsRegTime() throws Exception {
        // A last login 2 × 86400 seconds ago makes this a new day, so 3 becomes 4. A second
        // getLoginInfo in the same run must leave it at 4, and reg_time keeps the stored value.
        LocalProxy.setStringPreference("last_login", String.valueOf(TimeUtil.getCurrentTimestamp() - 2 * 86400));
        LocalProxy.setStringPreference("login_days", "3");
        LocalProxy.setStringPreference("reg_time", "1600000000");
        LocalProxy.setGameCredit("1234");
        // Stored as a fragment without braces, yet getLoginInfo returns it as a preferences object
        // holding level 7.
        LocalProxy.setGamePreference("\"level\":7");

        JSONObject info = new JSONObject(LocalProxy.getLoginInfo());
        assertEquals(4, info.getInt("login_days"));
        assertEquals(1600000000L, info.getLong("reg_time"));
        assertEquals(1234, info.getJSONObject("basic").getInt("credit"));
        assertEquals(7, info.getJSONObject("preferences").getInt("level"));
        assertEquals("USD", info.getString("giftcurrency"));
        assertEquals(4, new JSONObject(LocalProxy.getLoginInfo()).getInt("login_days"));
    }

    @Test
    public void creditOrderDeductsRecordsAndClampsAtZero() throws Exception {
        LocalProxy.setGameCredit("5000000");
        // 5000000 minus the cost of order 20310 leaves 1600000, so that order costs 3400000; its
        // id becomes the last entry in the credit history.
        JSONObject result = new JSONObject(LocalProxy.onCreditOrder(20310));
        assertEquals(1600000, result.getJSONObject("basic").getLong("credit"));
        JSONArray history = new JSONObject(LocalProxy.getDuihuanHistory()).getJSONArray("credit");
        assertEquals(20310, history.getJSONObject(history.length() - 1).getInt("id"));

        // A second 3400000 order against 1600000 would go negative, so credit clamps to "0".
        LocalProxy.onCreditOrder(20310);
        assertEquals("0", LocalProxy.getGameCredit());
    }

    @Test
    public void giftOrderLeavesTheListAndAdvancesWithShownAds() throws Exception {
        // Ordering gives status 1 and removes gift 202103101 from the list, so ordering it again
        // returns an empty string.
        JSONObject order = new JSONObject(LocalProxy.onDuihuan202103("a@b.c", 202103101)).getJSONObject("order");
        assertEquals(1, order.getInt("status"));
        JSONObject list = new JSONObject(LocalProxy.getDuihuan202103List());
        assertEquals(-1, indexOf(list.getJSONArray("gifts"), 202103101));
        assertEquals("", LocalProxy.onDuihuan202103("a@b.c", 202103101));

        int shown = LocalProxy.getAdShowCount();
        // Fifty shown ads raise the count by exactly 50 and advance the order to status 2.
        for (int i = 0; i < 50; i++) {
            LocalProxy.onAdShowed();
        }
        assertEquals(shown + 50, LocalProxy.getAdShowCount());
        JSONArray orders = new JSONArray(LocalProxy.get202103Orders());
        assertEquals(2, orders.getJSONObject(indexOf(orders, 202103101)).getInt("status"));
    }

    @Test
    public void giftOrderPhasesEndAtTheirCountOrTimeout() throws Exception {
        long now = TimeUtil.getCurrentTimestamp();
        // Order 1 began 259300 s ago, 100 s past its time1 of 259200, with none of its one needed
        // video seen, so it ends at status 10.
        LocalProxy.add202103Order(new JSONObject().put("id", 1).put("tag1", now - 259300).put("tag2", 0)
                .put("tag3", 0).put("tag10", 0).put("need1", 1).put("need2", 1).put("time1", 259200)
                .put("time2", 432000).put("video1", 0).put("video2", 0).toString());
        // Order 2 is in phase two with one of its two needed videos seen. The onAdShowed below
        // brings video2 to 2, meeting need2, so the order reaches status 3.
        LocalProxy.add202103Order(new JSONObject().put("id", 2).put("tag1", now - 10).put("tag2", now - 5)
                .put("tag3", 0).put("tag10", 0).put("need1", 1).put("need2", 2).put("time1", 259200)
                .put("time2", 432000).put("video1", 1).put("video2", 1).toString());
        LocalProxy.onAdShowed();

        JSONArray orders = new JSONArray(LocalProxy.get202103Orders());
        assertEquals(10, orders.getJSONObject(indexOf(orders, 1)).getInt("status"));
        JSONObject second = orders.getJSONObject(indexOf(orders, 2));
        assertEquals(3, second.getInt("status"));
        assertEquals(2, second.getInt("video2"));
    }

    /**
     * The in-rID qualifier gives Indonesia's locale, where the first credit item is priced in Rp
     * and its amount is scaled to 1400000.
     */
    @Test
    @Config(qualifiers = "in-rID")
    public void indonesianPricesScaleByTheirRate() throws Exception {
        JSONObject first = new JSONObject(LocalProxy.getDuihuanList()).getJSONArray("credit").getJSONObject(0);
        assertEquals(1400000, first.getInt("amount"));
        assertEquals("Rp", first.getString("currency"));
    }

    /**
     * A linear scan that returns the first position with the id, or -1 when no entry has it.
     */
    private static int indexOf(JSONArray items, int id) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getInt("id") == id) {
                return i;
            }
        }
        return -1;
    }
}
