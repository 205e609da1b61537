/*
 * Stand-in for UMPay's phone-bill payment SDK (Huafubao): the kinds of payment it takes.
 */
package com.umpay.huafubao;

public enum PayType {
    HFB
}
