/*
 * Holds one goods category, an id and a name, as the category list fills it.
 */
package com.norvania.dpaysdk.entity;

public class DPayGoodsCategory {
	public int id;
	public String name;
}
