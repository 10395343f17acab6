/*
 * Shows one product group as a two-column grid that loads page by page, with pull-to-refresh and a
 * purchase flow. Paging is keyed by the cursor lastDetailCd. onResume, onRefresh and reloadItems
 * clear the list and ask from cursor 0, while loadMoreItems asks from the current cursor. All of
 * them send their reply to the shared responseCallback, which parses it, appends products,
 * advances the cursor and updates isLoading and isEnd. Tapping an item opens a detail screen for a
 * result. A successful purchase reloads the list, skips the next resume reload through
 * resultReloaded, and then opens a completion screen.
 */
package app.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.store.ProductDetailActivity;
import com.welbemex.vineentsocial.store.PurchaseCompleteActivity;

import java.util.ArrayList;

import app.db.StarGroupDbHelper;
import app.model.Product;
import app.network.ApiRequest;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LocaleUtils;
import app.ui.PrefUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own swipe-refresh listener, so a pull gesture calls onRefresh, which restarts paging
 * from the first page.
 */
public class ShopFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    public RecyclerView recyclerView;

    public ShopAdapter adapter;

    /**
     * The adapter is built on this same list object, so adapter.clearItems and addItems change
     * this field too.
     */
    public ArrayList<Product> shopItems = new ArrayList<>();
    /**
     * Scratch buffer for one response. It is cleared at the start of each parsed list and copied
     * into the adapter by addAll, so clearing it later does not remove items already shown.
     */
    public ArrayList<Product> newItems = new ArrayList<>();

    /**
     * True while a request is outstanding. The scroll listener asks for nothing while it is set.
     */
    public boolean isLoading = false;
    /**
     * Set when a reply is empty, when it holds only state-1 entries, or when it has fewer raw
     * entries than pageSize. Scroll loading then stops until a reload resets it.
     */
    public boolean isEnd = false;
    /**
     * Sent as the page size. A reply with fewer raw entries than this marks the end of the list.
     */
    public int pageSize = 20;
    /**
     * Detail code of the last product kept from the previous page, sent to fetch the next page. A
     * value of 0 asks for the first page.
     */
    public long lastDetailCd = 0;

    /**
     * Read from the "G_CD" argument in onCreate and sent with every request. It stays 0 when the
     * fragment has no arguments.
     */
    public int groupCd;

    public SwipeRefreshLayout refreshLayout;

    public RelativeLayout emptyLayout;

    /**
     * Set after onActivityResult has reloaded, so the onResume that follows the return from the
     * detail screen skips its own reload once.
     */
    private boolean resultReloaded = false;

    /**
     * This is an instance method, so callers need an existing fragment to reach it. It builds a
     * new fragment carrying groupCd under "G_CD", which onCreate reads back.
     */
    public ShopFragment newInstance(int groupCd)
    {
        AppUtils2.logDebug("s_ShopFragment       newInstance");
        ShopFragment shopfragment = new ShopFragment();

        Bundle args = new Bundle();
        args.putInt("G_CD", groupCd);
        shopfragment.setArguments(args);

        return shopfragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppUtils2.logDebug("s_ShopFragment       onCreateView");

        View rootView = inflater.inflate(R.layout.s_shop_frag, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.shop_listview);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.no_item_layout);

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);

        // Two columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);


        // The adapter wraps shopItems itself, not a copy.
        adapter = new ShopAdapter(shopItems);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                ShopFragment.this.recyclerView.canScrollVertically(-1);
                // The cast holds because GridLayoutManager is a subclass of LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // load the next page once 70% of the loaded items have been scrolled past
                if (!isEnd && !isLoading && dy > 0)
                {
                    // Only downward scrolls reach here. With 20 items the threshold is 14.0, so a
                    // load starts once position 15 or later is visible.
                    if (layoutManager.findLastVisibleItemPosition() > adapter.getItemCount() * 0.7)
                    {
                        AppUtils2.logDebug("추가 로드");
                        loadMoreItems();
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(this);

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AppUtils2.logDebug("s_ShopFragment       onResume");

        // The list was just reloaded after a purchase, so this resume only clears the flag.
        if (resultReloaded)
        {
            resultReloaded = false;
            return;
        }

        // Unless onActivityResult has just reloaded, a resume throws away the loaded pages and
        // fetches page one again, starting from
        // cursor 0. Setting isLoading first keeps the scroll listener from asking for a second
        // page meanwhile.
        isLoading = true;
        isEnd = false;
        adapter.clearItems();
        lastDetailCd = 0;


        String language = LocaleUtils.getSavedLocale(getContext());

        // The saved locale is sent as "id" when it is either "in" (the older Java code for
        // Indonesian) or "id", in any case. Any other code is sent as stored.
        if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id"))
        {
            language = "id";
        }

        // The reply arrives in responseCallback, which clears isLoading and stops the refresh
        // spinner once a page is handled.
        ApiRequest.loadProductList(getContext(), pageSize, groupCd, language, lastDetailCd, responseCallback);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);   // Fragment에 Activity를 전달할 때 사용
        AppUtils2.logDebug("s_ShopFragment       onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils2.logDebug("s_ShopFragment       onCreate");
        if (getArguments() != null)
        {
            groupCd = getArguments().getInt("G_CD");
        }
        // The helper is a shared static. Only the first fragment to get here creates it.
        if (AppUtils.syncManager == null)
        {
            // Opens the "StarGroup_list.db" database at schema version 4.
            AppUtils.syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
        }
        // A restored instance keeps the default flags until onResume sets them before its first
        // request.
        if (savedInstanceState != null)
        {
            AppUtils2.logDebug("s_ShopFragment savedInstanceState11   " + savedInstanceState.getInt("aaa"));
        }
        else
        {
            // Matches the state onResume sets before its request, so no scroll load can start
            // before the first page is asked for.
            isLoading = true;
            isEnd = false;
            lastDetailCd = 0;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AppUtils2.logDebug("s_ShopFragment       onDestroy");
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        AppUtils2.logDebug("s_ShopFragment       onDetach");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        AppUtils2.logDebug("s_ShopFragment       onPause");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        AppUtils2.logDebug("s_ShopFragment onHiddenChanged  " + hidden);
    }

    @Override
    public void onRefresh()
    {
        // Same steps as reloadItems. The swipe spinner started by the gesture is stopped in
        // responseCallback.
        isLoading = true;
        isEnd = false;
        adapter.clearItems();
        lastDetailCd = 0;

        String language = LocaleUtils.getSavedLocale(getContext());
        if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id"))
        {
            language = "id";
        }

        ApiRequest.loadProductList(getContext(), pageSize, groupCd, language, lastDetailCd, responseCallback);
    }

    public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        /**
         * The fragment's shopItems list, shared as the adapter's backing data.
         */
        public ArrayList<Product> items = null;

        public class ShopViewHolder extends RecyclerView.ViewHolder
        {
            public RelativeLayout root;
            public ImageView productImage;
            public TextView nameText;
            public TextView priceText;
            public TextView typeText;
            public TextView stateText;

            public TextView discountText;
            public TextView originalPriceText;
            public View discountLayout;

            public ShopViewHolder(View v)
            {
                super(v);
                root = v.findViewById(R.id.root);
                productImage = v.findViewById(R.id.product_iv);
                nameText = v.findViewById(R.id.product_name_tv);
                priceText = v.findViewById(R.id.product_price_tv);
                typeText = v.findViewById(R.id.product_type);
                stateText = v.findViewById(R.id.product_state);

                discountText = v.findViewById(R.id.price_discount);
                originalPriceText = v.findViewById(R.id.price_original);
                discountLayout = v.findViewById(R.id.discount_layout);
            }
        }

        public ShopAdapter(ArrayList<Product> items)
        {
            this.items = items;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.shop_list_item, parent, false);
            return new ShopViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            // The Product behind this row.
            final Product item = items.get(position);
            ShopViewHolder vh = (ShopViewHolder) holder;

            String originalPrice = "";
            String productPrice = "";

            // The "currency_type" preference defaults to 2. A value of 1 shows won prices, and any
            // other value shows dollar prices.
            int currencyType = PrefUtil.getInt(getContext(), "currency_type", 2);
            if (currencyType == 1)
            {
                originalPrice = "\u20A9" + AppUtils.numberFormat.format(item.getPriceKr());
                productPrice = "\u20A9" + AppUtils.numberFormat.format(item.getBuyPriceKr());
            }
            else
            {
                AppUtils2.logDebug("item_data.getGoodsPriceUS()   " + item.getPriceUs());
                AppUtils2.logDebug("item_data.getGoodsPriceUS()   " + AppUtils.numberFormat.format(item.getPriceUs()));
                originalPrice = "$" + AppUtils.numberFormat.format(item.getPriceUs());
                productPrice = "$" + AppUtils.numberFormat.format(item.getBuyPriceUs());
            }

            AppUtils2.logDebug("item_data.getGoodsSalesType()   " + item.getSalesType());

            AppUtils2.loadCachedImage(getActivity(), item.getImageUrl(), vh.productImage);

            vh.nameText.setText(item.getName());

            // The prices are compared as formatted text, so two prices that format to the same
            // string hide the discount row.
            if (originalPrice.equals(productPrice))
            {
                vh.discountLayout.setVisibility(View.GONE);
            }
            else
            {
                vh.discountLayout.setVisibility(View.VISIBLE);
            }

            // These texts are set even while the discount row is hidden.
            vh.discountText.setText(item.getDiscountPercent() + "%");
            vh.originalPriceText.setText(originalPrice);
            vh.priceText.setText(productPrice);

            // Opens the detail screen with the product's detail code. Its result returns to
            // onActivityResult under PurchaseRequestCode.
            vh.root.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("product", item.getDetailCd());
                    startActivityForResult(intent, ProductDetailActivity.PurchaseRequestCode);
                }
            });

            // Sales type 1 hides the badge, and types 2 and 3 show their own text and background.
            // Any other value changes nothing on the badge.
            switch (item.getSalesType())
            {
                case 1:
                    vh.typeText.setVisibility(View.GONE);
                    break;
                case 2:
                    vh.typeText.setText(R.string.shop_type1);
                    vh.typeText.setVisibility(View.VISIBLE);
                    vh.typeText.setBackgroundResource(R.drawable.shop_type_1);
                    break;
                case 3:
                    vh.typeText.setText(R.string.shop_type2);
                    vh.typeText.setVisibility(View.VISIBLE);
                    vh.typeText.setBackgroundResource(R.drawable.shop_type_2);
                    break;
                default:
                    break;
            }

            // States 1 and 2 hide the label, and states 3 to 5 show one. State 5 reuses the
            // background of state 3.
            switch (item.getState())
            {
                case 1:
                case 2:
                    vh.stateText.setVisibility(View.GONE);
                    break;
                case 3:
                    vh.stateText.setText(R.string.shop_state1);
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setBackgroundResource(R.drawable.shop_state_1);
                    break;
                case 4:
                    vh.stateText.setText(R.string.shop_state2);
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setBackgroundResource(R.drawable.shop_state_2);
                    break;
                case 5:
                    vh.stateText.setText(R.string.shop_state3);
                    vh.stateText.setVisibility(View.VISIBLE);
                    vh.stateText.setBackgroundResource(R.drawable.shop_state_1);
                    break;
                default:
            }

            // Runs after the switch, so for state 2 with orderSuccessGb 2 it shows the bought
            // label that the switch had just hidden.
            if (item.getOrderSuccessGb() == 2 && item.getState() == 2)
            {
                vh.stateText.setText(R.string.shop_isbuy);
                vh.stateText.setVisibility(View.VISIBLE);
                vh.stateText.setBackgroundResource(R.drawable.shop_state_1);
            }
        }

        /**
         * Appends to the shared list and redraws the whole grid. The cursor is left for the caller
         * to manage.
         */
        public void addItems(ArrayList<Product> newItmes)
        {
            items.addAll(newItmes);
            notifyDataSetChanged();
        }

        public void clearItems()
        {
            items.clear();
            notifyDataSetChanged();
        }

        public ArrayList<Product> getItems()
        {
            return items;
        }
    }

    /**
     * Keeps the loaded items and asks for the page after lastDetailCd. Setting isLoading first
     * stops the scroll listener from repeating the request.
     */
    public void loadMoreItems()
    {
        isLoading = true;

        String language = LocaleUtils.getSavedLocale(getContext());

        if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id"))
        {
            language = "id";
        }

        ApiRequest.loadProductList(getContext(), pageSize, groupCd, language, lastDetailCd, responseCallback);
    }

    /**
     * Same reset as onRefresh without a swipe gesture. onActivityResult calls it after a purchase.
     */
    public void reloadItems()
    {
        isLoading = true;
        isEnd = false;
        adapter.clearItems();
        lastDetailCd = 0;

        String language = LocaleUtils.getSavedLocale(getContext());

        if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id"))
        {
            language = "id";
        }

        ApiRequest.loadProductList(getContext(), pageSize, groupCd, language, lastDetailCd, responseCallback);
    }

    /**
     * One raw Callback shared by all four request paths. The body is read through toString and
     * parsed as JSON with a "ResultCode" field.
     */
    public Callback responseCallback = new Callback()
    {

        @Override
        public void onFailure(Call call, Throwable t)
        {
            // After a network failure a later scroll or refresh may retry, because isEnd is left
            // unchanged.
            AppUtils2.showToast(getActivity(), R.string.toast_message1);
            isLoading = false;
            if (refreshLayout.isRefreshing())
            {
                refreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onResponse(Call call, Response res)
        {
            if (res.isSuccessful())
            {
                AppUtils2.logDebug("getProduct_List");
                AppUtils2.logDebug("Response : " + res.body().toString());

                try
                {
                    JSONObject j = new JSONObject(res.body().toString());
                    String resultCode = j.getString("ResultCode");

                    switch (resultCode)
                    {
                        // Only "S00001" is treated as a product list. Other codes fall through to
                        // handleErrorCode below.
                        case "S00001":
                            JSONArray array = j.getJSONArray("List");

                            newItems.clear();
                            // An empty page ends paging. The empty layout appears only when
                            // nothing was loaded before, and the post runs the check after pending
                            // layout work.
                            if (array.length() == 0)
                            {
                                if (refreshLayout.isRefreshing())
                                {
                                    refreshLayout.setRefreshing(false);
                                }
                                isLoading = false;
                                isEnd = true;

                                emptyLayout.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                    }
                                });
                                return;
                            }
                            else
                            {
                                emptyLayout.post(new Runnable()
                                {
                                    public void run()
                                    {
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                });
                                for (int i = 0; i < array.length(); i++)
                                {
                                    JSONObject json = array.getJSONObject(i);
                                    // Entries in state 1 are skipped but still count toward the
                                    // raw page length used for the end test.
                                    int goodsState = json.getInt("goodsState");

                                    // items in state 1 are not listed
                                    if (goodsState == 1)
                                    {
                                        continue;
                                    }

                                    // Arguments follow the Product constructor order: detail code,
                                    // name, image URL, won price, dollar price, won and dollar buy
                                    // prices, discount percent, sales type, state and order flag.
                                    newItems.add(new Product(json.getLong("goodsDetailCD"),
                                            json.getString("goodsNM"),
                                            json.getString("goodsImgURL"),
                                            json.getLong("goodsPriceKR"),
                                            json.getDouble("goodsPriceUS"),
                                            json.getLong("goodsPriceBuyKR"),
                                            json.getDouble("goodsPriceBuyUS"),
                                            json.getInt("goodsDisPer"),
                                            json.getInt("goodsSalesType"),
                                            json.getInt("goodsState"),
                                            json.getInt("orderSuccessGB")));
                                }
                                // Every entry on the page was in state 1, which is treated like an
                                // empty page.
                                if (newItems.size() == 0)
                                {
                                    if (refreshLayout.isRefreshing())
                                    {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    isLoading = false;
                                    isEnd = true;

                                    emptyLayout.post(new Runnable()
                                    {
                                        public void run()
                                        {
                                            emptyLayout.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                                        }
                                    });
                                    return;
                                }
                                else
                                {
                                    // The cursor comes from the last kept product, not the last
                                    // raw entry. If the final two of 20 entries are in state 1,
                                    // the next request starts after the 18th.
                                    lastDetailCd = newItems.get(newItems.size() - 1).getDetailCd();
                                    // The end test uses the raw length. For example, 20 entries
                                    // with 3 skipped is not the end, but 19 entries is.
                                    if (array.length() < pageSize)
                                    {
                                        isEnd = true;
                                    }
                                    AppUtils2.logDebug("Feed end_load   " + isEnd);

                                    isLoading = false;
                                    if (refreshLayout.isRefreshing())
                                    {
                                        refreshLayout.setRefreshing(false);
                                    }

                                    // Copies the page into the shared list. newItems is reused for
                                    // the next reply.
                                    adapter.addItems(newItems);
                                }
                            }
                            break;
                        default:
                    }

                    // Reached after a non-empty page and for result codes other than "S00001".
                    // Every code reaching here, "S00001" included, is passed to handleErrorCode.
                    if (refreshLayout.isRefreshing())
                    {
                        refreshLayout.setRefreshing(false);
                    }


                    AppUtils2.handleErrorCode(getActivity(), resultCode);

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // A malformed body only shows the generic error toast.
                    AppUtils2.showToast(getActivity(), R.string.toast_message1);
                }
            } else
            {
                AppUtils2.showToast(getActivity(), R.string.toast_message1);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ProductDetailActivity.PurchaseRequestCode)
        {
            // On a cancel or any other result nothing changes, and resultReloaded stays false, so
            // the coming onResume reloads as usual.
            if (resultCode != Activity.RESULT_OK)
            {
                return;
            }

            // The detail screen returns the bought Product under "product", plus purchase details
            // read below.
            Product flag = (Product) data.getSerializableExtra("product");

            // mark the purchased product before the list is reloaded
            for (int i = 0; i < adapter.getItemCount(); i++)
            {
                if (flag.getDetailCd() == adapter.getItems().get(i).getDetailCd())
                {
                    adapter.getItems().get(i).setState(2);
                    break;
                }
            }

            reloadItems();
            // Set after reloadItems so the onResume that follows this return does not fetch the
            // first page a second time.
            resultReloaded = true;

            AppUtils2.logDebug("media frag ggggggggggggggggggggggggggggg    " + flag.getDetailCd());
            // Forwards the product and purchase details to the completion screen. A missing count
            // or order id becomes 0, and a missing "google" flag becomes false.
            Intent intent = new Intent(getActivity(), PurchaseCompleteActivity.class);
            intent.putExtra("product", flag);
            intent.putExtra("count", data.getIntExtra("count", 0));
            intent.putExtra("order_id", data.getLongExtra("order_id", 0));
            intent.putExtra("google", data.getBooleanExtra("google", false));
            intent.putExtra("buy_price", data.getStringExtra("buy_price"));
            intent.putExtra("total_price", data.getStringExtra("total_price"));
            startActivity(intent);
        }
    }
}
