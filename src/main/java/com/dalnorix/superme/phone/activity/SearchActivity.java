/*
 * Runs the search screen: before a query it shows cached search-history chips and a hot-word
 * ranking list, and after a query it requests paged results and shows them in a three-column grid
 * with pull-down refresh and pull-up paging. Every way of submitting funnels into startSearch,
 * which records history, checks the network and sends a tagged request. These are the keyboard
 * action, a history chip, a hot word, a retry on the error view, refresh and load-more. The reply
 * callbacks set currentState and call changeState to swap between the tip panel, the grid and the
 * error view; updateSearchResult then merges the page into searchResultList. currentState and
 * currentPageIndex are shared between the text watcher and those callbacks, so clearing the input
 * can cause a late reply to be dropped.
 */
package com.dalnorix.superme.phone.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N21A1GetHotWord;
import com.dalnorix.superme.phone.net.bean.N39A31SearchEntity;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.utils.DialogUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.CommonAdapter;
import com.dalnorix.superme.phone.view.ErrorStatusView;
import com.dalnorix.superme.phone.view.FlowLayout;
import com.dalnorix.superme.phone.view.NoMoreFooterIndicator;
import com.dalnorix.superme.phone.view.ProFooterIndicator;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapper;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapperVH;

import java.util.ArrayList;
import java.util.List;

import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util.BaseUtils;
import org.obdezo.agility.util.UIUtils;
import org.obdezo.agility.util2.NetWorkUtils;
import org.obdezo.agility.util2.service.ToastUtils;
import org.obdezo.agility.view.drag.DragGridView;

/**
 * 搜索页
 */
public class SearchActivity extends BaseActivity implements DragRefreshWrapper.OnRefreshListener {

    public static final String TAG = SearchActivity.class.getSimpleName();

    private ImageView mBtnDeleteInput;

    private EditText mEditSearch;

    private ScrollView mSearchTip;

    private LinearLayout mHotKeyLayout;

    private LinearLayout mHistoryLayout;

    private FlowLayout mFlowlayoutHistory;

    private DragGridView mGridResult;

    private DragRefreshWrapperVH mGridWrapper;

    private ListView mListTopKey;

    private ErrorStatusView mErrorView;

    /**
     * Cache key under which the history list is stored and read through DataCacheManager.
     */
    public static final String SEARCH_HISTORY_KEY = "search_history";

    /**
     * Recent queries, newest first, at most 10; updateHistoryLayout loads it from the cache on
     * first use and addSearchHistory writes it back.
     */
    private ArrayList<String> listHistory;

    /**
     * Holds one of the STATE_ constants; the reply callbacks read it to decide whether a reply
     * still applies. For example, STATE_BEFORE_SEARCH, set by clearing the input, makes a
     * TYPE_REQUEST reply be ignored.
     */
    private int currentState;

    /**
     * Page last loaded successfully; it is set only in the success callback, so a failed load-more
     * asks for the same page again next time.
     */
    private int currentPageIndex;//当前显示页面

    /**
     * With the grid's 3 columns, one page of 18 fills 6 rows.
     */
    private static final int PAGE_SIZE = 18;//每页显示数量

    private View mHeadDivider;

    public static final int STATE_BEFORE_SEARCH = 10;//搜索之前,显示历史+热搜

    public static final int STATE_SEARCHING = 11;//正在搜索

    public static final int STATE_AFTER_SEARCH = 12;//搜索完成，显示结果

    public static final int STATE_NO_CONTENT = 13;//搜索完成,搜索结果为空

    public static final int STATE_NETWORK_ERROR = 14;//网络异常，搜索失败

    /**
     * The TYPE_ constants tell the reply handlers whether to append (pull-up) or replace (request,
     * drop-down) the result list, and whether an empty page counts as no content.
     */
    public static final int TYPE_PULLUP = 0; //上拉加载更多

    public static final int TYPE_REQUEST = 1;  //点击搜索按钮

    public static final int TYPE_DROPDOWN = 2; // 下拉刷新

    CommonAdapter<String> mAdapterHotKey;

    private CommonAdapter<N39A31SearchEntity.Response.MusicItem> mAdapterResult;

    /**
     * Handed to mAdapterResult when it is created; updateSearchResult clears and appends in place
     * and then calls notifyDataSetChanged, so this list object is never replaced.
     */
    private List<N39A31SearchEntity.Response.MusicItem> searchResultList = new ArrayList();

    /**
     * Public static and passed as the first argument of each search request; it starts empty.
     */
    public static String SEARCH_RANGE = ""; // 搜索范围

