/*
 * Keeps the option list, the context for inflating rows, the key now in force and the tap
 * listener, all given to the constructor. Afterwards only the key in force changes, through
 * updataCurProtect. getView reuses rows through a ViewHolder tag, and each bind sets the text, the
 * mark and a fresh click handler.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.gameLock.GameLockStatus;

import java.util.List;

/**
 * Adapter for the protection options of one game. Each row shows an option's text; the option
 * whose key equals the current protect status is marked. A tap hands the option's key to the
 * listener, which sends it and calls updataCurProtect once the server has taken it.
 */
public class GameLockedSwitchAdapter extends BaseAdapter {
	private List<GameLockStatus> mData;
	private Context mContext;
	/**
	 * Compared with GameLockStatus.getKey(); if no option has this key, no row is marked.
	 */
	private int mCurProtect;
	private OnItemClickListener onItemClickListener;

	class ViewHolder {
		RelativeLayout rlItem;
		TextView tvStatusName;
		ImageView ivStatusSelected;
	}

	public GameLockedSwitchAdapter(List<GameLockStatus> mData, Context mContext, int curProtect,
			OnItemClickListener onItemClickListener) {
		this.mData = mData;
		this.mContext = mContext;
		this.mCurProtect = curProtect;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Moves the mark to the option whose key is protectStatus.
	 */
	public void updataCurProtect(int protectStatus) {
		mCurProtect = protectStatus;
		// notifyDataSetChanged rebinds the visible rows, so only the newly matching row shows the
		// mark.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of throwing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Reached only for positions below getCount, so a null list never gets here from the list
		// view; a position out of range throws.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay with an option if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Rows are inflated only when the list view has none to recycle; the tag then saves
			// the three lookups on each later bind.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_lock_switch_list_item, null);

			viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.tvStatusName = (TextView) convertView.findViewById(R.id.tvStatusName);
			viewHolder.ivStatusSelected = (ImageView) convertView.findViewById(R.id.ivStatusSelected);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GameLockStatus status = (GameLockStatus) getItem(position);
		viewHolder.tvStatusName.setText(status.getValue());
		// Example: with options keyed 0, 1 and 2 and mCurProtect 1, only row 1 is marked;
		// INVISIBLE keeps the mark's space so the rows stay aligned.
		if (status.getKey() == mCurProtect) {
			viewHolder.ivStatusSelected.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivStatusSelected.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on each bind, so a recycled row always carries its current option.
		viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the option already in force sends nothing.
				if (onItemClickListener != null && status.getKey() != mCurProtect) {
					onItemClickListener.onClick(status.getKey());
				}
			}
		});
		return convertView;
	}

	interface OnItemClickListener {
		void onClick(int statusKey);
	}
}
