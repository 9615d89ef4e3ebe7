/*
 * Runs the checkout payment screen. It builds order line items and a subtotal from the cart, then
 * starts network calls that re-check the saved coupon, price shipping and load the payment
 * gateways. The result either goes to an online-payment screen or becomes an order created
 * directly. onCreate fills lineItems, productIds, metaData and subtotal, and only then does
 * intiViews bind views and start the requests. Their callbacks share fields: tvDiscount's text
 * feeds the total in CallShipping, shippingCost and TotalSent feed both checkout paths, and
 * PaymentMethod is set by getPaymentMethod and by the two radio listeners. Shipping is requested
 * only after the coupon check succeeds, or straight away when no coupon could be read.
 */
package com.brivaLia.dinoo.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.DinooApi;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CalShippingResponse;
import com.brivaLia.dinoo.module.CallDeliveryModel;
import com.brivaLia.dinoo.module.CouponResult;
import com.brivaLia.dinoo.module.CouponSend;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.CreateOrderResponse;
import com.brivaLia.dinoo.module.LangModel;
import com.brivaLia.dinoo.module.PaymentGetWayResponse;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.utils.AlertDialogUtil;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

public class PaymentActivity extends BaseActivity {


    private TextView tvSubtotal, tvTotal, tvShipping, tvDiscount;
    private View Loading;
    private Button Send, shippingDetails;
    private ImageView Back, Cart;
    private TextView toolbarTitle, tvBadge , paymentText, cashText;
    /**
     * shippingCost starts at -1 as a not-yet-priced marker, which sendData checks; only a parsable
     * shipping response replaces it. subtotal is summed in onCreate before any view is bound.
     */
    private double subtotal = 0,shippingCost=-1;
    Gson gson = new Gson();
    private List<Integer> productIds;
    private List<CreateOrderModel.MetaData> metaData;
    private List<CreateOrderModel.LineItems> lineItems;
    private List<CreateOrderModel.CouponLines> couponLines;
    private List<PaymentGetWayResponse> paymentGetWayResponseList;
    private CreateOrderModel.Shipping shipping;
    DecimalFormat df;
    public CreateOrderModel finalOrder;
    private String currencyCode;
    private RelativeLayout discountLayout , onlinePaymentLayout , cashDeliveryLayout ;
    private View dividerDiscountLine, dividerLine;
    private RadioButton onlinePaymentButton, cashPaymentButton ;
    /**
     * PaymentMethod and paymentMethodTitle hold the id and name of the gateway to send.
     * CouponAmount is the amount string returned by the coupon check and stays null when that
     * check does not succeed.
     */
    private String PaymentMethod , paymentMethodTitle, CouponAmount;
    private double TotalSent;
    DecimalFormatSymbols symbols;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // US symbols keep the decimal separator a dot on any device locale, so df output can be
        // fed back into Double.parseDouble. "#.##" keeps at most two decimals: 7.456 becomes
        // "7.46" and 7.50 becomes "7.5".
        symbols = new DecimalFormatSymbols(Locale.US);
        df = new DecimalFormat("#.##",symbols );
        productIds = new ArrayList<>();
        couponLines = new ArrayList<>();
        metaData = new ArrayList<>();
        lineItems = new ArrayList<>();
        paymentGetWayResponseList= new ArrayList<>();
        finalOrder = new CreateOrderModel();
        String metaDataString = ApplicationController.getInstance().getStringSave("TempMetaData");
        System.out.println("Meta Data " + metaDataString);
        Type type = new TypeToken<List<CreateOrderModel.MetaData>>() {
        }.getType();
        // Replaces the empty list created above with the meta data saved as JSON under
        // TempMetaData; sendData passes it unchanged as the order's meta data.
        metaData = gson.fromJson(metaDataString, type);
        // The same Shipping object later serves as both billing and shipping address and supplies
        // the customer details for online payment. Its country decides whether cash on delivery is
        // offered.
        shipping = (CreateOrderModel.Shipping) getIntent().getSerializableExtra("Shipping");
        currencyCode = Constants.Cart_MAIN_CURRENCY;
        Log.e("Cart_MAIN_CURRENCY", currencyCode);
        if (ApplicationController.GetCartList().size() > 0) {

            for (ProductModel productModel : ApplicationController.GetCartList()) {
                CreateOrderModel.LineItems lineItem = new CreateOrderModel.LineItems();
                lineItem.setProduct_id(productModel.getId());
                // A quantity of 0 or less is sent as 1, and the subtotal below also counts a 0
                // quantity as one unit. For example, price "2.5" with quantity 3 adds 7.5, and
                // with quantity 0 adds 2.5.
                lineItem.setQuantity(Math.max(productModel.getQuantity(), 1));

                lineItems.add(lineItem);
                productIds.add(productModel.getId());
                if (productModel.getQuantity() != 0) {
                    subtotal += Double.parseDouble(productModel.getPrice()) * productModel.getQuantity();
                } else {
                    subtotal += Double.parseDouble(productModel.getPrice()) * 1;

                }

            }


        } else {
            finish();
        }


