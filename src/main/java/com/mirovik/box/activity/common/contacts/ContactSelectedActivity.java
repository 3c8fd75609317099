/*
 * Lets the user pick one phone number from the device contacts and returns it to the caller. Each
 * onResume starts an asynchronous query on the contacts Data table, restricted to phone rows.
 * onQueryComplete turns the cursor into ContactBean entries with an index letter, installs a new
 * ContactsAdapter and hooks the letter sidebar to it. Typing in the search box narrows the
 * adapter's data through filterData, and contactList keeps the full set that every filter starts
 * from. Tapping an item puts the name and a normalized number into the result Intent with
 * RESULT_OK and finishes.
 */
package com.mirovik.box.activity.common.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.util.view.SideBarTow;
import com.quararex.whq.android.util.CnToSpell;

import java.util.ArrayList;

/**
 * 通讯录主界面
 */
public class ContactSelectedActivity extends BaseActivity implements
		View.OnClickListener {
	protected ListView mListContact;
	protected View mLoadingView;
	protected SideBarTow mSlidebar;
	protected TextView mTextHint;
	private boolean mIsInSearchMode = false;

	private ContactsAdapter adapter;
	private ArrayList<ContactBean> contactList = new ArrayList<ContactBean>();

	/**
	 * Limits rows to phone-number entries, so a contact with two numbers yields two list rows.
	 */
	public static final String CLAUSE_ONLY_PHONE = "mimetype='vnd.android.cursor.item/phone_v2'";
	/**
	 * Serves both as the cursor column read for the name and as the key of the result extra.
	 */
	public static final String DISPLAY_NAME = "display_name";
	public static final String PHONE_NUM = "phone_num";

	private ContactsAsyncQueryHandler mAsyncQueryHandler;
	public static final int TOKEN_QUERY_CONTACTS = 1;
	public static final String[] PHONE_PROJECTION = new String[] { Phone._ID,
			Phone.CONTACT_ID, Phone.PHOTO_ID, Phone.DISPLAY_NAME, Phone.NUMBER,
			Phone.LOOKUP_KEY };

	/**
	 * Starts as display_name, but startQueryContact replaces it with "sort_key" because
	 * UIUtils.hasHoneycomb always returns true.
	 */
	private String mOrderby = DISPLAY_NAME;

	private View mHeaderView;
	private View mBtnCancel;
	private EditText mEditSearch;

	protected void init() {
		// Pans the window instead of resizing it when the keyboard opens for the search box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initViews();
	}

	private void initViews() {
		mLoadingView = findViewById(R.id.loading_view);
		initTitleOfActionBar("选择联系人");
		initBackOfActionBar();
		mHeaderView = findViewById(R.id.header_container);
		mBtnCancel = mHeaderView.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
		mEditSearch = (EditText) mHeaderView.findViewById(R.id.edit_search);
		mSlidebar.setTextView(mTextHint);
		// 设置item单击事件
		mListContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// The position indexes the adapter's current data, so after a search it points
				// into the filtered list rather than into contactList.
				ContactBean bean = (ContactBean) adapter.getItem(position);
				String displayName = bean.getDisplayName();
				String tel = bean.getPhoneNum();

				// 点击条目后，把要显示的联系人姓名和联系人号码返回
				Intent data = new Intent();
				// The number is normalized before it is returned, e.g. "+86 100 0000 0000" comes
				// back as "10000000000".
				tel = QpFormatShow.getPurePhoneNum(tel);
				data.putExtra(DISPLAY_NAME, displayName);
				data.putExtra(PHONE_NUM, tel);
				ContactSelectedActivity.this.setResult(RESULT_OK, data);
				finish();
			}
		});

		// 设置search数据更新
		mEditSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				// filterData runs even on empty text, which restores the full list; the cancel
				// button shows only while text is present.
				if (cs != null) {
					String text = cs.toString();
					filterData(text);
					if (cs.length() > 0) {
						toggleSearchMode(true);
					} else {
						toggleSearchMode(false);
					}
				} else {
					toggleSearchMode(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying on every resume refreshes the list when the user comes back to this screen.
		startQueryContact();
	}

	private void startQueryContact() {
		if (mAsyncQueryHandler == null) {
			mAsyncQueryHandler = new ContactsAsyncQueryHandler(
					getContentResolver());
		} else {
			// Cancelling the pending query with the same token means only the newest query reaches
			// onQueryComplete.
			mAsyncQueryHandler.cancelOperation(TOKEN_QUERY_CONTACTS);
		}

		if (UIUtils.hasHoneycomb()) {
			mOrderby = "sort_key";
		}
		mAsyncQueryHandler.startQuery(
				/* int token */TOKEN_QUERY_CONTACTS,
				/* Object cookie */null,
				/* Uri uri */ContactsContract.Data.CONTENT_URI,
				/* String[] projection */PHONE_PROJECTION,
				/* String selection */CLAUSE_ONLY_PHONE,
				/* String[] selectionArgs */null,
				/* String orderBy */mOrderby);
	}

	final class ContactsAsyncQueryHandler extends AsyncQueryHandler {

		public ContactsAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (token == TOKEN_QUERY_CONTACTS) {
				// The loading view is hidden whether or not any rows arrive.
				mLoadingView.setVisibility(View.GONE);
				if (cursor == null) {
					return;
				}

				String name = "";
				int contactId = 0;
				String number = "";
				String lookupKey = "";

				int count = 0;
				// With zero rows, the previous contactList and adapter are left in place.
				if (cursor != null && cursor.getCount() > 0) {
					try {
						count = cursor.getCount();
						// Cleared before refilling so that repeated queries on resume do not
						// duplicate entries.
						contactList.clear();
						for (int i = 0; i < count; i++) {
							cursor.moveToPosition(i);
							name = cursor.getString(cursor
									.getColumnIndex(DISPLAY_NAME));
							contactId = cursor.getInt(cursor
									.getColumnIndex(Phone.CONTACT_ID));
							number = cursor.getString(cursor
									.getColumnIndex(Phone.NUMBER));
							lookupKey = cursor.getString(cursor
									.getColumnIndex(Phone.LOOKUP_KEY));
							ContactBean contactBean = new ContactBean();

							name = name == null ? null : name;
							contactBean.setDisplayName(name);
							number = number == null ? null : number;
							contactBean.setPhoneNum(number);
							contactId = contactId == 0 ? 0 : contactId;
							contactBean.setContactId(contactId);
							lookupKey = lookupKey == null ? null : lookupKey;
							contactBean.setLookUpKey(lookupKey);
							// A null or blank name is grouped under "#".
							String firstChar = getFormattedNumber(name);// 提取出每个名字的大写字母；
							contactBean.setFormattedNumber(firstChar);
							contactList.add(contactBean);
						}

						if (contactList != null) {
							// A fresh adapter is built from the full contactList on each completed
							// query, replacing any filtered view.
							adapter = new ContactsAdapter(
									ContactSelectedActivity.this, contactList);
							mListContact.setAdapter(adapter);
						}

						mSlidebar
								.setOnTouchingLetterChangedListener(new SideBarTow.OnTouchingLetterChangedListener() {

									@Override
									public void onTouchingLetterChanged(String s) {
										// 该字母首次出现的位置
										int position = adapter
												.getPositionForSection(s
														.charAt(0));
										// getPositionForSection gives -1 when no contact sits
										// under the touched letter, and in that case the list does
										// not move.
										if (position != -1) {
											mListContact
													.setSelection(position);
										}

									}
								});
					} catch (Exception e) {
						// An exception inside the loop leaves contactList partly filled and the
						// adapter not rebuilt; the cursor is still closed below.
						e.printStackTrace();
					}

				}
				cursor.close();
			}

		}
	}

	private void toggleSearchMode(boolean isSearchMode) {
		mIsInSearchMode = isSearchMode;
		if (isSearchMode) {
			mBtnCancel.setVisibility(View.VISIBLE);
		} else {
			mBtnCancel.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches a contact when its name contains the filter text, or when the string
	 * CharacterParser.getSelling returns for the name starts with it. Both checks are
	 * case-sensitive, and contacts with a null name never match a non-empty filter. An empty
	 * filter hands the adapter contactList itself rather than a copy.
	 */
	private void filterData(String filterStr) {
		ArrayList<ContactBean> persons = new ArrayList<ContactBean>();

		if (TextUtils.isEmpty(filterStr)) {
			persons = contactList;
		} else {
			persons.clear();
			for (ContactBean person : contactList) {
				String name = person.getDisplayName();
				if (name != null && (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.getInstance().getSelling(name)
								.startsWith(filterStr.toString()))) {
					persons.add(person);
				}
			}
		}
		if (adapter != null) {
			adapter.updateData(persons);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Clearing the text fires onTextChanged, which restores the full list and hides this
			// button.
			mEditSearch.setText("");
			break;
		}
	}

	/*
	 * 提取每个联系人name的大写首字母
	 */
	public String getFormattedNumber(String keyword) {
		String regex;
		regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		// Returns "#" for a blank name, for a first character in the punctuation set above, or
		// when CnToSpell.getFirstSpell of that character does not uppercase to a single letter
		// A–Z. Otherwise it returns that uppercase letter. For example, "  !Bob" trims to "!Bob",
		// and "!" is in the set, so the result is "#".
		String firstChar = "#";
		if (keyword == null || keyword.trim().length() == 0) {
			return firstChar;
		}
		String keywo = keyword.trim().substring(0, 1);
		if (!keywo.matches(regex)) {
			String firstCha = CnToSpell.getFirstSpell(keyword.trim()
					.substring(0, 1)).toUpperCase();
			if (firstCha.matches("[A-Z]")) {
				firstChar = firstCha.toUpperCase();
			}
		}
		return firstChar;
	}
}
