/*
 * Shows failed-login statistics grouped by type in an expandable list that is always fully
 * expanded, plus a text bar that moves into a top container once the page scrolls past a header
 * view. init stores the current time under a preference key, starts tracking the top view's height
 * and shows a loading dialog. Each onResume requests the statistics again through
 * loginLogHttpQuery. The callback sums counts per type into one summary item per group, collects
 * that type's raw records as its children, then builds a new adapter.
 */
package com.mirovik.box.activity.loginLog;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.LoginLogHttpQuery;
import com.mirovik.box.business.model.loginlog.SndaIdFailedStatInfo;
import com.mirovik.box.util.view.PinnedScrollView;
import com.quararex.whq.android.view.costomExpandableListView.CostomExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.Bind;

public class LoginLogAttackTrackActivity extends BaseActivity implements PinnedScrollView.OnScrollListener {

    @Bind(R.id.expandablelist_address_list)
    CostomExpandableListView expandableListView;

    @Bind(R.id.rl_top_view)
    RelativeLayout rlTopView;

    @Bind(R.id.tv_expandeble)
    TextView tvExpandeble;

    @Bind(R.id.ll_expandeble)
    LinearLayout llExpandeble;

    @Bind(R.id.ll_top)
    LinearLayout llTop;

    @Bind(R.id.pscrollview)
    PinnedScrollView pinnedScrollView;

    private LoginLogExpandableAdapter adapter;

    private List<SndaIdFailedStatInfo> groupList = new ArrayList<>(0);
    /**
     * Keyed by type; entries are overwritten per key on each response but the map is never
     * cleared, unlike groupList.
     */
    private Map<Integer, List<SndaIdFailedStatInfo>> childList = new HashMap<>(0);

    /**
     * Stays 0 until the first pre-draw, so before the top view is measured any scroll offset
     * counts as past it.
     */
    private int layoutHeight = 0;
    protected LoginLogHttpQuery loginLogHttpQuery;

    protected void init() {
        // Stores the current time in epoch milliseconds under "interceptLastTimestampMs".
        PreferenceUtil.setLongValue("interceptLastTimestampMs", System.currentTimeMillis(), this);

        // remember the top view height; scrolling past it pins the header
        rlTopView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is never removed, so the height is re-read before every draw and
                // follows layout changes; returning true lets the draw go ahead.
                layoutHeight = rlTopView.getMeasuredHeight();
                return true;
            }
        });
        pinnedScrollView.setOnScrollListener(this);
        showDialogLoading(getString(R.string.common_loading));
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        if (!chkNetworkValid()) {
            return;
        }
        loginLogHttpQuery.requestSndaIdFailedStat(new BaseHttpQuery.BaseListHttpQueryCallback<SndaIdFailedStatInfo>() {
            @Override
            public void handleBaseListHttpQueryResult(int ret, String errorCode, List<SndaIdFailedStatInfo> list) {
                // The dialog is hidden before the result code is checked, so it also closes on
                // errors.
                hideProgressDialog();
                long start = System.currentTimeMillis();
                groupList.clear();
                // On a nonzero ret or an empty list, no adapter is built.
                if (ret == 0) {
                    if (list == null || list.size() == 0) return;

                    // total count per type, type 4 excluded
                    Map<Integer, Integer> total = new HashMap<>(0);

                    for (SndaIdFailedStatInfo sndaIdFailedStatInfo : list) {

                        // Type 4 records get no total, and therefore no group, so they never
                        // appear as children either.
                        if (sndaIdFailedStatInfo.getType() == 4) {
                            continue;
                        }
                        // Example: records (type 1, count 3), (type 2, count 1), (type 1, count 2)
                        // give the totals {1: 5, 2: 1}.
                        if (!total.containsKey(sndaIdFailedStatInfo.getType())) {
                            total.put(sndaIdFailedStatInfo.getType(), sndaIdFailedStatInfo.getCount());
                        } else {
                            total.put(sndaIdFailedStatInfo.getType(), sndaIdFailedStatInfo.getCount() + total.get(sndaIdFailedStatInfo.getType()));
                        }
                    }

                    // Group order follows HashMap iteration, not response order, and each group
                    // rescans the whole list for its children.
                    for (Map.Entry<Integer, Integer> entry : total.entrySet()) {
                        SndaIdFailedStatInfo sndaIdFailedStatInfo = new SndaIdFailedStatInfo();
                        sndaIdFailedStatInfo.setType(entry.getKey());
                        sndaIdFailedStatInfo.setCount(entry.getValue());
                        groupList.add(sndaIdFailedStatInfo);
                        List<SndaIdFailedStatInfo> child = new ArrayList<>(0);
                        for (SndaIdFailedStatInfo sndaIdFailedStatInfo1 : list) {

                            if (entry.getKey().equals(sndaIdFailedStatInfo1.getType())) {
                                child.add(sndaIdFailedStatInfo1);
                            }
                        }
                        childList.put(entry.getKey(), child);
                    }

                    setAdapter();
                }
                long end = System.currentTimeMillis();
                Log.e(TAG, end - start + "毫秒");
            }
        });
    }

    private void setAdapter() {
        adapter = new LoginLogExpandableAdapter(this, groupList, childList);
        expandableListView.setAdapter(adapter);

        // groups cannot be collapsed
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                return true;
            }
        });


        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }


    }

    protected void ivBackClick(View view) {
        finish();
    }

    @Override
    public void onScroll(int y) {
        // Example: with layoutHeight 200, y = 250 moves the text into llTop and y = 150 moves it
        // back. The parent checks skip the move when the view is already in place, because adding
        // a view that still has a parent throws an exception.
        if (y >= layoutHeight) {
            if (tvExpandeble.getParent() != llTop) {
                llExpandeble.removeView(tvExpandeble);
                llTop.addView(tvExpandeble);
            }
        } else {
            if (tvExpandeble.getParent() != llExpandeble) {
                llTop.removeView(tvExpandeble);
                llExpandeble.addView(tvExpandeble);
            }
        }
    }
}
