/*
 * Shows a schedule split into one page per calendar day, with a TabLayout of day titles above a
 * ViewPager whose pages are LiveProgramView lists. setData groups and sorts the shows into
 * dataList, refreshes the pager adapter, refills pages that already exist and rebuilds the tabs.
 * Each page is tagged with its day index, and that tag links getItemPosition, the refill loop and
 * scrollToShow. The playing and live shows are pushed to every existing page when they change, and
 * into each new page when the adapter creates it.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Consumer;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * 节目单视图，用ViewPager实现按天分页
 */

public class LiveProgramPagerView extends LinearLayout {
    private final SimpleDateFormat titleDateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ViewPagerAdapter viewPagerAdapter;

    private LiveProgramView.Bean playingShow;
    private LiveProgramView.Bean liveShow;
    /**
     * One list per day, ordered by each day's first show. Every inner list is non-empty because it
     * comes from grouping, and tab titles and scrolling read its first item.
     */
    private List<List<LiveProgramView.Bean>> dataList = Collections.emptyList();
    private OnShowClickListener listener;

    public interface OnShowClickListener {
        void onShowClicked(LiveProgramView.Bean show, int page, int position);
    }

    public LiveProgramPagerView(Context context) {
        super(context);
        init(context);
    }

    public LiveProgramPagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveProgramPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveProgramPagerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setGroupedData(List<List<LiveProgramView.Bean>> groupedList) {
        //TODO
    }

