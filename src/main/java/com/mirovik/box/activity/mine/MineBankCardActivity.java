/*
 * Lists the user's bound bank cards and opens wallet web pages for card limits, adding cards,
 * password management and the transaction history. init starts with an empty list, shows a loading
 * dialog and calls queryBankCards. Its callback hides the dialog, keeps a non-empty result, builds
 * a new BankCardAdapter over cards, and calls refreshCardsView to switch between the empty-state
 * image and the list. Each click handler sends an analytics event and then starts
 * CommonHtmlContainerActivity_ or RechargeTradingDetailActivity_.
 */
package com.mirovik.box.activity.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirovik.box.AkApplication;
import com.mirovik.box.R;
import com.mirovik.box.activity.BaseActivity;
import com.mirovik.box.activity.accountManage.TXZAccountBaseActivity;
import com.mirovik.box.activity.common.CommonHtmlContainerActivity_;
import com.mirovik.box.activity.recharge.RechargeTradingDetailActivity_;
import com.mirovik.box.business.constants.ConfigConstants;
import com.mirovik.box.business.http.txz.BankCardHttpQuery;
import com.mirovik.box.business.model.AkChildInfo;
import com.mirovik.box.business.model.MyBankCardModel;

import java.util.ArrayList;
import java.util.List;

