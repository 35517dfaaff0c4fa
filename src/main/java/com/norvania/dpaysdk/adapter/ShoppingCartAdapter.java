/*
 * Backs a list of cart entries that the shared PurchaseCache holds for the current user id,
 * inflating one row per entry and binding its name, price and count. Every lookup reads the cache
 * again through DPayManager.getUserId(), so the list always reflects what the cache holds when it
 * is drawn. Row buttons change an entry's count in place within 1..999999, or remove the entry
 * after a confirmation dialog. Each change is reported to an optional OnPurchaseChangeListener,
 * and a removal also calls notifyDataSetChanged so the list redraws.
 */
package com.norvania.dpaysdk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.PurchaseCache;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.resource.ResourceHelper;

public class ShoppingCartAdapter extends BaseAdapter {

    /**
     * Shared cart store, taken from PurchaseCache.getInstance() in the constructor; rows read and
     * remove entries by user id and position.
     */
    PurchaseCache cartRepository;
    Context context;
    protected LayoutInflater inflater;
    /**
     * Optional; while it is null, count changes and removals are not reported anywhere.
     */
    private OnPurchaseChangeListener listener;

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    public ShoppingCartAdapter(Context context) {
        super();

        this.context = context;
        this.cartRepository = PurchaseCache.getInstance();
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Counts only the entries stored for the user id current at call time, so a change of user
        // changes the list without any notification.
        return cartRepository.getPurchases(DPayManager.getUserId()).size();
    }

    public DPayGoodsDetails getGoodsAt(int position) {
        // Out-of-range positions give null instead of an exception, for example position 3 when
        // the cache holds 3 entries.
        return (position >= 0 && position < getCount()) ? cartRepository
                .getPurchases(DPayManager.getUserId()).get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        DPayGoodsDetails goods = getGoodsAt(position);
        // Uses 0 as the id when no entry exists at the position.
        return goods != null ? goods.id : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A new row is inflated only when no recycled view is offered, and its ViewHolder is kept
        // in the tag so the child lookups run once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceHelper.getLayoutId("dpay_shopping_cart_item"),
                    parent, false);

            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bindView reads the entry's fields directly, so position must lie within getCount().
        DPayGoodsDetails goods = getGoodsAt(position);
        bindView(position, holder, goods);

        return convertView;
    }

    private void bindView(final int position, final ViewHolder holder,
            final DPayGoodsDetails goods) {
        holder.nameText.setText(goods.name);

        // Formats the price with two decimals after the label; a price of 3.5 is shown as 3.50.
        holder.priceText.setText(String.format("单价：%1$.2f", goods.getPrice()));
        holder.numberEdit.setText(String.valueOf(goods.count));

        // Goods of type 2 show a fixed default count instead of the editable one
        if (goods.type == 2) {
            holder.narrowButton.setVisibility(View.GONE);
            holder.enlargeButton.setVisibility(View.GONE);
            holder.numberEdit.setVisibility(View.GONE);
            holder.defaultNumText.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may have been hidden by an earlier type-2 entry, so every visibility
            // is reset explicitly.
            holder.narrowButton.setVisibility(View.VISIBLE);
            holder.enlargeButton.setVisibility(View.VISIBLE);
            holder.numberEdit.setVisibility(View.VISIBLE);
            holder.defaultNumText.setVisibility(View.GONE);
        }

        // Listeners are rebound on every bind so that a recycled row acts on the entry it now
        // shows; each closure captures this bind's goods, holder and position.
        holder.narrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count never goes below 1; at 1 a click only redisplays 1 and still notifies
                // the listener.
                if (goods.count > 1) {
                    goods.count--;
                }

                holder.numberEdit.setText(String.valueOf(goods.count));

                if (listener != null) {
                    listener.onPurchaseChanged(goods);
                }
            }
        });

        holder.enlargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 999999 is the upper bound. From 999998 a click gives 999999, and the next click
                // shows the dpay_max_number toast without changing the count or notifying the
                // listener.
                if (goods.count != 999999) {
                    goods.count++;

                    holder.numberEdit.setText(String.valueOf(goods.count));

                    if (listener != null) {
                        listener.onPurchaseChanged(goods);
                    }
                } else {
                    Toast.makeText(context,
                            ResourceHelper.getString("dpay_max_number"),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        holder.trashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button, labeled with dpay_cancel, only dismisses. The negative
                // button, labeled with dpay_confirm, performs the removal.
                new AlertDialog.Builder(context)
                        .setMessage(
                                ResourceHelper.getString("dpay_confirm_delete"))
                        .setPositiveButton(
                                ResourceHelper.getString("dpay_cancel"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(
                                ResourceHelper.getString("dpay_confirm"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();

                                        // Removes by the position captured when the row was bound.
                                        // notifyDataSetChanged below rebinds the rows so their
                                        // captured positions match the shortened list.
                                        cartRepository.removePurchaseAt(
                                                        DPayManager.getUserId(),
                                                        position);
                                        if (listener != null) {
                                            // The listener receives the entry that was just
                                            // removed, which is no longer in the cache.
                                            listener.onPurchaseChanged(goods);
                                        }
                                        notifyDataSetChanged();
                                    }
                                }).create().show();
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setListener(OnPurchaseChangeListener onPurchaseChangeListener) {
        listener = onPurchaseChangeListener;
    }

    /**
     * Looks up each child by resource name through ResourceHelper, so the row layout must define
     * all seven ids.
     */
    private ViewHolder createHolder(View view) {
        ViewHolder holder = new ViewHolder();

        holder.nameText = (TextView) view.findViewById(ResourceHelper
                .getViewId("dpay_goods_name"));

        holder.priceText = (TextView) view.findViewById(ResourceHelper
                .getViewId("dpay_tv_purchase_info"));

        holder.numberEdit = (EditText) view.findViewById(ResourceHelper
                .getViewId("dpay_goods_number"));

        holder.trashButton = (ImageButton) view.findViewById(ResourceHelper
                .getViewId("dpay_btn_trash"));

        holder.narrowButton = (ImageButton) view.findViewById(ResourceHelper
                .getViewId("dpay_narrow"));

        holder.enlargeButton = (ImageButton) view.findViewById(ResourceHelper
                .getViewId("dpay_enlarge"));

        holder.defaultNumText = (TextView) view.findViewById(ResourceHelper
                .getViewId("dpay_default_num"));

        return holder;
    }

    /**
     * Caches the child views of one row; getView stores it as the row view's tag.
     */
    final static class ViewHolder {
        TextView nameText;
        TextView priceText;
        TextView defaultNumText;
        EditText numberEdit;
        ImageButton trashButton;
        ImageButton narrowButton;
        ImageButton enlargeButton;
    }

    public interface OnPurchaseChangeListener {
        /**
         * Called after a count change or a removal, with the affected entry.
         */
        void onPurchaseChanged(DPayGoodsDetails goods);
    }

}
