// Stand-in for the MyFatoorah SDK's MFInitiatePaymentResponse: the payment methods the gateway offers.
package com.myfatoorah.sdk.model.initiatepayment;

import java.util.ArrayList;

public class MFInitiatePaymentResponse {
    private final ArrayList<PaymentMethod> paymentMethods;

    public MFInitiatePaymentResponse(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
