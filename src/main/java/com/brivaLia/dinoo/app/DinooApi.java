/*
 * Declares the Retrofit endpoints. Each path is resolved against Constants.BASE_URL. Request
 * models from the module package are sent as Gson-serialized JSON bodies, and replies are parsed
 * into the matching response types. A returned Call does nothing until execute() or enqueue() runs
 * it, and it can run only once, so a retry needs clone(). Instances come from
 * ServiceGenerator.getService(), which delivers enqueue callbacks on the main thread.
 */
package com.brivaLia.dinoo.app;

import com.brivaLia.dinoo.module.*;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface DinooApi {

    /**
     * Like several other endpoints here, it returns MainObject, whose status and message strings
     * are the only outcome the app receives.
     */
    @POST("AddAddress")
    Call<MainObject> AddAddress(@Body AddressModle body);

    @POST("Address")
    Call<List<AddressResponse>> Address(@Body UserIdModel body);

    @POST("AllCategory")
    Call<List<CategorisResponse>> AllCategory(@Body LangModel body);

    @POST("CallDelivery")
    Call<MainObject> CallDelivery(@Body CallDeliveryModel body);

    @POST("CallShipping")
    Call<CalShippingResponse> CallShipping(@Body CallDeliveryModel body);

    @POST("checkVersion")
    Call<SimpleResponse> checkVersion(@Body CheckVersion body);

    @POST("ContactUs")
    Call<MainObject> ContactUs(@Body ContactUsModel body);

    /**
     * The only GET here, and the only call without a body. The reply is a bare JSON array of
     * country objects.
     */
    @GET("Countries")
    Call<List<HomeResponse.Country>> Countries();

    @POST("Coupons")
    Call<List<Coupons>> Coupons(@Body UserIdModel body);

    @POST("CouponCheck")
    Call<CouponResult> CouponCheck(@Body CouponSend body);

    @POST("CreateOrder")
    Call<CreateOrderResponse> CreateOrder(@Body CreateOrderModel body);

    @POST("Filters")
    Call<FilterResponse> Filters(@Body GitFilterByCodeModel body);

    @POST("GetCategoryChildren")
    Call<CategorisResponse> GetCategoryChildren(@Body ByCategory body);

    @POST("GetProductByBrand")
    Call<List<ProductModel>> GetProductByBrand(@Body ByBrand body);

    @POST("GetProductByCategory")
    Call<List<ProductModel>> GetProductByCategory(@Body ByCategory body);

    @POST("GetProductBySearch")
    Call<List<ProductModel>> GetProductBySearch(@Body BySearch body);

    @POST("GetProductBySellerId")
    Call<List<ProductModel>> GetProductBySellerId(@Body BySellerId body);

    @POST("GetProductByVendorSlug")
    Call<List<ProductModel>> GetProductByVendorSlug(@Body ByVendorSlug body);

    @POST("GetSectionsProducts")
    Call<List<HomeSectionModel>> GetSectionsProducts(@Body LangModel body);

    /**
     * The reply is a list even for a single product, so callers read the first element and must
     * handle an empty list.
     */
    @POST("GetSingleProduct")
    Call<List<ProductModel>> GetSingleProduct(@Body ById body);

    @POST("Home")
    Call<HomeResponse> Home(@Body LangModel body);

    /**
     * Login and SocialLogin share the LoginUser reply, so one handler can process both.
     */
    @POST("Login")
    Call<LoginUser> Login(@Body SignInModel body);

    @POST("Logout")
    Call<MainObject> Logout(@Body UserIdModel body);

    @POST("MuProfile")
    Call<ProfileModel> MuProfile(@Body UserIdModel body);

    @POST("MyOrders")
    Call<List<OrderResponse>> MyOrders(@Body OrderModel body);

    @POST("Payment")
    Call<List<PaymentGetWayResponse>> Payment(@Body LangModel body);

    /**
     * Takes a raw JsonObject rather than a model, so the caller builds the JSON keys by hand and
     * nothing checks them at compile time.
     */
    @POST("ProductStock")
    Call<OutStockProductResponse> ProductStock(@Body JsonObject body);

    /**
     * Also built from a raw JsonObject. The reply is parsed into full ProductModel entries.
     */
    @POST("productStatus")
    Call<List<ProductModel>> productStatus(@Body JsonObject body);

    @POST("Regions")
    Call<List<Governorates>> Regions(@Body LangModel body);

    @POST("RemoveAddress")
    Call<MainObject> RemoveAddress(@Body RemoveAddressModel body);

    @POST("ResitPassword")
    Call<MainObject> ResitPassword(@Body EmailModel body);

    @POST("SearchBrand")
    Call<List<BrandsResponse>> SearchBrand(@Body BrandModel body);

    @POST("Sellers")
    Call<List<SellersResponse>> Sellers(@Body SealerModel body);

    @POST("SignUp")
    Call<SignUpResponse> SignUp(@Body SignUpModel body);

    @POST("SocialLogin")
    Call<LoginUser> SocialLogin(@Body SocialModel body);

    @POST("UpdateProfile")
    Call<UpdateCustomerResponse> UpdateProfile(@Body UpdateCustomerModel body);
}
