/*
 * Adapter that renders a consume-protect game list owned by the caller, so changes to that list
 * appear after notifyDataSetChanged. getView reuses row views through a ViewItem holder and picks
 * the on or off icon and text from the game's status, where 1 means on. setOnChangedListener
 * builds a click handler that ignores fast repeat clicks and sends a delete or add request through
 * the adapter's own ConsumeProtectHttpQuery. That handler flips the row and the status only on a
 * zero result.
 */
package com.mirovik.box.activity.consume;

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
import com.mirovik.box.business.http.txz.consumeProtect.ConsumeProtectHttpQuery;
import com.mirovik.box.business.model.consumeProtect.ConsumeGameInfo;
import com.mirovik.box.util.view.ButtonFastClickUtil;

import java.util.List;

public class ConsumeProtectGameListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ConsumeGameInfo> mGameList;
	private Context context;
	private String sndaId;
	private ConsumeProtectHttpQuery consumeProtectHttpQuery;

	public ConsumeProtectGameListAdapter(Context context, String sndaId,
			List<ConsumeGameInfo> mGameList) {
		super();
		this.context = context;
		this.mGameList = mGameList;
		this.sndaId = sndaId;
		// Separate from the activity's query instance; used only by listeners built in
		// setOnChangedListener.
		consumeProtectHttpQuery = new ConsumeProtectHttpQuery(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mGameList.size();
	}

	@Override
	public Object getItem(int position) {
		return mGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewItem viewItem;
			
		// Inflates only when no recycled view is offered; the holder caches the child lookups.
		if(convertView == null){	
			viewItem = new ViewItem();
			convertView = inflater.inflate(R.layout.consume_protect_game_list_item, null);			
			viewItem.tvGameName = (TextView) convertView.findViewById(R.id.tvGameName);
			viewItem.tvGameLockText = (TextView) convertView.findViewById(R.id.tvGameLockText);
			viewItem.sbLockBtn = (ToggleButton) convertView.findViewById(R.id.sbLockBtn);
			viewItem.layoutConsumeProtect = (RelativeLayout) convertView.findViewById(R.id.layoutConsumeProtect);
			convertView.setTag(viewItem);
		}else{
			viewItem = (ViewItem) convertView.getTag();			
		}
		
		final ConsumeGameInfo gameInfo = mGameList.get(position);
		// An empty game name leaves whatever text the recycled view already had.
		if (!TextUtils.isEmpty(gameInfo.getGameName())) {
			viewItem.tvGameName.setText(gameInfo.getGameName());
		}
		// Both child views carry the holder, so a listener given either view can reach the whole
		// row.
		viewItem.sbLockBtn.setTag(viewItem);
		viewItem.tvGameLockText.setTag(viewItem);
		// Both branches set the icon and text because a recycled view keeps the previous row's
		// state.
		if (1 == gameInfo.getConsumeProtectStatus()) {
			viewItem.isCheckState = true;
			viewItem.sbLockBtn.setBackgroundResource(R.drawable.icon_world_on);
			viewItem.tvGameLockText.setText("已设置允许本游戏点券消费，快去玩吧！");
		} else {
			viewItem.isCheckState = false;
			viewItem.sbLockBtn.setBackgroundResource(R.drawable.icon_world_off);
			viewItem.tvGameLockText.setText("已禁止游戏点券消费，如需点券消费请开启");
		}
		
		return convertView;
	}

	private View.OnClickListener setOnChangedListener(final ViewItem viewItem, final ConsumeGameInfo gameInfo) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps within the fast-click window are dropped so repeated requests are not sent.
				if(ButtonFastClickUtil.isFastClick())
					return;
				
				if (1 == gameInfo.getConsumeProtectStatus()) {
					consumeProtectHttpQuery.requestDelAccountGameId(sndaId,
							gameInfo.getGameId(),
							new BaseHttpQuery.SimpleHttpQueryCallback() {
		
								@Override
								public void handleSimpleHttpQueryResult(int result,
										String resultMsg) {
									// The row and the model change only on success; on failure the
									// view and status stay as they were.
									if (0 == result) {
										viewItem.sbLockBtn.setBackgroundResource(R.drawable.icon_world_off);
										viewItem.tvGameLockText.setText("已禁止游戏点券消费，如需点券消费请开启");
										gameInfo.setConsumeProtectStatus(0);
									}
		
								}
							});
		
				} else {
					consumeProtectHttpQuery.requestAddAccountGameId(sndaId, gameInfo
							.getGameId(),
							new BaseHttpQuery.SimpleHttpQueryCallback() {
		
								@Override
								public void handleSimpleHttpQueryResult(int result,
										String resultMsg) {
									if (0 == result) {
										viewItem.sbLockBtn.setBackgroundResource(R.drawable.icon_world_on);
										viewItem.tvGameLockText.setText("已设置允许本游戏点券消费，快去玩吧！");
										gameInfo.setConsumeProtectStatus(1);
									}
		
								}
							});
		
				}
				
			}
		};
	}
	
	/**
	 * isCheckState records whether the status was 1 when the row was bound; the click handler
	 * changes the status but not this flag.
	 */
	class ViewItem {
		TextView tvGameName;
		TextView tvGameLockText;
		RelativeLayout layoutConsumeProtect;
		ToggleButton sbLockBtn;
		boolean isCheckState;
	}
}
