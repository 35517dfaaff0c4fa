package com.norvania.dpaysdk.entity;

import java.io.Serializable;

/**
 * A goods id with a count, as a purchase sends it.
 */
public class DPayGoods implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int count;

	public DPayGoods() {
	}

	public DPayGoods(DPayGoodsDetails details) {
		id = details.id;
		name = details.name;
		count = details.count;
	}
}
