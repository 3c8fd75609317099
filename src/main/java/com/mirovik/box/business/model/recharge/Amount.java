/*
 * The amount, unit and description are fixed in the constructor and have no setters; only the
 * select flag changes, through setSelect.
 */
package com.mirovik.box.business.model.recharge;

/**
 * One fixed recharge option (an element of optionList): the amount, its unit and a description,
 * plus whether the option is selected on the recharge screen.
 */
public class Amount {
    /**
     * Counted in the unit given by unit; nothing here converts or checks it.
     */
    private int rechargeAmount;
    private String unit;
    private String description;
    /**
     * UI state only; a new option is not selected.
     */
    private boolean select = false;

    public Amount(int rechargeAmount, String unit, String description) {
        this.rechargeAmount = rechargeAmount;
        this.unit = unit;
        this.description = description;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public String getUnit() {
        return unit;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
