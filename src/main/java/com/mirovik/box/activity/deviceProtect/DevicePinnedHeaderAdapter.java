/*
 * Adapter for a sectioned device list shown in a PinnedHeaderListView. The data is a flat list of
 * DeviceBean, each carrying its section index and section title; mAccountPositions maps a section
 * index to that section's first list position, and mAccountSelections is used only for its length,
 * the number of sections. getView shows a group header only on the first row of each section.
 * getPinnedHeaderState uses the same mapping to decide whether the floating header is hidden,
 * shown or pushed up, and onScroll passes the first visible position to the list view so it can
 * place the header. Row taps are forwarded to OnItemClickCallback.
 */
package com.mirovik.box.activity.deviceProtect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.util.view.PinnedHeaderListView;

import java.util.List;

public class DevicePinnedHeaderAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, SectionIndexer, AbsListView.OnScrollListener
{
	/**
	 * Its length bounds valid section indices; getPositionForSection dereferences it without a
	 * null check.
	 */
	private String[] mAccountSelections;
	/**
	 * Entry i is the first list position of section i; it must have at least as many entries as
	 * mAccountSelections.
	 */
	private Integer[] mAccountPositions;
	OnItemClickCallback onItemClickCallback;

	public interface OnItemClickCallback
	{
		void onItemClickListener(DeviceBean entity);
	}

	private Context ctx;

	/**
	 * Stored as the reference passed in.
	 */
	private List<DeviceBean> deviceProtectList;

	public DevicePinnedHeaderAdapter(Context context, List<DeviceBean> deviceProtectEntityList, String[] mAccountSelections, Integer[] mAccountPositions, OnItemClickCallback onItemClickCallback)
	{
		this.ctx = context;
		this.deviceProtectList = deviceProtectEntityList;

		this.mAccountSelections = mAccountSelections;
		this.mAccountPositions = mAccountPositions;
		this.onItemClickCallback = onItemClickCallback;
	}

	@Override
	public int getCount()
	{
		return deviceProtectList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return deviceProtectList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final DeviceBean deviceBean;
		ViewHolder viewHolder;
		View view;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			view = View.inflate(ctx, R.layout.item_device_protect_layout, null);

			viewHolder.rlDeviceGroup = (RelativeLayout) view.findViewById(R.id.rlDeviceGroup);
			viewHolder.tv_black_tip = (TextView) view.findViewById(R.id.tv_black_tip);
			viewHolder.tvDeviceGroupCount = (TextView) view.findViewById(R.id.tvDeviceGroupCount);
			viewHolder.llDeviceChildInfo = (LinearLayout) view.findViewById(R.id.llDeviceChildInfo);
			viewHolder.tvDeviceModel = (TextView) view.findViewById(R.id.tvDeviceModel);
			viewHolder.tvDeviceName = (TextView) view.findViewById(R.id.tvDeviceName);
			viewHolder.tvDeviceMe = (TextView) view.findViewById(R.id.tvDeviceMe);
			viewHolder.bottom_line = view.findViewById(R.id.bottom_line);
			viewHolder.llFooterView = (LinearLayout) view.findViewById(R.id.llFooterView);

			view.setTag(viewHolder);
		}
		else
		{
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		deviceBean = deviceProtectList.get(position);

		viewHolder.llDeviceChildInfo.setVisibility(View.VISIBLE);

		int currentSection = deviceBean.getSection();

		// For example, with positions {0,3}, rows 0 and 3 show a group header and rows 1 and 2
		// hide it.
		if (getPositionForSection(currentSection) == position)
		{
			viewHolder.rlDeviceGroup.setVisibility(View.VISIBLE);

			viewHolder.tvDeviceGroupCount.setText(deviceBean.getSectionTitle());
		}
		else
		{
			viewHolder.rlDeviceGroup.setVisibility(View.GONE);
		}

		// An entry whose count is 0 shows only its group header, with no device row.
		if (deviceBean.getCount() == 0)
		{
			viewHolder.llDeviceChildInfo.setVisibility(View.GONE);
		}

		// A displayType of 1 shows the tvDeviceMe marker.
		if (deviceBean.getDisplayType() == 1)
		{
			viewHolder.tvDeviceMe.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tvDeviceMe.setVisibility(View.GONE);
		}
		
		// Only rows in section 1 show tv_black_tip.
		if (currentSection == 1)
		{
			viewHolder.tv_black_tip.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.tv_black_tip.setVisibility(View.GONE);
		}

		// The last row hides its divider.
		if (position == deviceProtectList.size() - 1)
		{
			viewHolder.bottom_line.setVisibility(View.GONE);
		}
		else
		{
			viewHolder.bottom_line.setVisibility(View.VISIBLE);
		}

		viewHolder.tvDeviceModel.setText(deviceBean.getDeviceModel());
		viewHolder.tvDeviceName.setText(deviceBean.getDeviceName());


		// The listener is reattached on every bind, so a recycled row always reports the bean it
		// currently shows.
		viewHolder.llDeviceChildInfo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onItemClickCallback.onItemClickListener(deviceBean);
			}
		});

		return view;
	}

	@Override
	public int getPositionForSection(int section)
	{

		// Returns -1 when the index is out of range; getPinnedHeaderState depends on this to
		// recognise the last section.
		if (section < 0 || section >= mAccountSelections.length)
		{
			return -1;
		}
		return mAccountPositions[section];
	}

	@Override
	public int getSectionForPosition(int position)
	{
		// The section comes from the bean itself, not from the position arrays.
		return deviceProtectList.get(position).getSection();

	}

	@Override
	public Object[] getSections()
	{
		// Returns the beans themselves rather than section titles.
		return deviceProtectList.toArray();
	}

	class ViewHolder
	{
		RelativeLayout rlDeviceGroup;
		TextView tvDeviceGroupCount;

		LinearLayout llDeviceChildInfo;
		TextView tvDeviceModel;
		TextView tvDeviceName;
		TextView tvDeviceMe;
		TextView tv_black_tip;

		View bottom_line;

		LinearLayout llFooterView;
	}

	@Override
	public int getPinnedHeaderState(int position)
	{
		// 0: gone, 1: visible, 2: pushed up
		if (position < 0 || mAccountSelections == null || getCount() == 0)
		{
			return 0;
		}

		// The header should get pushed up if the top item shown
		// is the last item in a section.
		int section = getSectionForPosition(position);
		// With positions {0,3}, position 2 in section 0 finds the next section at 3, so 2 equals
		// 3-1 and the header is pushed up; position 1 returns 1, and any row in the last section
		// gets -1 and returns 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1)
		{
			return 2;
		}
		return 1;

	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha)
	{
		TextView lSectionHeader = (TextView) header.findViewById(R.id.pinnedheader_textview);
		// The header text is the section title of the bean at the given position.
		DeviceBean entity = deviceProtectList.get(position);
		lSectionHeader.setText(entity.getSectionTitle());

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// The header is repositioned only when this adapter scrolls a PinnedHeaderListView.
		if (view instanceof PinnedHeaderListView)
		{
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}
}
