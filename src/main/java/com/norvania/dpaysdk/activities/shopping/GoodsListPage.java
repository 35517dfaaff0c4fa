/*
 * Shows the goods of one consumption type and category as a paged grid, under a header that greets
 * the user and shows their balance or a login prompt. onEnter reads the arguments and, when they
 * differ from the current ones, empties the list, resets pageNumber and starts the shared
 * background task. Each completed task appends its page to goodsList, which the adapter also
 * reads, and advances pageNumber. Pull-to-refresh runs the same task, so it appends the next page
 * rather than reloading. Tapping an item opens the detail page with that goods item in a bundle.
 */
package com.norvania.dpaysdk.activities.shopping;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvania.dpaysdk.DPayManager;
import com.norvania.dpaysdk.activities.DPayUserCenterPages;
import com.norvania.dpaysdk.adapter.GoodsAdapter;
import com.norvania.dpaysdk.api.ApiFacade;
import com.norvania.dpaysdk.api.ResultCode;
import com.norvania.dpaysdk.api.response.ConsumptionListResponse;
import com.norvania.dpaysdk.entity.DPayGoodsDetails;
import com.norvania.dpaysdk.page.BasePage;
import com.norvania.dpaysdk.page.PageActivity;
import com.norvania.dpaysdk.page.TaskHost;
import com.norvania.dpaysdk.resource.ResourceHelper;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshBase;
import com.norvania.dpaysdk.ui.pulltorefresh.PullToRefreshGridView;

import java.util.ArrayList;

/**
 * 商城主页界面
 */
public class GoodsListPage extends MallPage {
    private TextView helloView, balanceView;
    PullToRefreshGridView goodsRefreshView;
    private GridView goodsGridView;
    /**
     * Last first-visible position reported by the scroll listener, restored after a configuration
     * change resets the column count.
     */
    private int firstVisibleItem;
    GoodsAdapter goodsAdapter;
    /**
     * Same list instance the adapter was built on, so it is only cleared or appended to and never
     * replaced.
     */
    ArrayList<DPayGoodsDetails> goodsList;
    String consumptionType;
    int categoryId;
    /**
     * One-based page to request next; advanced only after a non-empty page arrives, so an empty or
     * failed load repeats the same page.
     */
    int pageNumber = 1;

    private BasePage dataTask;
    private TaskHost.PageTask taskListener = new TaskHost.PageTask() {

        @Override
        public Object doInBackground(Object... params) {
            // Asks for page pageNumber with a page size of 20; the fields are read on the
            // background thread when the task runs.
            return ApiFacade.getConsumptionList(consumptionType, categoryId, pageNumber, 20);
        }

        @Override
        public void onTaskComplete(String taskId, Object object, boolean isErrorDealt) {
            // When isErrorDealt is true, the list and toasts are left alone and only the refresh
            // indicator is stopped below.
            if (!isErrorDealt) {
                ConsumptionListResponse response = (ConsumptionListResponse) object;
                if (response.getResultCode() == ResultCode.SUCCESS) {
                    ArrayList<DPayGoodsDetails> list = response.getGoodsList();
                    // An empty page marks the end: with 3 pages loaded, pageNumber is 4, and an
                    // empty answer shows "no more" and leaves it at 4.
                    if (list.size() > 0) {
                        pageNumber++;
                        goodsList.addAll(list);
                        goodsAdapter.notifyDataSetChanged();
                    } else {
                        showToastRes("dpay_goods_list_not_more");
                    }
                } else {
                    showToastRes("dpay_goods_list_error");
                }
            }

            // Runs on every outcome so the pull-to-refresh indicator never stays spinning.
            if (goodsRefreshView != null)
                goodsRefreshView.onRefreshComplete();
        }

    };

