/*
 * A popup variant of LiveProgramView that keeps the parent's beanList, playing and live state and
 * RVViewHolder binding. It only swaps the adapter so that rows inflate
 * item_live_program_show_in_pop. Because init is called from the parent's constructors, this
 * override runs before any field of a subclass would be set.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.R;

/**
 * 在弹窗中显示的节目单视图
 */

public class InPopLiveProgramView extends LiveProgramView {
    public InPopLiveProgramView(Context context) {
        super(context);
    }

    public InPopLiveProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InPopLiveProgramView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new InPopRVAdapter();
        setAdapter(adapter);
    }

    private class InPopRVAdapter extends Adapter<LiveProgramView.RVViewHolder> {

        @Override
        public LiveProgramView.RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The popup row layout must hold the same ids RVViewHolder looks up. Its root must be
            // a ViewGroup and the dash image must carry RelativeLayout params, because bind casts
            // to both.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_program_show_in_pop, parent, false);
            return new InPopLiveProgramView.RVViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LiveProgramView.RVViewHolder holder, int position) {
            holder.bind(position, beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList.size();
        }
    }
}
