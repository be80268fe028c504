/*
 * Builds a scrolling page from the N36 init metadata response. It shows either the home layout or
 * a category layout, depending on the template id. For template "phone_recom_v4" it adds a banner
 * row from detail-page items, then a title row and a card row for each template-data item. Other
 * templates add title and card rows for the metadata entry whose id equals the template id. The
 * response comes from the newInstance bundle or from setN36Data. Pull-to-refresh asks the host
 * activity to re-request the data. After the rows are built, it requests corner-mark info for the
 * collected video ids and redraws the list when that request succeeds.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.adapter.HomeRecyclerAdapter;
import com.dalnorix.superme.phone.adapter.HomeRecyclerAdapter.RecyclerData;
import com.dalnorix.superme.phone.module.VideoInfoManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N39A20GetVideoInfoList;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.ErrorStatusView;
import com.dalnorix.superme.phone.viewgroup.DragRecyclerViewVH;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapper;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapperVH;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util2.NetWorkUtils;
import org.obdezo.agility.util2.service.LogUtils;

/**
 * 这是首页
 *
 */
public class HomeFragment extends BaseHomeFragment {
	/**
	 * These are not final and are compared against categoryType; any other value counts as video
	 * on demand.
	 */
	public static int TYPE_CATEGORY_LIVE = 1;    // 直播
	public static int TYPE_CATEGORY_VOD = 2;     // 点播
	DragRecyclerViewVH mRecyclerView;
	HomeRecyclerAdapter mHomeAdapter;
	ErrorStatusView mErrorView;
	/**
	 * Own copy of the response, so it can be parsed once the view exists, even if it arrived
	 * earlier.
	 */
	N36A1GetInitMetaData.Response responseN36A1;
	/**
	 * Null until instanceRootView runs; setN36Data checks mRecyclerView before any method that
	 * uses this.
	 */
	private DragRefreshWrapperVH dragRefreshWrapper = null;

	/**
	 * "phone_recom_v4" selects the home layout; any other value is matched against metadata ids as
	 * a category page.
	 */
	private String mTemplateId = "";
	private int categoryType;

	/**
	 * Values are copied into fields and no arguments bundle is attached. Without "category_type",
	 * categoryType stays 0. That matches neither constant, so category cards get TYPE_ITEM_VOD.
	 */
	public static HomeFragment newInstance(Bundle bundle) {
		HomeFragment fragment = new HomeFragment();
		fragment.mTemplateId = bundle.getString("template_id");
		if (bundle.containsKey("responseN36A1")) {
			fragment.responseN36A1 = (N36A1GetInitMetaData.Response) bundle.getSerializable("responseN36A1");
		}
		if (bundle.containsKey("category_type")) {
			fragment.categoryType = bundle.getInt("category_type");
		}

		return fragment;
	}

	@Override
	public boolean isCanOverlayWithActionBar() {
        // Only the home template lets its content sit under the toolbar.
        return "phone_recom_v4".equals(mTemplateId);
	}

	@Override
	protected View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class caches this view, so the wiring below happens once per fragment.
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		mRecyclerView = view.findViewById(R.id.recycler_content);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		mErrorView = view.findViewById(R.id.view_error);
		//刷新控件
		dragRefreshWrapper = view.findViewById(R.id.refresh_wrapper_content);
		dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
			@Override
			public void onTopRefresh() {
				topRefresh();
			}

