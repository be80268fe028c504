/*
 * Renders a vertical list of text rows in groups, inflating one row per string and adding a 1dp
 * inset divider between groups. A click on a row reports its text, its group index and its index
 * within the group to the listener. Selection is not stored anywhere. setCurSelected walks the
 * child views and treats each non-TextView child (a divider) as a group boundary to rebuild the
 * group and index positions. setData clears old rows and then selects the first item.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import java.util.List;

import org.obdezo.agility.util.UIUtils;

/**
 * 描    述：导航选项列表(二级)
 */
public class NaviGroupListView extends LinearLayout {

    private static final int DIVIDER_COLOR = 0xffababab;
    private OnTextClickListener listener;

    public NaviGroupListView(Context context) {
        super(context);
        init(context);
    }

    public NaviGroupListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NaviGroupListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NaviGroupListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<List<String>> stringGroups) {
        removeAllViews();
        for (int i = 0; i < stringGroups.size(); i++) {
            List<String> stringGroup = stringGroups.get(i);
            for (int j = 0; j < stringGroup.size(); j++) {
                String s = stringGroup.get(j);
                // The root of item_navi_text must be a TextView, or this cast throws
                // ClassCastException.
                TextView textView = ((TextView) inflate(getContext(), R.layout.item_navi_text, null));
                textView.setText(s);
                addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The anonymous listener needs final copies of the loop indices.
                final int finalI = i;
                final int finalJ = j;
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read at click time, so a listener set after setData still
                        // receives clicks; while it is null, clicks are ignored.
                        if (listener != null) {
                            listener.onClick(((TextView) v).getText().toString(), finalI, finalJ);
                        }
                    }
                });
            }
            // Dividers go only between groups, for example 3 groups give 2 dividers. An empty
            // group still gets its divider, which keeps group counting in setCurSelected aligned
            // with the indices reported on click.
            if (i != stringGroups.size() - 1) {
                View divider = new View(getContext());
                divider.setBackgroundColor(DIVIDER_COLOR);
                addView(divider, LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), 1));
                int horMargin = getResources().getDimensionPixelSize(R.dimen.home_navi_hor_space);
                ((ViewGroup.MarginLayoutParams) divider.getLayoutParams()).setMargins(horMargin, 0, horMargin, 0);
            }
        }
        // After a rebuild the first row of the first group is selected; with no rows nothing is
        // selected.
        setCurSelected(0, 0);
    }

    /**
     * Example: for groups [[a,b],[c]] the children are a, b, divider, c. For setCurSelected(1,0),
     * a is (0,0), b is (0,1), the divider moves to group 1 index 0, and c at (1,0) is selected.
     * Positions that do not exist leave every row deselected.
     */
    public void setCurSelected(int group, int index) {
        int count = getChildCount();
        int currentGroup = 0;
        int currentIndex = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                if (currentIndex == index && currentGroup == group) {
                    view.setSelected(true);
                } else {
                    view.setSelected(false);
                }
                currentIndex++;
            } else {
                currentGroup++;
                currentIndex = 0;
            }
        }
    }

    public interface OnTextClickListener {
        void onClick(String text, int group, int index);
    }

}
