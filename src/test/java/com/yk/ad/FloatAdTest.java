/*
 * Drives the floating ad window that AppActivity's start-up adds to the window manager. @Before
 * finds that window through Robolectric's window-manager shadow, records FLOAT onShow and onClose
 * callbacks into events, and waits until the ad view is visible. The tests then advance the main
 * looper's clock to check the return after a close, periodic reloads, the config switch and
 * dragging.
 */
package com.yk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.yk.parse.WebParseDefault;
import com.yk.parse.WebParseExtendDefault;
import com.yk.unity.R;
import com.yk.view.AdflyFloatAdView;
import com.yk.view.AdflyFloatView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.AppHost;

@RunWith(RobolectricTestRunner.class)
public class FloatAdTest {
    /**
     * Callbacks are appended in firing order, so the last element is the latest event.
     */
    private final List<IAdCallback.Type> events = new ArrayList<>();
    private AdflyFloatView window;
    private AdflyFloatAdView ad;

    @Before
    public void startApp() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdHelperFactory.setCallback(AdType.FLOAT, IAdCallback.Type.onShow, events::add);
        AdHelperFactory.setCallback(AdType.FLOAT, IAdCallback.Type.onClose, events::add);
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        // Keeps the last AdflyFloatView found; if none is found, window stays null and the next
        // line throws.
        for (View view : windowManager.getViews()) {
            if (view instanceof AdflyFloatView) {
                window = (AdflyFloatView) view;
            }
        }
        ad = window.findViewById(R.id.interactive_ad);
        assertTrue(AppHost.await(() -> ad.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void closedFloatComesBackAfterTheReplayTime() {
        // A click on the ad closes it, which hides the view and fires onClose.
        ad.performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(IAdCallback.Type.onClose, events.get(events.size() - 1));

        // idleFor advances the looper's clock and runs the timers that fall due, without waiting
        // in real time; the ad must be back within 60 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(IAdCallback.Type.onShow, events.get(events.size() - 1));
    }

    @Test
    public void shownFloatReloadsEveryRefreshTime() {
        // Reloads come from timers on the main looper, so only idling the looper advances the
        // count.
        int reloads = ad.reloadCount;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(reloads + 2, ad.reloadCount);
    }

    @Test
    public void floatSwitchedOffByTheConfigStaysHidden() {
        Application app = RuntimeEnvironment.getApplication();
        ad.performClick();
        // Same two steps as a real config answer: parse stores the flag, and onParseEnd lets
        // checkAndShowFloat act on it.
        new WebParseDefault().parse(app, "{\"adflyFloatEnable\":false}", Collections.emptyList());
        new WebParseExtendDefault().onParseEnd(app);
        AppHost.run(300);
        assertEquals(View.GONE, ad.getVisibility());

        // Switching the flag back on must bring the closed ad back without any replay wait in
        // between.
        new WebParseDefault().parse(app, "{\"adflyFloatEnable\":true}", Collections.emptyList());
        new WebParseExtendDefault().onParseEnd(app);
        assertTrue(AppHost.await(() -> ad.getVisibility() == View.VISIBLE, 3000));
    }

    @Test
    public void floatWindowFollowsADrag() {
        // The window is measured and laid out by hand so that it has a size before the touch
        // events arrive.
        window.measure(0, 0);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = params.x;
        int y = params.y;

        // The pointer goes down at (10, 10), then moves to (40, 10) and then to (60, 40): a total
        // shift of 50 across and 30 down.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 60, 40, 0));

        // The window's x and y must move by the same 50 and 30, so the window follows the
        // pointer's total movement.
        assertEquals(x + 50, params.x);
        assertEquals(y + 30, params.y);
    }
}
