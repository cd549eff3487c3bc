/*
 * Serves as the main screen for a logged-in user. On create it reads the stored session from the
 * local database, and if there is none, or it is not connected, it opens LoginActivity and
 * finishes instead. For a connected user it picks a large or small layout by screen width, shows
 * FPServiceFragment, and wires a navigation drawer. Drawer items either swap a fragment into one
 * content frame or start another action, and the drawer header is filled from the session. It then
 * fetches the Firebase messaging token, posts it to the server, and on API 26 and later registers
 * a notification channel.
 */
package com.prilevex.waterpay.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prilevex.waterpay.Fragments.AboutFragment;
import com.prilevex.waterpay.Fragments.FPServiceFragment;
import com.prilevex.waterpay.Fragments.FeedbackFragment;
import com.prilevex.waterpay.Fragments.OfflinePaymentFragment;
import com.prilevex.waterpay.Fragments.SubscriptionFragment;
import com.prilevex.waterpay.Fragments.TransactionFragment;
import com.prilevex.waterpay.Fragments.WithdrawMoneyFragment;
import com.prilevex.waterpay.PrefsActivity;
import com.prilevex.waterpay.R;
import com.prilevex.waterpay.helper.CircleTransform;
import com.prilevex.waterpay.helper.WaterPayUtils;
import com.prilevex.waterpay.models.TokenModel;
import com.prilevex.waterpay.models.UserSession;
import com.prilevex.waterpay.network.ApiClient;
import com.prilevex.waterpay.network.ApiInterface;
import com.prilevex.waterpay.network.response.TokenPostResponse;
import com.prilevex.waterpay.resources.FlashPayDbHelper;
import com.prilevex.waterpay.resources.reposotories.UserRepository;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    // Views
    private TextView navFullName;
    /**
     * The drawer header views are looked up only in the connected branch of onCreate, so they stay
     * null when the activity redirects to login.
     */
    private TextView navBalance;
    private TextView navBalanceOffLine;
    private TextView navLastUpdate;
    private CircleImageView navProfileImage;

    private Context context;
    private UserRepository userRepository;
    private UserSession userSession;
    /**
     * Holds the same object as context; both are set to this at the start of onCreate.
     */
    HomeActivity homeActivity;
    private FragmentManager fragmentManager;
    private DrawerLayout drawer;
    private Toolbar toolbar;
    private NavigationView navigationView;

    /**
     * The first back press at an empty back stack sets this flag, and a Handler task posted for
     * 2000 ms later clears it. While it is true, the next back press finishes the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        homeActivity = this;

        Intent iin = getIntent();
        // String.valueOf turns a missing extra into the text "null", which is why the Snackbar
        // check below compares with "null" instead of testing for null.
        String message = String.valueOf(iin.getStringExtra("message"));

        FlashPayDbHelper flashPayDbHelper = FlashPayDbHelper.getInstance(context);
        userRepository = new UserRepository(flashPayDbHelper);
        // Can be null; the condition below treats null the same as a disconnected session.
        userSession = userRepository.getLogInUser();

        if (userSession != null && userSession.isConnected()) { // User is connected

            // A smallestScreenWidthDp of 600 or more chooses the large layout, while a device at
            // 360 gets the small one. Both layouts must provide every id looked up below.
            if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
                setContentView(R.layout.activity_home_large);
            } else {
                setContentView(R.layout.activity_home_small);
            }

            // Must run before the drawer toggle is built, because the toggle receives the toolbar
            // field that configureToolbar sets.
            configureToolbar();

            // get an instance of fragment manager, and beginning of fragment transaction
            fragmentManager = getSupportFragmentManager();
            // The dashboard fragment fills the content frame first; every drawer choice later
            // replaces it in the same frame.
            fragmentManager.beginTransaction().replace(R.id.frame_layout_content, new FPServiceFragment()).commit();

            drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this,
                    drawer,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // Matches the toggle icon to the drawer's current open or closed state.
            toggle.syncState();

            View parentLayout = findViewById(R.id.parentHome);

            // Setup drawer view
            navigationView = findViewById(R.id.nav_view);

            // Index 0 is the first header view of the NavigationView; the balance, name and image
            // views are looked up inside it.
            View headerLayout = navigationView.getHeaderView(0);

            setupDrawerContent(navigationView);

            navLastUpdate = headerLayout.findViewById(R.id.nav_last_update);
            navBalance = headerLayout.findViewById(R.id.nav_balance);
            navBalanceOffLine = headerLayout.findViewById(R.id.nav_balance_off_line);

            navFullName = headerLayout.findViewById(R.id.nav_full_name);
            navProfileImage = headerLayout.findViewById(R.id.nav_header_imageView);

            // Initialize Header Nav

            if (userSession != null && userSession.isConnected()) {
                navFullName.setText(userSession.getFullName());
                // Values go into the text as the session returns them, so a balance of 1500 shows
                // as "Balance 1500 XAF".
                navBalance.setText(String.format("Balance %s XAF", userSession.getBalance()));
                navBalanceOffLine.setText(String.format("Balance OffLine %s XAF", userSession.getBalanceOffLine()));
                navLastUpdate.setText(WaterPayUtils.currentFullDate());
                // A non-empty image path is loaded with Glide, which shows a half-size thumbnail
                // first, cross-fades, crops to a circle with CircleTransform and caches on disk.
                // An empty or null path shows the bundled default avatar.
                if (!TextUtils.isEmpty(userSession.getImagePath())) {
                    Glide.with(context)
                            .load(userSession.getImagePath())
                            .thumbnail(0.5f)
                            .crossFade()
                            .transform(new CircleTransform(context))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(navProfileImage);
                    // Clears any color filter on the image view so the loaded photo is not tinted.
                    navProfileImage.setColorFilter(null);
                } else {
                    navProfileImage.setImageResource(R.drawable.default_avatar);
                    navProfileImage.setVisibility(View.VISIBLE);
                }
            }

            if (!message.equals("null")) {
                Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG).show();
            }
            // Token registration runs on every creation of this screen for a connected user, keyed
            // by the session's marchand id.
            loadFCMToken(userSession.getMarchandID());

        } else {
            // Finishing here keeps a back press on the login screen from returning to this
            // activity.
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    /**
     * Routes every drawer selection to selectDrawerItem and reports it as handled by returning
     * true.
     */
    private void setupDrawerContent(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(final MenuItem menuItem) {
                        selectDrawerItem(menuItem);
                        return true;
                    }
                });
    }

    /**
     * Maps a drawer item id to one of two outcomes: a fragment class passed to handleFragment, or
     * a direct action (settings screen, WhatsApp link, sign-out). Unknown ids fall back to the
     * dashboard fragment, and the drawer closes after every choice. The local fragment is null
     * here; handleFragment creates the instance.
     */
    private void selectDrawerItem(MenuItem menuItem) {
        Class fragmentClass;
        Fragment fragment = null;

        switch (menuItem.getItemId()) {
            case R.id.nav_dashboard:
                fragmentClass = FPServiceFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_account:
                fragmentClass = WithdrawMoneyFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_transaction:
                fragmentClass = TransactionFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_offline_payment:
                // Only the offline payment entry clears the toolbar subtitle before switching
                // fragments.
                toolbar.setSubtitle(null);
                fragmentClass = OfflinePaymentFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_settings:
                WaterPayUtils.jumpToActivity(context, PrefsActivity.class, null);
                break;
            case R.id.nav_about:
                fragmentClass = AboutFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_feedback:
                fragmentClass = FeedbackFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_whatsapp:
                sendAppMsg();
                break;
            case R.id.nav_subscription:
                fragmentClass = SubscriptionFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
                break;
            case R.id.nav_signout:
                logout();
                break;
            default:
                fragmentClass = FPServiceFragment.class;
                handleFragment(menuItem, fragment, fragmentClass);
        }
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Creates the fragment by reflection through its public no-argument constructor, so each
     * fragment class listed above needs one; if creation throws, the error is only printed. It
     * then replaces the content frame without adding to the back stack, checks the menu item and
     * copies the item's title to the activity title. Because nothing is added to the back stack,
     * onBackPressed stays in its double-press branch after drawer navigation.
     */
    private void handleFragment(MenuItem item, Fragment fragment, Class fragmentClass) {
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Insert the fragment by replacing any existing fragment
        fragmentManager.beginTransaction().replace(R.id.frame_layout_content, fragment).commit();

        // Highlight the selected item
        item.setChecked(true);

        setTitle(item.getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The search action only shows a short toast; every other item goes to the default
        // handling.
        if (id == R.id.search) {
            Toast.makeText(getApplicationContext(), "Search...", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a VIEW intent for a WhatsApp send link with a fixed phone number, and the system picks
     * the app that handles it. If no installed app can handle the link, startActivity throws
     * ActivityNotFoundException.
     */
    public void sendAppMsg() {

        Intent sendIntent = new Intent("android.intent.action.VIEW");
        sendIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=237600000000"));
        startActivity(sendIntent);
    }

    /**
     * Marks the user logged out in the repository by user name and on the in-memory session, then
     * finishes this screen and opens the login screen.
     */
    public void logout() {
        userRepository.logOutUser(userSession.getUserName());
        userSession.setConnected(false);
        finish();
        WaterPayUtils.jumpToActivity(context, LoginActivity.class, null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the layout's toolbar as the action bar; onCreate calls it only after setContentView.
     */
    private void configureToolbar() {
        // Set a Toolbar to replace the ActionBar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Returns the toolbar set by configureToolbar, or null if the activity redirected to login
     * before setting it.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Example of the double press: a press at t=0 shows the toast, a second press at t=1500 ms
     * finishes the activity, and a press at t=2500 ms counts as a new first press. With entries on
     * the back stack, the else branch runs BaseActivity's handling, which does the default back
     * step and then jumps to HomeActivity.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (doubleBackToExitPressedOnce){
                finish();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.click_back_to_exit, Toast.LENGTH_SHORT).show();
            // The no-argument Handler posts to the current thread's looper, here the main thread,
            // and resets the flag after 2000 ms.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * Requests the Firebase token asynchronously. On success the token is logged and posted with
     * the marchand id; on failure it is only logged. The channel setup below runs right away
     * without waiting for the token.
     */
    private void loadFCMToken(String marchandID) {
        // Get Firebase token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.d("FCMToken", "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    // Log and post
                    Log.d("FCMToken", token);
                    postTokenModel(token, marchandID);
                });

        // API 26 +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("flashpay_channel","FlashPay Push Notification", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("vendor.example");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The array alternates wait and vibrate times in milliseconds, starting with a wait:
            // wait 100, vibrate 200, wait 300, and so on.
            channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            manager.createNotificationChannel(channel);
        }
    }

    // Post FCM Token
    private void postTokenModel(String token, String ownerID) {
        // Posts the token through Retrofit with owner type "Marchand". enqueue returns at once and
        // the callbacks run when the request completes; a successful response is ignored.
        TokenModel model = new TokenModel();
        model.setToken(token);
        model.setOwnerID(ownerID);
        model.setOwnerType("Marchand");
        ApiInterface fbApiService = ApiClient.getClient().create(ApiInterface.class);
        Call<TokenPostResponse> call = fbApiService.storeToken(model);
        call.enqueue(new Callback<TokenPostResponse>() {
            @Override
            public void onFailure(Call<TokenPostResponse> call, Throwable t) {
                // String.valueOf shows "null" when the throwable has no message, instead of
                // passing null to the toast.
                Toast.makeText(getApplicationContext(), String.valueOf(t.getMessage()), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<TokenPostResponse> call, Response<TokenPostResponse> response) {
            }
        });
    }
}
