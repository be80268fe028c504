/*
 * Shows a list of banner items as auto-cycling image pages on top of SweetCircularView, and passes
 * page changes and taps to registered listeners. updateImages is the entry point for data: it
 * swaps the adapter's contents, notifies the adapter and then the init-complete listener, and
 * turns auto-cycling on or off by item count. The adapter's getView loads each item's image with
 * Glide and binds the tap listener. An item-switch listener, registered only while the view is
 * attached, forwards the selected data index to every OnChangedListener.
 */
package com.dalnorix.superme.phone.viewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.obdezo.agility.adapter.SimpleArrayAdapter;
import org.obdezo.agility.view.SweetCircularView;

public class RoundViewPager extends SweetCircularView
{
    /**
     * Auto-cycle interval in milliseconds (5000), applied once in init.
     */
    private long period = 5 * 1000;
    private List<ContentHead.ContentHeadData> contentHeadDatas = null;
    private SimpleArrayAdapter<ContentHead.ContentHeadData> simplePagerAdapter = new SimpleArrayAdapter<ContentHead.ContentHeadData>()
    {
        //viewPager展示什么内容
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A non-null convertView is reused as it is; the layout is inflated only when none is
            // given.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(RoundViewPager.this.getContext()).inflate(R.layout.item_header_banner, null);
            }
            ContentHead.ContentHeadData contentHeadData = getItem(position);

            final ImageView imgBanner = convertView.findViewById(R.id.item_header_banner_img);

			// Glide shows channel_default while the image loads and if loading fails.
			Glide.with(RoundViewPager.this.getContext())
					.load(contentHeadData.image)
                    .placeholder(R.mipmap.channel_default)//占位图
                    .error(R.mipmap.channel_default)
                    .into(imgBanner);

            // The listener is read each time getView runs, so a page bound before
            // setOnChildClickListener has no tap handler until it is bound again; the callback
            // gets the position captured here.
            if (mOnChildClickListener != null)
            {
                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mOnChildClickListener.onChildClick(v, position);
                    }
                });
            }

            return convertView;
        }
    };
    /**
     * Sends each selected data index to every OnChangedListener; scroll progress is ignored.
     */
    private OnItemSwitchListener onPageChangeListener = new OnItemSwitchListener()
    {
        @Override
        public void onItemSelected(SweetCircularView v, int dataIndex)
        {
            for (OnChangedListener listener : onChangedListeners)
            {
                listener.onChanged(dataIndex);
            }
        }

        @Override
        public void onItemScrolled(SweetCircularView v, int dataIndex, float offset)
        {

        }
    };
    private OnInitCompleteListener initCompleteListener = null;
    private OnChildClickListener mOnChildClickListener = null;
    /**
     * A HashSet, so adding the same listener twice registers it once, and callback order is
     * unspecified.
     */
    private Set<OnChangedListener> onChangedListeners = new HashSet<OnChangedListener>();

    public RoundViewPager(Context context)
    {
        super(context);
        init(context);
    }

    public RoundViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setAdapter(simplePagerAdapter);
        setAutoCycle(true, true);
        setIntervalOnAutoCycle(period);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Forwarding is added on attach and removed on detach, so OnChangedListeners hear nothing
        // while the view is detached.
        addOnItemSwitchListener(onPageChangeListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        removeOnItemSwitchListener(onPageChangeListener);
    }

    /**
     * 更新
     *
     * @param contentHeadDatas
     */
    public void updateImages(List<ContentHead.ContentHeadData> contentHeadDatas)
    {
        // The check compares references: null is ignored, and passing the same list instance again
        // does nothing, even if its contents have changed.
        if (contentHeadDatas != null && this.contentHeadDatas != contentHeadDatas)
        {
            this.contentHeadDatas = contentHeadDatas;

            // The adapter contents are replaced with the new items before notifying, also when
            // their number is the same, so the pictures shown are the items a tap plays.
            simplePagerAdapter.removeAll();
            simplePagerAdapter.addAll(this.contentHeadDatas);
            notifyDataSetChangedComplete();

            // Auto-cycling is turned off for zero or one item and back on for two or more.
            if (contentHeadDatas.size() <= 1)
            {
                setAutoCycle(false, false);
            } else
            {
                setAutoCycle(true, true);
            }
        }
    }

    public int getCurrentItemOffset()
    {
        // Reduces the data index into the item range, so index 7 with 3 items gives 1; with no
        // list set, or an empty one, the raw index is returned.
        int ci = getCurrentDataIndex();
        if (contentHeadDatas != null && contentHeadDatas.size() > 0)
        {
            ci %= contentHeadDatas.size();
        }
        return ci;
    }

    private void notifyDataSetChangedComplete()
    {
        simplePagerAdapter.notifyDataSetChanged();

        // Called after every accepted updateImages, not just the first, once the adapter has been
        // notified.
        if (initCompleteListener != null)
        {
            initCompleteListener.onInitChangedComplete(this);
        }
    }

    public void setOnInitCompleteListener(OnInitCompleteListener initCompleteListener)
    {
        this.initCompleteListener = initCompleteListener;
    }

    public void setOnChildClickListener(OnChildClickListener mOnChildClickListener)
    {
        this.mOnChildClickListener = mOnChildClickListener;
    }

    public void addOnChangedListener(OnChangedListener onChangedListener)
    {
        onChangedListeners.add(onChangedListener);
    }

    public void removeOnChangedListener(OnChangedListener onChangedListener)
    {
        onChangedListeners.remove(onChangedListener);
    }

    public static interface OnChildClickListener
    {
        void onChildClick(View view, int position);
    }

    public static interface OnInitCompleteListener
    {
        void onInitChangedComplete(RoundViewPager viewPager);
    }

    public static interface OnChangedListener
    {
        void onChanged(int position);
    }

    public static class ContentHead
    {
        public List<ContentHeadData> contentHeadDatas = null;

        public ContentHead()
        {
            contentHeadDatas = new ArrayList<ContentHeadData>();
        }

        public static class ContentHeadData
        {
            /**
             * The constructor does not set it, so it stays empty unless assigned directly;
             * toString leaves it out.
             */
            public String video_id = "";
            public String image = "http://";
            public String name = "";

            public ContentHeadData(String image, String name)
            {
                this.image = image;
                this.name = name;
            }


            @Override
            public String toString()
            {
                return "[image=" + this.image + ", name=" + this.name + "]";
            }
        }
    }
}
