/*
 * Shows one of two static HTML pages, About Us or Terms, taken from the home data cached as JSON
 * under "HomeData". The "From" intent extra picks the page and the toolbar title, and any other
 * value or none leaves both empty. The cart badge shows the cart size and is hidden when the size
 * is 0.
 */
package com.brivaLia.dinoo.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivaLia.dinoo.BaseActivity;
import com.brivaLia.dinoo.R;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.utils.ApplicationController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class InfoActivity extends BaseActivity {

    private WebView webViewContent;
    private TextView toolbarTitle;
    private ImageView Back;
    private String From;
    private TextView Badge ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        intiViews();
    }

    private void intiViews() {
        webViewContent = findViewById(R.id.web_view_content);
        toolbarTitle = findViewById(R.id.toolbar_title);
        Badge = findViewById(R.id.badge_count);
        Back = findViewById(R.id.back_button);
        Back.setOnClickListener(v -> finish());
        final int cartSize = ApplicationController.getCartSize();

        if (cartSize == 0)
            Badge.setVisibility(View.GONE);
        else {
            Badge.setVisibility(View.VISIBLE);
            Badge.setText(String.valueOf(cartSize));
        }

        // Parsed from storage each time the screen opens; the page bodies come from its
        // static_page section.
        HomeResponse homeResponse = new Gson().fromJson(ApplicationController
                .getInstance().getStringSave("HomeData"), new TypeToken<HomeResponse>() {
        }.getType());

        // set Data
        From = getIntent().getStringExtra("From");
        // Matched ignoring case, so "aboutus" also selects this page.
        if (From != null && From.equalsIgnoreCase("AboutUs")) {
            toolbarTitle.setText(getString(R.string.AboutUs));
            setWebViewContent(homeResponse.getStatic_page().getAbout_us());
        } else if (From != null && From.equalsIgnoreCase("TermsConditions")) {
            toolbarTitle.setText(getString(R.string.TermsConditions));
            setWebViewContent(homeResponse.getStatic_page().getTerms_of_use());
        }

    }

    /**
     * Enables JavaScript on the view before loading the given HTML body.
     */
    private void setWebViewContent(String Body) {
        WebSettings webSettings = webViewContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The HTML body is loaded as text/html in UTF-8, not as a data URL, so a "#" or "%" in it
        // stays page text.
        webViewContent.loadDataWithBaseURL(null, Body, "text/html", "UTF-8", null);
    }

}
