/*
 * Shows child accounts with a check box each and lets the user select one row at a time. The
 * selection lives in mSelectedMap, keyed by row position. A tap on the row or its check box clears
 * the map, stores that position, reports it through OnAccountChildSelected and redraws, and
 * getView then checks only stored rows.
 */
package com.mirovik.box.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectSndaAccountListAdapter extends BaseAdapter {
	private static final String TAG = SelectSndaAccountListAdapter.class.getSimpleName();

    public interface OnAccountChildSelected {
		void callBack(int position);
	}

	private class ItemViewHolder {
		TextView tvAccountName;
		CheckBox checkbox;
		RelativeLayout rlSelectAccount;
	}

	private List<AkChildInfo> mItemList;
	private LayoutInflater mInflater = null;
	/**
	 * Maps row position to true; after any tap it holds one entry, and when it is empty no row is
	 * checked.
	 */
	private Map<Integer, Boolean> mSelectedMap;
	private OnAccountChildSelected mOnAccountChildSelected;
	private Context ctx;

	public SelectSndaAccountListAdapter(Context context, List<AkChildInfo> itemList,
			OnAccountChildSelected onAccountChildSelected) {
		mItemList = itemList;
		ctx = context;
		mSelectedMap = new HashMap<Integer, Boolean>();
		try {
			mInflater = LayoutInflater.from(ctx);
		}
		catch (Exception e) {
			Log.e(TAG, TAG + " exception:", e);
		}
		
		if (mItemList == null) {
			mItemList = new ArrayList<AkChildInfo>(0);
		}
		mOnAccountChildSelected = onAccountChildSelected;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.txz_plugin_select_snda_account_item, null);
			holder = new ItemViewHolder();
			holder.rlSelectAccount = (RelativeLayout) convertView
					.findViewById(R.id.rl_select_account);
			holder.tvAccountName = (TextView) convertView
					.findViewById(R.id.tv_account_name);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		AkChildInfo item = (AkChildInfo) getItem(position);
		if (item != null) {
			holder.tvAccountName.setText(item.getDisplayName());
		}

		// Binding a selected row stores its position again and calls back again, so the callback
		// fires each time that row is drawn. With positions 1 and 4 stored, drawing row 1 leaves
		// only 1, so row 4 then draws unchecked.
		if (mSelectedMap.containsKey(position)) {
			holder.checkbox.setChecked(true);
			holder.tvAccountName.setTextAppearance(ctx, R.style.text_selected);
			mSelectedMap.clear();
			mSelectedMap.put(position, true);
			mOnAccountChildSelected.callBack(position);
		} else {
			// Resets check state and style that a recycled view may carry from another row.
			holder.checkbox.setChecked(false);
			holder.tvAccountName
					.setTextAppearance(ctx, R.style.text_unselected);
		}

		// Listeners are set on every bind so the captured position matches the row the recycled
		// view now shows.
		holder.rlSelectAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedMap.clear();
				mSelectedMap.put(position, true);
				mOnAccountChildSelected.callBack(position);
				notifyDataSetChanged();
			}
		});

		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSelectedMap.clear();
				mSelectedMap.put(position, true);
				mOnAccountChildSelected.callBack(position);
				notifyDataSetChanged();
			}
		});
	
		return convertView;
	}

	/**
	 * The map is kept by reference, so later clear and put calls also change the caller's map; it
	 * takes effect on the next redraw.
	 */
	public void setmSelectedMap(Map<Integer, Boolean> selectedMap) {
		this.mSelectedMap = selectedMap;
	}
}
