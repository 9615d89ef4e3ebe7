// Stand-in for the MyFatoorah SDK's MFSDK (a payment gateway, so billing; not reachable here). It answers
// unpaid, on the main looper: initiatePayment offers the payment methods a test set with
// setTestPaymentMethods (none otherwise); executePayment answers Fail unless a test set a paid invoice id
// with setTestPaid, then Success with that id. Only tests call the two setters.
package com.myfatoorah.sdk.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.myfatoorah.sdk.model.executepayment.MFExecutePaymentRequest;
import com.myfatoorah.sdk.model.initiatepayment.MFInitiatePaymentRequest;
import com.myfatoorah.sdk.model.initiatepayment.MFInitiatePaymentResponse;
import com.myfatoorah.sdk.model.initiatepayment.PaymentMethod;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MFSDK {
    public static final MFSDK INSTANCE = new MFSDK();
    private static ArrayList<PaymentMethod> testPaymentMethods = new ArrayList<>();
    private static String testPaidInvoiceId;

    private MFSDK() {
    }

    public static void setTestPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        testPaymentMethods = paymentMethods == null ? new ArrayList<>() : paymentMethods;
    }

    public static void setTestPaid(String invoiceId) {
        testPaidInvoiceId = invoiceId;
    }

    public void initiatePayment(MFInitiatePaymentRequest request, String lang,
                                Function1<MFResult<MFInitiatePaymentResponse>, Unit> callback) {
        MFInitiatePaymentResponse response = new MFInitiatePaymentResponse(new ArrayList<>(testPaymentMethods));
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(new MFResult.Success<>(response)));
    }

    public void executePayment(Activity activity, MFExecutePaymentRequest request, String lang,
                               Function2<String, MFResult<?>, Unit> callback) {
        String invoiceId = testPaidInvoiceId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (invoiceId == null) callback.invoke(null, new MFResult.Fail<String>("Payment was not completed"));
            else callback.invoke(invoiceId, new MFResult.Success<>(invoiceId));
        });
    }
}
