/*
 * Stand-in for UMPay's phone-bill payment SDK (Huafubao): the listener it tells of errors.
 */
package com.umpay.huafubao;

public interface HuafubaoListener {
    /** returns whether the app took the error as one to show */
    boolean onError(int errCode, String errMsg);
}
