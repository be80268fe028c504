/*
 * Shared base screen for lists of saved videos. Subclasses fetch and delete the data, while this
 * class owns the three-column grid, the loading and error states and a multi-select delete mode.
 * Each onResume posts a refresh on the wrapper after 500 ms; its top-refresh callback shows
 * loading and calls requestData, and the subclass answers with showData or showError. A long press
 * turns on delete mode and check marks add or remove ids in deleteIds. The delete button or the
 * action bar then hands those ids, or a delete-all request, to the subclass after a confirmation
 * dialog. RecordAdapter reads isEnableDelete and deleteIds on every getView.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.utils.DialogUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.ErrorStatusView;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapper;
import com.dalnorix.superme.phone.viewgroup.SimpleHeaderIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.obdezo.agility.adapter.SimpleArrayAdapter;
import org.obdezo.agility.util.BaseUtils;
import org.obdezo.agility.util2.service.ToastUtils;
import org.obdezo.agility.view.SweetProgress;

public abstract class BaseCollectRecordFragment extends BaseHomeFragment implements View.OnClickListener {

    /**
     * Should end in showData or showError; these are the only methods here that tell the wrapper
     * its refresh is complete.
     */
    protected abstract void requestData();

    /**
     * Run the runnable when the delete finishes; this class only hides the progress view in it and
     * does not reload the list itself.
     */
    protected abstract void execDeleteAll(Runnable runnable);

    /**
     * Receives the live deleteIds set, not a copy, and the caller clears it through resetSelector
     * as soon as this call returns, so the ids must be read before returning.
     */
    protected abstract void execDelete(Set<String> deleteIds, Runnable runnable);

    private SweetProgress progressDialog;
    private GridView recordGridView;
    private ErrorStatusView loadStatus;
    private DragRefreshWrapper dragRefreshWrapper;
    private RecordAdapter recordAdapter;
    /**
     * Ids of checked items; filled only in delete mode and emptied by resetSelector.
     */
    private Set<String> deleteIds = new HashSet<>();
    private boolean isEnableDelete = false;

    private View selectorView;

    private Handler handler = new Handler();

    @Override
    protected View instanceRootView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_collect, parent, false);
        // initView must run first because initListener attaches listeners to the
        // dragRefreshWrapper and recordGridView that it assigns.
        initView(contentView);
        initListener(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after instanceRootView has set selectorView and recordAdapter, which
        // setEnableDelete uses, so the screen starts in browse mode with the action bar matching
        // the current data.
        setEnableDelete(false);
    }

    private void initView(View contentView) {
        progressDialog = new SweetProgress(getContext());
        loadStatus = contentView.findViewById(R.id.error_status_view);
        recordGridView = contentView.findViewById(R.id.list);
        selectorView = contentView.findViewById(R.id.frame_selector);
        dragRefreshWrapper = contentView.findViewById(R.id.drag_vod_list);

        recordAdapter = new RecordAdapter();
        recordGridView.setNumColumns(3);
        recordGridView.setAdapter(recordAdapter);
        dragRefreshWrapper.setHeaderIndicator(new SimpleHeaderIndicator(getContext()));
        // Tapping the status view asks the wrapper to refresh again. The screen opens in the
        // progress state until showData or showError replaces it.
        loadStatus.setClickListener(v -> dragRefreshWrapper.doRefresh());
        loadStatus.showProgress();
    }

    @Override
    public boolean onActionBarRightBtnClicked() {
        // While selecting, the right button acts as cancel; otherwise it acts as delete-all. This
        // matches the text and icon set in syncActionBarRightUI.
        if (isEnableDelete) {
            resetSelector();
        } else {
            deleteAll();
        }
        return true;
    }

    private void initListener(View contentView) {
        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                showLoading();
                requestData();
            }

            @Override
            public void onBottomLoad() {
            }
        });

        // A long press on any item enters delete mode. Returning true consumes the press, so the
        // item click does not also fire.
        recordGridView.setOnItemLongClickListener((parent, view, position, id) -> {
            setEnableDelete(true);
            recordAdapter.notifyDataSetChanged();
            return true;
        });

        recordGridView.setOnItemClickListener((parent, view, position, id) -> {
            // In delete mode a tap on the cell does nothing, because selection goes through the
            // check layout in RecordAdapter. Items always open as VOD, using the ids stored in
            // arg_list.
            if (!isEnableDelete) {
                N40AVideoList.Index index = (N40AVideoList.Index) parent.getItemAtPosition(position);
                String videoId = index.arg_list.get("video_id");
                String mediaId = index.arg_list.get("media_assets_id");
                String categoryId = index.arg_list.get("category");
                PlayerActivity.Builder builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, videoId, mediaId, categoryId);
                builder.setVideoName(index.name);
                PlayerActivity.forward(BaseCollectRecordFragment.this.getContext(), builder.create());
            }
        });
        contentView.findViewById(R.id.tv_pop_delete).setOnClickListener(this);
    }


    protected void showData(ArrayList<N40AVideoList.Index> list) {
        // The adapter is emptied before refilling, so each call replaces the whole list. Null or
        // an empty list hides the grid and shows the empty-list state.
        recordAdapter.removeAll();
        loadStatus.setVisibility(View.GONE);
        if (list != null && list.size() != 0) {
            recordGridView.setVisibility(View.VISIBLE);
            recordAdapter.addAll(list);
        } else {
            recordGridView.setVisibility(View.GONE);
            loadStatus.setListEmptyError();
        }
        recordAdapter.notifyDataSetChanged();
        // Ending both indicators covers whichever one is active.
        dragRefreshWrapper.onRefreshComplete();
        dragRefreshWrapper.onLoadComplete();
        // The action bar follows the new count: with no items the right button is hidden.
        syncActionBarRightUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pop_delete:
                // With nothing checked, a toast is shown instead of the confirmation dialog.
                if (deleteIds.size() > 0) {
                    deleteSelected();
                } else {
                    ToastUtils.show(getContext(), R.string.txt_no_choose_cancel_record_item);
                }
                break;
        }
    }

    private void deleteAll() {
        DialogUtils.showConfirm(getContext(), getResources().getString(R.string.txt_confirm_delete_all),
                getString(R.string.common_confirm), (dialog, which) -> {
                    // Only confirming starts the delete; cancel has an empty handler. The
                    // selection is reset as soon as the request is handed off; the completion
                    // runnable only hides the progress view.
                    progressDialog.setVisibility(View.VISIBLE);
                    execDeleteAll(() -> {
                        progressDialog.setVisibility(View.GONE);
                    });
                    resetSelector();
                }, getString(R.string.common_cancel), (dialog, which) -> {
                });
    }

    private void deleteSelected() {
        DialogUtils.showConfirm(getContext(), getResources().getString(R.string.txt_confirm_delete),
                getString(R.string.common_confirm), (dialog, which) -> {
                    progressDialog.setVisibility(View.VISIBLE);
                    execDelete(deleteIds, () -> {
                        progressDialog.setVisibility(View.GONE);
                    });
                    resetSelector();
                }, getString(R.string.common_cancel), (dialog, which) -> {
                });
    }


    private void resetSelector() {
        // Ids are cleared before leaving delete mode, so the rebind hides every check mark.
        deleteIds.clear();
        recordAdapter.notifyDataSetChanged();
        setEnableDelete(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A refresh is posted 500 ms after every resume, including a return from PlayerActivity.
        handler.postDelayed(() -> {
            dragRefreshWrapper.doRefresh();
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, so a refresh posted by onResume cannot run
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves delete mode and is consumed. Only in browse mode does it reach the
        // base class.
        if (isEnableDelete) {
            resetSelector();
            return true;
        }
        return super.onBackPressed();
    }

    protected void showLoading() {
        // Progress replaces only an empty grid; a refresh over existing items keeps them visible
        // under the pull-down indicator.
        if (recordAdapter.getCount() == 0) {
            loadStatus.showProgress();
        }
    }

    protected void showError() {
        dragRefreshWrapper.onLoadComplete();
        dragRefreshWrapper.onRefreshComplete();
        loadStatus.setVisibility(View.GONE);
        // Existing items stay on screen after a failed refresh; the network error shows only when
        // nothing is loaded.
        if (recordAdapter.getCount() == 0) {
            loadStatus.setNetworkError();
        }
    }

    private class RecordAdapter extends SimpleArrayAdapter<N40AVideoList.Index> {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final N40AVideoList.Index item = getItem(position);
            // Views are reused through convertView, so each branch below sets visibility both ways
            // rather than relying on the inflated defaults.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_video, parent, false);
            }
            ImageView img = BaseUtils.getViewByHolder(convertView, R.id.img_item_recom);
            View checkLayout = BaseUtils.getViewByHolder(convertView, R.id.check_layout);
            TextView name = BaseUtils.getViewByHolder(convertView, R.id.tv_item_name);
            final View deleteCheckedView = BaseUtils.getViewByHolder(convertView, R.id.iv_delete_checked);
            TextView txtPro = BaseUtils.getViewByHolder(convertView, R.id.txt_property);
            ImageView imgVip = BaseUtils.getViewByHolder(convertView, R.id.vip_image);

            Glide.with(BaseCollectRecordFragment.this.getContext()).load(item.img_v).placeholder(R.mipmap.movie_default).error(R.mipmap.movie_default).into(img);
            name.setText(item.name);
            Tools.setTextOrGone(txtPro, Tools.getWatchFocusString(item.arg_list.get("watch_focus")));
            // The badge URL comes from the item's arg_list. A missing or empty URL hides the
            // badge, so a reused cell does not keep an old one.
            if (TextUtils.isEmpty(item.arg_list.get("corner_mark_img_1"))) {
                imgVip.setVisibility(View.GONE);
            } else {
                imgVip.setVisibility(View.VISIBLE);
                Glide.with(BaseCollectRecordFragment.this.getContext()).load(item.arg_list.get("corner_mark_img_1")).into(imgVip);
            }
            if (isEnableDelete) {            // 若使能删除
                checkLayout.setVisibility(View.VISIBLE);
                checkLayout.setOnClickListener(v -> {
                    boolean isContain = false;
                    // This loop tests whether the id is in deleteIds. For example, tapping an
                    // unchecked item adds its id and shows the mark, and tapping it again removes
                    // the id and hides the mark; the action bar is synced on every tap.
                    for (String id : deleteIds) {
                        if (item.id.equals(id)) {
                            isContain = true;
                            break;
                        }
                    }
                    boolean result;
                    if (isContain) {
                        result = deleteIds.remove(item.id);
                    } else {
                        result = deleteIds.add(item.id);
                    }

                    syncActionBarRightUI();
                    // result is true only when the set actually changed, so the mark stays in step
                    // with the set.
                    if (result) {
                        if (isContain) {
                            deleteCheckedView.setVisibility(View.GONE);
                        } else {
                            deleteCheckedView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Reset before the lookup because a reused cell may still show the previous item's
                // mark.
                deleteCheckedView.setVisibility(View.GONE);
                for (String id : deleteIds) {            // 若使能删除，若所删除的这项已选择
                    if (item.id.equals(id)) {
                        deleteCheckedView.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {                        // 若未使能删除
                checkLayout.setVisibility(View.GONE);
                deleteCheckedView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }


    /**
     * Shows or hides the bottom selector panel for the mode and updates the action bar. It does
     * not rebind the grid, so callers call notifyDataSetChanged themselves.
     */
    private void setEnableDelete(boolean enableDelete) {
        isEnableDelete = enableDelete;
        selectorView.setVisibility(isEnableDelete ? View.VISIBLE : View.GONE);
        syncActionBarRightUI();
    }

    private void syncActionBarRightUI() {
        if (recordAdapter.getCount() == 0) {
            // 没有数据时隐藏
            dismissActionBarRight();
        } else {
            showActionBarRight();
            // In delete mode the button shows the cancel text with image resource 0; otherwise it
            // shows empty text and the delete icon.
            if (isEnableDelete) {
                setActionBarRightText(getString(R.string.common_cancel));
                setActionBarRightImageResource(0);
            } else {
                setActionBarRightText("");
                setActionBarRightImageResource(R.drawable.ic_delete);
            }
        }
    }
}
