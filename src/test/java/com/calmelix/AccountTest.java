/*
 * Robolectric tests that drive a HomeActivity through the account screens and check both what the
 * screens show and what TestServer stored. Each test starts TestServer and builds a fresh
 * activity, and the helpers follow every click, back step and spinner change with
 * TestServer.settle before anything is asserted. message() reads the latest dialog and closes it,
 * so each expected dialog must be consumed in order. register() and logIn() both start from the
 * account entry, and tearDown logs out so a stored login never carries into the next test.
 */
package com.calmelix;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmelix.api.ApiClient;
import com.calmelix.api.TestServer;
import com.calmelix.db.AppSettings;
import com.calmelix.dialogs.AddAddressDialog;
import com.calmelix.fragments.ChangePasswordFragment;
import com.calmelix.fragments.ForgotPasswordFragment;
import com.calmelix.fragments.LoginFragment;
import com.calmelix.fragments.MyAccountFragment;
import com.calmelix.fragments.MyAddressFragment;
import com.calmelix.fragments.RegisterFragment;
import com.calmelix.models.Address;
import com.calmelix.models.User;
import com.calmelix.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in/out and language, forgot and change password, my account, my addresses. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by every test of the class and only ever incremented, so together with nanoTime each
     * register() call builds an e-mail that differs from earlier calls.
     */
    private static int serial;
    /**
     * Replaced when a test builds a new activity, as restart() does, so the helpers always read
     * the current one.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // setup() takes the activity through create, start and resume, so its first requests go
        // out before the settle that follows.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.settle();
    }

    /** Leaves no login or language behind for the next test class. */
    @After
    public void tearDown() {
        AppSettings.getInstance(RuntimeEnvironment.getApplication()).logOut();
    }

    /**
     * The fragment now in the content container, which is the screen the test is on.
     */
    private Fragment top() {
        return home.getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private View view(int id) {
        // Ids missing from the current fragment's view are looked up in the whole activity
        // instead.
        View view = top().getView().findViewById(id);
        return view != null ? view : home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(View view) throws Exception {
        // performClick runs the listener at once, and TestServer.settle follows before the caller
        // inspects the result.
        view.performClick();
        TestServer.settle();
    }

    private void click(int id) throws Exception {
        click(view(id));
    }

    /**
     * Sets the text without settling; the click that comes next does the settling.
     */
    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void back() throws Exception {
        // popBackStack is asynchronous, so the settle that follows is what completes the pop.
        home.getSupportFragmentManager().popBackStack();
        TestServer.settle();
    }

    /** The message of the dialog on screen, which is then closed with its OK. */
    private String message() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test if the latest dialog was already closed, so an old dialog is never
        // mistaken for an expected one.
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.txtMessage)).getText().toString();
        // Pressing OK closes the dialog and settles, so the next message() call sees the next
        // dialog.
        click(dialog.findViewById(R.id.txtOk));
        return text;
    }

    private String string(int id) {
        return home.getString(id);
    }

    private boolean loggedIn() {
        return AppController.getInstance().checkLoginStatus(home);
    }

    private String token() {
        return AppSettings.getInstance(home).getStringValue("UserToken");
    }

    /** Opens My account while logged out and signs up a new account there; returns its e-mail. */
    private String register() throws Exception {
        // For serial 3 this gives user3 followed by the current nanoTime, which keeps the address
        // unique across calls and across runs against the same server.
        String email = "user" + (++serial) + "." + System.nanoTime() + "@account.example";
        // While logged out, the account entry opens LoginFragment, which is checked before moving
        // on to sign-up.
        click(R.id.txtAccount);
        assertTrue(top() instanceof LoginFragment);
        click(R.id.txtSignup);
        assertTrue(top() instanceof RegisterFragment);
        type(R.id.edtTxtFirstName, "Nora");
        type(R.id.edtTxtLastName, "Haddad");
        type(R.id.edtTxtEmail, email);
        type(R.id.edtTxtPhone, "551112233");
        type(R.id.edtTxtPassword, "secret1");
        click(R.id.btnSignup);
        return email;
    }

    private void logIn(String email, String password) throws Exception {
        // Starts again from the account entry, so it works from any screen while logged out.
        click(R.id.txtAccount);
        assertTrue(top() instanceof LoginFragment);
        type(R.id.edtTxtEmail, email);
        type(R.id.edtTxtPassword, password);
        click(R.id.btnLogin);
    }

    private User serverProfile() throws Exception {
        // Reads the profile straight from the server with the stored token, without going through
        // the screens.
        return ApiClient.getUserProfile(token()).execute().body().getUser();
    }

    private List<Address> serverAddresses() throws Exception {
        return ApiClient.getMyAddressList(token()).execute().body().getAddresses();
    }

    /** Row of the screen's list after a layout pass. */
    private View row(int position) {
        RecyclerView list = (RecyclerView) view(R.id.recyclerView);
        // Measures and lays out the list at a fixed 1080x1920 so the RecyclerView binds its view
        // holders; without a layout pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void select(Spinner spinner, int position) throws Exception {
        // The settle lets the selection listener, and any call it starts, run before the test goes
        // on.
        spinner.setSelection(position);
        TestServer.settle();
    }

    /**
     * Chooses an 8x8 picture through ChooseImageDialog's camera or gallery action; the result reaches HomeActivity
     * and the picture shows in the profile.
     */
    private void choosePicture(int action) throws Exception {
        // The permissions are granted up front so that no permission request stands between the
        // tap and the started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.imgChangePic);
        click(ShadowDialog.getLatestDialog().findViewById(action));
        // The dialog starts its activity for result through HomeActivity, whose shadow records it
        // here.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        boolean gallery = action == R.id.txtGallery;
        // The request code shows which of the two actions ran.
        assertEquals(gallery ? Constants.GALLERY_REQUEST_CODE : Constants.CAMERA_REQUEST_CODE, started.requestCode);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An all-transparent 8x8 PNG; isPicture later looks for its width.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // The camera writes to the Uri the dialog gave it; the gallery answers with its own.
        Uri uri = gallery ? Uri.parse("content://com.example.gallery/picked/8") : Constants.imageUri;
        // The supplier hands out a fresh stream on every call, because a stream read by one decode
        // would be empty for the next.
        shadowOf(home.getContentResolver()).registerInputStreamSupplier(uri, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                return new ByteArrayInputStream(bytes);
            }
        });
        // A gallery result carries the picked Uri as its intent data; a camera result carries no
        // intent, because the picture is already at the Uri given to the camera.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, gallery ? new Intent().setData(uri) : null);
        ImageView picture = (ImageView) view(R.id.imgProfilePic);
        // Up to 200 rounds of 50 ms, which is ten seconds of clock, until the 8 px bitmap replaces
        // whatever the image view showed.
        for (int i = 0; i < 200 && !isPicture(picture.getDrawable()); i++) {
            // Picasso batches its results for 200 ms of the (paused) clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives Picasso's own threads, which the paused clock does not drive,
            // time to decode.
            Thread.sleep(10);
        }
        assertTrue(isPicture(picture.getDrawable()));
    }

    private static boolean isPicture(Drawable drawable) {
        // A width of 8 tells the chosen picture apart from any placeholder or earlier image.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() == 8;
    }

    @Test
    public void registerLandsInMyAccount() throws Exception {
        String email = register();
        assertTrue(top() instanceof MyAccountFragment);
        assertTrue(loggedIn());
        assertEquals(email, text(R.id.edtTxtEmail));
        assertEquals("Nora", text(R.id.edtTxtFirstName));
        // After sign-up, the password itself must not be kept in the settings.
        assertNull(AppSettings.getInstance(home).getStringValue("UserPassword"));
    }

    @Test
    public void logInOutAndSwitchLanguage() throws Exception {
        String email = register();
        click(R.id.imgLogout);
        assertFalse(loggedIn());
        assertTrue(top() instanceof LoginFragment);

        // The server refuses the wrong password, and the dialog must show the app's
        // incorrect-login string.
        logIn(email, "wrong1");
        assertEquals(string(R.string.Incorrect_Username_Password), message());
        assertFalse(loggedIn());
        // Only the password is retyped, because the login screen still holds the e-mail from the
        // failed try.
        type(R.id.edtTxtPassword, "secret1");
        click(R.id.btnLogin);
        assertTrue(top() instanceof MyAccountFragment);
        assertEquals(email, text(R.id.edtTxtEmail));
        assertNull(AppSettings.getInstance(home).getStringValue("UserPassword"));

        click(R.id.imgLanguage);
        // Confirming the language dialog saves Arabic and finishes the activity so that it can
        // restart.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk));
        assertEquals("ar", AppSettings.getInstance(home).getLanguage());
        assertTrue(home.isFinishing());
        // The new activity is built by following the restart intent; the old object is no longer
        // used.
        home = restart();
        assertEquals("ar", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The countries were loaded again, in Arabic.
        assertEquals("\u0627\u0644\u0645\u0645\u0644\u0643\u0629 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 \u0627\u0644\u0633\u0639\u0648\u062f\u064a\u0629",
                AppController.getInstance().getCountry(1).getName());
        // The app's own labels are Arabic too, and English again after switching back.
        click(R.id.txtAccount);
        // The title and the update button must now come from the Arabic resources.
        assertEquals("\u062d\u0633\u0627\u0628\u064a", home.getTitle().toString());
        assertEquals("\u062a\u062d\u062f\u064a\u062b", text(R.id.btnUpdate));
        click(R.id.imgLanguage);
        // The same dialog switches the language back to English.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtOk));
        assertEquals("en", AppSettings.getInstance(home).getLanguage());
        home = restart();
        click(R.id.txtAccount);
        assertEquals("My Account", home.getTitle().toString());
    }

    /** Follows the restart that the language dialog starts: splash, Skip, then the new home. */
    private HomeActivity restart() throws Exception {
        Intent restart = shadowOf(home).getNextStartedActivity();
        // The restart started by the language dialog goes through SplashActivity first.
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        TestServer.settle();
        // Skip on the splash starts HomeActivity, and that intent is replayed to build the new
        // activity.
        splash.findViewById(R.id.txtSkip).performClick();
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        TestServer.settle();
        return next;
    }

    @Test
    public void forgotPasswordForKnownAndUnknownEmail() throws Exception {
        click(R.id.txtAccount);
        click(R.id.txtForgotPassword);
        assertTrue(top() instanceof ForgotPasswordFragment);
        type(R.id.edtTxtEmail, "demo@storefront.example");
        click(R.id.btnSendPassword);
        // An e-mail the server knows gets the success message.
        assertEquals(string(R.string.ForgotPassword_Success_Message), message());
        // An e-mail that no account has gets User_Not_Exist.
        type(R.id.edtTxtEmail, "nobody." + System.nanoTime() + "@account.example");
        click(R.id.btnSendPassword);
        assertEquals(string(R.string.User_Not_Exist), message());
        // With calls refused, the same request must end in Server_Error. Refusal is switched off
        // again before the dialog is read, so the OK click and later steps reach the server.
        TestServer.refuseCalls(true);
        click(R.id.btnSendPassword);
        TestServer.refuseCalls(false);
        assertEquals(string(R.string.Server_Error), message());
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        String email = register();
        click(R.id.llChangePassword);
        assertTrue(top() instanceof ChangePasswordFragment);
        type(R.id.edtTxtCurrentPassword, "notmine");
        type(R.id.edtTxtNewPassword, "secret2");
        type(R.id.edtTxtConfirmPassword, "secret2");
        click(R.id.btnUpdate);
        // The server's own refusal text is shown as it came, not as a string resource.
        assertEquals("Old password doesn't match.", message());
        type(R.id.edtTxtCurrentPassword, "secret1");
        type(R.id.edtTxtConfirmPassword, "secret3");
        click(R.id.btnUpdate);
        // A correct current password with a confirmation that differs from the new password gives
        // Password_Mismatch.
        assertEquals(string(R.string.Password_Mismatch), message());
        type(R.id.edtTxtConfirmPassword, "secret2");
        click(R.id.btnUpdate);
        assertEquals(string(R.string.Password_Change_Success_Message), message());

        // Goes back to My account, where the logout button is.
        back();
        click(R.id.imgLogout);
        // The new password must now log in.
        logIn(email, "secret2");
        assertTrue(loggedIn());
        assertTrue(top() instanceof MyAccountFragment);
    }

    @Test
    public void myAccountProfileCurrencyAndPicture() throws Exception {
        register();
        assertEquals("Haddad", text(R.id.edtTxtLastName));
        assertEquals("551112233", text(R.id.edtTxtPhone));
        type(R.id.edtTxtFirstName, "Rana");
        type(R.id.edtTxtLastName, "Saad");
        type(R.id.edtTxtPhone, "559998877");
        // Spinner position 1, which the server later stores as currency_id 1.
        select((Spinner) view(R.id.spnrCurrency), 1);

        // The picture is chosen before Update so that the update includes it.
        choosePicture(R.id.txtGallery);

        click(R.id.btnUpdate);
        assertEquals(string(R.string.Profile_Updated), message());
        User saved = serverProfile();
        assertEquals("Rana", saved.getFirst_name());
        assertEquals("Saad", saved.getLast_name());
        assertEquals("559998877", saved.getPhone());
        assertEquals(1, saved.getCurrency_id());
        InputStream image = new URL(saved.getProfile_image_url()).openStream();
        // 0xFF is the first byte of any JPEG, while the supplied PNG starts with 0x89, so the
        // server received a re-encoded image.
        assertEquals(0xFF, image.read()); // the JPEG the app encoded
        image.close();

        // After a restart the prices still carry the chosen currency's label.
        AppController.getInstance().setCurrencies(null);
        // Clearing the cached currencies above makes this new activity load them again, as a real
        // restart would.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestServer.settle();
        click(R.id.txtSearch);
        type(R.id.edtTxtSearch, "Headphones");
        click(R.id.imgSearch);
        View product = row(0);
        assertEquals("79.74", ((TextView) product.findViewById(R.id.txtProductPrice)).getText().toString());
        assertEquals("USD", ((TextView) product.findViewById(R.id.txtCurrency)).getText().toString());
    }

    @Test
    public void myAddressesAddEditDelete() throws Exception {
        register();
        click(R.id.llMyAddress);
        assertTrue(top() instanceof MyAddressFragment);
        // A new account has no addresses, so the empty-list text is visible.
        assertEquals(View.VISIBLE, view(R.id.noResultTextView).getVisibility());

        click(R.id.btnAddAddress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both spinners take position 1; the row text checked below shows which country and state
        // those are.
        select(dialog.findViewById(R.id.spnrCountry), 1);
        select(dialog.findViewById(R.id.spnrState), 1);
        ((EditText) dialog.findViewById(R.id.edtTxtAddressLine1)).setText("12 Palm Street");
        click(dialog.findViewById(R.id.btnAddAddress));
        // The row joins the address line, the country name and the state name with commas.
        assertEquals("12 Palm Street, United Arab Emirates, Abu Dhabi", ((TextView) row(0).findViewById(R.id.txtAddressLine)).getText());
        Address added = serverAddresses().get(0);
        // The server stores the state's id, and the first name comes from the profile.
        assertEquals(5, added.getState_province_id());
        assertEquals("Nora", added.getFirst_name());

        // Edit opens the same dialog, filled in with the saved address.
        click(row(0).findViewById(R.id.txtEdit));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("12 Palm Street", ((EditText) dialog.findViewById(R.id.edtTxtAddressLine1)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edtTxtAddressLine1)).setText("14 Palm Street");
        click(dialog.findViewById(R.id.btnAddAddress));
        assertEquals("14 Palm Street, United Arab Emirates, Abu Dhabi", ((TextView) row(0).findViewById(R.id.txtAddressLine)).getText());
        assertEquals("14 Palm Street", serverAddresses().get(0).getAddress1());
        assertEquals(5, serverAddresses().get(0).getState_province_id());

        // Edited with no country list passed in (the screen's request failed), it keeps its phone country code.
        new AddAddressDialog(home, (MyAddressFragment) top(), serverAddresses().get(0), null).show();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtTxtAddressLine1)).setText("16 Palm Street");
        click(dialog.findViewById(R.id.btnAddAddress));
        assertEquals("16 Palm Street", serverAddresses().get(0).getAddress1());
        assertEquals(added.getPhone_country_code(), serverAddresses().get(0).getPhone_country_code());

        // Deleting the only address empties both the list and the server.
        click(row(0).findViewById(R.id.txtDelete));
        assertEquals(View.VISIBLE, view(R.id.noResultTextView).getVisibility());
        assertTrue(serverAddresses().isEmpty());
    }

    @Test
    public void registerRefusesUsedEmailAndEmptyField() throws Exception {
        click(R.id.txtAccount);
        click(R.id.txtSignup);
        type(R.id.edtTxtLastName, "Haddad");
        type(R.id.edtTxtEmail, "demo@storefront.example");
        type(R.id.edtTxtPhone, "551112233");
        type(R.id.edtTxtPassword, "secret1");
        click(R.id.btnSignup);
        // The missing first name is reported first, ahead of the e-mail that is already in use.
        assertEquals(string(R.string.First_Name_Error), message());
        type(R.id.edtTxtFirstName, "Nora");
        click(R.id.btnSignup);
        // With every field filled in, the server refuses the existing e-mail.
        assertEquals(string(R.string.User_Exist), message());
        assertTrue(top() instanceof RegisterFragment);
        assertFalse(loggedIn());
    }

    /** ViewsValidation runs the rules in order and stops at the first that fails; the server decides the rest. */
    @Test
    public void loginFormRules() throws Exception {
        click(R.id.txtAccount);
        int logins = 0;
        // Counts the LoginFragment instances in the manager to check that one tap adds exactly
        // one.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            logins += fragment instanceof LoginFragment ? 1 : 0;
        assertEquals(1, logins);
        click(R.id.btnLogin);
        assertEquals(string(R.string.Email_Error), message());
        // An address without a domain passes the emptiness rule but fails the e-mail format rule.
        type(R.id.edtTxtEmail, "nora@");
        click(R.id.btnLogin);
        assertEquals(string(R.string.Email_Invalid), message());
        type(R.id.edtTxtEmail, "nobody." + System.nanoTime() + "@account.example");
        click(R.id.btnLogin);
        assertEquals(string(R.string.Password_Error), message());
        type(R.id.edtTxtPassword, "secret1");
        click(R.id.btnLogin);
        // Every local rule passes, so the answer now comes from the server.
        assertEquals(string(R.string.User_Not_Exist), message());
        assertFalse(loggedIn());
    }

    /** A stored login whose token the server no longer knows is dropped and login is shown. */
    @Test
    public void unknownTokenSendsMyAccountToLogin() throws Exception {
        // A login state is faked in the settings with a token the server does not know.
        AppSettings.getInstance(home).save("UserToken", "no-such-token");
        AppSettings.getInstance(home).save("LoginStatus", true);
        click(R.id.txtAccount);
        assertTrue(top() instanceof LoginFragment);
        assertFalse(loggedIn());
    }

    /** Update with a refused field still uploads a chosen picture (here from the camera), alone. */
    @Test
    public void refusedProfileStillUploadsCameraPicture() throws Exception {
        register();
        choosePicture(R.id.txtCamera);
        // A field holding only a space trims to empty and fails the phone rule.
        type(R.id.edtTxtPhone, " ");
        click(R.id.btnUpdate);
        // Two dialogs come up: the phone refusal, then Profile_Updated for the picture upload. The
        // refusal is therefore second to last.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        TextView refusal = shown.get(shown.size() - 2).findViewById(R.id.txtMessage);
        assertEquals(string(R.string.Phone_Number_Error), refusal.getText().toString());
        assertEquals(string(R.string.Profile_Updated), message());
        User saved = serverProfile();
        // The phone on the server is still the one given at sign-up.
        assertEquals("551112233", saved.getPhone());
        assertTrue(saved.getProfile_image_url() != null);
    }

    /** An update the server refuses is reported as an error, not as "Profile Updated". */
    @Test
    public void refusedUpdateIsReported() throws Exception {
        register();
        // Swapping in an unknown token after sign-up makes the server refuse the update.
        AppSettings.getInstance(home).save("UserToken", "no-such-token");
        click(R.id.btnUpdate);
        assertEquals(string(R.string.Server_Error), message());
    }

    /** Leaving login, sign-up or My account before the server answers leaves the app running. */
    @Test
    public void leavingBeforeTheAnswer() throws Exception {
        click(R.id.txtAccount);
        type(R.id.edtTxtEmail, "demo@storefront.example");
        type(R.id.edtTxtPassword, "demo1234");
        // Clicked without settling, so the login call is still out when the screen is popped.
        view(R.id.btnLogin).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        // Settling now delivers the answer to a screen that is gone; the test passes if nothing
        // throws.
        TestServer.settle();

        click(R.id.txtAccount);
        click(R.id.txtSignup);
        type(R.id.edtTxtFirstName, "Nora");
        type(R.id.edtTxtLastName, "Haddad");
        type(R.id.edtTxtEmail, "user" + System.nanoTime() + "@account.example");
        type(R.id.edtTxtPhone, "551112233");
        type(R.id.edtTxtPassword, "secret1");
        view(R.id.btnSignup).performClick();
        home.getSupportFragmentManager().popBackStackImmediate();
        TestServer.settle();

        AppSettings.getInstance(home).save("UserToken", "no-such-token");
        AppSettings.getInstance(home).save("LoginStatus", true);
        view(R.id.txtAccount).performClick();
        // Commits the My account transaction so that there is a screen for the pop to remove.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        TestServer.settle();
    }

    /** A refused address keeps the dialog open and sends nothing. */
    @Test
    public void addAddressWithoutAddressLineIsRefused() throws Exception {
        register();
        click(R.id.llMyAddress);
        click(R.id.btnAddAddress);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Submitting with no address line fails the Address_Error rule.
        click(dialog.findViewById(R.id.btnAddAddress));
        assertEquals(string(R.string.Address_Error), message());
        // The dialog stays open so the address can be corrected.
        assertTrue(dialog.isShowing());
        // No address reached the server.
        assertTrue(serverAddresses().isEmpty());
    }
}
