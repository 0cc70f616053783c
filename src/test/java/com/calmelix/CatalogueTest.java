/*
 * Robolectric tests that run the catalogue screens of a HomeActivity against TestServer. They
 * compare what the lists, dialogs and cart badge show with the server's cart, its wish list and
 * its request log. Screens are reached by tapping, and each helper asserts that the expected
 * fragment is on top before using it. Lists create rows only after a measure-and-layout pass, so
 * row() lays the list out before every lookup. Tests that leave a screen while a call is out hold
 * the TestServer.server lock, so the answer arrives only after Back.
 */
package com.calmelix;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calmelix.adapter.ReviewListAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.TestServer;
import com.calmelix.dialogs.ChooseAttributeDialog;
import com.calmelix.dialogs.ZoomImageDialog;
import com.calmelix.fragments.CartFragment;
import com.calmelix.fragments.HomeFragment;
import com.calmelix.fragments.HomeFragmentNew;
import com.calmelix.fragments.ProductDetailsFragment;
import com.calmelix.fragments.ProductListingFragment;
import com.calmelix.fragments.ReviewsFragment;
import com.calmelix.fragments.SearchFragment;
import com.calmelix.models.CartItem;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.Reviews;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, categories, search, product details, reviews, run from HomeActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /**
     * Built fresh for each test by setUp.
     */
    HomeActivity home;
    /**
     * Set by the tests that log in; cart() and the wish-list checks send it.
     */
    String token;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.settle();
    }

    @Test
    public void homeShowsBannersAndATabOfProductsPerCategory() throws Exception {
        // Two banners and three category tabs, one tab for each of the three categories the
        // category list shows.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.bannerPager)).getAdapter().getCount());
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Lays the pager out so its pages are created before any of them is read.
        layout(home.findViewById(R.id.viewpager));
        // Selecting the last tab makes the pager create that page too, so all three list fragments
        // exist.
        tabs.getTabAt(2).select();
        TestServer.settle();
        // The pages are ProductListingFragments, in tab order.
        String[] firstProducts = {"Wireless Headphones", "Cotton T-Shirt", "Coffee Maker"};
        int[] counts = {4, 3, 3};
        // The child fragment manager lists the pages in tab order, and the two arrays follow that
        // order.
        List<Fragment> pages = top(HomeFragment.class).getChildFragmentManager().getFragments();
        for (int i = 0; i < 3; i++) {
            RecyclerView list = pages.get(i).getView().findViewById(R.id.recyclerView);
            assertEquals(counts[i], list.getAdapter().getItemCount());
            // The first row of each page must be that category's first product.
            assertEquals(firstProducts[i], text(row(list, 0), R.id.txtProductName));
        }
        assertEquals("Home & Kitchen", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void categoryListOpensThatCategorysProducts() throws Exception {
        home.findViewById(R.id.txtCategories).performClick();
        TestServer.settle();
        RecyclerView categories = top(HomeFragmentNew.class).getView().findViewById(R.id.recyclerView);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals("Fashion", text(row(categories, 1), R.id.txtCategoryEn));
        // Tapping the second category opens a ProductListingFragment with that category's
        // products.
        click(row(categories, 1));
        RecyclerView products = top(ProductListingFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(3, products.getAdapter().getItemCount());
        assertEquals("Leather Wallet", text(row(products, 1), R.id.txtProductName));
    }

    @Test
    public void searchListsMatchesOrShowsNoResult() throws Exception {
        View screen = search("watch");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Smart Watch", text(row(list, 0), R.id.txtProductName));
        ((EditText) screen.findViewById(R.id.edtTxtSearch)).setText("no such thing");
        // A second search on the same screen replaces the first.
        click(screen.findViewById(R.id.imgSearch));
        // When nothing matches, the list is hidden and the no-result text is shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noResultTextView).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void productDetailsZoomAttributesCartWishListShare() throws Exception {
        // Logs in through the server so that cart and wish-list calls are accepted.
        token = TestServer.logIn();
        View details = openDetails("headphones");
        assertEquals("Wireless Headphones", text(details, R.id.txtProductName));
        assertEquals("299.0", text(details, R.id.txtProductPrice));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llSavings).getVisibility());
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rvProductImages)).getAdapter().getItemCount());

        // Tapping the main image opens a ZoomImageDialog that holds a PhotoView.
        click(details.findViewById(R.id.imgProductImage));
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ZoomImageDialog && zoom.findViewById(R.id.photoView) instanceof PhotoView);
        zoom.dismiss();

        // The values list of the first attribute row; its second value is White.
        RecyclerView colours = row(details.findViewById(R.id.rvAttributes), 0).findViewById(R.id.rvAttributeValues);
        assertEquals("White", text(row(colours, 1), R.id.txtAttributeValue));
        click(row(colours, 1));
        click(details.findViewById(R.id.btnAddToCart));
        // Adding to the cart opens the cart screen, and top() fails if it did not.
        top(CartFragment.class);
        assertEquals("1", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtCartCount).getVisibility());
        // Attribute 1 with value 2 is what the tap on White sent.
        assertEquals("[1=2]", attributes(cart().get(0).getProductAttributes()));
        // Goes back to the details screen, whose view is still used below.
        home.getSupportFragmentManager().popBackStackImmediate();
        TestServer.settle();

        click(details.findViewById(R.id.imgFavourite));
        // The heart drawable switches to the active resource.
        assertTrue(favourite(details.findViewById(R.id.imgFavourite)));
        // The server's wish list now holds one item.
        assertEquals(1, ApiClient.getWishList(token, 1, 50, 13).execute().body().getWishListItems().size());

        click(details.findViewById(R.id.imgShare));
        // Share starts a chooser that wraps the share intent, and the subject of that intent is
        // the product name.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Wireless Headphones", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void reviewsListTheProductsReviews() throws Exception {
        token = TestServer.logIn();
        View details = openDetails("coffee");
        click(details.findViewById(R.id.btnReviews));
        View screen = top(ReviewsFragment.class).getView();
        assertEquals("Coffee Maker", text(screen, R.id.txtProductName));
        assertEquals("1", text(screen, R.id.txtReviewCount));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.txtComment).contains("Makes good coffee"));

        // A row that showed a picture, rebound to a review without one, shows the default avatar.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView avatar = holder.itemView.findViewById(R.id.imgProfilePic);
        // A review parsed from JSON whose only field is an avatar URL on the test server's images
        // path.
        Reviews pictured = new Gson().fromJson("{\"customer_avathar_url\":\"" + System.getProperty("calmelix.api.url") + "images/category1.png\"}", Reviews.class);
        // A separate adapter binds that review into the list's first holder, loading the picture
        // into the same ImageView.
        new ReviewListAdapter(home, new ArrayList<>(Collections.singletonList(pictured))).onBindViewHolder(holder, 0);
        // Waits up to 200 rounds for the loaded picture to replace the default avatar.
        for (int i = 0; i < 200 && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.avatar; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.avatar);
        // Rebinding with the list's own adapter, whose review has no picture, must put the default
        // avatar back rather than keep the old picture.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(R.drawable.avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /**
     * Every list asks for page 1 of 50; a short page asks for no more, and a reload replaces the list. A full page
     * asks for the next, and a new search starts again at page 1.
     */
    @Test
    public void pagingStopsAtAShortPageAndReloadsReplace() throws Exception {
        // Clears the request log so that only this test's requests are compared.
        TestServer.server.requests.clear();
        home.findViewById(R.id.txtCategories).performClick();
        TestServer.settle();
        // The third category, whose id is 3 in the expected requests.
        click(row(top(HomeFragmentNew.class).getView().findViewById(R.id.recyclerView), 2));
        RecyclerView products = top(ProductListingFragment.class).getView().findViewById(R.id.recyclerView);
        // Opening the details and coming back reloads the list.
        click(row(products, 0));
        top(ProductDetailsFragment.class);
        home.getSupportFragmentManager().popBackStackImmediate();
        TestServer.settle();
        products = top(ProductListingFragment.class).getView().findViewById(R.id.recyclerView);
        // Still three rows, not six, because the reload replaced the list.
        assertEquals(3, products.getAdapter().getItemCount());
        search("e");
        List<String> lists = new ArrayList<>();
        for (String request : TestServer.server.requests) {
            if (request.startsWith("/products?") || request.startsWith("/products/categories?"))
                lists.add(request);
        }
        // One request per load, each for page 1 of 50. Three products make a short page, so no
        // load asks for page 2.
        assertEquals("[/products/categories?page=1&limit=50, /products?page=1&limit=50&categoryid=3&currencyId=13, "
                + "/products?page=1&limit=50&categoryid=3&currencyId=13, /products?page=1&limit=50&productname=e&currencyId=13]",
                lists.toString());

        // 50 more watches on the server, so "watch" fills a page.
        Field field = ShopServer.class.getDeclaredField("products");
        // Reflection reaches the server's private products map so this test can add entries to it.
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<Integer, JsonObject> catalogue = (Map<Integer, JsonObject>) field.get(TestServer.server);
        // Holds the same lock that leaveWhileOut uses to hold server answers back, so no request
        // reads the map while it changes.
        synchronized (TestServer.server) {
            for (int id = 100; id < 150; id++) {
                // Each copy of product 2 gets one of the ids 100 to 149, fifty watches in all.
                JsonObject watch = catalogue.get(2).deepCopy();
                watch.addProperty("id", id);
                catalogue.put(id, watch);
            }
        }
        try {
            View screen = search("watch");
            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // 51 matches: the first page of 50 was full, so the second page was requested and
            // appended.
            assertEquals(51, list.getAdapter().getItemCount());
            ((EditText) screen.findViewById(R.id.edtTxtSearch)).setText("wallet");
            click(screen.findViewById(R.id.imgSearch));
            // A new search replaces the list and starts again at page 1.
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("Leather Wallet", text(row(list, 0), R.id.txtProductName));
        } finally {
            // The finally block removes the added ids so other tests see the original catalogue.
            synchronized (TestServer.server) {
                catalogue.keySet().removeIf(id -> id >= 100);
            }
        }
    }

    /** The dialog starts on each attribute's first value; a tap replaces that attribute's value only. */
    @Test
    public void attributeChoiceGoesWithTheCartLine() throws Exception {
        token = TestServer.logIn();
        View screen = search("watch");
        click(row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgCart));
        // The cart tap on a product with attributes opens ChooseAttributeDialog instead of adding
        // at once.
        ChooseAttributeDialog dialog = (ChooseAttributeDialog) ShadowDialog.getLatestDialog();
        RecyclerView attributes = dialog.findViewById(R.id.rvAttributes);
        assertEquals(2, attributes.getAdapter().getItemCount());
        // Taps the second value of the second attribute.
        click(row(row(attributes, 1).findViewById(R.id.rvAttributeValues), 1));
        // A rebound attribute row still shows the chosen value.
        attributes.getAdapter().notifyDataSetChanged();
        TextView chosen = row(row(attributes, 1).findViewById(R.id.rvAttributeValues), 1).findViewById(R.id.txtAttributeValue);
        // The chosen value is drawn in white text.
        assertEquals(home.getResources().getColor(R.color.White), chosen.getCurrentTextColor());
        click(dialog.findViewById(R.id.btnSubmit));
        assertFalse(dialog.isShowing());
        assertEquals("1", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());
        // Attribute 2 kept its first value, 3, and attribute 3 took the tapped value, 6.
        assertEquals("[2=3, 3=6]", attributes(cart().get(0).getProductAttributes()));

        // A sold-out product makes no call.
        screen = search("power bank");
        TestServer.server.requests.clear();
        click(row(screen.findViewById(R.id.recyclerView), 0).findViewById(R.id.imgCart));
        // No request to products/ or shoppingcarts went out for the sold-out product.
        assertFalse(TestServer.server.requests.toString().matches(".*/(products/|shoppingcarts).*"));
        // The Sold_Out message is read from the dialog's decor view.
        assertEquals(home.getString(R.string.Sold_Out), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage));
    }

    /** The heart adds a product to the wish list and marks it, a second tap removes it; logged out it asks to log in. */
    @Test
    public void wishListHeartTogglesAndNeedsLogin() throws Exception {
        home.findViewById(R.id.txtCategories).performClick();
        TestServer.settle();
        click(row(top(HomeFragmentNew.class).getView().findViewById(R.id.recyclerView), 0));
        ProductListingFragment listing = top(ProductListingFragment.class);
        // Row 3 of the first category; while logged out, the heart asks for a login.
        click(row(listing.getView().findViewById(R.id.recyclerView), 3).findViewById(R.id.imgFavourite));
        assertEquals(home.getString(R.string.Login_to_continue), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtMessage));

        token = TestServer.logIn();
        click(row(listing.getView().findViewById(R.id.recyclerView), 3).findViewById(R.id.imgFavourite));
        // The row is fetched again after the tap, since the list may have rebound it.
        View speaker = row(listing.getView().findViewById(R.id.recyclerView), 3);
        assertEquals("Bluetooth Speaker", text(speaker, R.id.txtProductName));
        assertTrue(favourite(speaker.findViewById(R.id.imgFavourite)));
        assertEquals(1, ApiClient.getWishList(token, 1, 50, 13).execute().body().getWishListItems().size());

        click(speaker.findViewById(R.id.imgFavourite));
        // A second tap clears the heart and empties the wish list.
        assertFalse(favourite(row(listing.getView().findViewById(R.id.recyclerView), 3).findViewById(R.id.imgFavourite)));
        assertEquals(0, ApiClient.getWishList(token, 1, 50, 13).execute().body().getWishListItems().size());
    }

    /** A home screen that was left stops its banner timer, also when its banners arrive after it was left. */
    @Test
    public void bannerTimerStopsWhenHomeIsLeft() throws Exception {
        // Threads that were alive before the test, so only timers started during it are checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        click(home.findViewById(R.id.txtHome));
        // Leaves the home screen once in the normal way.
        home.onBackPressed();
        // Leaves it a second time while the banner call is held back, so the banners arrive after
        // the screen was left.
        leaveWhileOut(home.findViewById(R.id.txtHome));
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N; each new one must have ended within a
            // second.
            if (thread.getName().startsWith("Timer-") && !before.contains(thread)) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    /** Answers that come after the user went Back crash nothing and open nothing; adds still reach the cart badge. */
    @Test
    public void answersAfterTheScreenWasLeft() throws Exception {
        token = TestServer.logIn();
        // The add to cart from the details screen is answered after Back and still reaches the
        // server.
        leaveWhileOut(openDetails("wallet").findViewById(R.id.btnAddToCart));
        // Back from the details lands on the search screen; the late answer opens no other screen.
        top(SearchFragment.class);
        assertEquals(1, cart().size());

        home.findViewById(R.id.txtCategories).performClick();
        TestServer.settle();
        click(row(top(HomeFragmentNew.class).getView().findViewById(R.id.recyclerView), 0));
        // The headphones' attribute dialog would open over the category list.
        leaveWhileOut(row(top(ProductListingFragment.class).getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.imgCart));
        // The headphones' cart tap was held until after Back, and the category list is still the
        // top screen.
        top(HomeFragmentNew.class);
        click(row(top(HomeFragmentNew.class).getView().findViewById(R.id.recyclerView), 0));
        View speaker = row(top(ProductListingFragment.class).getView().findViewById(R.id.recyclerView), 3);
        // Two taps on the speaker row without settling, so both calls are out together.
        speaker.findViewById(R.id.imgCart).performClick();
        speaker.findViewById(R.id.imgFavourite).performClick();
        TestServer.awaitCalls();
        synchronized (TestServer.server) {
            shadowOf(Looper.getMainLooper()).idle(); // the details arrive; the adds wait on the server
            home.onBackPressed();
        }
        TestServer.settle();
        top(HomeFragmentNew.class);
        // Both adds are counted, so the badge shows two items.
        assertEquals("2", ((TextView) home.findViewById(R.id.txtCartCount)).getText().toString());
        // The late heart tap still added one wish-list item.
        assertEquals(1, ApiClient.getWishList(token, 1, 50, 13).execute().body().getWishListItems().size());
    }

    /** Taps, and goes Back while the tap's call waits on the server; the answer comes after. */
    private void leaveWhileOut(View view) throws Exception {
        synchronized (TestServer.server) {
            view.performClick();
            // Runs the click's main-thread work while the server cannot answer, then goes Back
            // before the lock is released.
            shadowOf(Looper.getMainLooper()).idle();
            home.onBackPressed();
        }
        // Releasing the lock lets the answer come, and settle delivers it to a screen that was
        // already left.
        TestServer.settle();
    }

    private View search(String text) throws Exception {
        // Opens the search screen from the activity's own control, then searches for the text.
        home.findViewById(R.id.txtSearch).performClick();
        TestServer.settle();
        View screen = top(SearchFragment.class).getView();
        ((EditText) screen.findViewById(R.id.edtTxtSearch)).setText(text);
        click(screen.findViewById(R.id.imgSearch));
        return screen;
    }

    private View openDetails(String name) throws Exception {
        click(row(search(name).findViewById(R.id.recyclerView), 0));
        return top(ProductDetailsFragment.class).getView();
    }

    private <T extends Fragment> T top(Class<T> type) {
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.contentView);
        // If the check fails, the message names the fragment that is actually on top.
        assertTrue(String.valueOf(f), type.isInstance(f));
        return type.cast(f);
    }

    /** Clicks, then lets the app's calls and the click debounce finish. */
    private static void click(View view) throws Exception {
        view.performClick();
        TestServer.settle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean favourite(ImageView heart) {
        // The heart is judged by the resource its drawable was created from.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.favourite_active;
    }

    private static void layout(View view) {
        // Exact width and a height of up to 8000 px, so longer lists also get rows for the
        // positions the tests check.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<CartItem> cart() throws Exception {
        // Page 1 of 50 with currency 13, the same id that the app's list requests carry.
        return ApiClient.getCartList(token, 1, 50, 13).execute().body().getCartItem();
    }

    private static String attributes(List<CartAttributes> list) {
        List<String> out = new ArrayList<>();
        for (CartAttributes a : list)
            out.add(a.getId() + "=" + a.getValue());
        // Sorted so the server's attribute order does not matter, which lets a string such as
        // [2=3, 3=6] be compared exactly.
        Collections.sort(out);
        return out.toString();
    }

}
