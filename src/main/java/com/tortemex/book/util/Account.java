/*
 * Serializable holder for the fields of an account reply, read by AccoultHelper to decide success
 * and to fill the "account" preferences. A reply counts as successful only when responseCode is
 * exactly "0". Most strings start as "", but m_balance, s_balance, u_id, points, sessionId_beiwo
 * and vip_lever start as null.
 */
package com.tortemex.book.util;

import java.io.Serializable;

public class Account implements Serializable {

    /**
     * Changing this value makes Account objects serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 3927465738452218832L;
    /**
     * Starts as "", so success() is false until the reply sets it. Setting it to null makes
     * success() throw NullPointerException.
     */
    String responseCode = "";
    String sessionId = "";
    String msg = "";
    String balance = "";
    String channel = "";
    String mobile = "";
    /**
     * These start as null, and AccoultHelper.saveAcount passes them to the preferences editor as
     * they are.
     */
    String m_balance;
    String s_balance;
    String mail = "";
    String userName = "";
    String u_id;
    String name = "";
    String password = "";
    String sid = "";
    /**
     * Defaults to 0. This is separate from the "userType" key that AccoultHelper reads from
     * preferences.
     */
    int userType;
    boolean payMonth = false;
    String points;
    String sessionId_beiwo;
    String vip_lever;

    public String getPoints() {
        return points;
    }

    public String getSessionId_beiwo() {
        return sessionId_beiwo;
    }

    public void setSessionId_beiwo(String sessionId_beiwo) {
        this.sessionId_beiwo = sessionId_beiwo;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public boolean isPayMonth() {
        return payMonth;
    }

    public void setPayMonth(boolean payMonth) {
        this.payMonth = payMonth;
    }

    public String getM_balance() {
        return m_balance;
    }

    public void setM_balance(String m_balance) {
        this.m_balance = m_balance;
    }

    public String getS_balance() {
        return s_balance;
    }

    public void setS_balance(String s_balance) {
        this.s_balance = s_balance;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getU_id() {
        return u_id;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    /**
     * An exact string match: for example "00" or " 0" counts as failure.
     */
    public boolean success() {
        return responseCode.equals("0");
    }

    public String getVip_lever() {
        return vip_lever;
    }

    public void setVip_lever(String vip_lever) {
        this.vip_lever = vip_lever;
    }

    @Override
    public String toString() {
        // Leaves out the password, the balances, mobile and mail, so logging an Account this way
        // does not print them.
        return "Account [responseCode=" + responseCode + ", sessionId="
                + sessionId + ", msg=" + msg + ", channel=" + channel
                + ", username=" + userName + ", name="
                + name + ", sid=" + sid + "]";
    }

}
