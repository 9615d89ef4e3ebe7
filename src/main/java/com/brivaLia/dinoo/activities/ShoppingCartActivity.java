/*
 * Shows the cart kept by ApplicationController as a list, totals its lines, applies a saved coupon
 * to the shown total, offers gift products and checks stock before opening the shipping-address
 * screen. onCreate calls intiViews, which wires the buttons and then calls getData; getData prices
 * the cart, builds the adapter and starts the delivery-message and gift-category requests.
 * TotalPrice, shoppingAdapter, ListGift and the saved "CouponData" string are shared between these
 * paths, and every total shown on screen passes through showSavedCouponCode and setTotalPrice.
 * shoppingAdapter must exist before Apply, CheckOut, getMessageDelivery or ProductStock read its
 * ReturnList, so getData assigns it in both of its branches.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.adapters.GiftAdapter;
import com.brivaLia.dinoo.adapters.ShoppingAdapter;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.ByCategory;
import com.brivaLia.dinoo.module.CallDeliveryModel;
import com.brivaLia.dinoo.module.CouponResult;
import com.brivaLia.dinoo.module.CouponSend;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.MainObject;
import com.brivaLia.dinoo.module.OutStockProductResponse;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.KeyboardUtils;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingCartActivity extends BaseActivity {


    private RecyclerView CartRecycler;
    private TextView Apply, TotalText, Items, TextMessage, AddGift;
    private EditText CouponCode;
    private Button CheckOut;

    /**
     * The list returned by ApplicationController.GetCartList, handed to ShoppingAdapter in getData
     * and read again by the gift dialog's apply button.
     */
    private List<ProductModel> productModelList;
    /**
     * Filled only by getAllProductsByCategory; until that response arrives, or after it fails, it
     * is empty and AddGift shows a toast instead of the dialog.
     */
    private List<ProductModel> ListGift;
    /**
     * Recreated on every getData call; its ReturnList is the cart that the coupon, delivery and
     * stock requests are built from.
     */
    private ShoppingAdapter shoppingAdapter;
    private ImageView Cart, Back;
    private TextView badgeCount, toolbarTitle;
    /**
     * Held as fields so the gift dialog's apply listener can dismiss the same dialog that
     * showGiftDialog created.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    private View emptyCart;
    private View Loading;
    private ImageButton clearCoupon;
    /**
     * Sum of the cart lines, kept current by getData and the adapter listeners.
     * showSavedCouponCode shows it less the saved coupon.
     */
    double TotalPrice = 0;
    private TextView couponCodeValue;
    private ConstraintLayout couponCodeLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_shopping_cart);
        // Keeps the soft keyboard closed when the screen opens, even though the coupon field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        intiViews();

    }

    private void intiViews() {
        emptyCart=findViewById(R.id.empty_cart);
        ListGift = new ArrayList<>();
        Apply = findViewById(R.id.Apply);
        TotalText = findViewById(R.id.TotalText);
        Items = findViewById(R.id.Items);
        CouponCode = findViewById(R.id.CouponCode);
        CheckOut = findViewById(R.id.CheckOut);
        TextMessage = findViewById(R.id.TextMessage);
        Loading = findViewById(R.id.loading_progress_bar);
        Cart = findViewById(R.id.cart_image);
        badgeCount = findViewById(R.id.badge_count);

        Back =  findViewById(R.id.back_button);
        Back.setOnClickListener(view -> finish());

        // The toolbar's cart icon and badge stay hidden on this screen; only the title and back
        // button are used.
        Cart.setVisibility(View.GONE);
        badgeCount.setVisibility(View.GONE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.MyCart));
        CartRecycler = findViewById(R.id.CartRecycler);
        AddGift = findViewById(R.id.AddGift);
        clearCoupon = findViewById(R.id.clearCoupon);
        couponCodeValue = findViewById(R.id.couponCodeValue);
        couponCodeLay = findViewById(R.id.couponCodeLay);

        // Trims the typed code; an empty or all-blank code shows the FillCodePlease dialog and
        // sends nothing.
        Apply.setOnClickListener(view -> {
            String code = CouponCode.getText().toString().trim();
            if (!code.isEmpty()) {
                // Any exception while building the request is printed and CheckCode is not called,
                // so the tap has no visible effect.
                try {
                    CouponSend couponSend = new CouponSend();
                    couponSend.setCurrency_code(Constants.MAIN_CURRENCY);
                    // The signed-in user's id is turned into a string by concatenating it with an
                    // empty string.
                    couponSend.setUser_id("" + ApplicationController.getInstance().getUserSignIn().getId());
                    couponSend.setCode(code);
                    List<ProductModel> couponProducts = new ArrayList<>();
                    ProductModel product;
                    // Each line is copied down to id and quantity only; for lines (id 5, qty 2)
                    // and (id 9, qty 0) the request holds exactly those pairs, with quantity 0
                    // sent as stored rather than counted as 1.
                    for (ProductModel p : shoppingAdapter.ReturnList()) {
                        product = new ProductModel();
                        product.setId(p.getId());
                        product.setQuantity(p.getQuantity());
                        couponProducts.add(product);
                    }
                    couponSend.setProduct_id(couponProducts);
                    Log.e("TAG", "coupon " + couponSend.toString());
                    CheckCode(couponSend);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else
                Constants.SHOW_DIALOG(this, getString(R.string.FillCodePlease));
        });
        AddGift.setOnClickListener(view -> {
            if (ListGift.size() > 0)
                showGiftDialog(ListGift);
            else
                Toast.makeText(this, R.string.no_data_found, Toast.LENGTH_SHORT).show();

        });
        CheckOut.setOnClickListener(view -> {
            // Checkout goes to the stock check only when the adapter holds at least one line;
            // otherwise the FillCart dialog is shown.
            if (shoppingAdapter.ReturnList().size() != 0)
                ProductStock();
            else
                Constants.SHOW_DIALOG(this, getString(R.string.FillCart));
        });

        // Asks for confirmation first; on confirm the same dialog switches in place to a success
        // message with a plain OK button.
        clearCoupon.setOnClickListener(view -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.AreYouSure))
                .setConfirmText(getString(R.string.YesDeleteIt))
                .setConfirmClickListener(sDialog -> {
                    // An empty string under "CouponData" is the cleared state that hides the
                    // coupon row.
                    ApplicationController.getInstance().saveStringSave("", "CouponData");
                    // Redraws the total as TotalPrice with no discount and hides the coupon row.
                    showSavedCouponCode();
                    sDialog.setTitleText(getString(R.string.Deleted))
                            .setConfirmText(getString(R.string.OK))
                            .setConfirmClickListener(null)
                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                }).show());
        // getData must run before showSavedCouponCode so that TotalPrice holds the cart sum when
        // the total is drawn.
        getData();

        // In the empty-cart branch getData does not call this itself, so this call is what sets
        // the coupon row and formats the total there.
        showSavedCouponCode();
    }


    /**
     * Prices every cart line, stores the sum in TotalPrice, builds the adapter and registers the
     * adapter's delete and quantity listeners, which repeat the same pricing on the adapter's
     * current list.
     */
    private void getData() {
        productModelList = ApplicationController.GetCartList();
        System.out.println("Cart List" + new Gson().toJson(productModelList));
        // A non-empty cart takes the full path; an empty one only shows the empty view and zero
        // totals.
        if (productModelList.size() != 0) {
            Log.e("GetCartList", productModelList.size() + "");
            Items.setText("(" + productModelList.size() + " " + getString(R.string.Item) + ")");

            // Reset so a second call, such as the one after the gift dialog, does not add onto the
            // previous sum.
            TotalPrice = 0;
            for (ProductModel m : productModelList) {
                int qty = 1;
                double price = 0;
                boolean currencyPriceFound=false;

                // Prefer the price in the main currency when a country is selected
                if (ApplicationController.getMyCountry()!=null){
                    for (ProductModel.MultiCurrencyPriceObject obj : m.getMulti_currency_price_object()) {
                        if (Constants.MAIN_CURRENCY.equalsIgnoreCase(obj.getKey())){
                            price = obj.getSale_price();
                            currencyPriceFound=true;
                        }

                    }
                }
                // Without a country or without a matching entry, the line's price string is
                // parsed; a string that is not a number throws NumberFormatException here.
                if (!currencyPriceFound){
                    price = Double.valueOf(m.getPrice());
                }

                // A stored quantity of 0 counts as 1; a line priced "12.5" with quantity 0 adds
                // 12.5, and a sale price of 8 with quantity 3 adds 24.
                qty = m.getQuantity();
                if (qty == 0)
                    qty = 1;
                TotalPrice += (qty * price);
            }
            // Draws the new sum through the coupon logic rather than directly, so a saved coupon
            // stays applied.
            showSavedCouponCode();

            shoppingAdapter = new ShoppingAdapter(this, productModelList);
            CartRecycler.setAdapter(shoppingAdapter);
            CartRecycler.setLayoutManager(new LinearLayoutManager(this));

            // Reads the adapter's list, so it must follow the adapter assignment above.
            getMessageDelivery();
            ByCategory byCategory = new ByCategory();
            // Gift products come from this fixed category id in the current locale; the result
            // fills ListGift.
            byCategory.setCategory("2036");
            byCategory.setLang(LocaleManager.getLocaleCode(getBaseContext()));
            getAllProductsByCategory(byCategory);
            // The listener is set on the ShoppingAdapter class rather than on this adapter
            // instance, and it is registered again on each getData call; it receives the lines
            // left after a removal.
            ShoppingAdapter.setOnItemDeleteListener(cartItems -> {
                double mTotalPrice = 0;
                Items.setText("(" + cartItems.size() + " " + getString(R.string.Item) + ")");

                // Removing the last line shows the empty-cart view.
                if (cartItems.size() == 0) {
                    emptyCart.setVisibility(View.VISIBLE);
                } else {
                    for (ProductModel model : cartItems) {
                        int qty = 0;
                        Log.d("getQuantity", model.getQuantity() + "");
                        if (model.getQuantity() == 0) {
                            qty = 1;
                        } else {
                            qty = model.getQuantity();
                        }
                        double price = 0;
                        boolean currencyPriceFound=false;
                        if (ApplicationController.getMyCountry()!=null){
                            for (ProductModel.MultiCurrencyPriceObject obj : model.getMulti_currency_price_object()) {
                                if (Constants.MAIN_CURRENCY.equalsIgnoreCase(obj.getKey())){
                                    price = obj.getSale_price();
                                    currencyPriceFound=true;
                                }

                            }
                        }
                        if (!currencyPriceFound){
                            price = Double.valueOf(model.getPrice());
                        }

                        mTotalPrice = mTotalPrice + (price * qty);
                    }
                    // The recomputed sum replaces TotalPrice, and showSavedCouponCode then
                    // subtracts any saved coupon before drawing it.
                    TotalPrice = mTotalPrice;
                    showSavedCouponCode();
                }

            });
            // Same pricing as the delete listener but with no empty-list branch, so an empty list
            // shows a total of 0.
            ShoppingAdapter.setOnQuantityChangedListener(cartItems -> {
                // Quantity 0 again counts as 1, and the currency lookup matches the delete
                // listener's.
                double mTotalPrice = 0;
                for (ProductModel model : cartItems) {
                    int qty = 0;
                    Log.d("getQuantity", model.getQuantity() + "");
                    if (model.getQuantity() == 0) {
                        qty = 1;
                    } else {
                        qty = model.getQuantity();
                    }
                    double price = 0;
                    boolean currencyPriceFound=false;
                    if (ApplicationController.getMyCountry()!=null){
                        for (ProductModel.MultiCurrencyPriceObject obj : model.getMulti_currency_price_object()) {
                            if (Constants.MAIN_CURRENCY.equalsIgnoreCase(obj.getKey())){
                                price = obj.getSale_price();
                                currencyPriceFound=true;
                            }

                        }
                    }
                    if (!currencyPriceFound){
                        price = Double.parseDouble(model.getPrice());
                    }

                    mTotalPrice = mTotalPrice + (price * qty);
                }
                TotalPrice = mTotalPrice;
                showSavedCouponCode();
            });
        } else {

            // The adapter is still created but never attached to the RecyclerView, so Apply and
            // CheckOut read an empty ReturnList.
            emptyCart.setVisibility(View.VISIBLE);
            // An empty adapter, so checkout and the coupon see the empty cart.
            shoppingAdapter = new ShoppingAdapter(this, productModelList);

            Items.setText("(0 " + getString(R.string.Item) + ")");
            TotalText.setText("0 " + Constants.MAIN_CURRENCY);
        }


    }


    /**
     * Builds a non-reusable dialog with a horizontal list of the gift products and From, To and
     * Message fields; the apply button saves the gift text and reloads the cart.
     */
    private void showGiftDialog(List<ProductModel> list) {
        dialogBuilder = new AlertDialog.Builder(this);
        final View giftDialogView = getLayoutInflater().inflate(R.layout.fragment_gift_item, null);
        RecyclerView giftRecycler = giftDialogView.findViewById(R.id.products_list);
        GiftAdapter giftsAdapter = new GiftAdapter(this, list);
        giftRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        giftRecycler.setItemAnimator(new DefaultItemAnimator());
        giftRecycler.setAdapter(giftsAdapter);
        giftRecycler.setHasFixedSize(true);
        EditText From = giftDialogView.findViewById(R.id.From);
        EditText To = giftDialogView.findViewById(R.id.To);
        EditText Message = giftDialogView.findViewById(R.id.Message);

        Button apply = giftDialogView.findViewById(R.id.apply_button);
        // The three fields are read as typed, with no trimming, and empty values are allowed.
        apply.setOnClickListener(view -> {
            String ets_From = From.getText().toString();
            String ets_To = To.getText().toString();
            String ets_Message = Message.getText().toString();

            // Each value becomes a MetaData entry with the key gift_from, gift_to or gift_message,
            // in that order.
            List<CreateOrderModel.MetaData> metaDataList = new ArrayList<>();
            CreateOrderModel.MetaData from = new CreateOrderModel.MetaData();
            from.setKey("gift_from");
            from.setValue(ets_From);
            CreateOrderModel.MetaData to = new CreateOrderModel.MetaData();
            to.setKey("gift_to");
            to.setValue(ets_To);
            CreateOrderModel.MetaData message = new CreateOrderModel.MetaData();
            message.setKey("gift_message");
            message.setValue(ets_Message);
            metaDataList.add(from);
            metaDataList.add(to);
            metaDataList.add(message);
            String metaData = new Gson().toJson(metaDataList);
            // The JSON list is saved under "TempMetaData"; this screen only writes it and never
            // reads it back.
            ApplicationController.getInstance().saveStringSave(metaData, "TempMetaData");

            if (productModelList != null) {
                productModelList.clear();
                productModelList.addAll(productModelList);
                Items.setText("(" + productModelList.size() + " " + getString(R.string.Item) + ")");

                double giftTotal = 0;
                for (ProductModel m : productModelList) {
                    int qty = 1;
                    double price = 0;
                    if (ApplicationController.getMyCountry()!=null){
                        // Here the regular price for one of five listed currency codes is taken
                        // from the currency price object; any other code, or no country, falls
                        // back to the line's price string.
                        switch (Constants.MAIN_CURRENCY) {
                            case "AED":
                                price = m.getCurrencyPrices().getAED().getRegular_price();
                                break;
                            case "OMR":
                                price = m.getCurrencyPrices().getOMR().getRegular_price();
                                break;
                            case "SAR":
                                price = m.getCurrencyPrices().getSAR().getRegular_price();
                                break;
                            case "BHD":
                                price = m.getCurrencyPrices().getBHD().getRegular_price();
                                break;
                            case "QAR":
                                price = m.getCurrencyPrices().getQAR().getRegular_price();
                                break;
                            default:
                                price = Double.valueOf(m.getPrice());
                                break;
                        }
                    }else {
                        price = Double.valueOf(m.getPrice());
                    }

                    qty = m.getQuantity();
                    if (qty == 0)
                        qty = 1;
                    giftTotal += (qty * price);
                }
                // This total is drawn without the coupon, but getData below redraws it, either
                // through showSavedCouponCode or as "0" plus the currency for an empty cart.
                setTotalPrice(giftTotal);

            } else {
                productModelList = new ArrayList<>();
                Items.setText("(" + 0 + " " + getString(R.string.Item) + ")");
                TotalText.setText("0 " + Constants.MAIN_CURRENCY);
            }
            // Refresh, dismiss, then reload in that order; getData builds a new adapter, so the
            // notify call acts on the adapter about to be replaced.
            shoppingAdapter.notifyDataSetChanged();
            alertDialog.dismiss();
            getData();
        });


        // The view is set before create, so the dialog shows the inflated gift layout.
        dialogBuilder.setView(giftDialogView);
        alertDialog = dialogBuilder.create();
        dialogBuilder.setCancelable(false);
        // The animation style and transparent window background let the layout's own background
        // show instead of the default dialog frame.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    /**
     * Formats with at most two decimals, a dot separator and no grouping, dropping trailing zeros:
     * 10.0 gives "10", 12.5 gives "12.5", 3.456 gives "3.46", 0.5 gives ".5" because the pattern
     * has no required integer digit, and a negative value keeps its minus sign.
     */
    private void setTotalPrice(double mTotalPrice) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##", symbols);
        TotalText.setText(df.format(mTotalPrice) + " " + Constants.MAIN_CURRENCY);
    }

    /**
     * Sends the ids of the adapter's lines and the locale code, and shows the server's message
     * under the cart when one comes back.
     */
    public void getMessageDelivery() {
        Loading.setVisibility(View.VISIBLE);

        DinooApi service = ServiceGenerator.getService();
        CallDeliveryModel callDeliveryModel = new CallDeliveryModel();
        List<Integer> productIds = new ArrayList<>();
        for (ProductModel model : shoppingAdapter.ReturnList()) {
            productIds.add(model.getId());
            Log.d("TAG", model.getId() + "");
        }
        callDeliveryModel.setProducts_id(productIds);

        Log.d("TAG", callDeliveryModel.toString());
        callDeliveryModel.setLang(LocaleManager.getLocaleCode(getBaseContext()));
        service.CallDelivery(callDeliveryModel).enqueue(new Callback<MainObject>() {

            @Override
            public void onResponse(Call<MainObject> call, Response<MainObject> response) {
                Loading.setVisibility(View.GONE);
                // The message view becomes visible on any response, even when the text is left
                // unchanged.
                TextMessage.setVisibility(View.VISIBLE);
                if (response != null && response.body() != null && response.isSuccessful()) {
                    MainObject m = response.body();
                    // A null or empty message leaves whatever text the view already had.
                    if (m.getMassage() != null && !m.getMassage().isEmpty())
                        TextMessage.setText(m.getMassage());
                } else
                    try {
                        // For an unsuccessful response the error body is read as
                        // {"error":{"message":...}} and only logged; parsing failures are logged
                        // as well.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String errorResponse = jObjError.getJSONObject("error").getString("message");
                        Log.e("TAG", errorResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", e.getMessage());
                    }
            }

            @Override
            public void onFailure(Call<MainObject> call, Throwable t) {
                t.printStackTrace();
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });

    }

    /**
     * Sends {"products":[{"productId":id,"quantity":qty},...],"lang":code} built from the
     * adapter's lines, with quantities as stored, and either lists the server's messages or opens
     * the shipping-address screen.
     */
    public void ProductStock() {
        Loading.setVisibility(View.VISIBLE);

        DinooApi service = ServiceGenerator.getService();
        JsonObject stockRequest = new JsonObject();
        try {
            JsonArray arr = new JsonArray();
            for (ProductModel model : shoppingAdapter.ReturnList()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("productId", model.getId());
                obj.addProperty("quantity", model.getQuantity());
                arr.add(obj);
            }
            stockRequest.add("products", arr);
            stockRequest.addProperty("lang", LocaleManager.getLocaleCode(getBaseContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.ProductStock(stockRequest).enqueue(new Callback<OutStockProductResponse>() {
            @Override
            public void onResponse(Call<OutStockProductResponse> call, Response<OutStockProductResponse> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful()) {
                    // A successful response with a null body would throw on the calls below; no
                    // null check guards it.
                    OutStockProductResponse OutStockProduct = response.body();
                    Log.d("TAG", OutStockProduct.isStatus() + "");
                    Log.d("TAG", OutStockProduct.getOut_of_stock() + "");
                    Log.d("TAG", "Code : " + OutStockProduct.getStock_status_code());
                    // A status of true is treated as the out-of-stock case and shows the server's
                    // message list; false opens the shipping-address screen.
                    if (OutStockProduct.isStatus()) {
                        showOutOfStockDialog(OutStockProduct.getMessage());
                    } else {
                        Intent intent = new Intent(ShoppingCartActivity.this, AddShippingAddressActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // The server's message from {"error":{"message":...}}, else a general one.
                    String error = getString(R.string.err_internal_server);
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        String errorResponse = jObjError.getJSONObject("error").getString("message");
                        Log.e("TAG", errorResponse);
                        error = errorResponse;
                    } catch (Exception e) {
                        Log.e("TAG", e.getMessage());
                    }
                    Toast.makeText(ShoppingCartActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<OutStockProductResponse> call, Throwable t) {
                t.printStackTrace();
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));

            }
        });
    }

    /**
     * Shows each message as a list row; tapping a row does nothing, and only OK closes the dialog.
     */
    private void showOutOfStockDialog(List<String> simpleText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_out_of_stock_title));
        // The list is copied to an array of its own size, the form setItems takes.
        builder.setItems(simpleText.toArray(new String[simpleText.size()]), (dialogInterface, i) -> {
            // Items are shown for information only
        });
        builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Posts the category request and replaces ListGift with the returned products; the previous
     * contents are dropped before any refill.
     */
    public void getAllProductsByCategory(ByCategory byCategory) {
        Log.d("TAG", "ListGift : " + new Gson().toJson(byCategory));
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();

        service.GetProductByCategory(byCategory).enqueue(new Callback<List<ProductModel>>() {
            @Override
            public void onResponse(Call<List<ProductModel>> call, Response<List<ProductModel>> response) {
                Loading.setVisibility(View.GONE);
                // Cleared on every response, so an unsuccessful or empty-body reply leaves the
                // list empty and AddGift shows the no-data toast.
                ListGift.clear();

                if (response != null && response.isSuccessful() && response.body() != null) {
                    List<ProductModel> giftProducts = response.body();
                    Log.d("TAG", giftProducts.toString());
                    ListGift.addAll(giftProducts);
                }
            }

            @Override
            public void onFailure(Call<List<ProductModel>> call, Throwable t) {
                ListGift.clear();
                t.printStackTrace();
                Loading.setVisibility(View.GONE);
                Log.d("TAG", "ListGift" + t.getLocalizedMessage());
            }
        });

    }


    /**
     * The saved coupon is the JSON of a CouponResult.Data. The row shows only when that string is
     * non-empty, and the shown total is TotalPrice less the coupon's amount while it shows.
     */
    private void showSavedCouponCode() {
        // Reads the same key that CheckCode writes and the clear button empties.
        String coupon = ApplicationController.getInstance().getStringSave("CouponData");
        if (coupon != null && !coupon.isEmpty()) {
            CouponResult.Data couponData = new Gson().fromJson(coupon, CouponResult.Data.class);
            couponCodeLay.setVisibility(View.VISIBLE);
            couponCodeValue.setText(getString(R.string.coupon_code_value, couponData.getCode()));
            // The amount string is parsed and subtracted as a fixed number: TotalPrice 150 with
            // amount "20" shows 130, and a non-numeric amount throws NumberFormatException.
            setTotalPrice(TotalPrice - Double.parseDouble(couponData.getAmount()));
        } else {
            couponCodeLay.setVisibility(View.GONE);
            setTotalPrice(TotalPrice);
        }
    }


    /**
     * Hides the keyboard, posts the coupon request, and on a "success" status replaces any saved
     * coupon with the first data entry, redraws the total and clears the input.
     */
    public void CheckCode(CouponSend couponSend) {
        Log.d("TAG", couponSend.toString());
        KeyboardUtils.hideSoftKeyboard(this);

        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        service.CouponCheck(couponSend).enqueue(new Callback<CouponResult>() {
            @Override
            public void onResponse(Call<CouponResult> call, Response<CouponResult> response) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", response.toString());
                if (response.isSuccessful()) {
                    CouponResult couponResult = response.body();
                    Log.d("TAG", couponResult.toString());
                    // The status must equal "success" exactly, case-sensitive; any other status
                    // shows the server's message in a dialog and keeps the previous coupon.
                    if (couponResult.getStatus().equals("success")) {

                        // Only the first data entry is kept; an empty data list would throw here.
                        CouponResult.Data data = couponResult.getData().get(0);
                        // Saved as JSON so showSavedCouponCode can rebuild a CouponResult.Data
                        // from it, now or when the screen opens again.
                        String couponData = new Gson().toJson(data);
                        ApplicationController.getInstance().saveStringSave(couponData, "CouponData");
                        showSavedCouponCode();
                        CouponCode.setText("");
                        Constants.SHOW_DIALOG(ShoppingCartActivity.this, getString(R.string.coupon_added_successfully));

                    } else
                        Constants.SHOW_DIALOG(ShoppingCartActivity.this, couponResult.getMessage());
                } else
                    Toast.makeText(getApplicationContext(), R.string.err_internal_server, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(Call<CouponResult> call, Throwable t) {
                t.printStackTrace();
                // A network failure only hides the progress view and logs, with no message to the
                // user.
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
            }
        });

    }

}
