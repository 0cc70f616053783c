/*
 * Exercises the shopping screens end to end: each test logs in through TestServer, optionally
 * seeds the cart, addresses or orders through ApiClient with the same token, then taps through
 * HomeActivity's stacked fragments and checks both the views and TestServer's stored JSON. Every
 * interaction ends in settle(), so replies are applied before the next assertion. The list helpers
 * lay out the top RecyclerView before reading rows, and select() idles the main looper so that
 * spinner choices reach their listeners. pay() plays the card-payment round trip by pausing
 * HomeActivity, running the payment screen and feeding its result back. The last tests reach
 * MyOrdersFragment's private sorting through reflection.
 */
package com.calmelix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.adapter.PaymentMethodSpinnerAdapter;
import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.TestServer;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.AddAddressDialog;
import com.calmelix.fragments.CartFragment;
import com.calmelix.fragments.CheckoutFragment;
import com.calmelix.fragments.MyOrdersFragment;
import com.calmelix.fragments.OrderDetailsFragment;
import com.calmelix.fragments.ProductDetailsFragment;
import com.calmelix.fragments.ReviewsFragment;
import com.calmelix.fragments.ThankyouFragment;
import com.calmelix.fragments.WishListFragments;
import com.calmelix.models.CartAttributes;
import com.calmelix.models.CartItem;
import com.calmelix.models.Order;
import com.calmelix.models.PaymentMethod;
import com.calmelix.receiver.CheckoutBroadcastReceiver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wish list, cart, checkout by cash and by card, my orders and adding a review, each run from HomeActivity through the
 * app's screens against the stand-in server, then the rules they rest on: checkout totals and coupons, shipping and
 * payment choice, order sorting.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    /**
     * Kept so that pay() can move HomeActivity through pause, stop, restart and resume around the
     * payment screen.
     */
    private ActivityController<HomeActivity> homeScreen;
    private HomeActivity home;
    /**
     * The session token from TestServer.logIn; every direct ApiClient call in the helpers uses it.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        token = TestServer.logIn();
        // The splash screen loads the countries before HomeActivity starts.
        AppController.getInstance().setCountries(ApiClient.getCountryList(1).execute().body().getCountries());
        homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeScreen.get();
        // Lets the requests HomeActivity makes while starting up finish before any test taps.
        TestServer.settle();
    }

    private Fragment top() {
        // Returns whichever fragment currently fills contentView, that is, the screen most
        // recently added over the others.
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private <T extends View> T view(int id) {
        // The generic return lets callers assign without a cast; a wrong target type fails with
        // ClassCastException at the call site.
        return top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private float number(int id) {
        // Throws NumberFormatException if the view shows anything other than a plain number.
        return Float.parseFloat(text(id));
    }

    private void click(View v) throws Exception {
        // performClick returns false when the view has no click listener, so the assertion catches
        // a tap aimed at the wrong view.
        assertTrue(v.performClick());
        TestServer.settle();
    }

    /** Row position of the top screen's list, after a layout pass. */
    private View row(int position) {
        RecyclerView list = view(R.id.recyclerView);
        // An exact height of 5000 is tall enough to bind every row these tests look at; with a
        // shorter height, later positions would have no holder and row() would throw
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int rows() {
        RecyclerView list = view(R.id.recyclerView);
        // A hidden list, or one without an adapter, counts as zero rows, which is how the
        // empty-cart state reads.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    private String badge() {
        TextView badge = home.findViewById(R.id.txtCartCount);
        // Returns "hidden" rather than the badge's text when it is not visible, so an empty cart
        // is told apart from a shown count.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "hidden";
    }

    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Picks an item of the top screen's spinner; the choice is reported on the next layout pass. */
    private void select(int spinnerId, int position) throws Exception {
        ((Spinner) view(spinnerId)).setSelection(position);
        // Spinner selection is delivered from a posted layout task; idling the main looper for 100
        // ms runs it, and settle then waits for the requests that the choice starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.settle();
    }

    /** Search → first result → product details. */
    private void openProduct(String name) throws Exception {
        click(home.findViewById(R.id.txtSearch));
        ((EditText) view(R.id.edtTxtSearch)).setText(name);
        click(view(R.id.imgSearch));
        // Always opens the first search result.
        click(row(0).findViewById(R.id.rlRootview));
        assertTrue(top() instanceof ProductDetailsFragment);
    }

    /** Cart → Proceed to checkout, laid out so the spinners report their first items. */
    private void openCheckout() throws Exception {
        click(home.findViewById(R.id.flCart));
        click(view(R.id.btnProceedCheckout));
        assertTrue(top() instanceof CheckoutFragment);
        // Choosing shipping item 0 forces the layout pass, so the shipping and payment spinners
        // report their first items and the totals include shipping.
        select(R.id.spnrShipping, 0);
    }

    private void addToCart(int productId, int quantity) throws Exception {
        ApiClient.addToCart(token, RequestModel.getAddToCartRequest(productId, quantity, null)).execute();
    }

    private List<CartItem> serverCart() throws Exception {
        List<CartItem> items = ApiClient.getCartList(token, 1, 50, 13).execute().body().getCartItem();
        // A null item list from the server is turned into an empty list, so callers can use size
        // and isEmpty.
        return items == null ? new ArrayList<CartItem>() : items;
    }

    private int addAddress(String line1) throws Exception {
        // Second address line and city are single spaces; returns the id the server assigned to
        // the new address.
        return ApiClient.addNewAddress(token, RequestModel.getAddNewAddressRequest("Nora", "Saleh", "+966", "500000000",
                "nora@test.example", line1, " ", 1, 1, " ", "12345")).execute().body().getAddress().getId();
    }

    /** Places a cash-on-delivery order for what the cart holds, through the API. */
    private Order placeOrder(int addressId, int billingAddressId) throws Exception {
        // The short pause keeps the creation times of orders placed back to back apart, which the
        // newest-first check in the my-orders test relies on.
        Thread.sleep(5);
        return ApiClient.performCheckout(token, RequestModel.placeOrderRequest(addressId, billingAddressId, "Standard Delivery",
                "Payments.CashOnDelivery")).execute().body().getOrder();
    }

    private JsonObject lastOrder() throws Exception {
        List<Order> orders = ApiClient.getOrderList(token).execute().body().getOrders();
        // Takes the last order the API lists and returns the server's stored JSON for it, which
        // holds fields such as payment_status that the Order model may not expose.
        return TestServer.server.order(orders.get(orders.size() - 1).getId());
    }

    /**
     * Proceed to pay by card → the stand-in payment screen HomeActivity started (it covers HomeActivity meanwhile),
     * answered "paid", with an error message, or (null) not at all; its result goes back through HomeActivity. The
     * card screen is kept out of screenshots.
     */
    private Intent pay(String answer) throws Exception {
        // Payment mode 1 is the card option, the one whose button reads PROCEED TO PAY and whose
        // brands are VISA and MASTER.
        select(R.id.spnrPaymentMode, 1);
        click(view(R.id.btnProceedToPay));
        // The card screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        // HomeActivity is paused and stopped while the card screen covers it, as Android would do.
        homeScreen.pause().stop();
        CheckoutActivity screen = Robolectric.buildActivity(CheckoutActivity.class, started).setup().get();
        // FLAG_SECURE on the card screen's window is what keeps it out of screenshots.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        if ("paid".equals(answer))
            screen.pay();
        else if (answer != null)
            screen.fail(answer);
        homeScreen.restart().start();
        // The result is delivered after restart and start but before resume, matching Android's
        // order of onActivityResult before onResume.
        shadowOf(home).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        homeScreen.resume();
        TestServer.settle();
        // Returns the started intent so callers can read its payment brands and checkout id.
        return started;
    }

    @Test
    public void wishListListsRemovesAndMovesToCart() throws Exception {
        openProduct("Headphones");
        click(view(R.id.imgFavourite));
        openProduct("Speaker");
        // Both products are marked as favourites from their detail screens.
        click(view(R.id.imgFavourite));

        click(home.findViewById(R.id.txtAccount));
        click(view(R.id.llWishList));
        assertTrue(top() instanceof WishListFragments);
        // Two favourites, with headphones listed first.
        assertEquals(2, rows());
        assertEquals("Wireless Headphones", rowText(0, R.id.txtProductName));

        // Tapping the heart inside the list removes that item and the list refreshes to one row.
        click(row(0).findViewById(R.id.imgFavourite));
        assertEquals(1, rows());
        assertEquals("Bluetooth Speaker", rowText(0, R.id.txtProductName));

        click(row(0).findViewById(R.id.imgCart));
        // The cart icon opens a dialog; submitting it adds product 4, the speaker, to the cart.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        assertEquals(4, serverCart().get(0).getProduct().getId());
        assertEquals("1", badge());
    }

    @Test
    public void cartChangesQuantityAndDeletesWithTotalsAndBadge() throws Exception {
        openProduct("Headphones");
        click(view(R.id.btnAddToCart));
        openProduct("Speaker");
        click(view(R.id.btnAddToCart));
        // Adding to cart from product details lands on the cart screen.
        assertTrue(top() instanceof CartFragment);
        assertEquals(2, rows());
        assertEquals("299.0 x 1, 149.0 x 1", shownCart());
        assertEquals("2", badge());
        // The headphones row shows Color=Black, and rebinding that holder to the speaker, which
        // has no attributes, clears both texts instead of keeping the old ones.
        assertEquals("Color=Black, then =", reboundAttribute());

        click(row(1).findViewById(R.id.txtIncrease));
        // Row 1 is the speaker; its quantity goes from 1 to 2 on the server as well as on screen.
        assertEquals(2, serverCart().get(1).getQuantity());
        assertEquals("299.0 x 1, 149.0 x 2", shownCart());
        assertEquals("2", badge());

        // Deleting row 0, the headphones, leaves only the speaker, and the badge drops to 1.
        click(row(0).findViewById(R.id.btnDelete));
        assertEquals("149.0 x 2", shownCart());
        assertEquals(1, serverCart().size());
        assertEquals("1", badge());
    }

    /** Binds row 0's holder to row 1's item (one without attributes), as a recycled row is; its first attribute before and after. */
    private String reboundAttribute() {
        RecyclerView list = view(R.id.recyclerView);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        TextView name = holder.itemView.findViewById(R.id.txtAttribute1Name), value = holder.itemView.findViewById(R.id.txtAttribute1Value);
        String before = name.getText() + "=" + value.getText();
        // Calling onBindViewHolder directly with another position reproduces what recycling does
        // to a holder.
        list.getAdapter().onBindViewHolder(holder, 1);
        return before + ", then " + name.getText() + "=" + value.getText();
    }

    private String shownCart() {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows(); i++)
            shown.append(i > 0 ? ", " : "").append(rowText(i, R.id.txtProductPrice)).append(" x ").append(rowText(i, R.id.txtQuantity));
        return shown.toString();
    }

    @Test
    public void cashOnDeliveryCheckout() throws Exception {
        addToCart(1, 1);
        addToCart(4, 1);
        addAddress("1 Olaya St");
        openCheckout();
        // With a single saved address, checkout uses it for shipping.
        assertTrue(text(R.id.txtShippingAddress).contains("1 Olaya St"));

        // A second address, added from checkout through My addresses, then chosen.
        click(view(R.id.btnChangeShippingAddress));
        // This opens the address list; its add button opens the new-address dialog.
        click(view(R.id.btnAddAddress));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTxtFirstName)).setText("Omar");
        ((EditText) dialog.findViewById(R.id.edtTxtLastName)).setText("Saleh");
        ((EditText) dialog.findViewById(R.id.edtTxtEmail)).setText("omar@test.example");
        ((EditText) dialog.findViewById(R.id.edtTxtPhone)).setText("511111111");
        ((EditText) dialog.findViewById(R.id.edtTxtAddressLine1)).setText("2 Tahlia St");
        // The dialog's save button shares the id of the list's add button, so it must be looked up
        // in the dialog.
        click(dialog.findViewById(R.id.btnAddAddress));
        assertEquals(2, rows());
        // Selecting row 1, the new address, returns to checkout with it as the shipping address.
        click(row(1).findViewById(R.id.txtSelect));
        assertTrue(top() instanceof CheckoutFragment);
        assertTrue(text(R.id.txtShippingAddress).contains("2 Tahlia St"));
        // Choosing the billing address leaves the shipping one as it is.
        click(view(R.id.btnChangeBillingAddress));
        click(row(0).findViewById(R.id.txtSelect));
        assertTrue(text(R.id.txtShippingAddress).contains("2 Tahlia St"));
        assertTrue(text(R.id.txtBillingAddress).contains("1 Olaya St"));
        // The billing text ends with the postcode.
        assertTrue(text(R.id.txtBillingAddress).endsWith(", 12345"));
        // Subtotal 448 is 299 for product 1 plus 149 for product 4; the payable 468 adds 20 for
        // the first shipping option.
        assertEquals("448.0", text(R.id.txtSubTotal));
        assertEquals("468.0", text(R.id.txtAmountPayable));

        select(R.id.spnrShipping, 1);
        select(R.id.spnrPaymentMode, 0);
        assertEquals("45.0", text(R.id.txtShippingCost));
        // Express delivery costs 45, so 448 + 45 = 493.
        assertEquals("493.0", text(R.id.txtAmountPayable));
        // Cash on delivery, payment mode 0, labels the button PLACE ORDER.
        assertEquals("PLACE ORDER", text(R.id.btnProceedToPay));

        ((EditText) view(R.id.edtTxtPromoCode)).setText("NOPE");
        click(view(R.id.btnApplyCode));
        // An unknown code shows the invalid message.
        assertEquals(View.VISIBLE, view(R.id.txtInvalidCouponCode).getVisibility());
        ((EditText) view(R.id.edtTxtPromoCode)).setText("SAVE20");
        click(view(R.id.btnApplyCode));
        assertEquals(View.VISIBLE, view(R.id.txtValidCouponCode).getVisibility());
        assertEquals(View.GONE, view(R.id.txtInvalidCouponCode).getVisibility());
        assertEquals("20.0", text(R.id.txtDiscount));
        // SAVE20 takes a fixed 20 off: 493 - 20 = 473.
        assertEquals("473.0", text(R.id.txtAmountPayable));
        click(view(R.id.btnRemoveCode));
        // Removing the code restores the discount to 0 and the payable to 493.
        assertEquals("0.0", text(R.id.txtDiscount));
        assertEquals("493.0", text(R.id.txtAmountPayable));
        ((EditText) view(R.id.edtTxtPromoCode)).setText("SAVE20");
        // The code is applied again so that the placed order carries the discount.
        click(view(R.id.btnApplyCode));

        click(view(R.id.btnProceedToPay));
        assertTrue(top() instanceof ThankyouFragment);
        int orderId = Integer.parseInt(text(R.id.txtOrderId));
        JsonObject order = TestServer.server.order(orderId);
        // The server order records the discounted total and the express method, with separate
        // shipping and billing address lines.
        assertEquals(473, order.get("order_total").getAsDouble(), 0.001);
        assertEquals("Express Delivery", order.get("shipping_method").getAsString());
        assertEquals("2 Tahlia St", order.getAsJsonObject("shipping_address").get("address1").getAsString());
        assertEquals("1 Olaya St", order.getAsJsonObject("billing_address").get("address1").getAsString());
        assertTrue(serverCart().isEmpty());
        // The purchase event reports the same 473 the order was placed for.
        assertEquals(473, TestServer.appEvents().get("fb_mobile_purchase").getDouble("_valueToSum"), 0.001);

        click(view(R.id.btnContinueShopping));
        assertTrue(top() instanceof CartFragment);
        // Continue shopping returns to a cart screen that is now empty, with the badge hidden.
        assertEquals(View.VISIBLE, view(R.id.noResultTextView).getVisibility());
        assertEquals("hidden", badge());
    }

    @Test
    public void cardCheckoutCancelledFailedThenPaid() throws Exception {
        addToCart(4, 2);
        addAddress("1 Olaya St");
        openCheckout();
        select(R.id.spnrPaymentMode, 1);
        assertEquals("PROCEED TO PAY", text(R.id.btnProceedToPay));
        // Two speakers at 149 plus 20 shipping give 318.
        assertEquals("318.0", text(R.id.txtAmountPayable));

        // Closing the card screen without paying leaves the order already created on the server as
        // Pending, keeps the cart, and stays on checkout.
        Intent started = pay(null);
        assertEquals("[VISA, MASTER]", started.getStringArrayListExtra(CheckoutActivity.EXTRA_PAYMENT_BRANDS).toString());
        assertEquals("Pending", lastOrder().get("payment_status").getAsString());
        assertTrue(top() instanceof CheckoutFragment);
        assertEquals(1, serverCart().size());

        pay("Card declined");
        // A failed payment shows the error text in a dialog, and the order stays Pending.
        assertEquals("Card declined", dialogMessage());
        assertEquals("Pending", lastOrder().get("payment_status").getAsString());

        String checkoutId = pay("paid").getStringExtra(CheckoutActivity.EXTRA_CHECKOUT_ID);
        JsonObject order = lastOrder();
        // A paid result marks the order Paid, shows its id on the thank-you screen and empties the
        // cart.
        assertEquals("Paid", order.get("payment_status").getAsString());
        assertTrue(top() instanceof ThankyouFragment);
        assertEquals(order.get("id").getAsString(), text(R.id.txtOrderId));
        assertTrue(serverCart().isEmpty());
        boolean told = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CheckoutBroadcastReceiver.TAG))
            told |= item.msg.contains(checkoutId);
        assertTrue(told);

        // In Arabic the PayFort card image is drawn on the left, 140 wide.
        AppSettings.getInstance(home).save("Language", "ar");
        PaymentMethod payFort = new Gson().fromJson("{\"payment_method_name\":\"Payments.PayFort\"}", PaymentMethod.class);
        TextView payFortRow = new PaymentMethodSpinnerAdapter(home, new ArrayList<>(Collections.singletonList(payFort))).getView(0, null, null).findViewById(R.id.txtItemName);
        // Index 0 of getCompoundDrawables is the left drawable; its bounds are 140 wide.
        assertEquals(140, payFortRow.getCompoundDrawables()[0].getBounds().width());
    }

    /** An order without addresses (picked up) shows empty address fields. */
    @Test
    public void orderDetailsWithoutAddresses() throws Exception {
        // The JSON has no address objects and an empty item list, so the details screen must
        // tolerate missing addresses.
        Order pickup = new Gson().fromJson("{\"id\":7,\"created_on_utc\":\"2024-03-01T09:00:00\",\"order_items\":[]}", Order.class);
        // commitNow adds the fragment synchronously, so its views exist for the assertions right
        // after.
        home.getSupportFragmentManager().beginTransaction().add(R.id.contentView, OrderDetailsFragment.newInstance(pickup)).commitNow();
        assertEquals("", text(R.id.txtShippingAddress));
        assertEquals("", text(R.id.txtBillingPhone));
    }

    @Test
    public void myOrdersNewestFirstAndReviewingABoughtItem() throws Exception {
        int address = addAddress("1 Olaya St");
        addToCart(5, 1);
        // The first order holds product 5 only.
        Order first = placeOrder(address, address);
        // Product 1 is added with one attribute, which the order details later show as
        // Color=White.
        ApiClient.addToCart(token, RequestModel.getAddToCartRequest(1, 1, new ArrayList<>(Collections.singletonList(new CartAttributes(1, "2"))))).execute();
        addToCart(4, 2);
        // The second order uses a newly added billing address, different from its shipping
        // address.
        Order second = placeOrder(address, addAddress("9 Billing Rd"));

        click(home.findViewById(R.id.txtAccount));
        click(view(R.id.llMyOrders));
        assertEquals(2, rows());
        // The newer order is listed first.
        assertEquals(String.valueOf(second.getId()), rowText(0, R.id.txtOrderID));
        assertEquals(String.valueOf(first.getId()), rowText(1, R.id.txtOrderID));

        click(row(0).findViewById(R.id.btnViewDetails));
        assertTrue(top() instanceof OrderDetailsFragment);
        assertEquals(String.valueOf(second.getId()), text(R.id.txtOrderID));
        // 617 is 299 for the headphones plus 2 × 149 for the speakers plus 20 shipping.
        assertEquals("617.0", text(R.id.txtOrderAmount));
        assertTrue(text(R.id.txtShippingAddress).contains("1 Olaya St"));
        assertTrue(text(R.id.txtBillingAddress).contains("9 Billing Rd"));
        assertEquals(2, rows());
        assertEquals("Wireless Headphones", rowText(0, R.id.txtProductName));
        assertEquals("2", rowText(1, R.id.txtQuantity));
        // The rebind check confirms that order-detail rows clear attributes too.
        assertEquals("Color=White, then =", reboundAttribute());

        click(row(0).findViewById(R.id.btnAddReview));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTxtComment)).setText("   ");
        // A comment of spaces only is refused and the dialog stays open.
        click(dialog.findViewById(R.id.btnSubmit));
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edtTxtComment)).setText("Clear sound, long battery");
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4);
        click(dialog.findViewById(R.id.btnSubmit));
        // A real comment with a rating is accepted, the dialog closes and a success message
        // follows.
        assertFalse(dialog.isShowing());
        assertEquals(home.getString(R.string.Review_Added_Success), dialogMessage());

        openProduct("Headphones");
        // The new review appears among the headphones' reviews.
        click(view(R.id.btnReviews));
        assertTrue(top() instanceof ReviewsFragment);
        boolean shown = false;
        for (int i = 0; i < rows(); i++)
            shown |= rowText(i, R.id.txtComment).equals("Clear sound, long battery");
        assertTrue(shown);
    }

    @Test
    public void checkoutTotalsFollowQuantityAndPercentCouponUntilTheCartIsEmpty() throws Exception {
        addToCart(1, 1);
        addToCart(9, 1);
        addAddress("1 Olaya St");
        openCheckout();
        // 299 for product 1 plus 79 for product 9 gives 378; payable adds 20 shipping, giving 398.
        assertEquals(378f, number(R.id.txtSubTotal), 0.01f);
        assertEquals(398f, number(R.id.txtAmountPayable), 0.01f);

        // Codes are trimmed and case-blind; a percentage follows the subtotal.
        ((EditText) view(R.id.edtTxtPromoCode)).setText(" off10 ");
        click(view(R.id.btnApplyCode));
        // Ten percent of 378 is 37.8, so the payable is 398 - 37.8 = 360.2.
        assertEquals(37.8f, number(R.id.txtDiscount), 0.01f);
        assertEquals(360.2f, number(R.id.txtAmountPayable), 0.01f);
        // Row 1 is product 9; going to two makes the subtotal 299 + 158 = 457, the discount 45.7
        // and the payable 457 + 20 - 45.7 = 431.3.
        click(row(1).findViewById(R.id.txtIncrease));
        assertEquals(457f, number(R.id.txtSubTotal), 0.01f);
        assertEquals(45.7f, number(R.id.txtDiscount), 0.01f);
        assertEquals(431.3f, number(R.id.txtAmountPayable), 0.01f);

        // Decreasing stops at 1.
        click(row(0).findViewById(R.id.txtDecrease));
        assertEquals(1, serverCart().get(0).getQuantity());
        assertEquals("1", rowText(0, R.id.txtQuantity));

        // Deleting product 1 leaves 2 × 79 = 158, with the coupon recomputed to 15.8.
        click(row(0).findViewById(R.id.btnDelete));
        assertEquals(158f, number(R.id.txtSubTotal), 0.01f);
        assertEquals(15.8f, number(R.id.txtDiscount), 0.01f);
        // Deleting the last item closes checkout onto the empty cart.
        click(row(0).findViewById(R.id.btnDelete));
        assertTrue(top() instanceof CartFragment);
        assertEquals(View.VISIBLE, view(R.id.noResultTextView).getVisibility());
        assertEquals("hidden", badge());
    }

    @Test
    public void checkoutNeedsAnAddressAndSendsTheChosenShippingAndPayment() throws Exception {
        addToCart(4, 1);
        // The app's payment-result address, opened without a transaction, changes nothing.
        homeScreen.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wasltec://result")));
        // With no saved address, opening checkout shows the add-address dialog at once.
        openCheckout();
        Dialog addAddress = ShadowDialog.getLatestDialog();
        assertTrue(addAddress instanceof AddAddressDialog && addAddress.isShowing());
        click(addAddress.findViewById(R.id.imgClose));
        click(view(R.id.btnProceedToPay));
        // Proceeding without an address shows the shipping-address error, and no order is created.
        assertEquals(home.getString(R.string.Shipping_Address_Error), dialogMessage());
        assertTrue(ApiClient.getOrderList(token).execute().body().getOrders().isEmpty());

        addAddress("1 Olaya St");
        // Going back to the cart and reopening checkout makes it load the address just added.
        home.onBackPressed();
        TestServer.settle();
        click(view(R.id.btnProceedCheckout));
        select(R.id.spnrShipping, 1);
        // Express gives 149 + 45 = 194; standard gives 149 + 20 = 169.
        assertEquals(194f, number(R.id.txtAmountPayable), 0.01f);
        select(R.id.spnrShipping, 0);
        assertEquals(169f, number(R.id.txtAmountPayable), 0.01f);
        // Payment mode 2 is the MADA card option, which still needs the card screen.
        select(R.id.spnrPaymentMode, 2);
        assertEquals("PROCEED TO PAY", text(R.id.btnProceedToPay));
        click(view(R.id.btnProceedToPay));

        // The order is created on the server before the card screen opens, with the chosen
        // shipping, payment system name and total.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("[MADA]", started.getStringArrayListExtra(CheckoutActivity.EXTRA_PAYMENT_BRANDS).toString());
        JsonObject order = lastOrder();
        assertEquals("Standard Delivery", order.get("shipping_method").getAsString());
        assertEquals("Payments.HyperPay.Mada", order.get("payment_method_system_name").getAsString());
        assertEquals(169, order.get("order_total").getAsDouble(), 0.001);
    }

    @Test
    public void ordersSortNewestFirstWithOrWithoutMilliseconds() throws Exception {
        List<Order> orders = new ArrayList<>();
        String[] created = {"2024-02-28T23:59:59.999", "2024-03-01T09:00:00", "2024-03-02T00:00:00", "2024-03-01T09:00:00.250"};
        for (int i = 0; i < created.length; i++)
            orders.add(new Gson().fromJson("{\"id\":" + i + ",\"created_on_utc\":\"" + created[i] + "\"}", Order.class));
        MyOrdersFragment fragment = new MyOrdersFragment();
        // orderItems and sortOrderList are private, so reflection sets the list and runs the sort
        // on it in place.
        Field list = MyOrdersFragment.class.getDeclaredField("orderItems");
        list.setAccessible(true);
        list.set(fragment, orders);
        Method sort = MyOrdersFragment.class.getDeclaredMethod("sortOrderList");
        sort.setAccessible(true);
        sort.invoke(fragment);
        List<Integer> ids = new ArrayList<>();
        for (Order order : orders)
            ids.add(order.getId());
        // The entry from the latest day comes first; of the two with the same second, the one with
        // milliseconds comes ahead of the one without, and the earliest entry comes last. This
        // shows that fractional seconds are parsed and compared.
        assertEquals("[2, 3, 1, 0]", ids.toString());
    }
}
