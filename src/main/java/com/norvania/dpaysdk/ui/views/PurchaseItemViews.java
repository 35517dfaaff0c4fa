/*
 * Builds purchase-list rows in code, with no layout file: a goods row shows name, count and unit
 * price side by side, and the divider is a thin grey line. The text cells share the row's width
 * through LinearLayout weights.
 */
package com.norvania.dpaysdk.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.resource.ResourceHelper;

/**
 * Rows of a purchase list, built in code: one goods (name, count, unit price) and a divider.
 */
public class PurchaseItemViews {

    public static View createGoodsView(Context context, DPayGoodsDetails goods) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = dip(context, 8);
        row.setPadding(padding, padding, padding, padding);
        // Weights 2, 1 and 2 split the width 40/20/40 between name, count and price; the count and
        // price texts come from resource format strings.
        row.addView(createText(context, goods.name, 2));
        row.addView(createText(context, String.format(ResourceHelper.getString("dpay_goods_number"), goods.count), 1));
        row.addView(createText(context, String.format(ResourceHelper.getString("dpay_goods_unit_price"), goods.getPrice(), DPayManager
                .getAppDetail().getCurrencyName()), 2));
        return row;
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // The height is 1 raw pixel, not converted from dp, so the line stays one pixel on any
        // density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private static TextView createText(Context context, String text, float weight) {
        TextView view = new TextView(context);
        view.setText(text);
        // A width of 0 with a weight shares out the width by weight alone, whatever the text
        // length.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    private static int dip(Context context, int value) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 8dp at density 1.33 is 10.64,
        // plus 0.5 is 11.14, so 11.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
