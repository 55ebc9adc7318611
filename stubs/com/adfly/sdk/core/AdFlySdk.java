// Stand-in for the Adfly SDK (ad service, not rebuilt here): initialization entry point.
package com.adfly.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class AdFlySdk {
    public interface InitListener {
        void onInitializationFinished();
    }

    private static boolean initialized;

    public static void initialize(Application application, SdkConfiguration configuration, InitListener listener) {
        // Always succeeds on the next main-thread turn; the app key and secret are never checked.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
