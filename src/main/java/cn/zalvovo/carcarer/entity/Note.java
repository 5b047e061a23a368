/*
 * Mutable bean for one SMS record, holding the merchant sequence number, message text, creation
 * time and message id, all as strings. The getters and setters store and return values unchanged,
 * so the time and id are kept as text with no parsing or validation.
 */
package cn.zalvovo.carcarer.entity;

public class Note {
	/**
	 * 商户序列
	 */
	private String brhSeqNo;
	/**
	 * 短信内容
	 */
	private String smsContent;
	/**
	 * 短信时间
	 */
	private String smsCreateTime;
	/**
	 * 短信id
	 */
	private String smsId;


	public String getBrhSeqNo() {
		return brhSeqNo;
	}

	public void setBrhSeqNo(String brhSeqNo) {
		this.brhSeqNo = brhSeqNo;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getSmsCreateTime() {
		return smsCreateTime;
	}

	public void setSmsCreateTime(String smsCreateTime) {
		this.smsCreateTime = smsCreateTime;
	}

	public String getSmsId() {
		return smsId;
	}

	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}


}