    /**
     * One listener for the back, clear-history and clear-input buttons, chosen by view id.
     * Clearing the input fires the text watcher, which resets the screen to the pre-search state.
     */
    View.OnClickListener mClickListener = (v) -> {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_delete_history:
                deleteSearchHistory();
                break;
            case R.id.btn_delete_input:
                mEditSearch.setText("");
                break;
            default:
                break;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must run first because the following calls use the views it looks up;
        // changeState then shows the history and hot-word panel.
        initView();
        updateHistoryLayout();
        // Hot words load asynchronously and fill their list when the reply arrives.
        initHotSearch();
        initGridResult();
        changeState(STATE_BEFORE_SEARCH);
    }

    private void initView() {
        mHeadDivider = findViewById(R.id.view_divider);
        findViewById(R.id.btn_back).setOnClickListener(mClickListener);
        mBtnDeleteInput = findViewById(R.id.btn_delete_input);
        mHotKeyLayout = findViewById(R.id.layout_hot_key);
        mBtnDeleteInput.setOnClickListener(mClickListener);
        findViewById(R.id.btn_delete_history).setOnClickListener(mClickListener);
        mHistoryLayout = findViewById(R.id.layout_search_history);
        mFlowlayoutHistory = findViewById(R.id.flowlayout_history);
        mEditSearch = findViewById(R.id.edit_search);
        mSearchTip = findViewById(R.id.layout_search_tip);
        mListTopKey = findViewById(R.id.list_hot_search);
        mErrorView = findViewById(R.id.view_error);
        mListTopKey.setAdapter(mAdapterHotKey);
        mGridResult = findViewById(R.id.grid_result);
        mGridWrapper = findViewById(R.id.drag_search_list);
        mGridResult.setNumColumns(3);
        // The activity itself receives pull-down and pull-up events through onTopRefresh and
        // onBottomLoad.
        mGridWrapper.setOnRefreshListener(this);
        // Starts with the loading footer; updateSearchResult swaps it for the no-more footer once
        // all results are in.
        mGridWrapper.setFooterIndicator(new ProFooterIndicator(this));
        initEditText();
    }

