/*
 * Declares no fields; JsonToBean.jsonToOtherbook reads answer bodies into this type.
 */
package com.pelvolia.book.beans;

public class OtherBookInfo {
}
