/*
 * Lists the user's saved addresses and opens the tapped one in AddAddressActivity for viewing.
 * onBindViewHolder fills a row with the full name, address line, country and phone of the
 * AddressResponse at that position. Its click handler passes that same object along with a
 * ViewAddress flag set to true.
 */
package com.brivaLia.dinoo.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.activities.AddAddressActivity;
import com.brivaLia.dinoo.module.AddressResponse;

import java.util.List;

public class ManageAddressAdapter extends RecyclerView.Adapter<ManageAddressAdapter.MyHolder> {

    private List<AddressResponse> list;
    private Context context;

    public ManageAddressAdapter(Context context, List<AddressResponse> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.address_item, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        AddressResponse addressResponse = list.get(i);
        // First and last name are joined by one space. A null part is written as the text null by
        // string concatenation.
        myHolder.Name.setText(addressResponse.getFirst_name() + " " + addressResponse.getLast_name());
        myHolder.AddressName.setText(addressResponse.getAddress());
        // The SubAddress line shows the country, not a second address line.
        myHolder.SubAddress.setText(addressResponse.getCountry());
        myHolder.PhoneNum.setText(addressResponse.getPhone());
        myHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, AddAddressActivity.class);
            intent.putExtra("ViewAddress", true);
            // putExtra with an object compiles only for a Serializable or Parcelable type, so
            // AddressResponse has to remain one of these for this extra to carry it.
            intent.putExtra("Address", addressResponse);
            context.startActivity(intent);
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyHolder extends RecyclerView.ViewHolder {
        private TextView Name, AddressName, SubAddress, PhoneNum;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            Name = itemView.findViewById(R.id.Name);
            AddressName = itemView.findViewById(R.id.AddressName);
            SubAddress = itemView.findViewById(R.id.SubAddress);
            PhoneNum = itemView.findViewById(R.id.PhoneNum);
        }
    }

}
