/*
 * Shows the games of one topic in a list. init titles the action bar with topicName, binds an
 * adapter that shares this activity's list to lvSeriesList, then requests the topic by topicId. On
 * a zero result code the callback refills that shared list and refreshes the adapter. The item
 * click handlers only show a tip with the game name. lvSeriesList, topicId, topicName and
 * recommendHttpQuery are read but never assigned in this class, so they must be set before init
 * runs.
 */
package com.mirovik.box.activity.recommend;

import android.widget.ListView;

import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.mirovik.box.business.model.recommend.RecommendTopicInfo;
import com.quararex.whq.android.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

// 游戏专题
public class RecommendSeriesActivity extends BaseActivity {
	
	protected ListView lvSeriesList;
	protected String topicId;
	protected String topicName;
	RecommendHttpQuery recommendHttpQuery;
	
	/**
	 * Passed to the adapter by reference, so clearing and refilling it here and then calling
	 * notifyDataSetChanged is enough to redraw the rows.
	 */
	private List<RecommendInfo> list = new ArrayList<RecommendInfo>(0);
	private RecommendSeriesAdapter recommendSeriesAdapter;
	protected void init() {
		initTitleOfActionBar(this.topicName);
		initBackOfActionBar();

		recommendSeriesAdapter = new RecommendSeriesAdapter(this, list, true);
		recommendSeriesAdapter.setOnRecommendItemClickListener(onRecommendItemClickListener);
		lvSeriesList.setAdapter(recommendSeriesAdapter);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Without a network the request is skipped and the list stays empty.
		if(!chkNetworkValid()) return;
		
		recommendHttpQuery.requestGetTopicInfo(topicId, new BaseHttpQuery.BaseListHttpQueryCallback<RecommendTopicInfo>() {
			
			@Override
			public void handleBaseListHttpQueryResult(int resultCode,
					String resultMsg, List<RecommendTopicInfo> list) {
				// A non-zero result code leaves the current rows unchanged.
				if (resultCode == 0) {
					// The list is cleared on each pass, so only the last topic's games remain;
					// with two topics returned, only the second topic's topic_list is shown.
					for (RecommendTopicInfo recommendTopicInfo : list) {
						RecommendSeriesActivity.this.list.clear();
						RecommendSeriesActivity.this.list.addAll(recommendTopicInfo.getTopic_list());
						recommendSeriesAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	private RecommendSeriesAdapter.OnRecommendItemClickListener onRecommendItemClickListener = new RecommendSeriesAdapter.OnRecommendItemClickListener() {

		@Override
		public void doOpenOrUpdateClick(RecommendInfo info) {
			TipUtil.tipDescription(RecommendSeriesActivity.this, "打开或升级：" + info.getGame_name());
		}

		@Override
		public void doActiveClick(RecommendInfo info) {
			TipUtil.tipDescription(RecommendSeriesActivity.this, "打开活动页面：" + info.getGame_name());
		}
	};
}
