/*
 * Shows the user's orders as cards, each with a summary header and a details panel that expands on
 * tap. onBindViewHolder fills the header, billing contact, totals and a nested
 * OrderProductItemAdapter from one OrderResponse. It works out the subtotal itself from the line
 * items through calculateSubTotal and resets the card to the collapsed state. The expand and
 * collapse animations come from the caller and are shared by every card. Collapsing hides the
 * panel after a fixed 500 ms timer rather than an animation listener.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.LineItems;
import com.brivaLia.dinoo.module.OrderResponse;

import java.util.List;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.MyHolder> {
    /**
     * Delay in milliseconds before a collapsing panel is set to GONE. It is not read from
     * animationUp, so it is independent of that animation's own duration.
     */
    private final int COUNTDOWN_RUNNING_TIME = 500;
    private List<OrderResponse> list;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Animation objects supplied by the caller. The same instances are started on whichever card
     * is toggled, so all cards share them.
     */
    private Animation animationDown, animationUp;

    public OrdersAdapter(Context context, List<OrderResponse> list, Animation animationUp, Animation animationDown) {
        this.animationDown = animationDown;
        this.animationUp = animationUp;
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_item, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        OrderResponse orderResponse = list.get(i);
        // The id gets a leading hash, so id 1024 appears as #1024. The header price and the total
        // further down both show getTotal with the currency.
        myHolder.OrderId.setText("#" + orderResponse.getId());
        myHolder.Date.setText(orderResponse.getDate_created());
        myHolder.Price.setText(orderResponse.getTotal() + " " + orderResponse.getCurrency());
        myHolder.Status.setText(orderResponse.getStatus());

        // The billing fields are filled only when the order has a billing object, and emptied
        // otherwise.
        if (orderResponse.getBilling() != null) {
            String firstName = orderResponse.getBilling().getFirst_name() + " ";
            String lastName = orderResponse.getBilling().getLast_name();
            myHolder.name.setText(firstName + lastName);
            myHolder.phone.setText(orderResponse.getBilling().getPhone());
            myHolder.email.setText(orderResponse.getBilling().getEmail());
            // Each address line is shown only when it is non-null and non-empty. Otherwise it is
            // set to GONE, so a recycled card does not show the previous order's line.
            if (orderResponse.getBilling().getAddress_1() != null)
                if (!orderResponse.getBilling().getAddress_1().isEmpty()) {
                    myHolder.address1.setText(orderResponse.getBilling().getAddress_1());
                    myHolder.address1.setVisibility(View.VISIBLE);
                } else {
                    myHolder.address1.setVisibility(View.GONE);
                }
            else {
                myHolder.address1.setVisibility(View.GONE);
            }

            if (orderResponse.getBilling().getAddress_2() != null)
                if (!orderResponse.getBilling().getAddress_2().isEmpty()) {
                    myHolder.address2.setText(orderResponse.getBilling().getAddress_2());
                    myHolder.address2.setVisibility(View.VISIBLE);
                } else {
                    myHolder.address2.setVisibility(View.GONE);
                }
            else {
                myHolder.address2.setVisibility(View.GONE);
            }
        } else {
            myHolder.name.setText("");
            myHolder.phone.setText("");
            myHolder.email.setText("");
            myHolder.address1.setVisibility(View.GONE);
            myHolder.address2.setVisibility(View.GONE);
        }


        // Payment method, total, discount, tax and shipping are printed as returned by the order,
        // each money value followed by a space and the currency.
        myHolder.paymentMethod.setText(orderResponse.getPayment_method_title());
        myHolder.total.setText(orderResponse.getTotal() + " " + orderResponse.getCurrency());
        myHolder.discount.setText(orderResponse.getDiscount_total() + " " + orderResponse.getCurrency());
        myHolder.tax.setText(orderResponse.getTotal_tax() + " " + orderResponse.getCurrency());
        // The subtotal is recomputed from the line items rather than read from the order, and
        // printed as a double. So 2 × 5.0 + 1 × 3.5 shows 13.5, and a whole 20 shows 20.0.
        double subTotal = calculateSubTotal(orderResponse.getLine_items());
        myHolder.subtotal.setText(subTotal + " " + orderResponse.getCurrency());
        // This counts line item rows, not summed quantities. Two items with quantities 3 and 1
        // show "2", and no line items show "0".
        myHolder.total_item.setText(String.valueOf(orderResponse.getLine_items() == null ? 0 : orderResponse.getLine_items().size()));
        myHolder.shipping.setText(orderResponse.getShipping_total() + " " + orderResponse.getCurrency());

        // The nested product list gets an adapter only when there is at least one line item, so a
        // recycled card drops the previous order's.
        myHolder.listOrderProducts.setAdapter(null);
        if (orderResponse.getLine_items() != null) {
            if (orderResponse.getLine_items().size() > 0) {
                myHolder.listOrderProducts.setAdapter(new OrderProductItemAdapter(context, orderResponse.getLine_items(), orderResponse.getCurrency()));
            }
        }

        // A card is bound closed, so a recycled card does not keep another order's open details.
        myHolder.contentLayout.setVisibility(View.GONE);
        myHolder.arrow.setRotation(0);
        myHolder.showMore.setOnClickListener(v -> {
            // isShown is true only when the panel and all its ancestors are visible. On collapse,
            // the arrow turns back to 0 at once, but the panel stays visible until the timer ends.
            // A second tap within those 500 ms still sees the panel shown and starts another
            // collapse and another timer.
            if (myHolder.contentLayout.isShown()) {
                myHolder.contentLayout.startAnimation(animationUp);
                // Hide the details once the collapse animation has run
                new CountDownTimer(COUNTDOWN_RUNNING_TIME, 16) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        myHolder.contentLayout.setVisibility(View.GONE);
                    }
                }.start();
                myHolder.arrow.setRotation(0);
            } else {
                // The panel is made visible before the expand animation starts. The arrow turns to
                // 90 degrees to mark it open.
                myHolder.contentLayout.setVisibility(View.VISIBLE);
                myHolder.contentLayout.startAnimation(animationDown);
                myHolder.arrow.setRotation(90);
            }

        });

    }

    /**
     * Sums quantity × price over the line items. A null or empty list gives 0.0.
     */
    private double calculateSubTotal(List<LineItems> list) {
        double total = 0;
        if (list == null)
            return total;
        for (LineItems items : list) {
            total += items.getQuantity() * items.getPrice();
        }

        return total;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches every view of an order card once per inflated card. contentLayout is the expandable
     * details panel, and showMore is the tappable row that toggles it.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView OrderId, Date, Price, Status,
        paymentMethod,total,discount,tax,subtotal,total_item,phone,email,name,address1,address2,shipping;

        private ImageView ItemImage,arrow;
        private RelativeLayout showMore;
        LinearLayout contentLayout;

        private RecyclerView listOrderProducts;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            OrderId = itemView.findViewById(R.id.OrderId);
            Date = itemView.findViewById(R.id.Date);
            Price = itemView.findViewById(R.id.product_price);
            Status = itemView.findViewById(R.id.DELIVERED);
            showMore = itemView.findViewById(R.id.layout);
            ItemImage = itemView.findViewById(R.id.product_image);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            arrow = itemView.findViewById(R.id.Arrow);
            paymentMethod = itemView.findViewById(R.id.paymentMethod);
            total = itemView.findViewById(R.id.total);
            discount = itemView.findViewById(R.id.discount);
            tax = itemView.findViewById(R.id.tax);
            subtotal = itemView.findViewById(R.id.subtotal);
            total_item = itemView.findViewById(R.id.total_item);
            phone = itemView.findViewById(R.id.phone);
            email = itemView.findViewById(R.id.email);
            name = itemView.findViewById(R.id.name);
            address1 = itemView.findViewById(R.id.address1);
            address2 = itemView.findViewById(R.id.address2);
            shipping = itemView.findViewById(R.id.shipping);

            listOrderProducts = itemView.findViewById(R.id.listOrderProducts);
        }
    }

}