public class MineBankCardActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = MineBankCardActivity.class
			.getSimpleName();

	protected List<MyBankCardModel> cards = null;

	protected ListView lvCards;

	protected ImageView ivBindBankCardBg;

	protected TextView tvBottomExplain;

	/**
	 * Null until the first query result arrives, which is why onItemClick checks it.
	 */
	BankCardAdapter adapter;

	BankCardHttpQuery bankCardHttpQuery;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * The "?" is a placeholder that getView replaces with each card's code.
	 */
	private String cardImageUrl = "http://cdn.example/bank/?.png";

	/**
	 * Opens the password page in the HTML container with appId 293 and accountType 2, the same
	 * values the other wallet pages use.
	 */
	void doClickPwdManager() {
		// 统计，点击支付密码管理
		AkApplication.getMyAnalytics().sendEvent("银行卡", "支付密码管理");
		CommonHtmlContainerActivity_
				.intent(this)
				.appId(293)
				.accountType(2)
				.url("http://wallet.example/enter.aspx?target=/gbank/PasswordManager.aspx")
				.name("支付密码管理").start();
	}

	/**
	 * Only the first stored account is used. A missing or empty list shows a toast and opens
	 * nothing.
	 */
	void doClickCardDetail() {
		// 统计，进入收支明细
		AkApplication.getMyAnalytics().sendEvent("银行卡", "进入收支明细");
		List<AkChildInfo> tempList = TXZAccountBaseActivity
				.getAccountListFromPreference();
		if (tempList == null || tempList.isEmpty()) {
			Toast.makeText(this, "账号列表为空", Toast.LENGTH_SHORT).show();
			return;
		}
		RechargeTradingDetailActivity_
				.intent(this)
				.extra("accountName",
						tempList.get(0).getDisplayName())
				.extra("sndaId", tempList.get(0).getSndaId())
				.start();
	}

	void doAddCard() {
		// 统计，点击添加银行卡
		AkApplication.getMyAnalytics().sendEvent("银行卡", "点击添加银行卡");
		CommonHtmlContainerActivity_
				.intent(this)
				.appId(293)
				.accountType(2)
				.url("http://wallet.example/enter.aspx?target=/gbank/CardList.aspx").name("添加银行卡").start();
	}

	/**
	 * notifyDataSetChanged needs adapter to be set, and the query callback assigns it just before
	 * calling here.
	 */
	private void refreshCardsView() {
		if (this.cards != null && this.cards.size() > 0) {
			// 有卡
			ivBindBankCardBg.setVisibility(View.GONE);
			tvBottomExplain.setVisibility(View.VISIBLE);
			lvCards.setVisibility(View.VISIBLE);
		} else {
			// 无卡
			ivBindBankCardBg.setVisibility(View.VISIBLE);
			tvBottomExplain.setVisibility(View.GONE);
			lvCards.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	protected void init() {
		initBackOfActionBar();
		initTitleOfActionBar("银行卡");
		// Starting with an empty list means that a query returning nothing still gives the adapter
		// a list rather than null.
		cards = new ArrayList<MyBankCardModel>();

		showDialogLoading(getString(R.string.common_loading));
		// 请求银行卡列表
		queryBankCards();
		lvCards.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int i, long l) {
		if (adapter == null) {
			return;
		}
		MyBankCardModel card = adapter.getItem(i);
		if (card == null) {
			return;
		}

		// 统计，进入卡限额detail
		AkApplication.getMyAnalytics().sendEvent("银行卡", "进入银行卡详情");
		String realurl =  "http://wallet.example/enter.aspx?target=%2fgbank%2fCardLimitInfo.aspx" + "&BindID=" + card.getBindid();
		CommonHtmlContainerActivity_.intent(MineBankCardActivity.this)
				.appId(293)
				.accountType(2).url(realurl)
				.name("银行卡明细").start();
	}

	protected void queryBankCards() {
		bankCardHttpQuery.queryBankCardList(new BankCardHttpQuery.RequestBankCardsHttpQueryCallback() {

			@Override
			public void handleRequestBankCardsHttpQueryResult(int arg0,
					String arg1, List<MyBankCardModel> result) {
				hideProgressDialog();
				// A null or empty result keeps the current cards (the empty list from init), so a
				// failed query shows the no-card state.
				if (result != null && result.size() > 0) {
					cards = result;
				}
				if (cards == null || cards.size() <= 0) {
					ivBindBankCardBg.setVisibility(View.VISIBLE);
				}
				// A new adapter is built on every result, and it shares the cards list rather than
				// copying it.
				adapter = new BankCardAdapter(MineBankCardActivity.this, cards);
				lvCards.setAdapter(adapter);
				refreshCardsView();
			}
		});
	}

	public class BankCardAdapter extends BaseAdapter {
		private Context mContext;
		private List<MyBankCardModel> _cards = null;

		public BankCardAdapter(Context mContext, List<MyBankCardModel> cards) {
			this.mContext = mContext;
			this._cards = cards;
		}

		@Override
		public int getCount() {
			// cards is set in init and afterwards replaced only by a non-empty result, so after
			// init this list is not null.
			return _cards.size();
		}

		@Override
		public MyBankCardModel getItem(int index) {
			return _cards.get(index);
		}

		@Override
		public View getView(int position, View convertview, ViewGroup viewgroup) {
			ViewHolder holder;
			View rowView = null;
			// A new row looks up its views once and stores them in the tag, and a recycled row
			// reads them back from there.
			if (convertview == null) {
				holder = new ViewHolder();
				rowView = LayoutInflater.from(mContext).inflate(
						R.layout.mine_card_list_item, null);
				holder.tvBankName = (TextView) rowView
						.findViewById(R.id.tvBankName);
				holder.tvCardType = (TextView) rowView
						.findViewById(R.id.tvCardType);
				holder.tvCardNumber = (TextView) rowView
						.findViewById(R.id.tvCardNumber);
				holder.ivThumb = (ImageView) rowView.findViewById(R.id.ivThumb);
				rowView.setTag(holder);
			} else {
				rowView = convertview;
				holder = (ViewHolder) convertview.getTag();
			}

			MyBankCardModel card = getItem(position);
			holder.tvBankName.setText(card.getName());
			// Types other than CreditCard and DebitCard leave tvCardType as it was, so a recycled
			// row can keep its earlier label.
			if(card.getType().equals("CreditCard")){
				holder.tvCardType.setText("信用卡");
			}else if(card.getType().equals("DebitCard")){
				holder.tvCardType.setText("借记卡");
			}
			
			holder.tvCardNumber.setText(card.getNumber());
			// String.replace swaps every "?" in the template for the card's code to build the
			// image URL.
			imageLoader.displayImage(cardImageUrl.replace("?", card.getCode()), holder.ivThumb, ConfigConstants.DISPLAY_IMAGE_OPTIONS, null);
			return rowView;
		}

		class ViewHolder {
			TextView tvBankName;
			TextView tvCardType;
			TextView tvCardNumber;
			ImageView ivThumb;
		}

		@Override
		public long getItemId(int index) {
			// The row position also serves as the item id.
			return index;
		}
	}
}