        intiViews();


    }


    @SuppressLint("SetTextI18n")
    private void intiViews() {

        onlinePaymentLayout = findViewById(R.id.onlinePaymentLayout);
        cashDeliveryLayout = findViewById(R.id.cashDeliveryLayout);
        cashText = findViewById(R.id.cashText);
        paymentText = findViewById(R.id.textPayment);
        onlinePaymentButton = findViewById(R.id.online_payment_button);
        cashPaymentButton = findViewById(R.id.cash_payment_button);
        discountLayout = findViewById(R.id.DiscountLay);
        dividerDiscountLine = findViewById(R.id.DISCOUNTLine);
        tvSubtotal = findViewById(R.id.subTotal);
        tvShipping = findViewById(R.id.shipping);
        tvTotal = findViewById(R.id.total);
        tvDiscount = findViewById(R.id.discount);
        Send = findViewById(R.id.send);
        shippingDetails = findViewById(R.id.shipping_details);
        Cart = findViewById(R.id.cart_image);
        tvBadge = findViewById(R.id.badge_count);
        tvBadge.setVisibility(View.GONE);
        Back = findViewById(R.id.back_button);
        Cart.setVisibility(View.GONE);
        toolbarTitle = findViewById(R.id.toolbar_title);
        Back.setOnClickListener(view -> finish());
        toolbarTitle.setText(R.string.payment);
        Loading = findViewById(R.id.loading_progress_bar);
        dividerLine = findViewById(R.id.divider);

        String data = ApplicationController.getInstance().getStringSave("CouponData");

        try {
            // Any exception in this block, for instance when no coupon is stored or it does not
            // parse and couponData is null, drops to the catch. The catch hides the discount row
            // and prices shipping at once.
            CouponResult.Data couponData = gson.fromJson(data, CouponResult.Data.class);
            CreateOrderModel.CouponLines couponLine = new CreateOrderModel.CouponLines();
            couponLine.setCode(couponData.getCode());
            // couponLine joins the list before its amount is known; the callback sets the amount
            // on this same object, so the order sent later carries it.
            couponLines.add(couponLine);
            // A zero amount only hides the discount views; the coupon is still checked below and
            // shipping is still priced from its callback.
            if (couponData.getAmount().equals("0")) {
                tvDiscount.setVisibility(View.GONE);
                dividerDiscountLine.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
            }
            // The cart saved the coupon in the shopper's currency; it is asked again in the
            // order's currency, and shipping is priced only once its amount is known.
            CouponSend couponSend = new CouponSend();
            couponSend.setCurrency_code(currencyCode);
            couponSend.setUser_id("" + ApplicationController.getInstance().getUserSignIn().getId());
            couponSend.setCode(couponData.getCode());
            couponSend.setProduct_id(ApplicationController.GetCartList());
            ServiceGenerator.getService().CouponCheck(couponSend).enqueue(new Callback<CouponResult>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<CouponResult> call, retrofit2.Response<CouponResult> response) {
                    // A non-success status or a failed request only shows an error and never
                    // starts CallShipping. shippingCost then keeps its -1 marker, and sendData
                    // refuses the order.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("success")) {
                        // Only the first data entry's amount is used. Its formatted value is
                        // written into tvDiscount, where CallShipping later reads it back to
                        // subtract from the total.
                        CouponAmount = response.body().getData().get(0).getAmount();
                        tvDiscount.setText( Double.parseDouble(df.format(Double.valueOf(CouponAmount))) + " " + currencyCode);
                        couponLine.setAmount(CouponAmount);
                        CallShipping(productIds);
                    } else
                        Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(Call<CouponResult> call, Throwable t) {
                    Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            tvDiscount.setVisibility(View.GONE);
            dividerDiscountLine.setVisibility(View.GONE);
            discountLayout.setVisibility(View.GONE);
            CallShipping(productIds);
        }

// Online
        onlinePaymentButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The two buttons are kept exclusive by hand. Unchecking the other button fires its
            // listener with isChecked false, which this condition ignores. Gateways are picked by
            // position, index 1 here and index 0 for cash, while getPaymentMethod labels them by
            // id, so both depend on the order of the server's list.
            if (paymentGetWayResponseList != null && paymentGetWayResponseList.size() > 1 && isChecked){
                System.out.println("Online paymentGetWayResponseList "+gson.toJson(paymentGetWayResponseList));
                PaymentMethod = paymentGetWayResponseList.get(1).getId();
                paymentMethodTitle = paymentGetWayResponseList.get(1).getName();

                cashPaymentButton.setChecked(false);
                onlinePaymentButton.setChecked(true);
                System.out.println("PaymentMethod "+ PaymentMethod);
                System.out.println("PaymentCode "+ paymentMethodTitle);
            }
        });

