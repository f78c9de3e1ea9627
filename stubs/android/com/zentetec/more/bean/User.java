// Stand-in for the payment platform SDK's withdrawal account details (a billing service, not rebuilt).
package com.zentetec.more.bean;

import java.io.Serializable;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String platformAccount, realname, bankName, cardNo, realAmount,
			fee, sumAmount, cardId, wid, amount, recordId;

	public String getPlatformAccount() { return platformAccount; }
	public void setPlatformAccount(String platformAccount) { this.platformAccount = platformAccount; }
	public String getRealname() { return realname; }
	public void setRealname(String realname) { this.realname = realname; }
	public String getBankName() { return bankName; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public String getCardNo() { return cardNo; }
	public void setCardNo(String cardNo) { this.cardNo = cardNo; }
	public String getRealAmount() { return realAmount; }
	public void setRealAmount(String realAmount) { this.realAmount = realAmount; }
	public String getFee() { return fee; }
	public void setFee(String fee) { this.fee = fee; }
	public String getSumAmount() { return sumAmount; }
	public void setSumAmount(String sumAmount) { this.sumAmount = sumAmount; }
	public String getCardId() { return cardId; }
	public void setCardId(String cardId) { this.cardId = cardId; }
	public String getWid() { return wid; }
	public void setWid(String wid) { this.wid = wid; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
	public String getRecordId() { return recordId; }
	public void setRecordId(String recordId) { this.recordId = recordId; }
}
