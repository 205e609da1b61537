/*
 * Declares no fields; JsonToBean.JsonToShupinghuifu reads answer bodies into this type.
 */
package com.pelvolia.book.beans;

public class Shuping_huifu {
}
