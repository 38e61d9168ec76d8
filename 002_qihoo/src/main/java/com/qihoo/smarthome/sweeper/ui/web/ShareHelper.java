package com.qihoo.smarthome.sweeper.ui.web;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.ui.sharemap.NoMapDialogFragment;
import com.qihoo.smarthome.sweeper.ui.sharemap.ShareMapDialogFragment;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;

public class ShareHelper {

    private FragmentActivity activity;
    /**
     * Stays null when the system service lookup throws; handleUrl then still consumes clipboard
     * URLs but copies nothing.
     */
    private ClipboardManager clipboardManager;
    /**
     * When true, dismissing the share dialog or the no-map dialog finishes the host activity.
     */
    private boolean finishAfterShare = false;
    /**
     * elapsedRealtime in milliseconds of the last shareMap call that got past the 1500 ms guard.
     */
    private long lastClickTime = 0L;

    public ShareHelper(FragmentActivity activity) {
        this.activity = activity;
        try {
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception e) {
            Logger.error("e=" + e.toString());
        }
    }

    public void setFinishAfterShare(boolean finish) {
        finishAfterShare = finish;
    }

    public boolean handleUrl(String strUrl) {
        if (TextUtils.equals(strUrl, "smarthome://sweeper/tosharemap")) {
            shareMap();
            return true;
        }

        // Returns true even when the clipboard is unavailable, so the URL still counts as handled;
        // the text after the prefix is copied verbatim.
        if (strUrl != null && strUrl.startsWith("smarthome://sweeper/clipboard?str=")) {
            if (clipboardManager != null) {
                final String substring = strUrl.substring("smarthome://sweeper/clipboard?str=".length());
                final ClipData clipData = ClipData.newPlainText("sweeper", substring);
                clipboardManager.setPrimaryClip(clipData);
            }
            return true;
        }

        // Everything after the prefix becomes the model extra of the feedback intent.
        if (strUrl != null && strUrl.startsWith("smarthome://feedback?model=")) {
            final String model = strUrl.substring("smarthome://feedback?model=".length());

            Intent intent = new Intent("com.qihoo.smarthome.open.feedback.ACTION");
            intent.putExtra("model", model);
            com.qihoo360.replugin.loader.b.a.a(com.qihoo360.replugin.loader.b.a.a(activity), intent);

            return true;
        }

        return false;
    }

    @SuppressLint("CheckResult")
    public void shareMap() {
        // Ignores calls less than 1500 ms apart. With the last accepted call at 10,000 ms, a call
        // at 11,200 ms returns here and one at 11,600 ms goes ahead. The time is updated only when
        // a call goes ahead.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1500) return;
        lastClickTime = SystemClock.elapsedRealtime();
        Flowable.create(ShareHelper::emitSweeperInfo, BackpressureStrategy.BUFFER)
            .a(sweepers -> sweepers)
            .d(this::buildSweepShareInfo)
            .a(ShareHelper::hasSn)
            .b(ShareHelper::compareMapArea)
            .a(this::showShareDialog, this::onShareError);
    }

    /**
     * Source of the chain: emits the full sweeper list once, then completes.
     */
    private static void emitSweeperInfo(FlowableEmitter<List<Sweeper>> e) {
        List<Sweeper> sweepers = SweeperManager.loadAllSweepers();
        e.onNext(sweepers);
        e.onComplete();
    }

    /**
     * Predicate on built entries; entries built for a sweeper without a cached map never had an sn
     * set by buildSweepShareInfo, so this check decides whether they go on.
     */
    private static boolean hasSn(SweepShareInfo s) {
        return !TextUtils.isEmpty(s.getSn());
    }

    /**
     * Ranks entries by map area, width times height, where a null entry or a missing map counts as
     * 0. Example: 100x50 (5000) against 20x20 (400) gives 400 - 5000 = -4600, so the first
     * argument ranks ahead.
     */
    static int compareMapArea(SweepShareInfo s1, SweepShareInfo s2) {
        int area1 = 0;
        if (s1 != null && s1.getMapInfo() != null) {
            area1 = s1.getMapInfo().getWidth() * s1.getMapInfo().getHeight();
        }

        int area2 = 0;
        if (s2 != null && s2.getMapInfo() != null) {
            area2 = s2.getMapInfo().getWidth() * s2.getMapInfo().getHeight();
        }

        // larger map area sorts first
        return area2 - area1;
    }

    /**
     * Shows only the first entry of the list, with its stored sweeper position and smart-area
     * flag; an empty list gets the no-map dialog instead.
     */
    private void showShareDialog(List<SweepShareInfo> sweepShareInfos) {
        Logger.error("startShareMap -> accept(sweepShareInfos=" + sweepShareInfos + ")");
        if (sweepShareInfos.size() > 0) {
            SweepShareInfo sweepShareInfo = sweepShareInfos.get(0);
            ShareMapDialogFragment.showDialog(activity.getSupportFragmentManager(),
                sweepShareInfo, sweepShareInfo.getSweeperPos(), sweepShareInfo.isShowSmartArea(), null)
                .setOnDismissListener(this::onDialogDismiss);
        } else {
            NoMapDialogFragment.showDialog(activity.getSupportFragmentManager()).setOnDismissListener(this::onDialogDismiss);
        }
    }

    /**
     * Only a NullPointerException leads to the no-map dialog; any other error is only logged.
     */
    private void onShareError(Throwable throwable) {
        Logger.error("startShareMap -> accept(throwable=" + throwable + ")");
        if (throwable instanceof NullPointerException) {
            NoMapDialogFragment.showDialog(activity.getSupportFragmentManager()).setOnDismissListener(this::onDialogDismiss);
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (finishAfterShare) {
            activity.finish();
        }
    }

    /**
     * Builds one share entry from the sweeper plus the map and path cached under keys formed from
     * its sn. For example, sn "A1" reads "A1_mapInfo" and "A1_pathInfo".
     */
    private SweepShareInfo buildSweepShareInfo(Sweeper sweeper) {
        Logger.error("getSweepShareInfo(sweeper=" + sweeper + ")");
        final String sn = sweeper.getSn();
        final MapInfo mapInfo = XCCacheManager
            .getInstance(SweeperApplication.getInstance())
            .get(sn + "_mapInfo", MapInfo.class);
        final PathInfo pathInfo = XCCacheManager
            .getInstance(SweeperApplication.getInstance())
            .get(sn + "_pathInfo", PathInfo.class);

        // Without a cached map, an empty entry is returned rather than null, and the sn filter
        // downstream decides its fate.
        if (mapInfo == null) {
            Logger.error("getSweepShareInfo return empty map");
            return new SweepShareInfo();
        }

        SweepShareInfo sweepShareInfo = new SweepShareInfo();
        sweepShareInfo.setSn(sn);
        sweepShareInfo.setSweepArea(sweeper.getArea());
        // Integer division truncates: a time of 150 gives 2.
        sweepShareInfo.setCleanTime(sweeper.getTime() / 60);
        sweepShareInfo.setMapInfo(mapInfo);

        // The path is optional; with no cached path, the entry gets no path set.
        if (pathInfo != null && pathInfo.getPosArray() != null) {
            sweepShareInfo.setPath(pathInfo.getPosArray());
        }

        sweepShareInfo.setSweeperPos(new PointF(sweeper.getPosX(), sweeper.getPosY()));
        // Only the value 1 turns the smart area on; any other value turns it off.
        sweepShareInfo.setShowSmartArea(sweeper.getShowSmartArea() == 1);

        Logger.error("getSweepShareInfo return " + sweepShareInfo);

        return sweepShareInfo;
    }

}
