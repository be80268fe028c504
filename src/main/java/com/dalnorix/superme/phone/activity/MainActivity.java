/*
 * Hosts the main screen: a left drawer list whose entries swap fragments into a content frame,
 * under a custom action bar, with a splash ad fragment covering everything at start. Startup runs
 * a base request, and the first successful N1MainEvent marks isInit, refreshes the token, fetches
 * the N36A1GetInitMetaData page structure and checks for updates. The fetched response fills the
 * drawer's category list, the user-center URLs, the search range and the static live-category
 * list, and is pushed to every cached BaseHomeFragment. Fragments are cached in fragmentMap by
 * drawer title, and currentFragmentKey names the one on screen.
 */
package com.dalnorix.superme.phone.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.ad.SplashAdFragment;
import com.dalnorix.superme.phone.fragment.BaseHomeFragment;
import com.dalnorix.superme.phone.fragment.CollectFragment;
import com.dalnorix.superme.phone.fragment.HomeFragment;
import com.dalnorix.superme.phone.fragment.HomeShareFragment;
import com.dalnorix.superme.phone.fragment.HomeUserWebFragment;
import com.dalnorix.superme.phone.fragment.RecordFragment;
import com.dalnorix.superme.phone.fragment.SettingFragment;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.PreferencesHelper;
import com.dalnorix.superme.phone.module.UpdateVersionController;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.BaseRequestController;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData.Response.MetaData;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData.Response.PageItem;
import com.dalnorix.superme.phone.net.event.N1MainEvent;
import com.dalnorix.superme.phone.play.tool.EventBusUtil;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.ActionBarView;
import com.dalnorix.superme.phone.view.NaviGroupListView;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util2.NetWorkUtils;
import org.obdezo.agility.util2.service.ToastUtils;

public class MainActivity extends BaseActivity {

    /**
     * Tag under which the splash ad fragment is added in initAdView and later looked up again for
     * removal.
     */
    public static final String FLAG_FRAGMENT_SPLASH = "fragment_splash";
    UpdateVersionController updateVersionController;
    /**
     * Preference key for the stored app version; checkNewStartUp logs the account out while it is
     * empty, then overwrites it.
     */
    static final String VERSION_CODE = "versionCode";

    /**
     * Static list rebuilt by parseLiveCaterory on each parsed response; it is cleared before any
     * early return, so it never keeps items from an older response.
     */
    public static ArrayList<N36A1GetInitMetaData.Response.PageItem> listLiveCategory = new ArrayList<>();

    private ProgressBar mProgressBar;
    /**
     * 自定义Toolbar
     */
    private ActionBarView actionBarView;
    /**
     * 侧边栏布局
     */
    private DrawerLayout drawerLayout;
    /**
     * 侧边栏
     */
    private NaviGroupListView naviGroupListView;

    private FragmentManager fragmentManager;
    private FrameLayout contentFram;

    /**
     * Fragment缓存
     */
    private Map<String, Fragment> fragmentMap = new HashMap<>();
    /**
     * 当前的fragment的标签
     */
    private String currentFragmentKey;
    /**
     * Latest successful page-structure response; template fragments also receive it in their
     * argument bundle.
     */
    private N36A1GetInitMetaData.Response n36Response;
    /**
     * Page items of the "category_v4" entry; drawer child i in group 0 maps to index i - 1 here,
     * because showNaviData puts the home tab at position 0.
     */
    private ArrayList<N36A1GetInitMetaData.Response.PageItem> menuItems;
    /**
     * 上次按返回键的时间
     */
    private long exitTime;
    /**
     * Set on the first successful N1MainEvent; until then requestN36MetaData only restarts the
     * base request.
     */
    private boolean isInit = false;
    /**
     * True from sending a metadata request until setN36ResponseForChild runs on success or
     * failure; it blocks duplicate requests and tells switchFragment whether a group-0 page should
     * show the spinner.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_container);
        checkNewStartUp();
        fragmentMap.clear();
        fragmentManager = getSupportFragmentManager();

        mProgressBar = findViewById(R.id.progress_bar_loading);
        naviGroupListView = findViewById(R.id.navi_group_list_view);
        actionBarView = findViewById(R.id.action_bar_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        contentFram = findViewById(R.id.frame_content);
        // 侧边栏数据项为空，具体的初始化要在拿到数据之后
        showNaviData(new ArrayList<String>());

        initActionBar();
        // Opens the home page (group 0, child 0), which never touches menuItems, so it works while
        // menuItems is still null.
        initFragment();

        // Added after the home page into its own container, so the splash covers the page until
        // its remove listener runs.
        initAdView();

        EventBusUtil.regist(this);
        // 初始化基础信息，等待密钥
        new BaseRequestController().start();

        requestAllPermission();
    }

    /**
     * 请求所需的所有权限
     */
    private void requestAllPermission() {
        // Uses request code 300; onRequestPermissionsResult forwards only code 10, so this result
        // stops at the superclass.
        AndPermission.with(this)
                .requestCode(300)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .start();
    }

