/*
 * Renders RecommendInfo rows for a ListView. getView inflates a row or reuses a recycled one
 * through a ViewHolder stored as the view's tag. It resets the visibility the row may carry from
 * an earlier item, then fills in the name, the logo through ImageLoader, a flag badge, up to three
 * labels and the intro. Tapping the content area opens RecommendGameDetailActivity_ with the
 * item's gameid. The adapter reads the caller's list by reference, and doAddList swaps in a
 * different list.
 */
package com.mirovik.box.activity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.business.StringUtils;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.txz.GameHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.quararex.whq.android.util.StringUtil;

import java.util.List;

public class RecommendSeriesAdapter extends BaseAdapter {
	private static final String TAG = "RecommendSeriesAdapter";
	private Context mContext;
	/**
	 * Held by reference and not copied, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<RecommendInfo> _list;

	private GameHttpQuery gameHttpQuery;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private OnRecommendItemClickListener onRecommendItemClickListener;
	private Boolean isShowButton = false;

	public RecommendSeriesAdapter(Context context, List<RecommendInfo> _list, Boolean isShowButton) {
		this.mContext = context;
		this._list = _list;
		this.isShowButton = isShowButton;
		gameHttpQuery = new GameHttpQuery(context);
	}

	public void setOnRecommendItemClickListener(OnRecommendItemClickListener onRecommendItemClickListener) {
		this.onRecommendItemClickListener = onRecommendItemClickListener;
	}

	public int getCount() {
		return _list.size();
	}

	public RecommendInfo getItem(int position) {
		return _list.get(position);
	}

	/**
	 * The id is the row position, so ids change whenever items move.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 替换列表数据并刷新
	 * 
	 * @param _list
	 */
	public void doAddList(List<RecommendInfo> _list) {
		// After this, the list passed to the constructor no longer drives the rows, so later edits
		// to that old list are not shown.
		this._list = _list;
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final RecommendInfo info = _list.get(position);
		// A row is inflated only when no recycled view is offered; the looked-up child views are
		// cached in the holder so that rebinding skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout_ attributes on the row layout's root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.recommend_mobile_games_list_item, null);
			holder.rlItemGame = (RelativeLayout) convertView.findViewById(R.id.rlItemGame);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvLable1 = (TextView) convertView.findViewById(R.id.tvLable1);
			holder.tvLable2 = (TextView) convertView.findViewById(R.id.tvLable2);
			holder.tvLable3 = (TextView) convertView.findViewById(R.id.tvLable3);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
			holder.rlControl = (RelativeLayout) convertView.findViewById(R.id.rlControl);
			holder.llActiveInfo = (RelativeLayout) convertView.findViewById(R.id.llActiveInfo);
			holder.llContent = (RelativeLayout) convertView.findViewById(R.id.llContent);
			holder.ivGameState = (ImageView) convertView.findViewById(R.id.ivGameState);
			holder.tvActiveRemark = (TextView) convertView.findViewById(R.id.tvActiveRemark);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.tvDownloading = (TextView) convertView.findViewById(R.id.tvDownloading);
			holder.tvDownload = (TextView) convertView.findViewById(R.id.tvDownload);
			holder.tvOpenApp = (TextView) convertView.findViewById(R.id.tvOpenApp);
			holder.tvUpdate = (TextView) convertView.findViewById(R.id.tvUpdate);
			holder.tvFlagName = (TextView) convertView.findViewById(R.id.tvFlagName);
			holder.rlRecPicList = (RelativeLayout) convertView.findViewById(R.id.rlRecPicList);
			holder.ivThumbPic = (ImageView) convertView.findViewById(R.id.ivThumbPic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep whatever state their last item left, so the optional parts are hidden
		// first and shown again only where this item needs them.
		holder.tvDownloading.setVisibility(View.GONE);
		holder.tvDownload.setVisibility(View.GONE);
		holder.tvUpdate.setVisibility(View.GONE);
		holder.rlItemGame.setVisibility(View.VISIBLE);
		holder.rlRecPicList.setVisibility(View.GONE);
		// A null or empty name shows as an empty string.
		holder.tvName.setText(StringUtils.isEmpty(info.getGame_name()) ? "" : info.getGame_name());

		imageLoader.displayImage(info.getGame_logo(), holder.ivThumb, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING, null);

		// A new listener is made on each bind and captures this row's final info, so a tap always
		// opens the item currently shown. The context must be an Activity, or the cast in onClick
		// fails.
		holder.llContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RecommendGameDetailActivity_.class);
				intent.putExtra("gameid", info.getGameid());
				((Activity) mContext).startActivity(intent);
			}
		});

		// The badge is made visible first, and the branches below hide it. A flag outside the four
		// known values keeps the badge image from the row's earlier item.
		holder.ivGameState.setVisibility(View.VISIBLE);
		// A blank or null flag hides both the badge and the flag name, as "new" does.
		if (!StringUtil.isBlank(info.getFlag()) && info.getFlag() != null) {
			if ("hot".equals(info.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_hot);
			} else if ("first".equals(info.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_fp);
			} else if ("recom".equals(info.getFlag())) {
				holder.ivGameState.setImageResource(R.drawable.v6_flag_recom);
			} else if ("new".equals(info.getFlag())) {
				holder.ivGameState.setVisibility(View.GONE);
				holder.tvFlagName.setVisibility(View.GONE);
			}
		} else {
			holder.ivGameState.setVisibility(View.GONE);
			holder.tvFlagName.setVisibility(View.GONE);
		}

		// All three labels start hidden, so an empty label leaves none on screen.
		holder.tvLable1.setVisibility(View.GONE);
		holder.tvLable2.setVisibility(View.GONE);
		holder.tvLable3.setVisibility(View.GONE);
		if (!StringUtils.isEmpty(info.getLabel())) {
			// A label with no comma goes whole into the first tag.
			if ((-1) == info.getLabel().indexOf(",")) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable1.setText(info.getLabel());
				holder.tvLable2.setVisibility(View.GONE);
				holder.tvLable3.setVisibility(View.GONE);
			} else {
				String[] tags = info.getLabel().split(",");
				// "RPG,Idle" shows two tags and "a,b,c" shows three. Four or more parts, or "a,"
				// (split drops the trailing empty part, leaving length 1), fall to default and
				// every tag stays hidden.
				switch (tags.length) {
				case 2:
					holder.tvLable1.setVisibility(View.VISIBLE);
					holder.tvLable2.setVisibility(View.VISIBLE);
					holder.tvLable3.setVisibility(View.GONE);
					holder.tvLable1.setText(tags[0]);
					holder.tvLable2.setText(tags[1]);
					break;
				case 3:
					holder.tvLable1.setVisibility(View.VISIBLE);
					holder.tvLable2.setVisibility(View.VISIBLE);
					holder.tvLable3.setVisibility(View.VISIBLE);
					holder.tvLable1.setText(tags[0]);
					holder.tvLable2.setText(tags[1]);
					holder.tvLable3.setText(tags[2]);
					break;
				default:
					break;
				}
			}
		}

		// The open button and the activity info area are hidden on every row.
		holder.tvOpenApp.setVisibility(View.GONE);
		holder.llActiveInfo.setVisibility(View.GONE);

		holder.tvIntro.setText(info.getIntro());

		return convertView;
	}

	/**
	 * Caches the child views of one row so that reused rows skip the lookups.
	 */
	class ViewHolder {
		RelativeLayout rlItemGame;
		TextView tvName;
		TextView tvType;
		TextView tvIntro;
		TextView tvLable1;
		TextView tvLable2;
		TextView tvLable3;
		ImageView ivThumb;
		TextView tvDownloading;
		TextView tvDownload;
		TextView tvUpdate;
		TextView tvOpenApp;
		RelativeLayout rlControl;
		RelativeLayout llContent;
		RelativeLayout llActiveInfo;
		TextView tvActiveRemark;
		ImageView ivGameState;
		TextView tvFlagName;
		RelativeLayout rlRecPicList;
		ImageView ivThumbPic;
	}

	/**
	 * Implemented by the host to act on an item's open-or-update action and on its activity
	 * action.
	 */
	public interface OnRecommendItemClickListener {

		void doOpenOrUpdateClick(RecommendInfo info);

		void doActiveClick(RecommendInfo info);
	}

}
