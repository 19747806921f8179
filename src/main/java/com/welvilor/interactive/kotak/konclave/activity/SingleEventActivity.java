/*
 * Runs the single-event screen. A navigation drawer swaps content fragments into one frame, the
 * drawer header shows the signed-in user's profile from the session, and a search box queries
 * speakers or attendees. onCreate runs a fixed order: push setup, session and Realm setup, drawer
 * wiring, picking the first fragment from a pending notification or from intent extras, search
 * wiring, crash-report user tagging, and an optional jump to the attendee list. Several views are
 * held in static fields so the static logo helpers and other classes can reach them. Search
 * results are written straight into SearchFragment's static lists and views. Logout waits for the
 * server to confirm, then clears the Realm tables listed in DeleteRealm and the session before
 * restarting at the login screen.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.fragment.AboutFragment;
import com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragment;
import com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragment;
import com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragment;
import com.welvilor.interactive.kotak.konclave.fragment.EnquiryFragment;
import com.welvilor.interactive.kotak.konclave.fragment.FAQTabFragment;
import com.welvilor.interactive.kotak.konclave.fragment.FeedsFragment;
import com.welvilor.interactive.kotak.konclave.fragment.GalleryFragment;
import com.welvilor.interactive.kotak.konclave.fragment.GoodToKnowFragment;
import com.welvilor.interactive.kotak.konclave.fragment.LivePollFragment;
import com.welvilor.interactive.kotak.konclave.fragment.NotificationFragment;
import com.welvilor.interactive.kotak.konclave.fragment.ReservationTabFragment;
import com.welvilor.interactive.kotak.konclave.fragment.SearchFragment;
import com.welvilor.interactive.kotak.konclave.fragment.SingleEventFragment;
import com.welvilor.interactive.kotak.konclave.fragment.SpeakerFragment;
import com.welvilor.interactive.kotak.konclave.fragment.VideosFragment;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.AttendeesHolder;
import com.welvilor.interactive.kotak.konclave.holder.SpeakerHolder;
import com.welvilor.interactive.kotak.konclave.permissionHandling.PermissionActivity;
import com.welvilor.interactive.kotak.konclave.permissionHandling.RegisterPermission;
import com.welvilor.interactive.kotak.konclave.push_notification.NotificationOpenedHandler;
import com.welvilor.interactive.kotak.konclave.push_notification.NotificationReceivedHandler;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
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
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.onesignal.OneSignal;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attaches six Android permissions to this activity through the RegisterPermission annotation;
 * nothing in this class reads the list itself.
 */
@RegisterPermission(permissions = {
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
})
public class SingleEventActivity extends PermissionActivity implements NavigationView.OnNavigationItemSelectedListener {

    // Assigned in setUpToolbar and passed to the drawer toggle in setUpDrawer, so init (which
    // calls setUpToolbar) must run before setUpDrawer.
    Toolbar toolbar;
    // Static so that show_app_logo and hide_app_logo, which are static, can reach it; both fail
    // until setUpToolbar has assigned it.
    public static ImageView iv_logo;
    // Drawer-header text views, filled from the session in setUpDrawer and kept static like the
    // other shared views.
    public static TextView tv_fname, tv_lname, tv_designation, tv_company;
    public static ImageView iv_user_image;
    // current_fragment_name holds "speaker", "attendee" or "none" for the fragment the search
    // overlay covered; search_box_text holds the latest query text and is checked by every search
    // method before it writes results.
    String current_fragment_name = "", search_box_text = "";

    // Source of the auth token, the user id, the event id and the profile fields shown in the
    // header.
    SessionManager session;
    ApiCalling apiCall;
    Utility utility;

    // Read once in init. The session event id that handleNotification writes afterwards does not
    // reach event_id, so searches in this instance keep the id that was read at start.
    String token, logged_in_user_id, event_id;

    // Static; assigned in setUpDrawer together with searchView.
    public static NavigationView navigationView;
    public static MaterialSearchView searchView;
    // Drawer menu entry for the chat screen, looked up in setUpDrawer and kept in a static field.
    public static MenuItem chat_toggle;
    // Opened in init and used by the offline searches and DeleteRealm; it is closed in DeleteRealm
    // after logout and again in onDestroy.
    private Realm mRealm;
    RealmFunctions realmFunctions;

    // The call order below matters: later steps read fields that earlier steps assign.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_event);

        // Push setup runs first, so the received and opened handlers are registered before any
        // fragment is shown.
        initOneSignal();

        // Must precede setUpDrawer, because the drawer reads the toolbar and the session that init
        // sets up.
        init();

        // Also assigns searchView and the header views, which setUpSearchView and the header text
        // rely on.
        setUpDrawer();

        // Runs after init because it calls the logo helpers and writes to the session.
        handleNotification();

        // Needs searchView, which setUpDrawer assigned.
        setUpSearchView();

        logUser();

