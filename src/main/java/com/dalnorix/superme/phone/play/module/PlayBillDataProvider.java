/*
 * Holds one shared playbill and a selected (day index, time index) pair, reached through a lazily
 * created singleton. setData stores a non-null playbill, and the lookups by index, or by day text
 * and begin time, read from it. The lookups return null or an empty list while no playbill is set.
 * clear drops the playbill and puts the selection back to (6, -1), the same pair the field starts
 * with.
 */
package com.dalnorix.superme.phone.play.module;

import android.text.TextUtils;
import android.util.Pair;

import com.dalnorix.superme.phone.play.bean.PlayBill;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例，保存节目单及当前选中的时间
 */

public final class PlayBillDataProvider {

    private PlayBill playbill;
    private static PlayBillDataProvider instance = null;
    /**
     * Time index -1 matches no position, so getCurrentTime returns null until a time is set.
     */
    private Pair<Integer, Integer> currentSelectTime = new Pair<>(6, -1);

    /**
     * Only creation is synchronized; the instance's own fields are read and written without
     * locking.
     */
    public static synchronized PlayBillDataProvider getInstance() {
        if (instance == null) {
            instance = new PlayBillDataProvider();
        }
        return instance;
    }

    private PlayBillDataProvider() {
    }

    public void setData(PlayBill playbill) {
        // A null argument is ignored and keeps the previous playbill; only clear() drops it.
        if (playbill != null) {
            this.playbill = playbill;
        }
    }

    public PlayBill getPlaybill() {
        return playbill;
    }

    public void clear() {
        playbill = null;
        currentSelectTime = new Pair<>(6, -1);
    }

    /**
     * Turns a day text and a begin time into indexes. A day or time that isn't found falls back to
     * index 0: an unknown day text selects the first day, and a known day with an unknown begin
     * selects that day's first time. Empty input or no playbill leaves the selection unchanged.
     */
    public void setCurrentTime(String dayStr, String timeStr) {
        if (playbill == null || TextUtils.isEmpty(dayStr) || TextUtils.isEmpty(timeStr)) {
            return;
        }
        int size_day = playbill.getDayListSize();
        int dayIndex = 0;
        int i;
        for (i = 0; i < size_day; i++) {
            PlayBill.Day day = playbill.getDay(i);
            if (day.getText().equals(dayStr)) {
                dayIndex = i;
                break;
            }
        }
        int timeIndex = 0;
        PlayBill.Day selectedDay = playbill.getDay(dayIndex);
        int size_time = selectedDay.getTimeListSize();
        for (i = 0; i < size_time; i++) {
            PlayBill.Time time = selectedDay.getTime(i);
            if (time.getBegin().equals(timeStr)) {
                timeIndex = i;
                break;
            }
        }
        setCurrentTime(dayIndex, timeIndex);
    }

    /**
     * Stores the pair as given, with no range check.
     */
    public void setCurrentTime(int dayIndex, int timeIndex) {
        currentSelectTime = new Pair<>(dayIndex, timeIndex);
    }

    public PlayBill.Day getCurrentDay() {
        if (playbill == null) {
            return null;
        }

        // The loop acts as a bounds check: a day is returned only when the stored index lies
        // between 0 and size - 1.
        int size_day = playbill.getDayListSize();
        for (int i = 0; i < size_day; i++) {
            if (i == currentSelectTime.first) {
                return playbill.getDay(i);
            }
        }
        return null;
    }

    public PlayBill.Time getCurrentTime() {
        if (playbill == null) {
            return null;
        }
        PlayBill.Day selectedDay = playbill.getDay(currentSelectTime.first);
        // A day past a playbill of fewer days has no current time.
        if (selectedDay == null) {
            return null;
        }
        int size_time = selectedDay.getTimeListSize();
        // Returns a time only when the stored time index is inside the selected day. For example,
        // the initial -1 gives null.
        for (int i = 0; i < size_time; i++) {
            if (i == currentSelectTime.second) {
                return selectedDay.getTime(i);
            }
        }
        return null;
    }

    public int getCurrentDayIndex() {
        return currentSelectTime == null ? 6 : currentSelectTime.first;
    }

    public int getCurrentTimeIndex() {
        return currentSelectTime.second;
    }

    @Deprecated
    public PlayBill getData() {
        return playbill;
    }

    public List<PlayBill.Day> getDays() {
        if (playbill == null) {
            return new ArrayList<>();
        }
        return playbill.getDayList();
    }

    /**
     * Compares day text exactly and returns the first matching day.
     */
    public PlayBill.Day getDay(String dayText) {
        if (!TextUtils.isEmpty(dayText) && playbill != null) {
            int day_size = playbill.getDayListSize();
            for (int i = 0; i < day_size; i++) {
                PlayBill.Day day = playbill.getDay(i);
                if (day.getText().equals(dayText)) {
                    return getDay(i);
                }
            }
        }
        return null;
    }

    public PlayBill.Day getDay(int idx) {
        return playbill == null ? null : playbill.getDay(idx);
    }

    public PlayBill.Time getTime(String dayText, String timeText) {
        if (TextUtils.isEmpty(dayText) || TextUtils.isEmpty(timeText)) {
            return null;
        }

        if (playbill == null) {
            return null;
        }
        int day_size = playbill.getDayListSize();
        // Searches every day with matching text, not just the first one, and returns the first
        // time whose begin equals timeText.
        for (int i = 0; i < day_size; i++) {
            PlayBill.Day day = playbill.getDay(i);
            if (day.getText().equals(dayText)) {
                int time_size = day.getTimeListSize();
                for (int j = 0; j < time_size; j++) {
                    PlayBill.Time time = day.getTime(j);
                    if (time.getBegin().equals(timeText)) {
                        return time;
                    }
                }
            }
        }
        return null;
    }

    public PlayBill.Time getTime(int dayIndex, int timePosition) {
        return playbill == null ? null : playbill.getDay(dayIndex).getTime(timePosition);
    }

    /**
     * Empty text, no playbill, or an unknown day each give a new empty list rather than null.
     */
    public ArrayList<PlayBill.Time> getTimes(String dayText) {
        if (playbill == null) {
            return new ArrayList<PlayBill.Time>(0);
        }
        if (!TextUtils.isEmpty(dayText)) {
            int day_size = playbill.getDayListSize();
            for (int i = 0; i < day_size; i++) {
                PlayBill.Day day = playbill.getDay(i);
                if (day.getText().equals(dayText)) {
                    return getTimes(i);
                }
            }
        }
        return new ArrayList<PlayBill.Time>(0);
    }

    public ArrayList<PlayBill.Time> getTimes(int dayIndex) {
        // A day index for which the playbill returns no day also gives a new empty list.
        if (playbill == null || playbill.getDay(dayIndex) == null) {
            return new ArrayList<PlayBill.Time>(0);
        }
        return playbill.getDay(dayIndex).getTimeList();
    }

}
