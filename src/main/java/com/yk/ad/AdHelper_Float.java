/*
 * Drives a floating Adfly ad widget. It shows once the SDK is initialized, reloads its content on
 * a repeating timer while shown, and schedules a reshow after the widget is hidden. onInit
 * inflates the layout and wires the visibility listener. It then either shows immediately or waits
 * for the SDK initialization event fired by AdHelperFactory. Timed work runs on one Handler,
 * created in onInit on the thread that constructs it.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.adfly.sdk.core.AdFlySdk;
import com.yk.data.AdGlobalData;
import com.yk.unity.R;
import com.yk.util.EventUtil;
import com.yk.view.AdflyFloatAdView;
import com.yk.view.AdflyFloatView;

public class AdHelper_Float extends AdHelper {

    private AdflyFloatAdView adView;
    private String widgetId;
    private Handler handler;
    // Kept as one instance so removeCallbacks can find the posted task.
    private final Runnable loopReloadTask = this::onLoopReload;

    public AdHelper_Float(Activity activity, AdType adType) {
        super(activity, adType);
    }

    @Override
    protected void onInit() {
        logInfo("on float ad init: ");
        try {
            widgetId = activity.getString(R.string.adfly_float_id).trim();
            // An empty widget ID returns before the handler and adView exist, so adInitializeState
            // stays false for this helper.
            if (TextUtils.isEmpty(widgetId)) {
                return;
            }
            handler = new Handler();
            // The layout is inflated with no parent, and only the ad view inside it is kept.
            AdflyFloatView floatView = (AdflyFloatView) LayoutInflater.from(activity).inflate(R.layout.adfly_icon_layout, null);
            adView = floatView.findViewById(R.id.interactive_ad);
            // A hidden widget disposes the helper, which stops the reload loop. It then reports
            // the close and schedules a new show after the configured replay delay.
            adView.setVisibilityChangedListener((visible) -> {
                if (visible) {
                    invokeCallback(IAdCallback.Type.onShow);
                } else {
                    dispose();
                    invokeCallback(IAdCallback.Type.onClose);
                    delayReshow();
                }
            });

            // When the SDK is not yet up, the show waits for the event that
            // AdHelperFactory.initAdfly fires on completion.
            if (AdFlySdk.isInitialized()) {
                onAdflyInit();
            } else {
                EventUtil.registerEvent(AdFlySdk.class.getName(), (event) -> {
                    onAdflyInit();
                }, true);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    protected void onAdflyInit(){
        adInitializeState = true;
        showAd();
    }

    @Override
    protected void onLoadAd() {
        logInfo("on float ad load: " + state);
    }

    @Override
    protected void onShowAd() {
        // Blocks a second show while the widget is already marked as showing.
        if (state == State.Showing) {
            return;
        }
        logInfo("on float ad show: " + state);
        if (AdGlobalData.getAdflyFloatEnable()) {
            state = State.Showing;
            adView.showAd(200, 200, true, widgetId);
            // Starts the periodic content reload alongside the show.
            loopReload();
        }
    }

    private void delayReshow() {
        long delay = AdGlobalData.getFloatAdReplayTimeMillis();
        // The reshow goes through showAd, so it is subject to the same checks as any other show
        // call.
        handler.postDelayed(this::showAd, delay);
    }

    protected void loopReload() {
        final long delayTime = AdGlobalData.getFloatAdRefreshTimeMillis();
        // A non-positive refresh time disables the loop. Otherwise each run of onLoopReload
        // reschedules itself until onDispose removes the task.
        if (delayTime > 0) {
            handler.postDelayed(loopReloadTask, delayTime);
        }
    }

    protected void onLoopReload() {
        logInfo("on float ad loop reload.");
        adView.loadInteractiveAd(activity, true, widgetId);
        loopReload();
    }

    @Override
    protected void onShowAd(int priority, String position) {
        showAd();
    }

    @Override
    protected void onDispose() {
        logInfo("on float ad dispose.");
        // Only the reload task is removed. A reshow already posted by delayReshow is a different
        // Runnable and stays queued.
        handler.removeCallbacks(loopReloadTask);
    }

    @Override
    protected boolean onIsReady() {
        // Always reports ready, whatever the widget state.
        return true;
    }
}
