/*
 * Renders the game-lock list, where each entry is either a clickable game row or, when its game id
 * is empty, a divider row. Both kinds live in one item layout, and one part is hidden for each
 * position. Taps on game rows are forwarded to an OnItemClickListener, which
 * GameLockedAllListActivity implements to open the per-game screen.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.List;

public class GameLockedAllListAdapter extends BaseAdapter {
	private List<GameLockInfo> mData;
	private OnItemClickListener onItemClickListener;
	private Context mContext;

	class ViewHolder {
		RelativeLayout rlItem;
		RelativeLayout rlSplit;
		TextView tvLockedGameName;
		TextView tvLockedType;
	}

	public GameLockedAllListAdapter(List<GameLockInfo> mData,OnItemClickListener onItemClickListener ,Context mContext) {
		this.mData = mData;
		this.mContext = mContext;
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.game_lock_all_list_item, null);
			
			viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
			viewHolder.rlSplit = (RelativeLayout) convertView.findViewById(R.id.rl_split);

			viewHolder.tvLockedGameName = (TextView) convertView.findViewById(R.id.tvLockedGameName);
			viewHolder.tvLockedType = (TextView) convertView.findViewById(R.id.tvLockedType);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GameLockInfo info  = (GameLockInfo) getItem(position);
		// Divider rows hide the item part and drop its click listener, because a recycled view may
		// still carry the listener of an earlier game row.
		if(info.getGameId().isEmpty()){
			viewHolder.rlSplit.setVisibility(View.VISIBLE);
			viewHolder.rlItem.setVisibility(View.GONE);
			viewHolder.rlItem.setOnClickListener(null);
		}else{
			viewHolder.rlItem.setVisibility(View.VISIBLE);
			viewHolder.rlSplit.setVisibility(View.GONE);
			viewHolder.tvLockedGameName.setText(info.getGameName());
			
			int protectStatus = info.getProtectStatus();
			// Status 0 shows a fixed prompt to turn on dynamic password checking instead of the
			// element text.
			if( protectStatus== 0){//关闭状态
				viewHolder.tvLockedType.setText("未开启动态密码验证，建议开启");
			}else{
				viewHolder.tvLockedType.setText(info.getCurProtectElementStr());
			}
			
			// A new listener on each bind captures this row's info, so a recycled view always
			// reports the entry it now shows.
			viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null){
						onItemClickListener.onClick(info);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Package-private callback that receives the GameLockInfo of the tapped game row, never a
	 * divider.
	 */
	interface OnItemClickListener{
		void onClick(GameLockInfo info);
	}
}
