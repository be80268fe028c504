/*
 * Builds the first-level live tab pager from the category list held statically on MainActivity.
 * requestData walks that list, creates one ChannelListFragment page per category that has a
 * category_id, and records its PageItem in the same order. Pages go into a SimpleFragmentAdapter,
 * the tabs take their titles from pageItems, and the pager opens on the tab whose category matches
 * the one in mediaParams.
 */
package com.dalnorix.superme.phone.play.pop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N39A25GetMediaAssetsId;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.view.ChannelListView;

import java.util.ArrayList;
import java.util.List;

import org.obdezo.agility.adapter.SimpleFragmentAdapter;
import org.obdezo.agility.util2.service.ToastUtils;

/**
 * 直播的一级目录Fragment
 */

public class ChannelFragment extends TabPagerFragment<List<ChannelListView.ChannelBean>> {

	protected List<N39A25GetMediaAssetsId.Response.Category> categoryList = new ArrayList<>();
	/**
	 * Parallel to pageItems: entry i here is the page for pageItems entry i, so both lists must
	 * always be appended together.
	 */
	private ArrayList<Fragment> listFragment = new ArrayList<>();
	// The categories that got a page, in tab order.
	private ArrayList<N36A1GetInitMetaData.Response.PageItem> pageItems = new ArrayList<>();
	MediaParams mediaParams ;
	/**
	 * mediaParams travels in the arguments Bundle under the key "mediaParams" and is read back in
	 * onCreate, so the value is still there when the system recreates the fragment.
	 */
	public static ChannelFragment newInstance(MediaParams mediaParams) {
		ChannelFragment view = new ChannelFragment();
		Bundle args = new Bundle();
		args.putSerializable("mediaParams", mediaParams);
		view.setArguments(args);
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments() != null){
			mediaParams = (MediaParams) getArguments().getSerializable("mediaParams");
		}
	}

	@Override
	void updateTitleView(View customView, int position) {
		// The tab title is looked up by the same position as its page, which only works because
		// requestData adds to pageItems and listFragment in one step.
		String  title = pageItems.get(position).name;
		((TextView)customView).setText(title);
	}

	@Override
	View instantiateItem(ViewGroup container, List<ChannelListView.ChannelBean> channelBeen, int position) {

		return null;
	}

	@Override
	PagerAdapter createAdapter() {
		return null;
	}

	private void onShowClick(ChannelListView.ChannelBean show, int position, int innerPosition) {
		ToastUtils.show(getContext(), "click---->" + position + "--->" + innerPosition);
	}
	@Override
	protected void requestData() {

		// Defaults to the first tab when no category matches the one in mediaParams.
		int page ;
		page = 0 ;
		showLoading();

		hideViewPager();

		if( MainActivity.listLiveCategory != null && MainActivity.listLiveCategory.size() > 0){
			for( int i = 0 ; i < MainActivity.listLiveCategory.size() ; i++ ){
				N36A1GetInitMetaData.Response.PageItem pageItem = MainActivity.listLiveCategory.get(i);
				// Entries that are null, have no data, or have an empty category_id get neither a
				// page nor a title.
				if( pageItem == null || pageItem.data == null || TextUtils.isEmpty(pageItem.data.findArg("category_id")) ){
					continue;
				}

				ChannelListFragment  liveSon = ChannelListFragment.newInstance(mediaParams,pageItem.data.findArg("media_asset_id"),pageItem.data.findArg("category_id"));
				listFragment.add(liveSon);
				pageItems.add(pageItem);

				// The page index is the current size minus one, because the page was just added.
				// If several categories match, the last one wins: matches at pages 1 and 3 leave
				// page at 3.
				if(TextUtils.equals(mediaParams.getCategoryId(),pageItem.data.findArg("category_id")) ){
					page = listFragment.size() - 1 ;
				}
			}

			// Every entry was skipped, so the empty view is shown and the pager stays hidden.
			if( listFragment.size() <= 0 ){
				loadStatusView.showEmpty();
			}else{
				SimpleFragmentAdapter simplePagerAdapter = new SimpleFragmentAdapter(getChildFragmentManager(),listFragment);
				viewPager.setAdapter(simplePagerAdapter);
				// Tabs are built only after the adapter is set and pageItems is filled, because
				// updateTitleView reads titles from pageItems.
				updateTabLayout();
				showViewPager();
				dissmissLoading();
				scrollToShow(page,0);
			}

		}else{
			loadStatusView.showEmpty();
		}


	}

	@Override
	void scrollToShow(int page, int position) {
		// Only the page is used; the inner position argument is ignored.
		viewPager.setCurrentItem(page);
	}
}
