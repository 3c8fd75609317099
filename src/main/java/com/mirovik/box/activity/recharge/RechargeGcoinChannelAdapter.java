/*
 * Shows the available payment channels as a single-choice list, each row with a name, an optional
 * hint, an icon and a radio button. The icon comes from the channel's URL when one is set, or
 * otherwise from a built-in drawable chosen by channel id. An ad image appears when an ad's code
 * pairs with the channel id, and tapping it opens the ad URL in a browser. selectedIndex is the
 * one source of the selection: getView checks the matching radio button and sets each bound
 * model's selected flag, setSelectedIndex redraws the list, and getSelectedPayChannel reads the
 * same index.
 */
package com.mirovik.box.activity.recharge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.model.recharge.RechargeAdInfo;
import com.mirovik.box.business.model.recharge.RechargePayChannelInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.List;

public class RechargeGcoinChannelAdapter extends BaseAdapter {
	private static final String TAG=RechargeGcoinChannelAdapter.class.getSimpleName();
	
	private LayoutInflater inflater;

	private Context mContext;
	private List<RechargePayChannelInfo> recordList;
	private List<RechargeAdInfo> adList;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set to the selected position whenever that row is bound.
	 */
	private int mPosition;

	public RechargeGcoinChannelAdapter(Context ctx,
			List<RechargePayChannelInfo> recordList,
			List<RechargeAdInfo> adList) {
		mContext = ctx;
		this.recordList = recordList;
		this.adList = adList;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return recordList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Starts at 0, so the first channel is selected until setSelectedIndex changes it.
	 */
	private int selectedIndex = 0;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();

			view = inflater.inflate(R.layout.recharge_gcoin_channel_item, null);
			holder.ivRechargeChannelIcon = (ImageView) view
					.findViewById(R.id.ivRechargeChannelIcon);
			holder.tvRechargeChannelName = (TextView) view
					.findViewById(R.id.tvRechargeChannelName);
			holder.tvRechargeChannelDiscount = (TextView) view
					.findViewById(R.id.tvRechargeChannelDiscount);
			holder.ivRechargeChannelAd = (ImageView) view
					.findViewById(R.id.ivRechargeChannelAd);
			holder.rbChannelCheck = (RadioButton) view
					.findViewById(R.id.rbChannelCheck);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final RechargePayChannelInfo recordInfo = (RechargePayChannelInfo) getItem(position);

		holder.tvRechargeChannelName.setText(recordInfo.getChannelName());

		// The hint line is collapsed entirely when the hint is blank.
		if (StringUtil.isNotBlank(recordInfo.getHintMsg())) {
			holder.tvRechargeChannelDiscount.setVisibility(View.VISIBLE);
			holder.tvRechargeChannelDiscount.setText(recordInfo.getHintMsg());
		} else {
			holder.tvRechargeChannelDiscount.setVisibility(View.GONE);
		}
		if (StringUtil.isBlank(recordInfo.getIconUrl())) {
			
			// Channel ids not listed here set no background, so a recycled row may keep an earlier
			// icon.
			switch (recordInfo.getChannelId()) {
			case 31:
				holder.ivRechargeChannelIcon.setBackgroundResource(R.drawable.v6_pay_alipay);
				break;
			case 42:
				holder.ivRechargeChannelIcon.setBackgroundResource(R.drawable.v6_pay_wx);
				break;
			case 80:
				holder.ivRechargeChannelIcon.setBackgroundResource(R.drawable.icon);
				break;
			case 10032:
				holder.ivRechargeChannelIcon.setBackgroundResource(R.drawable.v6_pay_alipay_huabei);
				break;
			case 10091://东付支付
				holder.ivRechargeChannelIcon.setBackgroundResource(R.drawable.v6_dongfu_pay);
				break;

			default:
				break;
			}
		} else {
			imageLoader.displayImage(recordInfo.getIconUrl(),
					holder.ivRechargeChannelIcon,
					ConfigConstants.DISPLAY_IMAGE_OPTIONS_PAY, null);
		}
		
		Log.d(TAG, "recordList size = "+recordList.size()+"adList size = "+(adList == null ? 0 : adList.size()));

		// The ad is hidden first so a recycled row never keeps another channel's ad; when several
		// ads match, the last one in adList sets the image and the click target.
		holder.ivRechargeChannelAd.setVisibility(View.GONE);

		if (null!=adList&&adList.size() > 0) {
			for (final RechargeAdInfo item : adList) {
				if((recordInfo.getChannelId().intValue()==31&&"pay_alipay".equals(item.getAdCode()))
						||(recordInfo.getChannelId().intValue()==42&&"pay_weixin".equals(item.getAdCode()))
						||(recordInfo.getChannelId().intValue()==10091&&"pay_jd".equals(item.getAdCode()))
						||(recordInfo.getChannelId().intValue()==10032&&"pay_alipay_huabei".equals(item.getAdCode()))){
					holder.ivRechargeChannelAd.setVisibility(View.VISIBLE);
					imageLoader.displayImage(item.getAdPictureUrl(),
							holder.ivRechargeChannelAd);
					holder.ivRechargeChannelAd.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							openBrowser(item.getAdUrl());
						}
					});
				}
			}
		}

		// The model's selected flag is written only when its row is bound, and here it is set to
		// match selectedIndex.
		if (selectedIndex == position) {
			holder.rbChannelCheck.setChecked(true);
			recordInfo.setSeletedStatus(true);
			mPosition = position;
		} else {
			holder.rbChannelCheck.setChecked(false);
			recordInfo.setSeletedStatus(false);
		}

		return view;
	}

	public int getSelectedPosition() {
		return selectedIndex;
	}

	/**
	 * Returns null for a null or empty list; otherwise the caller must keep selectedIndex within
	 * the list's bounds.
	 */
	public RechargePayChannelInfo getSelectedPayChannel() {
		if (recordList == null || recordList.isEmpty()) {
			return null;
		}
		return recordList.get(selectedIndex);
	}

	/**
	 * Redrawing the list rebinds every visible row, which moves the checked radio button and
	 * updates the models' selected flags.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView ivRechargeChannelIcon;
		TextView tvRechargeChannelName;
		TextView tvRechargeChannelDiscount;
		ImageView ivRechargeChannelAd;
		RadioButton rbChannelCheck;
	}

	/**
	 * 调起浏览器打开activity
	 * 
	 * @param url
	 */
	private void openBrowser(String url) {
		// A blank URL is ignored, a null context skips the launch, and a missing handler for the
		// VIEW intent is caught and only printed.
		if (StringUtil.isBlank(url)) {
			return;
		}
		final Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		try {
			if (mContext != null) {
				mContext.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

}
