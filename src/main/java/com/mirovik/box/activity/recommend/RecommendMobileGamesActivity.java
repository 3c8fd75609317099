/*
 * Shows recommended mobile games in a pull-to-refresh list backed by RecommendGamesAdapter. The
 * activity owns the list and passes it into the adapter, so doLoadData's callback fills that same
 * list and then calls notifyDataSetChanged. Page 1, used for both the first load and a pull
 * refresh, clears the list before appending. An empty result shows the no-data layout; a missing
 * network shows the no-network layout and sends no request.
 */
package com.mirovik.box.activity.recommend;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.log.SubmitLogHttpQuery;
import com.mirovik.box.business.http.txz.recommend.RecommendHttpQuery;
import com.mirovik.box.business.model.recommend.RecommendInfo;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.xlistview.XListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 推荐手游列表
 */
@EActivity(R.layout.v6_only_pop_recommend_games)
public class RecommendMobileGamesActivity extends BaseActivity {

	private static final String TAG = RecommendMobileGamesActivity.class.getSimpleName();

	/**
	 * Starts empty and is shared by reference with the adapter, so the screen shows no rows until
	 * the first successful response.
	 */
	private List<RecommendInfo> list = new ArrayList<>(0); //目前有所有游戏列表
	private RecommendGamesAdapter recommendGamesAdapter;
	private static final String NUMBER = "";
	private static final int MAX_VALUE = 10;


	@ViewById(R.id.lvMobileList)
	protected XListView lvMobileList; //手游游戏列表

	@ViewById(R.id.llNoLayout)
	protected LinearLayout llNoLayout; //没有网络、没数据展示的布局

	@ViewById(R.id.ivNoIcon)
	protected ImageView ivNoIcon; //没有网络或者没数据时展示的图标

	@ViewById(R.id.tvNoTitle)
	protected TextView tvNoTitle; //没有网络或者没数据时展示的文字

	RecommendHttpQuery recommendHttpQuery;

	/**
	 * Static, so it keeps its value across instances of this activity. After each successful
	 * non-empty load it becomes the requested page plus one; for example, 2 after the first load.
	 * Only onLoadMore reads it.
	 */
	private static int curTimestampMs = 1;

	@AfterViews
	protected void doAfterInit() {
		initBackOfActionBar();
		initTitleOfActionBar("手游");

		// The loading dialog is hidden either in the no-network path or in the request callback,
		// whichever runs.
		showDialogLoading("正在加载...");

		doLoadData(1); //向服务器请求游戏数据

		//设置推荐List
		recommendGamesAdapter = new RecommendGamesAdapter(this, list, true);
		recommendGamesAdapter.setOnRecommendItemClickListener(onRecommendItemClickListener);
		lvMobileList.setAdapter(recommendGamesAdapter);

		// Load-more is turned off here and again after each successful load, and this class never
		// turns it on, so pull refresh is the only way the user triggers a new request.
		lvMobileList.setPullLoadEnable(false);
		lvMobileList.setPullRefreshEnable(true);
		lvMobileList.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				doLoadData(1); //刷新操作加载的是第一页的数据
			}
			@Override
			public void onLoadMore() {
				doLoadData(curTimestampMs); //加载更多操作加载下一页
			}
		});

		//推荐手游点击量
		SubmitLogHttpQuery submitLogHttpQuery = new SubmitLogHttpQuery(this);
		submitLogHttpQuery.requestSubmitLog("Recommend_Mobile_Homepage");
	}

	/**
	 * 游戏列表项点击
	 */
	private RecommendGamesAdapter.OnRecommendItemClickListener onRecommendItemClickListener = new RecommendGamesAdapter.OnRecommendItemClickListener() {
		@Override
		public void doActiveClick(RecommendInfo item) { //提示打开活动页面

			// Activity clicks only show a tip with the game name; no page is opened.
			TipUtil.tipDescription(RecommendMobileGamesActivity.this, "打开活动页面：" + item.getGame_name());
		}

		@Override
		public void doOpenAct(RecommendInfo item) {
		}


		@Override
		public void doOpenOrUpdateClick(RecommendInfo item) {

		}
	};

	private void setNoNetOrNoDataStatus(int picResId, String title) {
		ivNoIcon.setImageResource(picResId);
		tvNoTitle.setText(title);
	}

	/**
	 * 加载数据
	 *
	 * @param requestCurTimestampMs
	 */
	private void doLoadData(final int requestCurTimestampMs) {
		if (!chkNetworkValid()) {
			hideProgressDialog();
			llNoLayout.setVisibility(View.VISIBLE);
			setNoNetOrNoDataStatus(R.drawable.v6_no_net, getResources().getString(R.string.recom_no_net_title));
			return;
		}

		recommendHttpQuery.requestGetGames("1", "all", new BaseHttpQuery.BaseListHttpQueryCallback<RecommendInfo>() {
			@Override
			public void handleBaseListHttpQueryResult(int result, String message, List<RecommendInfo> items) {
				// Both indicators are stopped and the refresh time is set in HH:mm format before
				// the result is checked, so they also stop when the request fails.
				lvMobileList.stopLoadMore();
				lvMobileList.stopRefresh();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
				lvMobileList.setRefreshTime(simpleDateFormat.format(new Date()));

				hideProgressDialog();
				// A non-zero result leaves the list and the no-data layout as they were.
				if (result == 0) {
					llNoLayout.setVisibility(View.GONE);

					// Page 1 replaces the rows; any other page appends to them.
					if (requestCurTimestampMs == 1) {
						list.clear();
					}

					list.addAll(items);

					// The empty check runs after appending, so an empty response on a later page
					// keeps the existing rows, and only an empty list overall shows the no-data
					// layout.
					if (list.isEmpty()) {
						llNoLayout.setVisibility(View.VISIBLE);
						setNoNetOrNoDataStatus(R.drawable.v6_no_msg, getResources().getString(R.string.recom_no_data_phone_title));
						return;
					}
					curTimestampMs = requestCurTimestampMs + 1;
					recommendGamesAdapter.notifyDataSetChanged();
					lvMobileList.setPullLoadEnable(false);
				}
			}
		});

	}

}
