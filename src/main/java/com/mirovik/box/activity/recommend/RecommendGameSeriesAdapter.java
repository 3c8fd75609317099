/*
 * Binds a list of recommendation topics to list rows, each row showing a topic header bar and up
 * to three game slots. getView inflates the row layout only for new views, caches the child views
 * in a ViewItem holder stored as the view's tag, and on every bind rewrites text, images,
 * visibility and click listeners from the topic at that position. Clicking the header submits a
 * log event and then opens the series screen for that topic. Clicking a game slot opens the detail
 * screen for that game's id. Icons load asynchronously through the shared ImageLoader instance.
 */
package com.mirovik.box.activity.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.R;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendTopicInfo;

import java.util.List;

public class RecommendGameSeriesAdapter extends BaseAdapter{
    /**
     * Backing data is held by reference and must be non-null, because getCount and getView read it
     * directly.
     */
    private List<RecommendTopicInfo> recGameList;
    private Context context;
    private LayoutInflater inflater=null;
    /**
     * Shared loader instance; every displayImage call below passes the no-loading display options
     * and no listener.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
	public RecommendGameSeriesAdapter(Context context,List<RecommendTopicInfo> recGameList) {
		this.context = context;
		this.recGameList = recGameList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return recGameList.size();
	}

	@Override
	public Object getItem(int position) {
		return recGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewItem viewItem;
		// A null convertView means no recycled row is available, so the layout is inflated and
		// each child is looked up once; keeping them on the tag lets later binds skip
		// findViewById.
		if(convertView == null){
			viewItem = new ViewItem();
			convertView = inflater.inflate(R.layout.recommend_game_series_item, null);
			viewItem.rlRecGameBar = (RelativeLayout) convertView.findViewById(R.id.rlRecGameBar);
			viewItem.tvRecGameTitle = (TextView) convertView.findViewById(R.id.tvRecGameTitle);
			viewItem.tvRecGameEnglishTitle = (TextView) convertView.findViewById(R.id.tvRecGameEnglishTitle);
			viewItem.llGameOne = (LinearLayout) convertView.findViewById(R.id.llGameOne);
			viewItem.ivGameIcon = (ImageView) convertView.findViewById(R.id.ivGameIcon);
			viewItem.tvGameName = (TextView) convertView.findViewById(R.id.tvGameName);
			viewItem.llGameTwo = (LinearLayout)convertView.findViewById(R.id.llGameTwo);
			viewItem.ivGameIcon1 = (ImageView) convertView.findViewById(R.id.ivGameIcon1);
			viewItem.tvGameName1 = (TextView) convertView.findViewById(R.id.tvGameName1);
			viewItem.llGameThree = (LinearLayout)convertView.findViewById(R.id.llGameThree);
			viewItem.ivGameIcon2 = (ImageView) convertView.findViewById(R.id.ivGameIcon2);
			viewItem.tvGameName2 = (TextView) convertView.findViewById(R.id.tvGameName2);
			viewItem.rlRecGameContent = (RelativeLayout) convertView.findViewById(R.id.rlRecGameContent);
			convertView.setTag(viewItem);
		}else{
			viewItem = (ViewItem)convertView.getTag();
		}
		// Every view below is rewritten on each bind, because a recycled row still carries the
		// previous topic's text, images, visibility and listeners.
		RecommendTopicInfo recommendTopicInfo  = recGameList.get(position);
		
		/*******************************精品游戏推荐********************************/
		viewItem.seriesName = recommendTopicInfo.getTopic_name();
		// The listener captures this topic's name and id at bind time and replaces any listener
		// set by an earlier bind of this row.
		viewItem.rlRecGameBar.setOnClickListener(reRecClickListener(context,viewItem.seriesName,recommendTopicInfo.getTopic_id()));
		viewItem.tvRecGameTitle.setText(recommendTopicInfo.getTopic_name());
		viewItem.tvRecGameEnglishTitle.setText(recommendTopicInfo.getTopic_name_en());
		List<RecommendInfo> recommendNewsInfos = recommendTopicInfo.getTopic_list();
		// With a null topic list, the content area is hidden.
		if(recommendNewsInfos !=null){
			// The content area is reset to VISIBLE first, since a recycled row may have been
			// hidden by an earlier topic with a null or empty list; case 0 then hides it again.
			viewItem.rlRecGameContent.setVisibility(View.VISIBLE);
			// Up to three entries fill slots, left to right; entries after the third are never
			// shown, and a size of 0 hides the content area.
			switch(recommendNewsInfos.size()){
			case 0:
				viewItem.rlRecGameContent.setVisibility(View.GONE);
				break;
			case 1:
				viewItem.llGameOne.setVisibility(View.VISIBLE);
				viewItem.tvGameName.setText(recommendNewsInfos.get(0).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(0).getGame_logo(), viewItem.ivGameIcon, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				// Unused slots are made INVISIBLE rather than GONE, so they still take up space
				// and the filled slots stay in their positions.
				viewItem.llGameTwo.setVisibility(View.INVISIBLE);
				viewItem.llGameThree.setVisibility(View.INVISIBLE);
				viewItem.llGameOne.setOnClickListener(llGameOneClick(context,recommendNewsInfos.get(0).getGameid()));
				break;
			case 2:
				viewItem.llGameOne.setVisibility(View.VISIBLE);
				viewItem.tvGameName.setText(recommendNewsInfos.get(0).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(0).getGame_logo(), viewItem.ivGameIcon, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				viewItem.llGameTwo.setVisibility(View.VISIBLE);
				viewItem.tvGameName1.setText(recommendNewsInfos.get(1).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(1).getGame_logo(), viewItem.ivGameIcon1, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				viewItem.llGameThree.setVisibility(View.INVISIBLE);
				viewItem.llGameOne.setOnClickListener(llGameOneClick(context,recommendNewsInfos.get(0).getGameid()));
				viewItem.llGameTwo.setOnClickListener(llGameTwoClick(context,recommendNewsInfos.get(1).getGameid()));
				break;
			case 3:
			// Sizes of three or more share this branch; for example a size of 5 reaches it through
			// default and reads only get(0), get(1) and get(2).
			default:
				viewItem.llGameOne.setVisibility(View.VISIBLE);
				viewItem.tvGameName.setText(recommendNewsInfos.get(0).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(0).getGame_logo(), viewItem.ivGameIcon, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				viewItem.llGameTwo.setVisibility(View.VISIBLE);
				viewItem.tvGameName1.setText(recommendNewsInfos.get(1).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(1).getGame_logo(), viewItem.ivGameIcon1, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				viewItem.llGameThree.setVisibility(View.VISIBLE);
				viewItem.tvGameName2.setText(recommendNewsInfos.get(2).getGame_name());
				imageLoader.displayImage(recommendNewsInfos.get(2).getGame_logo(), viewItem.ivGameIcon2, ConfigConstants.DISPLAY_IMAGE_OPTIONS_NO_LOADING,null);
				viewItem.llGameOne.setOnClickListener(llGameOneClick(context,recommendNewsInfos.get(0).getGameid()));
				viewItem.llGameTwo.setOnClickListener(llGameTwoClick(context,recommendNewsInfos.get(1).getGameid()));
				viewItem.llGameThree.setOnClickListener(llGameThreeClick(context,recommendNewsInfos.get(2).getGameid()));
				break;
			}
		}else{
			viewItem.rlRecGameContent.setVisibility(View.GONE);
		}
		return convertView;
	}

	private View.OnClickListener reRecClickListener(final Context context,
			final String topic_name, final String topic_id) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The log request for this event tag is issued before the new screen is started.
				new SubmitLogHttpQuery(context).requestSubmitLog("Recommend_Serial_Detailpage");
				// The topic is passed as string extras under the keys topic_name and topic_id, so
				// the receiving screen must read the same keys.
				Intent intent =new Intent(context,RecommendSeriesActivity_.class);
				intent.putExtra("topic_name", topic_name);
				intent.putExtra("topic_id", topic_id);
				context.startActivity(intent);
			}
		};
	}

	private View.OnClickListener llGameOneClick(final Context context,
			final String gameid) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the detail screen through the builder with the game id captured when the
				// row was bound; the three slot factories build identical listeners.
				RecommendNewDetailActivity_.intent(context).gameid(gameid).start();
			}
		};
	}

	private View.OnClickListener llGameTwoClick(final Context context,
			final String gameid) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecommendNewDetailActivity_.intent(context).gameid(gameid).start();
			}
		};
	}

	private View.OnClickListener llGameThreeClick(final Context context,final String gameid){
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecommendNewDetailActivity_.intent(context).gameid(gameid).start();
			}
		};
	}
	
	
	/**
	 * Row view holder kept as the view's tag; seriesName holds the topic name from the latest
	 * bind, which is passed to the header listener.
	 */
	class ViewItem{
		String seriesName;
		LinearLayout llGameOne;
		LinearLayout llGameTwo;
		LinearLayout llGameThree;
		ImageView ivGameIcon;
		ImageView ivGameIcon1;
		ImageView ivGameIcon2;
		TextView tvGameName;
		TextView tvGameName1;
		TextView tvGameName2;
		TextView tvRecGameTitle;
		TextView tvRecGameEnglishTitle;
		RelativeLayout rlRecGameBar;
		RelativeLayout rlRecGameContent;
	}
}
