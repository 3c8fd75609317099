/*
 * Renders message rows for a list view from a list object that the caller keeps sharing. getView
 * reuses each row's views through a ViewMsgItem holder stored in the row's tag and dims messages
 * whose status is 1. Thumbnails load asynchronously: the holder records the row's current url, and
 * the loaded bitmap is kept in the thumbnail view's tag, so a recycled row showing the same url
 * reuses it without a new load. The edit flag controls whether each row shows a check icon taken
 * from the item's delete mark.
 */
package com.mirovik.box.activity.messageCenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirovik.box.R;
import com.mirovik.box.business.model.MsgEntity;
import com.quararex.whq.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgCenterAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor's list reference, so the adapter and the caller share one list.
	 */
	private List<MsgEntity> lists = new ArrayList<MsgEntity>(0);
	private LayoutInflater mInflater;
	private boolean isEdit = false;
	private ImageLoader imageLoader;

	public MsgCenterAdapter(Context context, List<MsgEntity> lists) {
		imageLoader = ImageLoader.getInstance();
		this.lists = lists;
		mInflater = LayoutInflater.from(context);
	}

	public class ViewMsgItem {
		LinearLayout layoutMsgItem;
		TextView msgTitleTV;
		TextView dateTV;
		TextView msgDescTV;
		ImageView selectItem;
		ImageView thumbIV;
		/**
		 * The url this row is showing or waiting for; load results are compared against it.
		 */
		String imageUrl = "";
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewMsgItem h = null;
		// A new row gets its views looked up once and stored in a holder; a recycled row takes the
		// holder from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.msg_center_list_item, null);
			h = new ViewMsgItem();
			h.selectItem = (ImageView) convertView.findViewById(R.id.ivMsgSelectIcon);
			h.msgDescTV = (TextView) convertView.findViewById(R.id.tvMsgItemDesc);
			h.msgTitleTV = (TextView) convertView.findViewById(R.id.tvMsgItemTitle);
			h.dateTV = (TextView) convertView.findViewById(R.id.tvMsgItemDatetime);
			h.thumbIV = (ImageView) convertView.findViewById(R.id.ivMsgListItemThumb);
			h.layoutMsgItem = (LinearLayout) convertView.findViewById(R.id.layoutMsgItem);
			convertView.setTag(h);
		} else {
			h = (ViewMsgItem) convertView.getTag();
		}

		MsgEntity item = lists.get(position);
		// A null item returns the row unchanged, so it keeps whatever a previous item drew into
		// it.
		if (item == null) {
			return convertView;
		}
		// The defaults are set on every call because rows are recycled; a read message (status 1)
		// then overrides them.
		h.layoutMsgItem.setBackgroundResource(R.drawable.gask_shape_article_item_block);
		h.msgTitleTV.setTextColor(Color.parseColor("#292929"));
		// status 1: already read, shown dimmed
		if (item.getStatus() == 1) {
			h.layoutMsgItem.setBackgroundResource(R.drawable.gask_shape_article_item_alpha_block);
			h.msgTitleTV.setTextColor(Color.parseColor("#888888"));

		}
		item.getTimestamplong();
		h.msgDescTV.setText(item.getMsgabstract());
		h.msgTitleTV.setText(item.getMsgtitle());
		// Clears any image left from a recycled row before the new thumbnail is reused or loaded.
		h.thumbIV.setImageDrawable(null);
		if (StringUtil.isNotBlank(item.getTitleimageuri())) {
			// reuse the bitmap cached in the view's tag when the url is unchanged
			if (h.thumbIV.getTag() != null && StringUtil.isNotBlank(h.imageUrl) && h.imageUrl.equals(item.getTitleimageuri())) {
				h.thumbIV.setImageBitmap((Bitmap) h.thumbIV.getTag());
			} else {
				h.imageUrl = item.getTitleimageuri();
				// Dropping the old bitmap makes the reuse check fail until the new image arrives.
				h.thumbIV.setTag(null);
				imageLoader.loadImage(item.getTitleimageuri(), new MsgCneterLoadImagesListener(h));
			}
			h.thumbIV.setVisibility(View.VISIBLE);
		} else {
			h.thumbIV.setVisibility(View.GONE);
		}

		// Check icons appear only in edit mode and reflect each item's delete mark.
		if (isEdit) {
			if (item.isDelete()) {
				h.selectItem.setImageResource(R.drawable.v5_chosen_all);
			} else {
				h.selectItem.setImageResource(R.drawable.v5_chosen_no);
			}
			h.selectItem.setVisibility(View.VISIBLE);
		} else {
			h.selectItem.setVisibility(View.GONE);
		}
		return convertView;
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	/**
	 * Clears the current list object before switching to the new one, so a caller still holding
	 * the old object sees it emptied.
	 */
	public void ResetData(List<MsgEntity> lists) {
		this.lists.clear();
		this.lists = lists;
		this.notifyDataSetChanged();
	}

	public class MsgCneterLoadImagesListener implements ImageLoadingListener {
		private ViewMsgItem vm;

		public MsgCneterLoadImagesListener(ViewMsgItem vm) {
			this.vm = vm;
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
			// Results for a url the row no longer wants are dropped, for example when a row was
			// recycled from message A to message B before A's image arrived.
			if (imageUri == null || !imageUri.equals(this.vm.imageUrl)) {
				return;
			}
			this.vm.thumbIV.setImageBitmap(loadedImage);
			// Storing the bitmap in the view's tag is what lets getView reuse it for the same url.
			this.vm.thumbIV.setTag(loadedImage);
			this.vm.imageUrl = imageUri;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}
	}

}
