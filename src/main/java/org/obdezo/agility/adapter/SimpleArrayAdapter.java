/*
 * Holds the items in one list that the adapter owns; no method here notifies the view, so callers
 * call notifyDataSetChanged after a change.
 */
package org.obdezo.agility.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A BaseAdapter over a list; subclasses give getView.
 */
public abstract class SimpleArrayAdapter<T> extends BaseAdapter {

    private final List<T> datas = new ArrayList<>();

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change when items are inserted or removed.
        return position;
    }

    /**
     * The live list, not a copy: edits through it change what the adapter shows.
     */
    public List<T> getDatas() {
        return datas;
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            datas.addAll(items);
        }
    }

    public void removeAll() {
        datas.clear();
    }
}
