/*
 * Carries one goods record as an Android Parcelable; the copy constructor duplicates every field,
 * and writeToParcel and CREATOR write and read the same seven fields in one order.
 */
package com.norvania.dpaysdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods of the catalogue, or the user's record of one (count = what the user holds). Type 2 is
 * a one-off goods that can be bought once.
 */
public class DPayGoodsDetails implements Parcelable {
	public int id;
	public int type;
	public int count;
	public int categoryId;
	public String name;
	public String description;
	/**
	 * Price alone is private and reached through its getter and setter; the other fields are set
	 * directly.
	 */
	private float price;

	public DPayGoodsDetails() {
	}

	/**
	 * Copies all seven fields; name and description are shared String references, which cannot
	 * change.
	 */
	public DPayGoodsDetails(DPayGoodsDetails other) {
		id = other.id;
		type = other.type;
		count = other.count;
		categoryId = other.categoryId;
		name = other.name;
		description = other.description;
		price = other.price;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	/**
	 * 0 says the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A Parcel keeps no field names, so this order must match the reads in createFromParcel
		// exactly; a new field goes into both at the same place.
		out.writeInt(id);
		out.writeInt(type);
		out.writeInt(count);
		out.writeInt(categoryId);
		out.writeString(name);
		out.writeString(description);
		out.writeFloat(price);
	}

	public static final Parcelable.Creator<DPayGoodsDetails> CREATOR = new Parcelable.Creator<DPayGoodsDetails>() {
		@Override
		public DPayGoodsDetails createFromParcel(Parcel in) {
			DPayGoodsDetails goods = new DPayGoodsDetails();
			goods.id = in.readInt();
			goods.type = in.readInt();
			goods.count = in.readInt();
			goods.categoryId = in.readInt();
			goods.name = in.readString();
			goods.description = in.readString();
			goods.price = in.readFloat();
			return goods;
		}

		@Override
		public DPayGoodsDetails[] newArray(int size) {
			return new DPayGoodsDetails[size];
		}
	};
}