    /**
     * @param list 要显示的节目列表，不必已经排好序，也不要求同一天的的item全挨在一起
     */
    public void setData(List<LiveProgramView.Bean> list) {
        if (list == null) {
            dataList = Collections.emptyList();
        } else {
            dataList = splitByDay(list);
            // Only the day groups are sorted, by their first show's time; shows inside a day keep
            // the order the grouping gave them.
            Collections.sort(dataList,
                    (o1, o2) -> o1.get(0).time.compareTo(o2.get(0).time));
        }
        viewPagerAdapter.notifyDataSetChanged();

        // Pages that are kept are not re-created, so they get their new list here. For example,
        // going from three days to two, pages 0 and 1 are refilled and page 2 is skipped by the
        // size check.
        forEachChild(view -> {
            int position = (int) view.getTag();
            if (position < dataList.size()) {
                view.setData(dataList.get(position));
            }
        });

        // Tabs are set up with auto refresh off, so they have to be rebuilt after every data
        // change.
        updateTabLayout();
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    /**
     * @param page     从0开始
     * @param position 从0开始
     */
    public LiveProgramView.Bean getItem(int page, int position) {
        LiveProgramView.Bean bean;
        // Returns null instead of throwing when the page or position is out of range.
        try {
            bean = dataList.get(page).get(position);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            bean = null;
        }
        return bean;
    }

    /**
     * 设置正在播放哪个节目
     */
    public void setPlayingShow(LiveProgramView.Bean show) {
        // Equality follows Bean.equals (time and name), so setting an equal show does not redraw
        // the pages.
        if (!Objects.equals(playingShow, show)) {
            playingShow = show;

            forEachChild(view -> view.setPlayingShow(show));
        }
    }

    public LiveProgramView.Bean getPlayingShow() {
        return playingShow;
    }

    public LiveProgramView.Bean getLiveShow() {
        return liveShow;
    }

    /**
     * 设置正在直播的节目
     */
    public void setLiveShow(LiveProgramView.Bean liveShow) {
        if (!Objects.equals(liveShow, this.liveShow)) {
            this.liveShow = liveShow;

            forEachChild(view -> view.setLiveShow(liveShow));
        }
    }

    /**
     * 根据给定的天和节目滚动显示列表
     *
     * @param page     给-1则显示当前正在直播的节目，从0开始
     * @param position 给-1则显示当前正在直播的节目，从0开始
     */
    public void scrollToShow(int page, int position) {
        try {
            // -1 in either argument means the live show. A null live show or an out-of-range index
            // throws inside the try and is ignored, so the call then does nothing.
            if (page == -1 || position == -1) {
                scrollToShow(liveShow);
            } else {
                scrollToShow(dataList.get(page).get(position));
            }
        } catch (NullPointerException | IndexOutOfBoundsException ignore) {
        }
    }

    /**
     * 显示给定的节目，如果给定的节目不存在就什么也不干
     */
    public void scrollToShow(LiveProgramView.Bean show) {
        // When called directly, show must not be null, since its time is read. Its day page is
        // found by comparing its date with each group's first show.
        List<LiveProgramView.Bean> group = null;
        for (List<LiveProgramView.Bean> beans : dataList) {
            if (TimeUtils.isSameDate(show.time, beans.get(0).time)) {
                group = beans;
                break;
            }
        }
        if (group != null) {
            final int index = group.indexOf(show);
            if (index != -1) {
                final int pageIndex = dataList.indexOf(group);

                Runnable scrollRecyclerViewRunnable = () -> {
                    // Pages are tagged with their Integer index, and findViewWithTag compares tags
                    // with equals, so this finds the page only while it is attached; otherwise
                    // nothing scrolls.
                    LiveProgramView view = (LiveProgramView) viewPager.findViewWithTag(pageIndex);
                    if (view != null) {
                        view.smoothScrollToPosition(index);
                    }
                };

                if (viewPager.getCurrentItem() == pageIndex) {
                    viewPager.post(scrollRecyclerViewRunnable);
                } else {
                    // Switching pages may first have to create the target page, so the scroll
                    // waits 100 ms. If the page is still missing then, the runnable does nothing.
                    viewPager.setCurrentItem(pageIndex);
                    viewPager.postDelayed(scrollRecyclerViewRunnable, 100);
                }
            }
        }
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        inflate(context, R.layout.view_live_program_pager, this);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        updateTabLayout();
    }

    @NonNull
    private List<List<LiveProgramView.Bean>> splitByDay(@NonNull List<LiveProgramView.Bean> list) {
        final Calendar calendar = Calendar.getInstance();
        // The key is the show's date with hours, minutes and seconds cleared, so all shows of one
        // calendar day share a key. The single Calendar is reused for every item; getTime returns
        // a new Date, so each key is kept.
        return Stream.of(list).groupBy(bean -> {
            calendar.setTime(bean.time);
            TimeUtils.clearCalendarHMS(calendar);
            return calendar.getTime();
        }).map(Map.Entry::getValue).collect(Collectors.toList());
    }

    /**
     * Every ViewPager child is cast to LiveProgramView, so the pager may hold only pages made by
     * instantiateItem.
     */
    private void forEachChild(Consumer<LiveProgramView> action) {
        int count = viewPager.getChildCount();
        for (int i = 0; i < count; i++) {
            LiveProgramView view = (LiveProgramView) viewPager.getChildAt(i);
            action.accept(view);
        }
    }

    private void updateTabLayout() {
        // setupWithViewPager recreates one tab per adapter page. The adapter gives no page titles,
        // so each tab gets a custom title view that updateTitleView fills.
        tabLayout.setupWithViewPager(viewPager, false);
        final int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_live_program_pager_title);
            viewPagerAdapter.updateTitleView(tab.getCustomView(), i);
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(@NonNull Object object) {
            // The tag is the day index set in instantiateItem. Returning it keeps the page in
            // place, and POSITION_NONE makes the ViewPager destroy a page whose day no longer
            // exists.
            int position = (int) ((View) object).getTag();
            if (position >= dataList.size()) {
                position = POSITION_NONE;
            }
            return position;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LiveProgramView view = new LiveProgramView(container.getContext());
            view.setData(dataList.get(position));
            view.setPlayingShow(playingShow);
            view.setLiveShow(liveShow);
            container.addView(view);

            view.setTag(position);
            // The callback captures this page's index, which stays right because kept pages never
            // change index.
            view.setOnShowClickListener((show, innerPosition) -> {
                if (listener != null) {
                    listener.onShowClicked(show, position, innerPosition);
                }
            });

            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        private void updateTitleView(View customView, int position) {
            // Today's tab shows the txt_today string; other days show the MM.dd form of the first
            // show's time.
            if (TimeUtils.isSameDate(dataList.get(position).get(0).time, new Date())) {
                ((TextView) customView).setText(getResources().
                        getText(R.string.txt_today));
            } else {
                String title = titleDateFormat.format(dataList.get(position).get(0).time);
                ((TextView) customView).setText(title);
            }
        }
    }
}
