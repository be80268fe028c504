/*
 * Builds a channel's schedule from the server's flat programme list. convertFrom groups each
 * programme under its day string. It then copies the days out in the TreeMap's sorted key order,
 * which is date order only while every day is a fixed-width yyyyMMdd string. Days and programmes
 * are then reached by position, and out-of-range indices return null instead of throwing.
 */
package com.dalnorix.superme.phone.play.bean;

import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A channel's programmes, by day in date order.
 */
public class PlayBill implements Serializable {

    private ArrayList<Day> dayList = new ArrayList<>();

    /**
     * Groups the server's flat list of programmes by their day ("yyyyMMdd").
     */
    public static PlayBill convertFrom(N39A12GetPlayBill.Response response) {
        PlayBill playBill = new PlayBill();
        if (response == null || response.l == null || response.l.il == null) {
            return playBill;
        }
        // Keys sort as strings, so a day written in any form other than fixed-width yyyyMMdd would
        // land out of date order.
        TreeMap<String, Day> days = new TreeMap<>();
        for (N39A12GetPlayBill.Response.PlayBillList item : response.l.il) {
            // Items without a day cannot be placed and are dropped; the others keep the server's
            // order within their day.
            if (item == null || item.arg_list == null || item.arg_list.day == null) {
                continue;
            }
            Day day = days.get(item.arg_list.day);
            if (day == null) {
                day = new Day(item.arg_list.day);
                days.put(item.arg_list.day, day);
            }
            day.timeList.add(new Time(item.name, item.arg_list.day, item.arg_list.begin_time,
                    item.arg_list.time_len, item.arg_list.can_play));
        }
        // Every Day copied here has at least one programme, since a Day is created only when an
        // item for it arrives.
        playBill.dayList.addAll(days.values());
        return playBill;
    }

    public int getDayListSize() {
        return dayList.size();
    }

    /**
     * null when index is out of range
     */
    public Day getDay(int index) {
        return index >= 0 && index < dayList.size() ? dayList.get(index) : null;
    }

    public ArrayList<Day> getDayList() {
        return dayList;
    }

    public void setDayList(ArrayList<Day> dayList) {
        // Replaces the days with the caller's list as given, so getDay follows the caller's order
        // from then on.
        this.dayList = dayList;
    }

    public static class Day implements Serializable {
        private final String text;
        private final ArrayList<Time> timeList = new ArrayList<>();

        Day(String text) {
            this.text = text;
        }

        /** yyyyMMdd */
        public String getText() {
            return text;
        }

        public int getTimeListSize() {
            return timeList.size();
        }

        /**
         * null when index is out of range
         */
        public Time getTime(int index) {
            return index >= 0 && index < timeList.size() ? timeList.get(index) : null;
        }

        public ArrayList<Time> getTimeList() {
            return timeList;
        }
    }

    public static class Time implements Serializable {
        private final String text;
        private final String dayText;
        private final String begin;
        private final String timeLen;
        private final String canPlay;

        /**
         * Each programme also keeps its day text, so a Time can be used without its Day.
         */
        Time(String text, String dayText, String begin, String timeLen, String canPlay) {
            this.text = text;
            this.dayText = dayText;
            this.begin = begin;
            this.timeLen = timeLen;
            this.canPlay = canPlay;
        }

        /** the programme's title */
        public String getText() {
            return text;
        }

        public String getDayText() {
            return dayText;
        }

        /** HHmmss */
        public String getBegin() {
            return begin;
        }

        /** seconds */
        public String getTimeLen() {
            return timeLen;
        }

        /** "1" when it can be played back */
        public String getCanPlay() {
            return canPlay;
        }
    }
}
