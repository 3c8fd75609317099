/*
 * Shows a contact list with index-letter headers. getView asks getSectionForPosition for a row's
 * letter and then getPositionForSection for that letter's first row, and draws a header only when
 * the two positions match. The public getPositionForSection also serves callers that need the
 * first row of a letter.
 */
package com.mirovik.box.activity.common.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovik.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact list of ContactSelectedActivity. Each row shows name and number; the first row of each
 * index letter also shows that letter as a header. The list is used in the order given (the
 * provider sorts it by sort_key).
 */
public class ContactsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<ContactBean> list;

	public ContactsAdapter(Context context, List<ContactBean> list) {
		this.inflater = LayoutInflater.from(context);
		// The list is kept, not copied, so changes the caller makes to it show after the next
		// notifyDataSetChanged. A null list becomes an empty one, and getCount then returns 0.
		this.list = list != null ? list : new ArrayList<ContactBean>();
	}

	/**
	 * Shows another list (the search result, or the full list again).
	 */
	public void updateData(List<ContactBean> list) {
		this.list = list != null ? list : new ArrayList<ContactBean>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so after updateData the same id names a different contact.
		return position;
	}

	/**
	 * Index letter of a row, '#' when the row has none.
	 */
	private char getSectionForPosition(int position) {
		String letter = list.get(position).getFormattedNumber();
		// Only the first char counts, and getPositionForSection compares it exactly and
		// case-sensitively.
		return (letter == null || letter.length() == 0) ? '#' : letter.charAt(0);
	}

	/**
	 * First position whose index letter is section, or -1 when no row has it.
	 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so each getView call may cost one pass over the list. With
		// letters A, A, B, section 'B' returns 2 and section 'C' returns -1.
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_list_item, parent, false);
			holder = new ViewHolder();
			holder.tvCatalog = (TextView) convertView.findViewById(R.id.tv_contact_catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
			holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_contact_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactBean bean = list.get(position);
		char section = getSectionForPosition(position);
		// The header shows only on the first row of its letter.
		if (position == getPositionForSection(section)) {
			holder.tvCatalog.setVisibility(View.VISIBLE);
			holder.tvCatalog.setText(String.valueOf(section));
		} else {
			// A reused row may have shown a header before, so the header must be hidden again
			// here.
			holder.tvCatalog.setVisibility(View.GONE);
		}
		holder.tvName.setText(bean.getDisplayName());
		holder.tvNumber.setText(bean.getPhoneNum());
		return convertView;
	}

	private static class ViewHolder {
		TextView tvCatalog;
		TextView tvName;
		TextView tvNumber;
	}
}
