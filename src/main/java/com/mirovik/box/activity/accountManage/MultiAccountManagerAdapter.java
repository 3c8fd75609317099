/*
 * Backs a list view that shows the user's own child accounts first, then a header row, then the
 * third-party accounts of one channel, all in a single position space. The constructor fixes the
 * child-account list, and setThirdAccountData later fills the third-party part. getView chooses
 * among three row kinds by comparing the position with the child-account count. Third-party rows
 * can be removed or renamed in place by their sndaId, and each change refreshes the list.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mirovik.box.R;
import com.mirovik.box.business.TmpCacheUtil;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.account.ThirdAccountListRsp;

import java.util.ArrayList;
import java.util.List;

public class MultiAccountManagerAdapter extends BaseAdapter {

	/**
	 * Holds the caller's own list object from the constructor, so changes the caller makes to that
	 * list show up here after a refresh.
	 */
	private List<AkChildInfo> itemList = new ArrayList<AkChildInfo>(0);
	/**
	 * Owned by this adapter; its contents are only ever changed through clear, addAll and remove,
	 * never by replacing the list.
	 */
	private List<ThirdAccountListRsp.ThirdAccount> thirdList = new ArrayList<>(0);
	private LayoutInflater mInflater = null;
	/**
	 * Supplies the channel name and icon shared by every third-party row; stays null until
	 * setThirdAccountData runs.
	 */
	private ThirdAccountListRsp.ThirdChannel channel;
	/**
	 * Pixel paddings for the header row, converted once from 18dp and 14dp.
	 */
	int horizontalPadding, verticalPadding;

	public MultiAccountManagerAdapter(Context context, List<AkChildInfo> itemList) {
		// applyDimension multiplies by screen density and the cast truncates, so at density 2.0
		// this gives 36 px and the next gives 28 px.
		horizontalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources()
						.getDisplayMetrics());
		verticalPadding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources()
						.getDisplayMetrics());
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// The header row is counted only when third-party accounts exist. With 3 child accounts
		// and 2 third-party ones the total is 3 + 2 + 1 = 6 rows.
		return itemList.size() + (thirdList.isEmpty() ? 0 : (thirdList.size() + 1));
	}

	public int getThirdCount() {
		return thirdList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions below itemList.size() are child accounts, that exact size is the header (an
		// empty string), and later positions shift by size + 1 into thirdList.
		if (position < itemList.size()) {
			return itemList.get(position);
		} else if (position == itemList.size()){
			return "";
		} else {
			return thirdList.get(position - itemList.size() - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so ids are not stable across data changes.
		return position;
	}

	public void setThirdAccountData(ThirdAccountListRsp.ThirdChannel channel) {
		this.channel = channel;
		// The list is cleared before adding, so each call replaces the earlier accounts instead of
		// appending; channel must not be null because its list is read directly.
		thirdList.clear();
		thirdList.addAll(channel.thirdAccountList);
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (position == itemList.size()) {
			// The header is built anew on every call and never recycled; its null tag makes the
			// other row builders reject it as a convertView.
			TextView textView = new TextView(parent.getContext());
			textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			textView.setTextColor(Color.parseColor("#090909"));
			textView.setText("第三方账号");
			return textView;
		} else if (position > itemList.size()) {
			return getThirdAccountView(position, view, parent);
		} else {
			return getAccountView(position, view);
		}
	}

	private View getAccountView(int position, View convertView) {
		ViewHolder holder;
		// The instanceof check stops the code from reusing a header or third-party row as a
		// child-account row.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = mInflater.inflate(R.layout.txz_account_manage_item,
					null);
			holder = new ViewHolder();
			holder.tvAccount = (TextView) convertView
					.findViewById(R.id.tvAccount);
			holder.layoutBg = (RelativeLayout) convertView
					.findViewById(R.id.layoutBg);
			holder.tvSafeItemScoreValue = (TextView) convertView
					.findViewById(R.id.tvSafeItemScoreValue);
			holder.ivSecurity = (ImageView) convertView
					.findViewById(R.id.ivSecurity);
			holder.tvdq = (TextView) convertView.findViewById(R.id.tvdq);
			holder.tvRiskTip = (TextView) convertView
					.findViewById(R.id.tvRiskTip);
			holder.llaccountContent = (RelativeLayout) convertView
					.findViewById(R.id.llaccountContent);
			holder.ivLine = convertView.findViewById(R.id.ivLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AkChildInfo info = itemList.get(position);
		// The divider is hidden on the overall last row, which a child-account row can only be
		// when no third-party accounts are loaded.
		if (position == getCount() - 1) {
			holder.ivLine.setVisibility(View.GONE);
		} else {
			holder.ivLine.setVisibility(View.VISIBLE);
		}
		holder.tvAccount.setText(info.getDisplayName());
		// Visibility is reset on every bind because a recycled view may still show the state of a
		// different account.
		holder.ivSecurity.setVisibility(View.GONE);
		holder.tvSafeItemScoreValue.setVisibility(View.VISIBLE);
		holder.tvSafeItemScoreValue.setText(info.getSecurityScore() + "");
		holder.tvdq.setText(info.getDianquan() + "");
		// The locked flag takes priority over the score. Otherwise a score of 100 or more is green
		// with no tip, 50 to 99 is orange with a tip, and anything lower is red. For example, a
		// score of 72 gets the orange background.
		if (TmpCacheUtil.SECURITY_LOCKED) {
			holder.tvSafeItemScoreValue.setVisibility(View.GONE);
			holder.ivSecurity.setVisibility(View.VISIBLE);
			holder.ivSecurity.setImageResource(R.drawable.shield);
			holder.layoutBg.setBackgroundResource(R.drawable.shape_bg_oval_blue);
			holder.tvRiskTip.setVisibility(View.GONE);
		} else if (info.getSecurityScore() >= 100) {
			holder.layoutBg
					.setBackgroundResource(R.drawable.shape_bg_oval_green);
			holder.tvRiskTip.setVisibility(View.GONE);
		} else if (info.getSecurityScore() >= 50) {
			holder.tvRiskTip.setVisibility(View.VISIBLE);
			holder.tvRiskTip.setText("有风险");
			holder.tvRiskTip.setTextColor(Color.parseColor("#ffd430"));
			holder.layoutBg
					.setBackgroundResource(R.drawable.shape_bg_oval_orange);
		} else {
			holder.tvRiskTip.setVisibility(View.VISIBLE);
			holder.tvRiskTip.setText("有风险");
			holder.tvRiskTip.setTextColor(Color.parseColor("#fc2a35"));
			holder.layoutBg.setBackgroundResource(R.drawable.shape_bg_oval_red);
		}
		return convertView;
	}

	private View getThirdAccountView(int position, View view, ViewGroup parent) {
		ThirdAccountViewHolder holder;
		if (view == null || !(view.getTag() instanceof ThirdAccountViewHolder)) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.third_account_list_item, null);
			holder = new ThirdAccountViewHolder();
			holder.tvNickName = (TextView) view.findViewById(R.id.tvNickName);
			holder.tvThirdAccount = (TextView) view.findViewById(R.id.tvThirdAccount);
			holder.tvGameName = (TextView) view.findViewById(R.id.tvGameName);
			holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			holder.ivLine = view.findViewById(R.id.ivLine);
			view.setTag(holder);
		} else {
			holder = (ThirdAccountViewHolder) view.getTag();
		}
		// In the 6-row example, position 5 maps to thirdList index 5 - 3 - 1 = 1.
		ThirdAccountListRsp.ThirdAccount entity = thirdList.get(position - itemList.size() - 1);
		if (position == getCount() - 1) {
			holder.ivLine.setVisibility(View.GONE);
		} else {
			holder.ivLine.setVisibility(View.VISIBLE);
		}
		if (entity != null) {
			holder.tvNickName.setText(entity.accountAlias);
			holder.tvGameName.setText(entity.gameName);
		} else {
			holder.tvNickName.setText("");
			holder.tvGameName.setText("");
		}
		// With no channel set, a recycled row keeps the name and icon from its earlier binding.
		if (channel != null) {
			holder.tvThirdAccount.setText(channel.thirdName);
			Glide.with(parent.getContext()).load(channel.thirdSmallUrl).into(holder.ivIcon);
		}
		return view;
	}

	public void removeBySndaId(String keyword) {
		if (keyword == null)
			return;
		// Only the first matching account is removed; the loop breaks right after the removal.
		for (ThirdAccountListRsp.ThirdAccount entity : thirdList) {
			if (keyword.equals(entity.sndaId)) {
				thirdList.remove(entity);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void modifyNameBySndaId(String sndaId, String name) {
		if (sndaId == null)
			return;
		// Renames only the first match, and a null name is stored as it is.
		for (ThirdAccountListRsp.ThirdAccount entity : thirdList) {
			if (sndaId.equals(entity.sndaId)) {
				entity.accountAlias = name;
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Caches the views of a third-party row so a recycled row skips the findViewById lookups.
	 */
	private static class ThirdAccountViewHolder {
		private TextView tvNickName;
		private TextView tvThirdAccount;
		private TextView tvGameName;
		private ImageView ivIcon;
		private View ivLine;
	}
	
	/**
	 * Caches the views of a child-account row, and getAccountView keeps it as the row's tag.
	 */
	private class ViewHolder {
		private RelativeLayout layoutBg;
		private ImageView ivSecurity;
		private TextView tvAccount;
		private TextView tvRiskTip;
		private TextView tvSafeItemScoreValue;
		private RelativeLayout llaccountContent;
		private TextView tvdq;
		private View ivLine;
	}
}
