/*
 * Runs checkout for an amount already paid online. The total, shipping details and store payment
 * method come from the launching intent. The MyFatoorah SDK is asked which payment methods fit
 * that amount in KWD, and they are listed. Tapping one runs executePayment; on success the invoice
 * id is kept in InvoiceId, and sendData builds a CreateOrderModel from saved metadata, the saved
 * coupon, the cart and the shipping data, which createOrder posts through ServiceGenerator. A
 * created order opens ThankYouActivity, while failure at any stage shows a dialog or toast and
 * leaves the user on this screen.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.app.ServiceGenerator;
import com.brivaLia.dinoo.module.CouponResult;
import com.brivaLia.dinoo.module.CreateOrderModel;
import com.brivaLia.dinoo.module.CreateOrderResponse;
import com.brivaLia.dinoo.module.ProductModel;
import com.brivaLia.dinoo.payment.MyItemRecyclerViewAdapter;
import com.brivaLia.dinoo.utils.AlertDialogUtil;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.myfatoorah.sdk.model.executepayment.MFExecutePaymentRequest;
import com.myfatoorah.sdk.model.initiatepayment.MFInitiatePaymentRequest;
import com.myfatoorah.sdk.model.initiatepayment.MFInitiatePaymentResponse;
import com.myfatoorah.sdk.model.initiatepayment.PaymentMethod;
import com.myfatoorah.sdk.views.MFResult;
import com.myfatoorah.sdk.views.MFSDK;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlinePaymentActivity extends BaseActivity {

    private View Loading;
    private ProgressBar pbLoading;
    private RecyclerView rvPaymentMethod;
    /**
     * InvoiceId stays null until a successful executePayment callback sets it, and sendData adds
     * it to the order metadata only when it is non-empty.
     */
    private String localeLang, InvoiceId = null;
    private String TAG = OnlinePaymentActivity.class.getSimpleName();
    private Gson gson = new Gson();
    /**
     * TotalSent is the amount sent in KWD to both initiatePayment and executePayment; shippingCost
     * is used only as the text total of the order's single shipping line.
     */
    private double shippingCost, TotalSent;
    /**
     * The same object is used as both billing and shipping address of the order.
     */
    CreateOrderModel.Shipping shipping;
    /**
     * Read from the "paymentMethod" and "paymentCode" extras and copied onto the order unchanged;
     * they are separate from the MyFatoorah method id picked in the list.
     */
    private String paymentMethod, paymentMethodTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);

        // Read once; any code other than "ar" (in any case) makes the SDK use "en".
        localeLang = LocaleManager.getLocaleCode(getBaseContext());
        // Missing extras give 0, and a zero total is still passed to initiatePayment.
        TotalSent = getIntent().getDoubleExtra("TotalSent", 0);
        paymentMethod = getIntent().getStringExtra("paymentMethod");
        paymentMethodTitle = getIntent().getStringExtra("paymentCode");
        shippingCost = getIntent().getDoubleExtra("shippingCost", 0);
        // getSerializableExtra returns null when the extra is absent, and that null would then go
        // into both billing and shipping.
        shipping = (CreateOrderModel.Shipping) getIntent().getSerializableExtra("Shipping");

        pbLoading = findViewById(R.id.pbLoading);
        rvPaymentMethod = findViewById(R.id.rvPaymentMethod);
        Loading = findViewById(R.id.loading_progress_bar);
        TextView cartCount = findViewById(R.id.badge_count),
                 tv_title = findViewById(R.id.toolbar_title);
        ImageView cart_image = findViewById(R.id.cart_image),
                 back_button = findViewById(R.id.back_button);

        back_button.setOnClickListener(v -> finish());

        cart_image.setVisibility(View.GONE);
        cartCount.setVisibility(View.GONE);

        tv_title.setText(getString(R.string.PAYMENT_METHOD));

        // Called last so that pbLoading and rvPaymentMethod are bound before the SDK callback
        // touches them.
        initiatePayment();
    }

    /**
     * The SDK runs its own payment flow with this activity and calls the lambda with the invoice
     * id and a result. Success stores the id and moves on to sendData, Fail shows the
     * payment_failed dialog, and any other result type does nothing.
     */
    private void executePayment(Integer paymentMethodId) {
        MFExecutePaymentRequest request = new MFExecutePaymentRequest(paymentMethodId, TotalSent);
        request.setDisplayCurrencyIso("KWD");
        // Same rule as in initiatePayment: "AR" gives "ar" because of equalsIgnoreCase, and "fr"
        // gives "en".
        String lang = localeLang.equalsIgnoreCase("ar") ? "ar" : "en";

        MFSDK.INSTANCE.executePayment(
            this,
            request,
            lang,
            (invoiceId, result) -> {
                System.out.println("executePayment result : ->" +  new Gson().toJson(result));
                if (result instanceof MFResult.Success) {
                    Log.d(TAG, "invoiceId: " + invoiceId);
                    // This must happen before sendData, which reads the field to add the
                    // fatora_transaction_id metadata entry.
                    InvoiceId = invoiceId;
                    Log.d(TAG, "Response: " + new Gson().toJson(((MFResult.Success<?>) result).getResponse()));
                    sendData();
                } else if (result instanceof MFResult.Fail) {
                    Log.d(TAG, "Error3: " + new Gson().toJson(((MFResult.Fail) result).getError()));
                    showAlertDialog(getString(R.string.payment_failed));
                }
                // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            }
        );
    }

    /**
     * The OK button only dismisses, so after a failure the user stays on the method list and can
     * pick again.
     */
    private void showAlertDialog(String message) {
        new AlertDialog.Builder(OnlinePaymentActivity.this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> {
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }
    /**
     * Shows the spinner and asks the SDK which methods can pay TotalSent in KWD.
     */
    private void initiatePayment() {
        pbLoading.setVisibility(View.VISIBLE);
        MFInitiatePaymentRequest request = new MFInitiatePaymentRequest(TotalSent, "KWD");
        String lang = localeLang.equalsIgnoreCase("ar") ? "ar" : "en";

        MFSDK.INSTANCE.initiatePayment(
            request, lang, result -> {
                // The spinner is hidden before branching, so it does not stay visible on a Fail
                // result.
                pbLoading.setVisibility(View.GONE);
                if (result instanceof MFResult.Success) {
                    Log.d(TAG, "Response: " + new Gson().toJson(((MFResult.Success<?>) result).getResponse()));
                    MFInitiatePaymentResponse response = ((MFResult.Success<MFInitiatePaymentResponse>) result).getResponse();
                    setAvailablePayments(response.getPaymentMethods());
                } else if (result instanceof MFResult.Fail) {
                    Log.d(TAG, "Error2: " + new Gson().toJson(((MFResult.Fail<?>) result).getError()));
                    showAlertDialog(getString(R.string.err_internal_server));
                }
                return Unit.INSTANCE;
            }
        );
    }

    /**
     * With a null or empty list no adapter is set, and the screen stays blank apart from a log
     * line.
     */
    private void setAvailablePayments(ArrayList<PaymentMethod> paymentMethods){
        if (paymentMethods != null && paymentMethods.size() > 0) {
            System.out.println("paymentMethods size " + paymentMethods.size());
            MyItemRecyclerViewAdapter adapter = new MyItemRecyclerViewAdapter(paymentMethods, getBaseContext());
            rvPaymentMethod.setAdapter(adapter);
            // Each tap starts a fresh executePayment with the PaymentMethodId of the tapped entry.
            adapter.setListener((paymentMethodId, selectedPaymentMethod) -> {
                Log.e("selectedPaymentMethod", "" + selectedPaymentMethod.getDirectPayment());
                Log.e("getPaymentMethodId", "" + selectedPaymentMethod.getPaymentMethodId());
                Log.e("getDirectPayment", "" + selectedPaymentMethod.getDirectPayment());

                executePayment(selectedPaymentMethod.getPaymentMethodId());
            });
        } else {
            System.out.println("paymentMethods null or empty");
        }
    }

    /**
     * Assembles the order after a successful payment and hands it to createOrder. Only
     * executePayment's success branch calls this.
     */
    private void sendData() {
        CreateOrderModel newOrder = new CreateOrderModel();
        Type type;
        // MetaData
        String metaDataJson = ApplicationController.getInstance().getStringSave("TempMetaData");

        type = new TypeToken<List<CreateOrderModel.MetaData>>() {}.getType();
        // Gson returns null for a null or empty JSON string, so the fallback list is needed before
        // the invoice entry can be added.
        List<CreateOrderModel.MetaData> metaData = gson.fromJson(metaDataJson, type);
        if (metaData == null) {
            metaData = new ArrayList<>();
        }

        if (InvoiceId != null && !InvoiceId.isEmpty()) {
            CreateOrderModel.MetaData orderMetaData = new CreateOrderModel.MetaData();
            orderMetaData.setKey("fatora_transaction_id");
            orderMetaData.setValue(InvoiceId);
            metaData.add(orderMetaData);
        }

        List<CreateOrderModel.LineItems> lineItems = new ArrayList<>();

        // Coupons
        List<CreateOrderModel.CouponLines> couponLines = new ArrayList<>();
        String dataCoupon = ApplicationController.getInstance().getStringSave("CouponData");
        CouponResult.Data couponData = null;
        // A coupon line is added only when saved coupon data exists. Its amount is the raw
        // "couponAmount" extra and its code comes from the parsed data.
        if (!(dataCoupon == null || dataCoupon.isEmpty())) {
            couponData = gson.fromJson(dataCoupon, CouponResult.Data.class);
            CreateOrderModel.CouponLines couponLine = new CreateOrderModel.CouponLines();
            couponLine.setAmount(getIntent().getStringExtra("couponAmount"));
            couponLine.setCode(couponData.getCode());
            couponLines.add(couponLine);
        }

        // Line_items
        List<ProductModel> cartList = ApplicationController.GetCartList();

        ProductModel product;
        CreateOrderModel.LineItems lineItem;
        // Gives one line item per cart entry, in cart order; entries with the same product id are
        // not merged.
        for (int i = 0; i < cartList.size(); i++) {
            product = cartList.get(i);
            lineItem = new CreateOrderModel.LineItems();
            lineItem.setProduct_id(product.getId());
            // Quantities below 1 are raised to 1: 0 or -2 is sent as 1, while 3 stays 3.
            lineItem.setQuantity(Math.max(product.getQuantity(), 1));
            lineItems.add(lineItem);
        }

        // Final Object
        newOrder.setMeta_data(metaData);
        newOrder.setBilling(shipping);
        // Fixed to "processing" because this code runs only after the SDK reported a successful
        // payment.
        newOrder.setStatus("processing"); // processing pending
        newOrder.setShipping(shipping);
        newOrder.setLine_items(lineItems);
        newOrder.setCoupon_lines(couponLines);
        newOrder.setCurrency(Constants.Cart_MAIN_CURRENCY);
        newOrder.setPayment_method(paymentMethod);
        newOrder.setPayment_method_title(paymentMethodTitle);

        // Shipping_lines
        List<CreateOrderModel.ShippingLines> shippingLines = new ArrayList<>();
        CreateOrderModel.ShippingLines shippingLine = new CreateOrderModel.ShippingLines();
        // The single shipping line is always flat_rate, whatever shipping option was chosen
        // earlier.
        shippingLine.setMethod_id("flat_rate");
        shippingLine.setMethod_title("Flat Rate");
        // Uses String.valueOf on a double: 2.5 becomes "2.5" and 0 becomes "0.0".
        shippingLine.setTotal(String.valueOf(shippingCost));
        shippingLines.add(shippingLine);
        newOrder.setShipping_lines(shippingLines);
        // Shipping_lines - Done

        newOrder.setCustomer_id("" + ApplicationController.getInstance().getUserSignIn().getId());
        // Reads the locale again instead of using localeLang, so a locale change while on this
        // screen would be reflected here.
        newOrder.setLang(LocaleManager.getLocaleCode(getBaseContext()));

        System.out.println("FinalCreateOrderModel " + gson.toJson(newOrder));

        createOrder(newOrder);
    }

    /**
     * Posts the order asynchronously through Retrofit. The Loading overlay is shown until one of
     * the two callbacks hides it.
     */
    public void createOrder(CreateOrderModel createOrderModel) {
        Log.e("TAG", createOrderModel.toString());
        Loading.setVisibility(View.VISIBLE);
        ServiceGenerator.getService().CreateOrder(createOrderModel).enqueue(new Callback<CreateOrderResponse>() {
            @Override
            public void onResponse(Call<CreateOrderResponse> call, Response<CreateOrderResponse> response) {
                Loading.setVisibility(View.GONE);
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // Passes an empty string together with the "CouponData" name to saveStringSave
                    // before leaving the screen.
                    ApplicationController.getInstance().saveStringSave("", "CouponData");

                    CreateOrderResponse createOrderResponse = response.body();

                    Intent intent = new Intent(OnlinePaymentActivity.this, ThankYouActivity.class);
                    intent.putExtra("OrderId", createOrderResponse.getId());
                    // CLEAR_TOP removes any activities above an existing ThankYouActivity in the
                    // task, and finish() drops this screen so Back does not return to the payment
                    // list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // The server's message from {"error":{"message":...}}, else a general one.
                    String error = getString(R.string.err_internal_server);
                    // A missing errorBody, a non-JSON body, or a missing "error" or "message" key
                    // all land in the catch and keep the general message. For example,
                    // {"error":{"message":"Out of stock"}} shows "Out of stock".
                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Log.e("TAG", jObjError.toString());
                        error = jObjError.getJSONObject("error").getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(OnlinePaymentActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateOrderResponse> call, Throwable t) {
                Loading.setVisibility(View.GONE);
                t.printStackTrace();
                Log.d("TAG", "" + t.getMessage());
                // Network or conversion failures end in a dialog through AlertDialogUtil, unlike
                // HTTP errors, which show a short toast.
                AlertDialogUtil.showAlertDialog(OnlinePaymentActivity.this, getString(R.string.err_internal_server));
            }
        });
    }
}
