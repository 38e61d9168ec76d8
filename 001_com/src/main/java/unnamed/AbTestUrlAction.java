/*
 * Turns an abtest URL into an action that refreshes A/B test data. parse matches the URL against
 * URL_PATTERN and returns an AbTestUrlAction holding the scheme name and the raw callback, or the
 * shared do-nothing EMPTY_ACTION for null or unmatched input. handle then checks two mode switches
 * and the updater flag, clears the scheme's cached tests and queues the update on a background
 * executor.
 */
package unnamed;

import android.content.Context;

import com.qihoo.adsdk.report.QHConfig2;
import com.qihoo.adsdk.report.abtest.ABTestLog;
import app.stats.EventReporter;
import app.task.UploadTask;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AbTestUrlAction extends UrlAction {
    /**
     * Group 1 takes the word characters before "://" and group 2 everything after "callback="; a
     * URL with an empty callback does not match.
     */
    public static final Pattern URL_PATTERN = Pattern.compile("^qihoo\\.([\\w\\d]+)://abtest\\?callback=(.+)$");
    public static final UrlAction EMPTY_ACTION = new UrlAction();

    public final String callback;
    public final String scheme;

    public AbTestUrlAction(final String callback, final String scheme) {
        super();
        this.callback = callback;
        this.scheme = scheme;
    }

    public static UrlAction parse(final String url) {
        if (url == null) {
            return EMPTY_ACTION;
        }
        final Matcher matcher = URL_PATTERN.matcher(url);
        if (matcher.matches()) {
            final String scheme = matcher.group(1);
            final String callback = matcher.group(2);
            return new AbTestUrlAction(callback, scheme);
        }
        return EMPTY_ACTION;
    }

    /**
     * 处理 url action
     *
     * @param context
     * @param session
     */
    @Override
    public final void handle(final Context context, final TestSession session) {
        // Either switch ends handling before any cache is touched or any task is queued.
        if (QHConfig2.isSafeModeOn(context)) {
            ABTestLog.debug("handle now is manualMode");
            return;
        }
        if (QHConfig2.isSafeModeSwitch(context)) {
            ABTestLog.debug("handle now is safeMode");
            return;
        }

        if (!session.updater.enabled) {
            return;
        }

        //清掉多余的测试数据
        AbTestSpUtil.put(context, scheme, "abtest_cachedTests", null);

        // Queued only after the cache entry is cleared; inside, the callback is URL-decoded as
        // UTF-8, so "a%3Db" becomes "a=b", and any failure is only logged.
        final UploadTask r = new UploadTask(false) {
            @Override
            public void runTask() {
                try {
                    String callbackUrl = URLDecoder.decode(callback, "UTF-8");
                    session.updater.updateTests(callbackUrl, session.config);
                } catch (Throwable e) {
                    ABTestLog.error("unable update " );
                }
            }
        };
        EventReporter.getExecutor(context).execute(r);
    }

}
