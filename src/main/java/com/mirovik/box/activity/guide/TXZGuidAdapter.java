/*
 * Adapts a list of AkChildInfo into rows that show each display name. getView inflates rows
 * through allocViewHolder and reuses a recycled row only when its tag is a ViewHolder, marked by
 * mType 1.
 */
package com.mirovik.box.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.AkChildInfo;

import java.util.List;

/**
 * <p> 
 * 账号列表适配器
 */
public class TXZGuidAdapter extends BaseAdapter {
	private Context ctx;
	private List<AkChildInfo> list;
	
	/**
	 * Accepts only TXZExistAccountActivity, but keeps it as a plain Context for inflating rows.
	 */
	public TXZGuidAdapter(TXZExistAccountActivity ctx, List<AkChildInfo> list) {
		this.ctx = ctx;
		this.list = list;
		
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A position past the end returns null instead of throwing from list.get.
		if (position >= list.size()) {
			// 这也是可能的,我们初始化当前界面的时候,设置了控制手机按钮的监听器
			// android系统会传递无效的position值
			return null;
		}

		if (convertView == null) {
			convertView = allocViewHolder();
		}else{
			// A recycled row is reused only when its tag reports type 1. Any other tag type gets a
			// freshly inflated row.
			if(((ViewBase)convertView.getTag()).mType != 1){
				
				convertView = allocViewHolder();
			}
		}
		ViewHolder vh = (ViewHolder)convertView.getTag();
		 String account=list.get(position).getDisplayName();
		vh.tvAccount.setText(account);
		return convertView;
	}
	
	private View allocViewHolder() {
		// Inflated without a parent, then tagged with its holder so the row can be reused later.
		View view = LayoutInflater.from(ctx).inflate(R.layout.txz_load_guid_item, null);
		ViewHolder vh = new ViewHolder();
		
		
		vh.tvAccount = (TextView) view.findViewById(R.id.account_name);
		
		
		view.setTag(vh);
		return view;
	}
	
	public class ViewBase {
		/**
		 * Type marker that getView checks. ViewHolder sets it to 1.
		 */
		public int mType; // 1: ViewHolder
	}
	
	public class ViewHolder extends ViewBase {
		
		public  TextView tvAccount;
	
		
		public ViewHolder() {
			mType = 1;
		}
	}
}
