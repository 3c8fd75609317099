/*
 * Lets the user pick one of the system avatars, shown as pages of twelve-cell grids, and then
 * either returns its URL to the caller or uploads it as the new avatar. The avatar list comes from
 * an in-memory cache, a preference copy or the server, chosen on a single background thread by
 * comparing a stored origin version with the current version. Both load paths fill listItems and
 * post an empty message to mHandler, which rebuilds the pager from listItems; a network-error
 * message shows a dialog instead. The selection lives in the static mSelected, which grid clicks
 * write and which the adapter and doConfirm read.
 */
package com.mirovik.box.activity.personalCentor;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.business.AkCommonUtils;
import com.mirovik.box.business.PreferenceUtil;
import com.mirovik.box.business.constants.ErrorCodeConstants;
import com.mirovik.box.business.http.txz.PersonalHttpQuery;
import com.mirovik.box.util.view.CirclePageIndicator;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.util.cache.CacheManager;
import com.quararex.whq.android.util.cache.CacheRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class TXZChooseDefaultPortraitActivity
        extends BaseActivity
{
    private static final String TAG = TXZChooseDefaultPortraitActivity.class.getSimpleName();
    protected PersonalHttpQuery personalHttpQuery;
    protected RelativeLayout mProgressRelativeLayout;
    protected ViewPager mViewPager;
    protected CirclePageIndicator mIndicator;
    private ArrayList<GridView> grids;
    private TXZDefaultAvatarAdapter mDefaultAvatarAdapter;
    private TXZDefaultAvatarPagerAdapter mDefaultAvatarPagerAdapter;
    /**
     * Single-threaded, so the version check and cache read run in order off the UI thread;
     * onDestroy shuts it down.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Entries map key 0 to the item's position as text and key 1 to its avatar URL; the adapter
     * and doConfirm read them by these keys.
     */
    private List<SparseArray<String>> listItems;
    /**
     * Any message other than the network error code means data is ready, so both loaders send what
     * 0 after filling listItems.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == ErrorCodeConstants.AK_BASE_ERR_NET) {
                showErrMsgDialog(ErrorCodeConstants.AK_BASE_ERR_NET, "网络不通", true);
            } else {
                refreshDataOfViewPager();
            }
        }
    };

    /**
     * Read on the executor thread in initViewPager; doConfirm compares the chosen URL against it
     * to reject an unchanged pick.
     */
    private String avatarUrl;
    /**
     * Any value other than 0, including the default -1, makes doConfirm upload the avatar instead
     * of returning it.
     */
    private int from = -1; // 进入此界面的来源, 0:修改资料

    /**
     * Global index into listItems (page * 12 + cell), with -1 meaning nothing chosen; static so
     * the adapter can read it without a reference to this activity.
     */
    public static int mSelected = -1;

    public void init() {
        initViews();
    }

    /**
     * Other clicks are left to the base class; only the action bar's right button runs the confirm
     * step.
     */
    public void onClick(View v) {
        Log.d(TAG, "onClick start ...");
        super.onClick(v);
        if (v.getId() == R.id.tv_rightbtn) {
            doConfirm();
        }
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy start ...");
        // Stops the executor from accepting new loader tasks; shutdown does not interrupt a task
        // that is already running.
        mExecutor.shutdown();
        super.onDestroy();
    }

    protected void getParameters() {
        super.getParameters();
        Intent argIntent = getIntent();
        if (argIntent == null) {
            return;
        }

        // A missing extra leaves from at -1, which takes the upload path in doConfirm.
        from = argIntent.getIntExtra("from", -1);
    }

    private void initViews() {
        initBackOfActionBar();
        initTitleOfActionBar("选择系统头像");
        initConfirmOfActionBar();

        // The progress view stays visible until refreshDataOfViewPager has items to show.
        mProgressRelativeLayout.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);

        initViewPager();
        mIndicator.setViewPager(mViewPager);
    }

    private void initViewPager() {
        // An adapter is set before any data arrives; refreshDataOfViewPager later replaces it with
        // one built from new grids.
        mDefaultAvatarPagerAdapter = new TXZDefaultAvatarPagerAdapter(grids);
        mViewPager.setAdapter(mDefaultAvatarPagerAdapter);

        // A mismatch between the stored origin version and the current version forces a server
        // fetch, and the current version is recorded as the origin once that fetch is stored.
        // When the versions match, the cache is used and the server is only asked if the cache is
        // empty.
        mExecutor.execute(new Runnable() {
            public void run() {
                // Preferences are read inside the task, so these reads do not block the UI thread.
                avatarUrl = PreferenceUtil.getStringValue("txz_avatar_url", "", null);
                String originVersion = PreferenceUtil.getStringValue("txz_version_system_avatars_origin", "", null);
                String curVersion = PreferenceUtil.getStringValue("txz_version_system_avatars", "", null);
                Log.d(TAG, "originVersion[" + originVersion + "] curVersion[" + curVersion + "]");

                // When the cache path is taken, getCacheData itself fills listItems and posts the
                // refresh, so only a null return needs a server fetch.
                if (!originVersion.equals(curVersion)) {
                    // 不相等，则需要更新本地缓存
                    loadSystemAvatarsFromServer();
                } else {
                    // 相等，则从本地获取系统头像列表
                    if (getCacheData() == null) {
                        // 没有本地缓存的系统头像列表，则从服务端直接拉取
                        loadSystemAvatarsFromServer();
                    }
                }
            }
        });
    }

    /**
     * Called on the executor thread; without a network it only posts the error code, so the dialog
     * is shown through mHandler, otherwise the result arrives in showResult.
     */
    private void loadSystemAvatarsFromServer() {
        if (AkCommonUtils.getNetworkStatus() == null) {
            // 无网络
            mHandler.sendEmptyMessage(ErrorCodeConstants.AK_BASE_ERR_NET);
            return;
        }

        HashMap<String, String> params = new HashMap();
        // The callback delivers both the parsed list and the raw JSON array; only the array is
        // written to the cache.
        personalHttpQuery.querySystemAvatar(new PersonalHttpQuery.RequestSystemAvatarsHttpQueryCallback() {
            public void handleRequestSystemAvatarsHttpQueryResult(int resultCode, String msg, List<SparseArray<String>> listItems, JSONArray data) {
                showResult(resultCode, msg, listItems, data);
            }
        });
    }

    /**
     * A non-zero result code returns without touching listItems or the cache, so no refresh
     * message is sent.
     */
    private void showResult(int resultCode, String msg, List<SparseArray<String>> listItems, JSONArray jArr) {
        if (resultCode != 0) {
            return;
        }

        try {
            // Assigned first; the refresh message is sent only if persistSystemAvatars completes
            // without an exception.
            this.listItems = listItems;
            persistSystemAvatars(jArr);

            mHandler.sendEmptyMessage(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs through mHandler; with no items it returns and the progress view stays visible.
     */
    private void refreshDataOfViewPager() {
        if ((listItems == null) || (listItems.size() == 0)) {
            return;
        }

        // Pages of 12 cells: for example 30 items give 30 / 12 + 1 = 3 pages, and getCount gives
        // them 12, 12 and 6 cells.
        int numPages = listItems.size() / 12 + 1;
        this.grids = new ArrayList(numPages);
        for (int i = 0; i < numPages; i++) {
            GridView gridView = (GridView)LayoutInflater.from(this).inflate(R.layout.txz_choose_portrait_item, null);
            // Every grid's adapter shares the same listItems and knows its page index, so it maps
            // cell positions to global indexes itself.
            mDefaultAvatarAdapter = new TXZDefaultAvatarAdapter(this, listItems, i);
            gridView.setAdapter(mDefaultAvatarAdapter);
            // 配置监听器
            final int pageIndex = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the cell to a global index, e.g. page 1, cell 3 gives 15; only the
                    // clicked grid's adapter is then refreshed.
                    TXZChooseDefaultPortraitActivity.mSelected = pageIndex * 12 + position;
                    ((TXZDefaultAvatarAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            this.grids.add(gridView);
        }
        // A new pager adapter is built because grids now refers to a new list.
        mDefaultAvatarPagerAdapter = new TXZDefaultAvatarPagerAdapter(grids);
        mViewPager.setAdapter(mDefaultAvatarPagerAdapter);

        mViewPager.setVisibility(View.VISIBLE);
        mProgressRelativeLayout.setVisibility(View.GONE);
    }

    /**
     * Writes the array to both the memory cache and a preference string, so getCacheData can fall
     * back from one to the other.
     */
    private void persistSystemAvatars(JSONArray jArr) {
        // A null array skips the version update too, so a version mismatch remains and the next
        // visit fetches from the server again.
        if (jArr == null) {
            return;
        }

        CacheRecord cr = new CacheRecord();
        cr.setKey("txz_system_avatars");
        cr.setValue(jArr);
        CacheManager.putCacheValue("txz_system_avatars", cr, 300000L);
        PreferenceUtil.setStringValue("txz_system_avatars", jArr.toString(), this);
        PreferenceUtil.setStringValue("txz_version_system_avatars_origin",
                PreferenceUtil.getStringValue("txz_version_system_avatars", "", null), null);
    }

    /**
     * Tries the memory cache first, then the preference copy; on success it rebuilds listItems,
     * posts the refresh and returns the array, otherwise null when neither source has data or the
     * stored string is not valid JSON.
     */
    private JSONArray getCacheData() {
        JSONArray jArr = null;

        try {
            Object data = CacheManager.getCacheValue("txz_system_avatars");
            if (data != null) {
                CacheRecord cr = (CacheRecord)data;
                jArr = (JSONArray)cr.getValue();
            } else {
                String str = PreferenceUtil.getStringValue("txz_system_avatars", "", this);
                if (!StringUtil.isEmpty(str)) {
                    jArr = new JSONArray(str);
                }
            }
            if (jArr != null) {
                // Rebuilt from the array: element 2, for example, becomes key 0 = "2" and key 1 =
                // its URL.
                listItems = new ArrayList();

                int len = jArr.length();
                for (int i = 0; i < len; i++) {
                    String url = jArr.getString(i);

                    SparseArray item = new SparseArray();
                    item.put(0, i+"");
                    item.put(1, url);
                    listItems.add(item);
                }

                // Sent from the executor thread; the handler then runs refreshDataOfViewPager.
                mHandler.sendEmptyMessage(0);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return jArr;
    }

    /**
     * Checks the network, a selection and a two-key item before acting; from 0 returns the URL to
     * the caller, and any other source uploads it.
     */
    private void doConfirm() {
        if (AkCommonUtils.getNetworkStatus() == null) {
            // 无网络
            showErrMsgDialog(ErrorCodeConstants.AK_BASE_ERR_NET, "网络不通", true);
            return;
        }

        // listItems may still be null if loading has not finished.
        if ((listItems == null) || (mSelected == -1)) {
            AkCommonUtils.tipDescription(this, "请先选择系统图像");
            return;
        }

        // mSelected is already a global index, so it indexes listItems directly.
        SparseArray<String> item = listItems.get(mSelected);
        if ((item == null) || (item.size() < 2)) {
            return;
        }

        if (from == 0) {
            Intent argIntent = new Intent();
            argIntent.putExtra("avatarurl", item.get(1));
            // -1 is Activity.RESULT_OK, carrying the URL under the avatarurl extra.
            setResult(-1, argIntent);
            finish();
            return;
        }

        // Picking the current avatar again is rejected before any upload starts.
        if (avatarUrl.equals(item.get(1))) {
            AkCommonUtils.tipDescription(this, "头像与原头像一致，请重新选择");
            return;
        }
        showDialogLoading("上传中...");

        Map parms = new HashMap();
        parms.put("headphoto", item.get(1));
        // The account type from the application is sent both as a form field and as a separate
        // argument.
        int type = AkApplication.instance.getType();
        Log.d(TAG, "type[" + type + "]");
        parms.put("type", type + "");
        personalHttpQuery.uploadAvatar(null, type, parms, new PersonalHttpQuery.RequestPersonalHttpQueryCallback()
        {
            public void handleRequestPersonalHttpQueryResult(int resultCode, String msg, String data) {
                updatePhotoResult(resultCode, msg, data);
            }
        });
    }

    /**
     * On failure it shows a tip and closes; on success it stores the returned URL when non-empty
     * and sets the updated flag before closing.
     */
    private void updatePhotoResult(int resultCode, String msg, String data) {
        hideDialog();
        try {
            if (resultCode != 0) {
                AkCommonUtils.tipDescription(this, "上传头像失败!");
                finish();
                return;
            }
            if (!StringUtil.isEmpty(data)) {
                PreferenceUtil.setStringValue("txz_avatar_url", data, this);
            }
            // Set on every success, even when no URL comes back.
            PreferenceUtil.setBooleanValue("txz_updated_flag", true, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        AkCommonUtils.tipDescription(this, "上传头像成功!");
        finish();
    }
}
