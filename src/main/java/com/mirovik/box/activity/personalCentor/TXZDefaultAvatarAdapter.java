/*
 * Adapts one page of the shared avatar list to a grid, where page mPageIndex covers global indexes
 * from mPageIndex * 12 for up to twelve items. Each cell shows its URL through ImageLoader, or a
 * rounded default bitmap when the URL is empty, and its shade image marks whether the cell's
 * global index equals the activity's static mSelected.
 */
package com.mirovik.box.activity.personalCentor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mirovik.box.R;
import com.mirovik.box.business.constants.ConfigConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.whq.android.util.DisplayUtil;
import com.quararex.whq.android.util.ImageUtil;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TXZDefaultAvatarAdapter extends BaseAdapter
{
    private static final String TAG = TXZDefaultAvatarAdapter.class.getSimpleName();
    /**
     * Zero-based page number; global index = mPageIndex * 12 + position.
     */
    private int mPageIndex;
    private List<SparseArray<String>> listItems;
    private LayoutInflater mInflater;
    /**
     * Filled with the display metrics in the constructor before initDefaultBitmap uses its
     * density.
     */
    private DisplayMetrics mDm = new DisplayMetrics();
    private Bitmap mDefaultAvatar;

    public TXZDefaultAvatarAdapter(Activity activity, List<SparseArray<String>> listItems, int pageIndex) {
        mPageIndex = pageIndex;
        this.listItems = listItems;
        mInflater = activity.getLayoutInflater();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDm);

        // A null list becomes an empty one, so getCount returns 0 on the first page.
        if (this.listItems == null) {
            this.listItems = new ArrayList(0);
        }

        initDefaultBitmap(activity);
    }

    public int getCount()
    {
        // This page's share of the list: 12, or what is left on the last page.
        return Math.min(12, listItems.size() - mPageIndex * 12);
    }

    /**
     * Offsets the cell position by the page start, e.g. position 4 on page 2 reads index 28.
     */
    public SparseArray<String> getItem(int position) {
        return listItems.get(position + mPageIndex * 12);
    }

    public long getItemId(int position)
    {
        // Ids are page-local positions, not global indexes.
        return position;
    }

    /**
     * Holds the two image views on the row through setTag, so reused rows skip findViewById.
     */
    static class ViewHolder {
        ImageView avatarImageView;
        ImageView shadeOfAvatarImageView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView position[" + position + "]");
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.txz_default_portrait_item, null);
            holder.avatarImageView = ((ImageView)convertView.findViewById(R.id.avatar_imageview));
            holder.shadeOfAvatarImageView = ((ImageView)convertView.findViewById(R.id.shade_imageview));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SparseArray<String> item = listItems.get(mPageIndex * 12 + position);
        // A null entry returns the view still showing whatever images it last held.
        if (item == null) {
            return convertView;
        }
        String index = item.get(0);
        String url = item.get(1);
        // An empty URL shows the rounded default avatar; any other is loaded into the cell.
        if (StringUtil.isEmpty(url)) {
            holder.avatarImageView.setImageBitmap(mDefaultAvatar);
        } else {
            ImageLoader.getInstance().displayImage(url, holder.avatarImageView,
                    ConfigConstants.DISPLAY_IMAGE_OPTIONS);
        }
        Log.d(TAG, "list item index[" + index + "] avatarUrl[" + url + "]");

        // The selection is checked again on every bind, so notifyDataSetChanged after a click
        // redraws the shade.
        if (mPageIndex * 12 + position == TXZChooseDefaultPortraitActivity.mSelected) {
            holder.shadeOfAvatarImageView.setImageResource(R.drawable.txz_ava_bg1_on);
        } else {
            holder.shadeOfAvatarImageView.setImageResource(R.drawable.txz_ava_bg1);
        }

        return convertView;
    }

    /**
     * Converts the default avatar drawable to a bitmap and rounds its corners with a radius from
     * px2dip of 150 at the screen density.
     */
    private void initDefaultBitmap(Context context) {
        Bitmap tempBm = ImageUtil.drawableToBitmap(context.getResources().getDrawable(R.drawable.txz_de_ava));
        mDefaultAvatar = ImageUtil.getRoundedCornerBitmap(tempBm, DisplayUtil.px2dip(150.0F, mDm.density));
    }
}
