/*
 * Exposes the storefront REST endpoints as static calls. A shared OkHttp client and a lenient Gson
 * feed one Retrofit instance, which builds the single ApiInterface proxy that every method
 * delegates to. Static fields are initialized top to bottom, so client and gson exist before
 * retrofit, and retrofit exists before apiService is created from it. Methods that act for a
 * signed-in customer take a raw token and prefix it with "Bearer " for the Authorization header;
 * the others pass their arguments through unchanged. Each method only builds a Call, and nothing
 * goes over the network until the caller executes or enqueues it.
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static final String TAG = "--Storefront--" + ApiClient.class.getSimpleName();

    /**
     * Shared connection settings for every call: 500 seconds to connect or to write a request, and
     * 2000 seconds of read inactivity before a call fails. With limits this long, a stalled server
     * holds a call for many minutes unless the caller cancels it.
     */
    static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(500, TimeUnit.SECONDS)
            .writeTimeout(500, TimeUnit.SECONDS)
            .readTimeout(2000, TimeUnit.SECONDS)
            .build();


    /**
     * Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names or
     * single-quoted strings, when decoding the response models.
     */
    static Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    /**
     * The base URL comes from the calmelix.api.url system property, or the built-in default when
     * it is unset. Retrofit's builder rejects a base URL that does not end in "/", and that
     * exception would surface as a failure to initialize this class. Every relative path in
     * ApiInterface resolves against this URL.
     */
    static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("calmelix.api.url", "https://api.storefront.example/"))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build();

    /**
     * Returns the shared Retrofit. The fallback branch runs only if retrofit is null at call time,
     * and it then builds an instance with Gson's default converter and OkHttp's default client
     * instead of the lenient Gson and long timeouts above.
     */
    private static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("calmelix.api.url", "https://api.storefront.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Created once, on first use of the class. Because retrofit is assigned earlier in textual
     * order, getClient returns that configured instance here rather than taking the fallback.
     * Reassigning retrofit later does not change this proxy.
     */
    static ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);

    /**
     * The catalog and lookup calls from here through getProductDetails send no Authorization
     * header, so they work before login.
     */
    public static Call<BannerImagesResponse> getBannerImages() {
        return apiService.getBannerImages();
    }

    public static Call<CountryListResponse> getCountryList(int languageId) {
        return apiService.getCountryList(languageId);
    }

    public static Call<CurrencyListResponse> getCurrencyList(int languageId) {
        return apiService.getCurrencyList(languageId);
    }

    /**
     * login and register send the caller's JsonObject as the JSON body unchanged; its keys must
     * already be in the server's format.
     */
    public static Call<LoginResponse> login(JsonObject jsonObject) {
        return apiService.login(jsonObject);
    }

    public static Call<LoginResponse> register(JsonObject jsonObject) {
        return apiService.register(jsonObject);
    }

    /**
     * The email is sent as a form field, not JSON, and no token is needed.
     */
    public static Call<CommonResponse> forgotPassword(String email) {
        return apiService.forgotPassword(email);
    }

    public static Call<CategoryResponse> getCategoryList(int page, int limit) {
        return apiService.getCategoryList(page, limit);
    }

    /**
     * Paging values are passed through as given; nothing here checks page or limit, so their valid
     * ranges are whatever the server accepts.
     */
    public static Call<ProductsResponse> getProductList(int page, int limit, int currencyId) {
        return apiService.getProductList(page, limit, currencyId);
    }

    public static Call<ProductsResponse> getCategoryProductList(int page, int limit, int categoryId, int currencyId) {
        return apiService.getCategoryProductList(page, limit, categoryId, currencyId);
    }

    /**
     * Uses the same products endpoint as getProductList, plus a productname query. Retrofit leaves
     * out a null query value, so searchProduct(1, 10, null, c) sends the same request as
     * getProductList(1, 10, c).
     */
    public static Call<ProductsResponse> searchProduct(int page, int limit, String productName, int currencyId) {
        return apiService.searchProduct(page, limit, productName, currencyId);
    }

    public static Call<ProductDetailsResponse> getProductDetails(int productId, int currencyId) {
        return apiService.getProductDetails(productId, currencyId);
    }

    /**
     * Reassigning the parameter builds the header value: token "abc" is sent as "Authorization:
     * Bearer abc". A null token becomes the text "Bearer null" through string concatenation, and a
     * token that already carries the prefix goes out as "Bearer Bearer ...". Every token-taking
     * method below follows this same pattern.
     */
    public static Call<UserProfileResponse> getUserProfile(String token) {
        token = "Bearer " + token;
        return apiService.getUserProfile(token);
    }

    public static Call<CommonResponse> updateUserProfile(String token, JsonObject jsonObject) {
        token = "Bearer " + token;
        return apiService.updateUserProfile(token, jsonObject);
    }

    /**
     * The image travels as one form-field string, not as a file upload.
     */
    public static Call<CommonResponse> updateUserProfileImage(String token, String profileImage) {
        token = "Bearer " + token;
        return apiService.updateUserProfileImage(token, profileImage);
    }

    /**
     * Both passwords are sent as form fields, alongside the bearer header.
     */
    public static Call<CommonResponse> changePassword(String token, String oldPassword, String newPassword) {
        token = "Bearer " + token;
        return apiService.changePassword(token, oldPassword, newPassword);
    }

    public static Call<AddressListResponse> getMyAddressList(String token) {
        token = "Bearer " + token;
        return apiService.getMyAddressList(token);
    }

    /**
     * Adding and updating an address both return AddAddressResponse; the update differs only in
     * putting the address id into the path.
     */
    public static Call<AddAddressResponse> addNewAddress(String token, JsonObject request) {
        token = "Bearer " + token;
        return apiService.addNewAddress(token, request);
    }

    public static Call<AddAddressResponse> updateAddress(String token, int addressId, JsonObject request) {
        token = "Bearer " + token;
        return apiService.updateAddress(token, addressId, request);
    }

    public static Call<CommonResponse> deleteAddress(String token, int addressId) {
        token = "Bearer " + token;
        return apiService.deleteAddress(token, addressId);
    }

    /**
     * The cart is paged like the catalog, and prices are expressed in the given currency.
     */
    public static Call<CartListResponse> getCartList(String token, int page, int limit, int currencyId) {
        token = "Bearer " + token;
        return apiService.getCartList(token, page, limit, currencyId);
    }


    public static Call<CommonResponse> addToCart(String token, JsonObject request) {
        token = "Bearer " + token;
        return apiService.addToCart(token, request);
    }

    /**
     * id is the cart item id placed in the path, not a product id; quantity goes as a form field.
     */
    public static Call<CommonResponse> updateCartItem(String token, int id, int quantity) {
        token = "Bearer " + token;
        return apiService.updateCartItem(token, id, quantity);
    }

    public static Call<CommonResponse> deleteCartItem(String token, int id) {
        token = "Bearer " + token;
        return apiService.deleteCartItem(token, id);
    }

    public static Call<WishInfoResponse> getWishInfoList(String token, int currencyId) {
        token = "Bearer " + token;
        return apiService.getWishInfoList(token, currencyId);
    }


    /**
     * The wishlist is paged with the same page, limit and currency parameters as the cart.
     */
    public static Call<WishListResponse> getWishList(String token, int page, int limit, int currencyId) {
        token = "Bearer " + token;
        return apiService.getWishList(token, page, limit, currencyId);
    }

    public static Call<CommonResponse> addToWishList(String token, JsonObject request) {
        token = "Bearer " + token;
        return apiService.addToWishList(token, request);
    }

    /**
     * The path segment is the product id that is passed in, not the id of a wishlist entry.
     */
    public static Call<CommonResponse> removeWishListItem(String token, int productId) {
        token = "Bearer " + token;
        return apiService.removeWishListItem(token, productId);
    }

    /**
     * Shipping options are looked up by a saved shipping address id, and payment methods by a
     * billing address id. Both are scoped to a currency, and payment methods also to a language.
     */
    public static Call<ShippingOptionsResponse> getShippingOptions(String token, int currencyId, int shippingAddressId) {
        token = "Bearer " + token;
        return apiService.getShippingOptions(token, currencyId, shippingAddressId);
    }

    public static Call<PaymentMethodsResponse> getPaymentMethods(String token, int currencyId, int billingAddressId, int languageId) {
        token = "Bearer " + token;
        return apiService.getPaymentMethods(token, currencyId, billingAddressId, languageId);
    }

    public static Call<CheckoutResponse> performCheckout(String token, JsonObject request) {
        token = "Bearer " + token;
        return apiService.performCheckout(token, request);
    }

    public static Call<OrderListResponse> getOrderList(String token) {
        token = "Bearer " + token;
        return apiService.getOrderList(token);
    }

    public static Call<ReviewListResponse> getReviewsList(String token, int productId) {
        token = "Bearer " + token;
        return apiService.getReviewsList(token, productId);
    }

    public static Call<CommonResponse> addReview(String token, int productId, JsonObject request) {
        token = "Bearer " + token;
        return apiService.addReview(token, productId, request);
    }


    /**
     * The contact form is the only JSON post that needs no token.
     */
    public static Call<CommonResponse> sendContactUs(JsonObject request) {
        return apiService.sendContactUs(request);
    }

    /**
     * currencyId goes into the URL query while the confirmation details travel in the JSON body.
     */
    public static Call<CommonResponse> confirmOrder(String token, int currencyId, JsonObject request) {
        token = "Bearer " + token;
        return apiService.confirmOrder(token, currencyId, request);
    }

    /**
     * Asks the payment gateway for a token tied to an existing order id.
     */
    public static Call<GenerateMobileSDKTokenResponse> generateMobileSDKToken(String token, int orderId) {
        token = "Bearer " + token;
        return apiService.generateMobileSDKToken(token, orderId);
    }

    public static Call<GetAppliedDiscountsResponse> getAppliedDiscounts(String token, int currencyId) {
        token = "Bearer " + token;
        return apiService.getAppliedDiscounts(token, currencyId);
    }

    /**
     * All three discount calls return GetAppliedDiscountsResponse, so the result of applying or
     * removing a coupon has the same shape as the listing. The coupon code travels as a query
     * value, not in a body.
     */
    public static Call<GetAppliedDiscountsResponse> applyDiscountCoupon(String token, String couponCode, int currencyId) {
        token = "Bearer " + token;
        return apiService.applyDiscountCoupon(token, couponCode, currencyId);
    }

    public static Call<GetAppliedDiscountsResponse> removeDiscountCoupon(String token, int couponId, int currencyId) {
        token = "Bearer " + token;
        return apiService.removeDiscountCoupon(token, couponId, currencyId);
    }

}
