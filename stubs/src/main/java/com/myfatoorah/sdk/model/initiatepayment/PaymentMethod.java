// Stand-in for the MyFatoorah SDK's PaymentMethod: one payment method the gateway offers.
package com.myfatoorah.sdk.model.initiatepayment;

public class PaymentMethod {
    /**
     * Only these five fields are kept; the gateway's InitiatePayment answer also gives each
     * method's service charge, total amount and currencies.
     */
    private final int paymentMethodId;
    private final String paymentMethodEn;
    private final String paymentMethodAr;
    private final String imageUrl;
    private final boolean directPayment;

    public PaymentMethod(int paymentMethodId, String paymentMethodEn, String paymentMethodAr,
                         String imageUrl, boolean directPayment) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodEn = paymentMethodEn;
        this.paymentMethodAr = paymentMethodAr;
        this.imageUrl = imageUrl;
        this.directPayment = directPayment;
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodEn() {
        return paymentMethodEn;
    }

    public String getPaymentMethodAr() {
        return paymentMethodAr;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean getDirectPayment() {
        return directPayment;
    }
}
