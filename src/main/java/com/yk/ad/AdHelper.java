/*
 * Turns public ad requests into calls on the subclass hooks. A state field is shared: subclasses
 * set it, and dispose resets it. A per-type callback table is fired by subclasses through
 * invokeCallback and may be filled from any thread, since it is guarded by its own lock.
 */
package com.yk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yk.util.Util;

import java.util.EnumMap;
import java.util.Map;

/**
 * Base of every ad helper. onInit runs in the constructor. Load and show requests are posted to the
 * main looper and do nothing until the subclass sets adInitializeState.
 */
public abstract class AdHelper {
    public enum State {
        None,
        Loading,
        Loaded,
        Showing;
    }

    protected final Activity activity;
    protected final AdType adType;
    protected State state = State.None;
    protected boolean adInitializeState = false;

    private final Map<IAdCallback.Type, IAdCallback> callbacks = new EnumMap<>(IAdCallback.Type.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onInit runs before the subclass's own field initializers, so it must not rely on fields the
     * subclass initializes in their declarations.
     */
    public AdHelper(Activity activity, AdType adType) {
        this.activity = activity;
        this.adType = adType;
        onInit();
    }

    public void loadAd() {
        runInitialized(this::onLoadAd);
    }

    public void showAd() {
        runInitialized(this::onShowAd);
    }

    public void showAd(int priority, String position) {
        runInitialized(() -> onShowAd(priority, position));
    }

    /**
     * Unlike load and show, this is not posted; it reads the flag directly on the calling thread.
     */
    public boolean isReady() {
        return adInitializeState && onIsReady();
    }

    /**
     * Leaves the helper in State.None, so it may be shown again.
     */
    public void dispose() {
        // Registered callbacks are kept; only the subclass's resources and the state are reset.
        onDispose();
        state = State.None;
    }

    public void setCallback(IAdCallback.Type type, IAdCallback callback) {
        synchronized (callbacks) {
            callbacks.put(type, callback);
        }
    }

    /**
     * Maps the number by ordinal, so 2 selects onShow; a number outside 0..6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setCallback(int type, IAdCallback callback) {
        setCallback(IAdCallback.Type.values()[type], callback);
    }

    protected void invokeCallback(IAdCallback.Type type) {
        IAdCallback callback;
        // The callback is only looked up under the lock and is run outside it, so a slow callback
        // does not hold up setCallback on other threads.
        synchronized (callbacks) {
            callback = callbacks.get(type);
        }
        if (callback != null) {
            callback.onCallback(type);
        }
    }

    private void runInitialized(Runnable action) {
        // The flag is tested when the posted task runs, not when the request is made, so a request
        // made before the subclass sets the flag still runs if the flag is set by then; otherwise
        // it is dropped, not queued.
        mainHandler.post(() -> {
            if (adInitializeState) {
                action.run();
            }
        });
    }

    protected void logInfo(String info) {
        Util.logInfo(adType + ": " + info);
    }

    protected void logError(String error) {
        Util.logError(adType + ": " + error);
    }

    protected abstract void onInit();

    protected abstract void onLoadAd();

    protected abstract void onShowAd();

    protected abstract void onShowAd(int priority, String position);

    protected abstract boolean onIsReady();

    protected abstract void onDispose();
}
