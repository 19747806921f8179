/*
 * Serves as the home screen after login: a navigation drawer whose header shows the signed-in
 * user, with the event list fragment in the main frame. onCreate starts push handling, reads the
 * auth token and user id from the session, tags crash reports with the user, and wires the drawer
 * and its header. It then loads the event list fragment and, when a network is available, runs the
 * app version check. The Realm instance opened in onCreate is shared by DeleteRealm and onDestroy.
 * Logout asks for confirmation and posts the request; on a "success" reply it clears the session
 * and the cached Realm tables, then opens the login screen in a fresh task.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.fragment.MultiEventFragment;
import com.welvilor.interactive.kotak.konclave.permissionHandling.PermissionActivity;
import com.welvilor.interactive.kotak.konclave.permissionHandling.RegisterPermission;
import com.welvilor.interactive.kotak.konclave.push_notification.NotificationOpenedHandler;
import com.welvilor.interactive.kotak.konclave.push_notification.NotificationReceivedHandler;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AboutItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AgendaItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AttendeesItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.DocumentsItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.FAQsItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.GalleryItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.GoodToKnowItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.MultiEventItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.ReservationItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SingleEventItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SpeakerItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.AppVersionCheck;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.onesignal.OneSignal;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RegisterPermission(permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
public class MultiEventActivity extends PermissionActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Read once in onCreate and sent as "userId" by logout.
    String logged_in_user_id;
    SessionManager session;
    ApiCalling apiCall;
    RealmFunctions realmFunctions;
    private Realm mRealm;
    // Session auth token read once in onCreate, so logout uses the value held when the screen was
    // created.
    String token;
    // Static fields set in onCreate from the drawer header, so each new instance replaces the
    // views held for the previous one.
    public static ImageView iv_user_image_;
    public static TextView tv_fname, tv_lname, tv_designation, tv_company;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_event);

        // Push setup runs first, and both handlers get this activity.
        initOneSignal();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        session = new SessionManager(this);
        apiCall = new ApiCalling(this);
        realmFunctions = new RealmFunctions();
        // Closed in onDestroy, and also by DeleteRealm after a successful logout.
        mRealm = Realm.getInstance(realmFunctions.configuration(this));

        // Both values come from the "authToken" and "id" session keys.
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");

        logUser();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // syncState below then matches the toolbar's drawer icon to the drawer's current open or
        // closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first menu item as checked, to match the event list fragment loaded below.
        navigationView.getMenu().getItem(0).setChecked(true);

        View header = navigationView.getHeaderView(0);
        // The header views must be found before setUpUserInfoDrawer writes the session details
        // into them.
        iv_user_image_ = header.findViewById(R.id.user_image);
        tv_fname = header.findViewById(R.id.tv_fname);
        tv_lname = header.findViewById(R.id.tv_lname);
        tv_designation = header.findViewById(R.id.tv_designation);
        tv_company = header.findViewById(R.id.tv_company);

        LinearLayout ll_header = header.findViewById(R.id.ll_header);

        setUpUserInfoDrawer();

        // A tap on the header opens EditProfileActivity with "fromPage" set to "multi_event", then
        // closes the drawer.
        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MultiEventActivity.this, EditProfileActivity.class);
                intent.putExtra("fromPage", "multi_event");
                startActivity(intent);
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Puts the event list into R.id.frame, the same step the home menu item repeats.
        MultiEventFragment fragment = new MultiEventFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.commit();
        setTitle("");

        // For Check App version Validation
        if(ConnectionDetector.isNetworkAvailable(this)){
            // The check is given this app's store listing address, built from the package name
            // with an English language parameter.
            AppVersionCheck newVersionCheck = new AppVersionCheck();
            Log.e("Check", "appVersion");
            newVersionCheck.checkCurrentAppVersion(this,
                    "https://play.google.com/store/apps/details?id="
                            + getPackageName() + "&hl=en");
        }
    }

    private void setUpUserInfoDrawer() {

        // Loads the session's "pic" value; the default user image is shown while it loads and also
        // if the load fails.
        Glide.with(this)
                .load(session.getDetails().get("pic"))
                .placeholder(R.mipmap.ic_user_default_image)          // shown while the image loads
                .error(R.mipmap.ic_user_default_image)              // shown if the image cannot be loaded
                .dontAnimate()                                        // no cross-fade animation
                .into(iv_user_image_);

        tv_fname.setText(session.getDetails().get("name"));
        tv_lname.setText(session.getDetails().get("last"));

        tv_company.setText(session.getDetails().get("company"));

        // With an empty company, the designation is shown as is. With a company but an empty
        // designation, the field stays empty. Otherwise ", " is appended, so designation "Manager"
        // shows as "Manager, " next to the separate company text.
        if (session.getDetails().get("company").equalsIgnoreCase(""))
            tv_designation.setText(session.getDetails().get("designation"));

        else {
            if (session.getDetails().get("designation").equalsIgnoreCase(""))
                tv_designation.setText(session.getDetails().get("designation"));
            else {
                tv_designation.setText(String.format("%s, ", session.getDetails().get("designation")));
            }
        }
    }

    private void initOneSignal() {

        // inFocusDisplaying(Notification) shows pushes as system notifications even while the app
        // is in the foreground; the two handlers process received and opened notifications.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(this))
                .setNotificationOpenedHandler(new NotificationOpenedHandler(this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        OneSignal.enableSound(true);
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only a back press with the drawer closed leaves
        // the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    private void logUser() {
        // Crash reports carry the session id, email, and the first and last names joined by a
        // space.
        Crashlytics.setUserIdentifier(session.getDetails().get("id"));
        Crashlytics.setUserEmail(session.getDetails().get("email"));
        Crashlytics.setUserName(session.getDetails().get("name") + " " + session.getDetails().get("last"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // Only home and logout act; any other item just closes the drawer. Returning true shows
        // the tapped item as selected.
        if (id == R.id.nav_home) {
            MultiEventFragment fragment = new MultiEventFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, fragment);
            transaction.commit();
            setTitle("");
        }
        else if (id == R.id.nav_logout) {

            // Yes closes the dialog and starts the server logout. No is not handled here.
            final DialogMessage message = new DialogMessage(this, "Are you sure you want to logout?");
            message.show();
            message.bt_done.setText(getString(R.string.dialog_yes));
            message.bt_cancel.setText(getString(R.string.dialog_no));

            message.bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the logout request starts, and v is kept so a
                    // failure message can be shown on it.
                    message.dismiss();
                    logout(v);
                }
            });

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Clears all eleven cached tables in one transaction and then closes the Realm, so mRealm must
    // still be open when this runs and cannot be used afterwards.
    private void DeleteRealm() {

        mRealm.beginTransaction();

        // clear removes every stored object of the given class.
        mRealm.clear(AboutItemRealm.class);
        mRealm.clear(AgendaItemRealm.class);
        mRealm.clear(AttendeesItemRealm.class);
        mRealm.clear(DocumentsItemRealm.class);
        mRealm.clear(FAQsItemRealm.class);
        mRealm.clear(GalleryItemRealm.class);
        mRealm.clear(GoodToKnowItemRealm.class);
        mRealm.clear(MultiEventItemRealm.class);
        mRealm.clear(ReservationItemRealm.class);
        mRealm.clear(SingleEventItemRealm.class);
        mRealm.clear(SpeakerItemRealm.class);

        mRealm.commitTransaction();
        mRealm.close();
    }

    private void logout(final View v) {
        Map<String, String> params = new HashMap<>();
        // The user id goes in the form body, and the token authorises the call.
        params.put("userId", logged_in_user_id);
        // Sends the request with the saved token, and the reply is checked below.
        apiCall.apiCall(MultiEventActivity.this, Url.LOGOUT, Request.Method.POST,true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                if (response == null)
                    return;

                JSONObject o;
                try {
                    o = new JSONObject(response);
                    // If either key is missing, getString throws JSONException, which is only
                    // logged, so nothing changes on screen.
                    String errorType = o.getString("errorType");
                    String msg =  o.getString("msg");

                    // Only an "errorType" of "success", in any letter case, logs the user out.
                    if (errorType.equalsIgnoreCase("success")) {

                        // The session and the cache are cleared before the login screen opens.
                        // NEW_TASK together with CLEAR_TASK drops the back stack, so back cannot
                        // return here.
                        session.logoutUser();
                        DeleteRealm();
                        Intent mainIntent = new Intent(MultiEventActivity.this, LoginActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MultiEventActivity.this.startActivity(mainIntent);
                        MultiEventActivity.this.finish();

                    } else {

                        // Any other errorType shows the server's "msg" in a snackbar anchored to
                        // the tapped view, and the user stays logged in.
                        Snackbar.showSnackbar(v,msg);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A network failure shows an error toast built from the Volley error.
                Utility.showErrorToast(MultiEventActivity.this, error);

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Closes the Realm instance opened in onCreate when the activity is destroyed.
        if (mRealm != null)
            mRealm.close();
        super.onDestroy();
    }

}
