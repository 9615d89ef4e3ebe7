// Stand-in for the MyFatoorah SDK's MFExecutePaymentRequest: the chosen payment method, amount and display currency.
package com.myfatoorah.sdk.model.executepayment;

public class MFExecutePaymentRequest {
    private final Integer paymentMethodId;
    private final double invoiceValue;
    private String displayCurrencyIso;

    public MFExecutePaymentRequest(Integer paymentMethodId, double invoiceValue) {
        this.paymentMethodId = paymentMethodId;
        this.invoiceValue = invoiceValue;
    }

    public void setDisplayCurrencyIso(String displayCurrencyIso) {
        this.displayCurrencyIso = displayCurrencyIso;
    }
}
