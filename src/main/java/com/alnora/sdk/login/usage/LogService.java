/*
 * An Android bound service that keeps a three-minute java.util.Timer. While a uid is set, each
 * tick writes a heartbeat row (uid, current time in seconds). It then reads the 20 newest rows,
 * and once at least 10 come back it groups them by uid. Each uid's rows are merged into continuous
 * usage spans, and the spans plus every row id read are handed to AccountMgr.statOnline. The uid
 * comes from outside through LocalBinder; zero means no user and only stops recording, not
 * reporting. Rows are not deleted here.
 */
package com.alnora.sdk.login.usage;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginUri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogService extends Service {
    private static final String TAG = "LogService";

    /**
     * Used both as the timer delay and period and as the seconds credited before the first
     * heartbeat of a span.
     */
    private static final int Interval = 3 * 60; //3分钟记录一次（秒）
    /**
     * A gap above 300 s between consecutive heartbeats of one uid ends a span and starts a new
     * one.
     */
    private static final int PeriodInterrupt = 5 * 60; //间隔超过5分钟即为中断（秒）

    /**
     * Reporting starts only when the newest-rows query returns at least this many rows.
     */
    private static final int DataThreshold = 10; //达到10条时触发上传
    private static final int QueryLimit = 20;  //一次性查询最新的20条

    private final IBinder mBinder = new LocalBinder();
    private Timer heartTask;

    private TimerTask task;

    /**
     * Volatile because setUid runs on the caller's thread while heartTask reads it on the Timer
     * thread.
     */
    private volatile long uid = 0;

    @Override
    public void onCreate() {
        HLog.info(TAG, "onCreate...");

        heartTask = new Timer();

        task = new TimerTask() {
            @Override
            public void run() {
                try {
                    heartTask();
                } catch (Throwable e) {
                    HLog.error(TAG, "error", e);
                }
            }
        };

        // 3 * 60 * 1000 = 180000 ms, so the first run comes after three minutes, not at creation.
        int delay = Interval * 1000;
        int period = Interval * 1000;
        heartTask.schedule(task, delay, period);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HLog.info(TAG, "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // A cancelled Timer cannot be scheduled again; onCreate builds a new one for each service
        // instance.
        heartTask.cancel();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 使用Binder来连接service是实现本服务与Activity进行通信的比较推荐的方式。
     * 如果你的服务执行在一个独立的进程中，那么才需要使用其他通信方式。
     */
    public class LocalBinder extends Binder {
        /**
         * 获得Service对象
         */
        public LogService getService() {
            return LogService.this;
        }
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private void heartTask() {

        if (LoginUri.DEBUG) {
            HLog.info(TAG, "heartTask uid %d", uid);
        }

        if (uid != 0) {
            UsageDbInfo info = new UsageDbInfo();
            info.uid = uid;
            // Stored in seconds so it can be compared directly with Interval and PeriodInterrupt.
            info.endtime = Calendar.getInstance().getTimeInMillis() / 1000;
            UsageDb.getInstance().saveInfo(info, null);
            HLog.info(TAG, "insert uid(%d) endtime(%d)", info.uid, info.endtime);
        }

        if (LoginUri.DEBUG) {
            List<UsageDbInfo> tempData = null;
            try {
                tempData = UsageDb.getInstance().syncQueryInfos(new Object());
            } catch (Exception e) {
                HLog.error(TAG, "sync load res info e %s", e.toString());
            }
            HLog.info(TAG, "datasize is %d", tempData.size());
        }

        List<UsageDbInfo> descendingData = null;

        try {
            // Rows come back ordered by endtime, newest first, at most QueryLimit of them.
            descendingData = UsageDb.getInstance().syncQueryInfosLimit(QueryLimit, new Object());
        } catch (Exception e) {
            HLog.error(TAG, "sync load res info e %s", e.toString());
        }

        if (descendingData.size() >= DataThreshold) {

            List<Integer> ids = new ArrayList<Integer>();
            Map<Long, ArrayList<UsageDbInfo>> tempMap = new HashMap<Long, ArrayList<UsageDbInfo>>();

            // Walking backwards puts each uid's list, and ids, in ascending endtime order, which
            // the span merging below relies on.
            for (int i = descendingData.size() - 1; i >= 0; i--) {
                UsageDbInfo info = descendingData.get(i);
                if (tempMap.containsKey(info.uid)) {
                    ArrayList<UsageDbInfo> beanlist = tempMap.get(info.uid);
                    beanlist.add(info);
                } else {
                    ArrayList<UsageDbInfo> beanlist = new ArrayList<UsageDbInfo>();
                    beanlist.add(info);
                    tempMap.put(info.uid, beanlist);
                }

                if (LoginUri.DEBUG) {
                    HLog.info(TAG, "rid %d", info.rid);
                }
                ids.add(info.rid);
            }

            List<UsageBean> beans = new ArrayList<UsageBean>();

            for (Map.Entry<Long, ArrayList<UsageDbInfo>> entry : tempMap.entrySet()) {
                HLog.verbose(TAG, "key(%d) ", entry.getKey());
                ArrayList<UsageDbInfo> uidUsageList = entry.getValue();

                if (LoginUri.DEBUG) {
                    for (int i = 0; i < uidUsageList.size(); i++) {
                        HLog.info(TAG, "uid(%d) endtime(%d) rid(%d)", entry.getKey(), uidUsageList.get(i).endtime, uidUsageList.get(i).rid);
                    }
                }

                // There is no increment here; i jumps to j, the first row not merged into the
                // current span.
                for (int i = 0; i < uidUsageList.size(); ) {

                    UsageDbInfo info = uidUsageList.get(i);

                    UsageBean bean = new UsageBean();
                    bean.uid = entry.getKey();
                    // Example: endtimes 1000, 1180, 1360, 1800 give a span 820–1360 (1800 − 1360 =
                    // 440 > 300 breaks it), then a span 1620–1800.
                    bean.starttime = info.endtime - Interval;
                    bean.endtime = info.endtime;

                    int j = i + 1;

                    for (; j < uidUsageList.size(); j++) {
                        UsageDbInfo nextinfo = uidUsageList.get(j);
                        // bean.endtime always holds the last merged row, so this checks the gap
                        // between neighbouring heartbeats, not the span length.
                        if ((nextinfo.endtime - bean.endtime) > PeriodInterrupt) {
                            break; //间隔超过PeriodInterrupt即为中断，从下一条重新开始计算
                        }

                        bean.endtime = nextinfo.endtime;
                    }//一次遍历完成，得到用户一段连续使用的开始时间与结束时间

                    i = j;
                    beans.add(bean);

                    HLog.info(TAG, "bean uid(%d) starttime(%d) endtime(%d)", bean.uid, bean.starttime, bean.endtime);
                }
            }

            if (LoginUri.DEBUG) {
                HLog.info(TAG, "ids %s", ids.toString());
            }

            // Receives every rid read in this batch, including rows whose spans belong to other
            // uids.
            AccountMgr.getInstance().statOnline(beans, ids);
        }
    }
}
