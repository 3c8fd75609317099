/*
 * Renders a list of recharge trading records grouped by month, each row showing a relative date, a
 * signed amount, and a type-specific icon, title and state. The caller supplies the records
 * together with two parallel arrays: the section objects and, per section index, the list position
 * of that section's first record. getView shows an inline month header only on the first row of a
 * section. getPinnedHeaderState and configurePinnedHeader drive the floating month header that the
 * list redraws from onScroll. today and yesterday are fixed in the constructor, so the
 * "today"/"yesterday" labels follow the time the adapter was built.
 */
package com.mirovik.box.activity.recharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.recharge.RechargeTradingInfo;
import com.quararex.whq.android.util.StringUtil;
import com.quararex.whq.android.view.xlistview.XXListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 交易记录Adapter
 *
 */
public class RechargeDeatailAdapter extends BaseAdapter implements SectionIndexer, XXListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    private Context mContext;
    private List<RechargeTradingInfo> mRecordList;
    /**
     * The patterns give the calendar day for equality checks, the weekday name, the time of day,
     * the month-day shown for older records, and the bare month for headers.
     */
    private SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("EEEE");
    private SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat simpleDateFormat4 = new SimpleDateFormat("MM-dd");
    private SimpleDateFormat simpleDateFormat5 = new SimpleDateFormat("MM");
    private Date today;
    private Date yesterday;
    
    /**
     * Its length bounds the valid section indices; mMonthSectionPosition holds, per section index,
     * the first list position of that section.
     */
    private Integer[] mMonthSection;
    private int[] mMonthSectionPosition;



    /**
     * Each record's getSection() must be a valid index into these arrays, since getView and
     * getPinnedHeaderState look positions up by it; the list is kept by reference.
     */
    public RechargeDeatailAdapter(Context ctx, List<RechargeTradingInfo> list, Integer[] sectionPosition, int[] positionForSection) {
        mContext = ctx;
        mRecordList = list;
        inflater = LayoutInflater.from(ctx);
        this.mMonthSection=sectionPosition;
        this.mMonthSectionPosition=positionForSection;
        today = new Date();
        Calendar cal = Calendar.getInstance();
        // This is the current moment minus one day; only its yyyyMMdd form is ever compared, so
        // the time of day does not matter.
        cal.add(Calendar.DATE, -1);
        yesterday = cal.getTime();
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // 获取控件对象
        View view = null;
        // A recycled row already has its ViewHolder in the tag, so the child lookups run only once
        // per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.recharge_detail_item, null);
            holder.v_divider = view.findViewById(R.id.v_divider);
            holder.pinnedheader_month = (TextView) view.findViewById(R.id.pinnedheader_month);
            holder.v_top_divider=view.findViewById(R.id.v_top_divider);
            holder.ivRechargeIcon = (ImageView) view.findViewById(R.id.ivRechargeIcon);
            holder.tvRechargeAccountNum = (TextView) view.findViewById(R.id.tvRechargeAccountNum);
            holder.tvRechargeTitle = (TextView) view.findViewById(R.id.tvRechargeTitle);
            holder.tvRechargeState = (TextView) view.findViewById(R.id.tvRechargeState);
            holder.tvRechargeTime = (TextView) view.findViewById(R.id.tvRechargeTime);
            holder.tvTypeName = (TextView) view.findViewById(R.id.tvTypeName);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        RechargeTradingInfo recordInfo = (RechargeTradingInfo) getItem(position);

        int section=recordInfo.getSection();
        // A row starts a section when its section's first position is this row, e.g. with
        // positions {0, 3} the record at position 3 in section 1 gets the header.
        if (getPositionForSection(section) == position) {
        	holder.v_divider.setVisibility(View.VISIBLE);
        	holder.pinnedheader_month.setVisibility(View.VISIBLE);
        	holder.v_top_divider.setVisibility(View.VISIBLE);
        	// Only the two-digit month is compared, so the year plays no part in choosing the
        	// "this month" label.
        	if(simpleDateFormat5.format(today).equals(simpleDateFormat5.format(recordInfo.getOrderTime()))){
        		holder.pinnedheader_month.setText("本月");
        	}else{
        		// For example an order time in month 03 gives "03月".
        		holder.pinnedheader_month.setText(simpleDateFormat5.format(recordInfo.getOrderTime()) + "月");
        	}
        } else { // otherwise hide the month header
        	// The header views must be hidden explicitly, because a recycled row may still have
        	// them visible from an earlier section start.
        	holder.v_divider.setVisibility(View.GONE);
        	holder.pinnedheader_month.setVisibility(View.GONE);
        	holder.v_top_divider.setVisibility(View.GONE);
        }

        // The first line is today, yesterday, or the weekday name; the second line is HH:mm for
        // the first two cases and MM-dd otherwise.
        if (simpleDateFormat1.format(today).equals(simpleDateFormat1.format(recordInfo.getOrderTime()))) {
            holder.tvRechargeTime.setText("今天" + "\n" + simpleDateFormat3.format(recordInfo.getOrderTime()));
        } else if (simpleDateFormat1.format(yesterday).equals(simpleDateFormat1.format(recordInfo.getOrderTime()))) {
            holder.tvRechargeTime.setText("昨天" + "\n" + simpleDateFormat3.format(recordInfo.getOrderTime()));
        } else {
            holder.tvRechargeTime.setText(simpleDateFormat2.format(recordInfo.getOrderTime()) + "\n" + simpleDateFormat4.format(recordInfo.getOrderTime()));
        }
       
        // The plus flag forces a sign: 50 gives "+50", -20 gives "-20" and 0 gives "+0".
        String dqCount=String.format("%+d", recordInfo.getDqCount());
        holder.tvRechargeAccountNum.setText(dqCount);
        int orderType = recordInfo.getOrderType();
        
        // Order types other than 100, 200 and 300 leave the icon, title and state as the reused
        // row last set them.
        switch (orderType) {
        case 100://充值
        	holder.ivRechargeIcon.setBackgroundResource(R.drawable.icon_box_deal_list_recharge);
        	holder.tvRechargeTitle.setText("充值 "+recordInfo.getAppName()+" "+recordInfo.getDqCount()+recordInfo.getDqTypeName());
        	holder.tvRechargeState.setVisibility(View.VISIBLE);
        	// A failed recharge with canPay 0 shows closed and with 1 shows pending payment; any
        	// other canPay value keeps the previous text.
        	if(!recordInfo.isSuccess()){
        		if(recordInfo.getCanPay()==0){//无法支付
        			holder.tvRechargeState.setText("已关闭");
        			holder.tvRechargeState.setTextColor(mContext.getResources().getColor(R.color.msg_center_list_item_press));
        		}else if(recordInfo.getCanPay()==1){//能够支付
        			holder.tvRechargeState.setText("待支付");
        			holder.tvRechargeState.setTextColor(mContext.getResources().getColor(R.color.recharge_stat_falied));
        		}
        	}else{
        		holder.tvRechargeState.setText(" ");
        		holder.tvRechargeState.setTextColor(mContext.getResources().getColor(R.color.recharge_stat_sussecc));
        	}
        	break;
        case 200://转账
        	holder.ivRechargeIcon.setBackgroundResource(R.drawable.icon_box_deal_list_transfer);
        	holder.tvRechargeState.setVisibility(View.GONE);
        	holder.tvRechargeTitle.setText("转账");
            break;
        case 300://消费
        	holder.ivRechargeIcon.setBackgroundResource(R.drawable.icon_box_deal_list_consumption);
        	holder.tvRechargeState.setVisibility(View.GONE);
        	// Consume types 3, 4 and 8 get a word prefix; the app name follows after "-" only when
        	// it is not blank, so type 3 with app "X" gives "购买-X".
        	if(recordInfo.getConsumeType() == 3){//购买
        		holder.tvRechargeTitle.setText("购买"+(StringUtil.isNotBlank(recordInfo.getAppName())?"-"+recordInfo.getAppName():""));
        	}else if(recordInfo.getConsumeType() == 4){//转入
        		holder.tvRechargeTitle.setText("转入"+(StringUtil.isNotBlank(recordInfo.getAppName())?"-"+recordInfo.getAppName():""));
        	}else if(recordInfo.getConsumeType() == 8){//转出
        		holder.tvRechargeTitle.setText("转出"+(StringUtil.isNotBlank(recordInfo.getAppName())?"-"+recordInfo.getAppName():""));
        	}else{
        		holder.tvRechargeTitle.setText(StringUtil.isNotBlank(recordInfo.getAppName())?"-"+recordInfo.getAppName():"");
        	}
            break;

        default:
            break;
        }
        
        // A blank type name leaves the text view unchanged.
        if (StringUtil.isNotBlank(recordInfo.getDqTypeName())) {
        	holder.tvTypeName.setText(recordInfo.getDqTypeName());
		}
        
        return view;
    }

    class ViewHolder {
        ImageView ivRechargeIcon;//交易图标
        TextView tvRechargeTitle;//交易标题
        TextView tvRechargeAccountNum;//DQB数量
        TextView tvRechargeTime;//交易时间
        TextView tvRechargeState;//交易状态
        TextView tvTypeName;
        TextView pinnedheader_month;
        View v_divider;
        View v_top_divider;
        
    }

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Returning -1 for an index out of range lets getPinnedHeaderState recognize that there is
		// no next section.
		if (sectionIndex < 0 || sectionIndex >= mMonthSection.length) {
			return -1;
		}
		return mMonthSectionPosition[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section comes from the record itself, not from the position arrays.
		return mRecordList.get(position).getSection();
	}

	@Override
	public Object[] getSections() {
		return mMonthSection;
	}
	
	@Override
	public int getPinnedHeaderState(int position) {
        // A negative position, missing sections or an empty list keeps the floating header hidden.
        if (position < 0 || this.mMonthSection == null || getCount() == 0) {
            // header gone
            return 0;
        }

        int section = getSectionForPosition(position);
        // With first positions {0, 3}, position 2 is in section 0 and the next section starts at
        // 3, so 2 is returned; in the last section the lookup gives -1 and the state is 1.
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            // last item of a section: header is pushed up
            return 2;
        }

        // header visible
        return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {			  
		// The header text follows the same month rule as the inline header in getView, taken from
		// the record at this position.
		TextView lSectionHeader = (TextView)header.findViewById(R.id.pinnedheader_month_tv);
        RechargeTradingInfo trade = mRecordList.get(position);
        if(simpleDateFormat5.format(today).equals(simpleDateFormat5.format(trade.getOrderTime()))){
        	lSectionHeader.setText("本月");
    	}else{
    		lSectionHeader.setText(simpleDateFormat5.format(trade.getOrderTime()) + "月");
    	}

	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list is told about the position one before the first visible item, e.g. 4 when item
        // 5 is first.
        if (view instanceof XXListView) {
            ((XXListView) view).configureHeaderView(firstVisibleItem - 1);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
