/*
 * Loads the user's order history page by page from ApiRequest.order_list into orders and shows it
 * through OrderAdapter. loadOrders sends pageSize with lastOrderCd as a cursor, orderCallback
 * appends the returned List and moves the cursor on, and the scroll listener asks for more near
 * the end. loading and endReached, shared by these paths, stop the scroll listener from starting a
 * second request while one is open, and stop it for good once a short page arrives. onRefresh
 * resets all of this and starts over.
 */
package com.welbemex.vineentsocial.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.store.OrderDetailActivity;

import java.util.ArrayList;

import app.network.ApiRequest;
import app.sync.VersionSyncActivity;
import app.ui.AppUtils;
import app.ui.AppUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's orders, newest first, paged by the last order code. A row opens OrderDetailActivity
 * for that order.
 */
public class Setting_order_Activity extends VersionSyncActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Toolbar toolbar;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView orderList;
    public OrderAdapter adapter;
    /**
     * Raw JSON rows in the order the server sent them; the adapter reads fields straight from
     * them.
     */
    public ArrayList<JSONObject> orders = new ArrayList<>();
    public int pageSize = 20;
    /**
     * 0 asks for the first page.
     */
    public long lastOrderCd = 0;
    /**
     * Set by loadOrders and cleared by both callbacks, so a failed request does not block later
     * loads.
     */
    public boolean loading = false;
    public boolean endReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.order_list_title);

        refreshLayout = findViewById(R.id.refresh);
        orderList = findViewById(R.id.my_list);
        orderList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        orderList.setAdapter(adapter);
        orderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Only downward scrolls count. Example: with 20 rows loaded, the next page is
                // asked for once position 15 is visible, since 15 > 20 * 0.7 = 14.
                if (!endReached && !loading && dy > 0 && manager.findLastVisibleItemPosition() > adapter.getItemCount() * 0.7) {
                    loadOrders();
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);

        loadOrders();
    }

    /**
     * A cancellation made on the detail screen shows when the list comes back into view.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs only when coming back from a stopped state, never on first creation, so
        // the first load in onCreate is not repeated.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the request keeps the adapter in step with the emptied
        // list while the first page loads.
        orders.clear();
        adapter.notifyDataSetChanged();
        lastOrderCd = 0;
        endReached = false;
        loadOrders();
    }

    public void loadOrders() {
        loading = true;
        // orderCallback is a field initialised when the activity is constructed, so it is already
        // set before onCreate calls this.
        ApiRequest.order_list(this, pageSize, lastOrderCd, orderCallback);
    }

    public Callback orderCallback = new Callback() {

        @Override
        public void onFailure(Call call, Throwable t) {
            loading = false;
            refreshLayout.setRefreshing(false);
            AppUtils2.showToast(Setting_order_Activity.this, R.string.toast_message1);
        }

        @Override
        public void onResponse(Call call, Response response) {
            loading = false;
            refreshLayout.setRefreshing(false);
            // An unsuccessful HTTP status gets the same toast as a network failure.
            if (!response.isSuccessful()) {
                AppUtils2.showToast(Setting_order_Activity.this, R.string.toast_message1);
                return;
            }
            AppUtils2.logDebug("ORDER_LIST");
            AppUtils2.logDebug("Response : " + response.body().toString());
            try {
                // The body is parsed from its string form; a missing ResultCode or List throws
                // JSONException and ends in the error toast.
                JSONObject json = new JSONObject(response.body().toString());
                String resultCode = json.getString("ResultCode");
                // Any ResultCode other than S00001 goes to handleErrorCode, and nothing is
                // appended.
                if (!resultCode.equals("S00001")) {
                    AppUtils2.handleErrorCode(Setting_order_Activity.this, resultCode);
                    return;
                }
                JSONArray list = json.getJSONArray("List");
                for (int i = 0; i < list.length(); i++) {
                    orders.add(list.getJSONObject(i));
                }
                // A short page is the last one.
                endReached = list.length() < pageSize;
                // An empty page keeps the old cursor and, being shorter than pageSize, also ends
                // paging. Example: if exactly 20 orders exist, the second request returns none,
                // and only then is endReached set.
                if (list.length() > 0) {
                    // The last row's orderCD is sent as the cursor with the next request.
                    lastOrderCd = list.getJSONObject(list.length() - 1).getLong("orderCD");
                }
                // notifyDataSetChanged rebinds the whole list, including rows already shown.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils2.showToast(Setting_order_Activity.this, R.string.toast_message1);
            }
        }
    };

    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            // Each bind captures its own row object, so a recycled holder opens the order it
            // currently shows.
            final JSONObject order = orders.get(position);
            // Currency 1 is won; any other is dollars, as on the detail screen.
            String currency = order.optInt("orderCurrGB") == 1 ? "₩" : "$";
            AppUtils2.loadCachedImage(Setting_order_Activity.this, order.optString("goodsImgURL"), holder.productImage);
            holder.dateText.setText(AppUtils2.formatDateTime(Setting_order_Activity.this, order.optString("regDT")));
            holder.nameText.setText(order.optString("goodsNM"));
            holder.totalText.setText(currency + AppUtils.numberFormat.format(order.optDouble("orderPriceBuyTot")));
            // orderSuccessGB 4 is a cancelled order.
            holder.stateText.setText(order.optInt("orderSuccessGB") == 4 ? getString(R.string.order_list_cancelled) : "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtils2.canProceedAfterDelay(1000)) return;
                    Intent intent = new Intent(Setting_order_Activity.this, OrderDetailActivity.class);
                    // The detail screen gets the code as a long under "order_cd".
                    intent.putExtra("order_cd", order.optLong("orderCD"));
                    startActivity(intent);
                }
            });
        }

        public class OrderViewHolder extends RecyclerView.ViewHolder {
            public ImageView productImage;
            public TextView dateText, nameText, totalText, stateText;

            public OrderViewHolder(View itemView) {
                super(itemView);
                productImage = itemView.findViewById(R.id.product_img);
                dateText = itemView.findViewById(R.id.date_tv);
                nameText = itemView.findViewById(R.id.product_name_tv);
                totalText = itemView.findViewById(R.id.total_tv);
                stateText = itemView.findViewById(R.id.state_tv);
            }
        }
    }
}
