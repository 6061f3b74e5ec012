/*
 * Decides whether queued report events should be uploaded now. shouldReport delegates to a
 * ThresholdPolicy, which reads the stored event count and last report time from
 * ReportSharedPreferences. The policy classes are inner classes so they can use the enclosing
 * prefs.
 */
package cn.elrotia.common.api.report;

import android.content.Context;

import cn.elrotia.common.util.NetworkUtils;

public class ReportPolicy {

    private final ReportSharedPreferences prefs;

    private final BasePolicy policy;

    protected ReportPolicy(ReportSharedPreferences prefs) {
        this.prefs = prefs;
        policy = new ThresholdPolicy();
    }

    public boolean shouldReport(Context context) {
        return this.policy.allow(context);
    }

    /**
     * Default policy that always allows upload.
     */
    public class BasePolicy {
        public boolean allow(Context context) {
            return true;
        }
    }

    /**
     * 事件达到一定数量或者时间间隔才上报
     */
    public class ThresholdPolicy extends BasePolicy {

        /**
         * 事件数量低阈值
         */
        private static final int LOW_COUNT_THRESHOLD = 100;
        /**
         * 事件数量高阈值，超过后由网络类型决定是否上报
         */
        private static final int HIGH_COUNT_THRESHOLD = 1000;
        /**
         *  12小时
         */
        private static final long INTERVAL_MILLIS = 12 * 60 * 60 * 1000;

        /**
         * With no network the answer is false. With more than 1000 events it returns
         * isMobileNetwork. With 101 to 1000 events it returns true. With 100 or fewer it returns
         * true only if more than 12 hours have passed since the last report. Example: 50 events,
         * last report 13 hours ago, connected: true.
         */
        @Override
        public boolean allow(Context context) {
            boolean ret = false;
            if (!NetworkUtils.isNetworkConnected(context)) {
                return false;
            }
            if (prefs.getEventCount() > HIGH_COUNT_THRESHOLD) {
                ret = NetworkUtils.isMobileNetwork(context);
            } else if ((prefs.getEventCount() > LOW_COUNT_THRESHOLD)) {
                ret = true;
            } else if ((System.currentTimeMillis() - prefs.getLastReportTime()) > INTERVAL_MILLIS) {
                ret = true;
            }
            return ret;
        }
    }

}
