/*
 * Mutable bean for the logged-in merchant's profile. The class annotation names the user_info
 * table, and each field's DbFieldInfo names its column, mostly identical to the field name except
 * user_id for id. Status is kept as a raw int code and every other profile field as a string, with
 * no validation in any setter. imgURL is the one field without a column annotation.
 */
package cn.zalvovo.carcarer.entity;

import cn.zalvovo.carcarer.controller.db.DbClassInfo;
import cn.zalvovo.carcarer.controller.db.DbFieldInfo;

/**
 * user information
 */
@DbClassInfo(tableName = "user_info")
public class UserInfo {
	/**
	 * A boxed Integer that starts at 1, so a new instance carries user_id 1 unless setId changes
	 * it.
	 */
	@DbFieldInfo(columnName = "user_id")
	public Integer id = 1;

	/**
	 * 商户状态
	 */
	@DbFieldInfo(columnName = "brhStatus")
	private int brhStatus;
	/**
	 * 开户姓名
	 */
	@DbFieldInfo(columnName = "brhAccountName")
	private String brhAccountName;
	/**
	 * 服务网点
	 */
	@DbFieldInfo(columnName = "brhAddress")
	private String brhAddress;
	/**
	 * 卡号
	 */
	@DbFieldInfo(columnName = "brhCardNo")
	private String brhCardNo;
	/**
	 * 身份证号码
	 */
	@DbFieldInfo(columnName = "brhCertNo")
	private String brhCertNo;
	/**
	 * 所在城市
	 */
	@DbFieldInfo(columnName = "brhCity")
	private String brhCity;
	/**
	 * 商户号
	 */
	@DbFieldInfo(columnName = "brhCode")
	private String brhCode;
	/**
	 * 合同编号
	 */
	@DbFieldInfo(columnName = "brhContract")
	private String brhContract;
	/**
	 * 登陆帐号
	 */
	@DbFieldInfo(columnName = "brhLoginName")
	private String brhLoginName;
	/**
	 * 手机号
	 */
	@DbFieldInfo(columnName = "brhMobile")
	private String brhMobile;
	/**
	 * 服务商家名称
	 */
	@DbFieldInfo(columnName = "brhName")
	private String brhName;
	/**
	 * 登陆密码
	 */
	@DbFieldInfo(columnName = "brhPassWord")
	private String brhPassWord;
	/**
	 * 商户序列
	 */
	@DbFieldInfo(columnName = "brhSeqNo")
	private String brhSeqNo;
	/**
	 * 商户类型
	 */
	@DbFieldInfo(columnName = "brhType")
	private String brhType;
	/**
	 * 结算银行
	 */
	@DbFieldInfo(columnName = "settlementBank")
	private String settlementBank;
	
	/**
	 * 图片地址
	 */
	private String imgURL;

	/**
	 * May return null after setId(null); unboxing that result into an int would throw
	 * NullPointerException.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * Raw code for LoginBrhStatus.getEnum; a fresh instance holds 0, which getEnum maps to
	 * EXAMINED, and codes outside 0 to 3 map to CLOSE.
	 */
	public int getBrhStatus() {
		return brhStatus;
	}

	/**
	 * Stores any int as given; range checks, if needed, are left to the caller.
	 */
	public void setBrhStatus(int brhStatus) {
		this.brhStatus = brhStatus;
	}

	public String getBrhAccountName() {
		return brhAccountName;
	}

	public void setBrhAccountName(String brhAccountName) {
		this.brhAccountName = brhAccountName;
	}

	public String getBrhAddress() {
		return brhAddress;
	}

	public void setBrhAddress(String brhAddress) {
		this.brhAddress = brhAddress;
	}

	public String getBrhCardNo() {
		return brhCardNo;
	}

	public void setBrhCardNo(String brhCardNo) {
		this.brhCardNo = brhCardNo;
	}

	public String getBrhCertNo() {
		return brhCertNo;
	}

	public void setBrhCertNo(String brhCertNo) {
		this.brhCertNo = brhCertNo;
	}

	public String getBrhCity() {
		return brhCity;
	}

	public void setBrhCity(String brhCity) {
		this.brhCity = brhCity;
	}

	public String getBrhCode() {
		return brhCode;
	}

	public void setBrhCode(String brhCode) {
		this.brhCode = brhCode;
	}

	public String getBrhContract() {
		return brhContract;
	}

	public void setBrhContract(String brhContract) {
		this.brhContract = brhContract;
	}

	public String getBrhLoginName() {
		return brhLoginName;
	}

	public void setBrhLoginName(String brhLoginName) {
		this.brhLoginName = brhLoginName;
	}

	public String getBrhMobile() {
		return brhMobile;
	}

	public void setBrhMobile(String brhMobile) {
		this.brhMobile = brhMobile;
	}

	public String getBrhName() {
		return brhName;
	}

	public void setBrhName(String brhName) {
		this.brhName = brhName;
	}

	/**
	 * Returns the password string exactly as stored by setBrhPassWord.
	 */
	public String getBrhPassWord() {
		return brhPassWord;
	}

	public void setBrhPassWord(String brhPassWord) {
		this.brhPassWord = brhPassWord;
	}

	/**
	 * Same merchant sequence field that Note also carries, letting the two be matched by this
	 * value.
	 */
	public String getBrhSeqNo() {
		return brhSeqNo;
	}

	public void setBrhSeqNo(String brhSeqNo) {
		this.brhSeqNo = brhSeqNo;
	}

	public String getBrhType() {
		return brhType;
	}

	public void setBrhType(String brhType) {
		this.brhType = brhType;
	}

	public String getSettlementBank() {
		return settlementBank;
	}

	public void setSettlementBank(String settlementBank) {
		this.settlementBank = settlementBank;
	}

	/**
	 * Lists id, status and every annotated string field, but not imgURL; null fields print as the
	 * word null.
	 */
	@Override
	public String toString() {
		return "UserInfo [id=" + id + ", brhAccountName=" + brhAccountName + ", brhAddress=" + brhAddress
				+ ", brhCardNo=" + brhCardNo + ", brhCertNo=" + brhCertNo + ", brhCity=" + brhCity + ", brhCode="
				+ brhCode + ", brhContract=" + brhContract + ", brhLoginName=" + brhLoginName + ", brhMobile="
				+ brhMobile + ", brhName=" + brhName + ", brhPassWord=" + brhPassWord + ", brhSeqNo=" + brhSeqNo
				+ ", brhStatus=" + brhStatus + ", brhType=" + brhType + ", settlementBank=" + settlementBank  + "]";
	}

	/**
	 * Unlike the other fields, imgURL has no DbFieldInfo annotation and is left out of toString.
	 */
	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}
}
