/*
 * Answers the game's account, shop and redemption queries locally, using fixed JSON templates and
 * SharedPreferences, and returns JSON strings. init must run first: it loads the stored ad count
 * and gift orders, then picks a country entry whose rate and symbol rewrite the credit and gift
 * price lists. The credit balance, login counters, game data and both order histories live in the
 * preferences file yk_local_game_pref, while orders202103, ordersCredit and localJson cache parsed
 * copies in static fields. Gift orders move through stages as reward ads are reported through
 * onAdShowed, or lapse when their time windows pass.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;

import com.yk.TimeUtil;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalProxy {

    private static final String GAME_PREFERENCE = "game_preferences_local_data";
    private static final String GAME_CREDIT = "game_all_credit";
    private static final String order_202103_key = "order_202103_key";
    private static final String order_credit_key = "order_credit_key";
    private static final String rewardAdShowedKey = "reward_ad_showed_count_key";

    /**
     * Shop items with prices in US units; credit is the balance that onCreditOrder deducts.
     * initLocal replaces this string with a copy whose amount is multiplied by the country rate
     * and whose currency is the local symbol.
     */
    private static String CREDIT_LIST = "{\"credit\":[{\"id\":901,\"type\":7,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":907,\"type\":15,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":914,\"type\":25,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":20309,\"type\":1,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":20310,\"type\":1,\"currency\":\"$\",\"amount\":500,\"hot\":1,\"credit\":3400000},{\"id\":20301,\"type\":2,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":20302,\"type\":2,\"currency\":\"$\",\"amount\":500,\"hot\":1,\"credit\":3400000},{\"id\":20303,\"type\":9,\"currency\":\"$\",\"amount\":100,\"hot\":1,\"credit\":680000},{\"id\":20304,\"type\":9,\"currency\":\"$\",\"amount\":500,\"hot\":1,\"credit\":3400000},{\"id\":20305,\"type\":3,\"currency\":\"$\",\"amount\":200,\"hot\":1,\"credit\":1360000},{\"id\":20306,\"type\":5,\"currency\":\"$\",\"amount\":200,\"hot\":1,\"credit\":1360000}]}";

    /**
     * Gift templates: need1 and need2 are ad counts, and time1 and time2 are windows in seconds
     * used by checkOrder202103. For example, 259200 s is three days and 432000 s is five.
     */
    private static String GIFT_LIST = "{\"gifts\":[{\"id\":202103101,\"type\":7,\"currency\":\"$\",\"amount\":10000,\"time1\":259200,\"need1\":50,\"time2\":432000,\"need2\":150},{\"id\":202103102,\"type\":7,\"currency\":\"$\",\"amount\":15000,\"time1\":259200,\"need1\":50,\"time2\":432000,\"need2\":150},{\"id\":202103103,\"type\":7,\"currency\":\"$\",\"amount\":20000,\"time1\":259200,\"need1\":225,\"time2\":432000,\"need2\":375},{\"id\":202103104,\"type\":7,\"currency\":\"$\",\"amount\":25000,\"time1\":259200,\"need1\":375,\"time2\":432000,\"need2\":525},{\"id\":202103105,\"type\":7,\"currency\":\"$\",\"amount\":30000,\"time1\":259200,\"need1\":450,\"time2\":432000,\"need2\":600},{\"id\":202103106,\"type\":7,\"currency\":\"$\",\"amount\":50000,\"time1\":259200,\"need1\":450,\"time2\":432000,\"need2\":750}],\"orders\":[]}";

    /**
     * Country code from the default Locale, reset to US when the locale table has no entry for it.
     */
    private static String country = "US";

    private static int rewardAdShowedCount = 0;

    /**
     * Amount added to the ad counters for each reported ad.
     */
    private static int debugAddAdCount = 1;

    /**
     * initLocal rewrites CREDIT_LIST and GIFT_LIST with the scaled result, so calling init a
     * second time would apply the rate to amounts that are already scaled.
     */
    static void init(){
        initAdCount();
        initLocal();
    }

    private static void initAdCount(){
        rewardAdShowedCount = getSharedPreferences().getInt(rewardAdShowedKey, 0);
        check202103OrderArray();
    }

    /**
     * The selected country entry. It stays null if initLocal never ran or failed, and in that case
     * getLoginInfo keeps its US defaults.
     */
    private static JSONObject localJson;

    private static void initLocal(){
        country = Locale.getDefault().getCountry();
        try {
            String localStr = "{\"US\":{\"local\":\"en\",\"symbol\":\"$\",\"types\":[7,1],\"rate\":1,\"dig\":2,\"currency\":\"USD\"},\"ID\":{\"local\":\"in_ID\",\"symbol\":\"Rp\",\"types\":[11,17],\"rate\":14000,\"dig\":0,\"currency\":\"IDR\"},\"BR\":{\"local\":\"pt_BR\",\"symbol\":\"R$\",\"types\":[13,25],\"rate\":5,\"dig\":2,\"currency\":\"BRL\"},\"MX\":{\"local\":\"es_MX\",\"symbol\":\"MX$\",\"types\":[12,7],\"rate\":20,\"dig\":2,\"currency\":\"MXN\"},\"AR\":{\"local\":\"es_AR\",\"symbol\":\"ASR\",\"types\":[7,1],\"rate\":100,\"dig\":2,\"currency\":\"ARS\"},\"TH\":{\"local\":\"th_TH\",\"symbol\":\"฿\",\"types\":[14,22],\"rate\":30,\"dig\":2,\"currency\":\"THB\"},\"RU\":{\"local\":\"ru_RU\",\"symbol\":\"₽\",\"types\":[16,21],\"rate\":70,\"dig\":0,\"currency\":\"RUB\"},\"VN\":{\"local\":\"vi_VN\",\"symbol\":\"₫\",\"types\":[18,24],\"rate\":20000,\"dig\":0,\"currency\":\"VND\"},\"MY\":{\"local\":\"ms_MY\",\"symbol\":\"RM\",\"types\":[26,23],\"rate\":5,\"dig\":2,\"currency\":\"MYR\"}}";
            JSONObject localsJson = new JSONObject(localStr);
            if(!localsJson.has(country)){
                country = "US";
            }
            // For the ID entry, rate 14000 turns a 100-unit credit item into 1400000 and the 10000
            // gift into 140000000.
            localJson = localsJson.getJSONObject(country);
            int rate = localJson.getInt("rate");
            String symbol = localJson.getString("symbol");
            JSONArray types = localJson.getJSONArray("types");
            int type1 = types.getInt(0);
            JSONObject jsonObject = new JSONObject(CREDIT_LIST);
            JSONArray credit = jsonObject.getJSONArray("credit");
            for(int i = 0; i < credit.length(); i++){
                JSONObject itemJson = credit.getJSONObject(i);
                itemJson.put("currency", symbol);
                int money = itemJson.getInt("amount") * rate;
                itemJson.put("amount", money);
            }
            CREDIT_LIST = jsonObject.toString();

            JSONObject jsonObject2 = new JSONObject(GIFT_LIST);
            JSONArray gift = jsonObject2.getJSONArray("gifts");
            for(int i = 0; i < gift.length(); i++){
                JSONObject itemJson = gift.getJSONObject(i);
                // Every gift's type is replaced by the first entry of the country's types array,
                // while credit items keep their own types.
                itemJson.put("type", type1);
                itemJson.put("currency", symbol);
                int money = itemJson.getInt("amount") * rate;
                itemJson.put("amount", money);
            }
            GIFT_LIST = jsonObject2.toString();
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //用户登录固定数据
    public static String getLoginInfo(){
        // Each call stores now as the new last_login, so the returned last_login is the time of
        // the previous visit, or 0 on the first launch.
        long now = TimeUtil.getCurrentTimestamp();
        long lastLogin = Long.parseLong(getStringPreference("last_login", "0"));
        setStringPreference("last_login", String.valueOf(now));
        int loginDays = Integer.parseInt(getStringPreference("login_days", "0"));
        // login_days goes up by one only when TimeUtil.isSomeDay reports false for now and the
        // previous login, so several launches it treats as one day count once.
        boolean isSomeDay = TimeUtil.isSomeDay(now, lastLogin);
        if(!isSomeDay){
            loginDays++;
            setStringPreference("login_days", String.valueOf(loginDays));
        }
        String regTime = getStringPreference("reg_time", "0");
        // reg_time is written only once. The local regTime still holds the "0" read above, so the
        // first response reports reg_time 0.
        if(regTime.equals("0")){
            setStringPreference("reg_time", String.valueOf(now));
        }
        // credit is spliced into the JSON without quotes, so the stored balance must be a plain
        // integer string; the default is 0.
        String credit = getGameCredit();
        int giftType = 7;
        String currency = "USD";
        int giftRate = 1;
        int giftDig = 2;
        try {
            // This throws NullPointerException when init has not set localJson. The catch then
            // keeps the defaults: type 7, rate 1, two decimal digits and USD.
            JSONArray types = localJson.getJSONArray("types");
            giftType = types.getInt(0);
            giftRate = localJson.getInt("rate");
            giftDig = localJson.getInt("dig");
            currency = localJson.getString("currency");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getGameLocalData is placed between braces, so the stored game data must be the inner
        // body of a JSON object. The empty default yields an empty preferences object.
        return "{\"uid\":\"\",\"user_ver\":1,\"invite_code\":\"\",\"last_login\":" + lastLogin + ",\"login_cnt\":1,\"login_days\":" + loginDays + ",\"cons_login_days\":1,"
                + "\"cons_active_days\":1,\"b\":false,\"now\":" + now + ",\"tz\":8,\"ip_country\":\"" + country + "\",\"country\":\"" + country + "\",\"reg_time\":" + regTime + ","
                + "\"offline_timelen\":0,\"preferences\":{" + getGameLocalData() + "},\"video_cnt\":0,"
                + "\"personal\":{\"nick\":\"\",\"icon\":\"\",\"sex\":\"0\",\"email\":\"\",\"redeem_email\":\"\",\"redeem_cnt\":0,\"invited\":0,\"invited_time\":0},"
                + "\"basic\":{\"show_invite\":false,\"all_credit\":" + credit + ",\"credit\":" + credit + ",\"coins\":{\"gp\":0,\"pp\":0},\"user_vip\":false,\"gifts_switch\":false},"
                + "\"game_settings_info\":{\"hash\":\"tCML8/vBEmOAQfRY9lXLuw==\",\"zip\":\"\"},\"tags\":{\"income\":\"new1.0.0\",\"pg_ver\":\"1.0.0\",\"uv\":\"uv210830\",\"country\":\"countryCN\",\"currency\":\"currencyother\"},"
                + "\"local\":[],\"gm_user\":true,\"gifttype\":" + giftType + ",\"giftrate\":" + giftRate + ",\"giftdig\":" + giftDig + ",\"giftcurrency\":\"" + currency + "\",\"reviewing_type\":1}";
    }

    /**
     * Returns the gift catalogue minus every gift that already has an order, with the stored
     * orders attached.
     */
    public  static String getDuihuan202103List(){
        JSONObject jsonObject;
        check202103OrderArray();
        if(orders202103 == null || orders202103.length() <= 0){
            // With no orders, the template is returned as is; it already carries an empty orders
            // array.
            return GIFT_LIST;
        }
        try {
            jsonObject = new JSONObject(GIFT_LIST);
            JSONArray gifts = jsonObject.getJSONArray("gifts");
            for (int i = 0; i < orders202103.length(); i++) {
                JSONObject order = orders202103.getJSONObject(i);
                // Each order removes at most one matching gift, and scanning from the end keeps
                // remove(j) from shifting entries that are not yet checked. For stored orders
                // [202103102], the five other gifts remain.
                for(int j = gifts.length() - 1; j >= 0; j--) {
                    JSONObject gift = gifts.getJSONObject(j);
                    int orderId = order.getInt("id");
                    int giftId = gift.getInt("id");
                    if (orderId == giftId) {
                        gifts.remove(j);
                        break;
                    }
                }
            }
            jsonObject.put("orders", orders202103);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GIFT_LIST;
    }

    /**
     * get202103Orders refreshes order stages against the current time before the history is
     * wrapped.
     */
    public  static String getDuihuan202103His(){
        String orders = get202103Orders();
        return "{\"orders\":" + orders + "}";
    }

    public  static String getDuihuanList(){
        return CREDIT_LIST;
    }

    /**
     * Returns {"credit":[...]} with every stored credit order, or {} when the stored array could
     * not be parsed.
     */
    public static String getDuihuanHistory(){
        checkCreditOrderArray();
        if(ordersCredit == null || ordersCredit.length() < 0){
            return "{}";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("credit", ordersCredit);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "{}";
    }


    /**
     * Deducts the item's credit from the stored balance and records the order; an unknown id
     * deducts 0 and records nothing. Example: a balance of 1000000 and item 901 (credit 680000)
     * leave 320000, while a balance of 500000 is clamped to 0.
     */
    public static String onCreditOrder(int id) {
        checkCreditOrderArray();
        int needCredit = 0;
        String creditList = getDuihuanList();
        try {
            // The list is parsed from a fresh copy, so the status and time added below never alter
            // CREDIT_LIST.
            JSONObject credit = new JSONObject(creditList);
            JSONArray jsonArray = credit.getJSONArray("credit");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                int itemId = item.getInt("id");
                if (itemId == id) {
                    needCredit = item.getInt("credit");
                    item.put("status", 0);
                    item.put("time", TimeUtil.getCurrentTimestamp());
                    if(ordersCredit != null){
                        ordersCredit.put(item);
                        setStringPreference(order_credit_key, ordersCredit.toString());
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Long.parseLong sits outside any try, so a non-numeric stored balance throws to the
        // caller.
        long gameCredit = Long.parseLong(getGameCredit());
        long credit = gameCredit - needCredit;
        if(credit < 0){
            credit = 0;
        }
        setGameCredit(String.valueOf(credit));
        return "{\"redeem_type\":\"credit\",\"basic\":{\"credit\":" + credit + "}}";
    }

    /**
     * Lazily loaded cache of the credit order history; each change is written back under
     * order_credit_key.
     */
    private static JSONArray ordersCredit;

    /**
     * Loads only once. If the stored text is not a JSON array, the field stays null and later
     * credit orders are not recorded.
     */
    private static void checkCreditOrderArray() {
        if(ordersCredit == null){
            String ordersStr = getStringPreference(order_credit_key, "[]");
            try {
                ordersCredit = new JSONArray(ordersStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static JSONArray orders202103;
    /**
     * Creates a gift order for id and returns {"order":...}, or an empty string when id is not
     * offered. The list already excludes ordered gifts, so each gift can be ordered only once.
     */
    public static String onDuihuan202103(String email, int id) {
        String giftList = getDuihuan202103List();
        try {
            JSONObject credit = new JSONObject(giftList);
            JSONArray jsonArray = credit.getJSONArray("gifts");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                int itemId = item.getInt("id");
                if (itemId == id) {
                    // Timestamps in the order are in seconds, matching the second-based time1 and
                    // time2 windows.
                    long now = TimeUtil.getCurrentTimestampMillis() / 1000;
                    item.put("uid", "1636442033707767");
                    item.put("seq", 0);
                    item.put("otype", "pp");
                    item.put("pg", "ChipWinMerge");
                    item.put("status", 1);
                    item.put("video1", 0);
                    item.put("video2", 0);
                    // Setting tag1 to now starts stage 1 with status 1. tag2, tag3 and tag10 stay
                    // 0 until checkOrder202103 moves the order on.
                    item.put("tag1", now);
                    item.put("tag2", 0);
                    item.put("tag3", 0);
                    item.put("tag10", 0);
                    item.put("email", email);
                    add202103Order(item.toString());
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("order", item);
                    return resultObj.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Nothing is stored if the order array failed to load or if newOrder is not valid JSON.
     */
    public static void add202103Order(String newOrder){
        check202103OrderArray();
        if(orders202103 != null){
            try {
                JSONObject obj = new JSONObject(newOrder);
                orders202103.put(obj);
                setStringPreference(order_202103_key, orders202103.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Advances order stages by elapsed time only, without counting an ad, before serializing.
     */
    public static String get202103Orders(){
        checkOrder202103(false);
        return orders202103 == null ? "[]" : orders202103.toString();
    }

    private static void check202103OrderArray(){
        if(orders202103 == null){
            String ordersStr = getStringPreference(order_202103_key, "[]");
            try {
                orders202103 = new JSONArray(ordersStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves each open gift order through its stages, skipping orders whose tag3 or tag10 is set
     * (status 3 or 10 already reached). Stage 2 applies when tag2 > 0, otherwise stage 1 applies
     * when tag1 > 0. The deadline is checked before the ad count, so an order past its window
     * expires even if the count is met. An order changes stage at most once per call.
     */
    private static void checkOrder202103(boolean isWatchAd){
        check202103OrderArray();
        if(orders202103 == null || orders202103.length() == 0){
            return;
        }
        try {
            int nowTime = (int) (TimeUtil.getCurrentTimestampMillis() / 1000L);
            for (int i = 0; i < orders202103.length(); i++) {
                JSONObject order = orders202103.getJSONObject(i);
                double tag10 = order.getDouble("tag10");
                double tag3 = order.getDouble("tag3");
                if(tag10 > 0 || tag3 > 0){
                    continue;
                }
                double tag1 = order.getDouble("tag1");
                double tag2 = order.getDouble("tag2");

                int ad1Count = order.getInt("need1");
                int ad2Count = order.getInt("need2");

                long time1 = order.getLong("time1");
                long time2 = order.getLong("time2");

                int status1Video = order.getInt("video1");
                int status2Video = order.getInt("video2");
                if(tag2 > 0){
                    if(isWatchAd){
                        status2Video += debugAddAdCount;
                    }
                    // Example: tag2 1000 and time2 432000 expire the order at any nowTime above
                    // 433000; at exactly 433000 it is still open.
                    if(nowTime > tag2 + time2){
                        order.put("status", 10);
                        tag10 = nowTime;
                    }else if(status2Video >= ad2Count){
                        tag3 = nowTime;
                        order.put("status", 3);
                    }
                }else if(tag1 > 0){
                    if(isWatchAd){
                        status1Video += debugAddAdCount;
                    }
                    if(nowTime > tag1 + time1){
                        order.put("status", 10);
                        tag10 = nowTime;
                    }else if(status1Video >= ad1Count){
                        tag2 = nowTime;
                        order.put("status", 2);
                    }
                }

                // Every field is written back for each open order, whether or not its stage
                // changed.
                order.put("tag1", tag1);
                order.put("tag10", tag10);
                order.put("tag2", tag2);
                order.put("tag3", tag3);
                order.put("video1", status1Video);
                order.put("video2", status2Video);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached even after an exception inside the loop, so orders updated before the failure
        // are still saved.
        setStringPreference(order_202103_key, orders202103.toString());
    }

    /**
     * Counts one reward ad: each open gift order gets the ad added to its current stage, then the
     * global counter is incremented and persisted.
     */
    public static void onAdShowed(){
        checkOrder202103(true);

        rewardAdShowedCount += debugAddAdCount;

        try {
            SharedPreferences.Editor edit = getSharedPreferences().edit();//获取编辑器
            edit.putInt(rewardAdShowedKey, rewardAdShowedCount);
            edit.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The in-memory value restored from preferences by init; it is 0 if init has not run.
     */
    public static int getAdShowCount(){
        return rewardAdShowedCount;
    }

    /**
     * Defaults to an empty string, which getLoginInfo turns into an empty preferences object.
     */
    public static String getGameLocalData(){
        return getStringPreference(GAME_PREFERENCE, "");
    }

    public static void setGamePreference(String data){
        setStringPreference(GAME_PREFERENCE, data);
    }

    public static String getGameCredit(){
        return getStringPreference(GAME_CREDIT, "0");
    }

    public static void setGameCredit(String credit){
        setStringPreference(GAME_CREDIT, credit);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background.
     * Failures, such as an unavailable context, are only printed.
     */
    public static void setStringPreference(String key, String value){
        try {
            SharedPreferences.Editor edit = getSharedPreferences().edit();//获取编辑器
            edit.putString(key, value);
            edit.apply();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns def when the key is absent or the preferences cannot be opened.
     */
    public static String getStringPreference(String key, String def){
        String gamePref = def;
        try {
            gamePref = getSharedPreferences().getString(key, def);
        }catch (Exception e){
            e.printStackTrace();
        }
        return gamePref;
    }

    /**
     * All data kept by this class shares this one private preferences file.
     */
    public static SharedPreferences getSharedPreferences(){
        return Cocos2dxActivity.getContext().getSharedPreferences("yk_local_game_pref", Context.MODE_PRIVATE);
    }



    /**
     * Fixed, empty invite data; nothing is read from storage.
     */
    public static String getS2CInfo(){
        return "{\"invite\":{\"count\":0,\"credit\":0,\"code\":\"\",\"friends\":[],\"tasks\":{}}}";
    }
}
