/*
 * Holds app-wide state for the whole process in one Application instance that other code reaches
 * through getInstance. setLocation reverse-geocodes a fix into a country name and city, and
 * getUserCountry matches that name against the list given to setCountries, so the countries must
 * be set before a match can be found. setWishInfo builds a product-id-to-wish-id map that
 * isFavouriteProduct and getWishListId read, and removeFromWishList rebuilds it. Checkout
 * completion, the completed order id and the cart count are plain values kept here for other
 * screens to read.
 */
package com.calmelix;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.multidex.MultiDex;

import com.calmelix.db.AppSettings;
import com.calmelix.models.Category;
import com.calmelix.models.Country;
import com.calmelix.models.Currency;
import com.calmelix.models.User;
import com.calmelix.models.WishInfo;
import com.calmelix.models.WishListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AppController extends Application {
    public static final String TAG = "AppController";

    /**
     * Assigned in onCreate, so getInstance returns null if called before the Application has been
     * created.
     */
    private static AppController appController;
    private String deviceId;
    private Location location;
    /**
     * The country name and city start as a single space and keep that value until a geocoding
     * lookup returns an address; the geocoder can then put null into either field.
     */
    private String userCountryName = " ";
    private String userCity = " ";
    private User user;
    private ArrayList<WishListItem> favourites;
    private ArrayList<WishInfo> wishInfo;
    private Category selectedCategory;
    /**
     * Maps product id to wish entry id and is always derived from wishInfo; it stays null until
     * setWishInfo or removeFromWishList first runs.
     */
    private HashMap<Integer, Integer> wishList;
    private ArrayList<Country> countries;
    private ArrayList<Currency> currencies;


    private Country userCountry;
    private int cartCount = 0;

    public static synchronized AppController getInstance() {
        return appController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appController = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes from secondary dex files load.
        MultiDex.install(base);
    }

    public String getCurrentDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean checkLoginStatus(Context context) {
        boolean loginState = false;
        String token = AppSettings.getInstance(context).getStringValue("UserToken");
        // Both conditions must hold: a token of only spaces trims to length 0 and counts as logged
        // out even when LoginStatus is true.
        if (AppSettings.getInstance(context).getBooleanValue("LoginStatus") && (token != null && token.trim().length() > 0)) {
            loginState = true;
        }
        return loginState;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        // A null location is stored as given but leaves the previous country and city untouched.
        if(location!=null){
            updateCountryAndCity(location);
        }
    }


    public void updateCountryAndCity(Location location) {
        if(location!=null){
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses;
            try {
                // Asks for at most one address; the call can block while the platform resolves it.
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if(addresses!=null && addresses.size()>0){
                    Address address = addresses.get(0);
                    userCountryName = address.getCountryName();
                    userCity = address.getLocality();
                }
            } catch (IOException e) {
                // On failure the country and city keep their previous values.
                e.printStackTrace();
            }
        }
    }

    public String getUserCountryName() {
        return userCountryName;
    }

    public Country getUserCountry() {

        if(countries!=null && userCountryName!=null){
            for(Country country:countries){
                // Both names are lowercased before comparing, so "india" matches "India"; the
                // first match is cached in userCountry and returned, and null is returned when
                // nothing matches or either input is missing.
                if(country.getName().toLowerCase().equals(userCountryName.toLowerCase())){
                    userCountry = country;
                    return userCountry;
                }
            }
        }

        return null;
    }

    public String getUserCity() {
        return userCity;
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public ArrayList<WishListItem> getFavourites() {
        return favourites;
    }

    public void setFavourites(ArrayList<WishListItem> favourites) {
        this.favourites = favourites;
    }

    public void setWishInfo(ArrayList<WishInfo> wishInfo) {
        this.wishInfo = wishInfo;
        // A fresh map is made on every call, so passing null leaves an empty map and no product
        // reads as a favourite.
        wishList = new HashMap<>();

        if (wishInfo != null) {
            for (WishInfo info : wishInfo) {
                // If two entries share a product id, the later entry's wish id replaces the
                // earlier one.
                wishList.put(info.getProduct_id(), info.getId());
            }
        }
    }


    public HashMap<Integer, Integer> getWishList() {
        return wishList;
    }

    /**
     * Takes a wish entry id, not a product id; after matching entries are dropped, the lookup map
     * is rebuilt from what remains.
     */
    public void removeFromWishList(int id) {

        if (wishInfo != null) {
            for (int i = 0; i < wishInfo.size(); i++) {
                if (wishInfo.get(i).getId() == id) {
                    wishInfo.remove(i);
                }
            }
        }
        // rebuild the product id -> wish id lookup from the remaining entries
        wishList = new HashMap<>();

        if (wishInfo != null) {

            for (WishInfo info : wishInfo) {
                wishList.put(info.getProduct_id(), info.getId());

            }
        }

    }

    public boolean isFavouriteProduct(int productId) {
        return wishList != null && wishList.containsKey(productId);
    }

    public int getWishListId(int productId) {
        int id = 0;
        if(wishList!=null && wishList.containsKey(productId)){
            // Returns 0 for an unknown product, so a caller cannot tell "absent" from a wish entry
            // whose id is 0.
            id = wishList.get(productId).intValue();
        }
        return id;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(Category selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<Country> countries) {
        this.countries = countries;
    }

    /**
     * Linear scan returning the first country with that id, or null when the list is unset or
     * nothing matches.
     */
    public Country getCountry(int id) {
        if (countries != null) {

            for (Country country : countries) {
                if (country.getId() == id) {
                    return country;
                }
            }
        }

        return null;
    }

    public Currency getCurrency(int id) {
        if (currencies != null) {
            for (Currency currency : currencies) {
                if (currency.getId() == id) {
                    return currency;
                }
            }
        }
        return null;
    }

    public ArrayList<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(ArrayList<Currency> currencies) {
        this.currencies = currencies;
    }



    /**
     * Set by the checkout flow and read later through isCompleteCheckout and getCompletedOrderId;
     * nothing here resets them.
     */
    boolean completeCheckout = false;
    String completedOrderId;

    public boolean isCompleteCheckout() {
        return completeCheckout;
    }

    public void setCompleteCheckout(boolean completeCheckout) {
        this.completeCheckout = completeCheckout;
    }

    public void setCompletedOrderId(String completedOrderId) {
        this.completedOrderId = completedOrderId;
    }

    public String getCompletedOrderId() {
        return completedOrderId;
    }

    /**
     * Starts at 0 and changes only through setCartCount.
     */
    public int getCartCount() {
        return cartCount;
    }

    public void setCartCount(int cartCount) {
        this.cartCount = cartCount;
    }
}
