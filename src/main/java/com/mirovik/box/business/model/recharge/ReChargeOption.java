/*
 * Pairs a list of preset Amount options with one IndividualOption. The fields are package-private,
 * and the getter hands back the stored list itself rather than a copy.
 */
package com.mirovik.box.business.model.recharge;

import java.util.List;

public class ReChargeOption {
    List<Amount> optionList;
    IndividualOption individualOption;
    public List<Amount> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<Amount> optionList) {
        this.optionList = optionList;
    }

    public IndividualOption getIndividualOption() {
        return individualOption;
    }

    public void setIndividualOption(IndividualOption individualOption) {
        this.individualOption = individualOption;
    }
}