    private void initAdView() {
        // When a fragment with the splash tag already exists, it is reused rather than added
        // again, and the remove listener is attached to it in either case.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SplashAdFragment splashAdFragment = (SplashAdFragment) fragmentManager.findFragmentByTag(FLAG_FRAGMENT_SPLASH);
        if (splashAdFragment == null) {
            splashAdFragment = SplashAdFragment.newInstance();
            fragmentTransaction.add(R.id.splash_content, splashAdFragment, FLAG_FRAGMENT_SPLASH).show(splashAdFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        splashAdFragment.setOnRemoveListener(new SplashAdFragment.OnRemoveListener() {
            @Override
            public void onRemove() {
                // On removal the splash fragment leaves the fragment manager and its container
                // view is detached from the drawer layout, uncovering the page beneath.
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                SplashAdFragment splashFragment = (SplashAdFragment) fm.findFragmentByTag(FLAG_FRAGMENT_SPLASH);
                fragmentTransaction.remove(splashFragment);
                fragmentTransaction.commitAllowingStateLoss();
                drawerLayout.removeView(findViewById(R.id.splash_content));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stored on every destroy, so "is_first_start" holds "false" after the first time this
        // activity is destroyed.
        PreferencesHelper.getInstance().setValue("is_first_start", "false");
        EventBusUtil.unRegist(this);
    }

    private void checkNewStartUp() {
        // TextUtils.isEmpty treats null and "" alike, so a missing key triggers the logout; the
        // current version is written right after, so the logout happens only while the key is
        // empty.
        String versionCode = PreferencesHelper.getInstance().getValue(VERSION_CODE);
        if (TextUtils.isEmpty(versionCode)) {
            // 没有记录版本号时，清空账户数据
            AccountManager.getInstance().userLogout();
        }
        PreferencesHelper.getInstance().setValue(VERSION_CODE, Tools.getVersionCode(App.instance));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveN1MainEvent(final N1MainEvent event) {

        // On failure the spinner is hidden and every cached BaseHomeFragment receives null, which
        // also clears isLoading.
        if (!event.isSucceed()) {
            mProgressBar.setVisibility(View.GONE);
            setN36ResponseForChild(null);
        } else {
            // Only the first success starts the token refresh, metadata fetch and update check;
            // later events do nothing here.
            if (!isInit) {
                isInit = true;
                new BaseRequestController().refreshToken();// 获取密钥
                requestN36MetaData();// 获取页面框架
                //检测更新
                updateVersionController = new UpdateVersionController(this);
                updateVersionController.checkUpdate();
            }
        }
    }

    /**
     * 从网络获取页面架构数据
     */
    public void requestN36MetaData() {
        // 尚未初始化时，先去获取基础信息
        if (!isInit) {
            // Before initialization the call only restarts the base request; the metadata fetch
            // then waits for a successful N1MainEvent.
            new BaseRequestController().start();
            return;
        }

        // Offline, a toast is shown and the method returns without touching isLoading or the
        // spinner.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            ToastUtils.show(App.instance, R.string.common_network_error);
        } else {
            // A request already in flight makes further calls return at once.
            if (isLoading)
                return;

            N36A1GetInitMetaData n36MetaData = new N36A1GetInitMetaData();
            n36MetaData.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N36A1GetInitMetaData.Response>() {

                @Override
                public void onDeliverSuccess(N36A1GetInitMetaData.Response response) {
                    mProgressBar.setVisibility(View.GONE);
                    // A response with no body or no data list goes through onDeliverError, so both
                    // failure kinds share the same cleanup.
                    if (response == null || response.data == null) {
                        onDeliverError(new Exception("Response hasn't data."));
                    } else {
                        n36Response = response;
                        // Cached under "responseN36A1", the same key createTemplateFragment uses
                        // for the response in its bundle.
                        DataCacheManager.getInstance(MainActivity.this).setObject("responseN36A1", response);
                        parseN36Response();
                    }
                }

                @Override
                public void onDeliverError(Exception e) {
                    mProgressBar.setVisibility(View.GONE);
                    setN36ResponseForChild(null);
                    ToastUtils.show(App.instance, R.string.common_network_error_later);
                    e.printStackTrace();
                }
            });

            n36MetaData.setDataParser(new N36A1GetInitMetaData.N36RequestParser());
            n36MetaData.setTimeOut(60);
            // The spinner appears now only if the home tab is on screen; other group-0 pages show
            // it later in switchFragment while isLoading holds.
            if (getString(R.string.tab_home).equals(currentFragmentKey)) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            APIManager.getInstance().execute(n36MetaData);
            isLoading = true;
        }
    }

    /**
     * 解析N36返回来的pageMetaData.
     */
    private void parseN36Response() {
        // Entries are matched by id ignoring case; a NullPointerException from one entry's missing
        // nested data is swallowed, so later entries are still processed.
        for (MetaData metaData : n36Response.data) {
            try {
                if ("phone_usercenter_v4".equalsIgnoreCase(metaData.id)) {
                    initUserCenterWebUrls(metaData.data.get(0).data);
                } else if ("category_v4".equalsIgnoreCase(metaData.id)) {
                    List<String> list = parseNaviData(metaData.data.get(0).data);
                    showNaviData(list);
                } else if ("search_v4".equalsIgnoreCase(metaData.id)) {
                    initSearchRange(metaData);
                }
            } catch (NullPointerException e) {
            }
        }
        // Runs after the loop because parseLiveCaterory reads menuItems, which parseNaviData sets
        // for the "category_v4" entry.
        setN36ResponseForChild(n36Response);
        parseLiveCaterory(n36Response);
    }

    private void initFragment() {
        // The home tab is group 0, child 0 in the drawer.
        switchFragment(getString(R.string.tab_home), 0, 0);
    }

    @NonNull
    private Fragment createFragment(String title, int group, int child) {
        Fragment fragment;
        // In group 0, child 0 is home with a fixed template id; any other child is a category
        // built from menuItems.
        if (group == 0) {// 首页
            if (getString(R.string.tab_home).equals(title)) {// 首页，template_id写死
                Bundle homeBundle = new Bundle();
                String template_id = "phone_recom_v4";
                homeBundle.putString("template_id", template_id);
                fragment = HomeFragment.newInstance(homeBundle);
            } else {// 其他分类（从侧边栏获取的template_id）
                fragment = createTemplateFragment(child);
            }
        } else if (group == 1) {// 我的
            // Children follow the fixed order set in showNaviData: account, record, collect,
            // share, setting; an index outside 0 to 4 falls through to an empty HomeFragment.
            switch (child) {
                case 0:// 账户
                    return HomeUserWebFragment.newInstance();
                case 1:// 观看记录
                    return RecordFragment.newInstance();
                case 2:// 收藏
                    return CollectFragment.newInstance();
                case 3:// 分享
                    return HomeShareFragment.newInstance();
                case 4:// 设置
                    return new SettingFragment();
            }
            fragment = HomeFragment.newInstance(new Bundle());
        } else {// 默认的
            fragment = HomeFragment.newInstance(new Bundle());
        }
        return fragment;
    }

    private void initActionBar() {
        // 初始化侧边栏按钮的点击事件
        actionBarView.setLeftBtnOnClickListener(v -> drawerLayout.openDrawer(Gravity.LEFT));
        actionBarView.setRightBtnOnClickListener(v -> {
            // The current fragment gets the right button first; SearchActivity opens only when it
            // is not a BaseHomeFragment or its handler returns false.
            Fragment fragment = fragmentMap.get(currentFragmentKey);
            if (!(fragment instanceof BaseHomeFragment && ((BaseHomeFragment) fragment).onActionBarRightBtnClicked())) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 设置N36获取的架构数据给fragment,仅仅为继承自BaseHomeFragment的fragment
     *
     * @param n36a1 pageMetaData
     */
    private void setN36ResponseForChild(N36A1GetInitMetaData.Response n36a1) {
        // Cleared whatever the argument, so both success and failure end the loading state here;
        // only fragments already cached get the data, not ones created later.
        isLoading = false;
        for (Fragment fragment : fragmentMap.values()) {
            if (fragment instanceof BaseHomeFragment) {
                ((BaseHomeFragment) fragment).setN36Data(n36a1);
            }
        }
    }

    /**
     * 显示侧边栏数据，包括首页和我的
     *
     * @param list 侧边栏数据
     */
    private void showNaviData(List<String> list) {
        // Group 0 is home followed by category names, group 1 the fixed personal entries.
        // Inserting at 0 changes the caller's list: categories [A, B] become [home, A, B], so
        // tapping B gives child 2 and menuItems.get(1).
        List<List<String>> naviData = new ArrayList<>();
        list.add(0, getString(R.string.tab_home));
        naviData.add(list);
        naviData.add(Arrays.asList(getString(R.string.tab_account), getString(R.string.txt_record),
                getString(R.string.txt_collect), getString(R.string.txt_share), getString(R.string.txt_setting)));
        naviGroupListView.setData(naviData);
        // 找到之前选中的页面
        if (currentFragmentKey != null) {
            for (int i = 0; i < naviData.size(); i++) {
                List<String> naviDatum = naviData.get(i);
                int index = naviDatum.indexOf(currentFragmentKey);
                if (index != -1) {
                    naviGroupListView.setCurSelected(i, index);
                    break;
                }
            }
        }
        // Reinstalled on every rebuild; a tap marks the entry, switches page and closes the
        // drawer.
        naviGroupListView.setOnTextClickListener(new NaviGroupListView.OnTextClickListener() {
            @Override
            public void onClick(String text, int group, int child) {
                naviGroupListView.setCurSelected(group, child);
                switchFragment(text, group, child);
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * 创建模板fragment
     */
    @NonNull
    private Fragment createTemplateFragment(int index) {
        // Drawer children are shifted by one for the home entry: child 1 uses menuItems.get(0).
        PageItem pageItem = menuItems.get(index - 1);
        Bundle bundle = new Bundle();
        // The category type comes from the item's "epgdata_metadata" argument and the template id
        // from its "template_id" argument.
        int categoryType = HomeFragment.parseCategoryType(pageItem.data.findArg("epgdata_metadata"));
        bundle.putInt("category_type", categoryType);
        bundle.putString("template_id", pageItem.data.findArg("template_id"));
        bundle.putSerializable("responseN36A1", n36Response);
        return HomeFragment.newInstance(bundle);
    }

    /**
     * 从N36里解析出分类导航数据
     *
     * @param data response.metadata.data
     */
    private List<String> parseNaviData(ArrayList<PageItem> data) {
        // The list itself is kept as menuItems so drawer positions and item indexes match; null or
        // empty data gives a drawer with home only.
        menuItems = data;
        List<String> res = new ArrayList<>();
        if (data != null && data.size() != 0) {
            for (PageItem pageItem : data) {
                res.add(pageItem.name);
            }
        }
        return res;
    }

    /**
     * 解析直播分类的数据
     *
     * @param response response
     */
    private void parseLiveCaterory(N36A1GetInitMetaData.Response response) {
        // Cleared first, so a null response, empty data or missing menuItems leaves the list
        // empty.
        listLiveCategory.clear();
        if (response == null || response.data == null || response.data.size() < 1
                || menuItems == null)
            return;

        // For each live-type menu item, the metadata entry whose id equals its template_id is
        // searched; each page item there resolves its content by template_id and
        // template_instance_id, and the first result, renamed after the page item, is added if not
        // already in the list.
        for (PageItem menu : menuItems) {
            int categoryType = HomeFragment.parseCategoryType(menu.data.findArg("epgdata_metadata"));
            if (HomeFragment.TYPE_CATEGORY_LIVE == categoryType) {
                for (MetaData metaData : response.data) {
                    // Entries without page data are skipped before their id is compared.
                    if (metaData.data == null || metaData.data.size() == 0) {
                        continue;
                    }
                    if (menu.data.findArg("template_id").equals(metaData.id)) {
                        for (N36A1GetInitMetaData.Response.PageData data : metaData.data) {
                            if (data.data == null)
                                continue;
                            for (PageItem pageItem : data.data) {
                                if (pageItem.data == null) {
                                    continue;
                                }
                                String pageId = pageItem.data.findArg("template_id");
                                String pageInstanceId = pageItem.data.findArg("template_instance_id");
                                ArrayList<PageItem> contentItems = N36A1GetInitMetaData.queryPageItemByPageId(response, pageId, pageInstanceId);
                                // A page item whose lookup finds nothing is skipped, so only
                                // resolvable content reaches the list.
                                if (contentItems == null || contentItems.size() < 1) {
                                    continue;
                                }
                                PageItem contentItem = contentItems.get(0);
                                if (HomeFragment.TYPE_CATEGORY_LIVE == categoryType && !listLiveCategory.contains(contentItem)) {
                                    contentItem.name = pageItem.name;
                                    listLiveCategory.add(contentItem);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化搜索范围
     *
     * @param metaData metaData
     */
    private void initSearchRange(MetaData metaData) {
        // Each nesting level is checked, so only the first page item's "search_range" argument is
        // used; if any level is missing, SEARCH_RANGE keeps its earlier value.
        if (metaData.data != null && metaData.data.size() > 0 && metaData.data.get(0) != null
                && metaData.data.get(0).data != null && metaData.data.get(0).data.size() > 0
                && metaData.data.get(0).data.get(0) != null
                && metaData.data.get(0).data.get(0).data != null) {
            SearchActivity.SEARCH_RANGE = metaData.data.get(0).data.get(0).data.findArg("search_range");
        }
    }

    private void initUserCenterWebUrls(List<PageItem> pageItems) {
        // URLs are read by position from each item's "data" argument; indexes 3 and 4 both write
        // "url_vip_info", so when both exist the value from index 4 remains, and items past index
        // 5 are ignored.
        int size = pageItems.size();
        for (int i = 0; i < size; i++) {
            String url = pageItems.get(i).data.findArg("data");
            switch (i) {
                case 0:// 登录链接
                    CommonUtils.setGlobalParams("url_login", url);
                    break;
                case 1:// 注册链接
                    CommonUtils.setGlobalParams("url_register", url);
                    break;
                case 2:// 用户中心链接
                    CommonUtils.setGlobalParams("url_user_center", url);
                    break;
                case 3:// vip会员链接
                    CommonUtils.setGlobalParams("url_vip_info", url);
                    break;
                case 4:
                    CommonUtils.setGlobalParams("url_vip_info", url);
                    break;
                case 5:// 用户信息链接
                    CommonUtils.setGlobalParams("url_user_info", url);
                    break;
            }
        }
    }

    /**
     * 显示Fragment
     *
     * @param title title
     * @param group group
     * @param child child
     */
    private void switchFragment(String title, int group, int child) {
        // Selecting the page already shown does nothing. Fragments are cached by title, so
        // reopening an entry reuses the same instance, and entries with equal titles share one
        // fragment.
        if (!title.equals(currentFragmentKey)) {
            Fragment fragment = fragmentMap.get(title);
            if (fragment == null) {
                fragment = createFragment(title, group, child);
                fragmentMap.put(title, fragment);
            }
            // Group-0 pages show the spinner while a metadata request is in flight; group-1 pages
            // always hide it.
            if (group == 0) {
                actionBarView.showRight();
                if (isLoading)
                    mProgressBar.setVisibility(View.VISIBLE);
            } else {
                mProgressBar.setVisibility(View.GONE);
            }

            // Only home gets the shadow header, logo and white icons with no title; every other
            // page gets a transparent bar, gray icons, its title and a divider.
            if (group == 0 && child == 0) {// 首页
                actionBarView.setBackgroundResource(R.mipmap.home_head_shadow);
                actionBarView.setTitleDrawableLeft(R.mipmap.logo);
                actionBarView.setLeftImageResource(R.drawable.ic_btn_navi_white);
                actionBarView.setRightText("");
                actionBarView.setRightImageResource(R.drawable.ic_btn_search_white);
                actionBarView.setTitle("");
                actionBarView.setDividerVisible(false);
            } else {// 其他页面
                actionBarView.setBackgroundColor(Color.TRANSPARENT);
                actionBarView.setTitleDrawableLeft(null);
                actionBarView.setLeftImageResource(R.drawable.ic_btn_navi_gray);
                actionBarView.setRightText("");
                actionBarView.setRightImageResource(R.drawable.ic_btn_search_gray);
                actionBarView.setTitle(title);
                actionBarView.setDividerVisible(true);
            }

            actionBarView.showRight();

            // 如果首页为完全填充状态，则盖住ActionBarView，否则在actionbar之下填充
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentFram.getLayoutParams();
            if (fragment instanceof BaseHomeFragment && ((BaseHomeFragment) fragment).isCanOverlayWithActionBar()) {
                lp.removeRule(RelativeLayout.BELOW);
            } else {
                lp.addRule(RelativeLayout.BELOW, R.id.action_bar_view);
            }
            fragmentManager.beginTransaction().replace(R.id.frame_content, fragment).commit();
            // Updated only after the transaction is committed, so the early equality check
            // compares against the page now shown.
            currentFragmentKey = title;
        }
    }

    /**
     * 隐藏ActionBar右侧按钮
     */
    public void dismissActionBarRight() {
        // These public pass-throughs let hosted pages adjust the bar or open the drawer;
        // switchFragment resets most of these settings on the next page change, but not the right
        // text color.
        actionBarView.dismissRight();
    }

    public void setActionBarRightImageResource(int resId) {
        actionBarView.setRightImageResource(resId);
    }

    public void showActionBarRight() {
        actionBarView.showRight();
    }

    public void setActionBarRightText(CharSequence cs) {
        actionBarView.setRightText(cs);
    }

    public void setActionBarTitle(CharSequence cs) {
        actionBarView.setTitle(cs);
    }

    public void setActionBarRightTextColor(int color) {
        actionBarView.setRightTextColor(color);
    }

    public void openNaviDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    public void setActionBarLeftImageResouce(@DrawableRes int resId) {
        actionBarView.setLeftImageResource(resId);
    }

    public void setActionBarDividerVisible(boolean isVisible) {
        actionBarView.setDividerVisible(isVisible);
    }

    @Override
    public void onBackPressed() {
        // A BaseFragment returning true from onBackPressed consumes the press. Otherwise two
        // presses under 800 ms apart exit: a press at 1000 ms shows the hint, one at 1500 ms
        // exits, but one at 2000 ms only shows the hint again.
        Fragment fragment = fragmentMap.get(currentFragmentKey);
        if (!(fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed())) {
            //两次点击返回，退出软件
            long currentTime = System.currentTimeMillis();
            if (currentTime - exitTime < 800) {
                super.onBackPressed();
            } else {
                exitTime = currentTime;
                ToastUtils.show(this,getString(R.string.main_exit_tips));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The installer's RESULT_INSTALL goes to the update controller only once it exists. Code 1
        // reaches the account fragment whatever its type, and other codes reach it only if it is a
        // HomeUserWebFragment.
        if (requestCode == UpdateVersionController.RESULT_INSTALL && updateVersionController != null) {
            updateVersionController.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1) {
                Fragment fragment = fragmentMap.get(getString(R.string.tab_account));
            if (fragment != null)
                fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            Fragment fragment = fragmentMap.get(getString(R.string.tab_account));
            if (fragment instanceof HomeUserWebFragment)
                fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10 is forwarded, and only after the update controller exists.
        if (10 == requestCode && updateVersionController != null) {
            updateVersionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
