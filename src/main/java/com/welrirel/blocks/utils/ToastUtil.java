package com.welrirel.blocks.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirel.blocks.BigBangApplication;

public class ToastUtil {

    /**
     * Vertical offset of the toast from the top, in px.
     */
    public static final int TOAST_TOP = 100;


    public static void showToast(int strResId) {
        showToast(BigBangApplication.getAppContext().getString(strResId));
    }

    public static void showToast(final CharSequence content) {
        // Toasts are built and shown on the main thread. Calls from any other thread are posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast(content);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(content);
                }
            });
        }
    }

    private static void toast(CharSequence content) {
        Toast toast = Toast.makeText(BigBangApplication.getAppContext(), content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, TOAST_TOP);
        setToastView(toast);
        toast.show();
    }

    private static void setToastView(Toast toast){
        // A text toast has no view from API 30 on. Without a view, or if the default toast layout
        // has no message view, the toast is shown unstyled.
        if(toast.getView() == null){
            return ;
        }
        final TextView message = toast.getView().findViewById(android.R.id.message);
        if(message == null){
            return ;
        }
        // A resource id of 0 clears the text view's background.
        message.setBackgroundResource(0);
        message.setTextColor(0xFF5D65CF);

    }
}
