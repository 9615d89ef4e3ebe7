/*
 * Shows PaymentMethod entries as rows, each with a logo loaded by Picasso and a name picked by the
 * current locale code. A listener set through setListener receives the tapped row's method id and
 * item. If no listener is set, taps do nothing.
 */
package com.brivaLia.dinoo.payment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brivaLia.dinoo.R
import com.brivaLia.dinoo.utils.LocaleManager
import com.myfatoorah.sdk.model.initiatepayment.PaymentMethod
import com.squareup.picasso.Picasso

/**
 * [RecyclerView.Adapter] that can display a [PaymentMethod] and makes a call to the
 * specified [OnListFragmentInteractionListener].
 */
class MyItemRecyclerViewAdapter(
    private val mValues: ArrayList<PaymentMethod>,
    private val context: Context) :
        RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder>() {

    /**
     * Stays null until setListener runs. The click handler reads it at tap time, so a listener set
     * after binding still receives taps.
     */
    private var mListener: OnListFragmentInteractionListener? = null

    fun setListener(mListener: OnListFragmentInteractionListener) {
        this.mListener = mListener
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.myfatoora_payment_item_content, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]

        // Null or empty URLs skip Picasso and clear the logo, so a recycled holder shows no other
        // method's logo.
        if (!item.imageUrl.isNullOrEmpty()) {
            Picasso.with(context).load(item.imageUrl).into(holder.paymentLogo)
        } else {
            Picasso.with(context).cancelRequest(holder.paymentLogo)
            holder.paymentLogo.setImageDrawable(null)
        }
        // Only a code equal to "ar", ignoring case, selects the Arabic name. Any other code, such
        // as "ar-SA", gets the English name.
        holder.paymentName.text = if (LocaleManager.getLocaleCode(context).equals("ar", true)) {
            item.paymentMethodAr
        } else {
            item.paymentMethodEn
        }

        // Each bind replaces the row's click listener, so a recycled holder reports the item bound
        // now.
        holder.itemView.setOnClickListener {
            mListener?.let {
                mListener?.onListFragmentInteraction(item.paymentMethodId, item)
            }
        }
    }

    /**
     * The count follows mValues directly, so changes to that list need a notify call before rows
     * refresh.
     */
    override fun getItemCount(): Int = mValues.size

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val paymentLogo: ImageView = mView.findViewById(R.id.payment_logo)
        val paymentName: TextView = mView.findViewById(R.id.payment_name)

    }
}
