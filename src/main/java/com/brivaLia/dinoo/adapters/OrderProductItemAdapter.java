/*
 * Shows the line items of one order as rows of name, price and quantity. OrdersAdapter creates one
 * for each order card that has line items, passing that order's items and currency, so every row
 * shows the same currency text.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.LineItems;

import java.util.List;

public class OrderProductItemAdapter extends RecyclerView.Adapter<OrderProductItemAdapter.MyHolder> {
    private List<LineItems> list;
    private Context context;
    /**
     * Currency label appended after each price and shared by all rows of this order.
     */
    private String currency;

    public OrderProductItemAdapter(Context context, List<LineItems> list, String currency) {
        this.context = context;
        this.list = list;
        this.currency = currency;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.order_product_item_content, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        LineItems model = list.get(i);
        myHolder.productName.setText(model.getName());
        // The price is printed as returned, then a space and the currency. A quantity of 3 is
        // shown as X3.
        myHolder.productPrice.setText(model.getPrice() + " " + currency);
        myHolder.productQty.setText("X" + model.getQuantity());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView productName, productQty, productPrice;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.productName);
            productQty = itemView.findViewById(R.id.productQty);
            productPrice = itemView.findViewById(R.id.prouductPrice);
        }
    }

}
