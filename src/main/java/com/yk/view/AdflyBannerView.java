/*
 * A banner ad view that fetches an ad over HTTP, shows its image, opens its link on click and
 * reports impressions and clicks to tracker URLs. It keeps two slots: cacheData holds a freshly
 * loaded response and data holds the ad on screen. adjustCacheData moves the cache into data only
 * when data is empty. A successful load fills the cache, promotes it if possible, notifies the
 * callback and schedules another load one second later. That load proceeds only if the cache has
 * since been emptied, so the view keeps one ad showing and one waiting. close and clicks clear
 * data, promote any cached ad and load again. Load callbacks arrive on a background thread.
 */
package com.yk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yk.data.AdflyBannerRequestData;
import com.yk.data.AdflyBannerResponseData;
import com.yk.unity.R;
import com.yk.util.Util;
import com.yk.util.WebUtil;

public class AdflyBannerView extends FrameLayout {
    /**
     * Adds the view over the full activity content. It stays hidden until show() finds an ad.
     */
    public static AdflyBannerView create(Activity activity, String publisherId, String placementId) {
        AdflyBannerView bannerView = new AdflyBannerView(activity);
        bannerView.activity = activity;
        bannerView.publisherId = publisherId;
        bannerView.placementId = placementId;
        activity.addContentView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return bannerView;
    }

    private static final String TAG = "AdflyBannerView";
    protected Activity activity;
    protected Handler handler;
    protected ImageView img;
    protected ImageView closeBtn;
    protected String placementId;
    protected String publisherId;
    /**
     * The ad bound to the image; null means show() does nothing.
     */
    protected AdflyBannerResponseData data;
    /**
     * The next ad waiting to be shown. While non-null, load() is a no-op.
     */
    protected AdflyBannerResponseData cacheData;


    protected AdflyBannerCallback callback;
    public void registerCallback(AdflyBannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Prevents overlapping requests. It is set before the request is queued and cleared as soon as
     * a response string returns, whether or not it parses.
     */
    private boolean isLoading;

    public void load() {
        if (!isLoading && cacheData == null) {
            isLoading = true;
            runOnUiThread(this::onLoad);
        }
    }

    private void onLoad() {
        final AdflyBannerRequestData req = AdflyBannerRequestData.build(activity, "Default", placementId);
        final String url = req.url(publisherId);
        // WebUtil.post blocks, so the request runs on its own thread.
        new Thread(() -> {
            String response = WebUtil.post(url, req.toString(), WebUtil.TYPE_JSON);
            isLoading = false;
            // An empty response, from a network error or a non-200 status, gives no callback and
            // schedules no retry.
            if (!TextUtils.isEmpty(response)) {
                if (Util.isDebug()) {
                    Log.i(TAG, "onLoaded: " + response);
                }

                // If build returns null, nothing is reported either.
                cacheData = AdflyBannerResponseData.build(response);
                if (cacheData != null) {
                    if (cacheData.code == 0) {
                        // Promotion happens before onLoadSuccess, so the callback can call show()
                        // right away when nothing was showing.
                        adjustCacheData();
                        if (callback != null) {
                            callback.onLoadSuccess();
                        }
                        // handler was created on the constructing thread, so the follow-up load
                        // runs there. It fetches again only if promotion emptied the cache.
                        handler.postDelayed(this::load, 1000);
                    } else {
                        Log.e(TAG, String.format("banner load error. code: %s, msg: %s", cacheData.code, cacheData.message));
                        if (callback != null) {
                            callback.onLoadFail(cacheData.code, cacheData.message);
                        }
                        // Clearing the failed response lets a later load() try again.
                        cacheData = null;
                    }
                }
            }
        }).start();
    }

    public void show() {
        if (isAvailable()) {
            runOnUiThread(() -> {
                setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.onShow();
                }
                // Impression trackers fire on every successful show() call.
                onShowUploadEvent();
            });
        }
    }

    /**
     * onClose runs on the caller's thread, while hiding is queued to the UI thread. Any cached ad
     * is then promoted and another load is started.
     */
    public void close() {
        data = null;
        runOnUiThread(() -> setVisibility(View.GONE));
        if (callback != null) {
            callback.onClose();
        }
        // load new
        adjustCacheData();
        load();
    }

    public void destroy() {
        // Cancels pending handler tasks, including the scheduled follow-up load.
        handler.removeCallbacksAndMessages(null);
        data = null;
        cacheData = null;
    }

    public boolean isAvailable() {
        return data != null;
    }

    /**
     * Never replaces an ad that is still set. It only fills an empty data slot, and clears the
     * cache so load() may fetch again.
     */
    protected void adjustCacheData() {
        if (data != null) {
            return;
        }
        data = cacheData;
        cacheData = null;
        setData();
    }

    protected void setData() {
        if (data == null) {
            return;
        }
        try {
            // Reads the first seat bid. An empty array or any missing link throws and is caught,
            // leaving the image unchanged.
            String imageUrl = data.seatbid[0].bid.adm.getImage().url;

            if(TextUtils.isEmpty(imageUrl)) {
                return;
            }

            runOnUiThread(() -> {
                // Glide.with(this) ties the image request to this view's lifecycle.
                Glide.with(this)
                        .load(imageUrl)
                        .into(img);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the link URL, or the fallback when the URL is empty. Click trackers fire only if
     * startActivity succeeded, but close() always runs afterwards.
     */
    protected void onAdClick(Context context){
        try {
            AdflyBannerResponseData.Seatbid s = data.seatbid[0];
            String url = s.bid.adm.link.url;
            if (TextUtils.isEmpty(url)) {
                url = s.bid.adm.link.fallback;
            }
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            onClickUploadEvent();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        close();
    }

    protected void runOnUiThread(Runnable runnable) {
        // View.post queues the runnable on the UI thread's message queue.
        post(runnable);
    }

    public AdflyBannerView(Context context) {
        super(context);
        initView(context);
    }

    public AdflyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdflyBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public AdflyBannerView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here, so each instance gets the inflated layout and a handler, and
     * starts hidden.
     */
    protected void initView(Context context) {
        isLoading = false;
        handler = new Handler();

        LayoutInflater.from(context).inflate(R.layout.adfly_banner_layout, this);
        img = findViewById(R.id.banner_ad_img);

        img.setOnClickListener((v) -> onAdClick(context));

        closeBtn = findViewById(R.id.banner_close_btn);
        closeBtn.setOnClickListener((v) -> close());
        setVisibility(GONE);
    }

    /**
     * Each tracker URL gets its own fire-and-forget GET thread whose result is ignored. A null
     * tracker list throws and is caught.
     */
    protected void onShowUploadEvent() {
        try{
            for(String url : data.seatbid[0].bid.imptrackers) {
                new Thread(() -> WebUtil.get(url, WebUtil.TYPE_JSON)).start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onClickUploadEvent() {
        try{
            for(String url : data.seatbid[0].bid.clicktrackers) {
                new Thread(() -> WebUtil.get(url, WebUtil.TYPE_JSON)).start();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onLoadSuccess and onLoadFail are called from the load thread. onShow is called on the UI
     * thread, and onClose on whichever thread called close().
     */
    public interface AdflyBannerCallback {
        void onLoadSuccess();
        void onLoadFail(int code, String error);
        void onShow();
        void onClose();
    }
}
