/*
 * Shows the recharge amount options as a selectable grid list and tracks which one the user
 * picked. The selection is stored in the Amount objects themselves. The list passed to the
 * constructor or to setData is kept by reference, so the caller's list sees the selection changes.
 * Clicking a row clears the first selected option it finds, marks the clicked one, redraws every
 * row and then forwards the click to the optional listener. resetSelect clears the selection from
 * outside the adapter. getSelectAmount returns the chosen amount, or an empty string when nothing
 * is selected.
 */
package com.mirovik.box.activity.recharge;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovik.box.R;
import com.mirovik.box.business.model.recharge.Amount;

import java.util.ArrayList;
import java.util.List;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountHolder> {

    public interface OnItemClickListener {
        void onClick(View view);
    }
    /**
     * Starts empty in the no-argument constructor, so getItemCount is 0 until setData is called.
     */
    private List<Amount> data;
    private OnItemClickListener onItemClickListener;

    public AmountAdapter() {
        data = new ArrayList<>();
    }

    public AmountAdapter(List<Amount> data) {
        this.data = data;
    }

    @Override
    public AmountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the item layout's root are not turned into
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_amount, null);
        return new AmountHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AmountHolder holder, int position) {
        Amount item = data.get(position);
        holder.setCoupon(item.getRechargeAmount(), item.getUnit(), item.getDescription());
        holder.itemView.setSelected(item.isSelect());

        // The listener captures the item bound at this moment, and rebinding the holder replaces
        // it. Clicking the row that is already selected clears it and then selects it again.
        holder.itemView.setOnClickListener(v -> {
            // The loop stops at the first selected option, so only one earlier selection is
            // cleared.
            for (int i=0; i<data.size(); i++) {
                Amount amount = data.get(i);
                if (amount.isSelect()) {
                    amount.setSelect(false);
                    break;
                }
            }
            item.setSelect(true);
            // Every row is redrawn because the index of the option that was cleared is not kept.
            notifyDataSetChanged();

            if (onItemClickListener != null) {
                onItemClickListener.onClick(v);
            }
        });
    }
    /**
     * Refreshes only the row that changed. When nothing is selected it does nothing at all.
     */
    public void resetSelect() {
        for (int i=0; i<data.size(); i++) {
            Amount amount = data.get(i);
            if (amount.isSelect()) {
                amount.setSelect(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * For example, a selected option with rechargeAmount 1000 gives "1000". Callers treat the
     * empty result as "no tile chosen".
     */
    public String getSelectAmount() {
        for (Amount amount : data) {
            if (amount.isSelect()) {
                return String.valueOf(amount.getRechargeAmount());
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<Amount> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class AmountHolder extends RecyclerView.ViewHolder {
        private TextView tvCoupon, tvRMB;
        public AmountHolder(View itemView) {
            super(itemView);
            this.tvCoupon = (TextView) itemView.findViewById(R.id.tvCoupon);
            this.tvRMB = (TextView) itemView.findViewById(R.id.tvRMB);
        }

        public void setCoupon(int count, String unit, String remark) {
            // For example, a count of 500 with the unit "点" shows as "500点".
            this.tvCoupon.setText(String.format("%d%s", count, unit));
            this.tvRMB.setText(remark);
        }
    }
}
