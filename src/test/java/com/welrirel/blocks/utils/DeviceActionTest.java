/*
 * Checks DeviceAction against an AppActivity started by Robolectric. The two data strings must
 * decrypt with ThreeDESCBC's key and IV into JSON with the expected fields. Toast, vibrate and
 * open-URL calls must reach the shadowed Android services. Each test gets a fresh activity from
 * the @Before method, so app start-up runs every time.
 */
package com.welrirel.blocks.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Base64;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.DeviceAction;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class DeviceActionTest {
    private Activity activity;

    @Before
    public void startApp() {
        // setup drives onCreate through onResume, so AppInfo and the ad factory are set as at a
        // real start.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void deviceAndLoadDataDecryptToTheirFields() throws Exception {
        // Decrypting proves the data was encrypted with ThreeDESCBC, and parsing proves the plain
        // text is a JSON object.
        JSONObject device = new JSONObject(decrypt(DeviceAction.getDevice()));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sdk_ver"));
        assertEquals("1.1.3", device.getString("pg_ver"));
        // Country, currency and network come from the Robolectric environment, not from a real
        // device.
        assertEquals("US", device.getString("country"));
        assertEquals("USD", device.getString("currency"));
        assertEquals("Ethernet", device.getString("network"));
        // md5 of src/test/assets/src/project.jsc, whose first digit is 0
        assertEquals("0e601ac8cb79927ba649c24d0023b20d", device.getString("pg_md5"));

        JSONObject data = new JSONObject(decrypt(DeviceAction.loadData()));
        assertEquals(activity.getPackageName(), data.getString("pg"));
        // Both strings must carry the same device id, one under "aid" and one under "deviceID".
        assertEquals(device.getString("aid"), data.getString("deviceID"));
    }

    @Test
    public void toastVibrateAndOpenUrl() {
        DeviceAction.toast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        DeviceAction.vibrator(300, 1);
        // A pattern of {0, 300} means no delay, then 300 ms of vibration.
        assertArrayEquals(new long[]{0, 300}, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        DeviceAction.openUrl("https://example.com/a");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/a", opened.getDataString());
    }

    /**
     * A raw SecretKeySpec built from the same 24 key bytes gives the same key that ThreeDESCBC
     * builds through its key factory.
     */
    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ThreeDESCBC.KEY.getBytes(StandardCharsets.UTF_8), "DESede"),
                new IvParameterSpec(ThreeDESCBC.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
