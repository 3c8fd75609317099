/*
 * Binds each account's login-location protection entry to a row of a sectioned list and answers
 * the section queries of a pinned-header list. Section labels and ascending section start rows
 * arrive as two parallel lists. getSectionForPosition maps a row to its section by binary search
 * and getPositionForSection maps back; getView and getPinnedHeaderState both rely on that mapping.
 * onScroll passes the first visible row to the pinned-header list. Tapping a row's body opens the
 * detail screen for that account, passing its sndaId, name and protection status.
 */
package com.mirovik.box.activity.accountManage;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.loginCity.LoginCityProtectDetailedActivity_;
import com.mirovik.box.business.model.loginCityProtect.AccountLoginCityProtectInfo;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LoginCityProtectPinnedHeaderNewAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Section labels; their count bounds which sections getPositionForSection accepts.
     */
    private List<String> mAccountSelections;
    /**
     * Start row of each section, ascending, paired by index with mAccountSelections.
     */
    private List<Integer> mAccountPositions;
    /**
     * Kept by reference; getCount, getItem, getView and the click handler all read this same list.
     */
    private final List<AccountLoginCityProtectInfo> mList;
    private final Context context;
    /**
     * Row whose header state getPinnedHeaderState forces to 0; -1 means no row is marked.
     */
    private int mLocationPosition = -1;
    private LayoutInflater minflater = null;

    public LoginCityProtectPinnedHeaderNewAdapter(Context context,
            List<AccountLoginCityProtectInfo> list, List<String> accountSelections, List<Integer> accountPositions) {
        this.context = context;
        this.mList = list;
        this.mAccountSelections = accountSelections;
        this.mAccountPositions = accountPositions;
    }

    /**
     * Without section data both lists are empty, so every row maps to section -1 and no row shows
     * header content. getPinnedHeaderState returns 1 for any row from 0 up, because
     * getPositionForSection(0) is -1.
     */
    public LoginCityProtectPinnedHeaderNewAdapter(Context context,
                                                  List<AccountLoginCityProtectInfo> list) {
        this.context = context;
        this.mList = list;
        this.mAccountSelections = Collections.emptyList();
        this.mAccountPositions = Collections.emptyList();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        ViewItem item;
        if (convertView == null) {
            // Inflates with no parent and caches child views in a ViewItem tag, but only for a new
            // row; recycled rows reuse that holder.
            convertView = View.inflate(context,
                    R.layout.login_city_pro_list_fragment_item, null);
            item = new ViewItem();
            item.llItemHeader = (LinearLayout) convertView.findViewById(R.id.llItemHeader);
            item.rlHeadListContent = (RelativeLayout) convertView.findViewById(R.id.rlHeadListContent);
            item.rlConsumeInfo = (LinearLayout) convertView.findViewById(R.id.rlConsumeInfo);
            item.tvDispName = (TextView) convertView.findViewById(R.id.tv_dispName);
            item.tvAddressLoginCount = (TextView) convertView.findViewById(R.id.tv_address_login_count);
            item.bottom_line = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }
        // The last row shows its bottom line.
        if (position == mList.size() - 1) {
            item.bottom_line.setVisibility(View.VISIBLE);
        }

        final AccountLoginCityProtectInfo accountLoginCityProtectInfo = mList.get(position);
        // A SPECIAL entry hides the header, the header content and the clickable body, leaving the
        // row empty.
        if (accountLoginCityProtectInfo.getDisplayName() == "SPECIAL") {
            item.llItemHeader.setVisibility(View.GONE);
            item.rlHeadListContent.setVisibility(View.GONE);
            item.rlConsumeInfo.setVisibility(View.GONE);
        } else {
            item.rlConsumeInfo.setVisibility(View.VISIBLE);
            item.llItemHeader.setVisibility(View.GONE);
            item.tvDispName.setText(accountLoginCityProtectInfo.getDisplayName());
        }
        // Header content shows only on the first row of a section. With starts [0, 4], row 4 is
        // section 1's start and shows it, while row 5 does not.
        if ((getPositionForSection(section) == position) && (accountLoginCityProtectInfo.getDisplayName() != "SPECIAL")) {
            item.rlHeadListContent.setVisibility(View.VISIBLE);
        } else {
            item.rlHeadListContent.setVisibility(View.GONE);
        }

        // Sets the name from the list on every row, including SPECIAL rows, so text left from a
        // recycled row is overwritten.
        item.tvDispName.setText(mList.get(position).getDisplayName());

        // size() is called on every row's permitted-location list, so that list is required to be
        // non-null for each entry.
        int addrLoginCount = accountLoginCityProtectInfo.getPermitLoginCityList()
                .size();
        // Status 0 shows the not-protected label regardless of the count; any other status shows
        // how many places allow login.
        if (accountLoginCityProtectInfo.getLoginCityProtectStatus() == 0) {
            item.tvAddressLoginCount.setText("未开启保护");
        }
        else {
            item.tvAddressLoginCount.setText("允许在" + addrLoginCount + "个地点登录");
        }
        // The listener looks up the entry at click time, so it uses whatever entry the list holds
        // at this position then. It starts the detail screen with that entry's sndaId, name and
        // status.
        item.rlConsumeInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        LoginCityProtectDetailedActivity_.class);
                intent.putExtra("sndaId", mList.get(position).getSndaId());
                intent.putExtra("name", mList.get(position).getDisplayName());
                intent.putExtra("status", mList.get(position).getLoginCityProtectStatus());
                context.startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * When registered as the list's scroll listener, passes the first visible row so the
     * pinned-header list can configure its header.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view)
                    .configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Leaves the pinned header view unchanged; nothing here sets its text or alpha.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {

    }

    /**
     * Returns 0 for a negative row or a row in section 0, 2 on the last row before the next
     * section's start, and 1 otherwise. With starts [0, 4, 9], row 8 is in section 1 and 9 - 1 =
     * 8, so it gets 2; row 5 gets 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }

        if (mLocationPosition != -1) {
            if (mLocationPosition == position) {
                return 0;
            }
        }

        mLocationPosition = -1;

        int section = getSectionForPosition(position);

        if (section == 0) {
            return 0;
        } else {
            int nextSectionPosition = getPositionForSection(section + 1);
            if (nextSectionPosition != -1
                    && position == nextSectionPosition - 1) {
                return 2;
            }
        }
        return 1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Any section below 0 or at or past the label count gives -1; getPinnedHeaderState reads
        // that as having no next section.
        if (section < 0 || section >= mAccountSelections.size()) {
            return -1;
        }

        return mAccountPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Rows outside 0 to getCount() - 1 map to no section.
        if (position < 0 || position >= getCount()) {
            return -1;
        }

        // A row missing from the starts gives -(insertion point) - 1, and -index - 2 turns that
        // into the preceding section. With starts [0, 4, 9], row 6 yields -3 and then 1; on an
        // empty list every row yields -1.
        int index = Arrays.binarySearch(
                mAccountPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        // Labels in the same order as the start rows, so index i names section i.
        return mAccountSelections.toArray();
    }

    /**
     * Caches one row's child views as its tag; getView fills it for a new row and reads it back
     * for a recycled one.
     */
    public class ViewItem {
        LinearLayout llItemHeader;
        RelativeLayout rlHeadListContent;
        LinearLayout rlConsumeInfo;
        TextView tvDispName;
        TextView tvAddressLoginCount;
        View bottom_line;
    }
}
