/*
 * A base adapter that inflates one layout per row and keeps a ViewHolder in each row view's tag.
 * It hands the holder, the item and the position to the subclass's convert. ViewHolder caches
 * findViewById results by id, so binding a recycled row again skips the view tree search.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView or GridView adapter over the caller's own list, one layout for every item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept as given rather than copied, so changes to it appear after
     * notifyDataSetChanged.
     */
    private final List<T> datas;
    private final int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay tied to items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the adapter view adds the row itself. The parent is
            // still passed so that it supplies the layout params.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return convertView;
    }

    public static class ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();
        private final View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                // A missing id stores null, and because get returns null for it, the id is
                // searched again on the next call.
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