    private void initEditText() {
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text turns the divider orange and shows the clear button. Emptying the box,
                // by typing or with the clear button, also returns to STATE_BEFORE_SEARCH and
                // shows the tips panel.
                if (s.toString().length() > 0) {
                    mHeadDivider.setBackgroundColor(getResources().getColor(R.color.live_program_orange));
                    mBtnDeleteInput.setVisibility(View.VISIBLE);
                } else {
                    mHeadDivider.setBackgroundResource(R.drawable.devider_actionbar);
                    currentState = STATE_BEFORE_SEARCH;
                    changeState(currentState);
                    mBtnDeleteInput.setVisibility(View.INVISIBLE);
                    mSearchTip.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send or search action, or a hardware Enter key-down; returning
                // true marks the action as consumed.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.ACTION_DOWN == event.getAction() && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input shows a toast and starts nothing.
                    if (TextUtils.isEmpty(v.getText().toString().trim())) {
                        ToastUtils.show(SearchActivity.this, getString(R.string.search_null_content));
                        return true;
                    }
                    Tools.hideSoftInput(SearchActivity.this, mEditSearch);
                    // A new query always starts at page 0 with TYPE_REQUEST, which clears earlier
                    // results on success.
                    currentPageIndex = 0;
                    startSearch(mEditSearch.getText().toString().trim(), 0, TYPE_REQUEST);
                    return true;
                }
                return false;
            }
        });
    }


    private void initGridResult() {
        mAdapterResult = new CommonAdapter<N39A31SearchEntity.Response.MusicItem>(this,
                searchResultList, R.layout.item_home_recom) {

            @Override
            public void convert(ViewHolder holder, N39A31SearchEntity.Response.MusicItem item, int position) {
                // These padding values are in pixels, not dp.
                holder.getView(R.id.layout_recom_item).setPadding(16, 16, 16, 16);
                ImageView posterIV = (ImageView) holder.getView(R.id.img_item_recom);
                TextView nameTxt = (TextView) holder.getView(R.id.tv_item_name);
                nameTxt.setText(item.name);
                Glide.with(SearchActivity.this)
                        .load(item.img_normal)
                        .placeholder(R.mipmap.movie_default)
                        .error(R.mipmap.movie_default)
                        .into(posterIV);
                //角标
                ImageView vipImage = (ImageView) holder.getView(R.id.vip_image);
                // The corner badge is shown only when the item carries an image URL for it.
                if (TextUtils.isEmpty(item.corner_mark_img)) {
                    vipImage.setVisibility(View.GONE);
                } else {
                    vipImage.setVisibility(View.VISIBLE);
                    Glide.with(SearchActivity.this).load(item.corner_mark_img).into(vipImage);
                }
                //属性
                TextView propertyTV = (TextView) holder.getView(R.id.txt_property);
                String property = Tools.getWatchFocusString(item.watch_focus);
                Tools.setTextOrGone(propertyTV, property);

                // Tapping a result opens the player as a VOD item identified by its video,
                // media-asset and category ids, titled with the item name.
                holder.getView(R.id.layout_recom_item).setOnClickListener((v) -> {
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD,
                            item.video_id, item.media_assets_id, item.category_id);
                    builder.setVideoName(item.name);
                    PlayerActivity.forward(v.getContext(), builder.create());
                });
            }
        };
        mGridResult.setAdapter(mAdapterResult);
    }


    private void updateHistoryLayout() {
        // The cache is read only on the first call; later calls reuse the in-memory list that
        // addSearchHistory keeps current.
        if (listHistory == null) {
            listHistory = (ArrayList) DataCacheManager.getInstance(this).getObject(SEARCH_HISTORY_KEY);
            if (listHistory == null) {
                listHistory = new ArrayList<>();
            }
        }
        // Chips are rebuilt from scratch each time; with an empty list the old chips are left in
        // place and only the section is hidden.
        if (listHistory.size() != 0) {
            mFlowlayoutHistory.removeAllViews();
            for (String text : listHistory) {
                // Stops adding once more than 20 chips exist.
                if (mFlowlayoutHistory.getChildCount() > 20) {
                    break;
                }
                final TextView textView = new TextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(Color.parseColor("#868686"));
                textView.setText(text);
                textView.setMaxLines(1);
                // 2 dp base unit: each chip gets 10 dp horizontal and 2 dp vertical padding.
                int padding = UIUtils.dip2px(this, 2);
                textView.setPadding(padding * 5, padding, padding * 5, padding);
                textView.setBackgroundResource(R.drawable.bg_text_gray_corner);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the chip's own text, so the click runs the query it displays; the
                        // text is mirrored into the search box before searching from page 0.
                        String content = textView.getText().toString();
                        mEditSearch.setText(content);
                        mEditSearch.setSelection(content.length());
                        Tools.hideSoftInput(SearchActivity.this, mEditSearch);
                        currentPageIndex = 0;
                        startSearch(content, 0, TYPE_REQUEST);
                    }
                });
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Leaves an 8 dp gap to the right of and below each chip in the flow layout.
                layoutParams.setMargins(0, 0, org.obdezo.agility.util2.UIUtils.dp2px(this, 8), org.obdezo.agility.util2.UIUtils.dp2px(this, 8));
                mFlowlayoutHistory.addView(textView, layoutParams);
            }
            mHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            mHistoryLayout.setVisibility(View.GONE);
        }
    }


    private void deleteSearchHistory() {
        DialogUtils.showConfirm(this, getString(R.string.txt_delete_history_tip), getString(R.string.common_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the cached copy and the in-memory list are cleared and the section
                // is hidden; the chip views remain hidden until the next rebuild.
                DataCacheManager.getInstance(SearchActivity.this).remove(SEARCH_HISTORY_KEY);
                listHistory.clear();
                mHistoryLayout.setVisibility(View.GONE);
            }
        }, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            // Cancel only closes the dialog.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void initHotSearch() {
        N21A1GetHotWord n21AGetHotWord = new N21A1GetHotWord();
        n21AGetHotWord.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N21A1GetHotWord.Response>() {
            @Override
            public void onDeliverSuccess(N21A1GetHotWord.Response obj) {
                updateHotKeyView(obj);
            }

            // Errors leave the hot-word section untouched.
            @Override
            public void onDeliverError(Exception e) {
            }
        });
        APIManager.getInstance().execute(n21AGetHotWord);
    }

    private void updateHotKeyView(N21A1GetHotWord.Response response) {
        // A null reply, a missing list or an empty list hides the whole hot-word section.
        if (response == null || response.hot_word_list == null || response.hot_word_list.size() == 0) {
            mHotKeyLayout.setVisibility(View.GONE);
            return;
        }
        final ArrayList<String> listHotKey = new ArrayList<>();
        // Takes at most the first 20 entries and skips those without a name, so the list can hold
        // fewer. For example, 25 entries with one null name among the first 20 give 19 words.
        for (int i = 0; i < response.hot_word_list.size() && i != 20; i++) {
            N21A1GetHotWord.Response.Item item = response.hot_word_list.get(i);
            if (item.name != null) {
                listHotKey.add(item.name);
            }
        }
        mHotKeyLayout.setVisibility(View.VISIBLE);
        mAdapterHotKey = new CommonAdapter<String>(this, listHotKey, R.layout.item_hot_search) {
            // Colour resources for ranks 1 to 3, indexed by position.
            int[] colors = {R.color.rank_1, R.color.rank_2, R.color.rank_3};

            @Override
            public void convert(ViewHolder helper, String item, int position) {
                TextView tvRank = (TextView) helper.getView(R.id.tv_rank);
                TextView tvName = (TextView) helper.getView(R.id.tv_name);
                // The displayed rank is one-based: position 0 shows "1".
                tvRank.setText(Integer.toString(position + 1));
                tvName.setText(listHotKey.get(position));
                // The top three get black names and their own rank colours; the rest use grayMore
                // for both.
                if (position < 3) {
                    tvName.setTextColor(getResources().getColor(R.color.black));
                    tvRank.setBackgroundColor(getResources().getColor(colors[position]));
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.grayMore));
                    tvRank.setBackgroundColor(getResources().getColor(R.color.grayMore));
                }
            }
        };
        mListTopKey.setAdapter(mAdapterHotKey);

        mListTopKey.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as a history chip: fill the box, hide the keyboard, then search from
                // page 0.
                String content = listHotKey.get(position);
                mEditSearch.setText(content);
                mEditSearch.setSelection(content.length());
                Tools.hideSoftInput(SearchActivity.this, mEditSearch);
                currentPageIndex = 0;
                startSearch(content, 0, TYPE_REQUEST);
            }
        });
    }

    private void startSearch(final String searchContent, final int pageIndex, final int type) {
        // History records the untrimmed box text, while callers pass the trimmed text as
        // searchContent. Pull-up and pull-down add the same query again, which moves it to the
        // front.
        addSearchHistory(mEditSearch.getText().toString());
        mSearchTip.setVisibility(View.GONE);
        // When offline, the error view shows the network message and no request is sent;
        // currentState is left as it was.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            mErrorView.setNetworkError();
            changeState(STATE_NETWORK_ERROR);
            return;
        }
        // Only a new query shows the progress view; refresh and load-more keep the grid visible
        // and rely on the wrapper's own indicators.
        if (type == TYPE_REQUEST) {
            currentState = STATE_SEARCHING;
            changeState(currentState);
        }
        // Cancels any request still carrying TAG before sending the new one, which gets the same
        // tag through setTag below.
        APIManager.getInstance().cancel(TAG);
        N39A31SearchEntity n39A31SearchEntity = new N39A31SearchEntity(SEARCH_RANGE, searchContent, pageIndex, PAGE_SIZE);
        n39A31SearchEntity.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A31SearchEntity.Response>() {
            @Override
            public void onDeliverSuccess(N39A31SearchEntity.Response response) {
                // Both indicators are ended first, so a refresh or load-more never stays spinning
                // after a reply.
                mGridWrapper.onRefreshComplete();
                mGridWrapper.onLoadComplete();
                // If the input was cleared while a new query was in flight, the reply is dropped
                // and the pre-search panel stays.
                if (currentState == STATE_BEFORE_SEARCH && type == TYPE_REQUEST) {

                } else {
                    // A null reply or an empty list means no content, except on pull-up, where an
                    // empty page keeps the results already shown.
                    if (response == null || response.item == null || (response.item.size() == 0 && type != TYPE_PULLUP)) {
                        currentState = STATE_NO_CONTENT;
                    } else {
                        currentState = STATE_AFTER_SEARCH;
                    }
                    // The page index advances only here, after a reply is accepted.
                    currentPageIndex = pageIndex;
                    changeState(currentState);
                    updateSearchResult(response, type);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                String message = e.getMessage();
                // An error whose message contains "Canceled" or "Socket closed" changes nothing.
                // Any other error, including one without a message, ends the indicators and shows
                // the network error, unless the input was cleared mid-request.
                if (TextUtils.isEmpty(message) || !(message.contains("Canceled") || message.contains("Socket closed"))) {
                    mGridWrapper.onLoadComplete();
                    mGridWrapper.onRefreshComplete();
                    if (currentState == STATE_BEFORE_SEARCH && type == TYPE_REQUEST) {

                    } else {
                        currentState = STATE_NETWORK_ERROR;
                        changeState(currentState);
                    }
                }
            }
        });
        n39A31SearchEntity.setTag(TAG);
        APIManager.getInstance().execute(n39A31SearchEntity);
    }

    private void updateSearchResult(N39A31SearchEntity.Response response, int type) {
        // Repeats the no-content test from startSearch, so only usable replies reach the list.
        if (response == null || response.item == null || (response.item.size() == 0 && type != TYPE_PULLUP)) {
            return;
        }

        // A new query or a pull-down replaces the list; a pull-up appends to it.
        if (type == TYPE_REQUEST || type == TYPE_DROPDOWN) {
            searchResultList.clear();
        }
        mGridWrapper.onRefreshComplete();
        searchResultList.addAll(response.item);
        // count_num is the server's total, parsed with 0 as the fallback. For a total of "40",
        // pages 0 and 1 give 36 items, which is under 40, so the loading footer stays; page 2 adds
        // 4 to reach 40, so the no-more footer is set. An unparsable total gives 0, which shows
        // the no-more footer at once.
        if (searchResultList.size() >= BaseUtils.string2Int(response.count_num, 0)) {
            setFooterIndicatorNoMore(false);
        } else {
            setFooterIndicatorNoMore(true);
        }
        mAdapterResult.notifyDataSetChanged();
        mGridWrapper.onRefreshComplete();
    }


    private void addSearchHistory(String searchContent) {
        // Empty text is not recorded.
        if (!TextUtils.isEmpty(searchContent)) {
            if (mHistoryLayout.getVisibility() == View.GONE) {
                mHistoryLayout.setVisibility(View.VISIBLE);
            }
            // A repeated query is moved to the front instead of being duplicated, so entries stay
            // unique.
            if (listHistory.contains(searchContent)) {
                listHistory.remove(searchContent);
            }
            listHistory.add(0, searchContent);
            // Caps the list at 10 by dropping the oldest: with 10 stored, adding one makes 11, and
            // index 10 is removed.
            if (listHistory.size() > 10) {
                listHistory.remove(10);
            }
            // The whole list is written back to the cache each time, then the chips are redrawn.
            DataCacheManager.getInstance(this).setObject(SEARCH_HISTORY_KEY, listHistory);
            updateHistoryLayout();
        }
    }

    /**
     * 设置footerIndicator隐藏是否无更多内容
     */
    public void setFooterIndicatorNoMore(boolean hasMore) {
        // hasMore selects the footer: the loading one when further pages exist, otherwise the
        // no-more one.
        if (hasMore) {
            mGridWrapper.setFooterIndicator(new ProFooterIndicator(this));
        } else {
            mGridWrapper.setFooterIndicator(new NoMoreFooterIndicator(this));
        }
    }

    /**
     * 根据state控制不同状态下布局的显示
     *
     * @param state
     */
    private void changeState(int state) {
        // Each state sets the visibility of the tip panel, the result grid and the error view
        // together, so exactly one of the three is shown; an unknown state changes nothing.
        switch (state) {
            case STATE_BEFORE_SEARCH:
                mSearchTip.setVisibility(View.VISIBLE);
                mGridWrapper.setVisibility(View.GONE);
                mErrorView.setVisibility(View.GONE);
                break;
            case STATE_SEARCHING:
                mSearchTip.setVisibility(View.GONE);
                mGridWrapper.setVisibility(View.GONE);
                mErrorView.setVisibility(View.VISIBLE);
                mErrorView.showProgress();
                break;
            case STATE_AFTER_SEARCH:
                mSearchTip.setVisibility(View.GONE);
                mGridWrapper.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
            case STATE_NO_CONTENT:
                mErrorView.setVisibility(View.VISIBLE);
                mSearchTip.setVisibility(View.GONE);
                mGridWrapper.setVisibility(View.GONE);
                mErrorView.setSearchEmptyError();
                break;
            case STATE_NETWORK_ERROR:
                mErrorView.setVisibility(View.VISIBLE);
                mSearchTip.setVisibility(View.GONE);
                mGridWrapper.setVisibility(View.GONE);
                mErrorView.setNetworkError();
                // In the network-error state, tapping the error view retries the current query
                // from page 0 as a new request; the listener is set again each time this state is
                // entered.
                mErrorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeState(STATE_SEARCHING);
                        startSearch(mEditSearch.getText().toString().trim(), 0, TYPE_REQUEST);
                    }
                });
                break;
        }
    }

    @Override
    public void onTopRefresh() {
        // Pull-down reloads page 0 of the current query and replaces the list.
        currentPageIndex = 0;
        startSearch(mEditSearch.getText().toString().trim(), currentPageIndex, TYPE_DROPDOWN);
    }

    @Override
    public void onBottomLoad() {
        // Pull-up asks for the page after the last loaded one; currentPageIndex changes only when
        // that page arrives.
        startSearch(mEditSearch.getText().toString().trim(), currentPageIndex + 1, TYPE_PULLUP);
    }

}
