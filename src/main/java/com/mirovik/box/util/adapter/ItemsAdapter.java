/*
 * Subclasses supply newHolder, whose ViewHolder names the row layout and fills it; getView
 * inflates a row the first time, stores the holder as the view's tag and on later calls reuses
 * both, calling set with the position each time.
 */
package com.mirovik.box.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items. The list passed in is used as is, not copied, so a caller
 * that changes it only has to call notifyDataSetChanged. Each row is made by the ViewHolder that
 * newHolder returns and is reused through the row view's tag.
 */
public abstract class ItemsAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mItemList;

    public ItemsAdapter(Context context) {
        // Starts with an empty list, so getCount is 0 until items are added to mItemList.
        this(context, new ArrayList<T>());
    }

    public ItemsAdapter(Context context, List<T> itemList) {
        mContext = context;
        mItemList = itemList;
    }

    protected abstract ViewHolder newHolder();

    /**
     * Returns null for a position outside the list.
     */
    public T get(int position) {
        // Guards against a null list as well as out-of-range positions, so getItem returns null
        // instead of throwing in these cases.
        if (mItemList == null || position < 0 || position >= mItemList.size()) {
            return null;
        }
        return mItemList.get(position);
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view with no tag, or a tag that is not one of these holders, is inflated
        // again instead of cast.
        if (convertView == null || !(convertView.getTag() instanceof ItemsAdapter.ViewHolder)) {
            holder = newHolder();
            // attachToRoot false: the parent's layout params apply, but the list itself adds the
            // row.
            convertView = LayoutInflater.from(mContext).inflate(holder.layoutId, parent, false);
            holder.findView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, fresh or reused, so a subclass's set must overwrite every view it
        // shows.
        holder.set(position);
        return convertView;
    }

    /**
     * One row: findView runs once when the row view is inflated, set for every bind.
     */
    protected abstract class ViewHolder {
        private final int layoutId;
        /**
         * Updated by set on each bind, so it holds the row's current position, not the one it was
         * first bound to.
         */
        protected int position;

        public ViewHolder(int layoutId) {
            this.layoutId = layoutId;
        }

        protected abstract void findView(View view);

        protected void set(int position) {
            this.position = position;
        }
    }
}
