// Stand-in for the MyFatoorah SDK's MFInitiatePaymentRequest: the invoice amount and its currency.
package com.myfatoorah.sdk.model.initiatepayment;

public class MFInitiatePaymentRequest {
    private final double invoiceAmount;
    private final String currencyIso;

    public MFInitiatePaymentRequest(double invoiceAmount, String currencyIso) {
        this.invoiceAmount = invoiceAmount;
        this.currencyIso = currencyIso;
    }
}
