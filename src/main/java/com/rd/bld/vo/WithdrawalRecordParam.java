/*
 * Holds one withdrawal record: amount requested and amount credited, application time, bank name,
 * card number and status.
 */
package com.rd.bld.vo;

/**
 * 提现记录
 */
public class WithdrawalRecordParam {

	private String total;//提现金额
	private String credited;//到账金额
	private long addtime;//申请时间
	private String bank_name;//银行名称
	private String account;//卡号
	/**
	 * Status 0 to 3 indexes BaseParam.withdrawal_status_pic directly; for example, 3 picks the
	 * cancel icon.
	 */
	private int status;//状态（0审核中，1成功，2失败，3取消）

	public String getTotal() {
		return total;
	}
	public String getCredited() {
		return credited;
	}
	public long getAddtime() {
		return addtime;
	}
	public String getBank_name() {
		return bank_name;
	}
	public String getAccount() {
		return account;
	}
	public int getStatus() {
		return status;
	}
}