        // Its transaction is committed after the one from handleNotification, so with
        // showAttendees=1 the attendee list ends up on top and Back returns to the first fragment.
        showAttendeesForChat();

        // The version check starts only when a network is reported available; offline starts skip
        // it entirely.
        if (ConnectionDetector.isNetworkAvailable(SingleEventActivity.this)) {
            //Check latest app version
            AppVersionCheck appVersion = new AppVersionCheck();
            Log.e("Check", "appVersion");
            Log.e("package", getPackageName());
            // The store page address is built from this app's package name, so it follows any
            // change of package.
            String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
            appVersion.checkCurrentAppVersion(SingleEventActivity.this, storeLink);
        }
    }

    // Wires the drawer toggle, menu listener and header views, then fills the header from the
    // session.
    private void setUpDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Tying the toggle to the toolbar puts the drawer icon in the toolbar and lets it open and
        // close the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toggle icon in line with the drawer's current open or closed state.
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Marks the first menu entry as selected when the screen opens.
        navigationView.getMenu().getItem(0).setChecked(true);

        // Index 0 is the only header the code reads; the profile views and the clickable row are
        // all looked up inside it.
        View hView = navigationView.getHeaderView(0);

        chat_toggle = navigationView.getMenu().findItem(R.id.nav_chat);

        iv_user_image = hView.findViewById(R.id.user_image);
        tv_fname = hView.findViewById(R.id.tv_fname);
        tv_lname = hView.findViewById(R.id.tv_lname);
        tv_designation = hView.findViewById(R.id.tv_designation);
        tv_company = hView.findViewById(R.id.tv_company);
        // Looked up on the activity layout, not on the header, unlike the views above.
        searchView = findViewById(R.id.search_view);

        // if company name is empty, dont display the company name with a ","
        if (session.getDetails().get("company").equalsIgnoreCase("")) {
            // With no company shown, the designation is displayed without a separator.
            tv_designation.setText(session.getDetails().get("designation"));
        } else {
            if (session.getDetails().get("designation").equalsIgnoreCase("")) {
                tv_designation.setText(session.getDetails().get("designation"));
            } else {
                // Only when both company and designation are non-empty does the designation get a
                // trailing comma and space, so designation "Manager" with a company reads
                // "Manager, " in front of the company view.
                tv_designation.setText(String.format("%s, ", session.getDetails().get("designation")));
            }
        }

        // The whole header row is clickable, not just the photo.
        LinearLayout ll_header = hView.findViewById(R.id.ll_header);
        ll_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "fromPage" extra tells the profile editor which screen opened it.
                Intent i = new Intent(SingleEventActivity.this, EditProfileActivity.class);
                i.putExtra("fromPage", "single_event");
                startActivity(i);
                // The drawer is closed after the editor starts, so it is shut when the user
                // returns.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // Loads the profile picture URL stored in the session. The default image shows while
        // loading and stays if the load fails, and dontAnimate turns off Glide's transition.
        Glide.with(SingleEventActivity.this)
                .load(session.getDetails().get("pic"))
                .placeholder(R.mipmap.ic_user_default_image)
                .error(R.mipmap.ic_user_default_image)
                .dontAnimate()
                .into(iv_user_image);

        tv_fname.setText(session.getDetails().get("name"));
        tv_lname.setText(session.getDetails().get("last"));
        tv_company.setText(session.getDetails().get("company"));
    }

    // Links the search box to a SearchFragment overlay and routes typed text to the speaker or
    // attendee search.
    private void setUpSearchView() {
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Records which fragment was showing before the overlay replaces it; this is the
                // only place current_fragment_name is set.
                Fragment currentFrag = getSupportFragmentManager().findFragmentById(R.id.frame);
                current_fragment_name = getCurrentFragmentName(currentFrag);

                SearchFragment search = new SearchFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, search);
                // Putting the overlay on the back stack lets onSearchViewClosed pop it and bring
                // the earlier fragment back.
                transaction.addToBackStack(null);
                transaction.commit();
            }

            @Override
            public void onSearchViewClosed() {
                // Pops immediately, so the earlier fragment is back in the frame before the close
                // handling ends.
                getSupportFragmentManager().popBackStackImmediate();
            }
        });

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because results already update as the text
                // changes; returning true marks the submit as handled.
                utility.hideKeyboard(SingleEventActivity.this, searchView);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Stored before any search starts, so the asynchronous replies can compare their
                // own query against it.
                search_box_text = newText;
                // Whitespace-only text counts as empty: "   " trims to length 0 and resets the
                // overlay with hasData(0).
                if (newText.trim().length() == 0) {
                    SearchFragment.hasData(0);
                } else if (newText.trim().length() > 0) {
                    // Only the speaker and attendee lists have search; with "none" the typed text
                    // is ignored.
                    if (current_fragment_name.equals("speaker")) {
                        if (ConnectionDetector.isNetworkAvailable(SingleEventActivity.this))
                            searchSpeakers(newText);
                        else
                            searchOfflineSpeakers(newText);
                    }
                    // attendee fragment
                    else if (current_fragment_name.equals("attendee")) {
                        // Local matches are shown at once. When online, searchAttendees then
                        // replaces them if its reply still matches the box.
                        searchOfflineAttendees(newText);
                        if (ConnectionDetector.isNetworkAvailable(SingleEventActivity.this))
                            searchAttendees(newText);
                        else
                            searchOfflineAttendees(newText);
                    }
                }
                // Returning false leaves the text-change event to the search view's default
                // handling.
                return false;
            }
        });
    }

    // Chooses the first fragment. It uses the pending notification in the shared Constant fields
    // if there is one, otherwise the intent extras.
    private void handleNotification() {

        // If the logged-in user has clicked on a notification,
        // open the page matching its type
        if (Constant.NOTIFICATION) {
            // Cleared first so the notification is acted on only once; the "social" branch sets
            // it back to true, for FeedsFragment to read the post it names.
            Constant.NOTIFICATION = false;
            // Every listed type saves the notification's "eventId" in the session before opening
            // its page.
            try {
                // The type string decides the target page; any unlisted type goes to the default
                // branch.
                switch (Constant.jsonObject_Notification.getString("type")) {
                    case "Event Details":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        SingleEventFragment singleEventFragment = new SingleEventFragment();
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, singleEventFragment);
                        transaction.commit();
                        setTitle("");
                        break;

                    case "FAQ":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        FAQTabFragment fragment = new FAQTabFragment();
                        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        fm.replace(R.id.frame, fragment);
                        fm.commit();
                        setTitle("FAQs");
                        break;

                    case "Additional Information":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        Intent intent = new Intent(SingleEventActivity.this, CompleteProfileActivity.class);
                        startActivity(intent);
                        // The profile form replaces this screen: finish removes it, so Back from
                        // the form does not return here.
                        finish();
                        break;

                    case "Reservations":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        ReservationTabFragment reservationTabFragment = new ReservationTabFragment();
                        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                        trans.replace(R.id.frame, reservationTabFragment);
                        trans.commit();
                        setTitle("My Reservations");
                        break;

                    case "Good to Know":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        GoodToKnowFragment goodToKnowFragment = new GoodToKnowFragment();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.frame, goodToKnowFragment);
                        ft.commit();
                        setTitle("Good To Know");
                        break;

                    case "social":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        Constant.NOTIFICATION = true;
                        hide_app_logo();
                        FeedsFragment feedsFragment = new FeedsFragment();
                        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                        fr.replace(R.id.frame, feedsFragment);
                        fr.commit();
                        setTitle("Feeds");
                        break;

                    // Unlike the other branches, this one starts the profile editor on top of this
                    // screen and leaves the logo and frame untouched.
                    case "Edit Profile":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        Intent i = new Intent(SingleEventActivity.this, EditProfileActivity.class);
                        startActivity(i);
                        setTitle("Edit Profile");
                        break;

                    case "Polls":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        LivePollFragment livePollFragment = new LivePollFragment();
                        FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                        f.replace(R.id.frame, livePollFragment);
                        f.commit();
                        setTitle("Live Poll");
                        break;

                    case "Documents":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        DocumentsTabFragment documentFragment = new DocumentsTabFragment();
                        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                        t.replace(R.id.frame, documentFragment);
                        t.commit();
                        setTitle("Documents");
                        break;

                    case "Videos":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        VideosFragment videosFragment = new VideosFragment();
                        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                        tr.replace(R.id.frame, videosFragment);
                        tr.commit();
                        setTitle("Videos");
                        break;

                    case "Agenda":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        AgendaTabFragment agendaFragment = new AgendaTabFragment();
                        FragmentTransaction t1 = getSupportFragmentManager().beginTransaction();
                        t1.replace(R.id.frame, agendaFragment);
                        t1.commit();
                        setTitle("Agenda");
                        break;

                    case "Feed":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        hide_app_logo();
                        FeedsFragment f1 = new FeedsFragment();
                        FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
                        fg.replace(R.id.frame, f1);
                        fg.commit();
                        setTitle("Feeds");
                        break;

                    // An unknown type behaves exactly like starting without a notification.
                    default:
                        // Open the enquiry page if requested, otherwise the event home
                        if (getIntent().hasExtra("page")) {
                            hide_app_logo();
                            EnquiryFragment enquiryFragment = new EnquiryFragment();
                            FragmentTransaction enquiryTransaction = getSupportFragmentManager().beginTransaction();
                            enquiryTransaction.replace(R.id.frame, enquiryFragment);
                            enquiryTransaction.commit();
                            setTitle("Enquiry");
                        } else {
                            show_app_logo();
                            SingleEventFragment singleEventFragment1 = new SingleEventFragment();
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.replace(R.id.frame, singleEventFragment1);
                            transaction1.commit();
                            setTitle("");
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // None of these first fragments is put on the back stack, so Back from them falls
            // through to leaving the activity.
            if (getIntent() != null) {
                // Open the enquiry page if requested, otherwise the event home
                if (getIntent().hasExtra("page")) {
                    hide_app_logo();
                    EnquiryFragment enquiryFragment = new EnquiryFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, enquiryFragment);
                    transaction.commit();
                    setTitle("Enquiry");
                } else {
                    show_app_logo();
                    SingleEventFragment fragment = new SingleEventFragment();
                    FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                    fm.replace(R.id.frame, fragment);
                    fm.commit();
                    setTitle("");
                }
            }
        }
    }

    // Sets up the toolbar, the helpers, the session values and the Realm instance used by the rest
    // of the class.
    private void init() {
        // Runs before the session exists; it only finds views.
        setUpToolbar();
        session = new SessionManager(SingleEventActivity.this);
        apiCall = new ApiCalling(SingleEventActivity.this);
        utility = new Utility();
        // The token, user id and event id are copied out once here and reused for every request
        // made by this instance.
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");
        event_id = session.getEventId().get("event_id");

        realmFunctions = new RealmFunctions();
        // The Realm configuration comes from RealmFunctions; the instance opened here is closed in
        // onDestroy.
        mRealm = Realm.getInstance(realmFunctions.configuration(SingleEventActivity.this));
    }

    private void setUpToolbar() {
        iv_logo = findViewById(R.id.iv_appbar_logo);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    // Registers the push-notification handlers with a reference to this activity before
    // initialising the SDK.
    private void initOneSignal() {
        // The builder must end with init(); the handlers and display option set before it apply to
        // that initialisation.
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new NotificationReceivedHandler(this))
                .setNotificationOpenedHandler(new NotificationOpenedHandler(SingleEventActivity.this))
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
        // Notifications play a sound when they arrive.
        OneSignal.enableSound(true);
    }

    // Opens the attendee list when the intent carries showAttendees=1; a missing extra reads as 0
    // and does nothing.
    private void showAttendeesForChat() {
        if (getIntent().getIntExtra("showAttendees", 0) == 1) {
            hide_app_logo();
            AttendeesFragment attendeesFragment = new AttendeesFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame, attendeesFragment);
            // Named "attendees" on the back stack, so Back returns to the fragment that
            // handleNotification placed.
            transaction.addToBackStack("attendees");
            transaction.commit();
            setTitle("Attendees");
        }
    }

    // Static so fragments and other classes can call it without holding this activity.
    public static void show_app_logo() {
        iv_logo.setVisibility(View.VISIBLE);
    }

    public static void hide_app_logo() {
        // INVISIBLE keeps the logo's space in the toolbar, so the title does not shift when the
        // logo hides.
        iv_logo.setVisibility(View.INVISIBLE);
    }


    // Local search, used when offline and also as the first pass for attendees. It matches
    // first_name as a case-insensitive substring within the current event, so "an" finds "Ann" and
    // "Diana" but no last names.
    private void searchOfflineAttendees(String searchName) {
        RealmResults<AttendeesItemRealm> attendeeObjectList = mRealm.where(AttendeesItemRealm.class)
                .equalTo("event_id", event_id)
                .contains("first_name", searchName, Case.INSENSITIVE)
                .findAll();
        // The shared list is cleared before refilling, so results never pile up across keystrokes.
        SearchFragment.arrayList_attendees.clear();

        // Checks the live box text rather than searchName: if the box was emptied meanwhile, the
        // overlay resets with hasData(0) instead of showing rows.
        if (search_box_text.length() > 0) {
            if (attendeeObjectList.size() == 0) {
                // hasData receives 2 when nothing matches and 1 just before the rows are filled.
                SearchFragment.hasData(2);
            } else {
                SearchFragment.hasData(1);
                for (int i = 0; i < attendeeObjectList.size(); i++) {
                    // Each Realm row is copied into a plain AttendeesItem; the bio field goes into
                    // about.
                    AttendeesItem item = new AttendeesItem();

                    item.setId(attendeeObjectList.get(i).getId());

                    item.setFname(attendeeObjectList.get(i).getFirst_name());
                    item.setLname(attendeeObjectList.get(i).getLast_name());
                    item.setProfile_pic(attendeeObjectList.get(i).getProfile_pic());
                    item.setEmail(attendeeObjectList.get(i).getEmail());
                    item.setAbout(attendeeObjectList.get(i).getBio());
                    item.setCompany(attendeeObjectList.get(i).getCompany());
                    item.setDesignation(attendeeObjectList.get(i).getDesignation());

                    SearchFragment.arrayList_attendees.add(item);
                }

                // A new adapter is built on every search, so the recycler always shows the list
                // just filled.
                SearchFragment.adapter_attendee = new RecyclerViewAdapter(SingleEventActivity.this, SearchFragment.arrayList_attendees, new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                        return new AttendeesHolder(view, SingleEventActivity.this);
                    }
                }, new RecyclerItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object item, int position) {
                    }
                });

                // Writes directly into SearchFragment's static recycler view, so the overlay must
                // be showing.
                SearchFragment.rv_data_list.setAdapter(SearchFragment.adapter_attendee);
                SearchFragment.adapter_attendee.notifyDataSetChanged();
            }

        } else {
            SearchFragment.hasData(0);
        }
    }

    // Tags crash reports with the signed-in user's id, email and full name.
    private void logUser() {
        Crashlytics.setUserIdentifier(session.getDetails().get("id"));
        Crashlytics.setUserEmail(session.getDetails().get("email"));
        // The full name joins first and last with one space, so first "A" and last "B" give "A B".
        Crashlytics.setUserName(session.getDetails().get("name") + " " + session.getDetails().get("last"));
    }

    // Search for speakers from offline data
    private void searchOfflineSpeakers(String searchName) {
        // Same matching as the attendee search (first_name only, case-insensitive, current event),
        // against the stored speakers.
        RealmResults<SpeakerItemRealm> arrayList = mRealm.where(SpeakerItemRealm.class)
                .equalTo("event_id", event_id)
                .contains("first_name", searchName, Case.INSENSITIVE)
                .findAll();
        // Cleared even when the box is empty, so stale speaker rows never survive a reset.
        SearchFragment.arrayList_speakers.clear();

        if (search_box_text.length() > 0) {
            if (arrayList.size() == 0) {
                SearchFragment.hasData(2);
            } else {
                SearchFragment.hasData(1);
                for (int i = 0; i < arrayList.size(); i++) {
                    // Speakers reuse the AttendeesItem shape, so the online and offline speaker
                    // searches fill the same list type.
                    AttendeesItem item = new AttendeesItem();

                    item.setId(arrayList.get(i).getId());

                    item.setFname(arrayList.get(i).getFirst_name());
                    item.setLname(arrayList.get(i).getLast_name());
                    item.setProfile_pic(arrayList.get(i).getProfile_pic());
                    item.setEmail(arrayList.get(i).getEmail());
                    item.setAbout(arrayList.get(i).getBio());
                    item.setCompany(arrayList.get(i).getCompany());
                    item.setDesignation(arrayList.get(i).getDesignation());

                    SearchFragment.arrayList_speakers.add(item);
                }

                // SpeakerHolder is given the whole result list as well as the view.
                SearchFragment.adapter_speaker = new RecyclerViewAdapter(SingleEventActivity.this, SearchFragment.arrayList_speakers, new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                        return new SpeakerHolder(view, SearchFragment.arrayList_speakers, SingleEventActivity.this);
                    }
                }, new RecyclerItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object item, int position) {

                    }
                });

                // Replaces whatever adapter the overlay's recycler had, including an attendee one.
                SearchFragment.rv_data_list.setAdapter(SearchFragment.adapter_speaker);
                SearchFragment.adapter_speaker.notifyDataSetChanged();
            }

        } else {
            SearchFragment.hasData(0);
        }
    }

    // Search for speakers from server
    private void searchSpeakers(String searchName) {
        // The server does the matching: it receives the event, the typed text and the requesting
        // user's id, with the session token.
        Map<String, String> params = new HashMap<>();
        params.put("eventId", event_id);
        params.put("searchName", searchName);
        params.put("userId", logged_in_user_id);

        apiCall.apiCall(SingleEventActivity.this, Url.GET_SPEAKERS, Request.Method.POST, false, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // A reply for an older text than the box holds now is dropped.
                if (!searchName.equals(search_box_text)) {
                    return;
                }
                // Cleared before the null check, so a null reply leaves an empty list and the
                // screen as it was.
                SearchFragment.arrayList_speakers.clear();

                if (response == null) {
                    return;
                }

                try {
                    // The reply must be a top-level JSON array; any other shape throws and is only
                    // printed, leaving the list empty.
                    JSONArray arrayList = new JSONArray(response);
                    if (search_box_text.length() > 0) {
                        if (arrayList.length() == 0) {
                            SearchFragment.hasData(2);
                        } else {
                            SearchFragment.hasData(1);
                            for (int i = 0; i < arrayList.length(); i++) {
                                AttendeesItem item = new AttendeesItem();

                                // A missing key becomes "". The server's profile_img and
                                // biographical_info fill the picture and about fields.
                                item.setId(arrayList.getJSONObject(i).has("id") ? arrayList.getJSONObject(i).getString("id") : "");

                                item.setFname(arrayList.getJSONObject(i).has("first_name") ? arrayList.getJSONObject(i).getString("first_name") : "");
                                item.setLname(arrayList.getJSONObject(i).has("last_name") ? arrayList.getJSONObject(i).getString("last_name") : "");
                                item.setProfile_pic(arrayList.getJSONObject(i).has("profile_img") ? arrayList.getJSONObject(i).getString("profile_img") : "");
                                item.setEmail(arrayList.getJSONObject(i).has("email") ? arrayList.getJSONObject(i).getString("email") : "");
                                item.setAbout(arrayList.getJSONObject(i).has("biographical_info") ? arrayList.getJSONObject(i).getString("biographical_info") : "");
                                item.setCompany(arrayList.getJSONObject(i).has("company") ? arrayList.getJSONObject(i).getString("company") : "");
                                item.setDesignation(arrayList.getJSONObject(i).has("designation") ? arrayList.getJSONObject(i).getString("designation") : "");

                                SearchFragment.arrayList_speakers.add(item);
                            }

                            SearchFragment.adapter_speaker = new RecyclerViewAdapter(SingleEventActivity.this, SearchFragment.arrayList_speakers, new RecyclerViewHolderCallBack() {
                                @Override
                                public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                                    return new SpeakerHolder(view, SearchFragment.arrayList_speakers, SingleEventActivity.this);
                                }
                            }, new RecyclerItemClickListener() {
                                @Override
                                public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object item, int position) {
                                    // Opens the details screen with the whole result list and the
                                    // tapped index, so that screen can show the chosen speaker.
                                    Intent intent = new Intent(SingleEventActivity.this, SpeakerDetailsActivity.class);
                                    intent.putExtra("arraylist", SearchFragment.arrayList_speakers);
                                    intent.putExtra("position", position);
                                    startActivity(intent);
                                }
                            });

                            SearchFragment.rv_data_list.setAdapter(SearchFragment.adapter_speaker);
                            SearchFragment.adapter_speaker.notifyDataSetChanged();
                        }

                    } else {
                        SearchFragment.hasData(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Errors are shown on SearchFragment's layout, so they appear inside the search
                // overlay.
                Snackbar.showErrorSnackbar(SearchFragment.ll_parent, error);
            }
        });
    }

    // Search for attendees from server
    private void searchAttendees(String searchName) {
        // Same request shape as the speaker search, sent to the attendee endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("eventId", event_id);
        params.put("searchName", searchName);
        params.put("userId", logged_in_user_id);

        apiCall.apiCall(SingleEventActivity.this, Url.GET_ATTENDEES, Request.Method.POST, false, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // A reply for an older text than the box holds now is dropped.
                if (!searchName.equals(search_box_text)) {
                    return;
                }
                // Replaces the offline matches written just before the request, but only when this
                // reply matches the current box text.
                SearchFragment.arrayList_attendees.clear();

                try {
                    // The reply goes straight to the JSON parser with no null check; a parse error
                    // is only printed.
                    JSONArray arrayList = new JSONArray(response);

                    if (search_box_text.length() > 0) {
                        if (arrayList.length() == 0) {
                            SearchFragment.hasData(2);
                        } else {
                            SearchFragment.hasData(1);
                            for (int i = 0; i < arrayList.length(); i++) {
                                AttendeesItem item = new AttendeesItem();

                                // Fields are read and defaulted exactly as in the speaker search,
                                // missing keys becoming "".
                                item.setId(arrayList.getJSONObject(i).has("id") ? arrayList.getJSONObject(i).getString("id") : "");

                                item.setFname(arrayList.getJSONObject(i).has("first_name") ? arrayList.getJSONObject(i).getString("first_name") : "");
                                item.setLname(arrayList.getJSONObject(i).has("last_name") ? arrayList.getJSONObject(i).getString("last_name") : "");
                                item.setProfile_pic(arrayList.getJSONObject(i).has("profile_img") ? arrayList.getJSONObject(i).getString("profile_img") : "");
                                item.setEmail(arrayList.getJSONObject(i).has("email") ? arrayList.getJSONObject(i).getString("email") : "");
                                item.setAbout(arrayList.getJSONObject(i).has("biographical_info") ? arrayList.getJSONObject(i).getString("biographical_info") : "");
                                item.setCompany(arrayList.getJSONObject(i).has("company") ? arrayList.getJSONObject(i).getString("company") : "");
                                item.setDesignation(arrayList.getJSONObject(i).has("designation") ? arrayList.getJSONObject(i).getString("designation") : "");

                                SearchFragment.arrayList_attendees.add(item);
                            }

                            SearchFragment.adapter_attendee = new RecyclerViewAdapter(SingleEventActivity.this, SearchFragment.arrayList_attendees, new RecyclerViewHolderCallBack() {
                                @Override
                                public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                                    return new AttendeesHolder(view, SingleEventActivity.this);
                                }
                            }, new RecyclerItemClickListener() {
                                // Tapping an attendee result does nothing here; any row behaviour
                                // is in AttendeesHolder.
                                @Override
                                public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object item, int position) {
                                }
                            });

                            SearchFragment.rv_data_list.setAdapter(SearchFragment.adapter_attendee);
                            SearchFragment.adapter_attendee.notifyDataSetChanged();
                        }
                    } else {
                        SearchFragment.hasData(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Uses the same overlay error display as the speaker search.
                Snackbar.showErrorSnackbar(SearchFragment.ll_parent, error);
            }
        });
    }

    // Back closes the first open layer in this order: the drawer, then the search box, then the
    // default back-stack handling.
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (searchView.isSearchOpen()) {
            // Closing search fires onSearchViewClosed, which pops the overlay and restores the
            // earlier fragment.
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    // Each content entry replaces the frame and pushes the change under its own name, so Back
    // steps through the pages visited; activity entries start a new screen on top.
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.nav_home:
                // With several events, Home opens the event list on top of this screen, which
                // stays in the task.
                if (session.isMultipleEvent()) {
                    Intent i = new Intent(SingleEventActivity.this, MultiEventActivity.class);
                    startActivity(i);
                } else {
                    show_app_logo();
                    SingleEventFragment fragment = new SingleEventFragment();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, fragment);
                    transaction.addToBackStack("Home");
                    transaction.commit();
                    // The logo stands in for a title on the home page, so the title is set to a
                    // single space.
                    setTitle(" ");
                }
                break;

            case R.id.nav_attendees:
                hide_app_logo();
                AttendeesFragment attendeesFragment = new AttendeesFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, attendeesFragment);
                transaction.addToBackStack("attendees");
                transaction.commit();
                setTitle("Attendees");
                break;

            case R.id.nav_speakers:
                hide_app_logo();
                SpeakerFragment speakerFragment = new SpeakerFragment();
                FragmentTransaction speaker = getSupportFragmentManager().beginTransaction();
                speaker.replace(R.id.frame, speakerFragment);
                speaker.addToBackStack("speakers");
                speaker.commit();
                setTitle("Speakers");
                break;

            case R.id.nav_documents:
                hide_app_logo();
                DocumentsTabFragment documentFragment = new DocumentsTabFragment();
                FragmentTransaction d = getSupportFragmentManager().beginTransaction();
                d.replace(R.id.frame, documentFragment);
                d.addToBackStack("Documents");
                d.commit();
                setTitle("Documents");
                break;

            case R.id.nav_videos:
                hide_app_logo();
                VideosFragment videosFragment = new VideosFragment();
                FragmentTransaction v = getSupportFragmentManager().beginTransaction();
                v.replace(R.id.frame, videosFragment);
                v.addToBackStack("Videos");
                v.commit();
                setTitle("Videos");
                break;

            case R.id.nav_gallery:
                hide_app_logo();
                GalleryFragment galleryFragment = new GalleryFragment();
                FragmentTransaction g = getSupportFragmentManager().beginTransaction();
                g.replace(R.id.frame, galleryFragment);
                g.addToBackStack("Gallery");
                g.commit();
                setTitle("Gallery");
                break;

            case R.id.nav_faq:
                hide_app_logo();
                FAQTabFragment fragment = new FAQTabFragment();
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.replace(R.id.frame, fragment);
                fm.addToBackStack("faq");
                fm.commit();
                setTitle("FAQs");
                break;

            case R.id.nav_agenda:
                hide_app_logo();
                AgendaTabFragment agendaFragment = new AgendaTabFragment();
                FragmentTransaction f = getSupportFragmentManager().beginTransaction();
                f.replace(R.id.frame, agendaFragment);
                f.addToBackStack("Agenda");
                f.commit();
                setTitle("Agenda");
                break;

            case R.id.nav_good_to:
                hide_app_logo();
                GoodToKnowFragment goodToKnowFragment = new GoodToKnowFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.frame, goodToKnowFragment);
                ft.addToBackStack("Good to");
                ft.commit();
                setTitle("Good To Know");
                break;

            case R.id.nav_enquiry:
                hide_app_logo();
                EnquiryFragment enquiryFragment = new EnquiryFragment();
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                t.replace(R.id.frame, enquiryFragment);
                t.addToBackStack("Enquiry");
                t.commit();
                setTitle("Enquiry");
                break;

            case R.id.nav_feeds:
                hide_app_logo();
                FeedsFragment feedsFragment = new FeedsFragment();
                FragmentTransaction fg = getSupportFragmentManager().beginTransaction();
                fg.replace(R.id.frame, feedsFragment);
                fg.addToBackStack("Feeds");
                fg.commit();
                setTitle("Feeds");
                break;

            case R.id.nav_livepoll:
                hide_app_logo();
                LivePollFragment livePollFragment = new LivePollFragment();
                FragmentTransaction fm1 = getSupportFragmentManager().beginTransaction();
                fm1.replace(R.id.frame, livePollFragment);
                fm1.addToBackStack("Live Poll");
                fm1.commit();
                setTitle("Live Poll");
                break;

            case R.id.nav_about:
                hide_app_logo();
                AboutFragment aboutFragment = new AboutFragment();
                FragmentTransaction a = getSupportFragmentManager().beginTransaction();
                a.replace(R.id.frame, aboutFragment);
                a.addToBackStack("About");
                a.commit();
                setTitle("About");
                break;

            case R.id.nav_reservation:
                hide_app_logo();
                ReservationTabFragment r = new ReservationTabFragment();
                FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
                tr.replace(R.id.frame, r);
                tr.addToBackStack("Reservation");
                tr.commit();
                setTitle("My Reservations");
                break;

            // The QR, SPOC and chat entries open separate activities but still hide the logo here.
            case R.id.nav_QRcode:
                hide_app_logo();
                Intent intent = new Intent(SingleEventActivity.this, QrCodeActivity.class);
                startActivity(intent);
                break;

            case R.id.nav_notification:
                hide_app_logo();
                NotificationFragment n = new NotificationFragment();
                FragmentTransaction notification = getSupportFragmentManager().beginTransaction();
                notification.replace(R.id.frame, n);
                notification.addToBackStack("Notifications");
                notification.commit();
                setTitle("Notifications");
                break;

            case R.id.nav_spoc:
                hide_app_logo();
                Intent intentSPOC = new Intent(SingleEventActivity.this, SPOCActivity.class);
                startActivity(intentSPOC);
                break;

            case R.id.nav_chat:
                hide_app_logo();
                Intent in = new Intent(SingleEventActivity.this, ChatUserListActivity.class);
                startActivity(in);
                break;

            case R.id.nav_logout:
                // Logout only asks for confirmation here; the request starts when the yes button
                // is tapped.
                final DialogMessage dialogMessage = new DialogMessage(SingleEventActivity.this, "Are you sure you want to logout?");
                dialogMessage.show();

                // The dialog must be shown before its buttons are relabelled and wired.
                dialogMessage.bt_done.setText(getString(R.string.dialog_yes));
                dialogMessage.bt_cancel.setText(getString(R.string.dialog_no));
                dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMessage.dismiss();
                        // The tapped button is passed on as the anchor for any server message
                        // shown afterwards.
                        logout(view);
                    }
                });
                break;
        }

        // Runs for every entry, including logout, so the drawer is closed behind the dialog.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped entry as the selected item in the drawer.
        return true;
    }

    // Asks the server to end the session for the current user, and clears local data only after it
    // agrees.
    private void logout(final View view) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", logged_in_user_id);

        // Sent with the token read at init, so the server logs out the same session that made the
        // earlier requests.
        apiCall.apiCall(SingleEventActivity.this, Url.LOGOUT, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {

            @Override
            public void onSuccess(int requestCode, String response, String url) {

                if (response == null) {
                    // A null reply is ignored: the user stays signed in and nothing is shown.
                    return;
                }

                try {
                    JSONObject logout = new JSONObject(response);
                    // Both keys are required; if either is missing, the JSONException is printed
                    // and the user stays signed in.
                    String errorType = logout.getString("errorType");
                    String msg = logout.getString("msg");

                    // Compared without case, so "Success" also counts.
                    if (errorType.equalsIgnoreCase("success")) {

                        // Local data and the session are cleared only when the server confirms
                        // the logout.
                        DeleteRealm();
                        session.logoutUser();

                        //restart activity with clearing the back-stack
                        Intent restartLogin = new Intent(SingleEventActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the task, so Back from the login screen
                        // cannot reach any signed-in page.
                        restartLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(restartLogin);
                        finish();
                    } else {
                        // Any other errorType keeps the user signed in and shows the server's
                        // message anchored to the dialog button.
                        Snackbar.showSnackbar(view, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network failures use a toast, not a snackbar, because the dialog that owned the
                // anchor is already gone.
                Utility.showErrorToast(SingleEventActivity.this, error);
            }
        });
    }

    // Empties eleven cached tables in one transaction, so the clears are committed together at
    // commitTransaction, and then closes this instance.
    private void DeleteRealm() {
        mRealm.beginTransaction();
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

    // Maps the fragment the search overlay replaced to the key the query listener checks. A null
    // fragment gives "none", since instanceof is false for null.
    private String getCurrentFragmentName(Fragment currentFrag) {
        if (currentFrag instanceof SpeakerFragment) {
            return "speaker";
        } else if (currentFrag instanceof AttendeesFragment) {
            return "attendee";
        } else {
            return "none";
        }
    }

    // Forward activity results to the feeds fragment when it is shown
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first, so the activity's own result handling is kept before the extra
        // forwarding.
        super.onActivityResult(requestCode, resultCode, data);

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame);
        // If user in Feeds Fragment
        if (currentFragment instanceof FeedsFragment) {
            ((FeedsFragment) getSupportFragmentManager().findFragmentById(R.id.frame)).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // mRealm is null only if onCreate stopped before init assigned it.
        if (mRealm != null)
            mRealm.close();
        super.onDestroy();
    }
}