// Cash
        cashPaymentButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Cash needs only one gateway in the list, whereas online needs at least two.
            if (paymentGetWayResponseList != null && paymentGetWayResponseList.size() > 0 && isChecked){
                System.out.println("Cash paymentGetWayResponseList "+gson.toJson(paymentGetWayResponseList));
                PaymentMethod = paymentGetWayResponseList.get(0).getId();
                paymentMethodTitle = paymentGetWayResponseList.get(0).getName();

                onlinePaymentButton.setChecked(false);
                cashPaymentButton.setChecked(true);
            }
        });


        Send.setOnClickListener(view -> {
            // Only a checked online button leads to the online screen, carrying TotalSent,
            // shippingCost and CouponAmount as computed so far. Any other state, including neither
            // button checked, creates the order through sendData with the PaymentMethod last set
            // by a listener or by getPaymentMethod's default.
            if (onlinePaymentButton.isChecked()) {
                Intent intent = new Intent(this, OnlinePaymentActivity.class);
                intent.putExtra("TotalSent", TotalSent);
                intent.putExtra("customerName", shipping.getFirst_name() + " " + shipping.getLast_name());
                intent.putExtra("customerMobile", shipping.getPhone());
                intent.putExtra("customerEmail", shipping.getEmail());
                intent.putExtra("paymentMethod", PaymentMethod);
                intent.putExtra("paymentCode", paymentMethodTitle);
                intent.putExtra("Shipping", shipping);
                intent.putExtra("shippingCost", shippingCost);
                intent.putExtra("couponAmount", CouponAmount);
                startActivity(intent);
            }
            else {
                sendData();
            }
        });


        // This request and shipping (started above, or once the coupon's amount is known) share
        // the Loading view, so whichever finishes first hides it.
        getPaymentMethod();
    }

    private void sendData() {

        // Stops here while shipping has not been priced, which covers a failed coupon check, a
        // failed shipping call and an unparsable cost.
        if(shippingCost==-1)
        {
            AlertDialogUtil.showAlertDialog(this,getString(R.string.err_shipping_cost_unknown));
            return;
        }
        finalOrder.setMeta_data(metaData);
        // Billing and shipping receive the same object, so both addresses in the order are
        // identical.
        finalOrder.setBilling(shipping);
        finalOrder.setStatus("processing");
        finalOrder.setShipping(shipping);
        finalOrder.setLine_items(lineItems);
        finalOrder.setCoupon_lines(couponLines);
        finalOrder.setCurrency(Constants.Cart_MAIN_CURRENCY);
        finalOrder.setPayment_method(PaymentMethod);
        finalOrder.setPayment_method_title(paymentMethodTitle);

        List<CreateOrderModel.ShippingLines> shippingLines = new ArrayList<>();
        CreateOrderModel.ShippingLines shippingLine = new CreateOrderModel.ShippingLines();
        shippingLine.setMethod_id("flat_rate");
        shippingLine.setMethod_title("Flat Rate");
        // String.valueOf prints the rounded cost as Java prints a double, so 2.5 becomes "2.5" and
        // 3 becomes "3.0".
        shippingLine.setTotal(String.valueOf(shippingCost));
        shippingLines.add(shippingLine);

        finalOrder.setShipping_lines(shippingLines);
        finalOrder.setCustomer_id(ApplicationController.getInstance().getUserSignIn().getId() + "");
        finalOrder.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        createOrder(finalOrder);
    }

    public void CallShipping(List<Integer> productIds) {
        // Loading is shared with getPaymentMethod, so the first of the two callbacks to finish
        // hides it.
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        CallDeliveryModel callDeliveryModel = new CallDeliveryModel();
        callDeliveryModel.setProducts_id(productIds);
        callDeliveryModel.setCode(getIntent().getStringExtra("Code"));

        callDeliveryModel.setLang(LocaleManager.getLocaleCode(getApplicationContext()));
        service.CallShipping(callDeliveryModel).enqueue(new Callback<CalShippingResponse>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(Call<CalShippingResponse> call, retrofit2.Response<CalShippingResponse> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // Only a successful response reveals Send and hides shippingDetails. An
                    // unsuccessful response hides Send and leaves shippingDetails as it was. A
                    // failed request hides Send and shows shippingDetails.
                    Send.setVisibility(View.VISIBLE);
                    shippingDetails.setVisibility(View.GONE);
                    CalShippingResponse calShippingResponse = response.body();
                    try {
                        // Formatting and then parsing rounds the subtotal to two places for
                        // display; the catch shows the raw sum instead.
                        tvSubtotal.setText(Double.parseDouble(df.format(subtotal)) + " " + currencyCode);

                    } catch (Exception e){
                        tvSubtotal.setText(subtotal   + " " + currencyCode);

                    }
                    try {
                        // shippingCost changes only when the cost parses; otherwise it keeps its
                        // previous value, which is -1 on the first response.
                        shippingCost = Double.parseDouble(df.format(Double.valueOf(calShippingResponse.getCost())));
                        tvShipping.setText(shippingCost + " " + currencyCode);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The discount is parsed back from tvDiscount's displayed text with the
                    // currency code removed. Example: subtotal 10, cost "2.5" and a discount text
                    // of 1.5 followed by the code give 10 + 2.5 − 1.5 = 11. df formats that as
                    // "11", which is parsed to 11.0 and shown as "11.0" plus the code.
                    String discountText = tvDiscount.getText().toString().replace(currencyCode, "").trim();
                    try{

                        // The total uses the unrounded cost from the response and rounds once at
                        // the end; the catch computes the same sum without the df step.
                        TotalSent = Double.parseDouble(df.format(subtotal + Double.parseDouble(calShippingResponse.getCost()) - Double.valueOf(discountText)));
                    }
                    catch (Exception e){
                        TotalSent = subtotal + Double.parseDouble(calShippingResponse.getCost()) - Double.valueOf(discountText);
                    }

                    tvTotal.setText(TotalSent + " " + currencyCode);


                } else {
                    Loading.setVisibility(View.GONE);
                    Send.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CalShippingResponse> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Send.setVisibility(View.GONE);
                shippingDetails.setVisibility(View.VISIBLE);
                Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
            }
        });

    }

    public void createOrder(CreateOrderModel createOrderModel) {

        Log.e("TAG", createOrderModel.toString());
        Loading.setVisibility(View.VISIBLE);
        ServiceGenerator.getService().CreateOrder(createOrderModel).enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, retrofit2.Response<CreateOrderResponse> response) {
                Loading.setVisibility(View.GONE);
                // Success needs both a successful HTTP response with a body and the body's own
                // success flag; either failing only shows a short toast.
                if (response != null && response.isSuccessful() && response.body() != null) {
                    CreateOrderResponse createOrderResponse = response.body();
                    if (createOrderResponse.isSuccess()) {
                        ApplicationController.getInstance().saveStringSave("", "CouponData");
                        Intent intent = new Intent(PaymentActivity.this, ThankYouActivity.class);
                        // CLEAR_TOP removes activities stacked above an existing ThankYouActivity
                        // in the task, and finish() closes this screen so it is not left behind.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("OrderId", createOrderResponse.getId());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                // A failed request shows a dialog rather than a toast, and the order can be
                // retried with Send.
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                AlertDialogUtil.showAlertDialog(PaymentActivity.this, getString(R.string.err_internal_server));

            }
        });

    }

    public void getPaymentMethod() {
        Loading.setVisibility(View.VISIBLE);
        DinooApi service = ServiceGenerator.getService();
        LangModel langModel = new LangModel();
        langModel.setLang(LocaleManager.getLocaleCode(getApplicationContext()));

        service.Payment(langModel).enqueue(new Callback<List<PaymentGetWayResponse>>() {

            @Override
            public void onResponse(Call<List<PaymentGetWayResponse>> call, retrofit2.Response<List<PaymentGetWayResponse>> response) {
                Loading.setVisibility(View.GONE);

                if (response != null && response.isSuccessful() && response.body() != null) {

                    Log.d("TAG", "getPaymentMethod : " + response.toString());

                    // Clearing before addAll keeps a repeated call from duplicating gateways.
                    paymentGetWayResponseList.clear();
                    paymentGetWayResponseList.addAll(response.body());

                    if(paymentGetWayResponseList.size() > 0){
                        // The second gateway is the default selection when it exists
                        if (paymentGetWayResponseList.size() > 1) {
                            // Only the fields are set here; neither radio button is checked by
                            // this default.
                            PaymentMethod = paymentGetWayResponseList.get(1).getId();
                            paymentMethodTitle = paymentGetWayResponseList.get(1).getName();
                        }

                        // Labels are taken from gateways whose ids match the two known ids; other
                        // ids are ignored, and a missing id leaves that label as the layout set
                        // it.
                        for (PaymentGetWayResponse paymentGetWayResponse : paymentGetWayResponseList) {
                            if(paymentGetWayResponse.getId().equals("myfatoorah")){
                                paymentText.setText(paymentGetWayResponse.getName());
                            }

                            else if(paymentGetWayResponse.getId().equals("cod")){
                                cashText.setText(paymentGetWayResponse.getName());
                            }

                        }

                        // The divider between the two options shows only when shipping goes to KW
                        // and more than one gateway exists.
                        dividerLine.setVisibility(shipping != null && shipping.getCountry().equalsIgnoreCase("KW") && paymentGetWayResponseList.size() > 1 ? View.VISIBLE : View.GONE);

                        System.out.println("Shipping Country "+ (shipping != null ? shipping.getCountry() : null));
                        // Cash on delivery is offered only when its label was filled from the list
                        // and the shipping country is KW; the online option needs only its label.
                        if(cashText.getText().toString().isEmpty()  || shipping == null || !shipping.getCountry().equalsIgnoreCase("KW") ){
                            cashDeliveryLayout.setVisibility(View.GONE);
                        }else {
                            cashDeliveryLayout.setVisibility(View.VISIBLE);
                        }

                        if (paymentText.getText().toString().isEmpty()){
                            onlinePaymentLayout.setVisibility(View.GONE);
                        }else {
                            onlinePaymentLayout.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    // The payment options keep their layout visibility, and PaymentMethod stays
                    // unset unless a later response fills the list.
                    Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<List<PaymentGetWayResponse>> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                Log.d("TAG", String.valueOf(t.getLocalizedMessage()));
                Toast.makeText(PaymentActivity.this, R.string.err_internal_server, Toast.LENGTH_LONG).show();

            }
        });
    }
}
