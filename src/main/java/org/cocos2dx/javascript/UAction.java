/*
 * Static helpers that turn requests into Android actions. Analytics events go to UmengUtil,
 * clipboard copy and paste run through ThreadUtil on a sub-thread, and share, store, email and
 * app-launch requests become intents started from the activity that AppInfo.getAppActivity
 * returns. The only shared state is copuStr. copy sets it before queuing its task, and the task
 * reads it when it runs, so a later copy made before then changes the text that gets placed.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welrirel.blocks.utils.AppInfo;
import com.welrirel.blocks.utils.MyLog;
import com.welrirel.blocks.utils.ThreadUtil;
import com.welrirel.blocks.utils.ToastUtil;
import com.welrirel.blocks.utils.UmengUtil;
import com.yk.unity.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UAction {

    /**
     * Text of the latest copy call; the queued clipboard task reads this field rather than its own
     * argument.
     */
    public static String copuStr = "";

    public static void openFace(String gravity, String api) {

    }

    public static void closeFace(String api) {

    }

    private static String MARKET_PKG = "com.android.vending";

    /*
    * name 事件描述
    * value json格式object，字符串不检查，性能问题
    * */
    public static void event(String name, String value)
    {
        // Only a value whose first character is '{' is parsed as JSON. A null, empty or other
        // value, such as "level3", is sent unchanged as a plain string event.
        if (value == null || value.length() == 0 || value.charAt(0) != '{')
        {
            UmengUtil.UmengOnEvent(name, value);
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(value);
            HashMap<String,Object> data = new HashMap<String,Object>();

            // Each top-level key is copied into the map as is; nested objects or arrays stay as
            // their org.json values and are not flattened.
            Iterator<?> it = jsonObj.keys();
            while(it.hasNext()){
                String key = it.next().toString();
                Object keyValue = jsonObj.get(key);
                data.put(key,keyValue);
            }

            UmengUtil.UmengOnEventObject(name, data);
        } catch (Exception e)
        {
            // When parsing fails, as with "{bad", a warning is logged and the raw string is still
            // sent as a plain event.
            MyLog.w("Umeng", "Invalid Value:" + value);
            UmengUtil.UmengOnEvent(name, value);
        }
    }


    public static void copy(final String text){
        copuStr = text;

        // The clipboard write and the toast are queued on ThreadUtil's sub-thread, so copy returns
        // before the text is placed.
        ThreadUtil.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) AppInfo.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                ClipData mClipData = ClipData.newPlainText("Label", copuStr);
                 // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(mClipData);
                ToastUtil.showToast("Copy Success");
            }
        });
    }


    public static void paste() {
        ThreadUtil.executeOnSubThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) AppInfo.getAppActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // With no clip, or no text in its first item (a URI, say), nothing is shown.
                // Otherwise the first item's text is shown as a toast.
                if(!cm.hasPrimaryClip()){
                    return ;
                }
                ClipData clipData = cm.getPrimaryClip();
                CharSequence pasteText = clipData.getItemAt(0).getText();
                if (pasteText == null) {
                    return ;
                }
                String pasteStr = pasteText.toString();
                ToastUtil.showToast(pasteStr);
            }
        });

    }

    public static void share(String str, String url){
        // The ACTION_VIEW set here is replaced by ACTION_SEND on the next line. The text and url
        // are joined by one space, so "Try" and "u" give "Try u". The chooser is titled with
        // app_name and started with request code 10.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, str+" "+url);
        AppInfo.getAppActivity().startActivityForResult(Intent.createChooser(intent, AppInfo.getAppActivity().getText(R.string.app_name)), 10);
    }

    public static void wxLogin() {
    }

    /**
     * 调用市场查看app
     *
     * @param packageName 应用包名
     */
    public static void launch(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return;

        if (packageName.startsWith("http://") || packageName.startsWith("https://"))
        {
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(packageName));
            try {
                AppInfo.getAppActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            Uri uri = Uri.parse("market://details?id="+packageName);
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppInfo.getAppActivity().startActivity(marketIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void email(String address, String title, String body) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        // address is appended after mailto: as given, with no encoding, so it must already be a
        // valid mailto target.
        data.setData(Uri.parse("mailto:"+address));
        data.putExtra(Intent.EXTRA_SUBJECT, title);
        data.putExtra(Intent.EXTRA_TEXT, body);
        // Without an email app the failure is only printed.
        try {
            AppInfo.getAppActivity().startActivity(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open(String packName)
    {
        // The launch intent is null when the package is not installed or has no launcher activity;
        // then nothing is started.
        Intent intent = AppInfo.getAppActivity().getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null) {
            AppInfo.getAppActivity().startActivity(intent);
        }
    }
}
