/*
 * Adapts a list of goods to rows that show each goods' name and its unit price with the app's
 * currency name. The list is held by reference, so the caller's changes appear after
 * notifyDataSetChanged; each item id is the goods id.
 */
package com.norvania.dpaysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.resource.ResourceHelper;

import java.util.ArrayList;

/**
 * The mall's goods grid: one row per goods with its name and price. The list is the caller's own,
 * so the caller adds to it and calls notifyDataSetChanged.
 */
public class GoodsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DPayGoodsDetails> goodsList;

    public GoodsAdapter(Context context, ArrayList<DPayGoodsDetails> goodsList) {
        this.inflater = LayoutInflater.from(context);
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    public DPayGoodsDetails getGoods(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Goods ids serve as item ids, so the same goods listed twice gives two equal ids.
        return goodsList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the old texts, so both texts are set on every call.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceHelper.getLayoutId("dpay_goods_item"), parent, false);
        }
        DPayGoodsDetails goods = getGoods(position);
        ((TextView) convertView.findViewById(ResourceHelper.getViewId("dpay_goods_name"))).setText(goods.name);
        ((TextView) convertView.findViewById(ResourceHelper.getViewId("dpay_goods_price"))).setText(String.format(
                ResourceHelper.getString("dpay_goods_unit_price"), goods.getPrice(), DPayManager.getAppDetail().getCurrencyName()));
        return convertView;
    }
}
