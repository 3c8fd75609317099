/*
 * Carries the answer to one transfer confirmation step: a continue flag that is compared with the
 * two constants, plus the code and text of the next step. An unset flag is 0, the same value as
 * TRANSFER_UNCONTINUE, so a fresh instance reads as a finished transfer.
 */
package com.mirovik.box.business.model.transfer;

public class ConfirmInfo {
	/**
	 * 继续转账
	 */
	public static final int TRANSFER_CONTINUE = 1;
	
	/**
	 * 转账结束
	 */
	public static final int TRANSFER_UNCONTINUE = 0;
	
	/**
	 * 是否继续转账
	 */
	private int isContinue;
	
	/**
	 * 下一步骤编号
	 */
	private int nextStepCode;
	
	/**
	 * 下一步骤内容
	 */
	private String nextStepContent;
	
	public int getIsContinue() {
		return isContinue;
	}

	public void setIsContinue(int isContinue) {
		this.isContinue = isContinue;
	}

	public int getNextStepCode() {
		return nextStepCode;
	}

	public void setNextStepCode(int nextStepCode) {
		this.nextStepCode = nextStepCode;
	}

	public String getNextStepContent() {
		return nextStepContent;
	}

	public void setNextStepContent(String nextStepContent) {
		this.nextStepContent = nextStepContent;
	}
}
