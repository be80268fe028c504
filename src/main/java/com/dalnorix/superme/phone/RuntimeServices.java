/*
 * A started service runs periodic tasks from one Timer. onCreate builds the task list and
 * schedules the heart task every 10 seconds, starting immediately. Each tick compares every task's
 * own period with the time it last ran; when the task is due, the tick records the time and runs
 * it. The one task here refreshes the account token, with a period taken from the current user's
 * refreshTime. onDestroy cancels the timer.
 */
package com.dalnorix.superme.phone;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.BaseRequestController;

import org.obdezo.agility.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RuntimeServices extends Service {

  private static final long HEART_DELAY = 10 * 1000;
  private List<PeriodicTask> tasks;
  private Timer heartTimer;

  public RuntimeServices() {
  }

  @Nullable
  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means the service cannot be bound, only started.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    tasks = new ArrayList<>();
    tasks.add(new RefreshTokenTask());
    heartTimer = new Timer();
    heartTimer.schedule(new HeartTimerTask(), 0, HEART_DELAY);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    heartTimer.cancel();
    heartTimer = null;
  }

  private abstract static class PeriodicTask implements Runnable {
    /**
     * Because lastTime starts at 0, the first tick finds every task due.
     */
    private long lastTime = 0;

    public abstract long getPeriod();

    private boolean checkPeriod() {
      long now = System.currentTimeMillis();
      long debounce = now - lastTime;
      if (debounce < getPeriod()) {
        return false;
      }
      return true;
    }

    private void updateLastTime() {
      lastTime = System.currentTimeMillis();
    }
  }

  private class RefreshTokenTask extends PeriodicTask {
    private BaseRequestController baseRequestController = new BaseRequestController();
    @Override
    public long getPeriod() {
      // refreshTime is in seconds, e.g. "3600" gives 3,600,000 ms; empty or not a number falls
      // back to 60,000,000 ms.
      String refreshTime = AccountManager.getInstance().getCurrentUserInfo().refreshTime;
      if (TextUtils.isEmpty(refreshTime)) {
        return 60000000;
      }
      return BaseUtils.string2Int(refreshTime, 60000) * 1000L;
    }

    @Override
    public void run() {
      baseRequestController.refreshToken();
    }
  }

  private class HeartTimerTask extends TimerTask {
    @Override
    public void run() {
      for (PeriodicTask task : tasks) {
        if (task.checkPeriod()) {
          // The time is recorded before run, so a slow run still waits a full period before its
          // next attempt.
          task.updateLastTime();
          task.run();
        }
      }
    }
  }
}
