/*
 * Serializable holder for a total and two Bookstore lists, discounted and free. The fields are
 * public, so they can be read or set directly as well as through the accessors.
 */
package com.tortemex.openbook.datas;

import com.tortemex.openbook.entity.Bookstore;

import java.io.Serializable;
import java.util.List;

public class BookLImitData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Nothing here ties total to the sizes of the lists.
	 */
	public int total;
	public List<Bookstore> discountbooks;
	public List<Bookstore> freebooks;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<Bookstore> getDiscountbooks() {
		return discountbooks;
	}
	public void setDiscountbooks(List<Bookstore> discountbooks) {
		this.discountbooks = discountbooks;
	}
	public List<Bookstore> getFreebooks() {
		return freebooks;
	}
	public void setFreebooks(List<Bookstore> freebooks) {
		this.freebooks = freebooks;
	}
	
	
}