    public GoodsListPage(PageActivity pageActivity) {
        super(pageActivity);
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getString("dpay_shopping_mall");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(ResourceHelper.getLayoutId("dpay_goods_list"), null);
        bindViews(root);
        return root;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        Bundle extras = getArguments();
        String newConsumptionType = extras.getString("extra_consumption_type");
        // Falls back to the current categoryId, so a missing key counts as an unchanged category.
        int newCategoryId = extras.getInt("extra_category_id", categoryId);
        // Reloads only when the type or category changed, from the first page into an emptied
        // list; re-entering with the same arguments keeps the already loaded list and page number.
        if (!newConsumptionType.equals(consumptionType) || newCategoryId != categoryId) {
            consumptionType = newConsumptionType;
            categoryId = newCategoryId;
            pageNumber = 1;
            goodsList.clear();
            goodsAdapter.notifyDataSetChanged();
            loadGoods();
        }
        // Runs on every entry, loaded or not, so a login or purchase made on another page shows at
        // once.
        updateUserInfo();
    }

    private void bindViews(View root) {
        helloView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_hello"));
        balanceView = (TextView) root.findViewById(ResourceHelper.getViewId("dpay_tv_balance"));

        goodsRefreshView = (PullToRefreshGridView) root.findViewById(ResourceHelper.getViewId("dpay_gridview"));
        goodsGridView = goodsRefreshView.getRefreshableView();
        // One column in portrait, two in any other orientation; onConfigurationChanged applies the
        // same rule later.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            goodsGridView.setNumColumns(1);
        else
            goodsGridView.setNumColumns(2);
        goodsGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        goodsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                GoodsListPage.this.firstVisibleItem = firstVisibleItem;
            }
        });

        goodsList = new ArrayList<DPayGoodsDetails>();
        goodsAdapter = new GoodsAdapter(getActivity(), goodsList);
        goodsGridView.setAdapter(goodsAdapter);
        goodsRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reuses the task created by loadGoods and requests pageNumber, which already
                // points past the last loaded page.
                dataTask.execute(null, false);
            }
        });

        goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DPayGoodsDetails goods = goodsAdapter.getGoods(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable("extra_goods", goods);
                // Reuses an existing detail page when switchToPage finds one; otherwise a new one
                // is built with the same bundle and added.
                if (!getPageManager().switchToPage(GoodsDetailPage.class.getSimpleName(), bundle)) {
                    GoodsDetailPage page = new GoodsDetailPage(getActivity());
                    page.setArguments(bundle);
                    getPageManager().addPage(page);
                }
            }
        });
    }

    private void loadGoods() {
        // The task is created and registered once and reused for every later load.
        if (dataTask == null) {
            dataTask = new BasePage(taskListener);
            registerTask(dataTask);
        }
        dataTask.execute(null, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig, LayoutInflater inflater, ViewGroup parent) {
        super.onConfigurationChanged(newConfig, inflater, parent);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            goodsGridView.setNumColumns(1);
        else
            goodsGridView.setNumColumns(2);
        // Changing the column count can move the grid, so it scrolls back to the item that was
        // first on screen before the change.
        goodsGridView.setSelection(firstVisibleItem);
    }

    private void updateUserInfo() {
        // Logged in: greeting plus balance with no click action; logged out: welcome text and a
        // login prompt that opens the user center.
        if (DPayManager.isUserLoggedIn()) {
            showHeader(String.format(ResourceHelper.getString("dpay_tv_hello"), DPayManager.getUserName()),
                    String.format(ResourceHelper.getString("dpay_tv_user_balance"), DPayManager.getUserBalance(), DPayManager.getAppDetail().getCurrencyName()), null);
        } else {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DPayUserCenterPages.class);
                    // Action string the user center activity receives so it opens on its login
                    // flow.
                    intent.setAction("com.norvania.dpaysdk.LoginActivity.action_payment");
                    getActivity().startActivity(intent);
                }
            };
            showHeader(ResourceHelper.getString("dpay_tv_welcome"), ResourceHelper.getString("dpay_tv_login"), listener);
        }
    }

    private void showHeader(String hello, String balance, View.OnClickListener listener) {
        helloView.setText(hello);
        // The balance string is parsed as HTML so the format resources can carry markup such as
        // colors.
        balanceView.setText(Html.fromHtml(balance));
        // A null listener here replaces any login listener set earlier while the user was logged
        // out.
        balanceView.setOnClickListener(listener);
    }
}
