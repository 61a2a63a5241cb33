/*
 * Serializable holder for one sign-up order's id and total, both kept as strings, so instances can
 * be put in Intent extras or Bundles.
 */
package com.jaltatra.ccy.business.match.domain;

import java.io.Serializable;

/**
 * 报名订单（id 订单号，total 金额）
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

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
