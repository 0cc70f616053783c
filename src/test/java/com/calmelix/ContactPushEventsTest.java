/*
 * Drives HomeActivity, SplashActivity and the push messaging service under Robolectric, with
 * TestServer answering the API calls. TestServer is started before each test, and settle() runs
 * after every click so that replies have landed before anything is asserted. The helpers find
 * views through the fragment in contentView and read the message of the latest dialog. One test
 * covers the contact form's validation, its send and the chat intent. The others check that a
 * data-only push posts one notification and that the search-to-purchase walk logs app events whose
 * parameters agree with each other.
 */
package com.calmelix;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.api.ApiClient;
import com.calmelix.api.RequestModel;
import com.calmelix.api.TestServer;
import com.calmelix.db.AppSettings;
import com.calmelix.fcm.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Contact us, a push message's notification, app events reaching Facebook's logger. */
@RunWith(RobolectricTestRunner.class)
public class ContactPushEventsTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before any activity is built, because screens request data as
        // soon as they are set up.
        TestServer.start();
    }

    /** A view of the screen on top (screens are added over each other and share ids). */
    private static View view(HomeActivity home, int id) {
        // Throws NullPointerException if contentView holds no fragment or the fragment has no view
        // yet, so call it only after the screen's transaction has run.
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView).getView().findViewById(id);
    }

    private static void type(HomeActivity home, int id, String text) {
        ((EditText) view(home, id)).setText(text);
    }

    private static void click(View view) throws InterruptedException {
        // performClick runs the listener synchronously, but the requests it starts finish later,
        // hence the settle that follows.
        view.performClick();
        TestServer.settle();
    }

    private static String dialogText() {
        // Fails with NullPointerException if no dialog has been shown or the latest one has no
        // txtMessage view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void contactFormSendsMessageAndWhatsappOpensChat() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets HomeActivity's start-up requests complete before the first tap.
        TestServer.settle();
        click(home.findViewById(R.id.txtContact));
        // The count taken here proves that the rejected submit below sent nothing to the server.
        int before = TestServer.server.contactMessages().size();
        type(home, R.id.edtTxtName, "Rana Haddad");
        type(home, R.id.edtTxtEmail, "rana@contact.example");
        type(home, R.id.edtTxtPhone, "0501234567");
        // The message field is still empty, so the form should refuse with a prompt to type a
        // message.
        click(view(home, R.id.btnSendNow));
        assertEquals(home.getString(R.string.Type_message_here), dialogText());
        assertEquals(before, TestServer.server.contactMessages().size());

        type(home, R.id.edtTxtMessage, "Where is my parcel?");
        click(view(home, R.id.btnSendNow));
        assertEquals(home.getString(R.string.Message_Send_Success), dialogText());
        // The accepted message is the first one stored after the earlier count, so it sits at
        // index before.
        JsonObject sent = TestServer.server.contactMessages().get(before);
        assertEquals("Where is my parcel?", sent.get("enquiry").getAsString());
        assertEquals("rana@contact.example", sent.get("customer_email").getAsString());

        click(view(home, R.id.llWhatsapp));
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call sees
        // only later starts.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.whatsapp", chat.getPackage());
        // The phone number comes from a string resource and the text parameter is left empty.
        assertEquals("https://api.whatsapp.com/send?phone=" + home.getString(R.string.Whatsapp_No) + "&text=", chat.getDataString());
        // With activity checking on, an intent that no installed activity handles fails to start,
        // which is how the second tap reaches the install prompt.
        shadowOf(home.getApplication()).checkActivities(true);
        click(view(home, R.id.llWhatsapp));
        assertEquals(home.getString(R.string.Install_Whatsapp), dialogText());
    }

    @Test
    public void pushMessagePostsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestServer.settle();
        // After the splash screen has run here, no push token has been saved in settings.
        assertNull(AppSettings.getInstance(app).getStringValue("PushToken"));

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message carries only a data payload whose AllBody value is a small JSON object with
        // a title.
        service.onMessageReceived(new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("AllBody", "{\"title\":\"Sale\"}").build());
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted per message received.
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle());
        // The title and text asserted here are fixed: the app name and a constant string, not the
        // title sent in the payload.
        assertEquals("Push Message Received", shadowOf(shown.get(0)).getContentText());
    }

    /** Search, product details, add to cart and a cash-on-delivery order, as a logged-in user. */
    @Test
    public void appEventsFromSearchDetailsCartAndPurchaseReachLogger() throws Exception {
        String token = TestServer.logIn();
        // The address is added through the API before the screens open, so checkout finds it and
        // the final tap places an order without any address dialog.
        ApiClient.addNewAddress(token, RequestModel.getAddNewAddressRequest("Sami", "Odeh", "+966", "0500000001",
                "sami@test.example", "King Fahd Rd 1", "", 1, 1, "Riyadh", "12211")).execute();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.settle();
        click(home.findViewById(R.id.txtSearch));
        type(home, R.id.edtTxtSearch, "speaker");
        click(view(home, R.id.imgSearch));
        RecyclerView results = (RecyclerView) view(home, R.id.recyclerView);
        // A RecyclerView creates no row views until it is measured and laid out; without these two
        // calls findViewHolderForAdapterPosition returns null.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        click(results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rlRootview));
        click(view(home, R.id.btnAddToCart));
        click(view(home, R.id.btnProceedCheckout));
        click(view(home, R.id.btnProceedToPay));

        // Maps each logged event name to its parameters as read back from TestServer.
        Map<String, JSONObject> events = TestServer.appEvents();
        assertEquals("speaker", events.get("fb_mobile_search").getString("fb_search_string"));
        for (String name : new String[]{"fb_mobile_content_view", "fb_mobile_add_to_cart"}) {
            // Both events describe the one product opened, id 4 at 149 SAR.
            assertEquals("4", events.get(name).getString("fb_content_id"));
            assertEquals(149, events.get(name).getDouble("_valueToSum"), 0.001);
            assertEquals("SAR", events.get(name).getString("fb_currency"));
        }
        JSONObject checkout = events.get("fb_mobile_initiated_checkout");
        JSONObject purchase = events.get("fb_mobile_purchase");
        assertEquals("1", checkout.getString("fb_num_items"));
        // The purchase event lists its content ids as a JSON array in a string, while checkout
        // reports an item count.
        assertEquals("[\"4\"]", purchase.getString("fb_content_id"));
        // Checkout and purchase carry the same amount because nothing changes the payable total
        // between the two taps.
        assertEquals(checkout.getDouble("_valueToSum"), purchase.getDouble("_valueToSum"), 0.01);
    }
}
