/*
 * Backs the record list of a collect/record screen with RecordManager. Loading syncs with the
 * server and then shows the manager's local list. Deletions go through the manager before the list
 * is redrawn. Both delete methods run the caller's finish callback on success and on failure, so
 * the caller is told either way.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.RecordManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;

import java.util.ArrayList;
import java.util.Set;

import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util2.service.ToastUtils;

public class RecordFragment extends BaseCollectRecordFragment {


    public static RecordFragment newInstance() {
        Bundle args = new Bundle();
        RecordFragment fragment = new RecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void requestData() {
        requestRecordList();
    }

    private void requestRecordList() {
        RecordManager.getInstance().sync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
            @Override
            public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                // The list shown is read from the manager after the sync, not taken from the
                // response object.
                ArrayList<N40AVideoList.Index> collectList = RecordManager.getInstance().getAll();
                showData(collectList);
            }

            @Override
            public void onDeliverError(Exception e) {
                showError();
            }
        });
    }

    @Override
    protected void execDelete(Set<String> deleteIds, Runnable finishCallback) {
        RecordManager.getInstance().remove(deleteIds, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
            @Override
            public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                // This sync has no callback; the list shown next is read from the manager straight
                // away.
                RecordManager.getInstance().sync();
                ToastUtils.show(getContext(), R.string.txt_record_delete_success);
                ArrayList<N40AVideoList.Index> lists = RecordManager.getInstance().getAll();
                showData(lists);
                // Runs last, after the list has been redrawn.
                finishCallback.run();
            }

            @Override
            public void onDeliverError(Exception e) {
                ToastUtils.show(getContext(), R.string.txt_record_delete_fail);
                finishCallback.run();
            }
        });
    }

    @Override
    protected void execDeleteAll(Runnable finishCallback) {
        RecordManager.getInstance().removeAll(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
            @Override
            public void onDeliverSuccess(N40AVideoList n40AVideoList) {
                // Passes null instead of reading the manager back after everything is removed.
                showData(null);
                finishCallback.run();
            }

            @Override
            public void onDeliverError(Exception e) {
                // Failure paths only show a toast and leave the shown list unchanged.
                ToastUtils.show(getContext(), R.string.txt_record_delete_fail);
                finishCallback.run();
            }
        });
    }
}
