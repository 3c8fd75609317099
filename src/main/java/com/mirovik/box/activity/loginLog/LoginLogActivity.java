/*
 * Shows login log records as a list grouped by day, with paging, a filter and a bar counting
 * intercepted attempts. init asks the host over IPC whether the filter may be shown, and the reply
 * sets up the action bar and list, then starts refreshData. refreshData loads the first page into
 * the static mRecordList, regroups it in analyzeData and recomputes the oldest timestamp that
 * loadMore pages from. It then requests the intercept count, whose callback rebuilds the adapter.
 * Row clicks open the attack track page for intercept rows and the detail page by index for the
 * rest.
 */
package com.mirovik.box.activity.loginLog;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.replugin.RePlugin;
import com.mirovik.bender.ipc.ICallback;
import com.mirovik.bender.ipc.IHandler;
import com.mirovik.bender.ipc.IpcV2;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.home.HomeLoginsFragment;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery;
import com.mirovik.box.business.http.txz.MsgHttpQuery;
import com.mirovik.box.business.model.AccountLoginLog;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.TipUtil;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 登录日志首页 业务逻辑处理类
 * <p/>
 * ClassName: LoginLogActivity
 */
public class LoginLogActivity extends BaseActivity {

    // 每页请求的最大日志条数
    private static final int MAX_COUNT_PER_PAGE = 20;

    // 存储生成的登录日志列表数据
    public static final LinkedList<AccountLoginLog> mRecordList = new LinkedList<AccountLoginLog>();

    // 获取指定帐号某个时间点之前的登录日志
    private long curTimestampMs = -1;

    // 登录日志列表点击第一条，进入登录日志详情
    // 0--停留在登录日志列表，1--进入登录日志详情
    public static int gotoFirstRecordDetail = 0;

    // 联系HomeLoginsFragment
    private HomeLoginsFragment homeLoginsFragment = null;

    // --------------------本布局内的UI相关操作--------------------
    protected LinearLayout commonNothingBg;
    // 总的布局视图
    protected LinearLayout layoutIntercept;

    // 登录日志列表
    protected XXListView lvRecordList;

    // 被拦截数查询结果
    protected TextView tvInterceptCount;

    protected ImageView ivNothing;
    protected Drawable v5_no_mes;
    protected TextView tvNothing;
    protected TextView tvLoginCity;
    protected RelativeLayout layoutLine;

    // --------------------HTTP查询接口【登录日志查询、日志信息】--------------------
    // 登录日志查询接口
    LoginLogHttpQuery loginLogHttpQuery;

    // 消息日志信息接口
    MsgHttpQuery msgHttpQuery;

    // --------------------LoginLogAdapter设置--------------------
    // 登录日志列表显示Adapter
    private LoginLogAdapter dataAdapter;

    // 按日期分组的标头相关参数
    private Integer[] mMonthSection;
    /**
     * Parallel to mMonthSection: entry j is the list position where day section j starts.
     */
    private int[] mMonthSectionPosition;

    // 被拦截数
    private Integer interceptCount = 0;

    /**
     * 0 for all logs, -106 or 106 for the other two filter choices; sent with every page request.
     */
    private int requestType = 0;
    /**
     * Set from the host's IPC reply; only 1 adds the filter button to the action bar.
     */
    private int filterVisible = 1;

    // --------------------本布局内的UI相关操作Start--------------------
    protected void init() {
        // All list setup and the first load run in this handler, not in init itself; the request
        // to the host is sent only after the handler is registered.
        IpcV2.register(24, new IHandler<String>() {
            @Override
            public void process(String data, ICallback callback) {
                // Any reply other than "0", including null, leaves the filter visible.
                if ("0".equals(data)) {
                    filterVisible = 0;
                } else {
                    filterVisible = 1;
                }
                initListView();
                showDialogLoading(getString(R.string.common_loading));
                refreshData();
            }
        });
        IpcV2.sendRequestToHost(
                RePlugin.getHostContext(),
                23, 0, null);
    }

