/*
 * Pager adapter that shows one ProprietaryInfo per page, inflating mine_proprietary_coin_item and
 * caching its views in a ViewHolder kept as the view's tag. The content depends on the balance
 * list: with zero or one item, the top-level unit, description, transfer note and balance are
 * shown; with two or more, the description line is built from pairs of item balances instead.
 * Icons load through the shared ImageLoader singleton without a loading placeholder.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.business.constants.ConfigConstants;

import java.util.List;

public class TubatuAdapter extends RecyclingPagerAdapter {

	private Context mContext;
	private List<ProprietaryInfo> list;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	
	public TubatuAdapter(Context context, List<ProprietaryInfo> list) {
		this.mContext = context;
		this.list = list;
	}
	
	  @Override
	  public View getView(int position, View convertView, ViewGroup container) {
		  ViewHolder mViewHolder = null;
		  
		  ProprietaryInfo mInfo=list.get(position);
		  
		  // A fresh holder is built on every call but is only filled when the view is inflated; a
		  // recycled view replaces it with the holder stored in its tag.
		  mViewHolder=new ViewHolder();
		  
		  if (convertView == null) {

			  convertView=View.inflate(mContext, R.layout.mine_proprietary_coin_item,null);
			
		      mViewHolder.iv_game_coin=(ImageView) convertView.findViewById(R.id.iv_game_coin);
		      mViewHolder.tv_coin_name=(TextView) convertView.findViewById(R.id.tv_coin_name);
		      mViewHolder.tv_coin_account=(TextView) convertView.findViewById(R.id.tv_coin_account);
		      mViewHolder.tv_explain_mine=(TextView) convertView.findViewById(R.id.tv_explain_mine);
		      mViewHolder.tv_coin_mine=(TextView) convertView.findViewById(R.id.tv_coin_mine);
		      mViewHolder.tv_note_mine=(TextView) convertView.findViewById(R.id.tv_note_mine);
	
		      convertView.setTag(mViewHolder);
			} else {
				mViewHolder=(ViewHolder) convertView.getTag();
			}

		 // This local shadows the field list, so from here on list means the page's balance items,
		 // not the adapter's pages.
		 List<ProprietaryItemInfo> list=mInfo.getBalanceList();
		  
		// A null balance list binds nothing, and the view is returned with whatever content it
		// last held.
		if(list!=null) {
			if ((list.size() == 0) || (list.size() == 1)) {
				
				imageLoader.displayImage(mInfo.getAppIcon(),
						 mViewHolder.iv_game_coin,
	                     ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, 
	                     null);
				 mViewHolder.tv_coin_name.setText(mInfo.getAppName());
				 mViewHolder.tv_coin_mine.setText(mInfo.getBalanceUnit());
				 mViewHolder.tv_explain_mine.setText(mInfo.getBalanceDesc());
				 mViewHolder.tv_note_mine.setText(mInfo.getBalanceTransfer());
				 mViewHolder.tv_coin_account.setText(mInfo.getBalance());
	
			} else if (list.size() >= 2) {
				
				imageLoader.displayImage(mInfo.getAppIcon(),
						mViewHolder.iv_game_coin,
	                    ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, 
	                    null);
				mViewHolder.tv_coin_name.setText(mInfo.getAppName());
				mViewHolder.tv_coin_mine.setText(mInfo.getBalanceUnit());
				mViewHolder.tv_coin_account.setText(mInfo.getBalance());
				
				// i rises by two per pass, once in the body and once in the header, and setText
				// overwrites the text each time, so only the last full pair stays visible: five
				// items show items 2 and 3.
				for (int i = 0; i + 1 < list.size(); i++) {
				
					// Each pass also reads item i+1; an unpaired last item is skipped.
					mViewHolder.tv_explain_mine.setText(list.get(i).getBalanceUnit()+":"+list.get(i).getBalance()+"\n"
													   +list.get(i+1).getBalanceUnit()+":"+list.get(i+1).getBalance());
					i++;
				}
			}
		}
		  
	    return convertView;
	}

  @Override
  public int getCount() {
    return list.size();
  }
  
  class ViewHolder{
	  ImageView iv_game_coin;
	  TextView tv_coin_name;
      TextView tv_coin_account;
      TextView tv_explain_mine;
      TextView tv_coin_mine;
      TextView tv_note_mine;

  }

}
