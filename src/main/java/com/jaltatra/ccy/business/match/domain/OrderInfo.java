package com.jaltatra.ccy.business.match.domain;

import java.io.Serializable;

/**
 * An order to pay, as the server sends it.
 */
public class OrderInfo implements Serializable {

	private String id;
	private String total;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
