/*
 * Shows a list of AkChildInfo entries as rows holding one TextView, and colors each row's name by
 * whether its entry is selected. The adapter reads the caller's list directly on every call.
 */
package com.mirovik.box.activity.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.util.ArrayList;
import java.util.List;

public class HomeAccountListAdapter extends BaseAdapter {

    private List<AkChildInfo> mItemList = new ArrayList<AkChildInfo>(0);

    private LayoutInflater mInflater = null;

    /**
     * Stores the given list itself, not a copy; a null list makes getCount throw.
     */
    public HomeAccountListAdapter(Context context, List<AkChildInfo> itemList) {
        mItemList = itemList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem = null;
        // A new row inflates the layout and caches its TextView in the tag, so a recycled row
        // reuses that cache instead of searching again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.txz_home_account_scan_item, null);
            viewItem = new ViewItem();
            viewItem.tvAccountName = (TextView) convertView.findViewById(R.id.tvAccountName);
            convertView.setTag(viewItem);
        }
        else {
            viewItem = (ViewItem) convertView.getTag();
        }

        final AkChildInfo data = mItemList.get(position);
        // A null entry returns the view as it is, so a recycled row keeps the text and color it
        // last showed.
        if (data == null) {
            return convertView;
        }

        // 当前项是否被选择
        if (data.isSelected()) {
            // Selected entries get white text; all others get the second color.
            viewItem.tvAccountName.setTextColor(Color.parseColor("#ffffff"));
        }
        else {
            viewItem.tvAccountName.setTextColor(Color.parseColor("#71d4e5"));
        }
        viewItem.tvAccountName.setText(data.getDisplayName());

        return convertView;
    }

    public class ViewItem {
        TextView tvAccountName;
    }
}
