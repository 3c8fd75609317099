/*
 * Filled through setters that store values unchanged, so nothing here checks that lowerBound is at
 * most upperBound or that either is positive; unset bounds are 0 and unset strings are null.
 */
package com.mirovik.box.business.model.recharge;

/**
 * The free-amount recharge option: the allowed range [lowerBound, upperBound], its unit and the
 * description shown under the input.
 */
public class IndividualOption {
    private int lowerBound;
    private int upperBound;
    private String unit;
    private String description;

    public int getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(int lowerBound) {
        this.lowerBound = lowerBound;
    }

    public int getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(int upperBound) {
        this.upperBound = upperBound;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
