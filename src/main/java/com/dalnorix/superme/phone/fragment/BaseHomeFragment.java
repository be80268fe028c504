/*
 * Base class for the home-screen fragments. It inflates the root view once, through the subclass's
 * instanceRootView, and returns that same view on every later onCreateView call. It keeps the
 * latest N36 response in a field and, when the fragment has an arguments bundle, also puts it
 * there. The action-bar, drawer and refresh helpers forward to the host activity only when it is a
 * MainActivity, and do nothing otherwise. The back-press and right-button hooks return false
 * unless a subclass overrides them.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;

public abstract class BaseHomeFragment extends BaseFragment {
	/**
	 * Key under which setN36Data stores the response in the arguments bundle.
	 */
	protected static final String ARG_TAG_N36_RESPONSE = "n36_response";
	protected N36A1GetInitMetaData.Response n36Response;
	/**
	 * Cached root view, kept for the life of the fragment instance, so instanceRootView runs at
	 * most once per instance.
	 */
	private View rootView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Later calls, such as when the fragment's view is recreated, get the same view hierarchy
		// back instead of inflating a new one.
		if (rootView != null) {
			return rootView;
		}
		rootView = instanceRootView(inflater, container, savedInstanceState);
		return rootView;
	}

	/**
	 * Subclasses inflate and wire their layout here; onCreateView caches whatever this returns.
	 */
	protected abstract View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * Overrides must call super so that n36Response and the arguments bundle stay in step with the
	 * subclass's own copy.
	 */
	@CallSuper
	public void setN36Data(N36A1GetInitMetaData.Response response) {
		n36Response = response;
		// A fragment created without arguments keeps the response only in the field.
		if (getArguments() != null) {
			getArguments().putSerializable(ARG_TAG_N36_RESPONSE, response);
		}
	}

	/**
	 * 是否有消费返回键事件
	 */
	@Override
	public boolean onBackPressed() {
		// Returning false reports that the back press was not consumed.
		return false;
	}

	/**
	 * 是否可以与toolbar重叠
	 */
	public boolean isCanOverlayWithActionBar() {
		// Subclasses return true to allow their content to overlap the toolbar.
		return false;
	}

	protected void refreshN36Data() {
		// mActivity comes from BaseFragment; with any other host type this call, and each helper
		// below, silently does nothing.
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).requestN36MetaData();
		}
	}

	protected void dismissActionBarRight() {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).dismissActionBarRight();
		}
	}

	protected void showActionBarRight() {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).showActionBarRight();
		}
	}

	protected void setActionBarRightImageResource(@DrawableRes int resId) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarRightImageResource(resId);
		}
	}

	protected void setActionBarRightText(CharSequence s) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarRightText(s);
		}
	}

	protected void setActionBarTitle(CharSequence s) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarTitle(s);
		}
	}

	protected void setActionBarRightTextColor(int color) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarRightTextColor(color);
		}
	}

	protected void openNaviDrawer() {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).openNaviDrawer();
		}
	}

	protected void setActionBarLeftImageResource(@DrawableRes int resId) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarLeftImageResouce(resId);
		}
	}

	protected void setActionBarDividerVisible(boolean visible) {
		if (mActivity instanceof MainActivity) {
			((MainActivity) mActivity).setActionBarDividerVisible(visible);
		}
	}

	/**
	 * Returns false to report that the click was not handled; subclasses override to handle it.
	 */
	public boolean onActionBarRightBtnClicked() {
		return false;
	}
}
