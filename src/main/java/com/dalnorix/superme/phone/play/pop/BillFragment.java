/*
 * Fills a paged program guide, one page per calendar day, from the playbill in the MediaParams
 * runtime. When the runtime has no playbill, it fetches one with N39A12GetPlayBill. parsePlaybill
 * turns the playbill into Beans, groups them by date, sorts the pages, refreshes the adapter and
 * tabs, then scrolls to the playing show. Each page is an InPopLiveProgramView that marks the live
 * and playing shows. Tapping a different show selects it as playback, resets the runtime's
 * position, quality and preview state, and posts a PlayBillChangeEvent. datas, adapter, viewPager
 * and loadStatusView come from TabPagerFragment.
 */
package com.dalnorix.superme.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.superme.phone.utils.TimeUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.InPopLiveProgramView;
import com.dalnorix.superme.phone.view.LiveProgramView;
import com.dalnorix.superme.phone.view.LiveProgramView.Bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.net.HttpClientAgent;

public class BillFragment extends TabPagerFragment<List<LiveProgramView.Bean>> {

    MediaParams mediaParams;
    /**
     * Two-digit month and day joined by a dot, in the default locale; used for pages not dated
     * today.
     */
    private final SimpleDateFormat titleDateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());

    public static BillFragment newInstance(MediaParams mediaParams) {
        BillFragment fragment = new BillFragment();
        Bundle args = new Bundle();
        args.putSerializable("mediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
        }
    }

    @Override
    void updateTitleView(View customView, int position) {
        // A page's title comes from the date of its first Bean: today shows txt_today, and any
        // other day shows the formatted date.
        if (TimeUtils.isSameDate(datas.get(position).get(0).time, new Date())) {
            ((TextView) customView).setText(getResources().getText(R.string.txt_today));
        } else {
            String title = titleDateFormat.format(datas.get(position).get(0).time);
            ((TextView) customView).setText(title);
        }
    }

    @Override
    View instantiateItem(ViewGroup container, List<LiveProgramView.Bean> data, final int position) {
        InPopLiveProgramView view = new InPopLiveProgramView(container.getContext());
        view.setData(data);
        view.setLiveShow(Bean.createLiveBeanByMP(mediaParams));
        // The playing show comes from the runtime's selection. When there is none,
        // Tools.getCurrentPlayIndex gives a (page, position) pair into datas. A null pair or an
        // index out of range leaves the page with no playing show.
        if (Bean.createPlayingBeanByMP(mediaParams) != null) {
            view.setPlayingShow(Bean.createPlayingBeanByMP(mediaParams));
        } else {
            Pair<Integer, Integer> index = Tools.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            Bean bean = null;
            try {
                bean = datas.get(index.first).get(index.second);
            } catch (NullPointerException | IndexOutOfBoundsException ignored) {
            }

            view.setPlayingShow(bean);
        }
        container.addView(view);
        view.setTag(position);
        // The page position is passed as the day index that onShowClick compares with the
        // runtime's selection, so page order has to follow the playbill's day order.
        view.setOnShowClickListener((show, showPosition) -> onShowClick(show, position, showPosition));
        return view;
    }

    @Override
    void requestData() {
        // A playbill already in the runtime is parsed at once. Otherwise the pager stays hidden
        // behind the loading view until the request answers.
        if (mediaParams.getRuntime().getPlaybill() != null) {
            parsePlaybill();
        } else {
            showLoading();
            hideViewPager();
            //拉去回看数据
            N39A12GetPlayBill n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId());
            n39A12GetPlayBill.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A12GetPlayBill.Response>() {
                @Override
                public void onDeliverSuccess(N39A12GetPlayBill.Response response) {
                    // A guide closed before its answer came has no pages to fill.
                    if (!isAdded()) {
                        return;
                    }
                    if (response == null) {
                        onDeliverError(new Exception("null data"));
                    } else if (response != null && response.l != null && response.l.il != null && response.l.il.size() > 0) {
                        PlayBill playBill = PlayBill.convertFrom(response);
                        mediaParams.getRuntime().setPlaybill(playBill);
                        parsePlaybill();
                    } else {
                        // No days: the same error and retry view.
                        onDeliverError(new Exception("no days"));
                    }
                }

                @Override
                public void onDeliverError(Exception error) {
                    // Posts an empty Response on the default EventBus. The empty view then reruns
                    // the whole requestData when tapped.
                    EventBus.getDefault().post(new N39A12GetPlayBill.Response());
                    loadStatusView.showEmpty(v -> requestData());
                }
            });
            APIManager.getInstance().execute(n39A12GetPlayBill);
        }
    }

    private void parsePlaybill() {
        PlayBill playBill = mediaParams.getRuntime().getPlaybill();
        List<Bean> times = Bean.createBeanListByPlayBill(playBill);
        // Appends one list per day to datas.
        datas.addAll(splitByDay(times));
        // Pages are ordered by the time of their first Bean, so page 0 is the earliest day
        // whatever order groupBy produced.
        Collections.sort(datas, (o1, o2) -> o1.get(0).time.compareTo(o2.get(0).time));
        adapter.notifyDataSetChanged();

        updateTabLayout();
        showViewPager();
        dissmissLoading();
        // Scrolling comes last, once the adapter and tabs know about the pages.
        scrollToPos();
    }

    private void scrollToPos() {
        Bean playing = Bean.createPlayingBeanByMP(mediaParams);
        if (playing != null) {
            scrollToShow(playing);
        } else {
            Pair<Integer, Integer> firstPair = Tools.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            scrollToShow(firstPair.first, firstPair.second);
        }
    }

    /**
     * Finds the page whose first Bean falls on the same date as the show, then the show's index in
     * that page by equals. If either lookup fails, nothing happens.
     */
    void scrollToShow(Bean show) {
        List<Bean> group = null;
        for (List<LiveProgramView.Bean> beans : datas) {
            if (TimeUtils.isSameDate(show.time, beans.get(0).time)) {
                group = beans;
                break;
            }
        }

        if (group != null) {
            int index = group.indexOf(show);
            if (index != -1) {
                int pageIndex = datas.indexOf(group);
                Runnable scrollRecyclerViewRunnable = () -> {
                    // The page view is found through the position tag set in instantiateItem.
                    LiveProgramView view = (LiveProgramView) viewPager.findViewWithTag(pageIndex);
                    if (view != null) {
                        view.smoothScrollToPosition(index);
                    }
                };
                // A page that is already current scrolls at once. Otherwise the pager switches
                // first and the scroll is posted, so it runs after the new page's view can be
                // found.
                if (viewPager.getCurrentItem() == pageIndex) {
                    scrollRecyclerViewRunnable.run();
                } else {
                    viewPager.setCurrentItem(pageIndex);
                    viewPager.post(scrollRecyclerViewRunnable);
                }
            }
        }
    }

    @Override
    void scrollToShow(int page, int position) {
        Bean show;
        // Any failed lookup, such as a missing page or position, is logged and the scroll is
        // skipped.
        try {
            show = datas.get(page).get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        scrollToShow(show);
    }

    void onShowClick(Bean bean, int pagePos, int pos) {
        // Tapping the show that is already selected does nothing, so playback isn't reset.
        if (pagePos == mediaParams.getRuntime().getSelectedDayIndex()
                && pos == mediaParams.getRuntime().getSelectedTimeIndex()) {
            return;
        }
        mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
        mediaParams.getRuntime().setSelectedTime(pagePos, pos);
        mediaParams.getRuntime().setMediaPosition(0);
        mediaParams.getRuntime().setPreMediaPosition(0);
        mediaParams.getRuntime().setQuality(null);
        mediaParams.getRuntime().setPreView(true);
        mediaParams.getRuntime().setPreViewTime(0);
        mediaParams.getRuntime().setQualityList(new ArrayList<>());
        // Other code subscribed to this event on the default EventBus receives the new selection;
        // this fragment doesn't start playback itself.
        EventBus.getDefault().post(new PlayBillChangeEvent());
    }

    /**
     * Keys are Dates with hours, minutes and seconds cleared, so shows at 09:30 and 21:00 on the
     * same day share a page. One Calendar is reused for every key.
     */
    private List<List<Bean>> splitByDay(@NonNull List<Bean> list) {
        final Calendar calendar = Calendar.getInstance();
        return Stream.of(list).groupBy(bean -> {
            calendar.setTime(bean.time);
            TimeUtils.clearCalendarHMS(calendar);
            return calendar.getTime();
        }).map(Map.Entry::getValue).collect(Collectors.toList());
    }
}
