/*
 * Backs a RecyclerView with an in-memory list. Subclasses map each view type to a layout, and
 * onCreateViewHolder inflates that layout. Binding code then reaches child views through
 * ViewHolder.getView, which caches each lookup by id, so later binds of a recycled row skip
 * findViewById. addItem, addAll and removeAll change the list without notifying the RecyclerView,
 * so callers must call a notify method afterwards for the screen to follow.
 */
package com.dalnorix.superme.phone.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list-backed RecyclerView adapter whose item layout depends on the view type.
 */
public abstract class BaseSimpleRecycleAdapter<T> extends RecyclerView.Adapter<BaseSimpleRecycleAdapter.ViewHolder> {

    private final List<T> items = new ArrayList<>();

    public abstract int getItemLayout(int viewType);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's root params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addAll(Collection<? extends T> collection) {
        items.addAll(collection);
    }

    public void removeAll() {
        items.clear();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            // A miss also stores a null result from findViewById, but get returns null for that
            // entry, so an id missing from the row is looked up again on every call.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            // The cast is unchecked: asking for the wrong View subclass fails with
            // ClassCastException at the caller's assignment, not here.
            return (V) view;
        }
    }
}
