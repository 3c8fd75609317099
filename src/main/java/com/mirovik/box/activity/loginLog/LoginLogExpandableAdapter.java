/*
 * Expandable list adapter for failed-login statistics. Each group is a SndaIdFailedStatInfo whose
 * type is the key into childList for the per-account entries under it. Group rows show a message
 * and icon chosen by type, plus a count; child rows show an account and its count. Row views are
 * reused through holder objects stored as view tags. childList must hold a list for every group's
 * type, or counting children throws a NullPointerException.
 */
package com.mirovik.box.activity.loginLog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.loginlog.SndaIdFailedStatInfo;
import com.mirovik.box.util.account.AccountUtil;

import java.util.List;
import java.util.Map;

// 二级列表Data
public class LoginLogExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Its order defines the group positions.
	 */
	private List<SndaIdFailedStatInfo> groupList;
	/**
	 * Keyed by group type, not by position.
	 */
	private Map<Integer, List<SndaIdFailedStatInfo>> childList;
	private Context context;

	public LoginLogExpandableAdapter(Context context,
			List<SndaIdFailedStatInfo> groupList,
			Map<Integer, List<SndaIdFailedStatInfo>> childList) {
		this.groupList = groupList;
		this.childList = childList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Children are looked up by the group's type. Two groups of the same type would therefore
		// show the same child list.
		return childList.get(groupList.get(groupPosition).getType()).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupList.get(groupPosition).getType()).get(
				childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Both ids are plain positions, which is why hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder = null;
		// A new row is inflated only when no recycled view is passed in; otherwise its holder is
		// read back from the tag.
		if (convertView == null) {
			groupViewHolder = new GroupViewHolder();
			convertView = View.inflate(context,
					R.layout.login_log_expandablelistview_group_item, null);
			groupViewHolder.root = convertView.findViewById(R.id.root);
			groupViewHolder.ivGroupLockGreen = (ImageView) convertView
					.findViewById(R.id.ivGroupLockGreen);
			groupViewHolder.tvGroupContent = (TextView) convertView
					.findViewById(R.id.tvGroupContent);
			groupViewHolder.tvGroupIntecpteCount = (TextView) convertView
					.findViewById(R.id.tvGroupIntecpteCount);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		SndaIdFailedStatInfo groupInfo = (SndaIdFailedStatInfo) getGroup(groupPosition);

		// Types 1 to 3 are blocked attacks, each with its own icon. Type 4 and unknown types also
		// set the row background to text_dq.
		switch (groupInfo.getType()) {
		case 2:
			groupViewHolder.tvGroupContent.setText("登录锁开启，叨鱼成功阻拦攻击");
			groupViewHolder.ivGroupLockGreen
					.setBackgroundResource(R.drawable.v6_attack_locksafe);
			break;
		case 1:
			groupViewHolder.tvGroupContent.setText("登录地受限，叨鱼成功阻拦攻击");
			groupViewHolder.ivGroupLockGreen
					.setBackgroundResource(R.drawable.v6_attack_mapsafe);
			break;
		case 3:
			groupViewHolder.tvGroupContent.setText("静态密码锁开启，叨鱼成功阻拦攻击");
			groupViewHolder.ivGroupLockGreen
					.setBackgroundResource(R.drawable.v6_attack_passlock);
			break;
		case 4:
			groupViewHolder.tvGroupContent.setText("密码错误导致登录失败，但账号锁未开启，仍有被盗风险");
			groupViewHolder.ivGroupLockGreen
					.setBackgroundResource(R.drawable.v6_attack_nulock);
			groupViewHolder.root.setBackgroundColor(context.getResources()
					.getColor(R.color.text_dq));
			break;
		default:
			groupViewHolder.tvGroupContent.setText("未知攻击类型");
			groupViewHolder.ivGroupLockGreen
					.setBackgroundResource(R.drawable.v6_attack_nulock);
			groupViewHolder.root.setBackgroundColor(context.getResources()
					.getColor(R.color.text_dq));
			break;
		}

		// The count gets the suffix 次, for example 3 becomes "3次".
		groupViewHolder.tvGroupIntecpteCount.setText(groupInfo.getCount()
				+ "次");

		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childViewHolder = null;
		if (convertView == null) {
			childViewHolder = new ChildViewHolder();
			convertView = View.inflate(context,
					R.layout.login_log_expandablelistview_child_item, null);
			childViewHolder.tvAccountDisplayName = (TextView) convertView
					.findViewById(R.id.tvAccountDisplayName);
			childViewHolder.tvChildCount = (TextView) convertView
					.findViewById(R.id.tvChildCount);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		SndaIdFailedStatInfo childInfo = (SndaIdFailedStatInfo) getChild(
				groupPosition, childPosition);

		childViewHolder.tvAccountDisplayName.setText(AccountUtil
				.getDisplayAccount(childInfo.getDisplayAccount()));

		// Each child carries its own type: type 4 gets the text_dq colour and every other type
		// gets green.
		if (childInfo.getType() == 4) {
			childViewHolder.tvChildCount.setTextColor(context.getResources()
					.getColor(R.color.text_dq));
		} else {
			childViewHolder.tvChildCount.setTextColor(context.getResources()
					.getColor(R.color.green));
		}
		childViewHolder.tvChildCount.setText(childInfo.getCount() + "次");

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}

	/**
	 * Holds a group row's views so they are looked up only once, when the row is inflated.
	 */
	class GroupViewHolder {
		TextView tvGroupIntecpteCount;
		TextView tvGroupContent;
		ImageView ivGroupLockGreen;
		View root;
	}

	/**
	 * Same purpose for child rows.
	 */
	class ChildViewHolder {
		TextView tvAccountDisplayName;
		TextView tvChildCount;
	}

}
