/*
 * Adapts a list of GameLockInfo objects to rows that show each game's name and its current
 * protection text. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GameLockedAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with its argument, so the caller's list is shown directly
	 * and later edits to it appear after notifyDataSetChanged.
	 */
	private List<GameLockInfo> mData = new ArrayList<GameLockInfo>();
	private Context mContext;
	class ViewHolder {
		TextView tvLockedGameName;
		TextView tvLockedType;
	}
	public GameLockedAdapter(List<GameLockInfo> mData, Context mContext) {
		super();
		this.mData = mData;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so the layout parameters on the item layout's root are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_lock_total_switch_list_item, null);
			viewHolder.tvLockedGameName = (TextView) convertView.findViewById(R.id.tvLockedGameName);
			viewHolder.tvLockedType = (TextView) convertView.findViewById(R.id.tvLockedType);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GameLockInfo map = (GameLockInfo) getItem(position);
		// Rows whose game name is empty get no text set; getGameName must not return null, or this
		// line throws.
		if (!map.getGameName().isEmpty()) {
			viewHolder.tvLockedGameName.setText(map.getGameName());
			viewHolder.tvLockedType.setText(map.getCurProtectElementStr());
		}
		return convertView;
	}

}
