/*
 * Opens device and promotional pages from app actions. The parts pages look up the sweeper for an
 * sn to put its model into the URL, then start WebViewActivity with a bundle built by its Builder.
 * handleH5Entry dispatches an entry's URL by prefix to a native screen, a local broadcast, the
 * phone dialer or the web view. It notifies an optional callback and reports a stats event along
 * the way.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.launcher.ActivityLauncher;
import app.sweeper.Logger;
import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.H5EntryInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.about.MyAboutActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

public class WebLinks {

    /**
     * 点击前往购买
     */
    public static void openAccessoriesBuy(Context context, String sn){
        Logger.error("jumpAccessoriesBuy(sn=" + sn + ", context=" + context + ")");

        // Returning here also skips the SweeperManager lookup below.
        if (context == null) {
            return;
        }

        Sweeper sweeper = SweeperManager.getOrCreate(sn).getSweeper();
        // Nothing opens when no sweeper is known for this sn, because the page URL needs its
        // model.
        if (sweeper != null) {
            String url = "https://home.example/web/app/#/get_parts?model=" + sweeper.getModel() + "&androidVerCode=1183";
            Bundle bundle = new WebViewActivity.Builder().
                    forceSoftwareLayer(false).
                    appendLangParam(true)
                    .enableRefresh(false).build();
            // The sn is added to the builder's bundle so it travels with the start call.
            bundle.putString("sn",sn);
            WebViewActivity.start(context, context.getString(R.string.consumable_maintenance), url, bundle, 0);
        }
    }
    /**
     * 点击耗材详情
     */
    public static void openPartsDetail(Context context, String sn,String key){
        if (context == null) {
            return;
        }

        // This follows the same lookup as openAccessoriesBuy, but the key chooses which part's
        // detail page is shown.
        Sweeper currentSweeper = SweeperManager.getOrCreate(sn).getSweeper();
        if (currentSweeper != null) {
            String url = "https://home.example/web/app" + "/#/get_parts/detail?model=" + currentSweeper.getModel() + "&key="+ key + "&androidVerCode=1183";
            Bundle bundle = new WebViewActivity.Builder().
                    forceSoftwareLayer(false).
                    appendLangParam(true)
                    .enableRefresh(false).build();
            bundle.putString("sn",sn);
            WebViewActivity.start(context, context.getString(R.string.consumable_maintenance), url, bundle, 0);
        }
    }

    /**
     * 点击到在线客服
     */
    public static void openOfflineService(Context context){
        if (context == null) {
            return;
        }
        // Unlike the parts pages, this opens a fixed chat page and attaches no sn.
        Bundle bundle = new WebViewActivity.Builder().
                    forceSoftwareLayer(false).
                    appendLangParam(true)
                    .enableRefresh(false).build();
        String url = "https://sdjlx.sobot.com/chat/h5/v6/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=40";
        WebViewActivity.start(context, context.getString(R.string.off_line_service), url, bundle, 0);
    }

    /**
     * Unlike the other openers, this turns the language parameter off and adds cookies through
     * withCookies, and the caller supplies the title.
     */
    public static void openWebView(Context context, String url, String title) {
        Logger.error("openWebView(url=" + url + ", title=" + title + ",context=" + context + ")");

        if (context == null) {
            return;
        }
        WebViewActivity.start(context, title, url, new WebViewActivity.Builder().
                forceSoftwareLayer(false).
                appendLangParam(false).
                enableRefresh(false).withCookies(context, true).build(), 0);
    }

    /**
     * 打开运营活动页，比如banner，侧边栏活动图
     */
    public static void handleH5Entry(Context context, H5EntryInfo entry, EntryCallback mListener) {
        // A null entry returns before the callback, so the listener only sees non-null entries.
        if (entry == null) {
            return;
        }

        final String url = entry.getUrl();

        // The callback runs before any navigation and even when the URL is empty or matches
        // nothing.
        if (mListener != null) {
            mListener.onEntryOpened(entry);
        }

        // An empty URL returns here, which also skips the stats token at the end.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("app://")) {
            // 判断是我的分享item
            if (url.startsWith("app://sharedevice")) {
                ActivityLauncher.open(context, "share_device_main_page", null);
                StatReporter.onEventSimple(context, "2005");
                //2005为分享设备统计
            } else if (url.startsWith("app://about")) {//关于
                MyAboutActivity.start(context);
            } else if (url.startsWith("app://feedback")) {// 问题反馈
                // The feedback screen gets the stored sn list from a per-user preferences file
                // named after the user's qid, together with the qid and the m2 value.
                String qid = UserInfoManager.getInstance(context).getUserInfo().getQid();
                SharedPreferences preferences = context.getSharedPreferences("smart_home_user_" + qid,
                        Context.MODE_PRIVATE);
                String snListString = preferences.getString("my_sweeper_feedback_string", "");
                Bundle data = new Bundle();
                data.putString("snList", snListString);
                data.putString("qid", qid);
                data.putString("m2", QHStatAgent.getM2(context));
                ActivityLauncher.open(context, "feedback", data);
            } else if (url.startsWith("app://laboratory")) {//实验室
                StatReporter.onEventSimple(context, "3056");
                FragmentsActivity.startFragmentByName(context, "laboratory");
            } else if (url.startsWith("app://banner")) {//banner
                FragmentsActivity.startFragmentByName(context, "banner_setting");
            }
        } else if (url.startsWith("sdk://360wallet")) {
            Intent intent = new Intent("com.qihoo.smarthome.open.360wallet.activiy.ACTION");
            intent.putExtra("url", url);
            // LocalBroadcastManager delivers only to receivers registered in this process for this
            // action, with the full URL as the "url" extra.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        } else if(url.startsWith("tel://")){
            String phoneStr = url.substring(6);
            if(!TextUtils.isEmpty(phoneStr)){
                Uri uri = Uri.parse("tel:" + phoneStr);
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call.
                Intent callonIntent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(callonIntent);
            }
        } else {
            // Every other scheme, such as http, is treated as a web page and uses the entry's own
            // title.
            openWebView(context, url, entry.getTitle());
        }

        if (!TextUtils.isEmpty(entry.getQdasToken())) {
            StatReporter.onEventSimple(context, entry.getQdasToken());
        }
    }

    /**
     * Lets callers record that an entry was opened, whatever its URL turns out to be.
     */
    public interface EntryCallback {
        void onEntryOpened(H5EntryInfo entryInfo);
    }
}