    /**
     * Called from the intercept-count callback after every refresh, so each refresh builds a new
     * adapter over the shared static list and sets the click listeners again.
     */
    private void setAdapter() {
        dataAdapter = new LoginLogAdapter(this, mRecordList);
        dataAdapter.setSectionsAPositions(mMonthSection, mMonthSectionPosition);
        // 设置登录日志列表滚动监听
        lvRecordList.setOnScrollListener(dataAdapter);
        lvRecordList.setAdapter(dataAdapter);

        // Tapping the intercept bar opens the same attack track page as tapping an intercept row.
        layoutIntercept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AkApplication.getMyAnalytics().sendEvent("登录日志", "点击“被攻击”提示条");
                LoginLogAttackTrackActivity_.intent(LoginLogActivity.this).start();
            }
        });
        // 登录日志列表点击监听
        lvRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 排除列表头
                if (position <= 0) {
                    return;
                }

                AccountLoginLog item;
                // Position 1 maps to adapter index 0; the same index is what the detail page
                // receives.
                int index = position - 1;
                item = (AccountLoginLog) dataAdapter
                        .getItem(index);

                if (null == item) {
                    return;
                }
                //拦截记录点击
                if (StringUtil.isNotBlank(item.getType()) && item.getType().equalsIgnoreCase("intercept")) {

                   AkApplication.getMyAnalytics().sendEvent("登录日志", "点击“被攻击”提示条");
                    LoginLogAttackTrackActivity_.intent(LoginLogActivity.this).start();
                    return;
                }
                if (null == item) {
                    return;
                }

                AkApplication.getMyAnalytics().sendEvent("登录日志", "登录日志详情-从登录日志进入");
                // Only the index is passed, not the record itself.
                LoginLogDetailActivity_.intent(LoginLogActivity.this).dataIndex(index).start();
            }
        });
    }

    private void initListView() {
        initTitleOfActionBar("登录日志");
        // With filterVisible 0 no filter button is added.
        if (filterVisible == 1) {
            initConfirmOfActionBar("筛选", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new LoginFilterDialog(LoginLogActivity.this, new dialogListerner<String>() {
                        @Override
                        public void resultListener(String msg) {
                            // An unrecognised key keeps the previous requestType but still
                            // refreshes.
                            if (LoginFilterDialog.ALL_LOG.equals(msg)) {
                                requestType = 0;
                            } else if (LoginFilterDialog.MY_LOG.equals(msg)) {
                                requestType = -106;
                            } else if (LoginFilterDialog.AUTH_LOG.equals(msg)) {
                                requestType = 106;
                            }
                            // Refreshes without the loading dialog that the first load shows.
                            refreshData();
                        }
                    }).showDlg();
                }
            });
        }
        initBackOfActionBar();
        // Both pull actions stay off until the first load's callbacks turn them back on.
        lvRecordList.setPullLoadEnable(false);
        lvRecordList.setPullRefreshEnable(false);
        lvRecordList.setXListViewListener(new XXListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * 刷新记录数据
     */
    private void refreshData() {
        if (!chkNetworkValid()) {
            return;
        }

        // "-1" asks for the newest page; loadMore instead sends the oldest timestamp seen so far.
        loginLogHttpQuery.requestLoginLogList(
                "-1" , requestType, MAX_COUNT_PER_PAGE,
                new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginLog>() {

                    @Override
                    public void handleBaseListHttpQueryResult(int errorCode,
                                                              String errMsg, List<AccountLoginLog> result) {
                        // Cleared even on error, so a failed refresh leaves the list empty and
                        // doRefreshViews shows the error tip.
                        mRecordList.clear();

                        if (errorCode == 0 && result != null && !result.isEmpty()) {
                            // A full page of 20 means more may exist; the intercept-count callback
                            // below later enables load-more in every case.
                            if (result.size() >= MAX_COUNT_PER_PAGE) {
                                lvRecordList.setPullLoadEnable(true);
                            }
                            mRecordList.addAll(result);
                        }

                        // 按日期分组显示数据
                        analyzeData();

                        // 测试数据
                        doAddTestData();

                        // Must follow the list update so that loadMore pages from the oldest
                        // record of the new list.
                        doRrefreshTimestampMs();
                        if (dataAdapter != null) {
                            dataAdapter.setSectionsAPositions(mMonthSection, mMonthSectionPosition);
                            dataAdapter.notifyDataSetChanged();
                        }
                        // Chained after the list arrives; this callback, not the outer one, hides
                        // the loading dialog, ends the pull animations and builds the adapter.
                        loginLogHttpQuery.requestInterceptCount(new BaseHttpQuery.BaseObjectHttpQueryCallback<Integer>() {
                            @Override
                            public void handleBaseObjectHttpQueryResult(int errorCode, String errorMsg, Integer number) {
                                try {
                                    hideProgressDialog();
                                    lvRecordList.stopLoadMore();
                                    lvRecordList.stopRefresh();

                                    lvRecordList.setPullRefreshEnable(true);
                                    lvRecordList.setPullLoadEnable(true);
                                    // Stamps the pull header with the current time as HH:mm, for
                                    // example 14:05.
                                    SimpleDateFormat sdf = new SimpleDateFormat(
                                            "HH:mm");
                                    lvRecordList.setRefreshTime(sdf
                                            .format(new Date()));

                                    // On an error code the bar's visibility is left as it was.
                                    if (errorCode == 0) {
                                        // A null or zero count hides the bar; a count of 3 shows
                                        // it with the text 3.
                                        if (number != null && number > 0) {
                                            interceptCount = number;
                                            AccountLoginLog item = new AccountLoginLog();
                                            item.setType("intercept");
                                            item.setInterceptCount(number);
                                            layoutIntercept.setVisibility(View.VISIBLE);
                                            tvInterceptCount.setText(number + "");
                                        } else {
                                            layoutIntercept.setVisibility(View.GONE);

                                        }
                                    }
                                } catch (Exception e) {

                                } finally {
                                    // Runs even if the block above throws, so the list gets an
                                    // adapter whenever the count request answers.
                                    setAdapter();
                                }
                            }
                        });
                        // These two run right after the count request is sent, without waiting for
                        // its answer.
                        chkGotoFirstMsgDetail();
                        doRefreshViews(errorCode, errMsg);

                    }
                });

        // 清理登录日志通知
        loginLogHttpQuery.requestSetAllRecordReaded(new BaseHttpQuery.SimpleHttpQueryCallback() {

            @Override
            public void handleSimpleHttpQueryResult(int errorCode, String errMsg) {
                // The home fragment's login log icon is refreshed only when marking succeeds and a
                // fragment has been set.
                if (errorCode == 0 && homeLoginsFragment != null) {
                    homeLoginsFragment.doRefreshLoginLogIcon(false);
                }
            }
        });
    }

    /**
     * 重新计算记录最小的时间戳
     */
    private void doRrefreshTimestampMs() {
        // With no positive timestamps the value stays Long.MAX_VALUE; otherwise it becomes the
        // smallest positive one, so 1700, 0 and 1500 give 1500, the zero being skipped.
        curTimestampMs = Long.MAX_VALUE;

        for (AccountLoginLog item : mRecordList) {
            if (item != null && item.getTimestamp() > 0
                    && item.getTimestamp() < curTimestampMs) {
                curTimestampMs = item.getTimestamp();
            }
        }
    }

    /**
     * 载入更多登录日志
     */
    private void loadMore() {
        if (!chkNetworkValid()) {
            return;
        }
        // Asks for up to 20 records older than curTimestampMs, sent as a decimal string, with the
        // same filter as the current list.
        loginLogHttpQuery.requestLoginLogList(
                curTimestampMs + "" , requestType, MAX_COUNT_PER_PAGE,
                new BaseHttpQuery.BaseListHttpQueryCallback<AccountLoginLog>() {

                    @Override
                    public void handleBaseListHttpQueryResult(int errorCode,
                                                              String errMsg, List<AccountLoginLog> result) {

                        hideProgressDialog();

                        lvRecordList.stopLoadMore();
                        lvRecordList.stopRefresh();
                        lvRecordList.setPullRefreshEnable(true);
                        // Load-more is switched off here and back on only if this page came back
                        // full.
                        lvRecordList.setPullLoadEnable(false);
                        View headerView = LayoutInflater.from(LoginLogActivity.this).inflate(R.layout.view_pinned_head, lvRecordList, false);
                        // A new pinned header view is inflated and attached on every load.
                        lvRecordList.setPinnedHeaderView(headerView);
                        lvRecordList.setOnScrollListener(dataAdapter);

                        if (errorCode == 0 && result != null && !result.isEmpty()) {
                            if (result.size() >= MAX_COUNT_PER_PAGE) {
                                lvRecordList.setPullLoadEnable(true);
                            }
                            // New records are appended after the existing ones, and the day
                            // grouping is recomputed over the whole list.
                            mRecordList.addAll(result);
                            analyzeData();
                        }
                        // 测试数据
                        doAddTestData();

                        doRrefreshTimestampMs();
                        if (dataAdapter != null) {
                            dataAdapter.setSectionsAPositions(mMonthSection, mMonthSectionPosition);
                            dataAdapter.notifyDataSetChanged();
                        }
                        doRefreshViews(errorCode, errMsg);
                    }
                });
    }

    /**
     * 检测是否需要进入最新记录详情
     */
    private void chkGotoFirstMsgDetail() {

        // 0--停留在登录日志列表，1--进入登录日志详情
        if (gotoFirstRecordDetail == 1) {
            // Cleared before opening, so one setting opens the detail at most once, and cleared
            // even when the list is empty.
            gotoFirstRecordDetail = 0;
            if (mRecordList.size() > 0) {
                // 进入第一条记录详情
                LoginLogDetailActivity_.intent(this).dataIndex(0).start();
            }

        }
    }

    /**
     * 更新主界面数据相关
     *
     * @param errorCode
     * @param errMsg
     */
    private void doRefreshViews(int errorCode, String errMsg) {

        // The empty-state view is hidden first and shown again only for a successful but empty
        // result.
        commonNothingBg.setVisibility(View.GONE);

        if (errorCode == 0) {
            // 记录列表
            if (mRecordList == null || mRecordList.size() <= 0) {
                // 显示无日志记录提示
                tvNothing.setText("您还没有任何登录记录");
                ivNothing.setBackgroundResource(R.drawable.icon_box_log_no_record);
                lvRecordList.setVisibility(View.GONE);
                commonNothingBg.setVisibility(View.VISIBLE);
            } else {
                // 显示记录列表
                lvRecordList.setVisibility(View.VISIBLE);
            }
        } else {
            // 弹框提示错误
            if (StringUtil.isBlank(errMsg)) {
                errMsg = "发生错误";
            }

            // A blank message with code 500 becomes 发生错误(错误码:500).
            errMsg += "(错误码:" + errorCode + ")";
            TipUtil.tipDescription(this, errMsg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataAdapter != null) {
            // Redraws the rows from the shared static list when the page returns to the front.
            dataAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // --------------------本布局内的UI相关操作--------------------
    /**
     * 刷新登录日志
     */
    void goLoginLogActivity() {
        // 直接刷新登录日志列表数据
        refreshData();
    }


    /**
     * 设置HomeLoginsFragment
     *
     * @param homeLoginsFragment
     */
    public void setHomeLoginsFragment(HomeLoginsFragment homeLoginsFragment) {
        this.homeLoginsFragment = homeLoginsFragment;
    }

    /**
     * Single-method callback that LoginFilterDialog uses to report the chosen filter key.
     */
    public interface dialogListerner<T> {
        void resultListener(T s);
    }

    // 按日期分组

    private void analyzeData() {
        // Days are split by the yyyyMMdd text of each login time, formatted in the default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        List<AccountLoginLog> slist = new ArrayList<AccountLoginLog>();

        // lsection starts at -1, so the first item whose date differs from dateTemp opens section
        // 0.
        String dateTemp = "20011021";
        int lsection = -1;
        int lposition = 0;
        // Every item must be non-null, since each one is dereferenced without a check.
        for (AccountLoginLog item : mRecordList) {
            // Each item stores its list position and its section; the first item of each day is
            // also collected in slist.
            item.setPosition(lposition);
            lposition++;
            String date = String.valueOf(sdf.format(item
                    .getLoginTime()));
            if (!date.equals(dateTemp)) {
                lsection++;
                item.setSection(lsection);
                slist.add(item);
                dateTemp = date;
            } else {
                item.setSection(lsection);
            }
        }
        // For days d1, d1, d2, d3, d3 the items get sections 0, 0, 1, 2, 2, mMonthSection becomes
        // {0, 1, 2} and mMonthSectionPosition becomes {0, 2, 3}.
        mMonthSection = new Integer[slist.size()];
        mMonthSectionPosition = new int[slist.size()];
        for (int j = 0; j < slist.size(); j++) {
            mMonthSection[j] = new Integer(slist.get(j).getSection());
            mMonthSectionPosition[j] = slist.get(j).getPosition();
        }
    }

    /**
     * 测试数据（空实现）
     */
    private void doAddTestData() {
    }
}
