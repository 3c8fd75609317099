/*
 * Renders each GameLockInfo as a row with a name, a lock toggle and a status text, and flips a
 * game's lock when its toggle or lock layout is tapped. It keeps the list it was given without
 * copying it, so the owner changes rows by mutating that list and calling notifyDataSetChanged.
 * Row views are reused through a ViewHolder kept in the view's tag. Click listeners are rebuilt on
 * each bind, so they act on the GameLockInfo currently at that position.
 */
package com.mirovik.box.activity.gameLock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirovik.box.R;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.gameLock.GameLockHttpQuery;
import com.mirovik.box.business.model.gameLock.GameLockInfo;

import java.util.List;

@Deprecated
public class GameLockGameListAdapter extends BaseAdapter {
	private Context context;
	private List<GameLockInfo> mGameList;
	private GameLockHttpQuery gameLockHttpQuery;
	private String sndaId;

	public GameLockGameListAdapter(Context mContext, String sndaId,
			List<GameLockInfo> mGameList) {
		this.sndaId = sndaId;
		this.mGameList = mGameList;
		this.context = mContext;
		// Builds its own query object from the context, separate from the one the activity holds.
		gameLockHttpQuery = new GameLockHttpQuery(mContext);
	}

	@Override
	public int getCount() {
		return mGameList.size();
	}

	@Override
	public GameLockInfo getItem(int position) {
		return mGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids do not stay with a game when the list is reloaded in
		// a different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views cached in a new holder; otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.game_lock_game_list_item, null);
			holder.tvGameName = (TextView) convertView.findViewById(R.id.tvGameName);
			holder.tvGameLockText = (TextView) convertView
					.findViewById(R.id.tvGameLockText);
			holder.sbLockBtn = (ToggleButton) convertView
					.findViewById(R.id.sbLockBtn);
			holder.layoutGameLock = (RelativeLayout) convertView
					.findViewById(R.id.layoutGameLock);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GameLockInfo info = mGameList.get(position);
		if (!TextUtils.isEmpty(info.getGameName())) {
			holder.tvGameName.setText(info.getGameName());
		}
		holder.sbLockBtn.setTag(holder);
		holder.tvGameLockText.setTag(holder);

		// New listeners on every bind capture the current info and holder, replacing those from
		// the row's earlier binding.
		holder.sbLockBtn.setOnClickListener(setOnChangedListener(holder, info));
		holder.layoutGameLock
				.setOnClickListener(setOnChangedListener(holder, info));

		// Status 1 shows the toggle checked with the enabled text; any other value, including an
		// unexpected one, shows it unchecked.
		if (1 == info.getProtectStatus()) {
			holder.isCheckState = true;
			holder.sbLockBtn.setChecked(true);
			holder.tvGameLockText.setText(info.getProtectElement()+",已设置在本游戏内，开启动态密码验证");
		} else {
			holder.isCheckState = false;
			holder.sbLockBtn.setChecked(false);
			holder.tvGameLockText.setText(info.getProtectElement()+",未开启动态密码验证，建议开启");
		}

		return convertView;
	}
	class ViewHolder {
		TextView tvGameName;
		TextView tvGameLockText;
		ToggleButton sbLockBtn;
		RelativeLayout layoutGameLock;
		boolean isCheckState;
	}
	/**
	 * Each click reads protectStatus at click time, so repeated taps alternate 1, 0, 1: from 1 it
	 * unchecks and sends a delete, and from anything else it checks and sends an add. The model
	 * and views change before the request, and the callbacks do nothing, so the server's answer
	 * never alters what is shown.
	 */
	private View.OnClickListener setOnChangedListener(final ViewHolder viewHolder,
			final GameLockInfo info) {
		View.OnClickListener msbList = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(1 == info.getProtectStatus()){
					viewHolder.sbLockBtn.setChecked(false);
					viewHolder.tvGameLockText.setText(info.getProtectElement()+",未开启动态密码验证，建议开启");
					info.setProtectStatus(0);
					gameLockHttpQuery.requestDelAccountGameId(sndaId, info.getGameId(), new BaseHttpQuery.SimpleHttpQueryCallback()
					{

						@Override
						public void handleSimpleHttpQueryResult(int status,
								String message) {
						}
						
					});
				}else{
					viewHolder.sbLockBtn.setChecked(true);
					viewHolder.tvGameLockText.setText(info.getProtectElement()+",已设置在本游戏内，开启动态密码验证");
					info.setProtectStatus(1);
					gameLockHttpQuery.requestAddAccountGameId(sndaId, info.getGameId(), new BaseHttpQuery.SimpleHttpQueryCallback()
					{

						@Override
						public void handleSimpleHttpQueryResult(int status,
								String message) {
						}
						
					});
				}
			}

		};

		return msbList;
	}
}
