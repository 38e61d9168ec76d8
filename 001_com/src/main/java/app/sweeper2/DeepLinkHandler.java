/*
 * Handles three URI forms for a FragmentActivity: a share-map link, a link whose text after the
 * prefix is copied to the clipboard, and a feedback link whose model is sent as a local broadcast.
 * Sharing loads every sweeper and builds share info from each one's cached map and path. Entries
 * without a serial number are dropped and the rest are sorted by map area. The first entry gets a
 * share dialog, or a no-map dialog is shown when none remain. Dismissing either dialog finishes
 * the activity only after setFinishOnDismiss(true).
 */
package app.sweeper2;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.MapInfo;
import com.qihoo.smarthome.sweeper.entity.PathInfo;
import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.sweeper.Logger;

import app.sharecurrent.NoMapDialog;
import app.sharecurrent.ShareMapDialogFragment;

public class DeepLinkHandler {
    private FragmentActivity activity;
    private ClipboardManager clipboardManager;
    private boolean finishOnDismiss = false;
    /**
     * Time of the last accepted shareMap call, in elapsedRealtime milliseconds, used to ignore
     * repeated taps within 1.5 seconds.
     */
    private long lastClickTime = 0;

    public DeepLinkHandler(FragmentActivity activity) {
        this.activity = activity;
        try {
            clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception e) {
            Logger.error("e=" + e.toString());
        }
    }

    /**
     * Map and path are read from the cache under the sweeper's serial number plus "_mapInfo" and
     * "_pathInfo". Without a map, the result is an empty SweepShareInfo with no serial number,
     * which hasSn later filters out. Clean time is the sweeper's time divided by 60.
     */
    private SweepShareInfo buildShareInfo(Sweeper sweeper) {
        Logger.error("getSweepShareInfo(sweeper=" + sweeper + ")");
        String sn = sweeper.getSn();
        XCCacheManager mapCache = XCCacheManager.getInstance(SweeperApplication.getInstance());
        MapInfo mapInfo = mapCache.get(sn + "_mapInfo", MapInfo.class);
        XCCacheManager pathCache = XCCacheManager.getInstance(SweeperApplication.getInstance());
        PathInfo pathInfo = pathCache.get(sn + "_pathInfo", PathInfo.class);
        if (mapInfo == null) {
            Logger.error("getSweepShareInfo return empty map");
            return new SweepShareInfo();
        }
        SweepShareInfo sweepShareInfo = new SweepShareInfo();
        sweepShareInfo.setSn(sn);
        sweepShareInfo.setSweepArea(sweeper.getArea());
        sweepShareInfo.setCleanTime(sweeper.getTime() / 60);
        sweepShareInfo.setMapInfo(mapInfo);
        if (pathInfo != null) {
            if (pathInfo.getPosArray() != null) {
                sweepShareInfo.setPath(pathInfo.getPosArray());
            }
        }
        sweepShareInfo.setSweeperPos(new PointF(sweeper.getPosX(), sweeper.getPosY()));
        sweepShareInfo.setShowSmartArea(sweeper.getShowSmartArea() == 1);
        Logger.error("getSweepShareInfo return " + sweepShareInfo);
        return sweepShareInfo;
    }

    private static void emitSweeper(FlowableEmitter<List<Sweeper>> emitter) {
        emitter.onNext(SweeperManager.loadAllSweepers());
        emitter.onComplete();
    }

    /**
     * Returns the second map's area minus the first's, counting a missing info or map as 0. Used
     * as the sort comparator, this puts the largest area first: comparing a 20x10 map with a 10x10
     * one gives 100 - 200 = -100, so the 20x10 map sorts ahead.
     */
    private static int compareMapArea(SweepShareInfo before, SweepShareInfo after) {
        int beforeArea = before == null || before.getMapInfo() == null ? 0 : before.getMapInfo().getWidth() * before.getMapInfo().getHeight();
        int afterArea = after == null || after.getMapInfo() == null ? 0 : after.getMapInfo().getWidth() * after.getMapInfo().getHeight();
        return afterArea - beforeArea;
    }

    /**
     * The list arrives sorted, so the first element is the sweeper with the largest map.
     */
    private void startShareMap(List sweepShareInfos) {
        Logger.error("startShareMap -> accept(sweepShareInfos=" + sweepShareInfos + ")");
        if (sweepShareInfos.size() > 0) {
            SweepShareInfo sweepShareInfo = (SweepShareInfo) sweepShareInfos.get(0);
            ShareMapDialogFragment.showSimpleShareDialog(activity.getSupportFragmentManager(),
                    sweepShareInfo, sweepShareInfo.getSweeperPos(), sweepShareInfo.isShowSmartArea(), null)
                    .setDismissListener(dialog -> {onDialogDismiss(dialog);});
        } else {
            NoMapDialog.showDialog(activity.getSupportFragmentManager())
                    .setOnDismissListener(dialog -> {onDialogDismiss(dialog);});
        }
    }

    /**
     * Only a NullPointerException leads to the no-map dialog; any other error is logged and no
     * dialog is shown.
     */
    private void onShareError(Throwable throwable) {
        Logger.error("startShareMap -> accept(throwable=" + throwable + ")");
        if (throwable instanceof NullPointerException) {
            NoMapDialog.showDialog(activity.getSupportFragmentManager())
                    .setOnDismissListener(dialog -> {onDialogDismiss(dialog);});
        }
    }

    private void onDialogDismiss(DialogInterface dialog) {
        if (finishOnDismiss) {
            activity.finish();
        }
    }

    /**
     * Returns true when the URI matches one of the three forms, even if the clipboard service was
     * unavailable and nothing was copied. Null or any other string returns false.
     */
    public boolean handleUri(String dataUri) {
        if (TextUtils.equals(dataUri, "smarthome://sweeper/tosharemap")) {
            shareMap();
            return true;
        } else if (dataUri != null && dataUri.startsWith("smarthome://sweeper/clipboard?str=")) {
            if (clipboardManager != null) {
                dataUri = dataUri.substring(34);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("sweeper", dataUri));
            }
            return true;
        } else if (dataUri != null && dataUri.startsWith("smarthome://feedback?model=")) {
            dataUri = dataUri.substring("smarthome://feedback?model=".length());
            Intent intent = new Intent("com.qihoo.smarthome.open.feedback.ACTION");
            intent.putExtra("model", dataUri);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    @SuppressLint("CheckResult")
    public void shareMap() {
        // A call within 1500 ms of the last accepted one is ignored. The time is recorded before
        // the chain starts, so even a call that ends in an error blocks the next 1.5 seconds.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1500) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        // No scheduler is set, so loading, mapping, sorting and the subscriber's dialog all run on
        // the calling thread.
        Flowable.<List<Sweeper>>create(emitter -> {emitSweeper(emitter);}, BackpressureStrategy.BUFFER)
                .flatMap(sweepers -> Flowable.fromIterable(sweepers))
                .map(sweeper -> buildShareInfo(sweeper))
                .filter(sweepShareInfo -> hasSn(sweepShareInfo))
                .toSortedList((sweepShareInfo, sweepShareInfo2) -> compareMapArea(sweepShareInfo, sweepShareInfo2))
                .subscribe(sweepShareInfos -> startShareMap(sweepShareInfos), throwable -> onShareError(throwable));
    }

    private static boolean hasSn(SweepShareInfo sweepShareInfo) {
        return !TextUtils.isEmpty(sweepShareInfo.getSn());
    }

    public void setFinishOnDismiss(boolean finishOnDismiss) {
        this.finishOnDismiss = finishOnDismiss;
    }
}
