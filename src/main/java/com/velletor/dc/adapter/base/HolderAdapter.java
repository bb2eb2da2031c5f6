/*
 * Adapts a list of items to a ListView by handing each row to a BaseItemHolder that a subclass
 * creates. A holder is made only when a row view is inflated, and it is then stored as that view's
 * tag so recycled views reuse it. The adapter keeps one selected position and copies it into the
 * holder before every bind. Both setItems and setSelectedPosition trigger a redraw.
 */
package com.velletor.dc.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are drawn by a BaseItemHolder kept in each row view's tag.
 */
public abstract class HolderAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> items;
    /**
     * Starts at -1, which no row position (0 or more) equals, so no row counts as selected until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public HolderAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract BaseItemHolder<T> createHolder();

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setItems(null) leaves the list with no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder<T> holder;
        if (convertView == null) {
            holder = createHolder();
            // The holder is created first because it decides the layout; parent is passed only for
            // layout params, with false so the ListView attaches the view itself.
            convertView = LayoutInflater.from(context).inflate(holder.getLayoutId(), parent, false);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BaseItemHolder<T>) convertView.getTag();
        }
        T item = getItem(position);
        // Copied before bindData so that both bindData and highlightSelected see the adapter's
        // current selection.
        holder.setSelectedPosition(selectedPosition);
        holder.bindData(convertView, item);
        // Runs after bindData, so whatever it sets for the selected row is applied on top of the
        // plain binding.
        holder.highlightSelected(item, convertView, position);
        return convertView;
    }
}
