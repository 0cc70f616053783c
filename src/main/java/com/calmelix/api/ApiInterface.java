/*
 * Declares the HTTP contract that Retrofit turns into the apiService proxy held by ApiClient. Each
 * method maps to one verb, one relative path and one way of encoding its parameters. The paths
 * have no leading slash, so they resolve beneath the base URL's own path. Three encodings appear:
 * query strings, form fields under @FormUrlEncoded, and JsonObject bodies with an explicit JSON
 * content type. Customer-scoped methods send the Authorization value exactly as ApiClient built
 * it.
 */
package com.calmelix.api;

import com.calmelix.api.models.AddAddressResponse;
import com.calmelix.api.models.AddressListResponse;
import com.calmelix.api.models.BannerImagesResponse;
import com.calmelix.api.models.CartListResponse;
import com.calmelix.api.models.CategoryResponse;
import com.calmelix.api.models.CheckoutResponse;
import com.calmelix.api.models.CommonResponse;
import com.calmelix.api.models.CountryListResponse;
import com.calmelix.api.models.CurrencyListResponse;
import com.calmelix.api.models.GenerateMobileSDKTokenResponse;
import com.calmelix.api.models.GetAppliedDiscountsResponse;
import com.calmelix.api.models.LoginResponse;
import com.calmelix.api.models.OrderListResponse;
import com.calmelix.api.models.PaymentMethodsResponse;
import com.calmelix.api.models.ProductDetailsResponse;
import com.calmelix.api.models.ProductsResponse;
import com.calmelix.api.models.ReviewListResponse;
import com.calmelix.api.models.ShippingOptionsResponse;
import com.calmelix.api.models.UserProfileResponse;
import com.calmelix.api.models.WishInfoResponse;
import com.calmelix.api.models.WishListResponse;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Banner images take no parameters and no header.
     */
    @GET("nivoslides")
    Call<BannerImagesResponse> getBannerImages();

    /**
     * Query names are sent exactly as spelled, so the server receives languageid here but
     * languageId in getPaymentMethods. Changing the case changes the request.
     */
    @GET("countries")
    Call<CountryListResponse> getCountryList(@Query("languageid") int languageId);

    @GET("currencies")
    Call<CurrencyListResponse> getCurrencyList(@Query("languageid") int languageId);

    /**
     * The Gson converter serializes the JsonObject as the request body, and the fixed header
     * declares its JSON type.
     */
    @Headers("Content-Type: application/json")
    @POST("customers/login")
    Call<LoginResponse> login(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("customers/register")
    Call<LoginResponse> register(@Body JsonObject request);

    @FormUrlEncoded
    @POST("customers/sendpasswordrecovery")
    Call<CommonResponse> forgotPassword(@Field("email") String email);

    @GET("products/categories")
    Call<CategoryResponse> getCategoryList(@Query("page") int page, @Query("limit") int limit);

    /**
     * Three methods share the products path and differ only in their query set: a plain listing, a
     * categoryid filter and a productname search. All of them page with page and limit.
     */
    @GET("products")
    Call<ProductsResponse> getProductList(@Query("page") int page, @Query("limit") int limit, @Query("currencyId") int currencyId);

    @GET("products")
    Call<ProductsResponse> getCategoryProductList(@Query("page") int page, @Query("limit") int limit,
                                                  @Query("categoryid") int categoryId, @Query("currencyId") int currencyId);

    @GET("products")
    Call<ProductsResponse> searchProduct(@Query("page") int page, @Query("limit") int limit,
                                         @Query("productname") String productName, @Query("currencyId") int currencyId);

    /**
     * Retrofit replaces {product_id} with the int, so productId 42 and currencyId 1 request
     * products/42?currencyId=1.
     */
    @GET("products/{product_id}")
    Call<ProductDetailsResponse> getProductDetails(@Path("product_id") int productId, @Query("currencyId") int currencyId);

    /**
     * The header value arrives already prefixed by ApiClient; this interface adds nothing to it.
     */
    @GET("customers/getprofile")
    Call<UserProfileResponse> getUserProfile(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("customers/updateprofile")
    Call<CommonResponse> updateUserProfile(@Header("Authorization") String token, @Body JsonObject request);

    /**
     * The image is one form-field string, not a multipart file part.
     */
    @FormUrlEncoded
    @POST("customers/UpdateProfileImage")
    Call<CommonResponse> updateUserProfileImage(@Header("Authorization") String token, @Field("profileImage") String profileImage);

    @FormUrlEncoded
    @POST("customers/changepassword")
    Call<CommonResponse> changePassword(@Header("Authorization") String token, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * customers/addresses serves two verbs: GET lists the addresses and POST creates one, while
     * updates post to customers/addresses/{id}.
     */
    @GET("customers/addresses")
    Call<AddressListResponse> getMyAddressList(@Header("Authorization") String token);

    @Headers("Content-Type: application/json")
    @POST("customers/addresses")
    Call<AddAddressResponse> addNewAddress(@Header("Authorization") String token, @Body JsonObject request);

    @Headers("Content-Type: application/json")
    @POST("customers/addresses/{id}")
    Call<AddAddressResponse> updateAddress(@Header("Authorization") String token, @Path("id") int addressId, @Body JsonObject request);

    /**
     * Deletion is a POST with no body to a delete sub-path, a pattern shared by cart items and
     * wishlist entries.
     */
    @POST("customers/addresses/delete/{id}")
    Call<CommonResponse> deleteAddress(@Header("Authorization") String token, @Path("id") int addressId);

    @GET("shoppingcarts")
    Call<CartListResponse> getCartList(@Header("Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("currencyId") int currencyId);

    @Headers("Content-Type: application/json")
    @POST("shoppingcarts")
    Call<CommonResponse> addToCart(@Header("Authorization") String token, @Body JsonObject request);

    /**
     * Changing a quantity uses form encoding, while adding to the cart posts a JSON body.
     */
    @FormUrlEncoded
    @POST("shoppingcarts/{id}")
    Call<CommonResponse> updateCartItem(@Header("Authorization") String token, @Path("id") int cartItemId, @Field("quantity") int quantity);

    @POST("shoppingcarts/delete/{id}")
    Call<CommonResponse> deleteCartItem(@Header("Authorization") String token, @Path("id") int cartItemId);

    /**
     * wishlist/info and wishlist are separate resources with separate response types; only the
     * list is paged.
     */
    @GET("wishlist/info")
    Call<WishInfoResponse> getWishInfoList(@Header("Authorization") String token, @Query("currencyId") int currencyId);

    @GET("wishlist")
    Call<WishListResponse> getWishList(@Header("Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("currencyId") int currencyId);

    @Headers("Content-Type: application/json")
    @POST("wishlist")
    Call<CommonResponse> addToWishList(@Header("Authorization") String token, @Body JsonObject request);

    /**
     * The {id} segment carries whatever ApiClient passes as the product id.
     */
    @POST("wishlist/delete/{id}")
    Call<CommonResponse> removeWishListItem(@Header("Authorization") String token, @Path("id") int productId);

    /**
     * All ids are sent in the query string, for example currencyId=1&shippingAddressId=5.
     */
    @GET("customers/checkout/shippingoptions")
    Call<ShippingOptionsResponse> getShippingOptions(@Header("Authorization") String token,
                                                     @Query("currencyId") int currencyId, @Query("shippingAddressId") int shippingAddressId);

    @GET("customers/checkout/paymentmethods")
    Call<PaymentMethodsResponse> getPaymentMethods(@Header("Authorization") String token,
                                                   @Query("currencyId") int currencyId, @Query("billingAddressId") int billingAddressId,
                                                   @Query("languageId") int languageId);

    /**
     * orders serves two verbs: POST creates an order from the JSON body and GET lists the
     * customer's orders.
     */
    @Headers("Content-Type: application/json")
    @POST("orders")
    Call<CheckoutResponse> performCheckout(@Header("Authorization") String token, @Body JsonObject request);

    @GET("orders")
    Call<OrderListResponse> getOrderList(@Header("Authorization") String token);

    /**
     * The review path also serves two verbs: GET reads a product's reviews and POST adds one from
     * a JSON body.
     */
    @GET("products/review/{id}")
    Call<ReviewListResponse> getReviewsList(@Header("Authorization") String token, @Path("id") int productId);

    @Headers("Content-Type: application/json")
    @POST("products/review/{id}")
    Call<CommonResponse> addReview(@Header("Authorization") String token, @Path("id") int productId, @Body JsonObject request);

    @Headers("Content-Type: application/json")
    @POST("contactus")
    Call<CommonResponse> sendContactUs(@Body JsonObject request);

    /**
     * A query parameter is combined with a JSON body: Retrofit appends currencyId to the URL and
     * serializes the body separately.
     */
    @Headers("Content-Type: application/json")
    @POST("orders/confirm")
    Call<CommonResponse> confirmOrder(@Header("Authorization") String token, @Query("currencyId") int currencyId, @Body JsonObject request);

    /**
     * The order id is the only input besides the header, placed in the {order_id} segment.
     */
    @POST("paymentgateway/GenerateMobileSDKToken/{order_id}")
    Call<GenerateMobileSDKTokenResponse> generateMobileSDKToken(@Header("Authorization") String token, @Path("order_id") int orderId);

    /**
     * The discount endpoints are under customer/ in the singular, while the profile, address and
     * checkout paths use customers/.
     */
    @GET("customer/promotions/discounts")
    Call<GetAppliedDiscountsResponse> getAppliedDiscounts(@Header("Authorization") String token, @Query("currencyId") int currencyId);

    /**
     * This POST has no body. The coupon code travels in the query string and Retrofit URL-encodes
     * it, so a code with spaces or an ampersand is still sent as one value.
     */
    @POST("customer/promotions/discounts")
    Call<GetAppliedDiscountsResponse> applyDiscountCoupon(@Header("Authorization") String token, @Query("discountCouponCode") String couponCode, @Query("currencyId") int currencyId);

    /**
     * A coupon is removed by its numeric id in the path, and the currency is kept in the query so
     * the returned totals can be priced.
     */
    @POST("customer/promotions/discounts/remove/{discountCouponId}")
    Call<GetAppliedDiscountsResponse> removeDiscountCoupon(@Header("Authorization") String token, @Path("discountCouponId") int couponId, @Query("currencyId") int currencyId);


}
