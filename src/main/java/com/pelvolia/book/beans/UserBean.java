/*
 * Holds a user's account data together with a response code and message, and carries a part of it
 * across Android Parcels. The Parcel constructor reads back exactly the fields that writeToParcel
 * writes, in the same order, and CREATOR uses that constructor to rebuild instances. Fields left
 * out of that sequence keep their field initializers in a copy made from a Parcel. Everything else
 * is plain getters and setters over package-private fields.
 */
package com.pelvolia.book.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {
	/**
	 * Status codes that the ret field can be compared against. The same values are also returned
	 * by the static getters at the end of the class.
	 */
	public static final int RET_SUCCESSFUL = 200;
	
	public static final int RET_LOCKED = 202;

	public static final int RET_INCORRECT = 204;

	// 状态码
	int ret;
	/**
	 * responseCode and sessionId are never written to a Parcel, so an unparcelled copy holds only
	 * their initial values.
	 */
	String responseCode ="";

	String sessionId = "";
	// 相应的描述
	String msg="";

	// 用户id
	String uid;

	// 用户手机号码
	String phoneNum;

	// 用户名
	String userName = "";

	// 昵称
	String nickName;

	// 用户头像
	String headImage;

	// 用户状态
	String status;
	
	// 用户余额
	String accountBalance;
	
	// 用户邮箱
	String email;

	// vip 等级
	int vipLevel;
	
	//是否包月用户
	boolean isPayMonth;
	
	String token;
	/**
	 * balance and every field from here down to sid, except rank, currentexp and totalexp, are
	 * left out of writeToParcel. A copy rebuilt from a Parcel gets their initializer values, or
	 * null and 0 where there is none.
	 */
	String balance="";
	// 积分
	String points;
	
	String m_balance; 
	
	String s_balance;
	
	int userType;
	
	String channel = "";
	
	String mobile = "";
	
	String mail = "";
	
	String name = "";
	
	String password = "";
	
	String sid = "";
	
	/**
	 * rank, currentexp and totalexp are the last three values in the parcel sequence.
	 */
	String rank;
	
	String currentexp;
	
	String totalexp;
	
	/**
	 * Leaves every field at its initializer, so callers fill it in through the setters.
	 */
	public UserBean(){
		
	}

	/**
	 * Parcelable needs this static field in order to rebuild a UserBean from a Parcel, or to
	 * allocate an array of them.
	 */
	public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
		@Override
		public UserBean createFromParcel(Parcel source) {
			return new UserBean(source);
		}

		@Override
		public UserBean[] newArray(int size) {
			return new UserBean[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in the same order and with the same types that writeToParcel writes. Adding,
	 * dropping or reordering a field on only one side shifts every later value.
	 */
	public UserBean(Parcel parcel) {
		ret = parcel.readInt();
		msg = parcel.readString();
		uid = parcel.readString();
		phoneNum = parcel.readString();
		userName = parcel.readString();
		nickName = parcel.readString();
		headImage = parcel.readString();
		status = parcel.readString();
		email = parcel.readString();
		vipLevel = parcel.readInt();
		// The boolean travels as an int, so 1 becomes true and any other value, 0 included,
		// becomes false.
		isPayMonth = parcel.readInt() == 1;
		token = parcel.readString();
		accountBalance = parcel.readString();
		points = parcel.readString();
		rank = parcel.readString();
		currentexp = parcel.readString();
		totalexp = parcel.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(ret);
		out.writeString(msg);
		out.writeString(uid);
		out.writeString(phoneNum);
		out.writeString(userName);
		out.writeString(nickName);
		out.writeString(headImage);
		out.writeString(status);
		out.writeString(email);
		out.writeInt(vipLevel);
		// Writes 1 or 0, which matches the == 1 test in the Parcel constructor.
		out.writeInt(isPayMonth? 1 : 0);
		out.writeString(token);
		out.writeString(accountBalance);
		out.writeString(points);
		out.writeString(rank);
		out.writeString(currentexp);
		out.writeString(totalexp);
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public String getCurrentexp() {
		return currentexp;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadImage() {
		return headImage;
	}

	public boolean isPayMonth() {
		return isPayMonth;
	}

	public String getMsg() {
		return msg;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPoints() {
		return points;
	}

	public String getRank() {
		return rank;
	}

	public int getRet() {
		return ret;
	}

	public String getStatus() {
		return status;
	}

	public String getToken() {
		return token;
	}

	public String getTotalexp() {
		return totalexp;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns the same userName field as getUserName.
	 */
	public String getUsername() {
		return userName;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setCurrentexp(String currentexp) {
		this.currentexp = currentexp;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPayMonth(boolean isPayMonth) {
		this.isPayMonth = isPayMonth;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTotalexp(String totalexp) {
		this.totalexp = totalexp;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Writes the same userName field as setUserName.
	 */
	public void setUsername(String username) {
		this.userName = username;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public static int getRetLocked() {
		return RET_LOCKED;
	}

	public static int getRetIncorrect() {
		return RET_INCORRECT;
	}

	public static int getRetSuccessful() {
		return RET_SUCCESSFUL;
	}

	/**
	 * Leaves out rank, currentexp, totalexp and all the unparcelled fields, so it shows less than
	 * the bean holds.
	 */
	@Override
	public String toString() {
		return "UserBean [ret=" + ret + ", msg=" + msg + ", uid=" + uid
				+ ", phoneNum=" + phoneNum + ", userName=" + userName + ", nickName=" + nickName
				+ ", headImage=" + headImage + ", status=" + status
				+ ", accountBalance=" + accountBalance + ", email=" + email + ", vipLevel=" + vipLevel
				+ ", isPayMonth=" + isPayMonth + ", token=" + token + ", points=" + points
				+ "]";
	}
}
