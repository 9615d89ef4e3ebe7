package com.brivaLia.dinoo.payment

import com.myfatoorah.sdk.model.initiatepayment.PaymentMethod

/**
 * Callback for a selected payment method in the payment list.
 */
interface OnListFragmentInteractionListener {
    /**
     * Receives the item's [paymentMethodId] from the adapter.
     */
    fun onListFragmentInteraction(paymentMethodId: Int, item: PaymentMethod)
}
