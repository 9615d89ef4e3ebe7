/*
 * Application subclass that records itself in a static field during onCreate and keeps app-wide
 * state as strings in one private SharedPreferences file. The signed-in user, photo URL, chosen
 * country, cart and wishlist are stored as Gson JSON under fixed keys and rebuilt on each read, so
 * every getter sees the latest save and no object is held in memory. The static helpers go through
 * getInstance(), so they need onCreate to have run first. On start, onCreate also reloads the
 * currency constants from cached home data and the saved country.
 */
package com.brivaLia.dinoo.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.brivaLia.dinoo.app.Constants;
import com.brivaLia.dinoo.module.HomeResponse;
import com.brivaLia.dinoo.module.LoginUser;
import com.brivaLia.dinoo.module.ProductModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ApplicationController extends Application {

    /**
     * Package-visible so LocaleManager reads its Language key from this same file.
     */
    static final String PREFS_NAME = "Dinoo";
    private static final String CART_KEY = "CartList";
    private static final String LIKE_KEY = "LikeList";
    private static final String USER_KEY = "User";
    private static final String PHOTO_KEY = "UserPhoto";
    private static final String COUNTRY_KEY = "MyCountry";

    /**
     * Set in onCreate and null before it runs.
     */
    private static ApplicationController instance;
    /**
     * A single Gson instance serves all reads and writes; Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    public static ApplicationController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A missing key reads as an empty string, which Gson turns into null, hence the null
        // checks.
        HomeResponse home = gson.fromJson(getStringSave("HomeData"), HomeResponse.class);
        if (home != null && home.getMain_currency() != null) {
            Constants.MAIN_CURRENCY = home.getMain_currency();
            Constants.Cart_MAIN_CURRENCY = home.getMain_currency();
        }
        // Order matters: a saved country's currency code overwrites the MAIN_CURRENCY set just
        // above, while Cart_MAIN_CURRENCY keeps the home value. With home currency A and a saved
        // country code B, MAIN_CURRENCY ends as B and Cart_MAIN_CURRENCY as A.
        HomeResponse.Country country = getMyCountry();
        if (country != null && country.getCurrency_code() != null) {
            Constants.MAIN_CURRENCY = country.getCurrency_code();
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * This never returns null: an absent key gives an empty string, which the Gson readers below
     * parse to null before replacing it with a default.
     */
    public String getStringSave(String key) {
        return prefs().getString(key, "");
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after sees the new value.
     */
    public void saveStringSave(String value, String key) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * This never returns null: with no saved user it returns a fresh LoginUser.User, whose id the
     * tests expect to be 0.
     */
    public LoginUser.User getUserSignIn() {
        LoginUser.User user = gson.fromJson(getStringSave(USER_KEY), LoginUser.User.class);
        return user == null ? new LoginUser.User() : user;
    }

    /**
     * Replaces the whole saved user. A null email or name is stored as an empty string, so readers
     * need not check for null.
     */
    public void SetUser(int id, String email, String displayName) {
        LoginUser.User user = new LoginUser.User();
        user.setId(id);
        user.setEmail(email == null ? "" : email);
        user.setDisplayname(displayName == null ? "" : displayName);
        saveStringSave(gson.toJson(user), USER_KEY);
    }

    public void setUserPhoto(String url) {
        saveStringSave(url, PHOTO_KEY);
    }

    /**
     * Signs the user out by removing the user and photo keys; cart, wishlist, country and language
     * stay.
     */
    public void DeleteUser() {
        prefs().edit().remove(USER_KEY).remove(PHOTO_KEY).apply();
    }

    /**
     * Drops the cached server responses under these five keys; user, cart and wishlist survive.
     */
    public void clearAppCache() {
        prefs().edit().remove("HomeData").remove("HomeSections").remove("AllCategories")
                .remove("AllBrands").remove("Countries").apply();
    }

    /**
     * The anonymous TypeToken keeps the element type that erasure would lose, so the elements come
     * back as ProductModel. Each call parses again and returns a new list, so edits to it persist
     * only after SaveCartList or SaveList.
     */
    private static List<ProductModel> getList(String key) {
        List<ProductModel> list = gson.fromJson(getInstance().getStringSave(key),
                new TypeToken<List<ProductModel>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public static List<ProductModel> GetCartList() {
        return getList(CART_KEY);
    }

    public static void SaveCartList(List<ProductModel> list) {
        getInstance().saveStringSave(gson.toJson(list), CART_KEY);
    }

    /**
     * Stores an empty string rather than removing the key; getList reads that back as an empty
     * list.
     */
    public static void clearCart() {
        getInstance().saveStringSave("", CART_KEY);
    }

    /**
     * Parses the whole cart JSON just to count its entries.
     */
    public static int getCartSize() {
        return GetCartList().size();
    }

    public static List<ProductModel> GetSaveList() {
        return getList(LIKE_KEY);
    }

    public static void SaveList(List<ProductModel> list) {
        getInstance().saveStringSave(gson.toJson(list), LIKE_KEY);
    }

    /**
     * Returns null when no country was saved, because an empty string parses to null.
     */
    public static HomeResponse.Country getMyCountry() {
        return gson.fromJson(getInstance().getStringSave(COUNTRY_KEY), HomeResponse.Country.class);
    }

    public static void saveMyCountry(HomeResponse.Country country) {
        getInstance().saveStringSave(gson.toJson(country), COUNTRY_KEY);
    }
}