			@Override
			public void onBottomLoad() {
				// Loading more is finished at once and the footer is hidden below, so the list
				// never pages.
				complete();
			}
		});
		dragRefreshWrapper.setFooterVisibility(false);
		// Data passed through newInstance is drawn at once; otherwise the page stays empty until
		// setN36Data delivers data.
		if (responseN36A1 != null) {
			parseN36A1(responseN36A1);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// When offline at creation, the error view is shown and tapping it retries topRefresh.
		if (!NetWorkUtils.isNetworkConnected(getContext())) {
			setNetworkError();
		}
	}

	/**
	 * 下拉刷新，重新请求数据
	 */
	private void topRefresh() {
		// On the home template the spinner stops at once; on other templates it keeps spinning
		// until setN36Data calls complete().
		if ("phone_recom_v4".equals(mTemplateId)) {
			complete();
		}
		if (!NetWorkUtils.isNetworkConnected(getContext())) {
			setNetworkError();
		} else {
			mErrorView.setVisibility(View.GONE);
			// Asks MainActivity to re-request the metadata; the fragment does not fetch it itself.
			refreshN36Data();
		}
	}

	/**
	 * Stops both the pull-down and the load-more indicators.
	 */
	protected void complete() {
		topRefreshComplete();
		bottomLoadComplete();
	}

	/**
	 * 结束下拉刷新
	 */
	protected void topRefreshComplete() {
		dragRefreshWrapper.onRefreshComplete();
	}

	/**
	 * 结束上拉加载
	 */
	protected void bottomLoadComplete() {
		dragRefreshWrapper.onLoadComplete();
	}

	/**
	 * api
	 */
	private void requestN36A1() {
		N36A1GetInitMetaData n36GetInitMetaData = new N36A1GetInitMetaData();
		// Both outcomes call complete(), so the refresh spinner stops whether or not the request
		// succeeds.
		n36GetInitMetaData.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N36A1GetInitMetaData.Response>() {

			@Override
			public void onDeliverSuccess(N36A1GetInitMetaData.Response obj) {
				LogUtils.i("请求n36成功");
				responseN36A1 = obj;

				parseN36A1(obj);

				complete();
			}

			@Override
			public void onDeliverError(Exception e) {
				e.printStackTrace();
				LogUtils.i("请求n36失败");

				complete();
			}
		});

		// The parser must be set before execute so the response can be turned into a Response
		// object.
		n36GetInitMetaData.setDataParser(new N36A1GetInitMetaData.N36RequestParser());
		APIManager.getInstance().execute(n36GetInitMetaData);
	}

	/**
	 * api解析
	 *
	 * @param n36Response
	 */
	private void parseN36A1(N36A1GetInitMetaData.Response n36Response) {
		// A missing response or a missing data list is shown as a network error, with a tap to
		// retry.
		if (n36Response == null || n36Response.data == null) {
			mErrorView.setNetworkError();
			mErrorView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topRefresh();
				}
			});
			mErrorView.setVisibility(View.VISIBLE);
			return;
		}

		mErrorView.setVisibility(View.GONE);

		// The adapter is created once and cleared on every parse, so repeated refreshes replace
		// rows rather than add to them.
		if (mHomeAdapter == null) {
			mHomeAdapter = new HomeRecyclerAdapter(getContext());
		}

		mHomeAdapter.removeAll();

		if ("phone_recom_v4".equals(mTemplateId)) {
			parseN36A1ForHome(n36Response);
		} else {
			parseN36A1ForCategory(n36Response);
		}
	}

	/**
	 * 解析分类数据
	 *
	 * @param n36Response
	 */
	private void parseN36A1ForCategory(N36A1GetInitMetaData.Response n36Response) {
		// Video ids from every card row go into this list so that one corner-mark request covers
		// the whole page.
		ArrayList<String> videoList = new ArrayList<>();
		for (N36A1GetInitMetaData.Response.MetaData metaData : n36Response.data) {
			//请求handler拿出来的数据，用id相匹配，拿出id相同的数据，判断MetaDataList是否为空，最后进行foreach
			if (metaData == null || !mTemplateId.equals(metaData.id)) {
				continue;
			}

			// Skips the entry when its page list is missing or empty, or its first page is null.
			if (metaData.data == null
							|| metaData.data.size() <= 0
							|| metaData.data.get(0) == null) {
				continue;
			}

			for (N36A1GetInitMetaData.Response.PageData pageData : metaData.data) {
				if (pageData.data == null) {
					continue;
				}
				for (N36A1GetInitMetaData.Response.PageItem pageItem : pageData.data) {
					if (pageItem.data == null) {
						continue;
					}

					RecyclerData titleData = new RecyclerData();
					// 1.TITLE
					titleData.type = RecyclerData.TYPE_TITLE_MORE;
					titleData.contentTitle = new RecyclerData.ContentTitle();
					titleData.contentTitle.name = pageItem.name;
					// categoryType comes from newInstance and is 0 when the bundle has no value
					// for it.
					titleData.contentTitle.type = categoryType;
					titleData.contentTitle.templateId = pageItem.data.findArg("template_id");
					titleData.contentTitle.templateInstanceId = pageItem.data.findArg("template_instance_id");
					titleData.contentTitle.categoryId = pageItem.data.findArg("category_id");
					titleData.contentTitle.mediaAssetId = pageItem.data.findArg("media_asset_id");
					// 2.ITEM
					ArrayList<N36A1GetInitMetaData.Response.PageItem> pageItems = N36A1GetInitMetaData.queryPageItemByPageId(n36Response, titleData.contentTitle.templateId, titleData.contentTitle.templateInstanceId);
					// Index 0 only fills the title fields, so two items give one card; with one
					// item the row would be empty, so it is skipped.
					if (pageItems == null || pageItems.size() < 2) {// 有2个或者以上的ITEM才显示
						continue;
					}
					RecyclerData itemData = new RecyclerData();
					// TYPE_ITEM_LIVE is the live card row. Any other categoryType gives TYPE_ITEM_VOD.
					if (TYPE_CATEGORY_LIVE == categoryType) {
						itemData.type = RecyclerData.TYPE_ITEM_LIVE;
					} else {
						itemData.type = RecyclerData.TYPE_ITEM_VOD;
					}

					itemData.contentItems = new ArrayList<>();

					for (int i = 0; i < pageItems.size(); i++) {
						N36A1GetInitMetaData.Response.PageItem item = pageItems.get(i);
						if (i == 0) {
							// The first item's media asset and category ids replace those read
							// from the title item itself.
							titleData.contentTitle.mediaAssetId = item.data.findArg("media_asset_id");
							titleData.contentTitle.categoryId = item.data.findArg("category_id");
							titleData.contentTitle.categoryType = item.data.findArg("category_type");
						} else {
							RecyclerData.ContentItem contentItemData = new RecyclerData.ContentItem();
							contentItemData.type = itemData.type;
							contentItemData.imgDefault = item.img_default;
							contentItemData.name = item.name;
							contentItemData.videoId = item.data.findArg("video_id");
							videoList.add(contentItemData.videoId);
							contentItemData.mediaAssetId = item.data.findArg("media_asset_id");
							contentItemData.categoryId = item.data.findArg("category_id");
							contentItemData.watchFocus = Tools.getWatchFocusString(item.watch_focus);

							itemData.contentItems.add(contentItemData);
						}
					}
					mHomeAdapter.addItem(titleData);
					mHomeAdapter.addItem(itemData);


				}
			}
		}
		// The adapter is attached on the first parse; later parses only notify it of the change.
		if (mRecyclerView.getAdapter() == null) {
			mRecyclerView.setAdapter(mHomeAdapter);
		} else {
			mHomeAdapter.notifyDataSetChanged();
		}
		// If no cards were built, the corner-mark request is skipped.
		if (videoList.size() > 0) {
			setItemCornerMark(videoList);
		}
		// An empty page shows the empty-list error and turns off pull-to-refresh; a non-empty page
		// turns it back on.
		if (mHomeAdapter.getItemCount() == 0) {
			mErrorView.setListEmptyError();
			mErrorView.setVisibility(View.VISIBLE);
			setDragEnable(false);
		} else {
			setDragEnable(true);
			// INVISIBLE, not GONE, so the error view keeps its layout space.
			mErrorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns the pull gesture and the header on or off together.
	 */
	private void setDragEnable(boolean enabled) {
		dragRefreshWrapper.setEnabled(enabled);
		dragRefreshWrapper.setHeaderVisibility(enabled);
		dragRefreshWrapper.setHeaderVisibility(enabled);
	}

	/**
	 * Error view with a tap-to-retry that reruns topRefresh.
	 */
	private void setNetworkError() {
		mErrorView.setNetworkError();
		mErrorView.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topRefresh();
			}
		});
		mErrorView.setVisibility(View.VISIBLE);
	}

	/**
	 * 解析首页数据
	 *
	 * @param n36Response
	 */
	private void parseN36A1ForHome(N36A1GetInitMetaData.Response n36Response) {
		// The head row is added first, so the banner is the first item in the list.
		parseContentHead(n36Response);
		if (mRecyclerView.getAdapter() == null) {
			mRecyclerView.setAdapter(mHomeAdapter);
		} else {
			mHomeAdapter.notifyDataSetChanged();
		}
		parseContentItem(n36Response);


		// A second notify is needed because the title and card rows are added after the adapter
		// was attached or notified.
		mHomeAdapter.notifyDataSetChanged();
		if (mHomeAdapter.getItemCount() == 0) {
			mErrorView.setListEmptyError();
			mErrorView.setVisibility(View.VISIBLE);
		} else {
			mErrorView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 解析头部数据
	 * m_open_detail_page
	 *
	 * @param n36Response
	 */
	private void parseContentHead(N36A1GetInitMetaData.Response n36Response) {
		// Items whose action is m_open_detail_page form the banner row (TYPE_HEAD).
		ArrayList<N36A1GetInitMetaData.Response.PageItem> headList = N36A1GetInitMetaData.queryPageItemByAction(n36Response, mTemplateId, "m_open_detail_page");
		// With no detail-page items, no banner row is added.
		if (headList == null || headList.size() < 1) {
			return;
		}

		RecyclerData headData = new RecyclerData();
		headData.type = RecyclerData.TYPE_HEAD;
		headData.contentHead = new ArrayList<>();

		for (N36A1GetInitMetaData.Response.PageItem headElement : headList) {
			RecyclerData.ContentHeadItem headItem = new RecyclerData.ContentHeadItem();
			headItem.name = headElement.name;
			headItem.imgDefault = headElement.img_default;
			headItem.videoId = headElement.data.findArg("video_id");
			// The card's type is derived from the item's epgdata_metadata argument.
			headItem.type = headData.parseType(headElement.data.findArg("epgdata_metadata"));
			headItem.categoryId = headElement.data.findArg("category_id");
			headItem.mediaAssetId = headElement.data.findArg("media_asset_id");

			headData.contentHead.add(headItem);
		}

		mHomeAdapter.addItem(headData);
	}

	/**
	 * 解析 m_open_template_data
	 *
	 * @param n36Response
	 */
	private void parseContentItem(N36A1GetInitMetaData.Response n36Response) {
		// Each item with the m_open_template_data action becomes one title row followed by one
		// card row.
		ArrayList<N36A1GetInitMetaData.Response.PageItem> contentList = N36A1GetInitMetaData.queryPageItemByAction(n36Response, mTemplateId, "m_open_template_data");
		if (contentList == null || contentList.size() < 1) {
			return;
		}

		ArrayList<String> videoList = new ArrayList<>();
		for (N36A1GetInitMetaData.Response.PageItem el : contentList) {

			RecyclerData titleData = new RecyclerData();
			titleData.contentTitle = new RecyclerData.ContentTitle();

			// 1.TITLE
			titleData.type = "phone_recom_v4".equals(mTemplateId) ? RecyclerData.TYPE_TITLE : RecyclerData.TYPE_TITLE_MORE;
			titleData.contentTitle.name = el.name;
			titleData.contentTitle.templateId = el.data.findArg("template_id");
			titleData.contentTitle.templateInstanceId = el.data.findArg("template_instance_id");
			titleData.contentTitle.categoryId = el.data.findArg("category_id");
			titleData.contentTitle.mediaAssetId = el.data.findArg("media_asset_id");

			// 2.ITEM
			ArrayList<N36A1GetInitMetaData.Response.PageItem> pageItems = N36A1GetInitMetaData.queryPageItemByPageId(n36Response, titleData.contentTitle.templateId, titleData.contentTitle.templateInstanceId);
			// Unlike the category path, a single item is enough here, and index 0 becomes a card
			// too.
			if (pageItems == null || pageItems.size() < 1) {
				continue;
			}

			RecyclerData itemData = new RecyclerData();
			itemData.type = RecyclerData.TYPE_ITEM_VOD;
			itemData.contentItems = new ArrayList<>();
			boolean isConverse = false;// 是否有倒叙
			for (int i = 0; i < pageItems.size(); i++) {
				N36A1GetInitMetaData.Response.PageItem item = pageItems.get(i);
				RecyclerData.ContentItem contentItemData = new RecyclerData.ContentItem();
				// The card type comes from epgdata_metadata. If any card is TYPE_ITEM_VOD, every card in
				// that row is marked isHome.
				contentItemData.type = itemData.parseType(item.data.findArg("epgdata_metadata"));
				if (RecyclerData.TYPE_ITEM_VOD == contentItemData.type) {
					isConverse = true;
				}
				contentItemData.imgDefault = item.img_default;
				contentItemData.name = item.name;
				contentItemData.videoId = item.data.findArg("video_id");
				videoList.add(contentItemData.videoId);
				contentItemData.categoryId = item.data.findArg("category_id");
				contentItemData.mediaAssetId = item.data.findArg("media_asset_id");
				contentItemData.watchFocus = Tools.getWatchFocusString(item.watch_focus);

				itemData.contentItems.add(contentItemData);
			}
			if (isConverse) {
				for (RecyclerData.ContentItem item : itemData.contentItems) {
					item.isHome = true;
				}

			}

			mHomeAdapter.addItem(titleData);
			mHomeAdapter.addItem(itemData);
		}
		// Called with whatever ids were collected, without a check for an empty list.
		setItemCornerMark(videoList);
	}

	/**
	 * 从json中解析类型
	 *
	 * @param typeString
	 * @return
	 */
	public static int parseCategoryType(String typeString) {
		// Defaults to video on demand, and only {"index_category_type":{"value":"live"}} gives 1
		// (live). A value of "vod" gives 2, and text that is not valid JSON, such as "abc", throws
		// JSONException and also gives 2.
		int type = TYPE_CATEGORY_VOD;
		try {
			JSONObject jsonType = new JSONObject(typeString);
			if (jsonType.has("index_category_type")) {
				JSONObject jsonValue = jsonType.getJSONObject("index_category_type");
				if (jsonValue.has("value")) {
					String value = jsonValue.getString("value");
					if ("live".equals(value)) {
						type = TYPE_CATEGORY_LIVE;
					}
				}
			}
		} catch (JSONException ignored) {
		}
		return type;
	}

	/**
	 * 从网络获取item的角标
	 */
	private void setItemCornerMark(ArrayList<String> videoIds) {
		VideoInfoManager.getInstance().addFromNetwork(videoIds, new HttpClientAgent.OnRequestAdapter<N39A20GetVideoInfoList.Response>() {
			@Override
			public void onDeliverSuccess(N39A20GetVideoInfoList.Response obj) {
				// Redraws the whole list so the cards pick up the newly fetched info; on error the
				// cards are left without corner marks.
				mHomeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onDeliverError(Exception e) {
			}
		});
	}

	@Override
	public void setN36Data(N36A1GetInitMetaData.Response response) {
		// super stores the response in n36Response and the arguments bundle; it is also kept here
		// so instanceRootView can parse it later.
		super.setN36Data(response);
		responseN36A1 = response;
		// Until the view exists, the response is only stored. Once the view exists, the refresh
		// indicators are stopped and the page is rebuilt.
		if (mRecyclerView != null) {
			complete();
			parseN36A1(response);
		}
	}
}
