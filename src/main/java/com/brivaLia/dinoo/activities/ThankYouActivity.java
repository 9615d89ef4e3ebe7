/*
 * Confirms a placed order. On creation it clears the stored temporary metadata and the cart and
 * records a purchase event. It then hides the header's badge, cart and back views, shows the order
 * id from the OrderId extra, and offers a button back to MainActivity. These steps repeat whenever
 * the activity is re-created.
 */
package com.brivaLia.dinoo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.brivaLia.dinoo.utils.Utility;

public class ThankYouActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank_you);
        intiViews();
        // reset temporary metadata
        ApplicationController.getInstance().saveStringSave("", "TempMetaData");
        ApplicationController.clearCart();
        Utility.trackPurchaseEvent();
    }


    private void intiViews() {
        TextView Badge = findViewById(R.id.badge_count);
        ImageView Cart = findViewById(R.id.cart_image);
        ImageView Back = findViewById(R.id.back_button);
        TextView HeaderTitle = findViewById(R.id.toolbar_title);
        Cart.setVisibility(View.GONE);
        Badge.setVisibility(View.GONE);
        Back.setVisibility(View.GONE);
        HeaderTitle.setText(getString(R.string.OrderDone));
        TextView OrderId = findViewById(R.id.OrderId);
        Button ContinueShopping = findViewById(R.id.ContinueShopping);
        ContinueShopping.setOnClickListener(v -> {
            Intent i = new Intent(ThankYouActivity.this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity in this task forward and closes the
            // screens above it; if there is none, a new one starts.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });
        // A missing extra shows as "#null", since string concatenation writes null as text.
        OrderId.setText("#" + getIntent().getStringExtra("OrderId"));
    }

}
