/*
 * Shows the user's collected videos, held by the CollectManager singleton. Loading syncs the
 * manager with the server and then displays everything it holds. Deleting some or all entries
 * sends a remove request; on success it re-syncs, shows a toast and redisplays the list.
 * finishCallback runs on both success and failure, so the caller always learns that the delete
 * attempt is over.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.CollectManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;

import java.util.ArrayList;
import java.util.Set;

import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util2.service.ToastUtils;

public class CollectFragment extends BaseCollectRecordFragment {

	public static CollectFragment newInstance() {
		// An empty arguments bundle is still attached, so getArguments() is non-null for this
		// fragment.
		Bundle args = new Bundle();
		CollectFragment fragment = new CollectFragment();
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	protected void requestData() {
		requestCollectList();
	}

	/**
	 * 请求收藏列表
	 */
	private void requestCollectList() {
		CollectManager.getInstance().sync(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
			@Override
			public void onDeliverSuccess(N40AVideoList n40AVideoList) {
				// The delivered list is ignored; the list shown is read back from the manager
				// after the sync.
				ArrayList<N40AVideoList.Index> collectList = CollectManager.getInstance().getAll();
				showData(collectList);
			}

			@Override
			public void onDeliverError(Exception e) {
				// If the sync fails, the error state is shown in place of the list.
				showError();
			}
		});
	}

	@Override
	protected void execDelete(Set<String> deleteIds, final Runnable finishCallback) {
		CollectManager.getInstance().remove(deleteIds, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
			@Override
			public void onDeliverSuccess(N40AVideoList n40AVideoList) {
				// This sync takes no callback and is not awaited, so the getAll below reads
				// whatever the manager holds right after the remove.
				CollectManager.getInstance().sync();
				ToastUtils.show(getContext(), R.string.txt_collect_delete_success);
				ArrayList<N40AVideoList.Index> lists = CollectManager.getInstance().getAll();

				showData(lists);
				// Runs only after the list has been redrawn.
				finishCallback.run();
			}

			@Override
			public void onDeliverError(Exception e) {
				ToastUtils.show(getContext(), R.string.txt_collect_delete_fail);
				// Runs on failure too, and the list on screen is left as it was.
				finishCallback.run();
			}
		});
	}

	@Override
	protected void execDeleteAll(final Runnable finishCallback) {
		final CollectManager manager = CollectManager.getInstance();
		// Collects the ids of every entry into a set, so duplicate ids are sent once; with no
		// entries an empty set is still sent.
		Set<String> allIds = Stream.of(manager.getAll()).map(index -> index.id).collect(Collectors.toSet());
		manager.remove(allIds, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
			@Override
			public void onDeliverSuccess(N40AVideoList obj) {
				manager.sync();
				ToastUtils.show(getContext(), R.string.txt_collect_delete_success);
				// null is passed rather than re-reading the manager, so the list is shown as
				// cleared.
				showData(null);
				finishCallback.run();
			}

			@Override
			public void onDeliverError(Exception e) {
				ToastUtils.show(getContext(), R.string.txt_collect_delete_fail);
				finishCallback.run();
			}
		});
	}
}
