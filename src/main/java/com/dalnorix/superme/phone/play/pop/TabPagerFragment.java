/*
 * Base for fragments that show a list of items as swipeable pages, with a tab strip above them
 * whose tabs each use a custom title layout. onCreateView inflates the layout, installs the pager
 * adapter from createAdapter, builds the tabs and then calls requestData. A subclass loads its
 * data there and hands it to setDatas, which replaces the list, refreshes the pager and rebuilds
 * the tabs. The subclass supplies the page views, tab titles and scrolling, and can switch between
 * the loading view and the pager with the show and hide helpers.
 */
package com.dalnorix.superme.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.view.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPagerFragment<T> extends BaseFragment {

    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected View diliver;
    protected LoadStatusView loadStatusView;
    protected List<T> datas = new ArrayList<>();


    protected PagerAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_pager,container,false);

        tabLayout = rootView.findViewById(R.id.tab);
        viewPager = rootView.findViewById(R.id.pager);
        diliver = rootView.findViewById(R.id.diliver);
        loadStatusView = rootView.findViewById(R.id.load_status_view);
        adapter = createAdapter();
        if (adapter != null){
            viewPager.setAdapter(adapter);
        }
        updateTabLayout();

        requestData();
        return rootView;
    }


    protected void updateTabLayout() {
        // setupWithViewPager recreates the tabs from the adapter, so the custom title view has to
        // be set on every tab again each time this runs.
        tabLayout.setupWithViewPager(viewPager);
        int count = tabLayout.getTabCount();

        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_live_program_pager_title_inpop);
            updateTitleView(tab.getCustomView(),i);
        }
    }


    abstract void updateTitleView(View titleView,int position);

    abstract void requestData();

    protected void showLoading(){
        if (loadStatusView != null){
            loadStatusView.showProgress();
        }
    }

    protected void showViewPager(){
        if (viewPager != null){
            viewPager.setVisibility(View.VISIBLE);
        }

        if (diliver != null){
            diliver.setVisibility(View.VISIBLE);
        }
    }

    protected void hideViewPager(){

        if (viewPager != null){
            viewPager.setVisibility(View.GONE);
        }

        if (diliver != null){
            diliver.setVisibility(View.GONE);
        }
    }

    protected void dissmissLoading(){
        if (loadStatusView != null){
            loadStatusView.dismiss();
        }
    }

    /**
     * Needs the views and adapter made in onCreateView, so it must not be called before the view
     * exists. The items are copied into datas rather than the given list being kept.
     */
    void setDatas(List<T> datas){
        this.datas.clear();
        for (T t : datas) {
            this.datas.add(t);
        }
        // notifyDataSetChanged makes the pager call getItemPosition for each live page, which
        // drops pages whose position is past the new end.
        adapter.notifyDataSetChanged();
        updateTabLayout();
    }

    /**
     * Implementations must add the page to the container and set its position as an Integer tag,
     * because getItemPosition casts that tag and destroyItem removes the view by identity.
     */
    abstract View instantiateItem(ViewGroup container,T data,int position);

    PagerAdapter createAdapter() {
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The returned page view is also the key object, which is why isViewFromObject
                // compares by identity.
                return TabPagerFragment.this.instantiateItem(container,datas.get(position),position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // pages carry their position as tag; pages past the data end are dropped
                int position = (Integer)((View)object).getTag();
                if (position >= datas.size()){
                    position = POSITION_NONE;
                }
                return position;
            }
        };
        return adapter;
    }

    abstract void scrollToShow(int position,int offset);


}
