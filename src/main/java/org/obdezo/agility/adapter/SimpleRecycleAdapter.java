/*
 * Backs a RecyclerView with a list of items and inflates every row from the one layout that
 * getItemLayout names. Subclasses bind rows in onBindViewHolder, finding child views through
 * ViewHolder.getView, which looks each id up once per row. The list methods do not notify the
 * RecyclerView, so callers notify it after a change.
 */
package org.obdezo.agility.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list, whose items are inflated from getItemLayout().
 */
public abstract class SimpleRecycleAdapter<T> extends RecyclerView.Adapter<SimpleRecycleAdapter.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    public abstract int getItemLayout();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * The live list; changes through it show on the next bind.
     */
    public List<T> getAll() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void removeAll() {
        items.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views found so far in this row, by id.
         */
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getView(int id) {
            View view = views.get(id);
            // A missing id stores null, so its lookup repeats on every call.
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }
}
