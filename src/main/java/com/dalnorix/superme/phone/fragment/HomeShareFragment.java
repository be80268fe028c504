/*
 * Shows the share targets of a ShareController as a four-column grid of icon-and-label cells, and
 * starts a share when a cell is tapped. Building the root view creates the controller and then
 * fills the grid from its contents array. Tapping a cell hands that cell's entry back to the same
 * controller.
 */
package com.dalnorix.superme.phone.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.tool.ShareController;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;

public class HomeShareFragment extends BaseHomeFragment {
    private ShareController shareController;
    private RecyclerView recyclerView;

    public static HomeShareFragment newInstance() {
        Bundle args = new Bundle();
        HomeShareFragment fragment = new HomeShareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_share, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // The controller must exist before initRecyclerView runs, because the adapter's list is
        // built from its contents array.
        shareController = new ShareController(mActivity);

        initRecyclerView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dismissActionBarRight();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Cells reuse the shareboard item layout, so each entry only needs its image and string
        // resource ids bound.
        CommonAdapter<ShareController.ShareContent> adapter = new CommonAdapter<ShareController.ShareContent>(getContext(),
                R.layout.umeng_socialize_shareboard_item, Arrays.asList(shareController.contents)) {
            @Override
            protected void convert(ViewHolder holder, ShareController.ShareContent shareContent, int position) {
                ImageView imageView = (ImageView) holder.getView(R.id.umeng_socialize_shareboard_image);
                TextView textView = (TextView) holder.getView(R.id.umeng_socialize_shareboard_pltform_name);
                imageView.setImageResource(shareContent.imgResId);
                // The entry holds a string resource id, not text, so the label is looked up
                // through the fragment's context on each bind.
                textView.setText(HomeShareFragment.this.getContext().getString(shareContent.strResId));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The clicked position indexes the same list the adapter binds from, so the tapped
                // entry is the one shared; the second argument is passed as null.
                shareController.doShare(adapter.getDatas().get(position), null);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

}
