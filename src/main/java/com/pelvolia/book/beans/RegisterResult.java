/*
 * Parcelable result of a registration or login call, holding a return code, status, message,
 * verification code and account and profile fields. Every field is public and also has a getter
 * and a setter; getMsg and setMsg share the message field, and getPhoneNumber and setMobile share
 * mobile. writeToParcel and the Parcel constructor must handle the fields in exactly the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.pelvolia.book.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterResult implements Parcelable {
	public static final int RET_LOCKED = 108;
	public static final int RET_SUCCESSFUL = 200;

	/**
	 * setRetCode names its parameter errCode, but it writes this same field.
	 */
	public int retCode;
	public String status;
	public String vCode;
	public String mobile;
	public String uid;
	public String username;
	public String email;
	public String accountBalance;
	public int vipLevel;
	public boolean isPayMonth;
	public String token;
	public String headImg;
	public String rank;
	public String points;
	/**
	 * Four methods work on this one field: setMessage and setMsg both overwrite it, and getMessage
	 * and getMsg both return it.
	 */
	public String message;

	public RegisterResult() {
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds no file descriptors.
		return 0;
	}

	public String getAccountBalance() {
		return accountBalance;
	}

	public String getEmail() {
		return email;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getMessage() {
		return message;
	}

	public String getMobile() {
		return this.mobile;
	}

	public String getMsg() {
		return message;
	}

	public String getPhoneNumber() {
		return this.mobile;
	}

	public String getPoints() {
		return this.points;
	}

	public String getRank() {
		return this.rank;
	}

	public int getRetCode() {
		return retCode;
	}

	public String getStatus() {
		return status;
	}

	public String getToken() {
		return this.token;
	}

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public String getvCode() {
		return this.vCode;
	}

	public boolean isPayMonth() {
		return isPayMonth;
	}

	public void setAccountBalance(String accountBalance) {
		this.accountBalance = accountBalance;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMobile(String phoneNumber) {
		this.mobile = phoneNumber;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}

	public void setPayMonth(boolean isPayMonth) {
		this.isPayMonth = isPayMonth;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setRetCode(int errCode) {
		this.retCode = errCode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setvCode(String vCode) {
		this.vCode = vCode;
	}

	@Override
	public String toString() {
		return "RegisterResult [retCode=" + retCode + ", message=" + message
				+ ", status=" + status + ", vCode=" + vCode + ", mobile="
				+ mobile + ", uid=" + uid + ", username=" + username
				+ ", email=" + email + ", accountBalance=" + accountBalance
				+ ", vipLevel=" + vipLevel + ", isPayMonth=" + isPayMonth
				+ ", token=" + token + ", headImg=" + headImg + ", rank="
				+ rank + ", points=" + points + ", nickName=]";
	}

	// -------------------------- Parcelable --------------

	public RegisterResult(Parcel in) {
		// Fields are read in the order writeToParcel wrote them, with username before uid, which
		// differs from the order they are declared; any change to one method must be copied into
		// the other, or every later field will read the wrong value.
		retCode = in.readInt();
		message = in.readString();
		status = in.readString();
		vCode = in.readString();
		mobile = in.readString();
		username = in.readString();
		uid = in.readString();
		email = in.readString();
		token = in.readString();
		accountBalance = in.readString();
		vipLevel = in.readInt();
		// The array has to be created with length 1 first, because readBooleanArray fills an
		// existing array and throws if the length it reads does not match.
		boolean[] isPayMonthArray = new boolean[1];
		in.readBooleanArray(isPayMonthArray);
		isPayMonth = isPayMonthArray[0];
		headImg = in.readString();
		rank = in.readString();
		points = in.readString();
	}

	/**
	 * The Parcelable framework needs this static CREATOR to rebuild objects from a Parcel;
	 * newArray lets it create typed arrays.
	 */
	public static final Parcelable.Creator<RegisterResult> CREATOR = new Creator<RegisterResult>() {

		@Override
		public RegisterResult createFromParcel(Parcel source) {
			return new RegisterResult(source);
		}

		@Override
		public RegisterResult[] newArray(int size) {
			return new RegisterResult[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(retCode);
		dest.writeString(message);
		dest.writeString(status);
		dest.writeString(vCode);
		dest.writeString(mobile);
		dest.writeString(username);
		dest.writeString(uid);
		dest.writeString(email);
		dest.writeString(token);
		dest.writeString(accountBalance);
		dest.writeInt(vipLevel);
		// The boolean is written as a one-element array, which matches the readBooleanArray call
		// in the Parcel constructor.
		boolean[] isPayMonthArray = new boolean[1];
		isPayMonthArray[0] = isPayMonth;
		dest.writeBooleanArray(isPayMonthArray);
		dest.writeString(headImg);
		dest.writeString(rank);
		dest.writeString(points);
	}
}
