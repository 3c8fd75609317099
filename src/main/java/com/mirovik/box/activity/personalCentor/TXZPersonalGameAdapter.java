/*
 * Adapter that shows GameEntity rows, each with the game name and a check icon shown only while
 * the entity is selected. It keeps the caller's list itself rather than a copy. Selection changes
 * made on entities elsewhere therefore appear after notifyDataSetChanged. Rows use a holder
 * pattern: the name and icon views are looked up once when a row is inflated, stored in the row's
 * tag, and reused when the view is recycled.
 */
package com.mirovik.box.activity.personalCentor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.gask.GameEntity;

import java.util.ArrayList;
import java.util.List;

public class TXZPersonalGameAdapter extends BaseAdapter {
	private static final String TAG = TXZPersonalGameAdapter.class.getSimpleName();
	
	private Context ctx;
	private List<GameEntity> gameListContainer;
	private LayoutInflater mInflater;
	
	public TXZPersonalGameAdapter(Context context, List<GameEntity> entityList, ListView listView)
	{
		gameListContainer = new ArrayList<GameEntity>();
		
		this.ctx = context;
		// getCount, getItem and getView read this list on every call, so they reflect the caller's
		// current contents.
		this.gameListContainer = entityList;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public class ViewBase {
		public int mType;
	}
	
	public class ViewHolderMsg extends ViewBase {
		TextView tv_game_name;
		ImageView iv_check_icon;
	}
	
	@Override
	public int getCount() {
		return this.gameListContainer.size();
	}

	@Override
	public Object getItem(int mPosition) 
	{
		Log.d(TAG, "TXZPersonalGameAdapter.getItem,Position:"+mPosition);
		return this.gameListContainer.get(mPosition);
	}

	@Override
	public long getItemId(int arg0) 
	{
		return 0;
	}

	@Override
	public View getView(int mPosition, View convertView, ViewGroup arg2) {
		               
		// A view is inflated only when no recycled view is offered; a recycled one already carries
		// its ViewHolderMsg in its tag.
		if (convertView == null) 
		{
			ViewHolderMsg vhm = new ViewHolderMsg();
			convertView = mInflater.inflate(R.layout.txz_personal_game_list_item, null);
			vhm = new ViewHolderMsg();
			vhm.tv_game_name = (TextView) convertView
					.findViewById(R.id.game_name_textview);
			vhm.iv_check_icon = (ImageView) convertView.findViewById(R.id.game_select_icon);
			// 设定视图持有对象
			convertView.setTag(vhm);
		}
		else
		{
			ViewHolderMsg vhm = (ViewHolderMsg) convertView.getTag();
		}
		
		GameEntity entity = this.gameListContainer.get(mPosition);
		
		// A null entry returns the row untouched; a recycled row then still shows whatever it
		// showed before.
		if(entity==null)
		{
			return convertView;
		}
		
		ViewHolderMsg vhm = (ViewHolderMsg) convertView.getTag();
		vhm.tv_game_name.setText(entity.getName());
		// Both branches set visibility because a recycled row keeps the icon state of the row it
		// last showed.
		if(entity.isSelected())
		{
			vhm.iv_check_icon.setVisibility(View.VISIBLE);
		}
		else
		{
			vhm.iv_check_icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
}
