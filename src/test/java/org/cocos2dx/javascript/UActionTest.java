/*
 * Exercises UAction's calls from a built AppActivity and checks their effects through Robolectric
 * shadows: logs under the Umeng tag, toasts, the clipboard and the intents the activity starts.
 * CocosUtil.send is checked through the last script handed to Cocos2dxJavascriptJavaBridge. Copy
 * and paste finish asynchronously, so those tests wait on toast text with AppHost.await or on a
 * latch queued through ThreadUtil.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welrirel.blocks.utils.CocosUtil;
import com.welrirel.blocks.utils.ThreadUtil;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class UActionTest {
    private Activity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void onlyBadJsonEventsAreLogged() {
        // A JSON object and plain text both log nothing; only the broken object text {bad is
        // logged.
        UAction.event("level", "{\"n\":1}");
        UAction.event("level", "plain");
        assertTrue(ShadowLog.getLogsForTag("Umeng").isEmpty());
        UAction.event("level", "{bad");
        assertEquals("Invalid Value:{bad", ShadowLog.getLogsForTag("Umeng").get(0).msg);
    }

    @Test
    public void copyThenPasteGoesThroughTheClipboard() {
        UAction.copy("code-123");
        // The toast is awaited before reading the clipboard because the copy completes after
        // UAction.copy returns.
        assertTrue(AppHost.await(() -> "Copy Success".equals(ShadowToast.getTextOfLatestToast()), 3000));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", cm.getPrimaryClip().getItemAt(0).getText().toString());

        UAction.paste();
        assertTrue(AppHost.await(() -> "code-123".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void pasteSkipsAClipWithoutTextAndTakesOneWithoutLabel() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Collects exceptions from any thread, so a crash on a worker during paste fails the last
        // assert instead of going unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A URI clip has no text, and paste must skip it without crashing.
        cm.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse("content://other.app/1")));
        UAction.paste();
        CountDownLatch pasted = new CountDownLatch(1);
        // Waits until a task queued on the sub-thread after the paste has run before the clip is
        // replaced.
        ThreadUtil.executeOnSubThread(pasted::countDown);
        assertTrue(pasted.await(3, TimeUnit.SECONDS));
        // A clip with a null label but real text still has its text shown in the toast.
        cm.setPrimaryClip(ClipData.newPlainText(null, "no label"));
        UAction.paste();
        assertTrue(AppHost.await(() -> "no label".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void emailAndOpenWithNoAppForThemStartNothing() {
        // checkActivities(true) makes starting an unresolvable intent fail, so email and open with
        // nothing to handle them must start nothing and not throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        UAction.email("a@b.c", "Hi", "Body");
        UAction.open("com.not.installed");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareLaunchEmailAndOpenStartTheirIntents() {
        // share wraps its intent in a chooser, and the shared text is the title and the link
        // joined by a space.
        UAction.share("Play", "https://example.com");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play https://example.com", shared.getStringExtra(Intent.EXTRA_TEXT));

        UAction.launch("https://example.com/x");
        assertEquals("https://example.com/x", shadowOf(activity).getNextStartedActivity().getDataString());
        // A package name rather than a URL becomes a market details link for that package.
        UAction.launch("com.other.game");
        assertEquals("market://details?id=com.other.game", shadowOf(activity).getNextStartedActivity().getDataString());

        UAction.email("a@b.c", "Hi", "Body");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:a@b.c", email.getDataString());

        // Opening the app's own package resolves to AppActivity.
        UAction.open(activity.getPackageName());
        assertEquals(AppActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cocosSendHandsTheScriptToTheEngine() {
        CocosUtil.send("cc.game.resume()");
        assertEquals("cc.game.resume()", Cocos2dxJavascriptJavaBridge.lastScript);
    }
}
