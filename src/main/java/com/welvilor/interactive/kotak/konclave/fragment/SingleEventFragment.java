/*
 * Drives an event's home screen: a time-of-day greeting, the event name, place and dates, a timed
 * image slideshow and a two-column grid of tiles that open other screens. onCreateView calls init,
 * which finds the views, opens a Realm and reads the event id and token from the session. It then
 * loads either from the server, when online with all five permissions granted, or from the Realm
 * record that the server load writes. Both loads fill the shared list_gallery and tile list and
 * store chat and profile flags in the session. A Timer posting to a Handler advances the pager;
 * pageSwitcher replaces that Timer, and onPause, onStop and onDestroy cancel it.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.CompleteProfileActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.adapter.HomeGalleryViewPagerAdapter;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.DashboardHolder;
import com.welvilor.interactive.kotak.konclave.structure.DashboardTabData;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SingleEventItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.SPOCItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.ParallaxPagerTransformer;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.SpaceItemDecoration;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the four text links wired in initWidgets; onClick routes
 * them by view id.
 */
public class SingleEventFragment extends Fragment implements View.OnClickListener {

    /**
     * Both are read from the session on each init. token goes with the event request, and event_id
     * is the key of the cached Realm record.
     */
    String token, event_id;
    SessionManager session;
    View view;
    ApiCalling apiCall;

    RealmFunctions realmFunctions;
    /**
     * Opened in init only while attached and still null, and closed in onDestroy. The cached event
     * record is written through it.
     */
    private Realm mRealm;

    TextView tv_enquiry, tv_more_info, tv_read_more, tv_chat;
    TextView tv_event_name, tv_event_address;

    TextView tv_from, tv_to;
    ImageView iv_home_background;
    private HomeGalleryViewPagerAdapter adapter_gallery;
    /**
     * End date text from the last load. After an online reply it is parsed with the "dd MMM yyyy"
     * pattern for a day comparison.
     */
    String s_end_date;
    /**
     * Image URLs for the header slideshow. The pager adapter reads it, and the timer task reads
     * its size to know when to wrap.
     */
    ArrayList<GalleryItem> list_gallery = new ArrayList<>();
    ViewPager viewPager_event;
    LinearLayout viewPagerCountDots;

    /**
     * Profile prompt flag from the server or cache. The value "2" hides the additional-information
     * link, and any other value, empty included, shows it.
     */
    String s_ask_profile = "";

    //dahboard details
    TextView tv_time;
    ImageView iv_time;

    /**
     * Index of the page the slideshow moves to next, not of the page on screen. pageSwitcher does
     * not reset it, so a resumed slideshow carries on from it.
     */
    int currentPage = 0;
    Timer timer = null;
    //for logging firebase Event data
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Field initializers run in declaration order, so these English literals exist before the
     * title list below copies them. init later replaces the fields with localized strings, but the
     * list keeps the literals.
     */
    String db_agenda="Agenda";
    String db_reservations="My Reservations";
    String db_feeds="Feeds";
    String db_gallery="Gallery";
    String db_videos="Videos ";


    RecyclerView recyclerView;
    List<DashboardTabData> list = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    RecyclerViewAdapter adapter;

    /**
     * Parallel to imgName by index: entry i of each forms tile i, so both lists must keep the same
     * length and order. The tile click switch matches these literal titles, not the localized db_
     * values.
     */
    List<String> title = new ArrayList<>(
            Arrays.asList(db_agenda,
                    db_reservations,
                    db_feeds,
                    db_gallery));

    List<String> imgName = new ArrayList<>(
            Arrays.asList("ic_agenda",
                    "ic_myreservation",
                    "ic_feeds",
                    "ic_gallery_icon"
            ));

    /**
     * Only set here, so init always takes the two-column grid branch.
     */
    private boolean verticalLayout = false;

    public SingleEventFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads this field for every view lookup, so it has to be assigned before init runs.
        view = inflater.inflate(R.layout.fragment_single_event, container, false);
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        init(savedInstanceState);
        return view;
    }

    private void init(Bundle savedInstanceState) {

        // A cancelled Timer never accepts new tasks, and onPause, onStop and onDestroy all cancel
        // this one. pageSwitcher, which onResume also calls, starts the slideshow on a fresh Timer.
        timer = new Timer();
        // Marks the first drawer entry as current and blanks the title with a single space while
        // the app logo is shown.
        SingleEventActivity.navigationView.getMenu().getItem(0).setChecked(true);
        getActivity().setTitle(" ");
        SingleEventActivity.show_app_logo();

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        iv_home_background = view.findViewById(R.id.iv_home_bac);

        //for Realm Data
        realmFunctions = new RealmFunctions();
        if (getActivity() != null && mRealm == null) {
            // Opened only when attached, and once, though init runs again each time the view is
            // recreated. onDestroy closes this instance.
            mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));
        }
        // Read before either load, since GetEventData sends the token and GetOfflineData looks up
        // the cached record by event_id.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");

        viewPager_event = view.findViewById(R.id.viewPager_event);
        // Placeholder background until a loaded adapter supplies pages.
        viewPager_event.setBackgroundResource(R.drawable.social_default);
        // The parallax transformer is given the id of the image view inside each page. Passing
        // false keeps pages drawn in normal order.
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.iv_pager_item);
        pt.setBorder(0);
        viewPager_event.setPageTransformer(false, pt);

        //Change Scrolling Speed
        try {
            // Swaps the pager's private scroller for FixedSpeedScroller, so smooth page changes
            // take 2800 ms. If the field is absent or access is refused, the exception is
            // swallowed and the pager keeps its default speed.
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager_event.getContext());
            mScroller.set(viewPager_event, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

        // Views must be found before the greeting and either data load write into them.
        initWidgets();
        setUpGreetingMessage();

        // The load runs before the RecyclerView setup below. GetOfflineData fills the tile list at
        // once, so the adapter created later already sees four tiles. The online reply arrives
        // later and calls notifyDataSetChanged itself.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            // All five permissions must be granted. If any one is missing, nothing is loaded and a
            // dialog offers the app's system settings page instead.
            if (Utility.isGrantedPermission(getActivity(), Manifest.permission.CAMERA) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                    Utility.isGrantedPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                GetEventData();
            } else {
                final DialogMessage dialogMessage = new DialogMessage(getActivity(), "Permission Not Given");
                dialogMessage.show();

                dialogMessage.bt_done.setText("Ok");
                dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogMessage.dismiss();

                    }
                });
                dialogMessage.bt_cancel.setText("Give permission");
                dialogMessage.bt_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        {

                            // Open AppInfoPage
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // A package URI naming this app makes the settings screen open on this
                            // app's details page.
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            dialogMessage.dismiss();

                        }

                    }
                });
            }
        } else {
            // Offline, the screen shows the record cached by an earlier online load, if there is
            // one.
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // These replace the English defaults only after the title list was built. They change the
        // back-stack name and screen title a tile sets, not the switch matching.
        db_agenda=getString(R.string.nav_agenda);
        db_reservations=getString(R.string.nav_myReservation);
        db_feeds=getString(R.string.nav_feeds);
        db_gallery=getString(R.string.nav_gallery);
        db_videos=getString(R.string.nav_videos);

        SpaceItemDecoration decoration;
        if (verticalLayout) {
            layoutManager = new LinearLayoutManager(getContext());
            decoration = new SpaceItemDecoration(1);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
            decoration = new SpaceItemDecoration(1, 2);
        }

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);

        adapter = new RecyclerViewAdapter(getContext(), list, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_dashboard_tabs, parent, false);
                RecyclerViewHolder holder = new DashboardHolder(view);
                return holder;
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, final int position) {

                String scrTitle="";
                Fragment fragment=null;
                // Matched on the English title from the title list. With the current four titles,
                // tile 0 opens AgendaTabFragment, tile 1 ReservationTabFragment, tile 2
                // FeedsFragment and tile 3 GalleryFragment.
                switch (list.get(position).title) {
                    case "Agenda":
                        SingleEventActivity.hide_app_logo();
                        fragment = new AgendaTabFragment();
                        scrTitle=db_agenda;
                        break;
                    case "My Reservations":
                        SingleEventActivity.hide_app_logo();
                        fragment = new ReservationTabFragment();
                        scrTitle=db_reservations;
                        break;
                    case "Feeds":
                        SingleEventActivity.hide_app_logo();
                        fragment = new FeedsFragment();
                        scrTitle=db_feeds;
                        break;
                    case "Videos":
                        SingleEventActivity.hide_app_logo();
                        fragment = new VideosFragment();
                        scrTitle=db_videos;
                        break;
                    case "Gallery":
                        SingleEventActivity.hide_app_logo();
                        fragment = new GalleryFragment();
                        scrTitle=db_gallery;
                        break;
                }
                // The chosen screen replaces the content of R.id.frame, and its back-stack entry
                // is named after the localized title, so Back returns to this dashboard.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack(scrTitle);
                transaction.commit();

                getActivity().setTitle(scrTitle);
            }

        });

        recyclerView.setAdapter(adapter);


    }

    /**
     * Rebuilds the tiles from the parallel title and imgName lists by index. Clearing first keeps
     * repeated loads from adding duplicates, so the list always ends with four entries.
     */
    private void getDashboardTabData() {

        list.clear();
        for (int i = 0; i < title.size(); i++) {

            DashboardTabData item = new DashboardTabData(title.get(i),
                    imgName.get(i));
            list.add(item);

        }
    }


    private void initWidgets() {

        tv_read_more = view.findViewById(R.id.tv_read_more);
        tv_read_more.setOnClickListener(this);

        tv_enquiry = view.findViewById(R.id.tv_enquiry);
        tv_enquiry.setOnClickListener(this);
        tv_more_info = view.findViewById(R.id.tv_more_info);
        tv_more_info.setOnClickListener(this);
        tv_chat = view.findViewById(R.id.tv_chat);
        tv_chat.setOnClickListener(this);


        tv_event_name = view.findViewById(R.id.tv_trip_name);
        tv_event_name.setOnClickListener(this);
        tv_event_address = view.findViewById(R.id.tv_trip_address);

        tv_from = view.findViewById(R.id.tv_from);
        tv_to = view.findViewById(R.id.tv_to);

        //Dashboard details
        tv_time = view.findViewById(R.id.tv_time);
        iv_time = view.findViewById(R.id.iv_time);

    }

    /**
     * Picks the greeting icon and text from the device clock's hour, read once when the view is
     * built.
     */
    private void setUpGreetingMessage() {

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int id = 0;
        String message = "";

        // Ranges by hour: 0 to 11 morning, 12 to 15 afternoon, 16 to 20 evening, 21 to 23 night.
        // For example, 15:59 gives hour 15 and the afternoon greeting, while 16:00 gives evening.
        if (hour >= 0 && hour < 12) {
            id = R.mipmap.ic_morning;                          //Good Morning
            message = getString(R.string.greeting_morning);
        } else if (hour >= 12 && hour < 16) {
            id = R.mipmap.ic_afternoon;                     //Good Afternoon
            message = getString(R.string.greeting_afternoon);
        } else if (hour >= 16 && hour < 21) {
            id = R.mipmap.ic_evening;                    //Good Evening
            message = getString(R.string.greeting_evening);
        } else if (hour >= 21 && hour < 24) {
            id = R.mipmap.ic_night;                     //Good Night
            message = getString(R.string.greeting_night);
        }

        // HOUR_OF_DAY runs from 0 to 23, so one branch always matches and id is never left at 0.
        iv_time.setImageResource(id);
        tv_time.setText(message);

    }

    /**
     * Restarts the slideshow. It is called after each load and from onResume, and it leaves
     * exactly one live Timer, which it replaces.
     */
    public void pageSwitcher() {
        try {
            // Replaces the Timer, so an earlier schedule neither ticks alongside nor blocks this one.
            timer.cancel();
            timer = new Timer();
            // With zero or one image there is nothing to rotate, so the fresh Timer stays idle.
            if (list_gallery.size() > 1) {
                final Handler handler = new Handler();
                // Shows page currentPage, then advances it. With three images the ticks show 0, 1
                // and 2, leaving currentPage at 3. The next tick finds 3 equal to the size, resets
                // to 0 and jumps there without animation, so the wrap from last to first does not
                // scroll back across every page.
                final Runnable Update = new Runnable() {
                    public void run() {

                        if (currentPage == list_gallery.size()) {
                            currentPage = 0;

                            viewPager_event.setCurrentItem(currentPage++, false);
                        } else {
                            viewPager_event.setCurrentItem(currentPage++);
                        }
                    }
                };

                // Timer tasks run on a background thread, so the task only posts Update to the
                // Handler. That Handler was created on the thread calling pageSwitcher, and Update
                // runs there. The first move comes after 1800 ms, then one every 4200 ms. With the
                // 2800 ms scroll, each slide moves for 2.8 s and rests about 1.4 s.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 1800, 4200);
                // Returning false leaves every touch to the pager, so manual swipes still work.
                // currentPage follows only the timer's own moves.
                viewPager_event.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent ev) {
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Set up total count of dots and adding it in LinearLayout.
    private void setUiPageViewController() {
        // Builds one dot per adapter page, each with 4 px side margins. All dots start unselected,
        // then the first gets the selected drawable to match the pager starting at page 0.
        final ImageView dotsArray[] = new ImageView[adapter_gallery.getCount()];

        for (int i = 0; i < dotsArray.length; i++) {
            dotsArray[i] = new ImageView(getActivity());
            dotsArray[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(4, 0, 4, 0);

            viewPagerCountDots.addView(dotsArray[i], params);
        }

        dotsArray[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

    }

    /**
     * position is a page's offset from the centre in page widths: 0 is centred, and -1 or 1 is one
     * full page to the left or right.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // The scale shrinks with distance but never below 0.85. On a 1000 by 600 page at
                // position 0.1, the scale is 0.9, horzMargin is 50, vertMargin is 30 and alpha is
                // 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67. From position 0.15 outward, the scale and
                // alpha stay at 0.85 and 0.5.
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The shrunken page is moved back toward the centre by the horizontal margin less
                // half the vertical one. In the example above that is +35 px for a page on the
                // left and -35 px for one on the right.
                if (position < 0) {
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    /**
     * Scroller whose scrolls all last mDuration, whatever duration the caller asks for. init
     * installs it into the event pager.
     */
    public class FixedSpeedScroller extends Scroller {
        /**
         * Milliseconds per smooth page change. It has to stay under the slideshow's 4200 ms
         * period, or a new move starts before the last one ends.
         */
        private int mDuration = 2800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        /**
         * Without a duration argument, Scroller would use its own default. This form gets the same
         * fixed 2800 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }

    /**
     * Offline load. It fills the views, slideshow and session chat flag from the Realm record kept
     * for event_id, then builds the tile list. Nothing happens while detached.
     */
    private void GetOfflineData() {
        if (getActivity() != null) {
            // A null record means none is stored for this event id. Only a toast is shown then,
            // but the tile list below is still filled.
            SingleEventItemRealm singleEventItemRealm = realmFunctions.getValue(getActivity(), SingleEventItemRealm.class, "event_id", event_id);
            if (singleEventItemRealm == null) {

                Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
            } else {
                tv_event_name.setText(singleEventItemRealm.getEvent_name());
                tv_event_address.setText(singleEventItemRealm.getEvent_address());

                tv_from.setText(singleEventItemRealm.getFrom());
                tv_to.setText(singleEventItemRealm.getTo());
                s_end_date=singleEventItemRealm.getTo();
                s_ask_profile = singleEventItemRealm.getAsk_profile();
                boolean BAC_IMG = singleEventItemRealm.getBac_img().equals("false");



                //Get SlideImages
                JSONArray jsonArray_slider = null;
                try {
                    // The slider is cached as the JSON text of the server's slider_images array,
                    // so it is parsed back into URLs here. A malformed string throws
                    // JSONException, which skips the pager setup but not the flags below.
                    jsonArray_slider = new JSONArray(singleEventItemRealm.getSlider());
                    // The list outlives a recreated view, so it is emptied before each fill.
                    list_gallery.clear();
                    for (int i = 0; i < jsonArray_slider.length(); i++) {

                        GalleryItem item = new GalleryItem();
                        item.setUrl(jsonArray_slider.get(i).toString());
                        Log.e("imageSlider", jsonArray_slider.get(i).toString());
                        list_gallery.add(item);
                    }

                    adapter_gallery = new HomeGalleryViewPagerAdapter(getActivity(), list_gallery);
                    viewPager_event.setAdapter(adapter_gallery);
                    viewPager_event.setCurrentItem(0);
                    pageSwitcher();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (s_ask_profile.equalsIgnoreCase("2")) {
                    tv_more_info.setVisibility(View.GONE);
                    tv_more_info.setText(" ");
                } else {
                    tv_more_info.setVisibility(View.VISIBLE);
                    tv_more_info.setText("Additional user information");
                }
                // Only the speaker chat flag is cached, so offline the attendee chat setting in
                // the session stays as it was.
                if (singleEventItemRealm.getChat().equalsIgnoreCase("1")) {
                    session.eventChat("enable");
                } else {
                    session.eventChat("disable");
                }
                if (session.isChatEnabled()) {
                    SingleEventActivity.chat_toggle.setVisible(true);
                    tv_chat.setVisibility(View.VISIBLE);

                    tv_chat.setText("Chat");
                } else {
                    tv_chat.setText(" ");
                    SingleEventActivity.chat_toggle.setVisible(false);
                    tv_chat.setVisibility(View.GONE);

                }

                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                String today = sdf.format(new Date());
                Log.e("today", today);



                    try {
                        Date d = sdf.parse(s_end_date);
                        d.compareTo(sdf.parse(today));
                    }
                    catch (Exception e)
                    {    e.printStackTrace();
                    }
            }
            // Runs whether or not a cached record exists, so the tiles appear even with no offline
            // data.
            getDashboardTabData();
        }
    }

    /**
     * Online load. It posts the user and event ids and applies each element of the reply to the
     * views, session and slideshow. It then caches the element in Realm for GetOfflineData and
     * refreshes the tiles.
     */
    private void GetEventData() {

        Map<String, String> params;
        params = new HashMap<>();
        // eventId is read from the session again rather than from event_id. Both come from the
        // same session lookup.
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));

        // On error, a snackbar on this fragment's view reports the failure, and no view, flag or
        // cached record changes.
        apiCall.apiCall(getActivity(), Url.GET_EVENT, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // Left before the reply came: the slideshow must not start again after onDestroy.
                if (getActivity() == null) return;

                Log.e("Response", response);


                try {
                    // The reply must be a JSON array. Each element overwrites the same views,
                    // session flags, slideshow and cached record, so with several elements the
                    // last one wins.
                    JSONArray jsonArray = new JSONArray(response);
                    android.util.Log.d("response_askprofile que", "onSuccess: "+ response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing key falls back to a blank: a single space for the title and
                        // empty text for the other fields.
                        tv_event_name.setText(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                        tv_event_address.setText(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");

                        tv_from.setText(jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "");
                        tv_to.setText(jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "");
                        s_end_date =jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "";
                        boolean BAC_IMG = jsonArray.getJSONObject(i).has("background_image") ? jsonArray.getJSONObject(i).getString("background_image").equals("false") : false;
                        s_ask_profile = jsonArray.getJSONObject(i).has("ask_profile") ? jsonArray.getJSONObject(i).getString("ask_profile") : "";
                        if (s_ask_profile.equalsIgnoreCase("2")) {
                            tv_more_info.setVisibility(View.GONE);
                            tv_more_info.setText(" ");
                        } else {
                            tv_more_info.setVisibility(View.VISIBLE);
                            tv_more_info.setText("Additional user information");
                        }
                        String speakerChat = jsonArray.getJSONObject(i).has("chat_speakers") ? jsonArray.getJSONObject(i).getString("chat_speakers") : "";

                        // chat_speakers sets the event chat flag, which below decides whether the
                        // Chat link and the activity's chat toggle are shown. chat_attendees is
                        // only stored in the session.
                        if (speakerChat.equalsIgnoreCase("1"))
                            session.eventChat("enable");
                        else
                            session.eventChat("disable");

                        String attendeeChat = jsonArray.getJSONObject(i).has("chat_attendees") ? jsonArray.getJSONObject(i).getString("chat_attendees") : "";
                        if (attendeeChat.equalsIgnoreCase("1"))
                            session.attendeesChat("enable");
                        else
                            session.attendeesChat("disable");

                        if (session.getEventChat().get("chat").equalsIgnoreCase("enable")  ) {
                            SingleEventActivity.chat_toggle.setVisible(true);
                            tv_chat.setVisibility(View.VISIBLE);
                            tv_chat.setText("Chat");
                        } else {
                            tv_chat.setText(" ");
                            SingleEventActivity.chat_toggle.setVisible(false);
                            tv_chat.setVisibility(View.GONE);
                        }

                        // Cleared first, so a reload replaces slides rather than appending them.
                        // slider_images is read without a has check: if it is absent, getJSONArray
                        // throws, and the catch below skips the rest, including the cache write
                        // and the tile refresh.
                        list_gallery.clear();
                        JSONArray jsonArray_slider = jsonArray.getJSONObject(i).getJSONArray("slider_images");
                        for (int j = 0; j < jsonArray_slider.length(); j++) {

                            GalleryItem item = new GalleryItem();
                            item.setUrl(jsonArray_slider.get(j).toString());
                            list_gallery.add(item);
                        }

                        //Spoc details

                        JSONObject spokePerson=jsonArray.getJSONObject(i).has("spokePerson")? jsonArray.getJSONObject(i).getJSONObject("spokePerson"):null;
                        // Only a spokePerson object that is present replaces the stored SPOC
                        // details; otherwise the session keeps what it had.
                        if(spokePerson!=null)
                        handleSpocResponse(spokePerson);

                        // A new adapter is set for the refilled list, page 0 is shown, and
                        // pageSwitcher replaces the running Timer, so only one schedule drives the
                        // new pages.
                        adapter_gallery = new HomeGalleryViewPagerAdapter(getActivity(), list_gallery);
                        viewPager_event.setAdapter(adapter_gallery);
                        viewPager_event.setCurrentItem(0);
                        pageSwitcher();



                        //Realm
                        if (getActivity() != null) {

                            // Caches the element under event_id. A new object is created when none
                            // exists, or else the existing one is updated. Both branches set the
                            // same nine fields, keeping background_image and the raw slider_images
                            // text as plain strings for GetOfflineData to parse.
                            SingleEventItemRealm singleEventItemRealm = realmFunctions.getValue(getActivity(), SingleEventItemRealm.class, "event_id", event_id);
                            if (singleEventItemRealm == null) {
                                // Realm allows createObject and setters on managed objects only
                                // inside a write transaction, which commitTransaction ends.
                                mRealm.beginTransaction();
                                SingleEventItemRealm newSingleEventItemRealm = mRealm.createObject(SingleEventItemRealm.class);

                                newSingleEventItemRealm.setEvent_id(event_id);
                                newSingleEventItemRealm.setEvent_name(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                                newSingleEventItemRealm.setEvent_address(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");
                                newSingleEventItemRealm.setFrom(jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "");
                                newSingleEventItemRealm.setTo(jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "");
                                newSingleEventItemRealm.setSlider(jsonArray.getJSONObject(i).getJSONArray("slider_images").toString());
                                newSingleEventItemRealm.setBac_img(jsonArray.getJSONObject(i).has("background_image") ? jsonArray.getJSONObject(i).getString("background_image") : "");
                                newSingleEventItemRealm.setAsk_profile(jsonArray.getJSONObject(i).has("ask_profile") ? jsonArray.getJSONObject(i).getString("ask_profile") : "");
                                newSingleEventItemRealm.setChat(jsonArray.getJSONObject(i).has("chat_speakers") ? jsonArray.getJSONObject(i).getString("chat_speakers") : "");
                                mRealm.commitTransaction();

                            } else {
                                mRealm.beginTransaction();

                                singleEventItemRealm.setEvent_id(event_id);
                                singleEventItemRealm.setEvent_name(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                                singleEventItemRealm.setEvent_address(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");
                                singleEventItemRealm.setFrom(jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "");
                                singleEventItemRealm.setTo(jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "");
                                singleEventItemRealm.setSlider(jsonArray.getJSONObject(i).getJSONArray("slider_images").toString());
                                singleEventItemRealm.setBac_img(jsonArray.getJSONObject(i).has("background_image") ? jsonArray.getJSONObject(i).getString("background_image") : "");
                                singleEventItemRealm.setAsk_profile(jsonArray.getJSONObject(i).has("ask_profile") ? jsonArray.getJSONObject(i).getString("ask_profile") : "");
                                singleEventItemRealm.setChat(jsonArray.getJSONObject(i).has("chat_speakers") ? jsonArray.getJSONObject(i).getString("chat_speakers") : "");

                                mRealm.commitTransaction();
                            }
                        }

                    }

                    // Rebuilt after the loop and followed by notifyDataSetChanged, because the
                    // adapter was created in init before this reply arrived.
                    getDashboardTabData();
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Formatting today and parsing it back with the same pattern drops the time of
                // day, so the comparison is by calendar day. An end date of another shape makes
                // parse throw, and the error is only logged. MMM month names follow the device's
                // default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                String today = sdf.format(new Date());
                Log.e("today", today);

                try {
                    Date d = sdf.parse(s_end_date);
                    // A negative compareTo means the end date falls before today. Either way the
                    // outcome is only logged.
                    if (d.compareTo(sdf.parse(today)) < 0) {
                        Log.e("greater", today + " is great than " + s_end_date);
                    } else {
                        Log.e("lesser", today + " is less than " + s_end_date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Snackbar.showErrorSnackbar(view, error);

            }
        });

    }

    /**
     * Stores the SPOC flag that SPOCItem reads from the object, and the object's raw JSON text, in
     * the session for other screens.
     */
    private void handleSpocResponse(JSONObject obj){
        SPOCItem profile = new SPOCItem(obj);
        session.putHasSpoc(profile.hasSpoke);
        session.putSpoc(obj.toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * Each case hides the app logo before leaving. Enquiry and About replace R.id.frame with a
     * named back-stack entry, while more-info and chat start their own activities.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_enquiry:

                SingleEventActivity.hide_app_logo();
                Fragment enquiry_fragment = new EnquiryFragment();
                FragmentManager enquiryFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction enquiryTransaction = enquiryFragmentManager.beginTransaction();
                enquiryTransaction.replace(R.id.frame, enquiry_fragment);
                enquiryTransaction.addToBackStack("Enquiry");
                enquiryTransaction.commit();

                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;

            case R.id.tv_more_info:

                SingleEventActivity.hide_app_logo();
                startActivity(new Intent(getActivity(), CompleteProfileActivity.class));

                break;
            case R.id.tv_chat:

                SingleEventActivity.hide_app_logo();
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;

            // The read-more link and the event name both open the About screen.
            case R.id.tv_read_more:
            case R.id.tv_trip_name:

                SingleEventActivity.hide_app_logo();
                Fragment about_fragment = new AboutFragment();
                FragmentManager aboutFragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction aboutTransaction = aboutFragmentManager.beginTransaction();
                aboutTransaction.replace(R.id.frame, about_fragment);
                aboutTransaction.addToBackStack("About");
                aboutTransaction.commit();

                getActivity().setTitle(getString(R.string.nav_about));

                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slideshow ticks. onResume starts them again on a fresh Timer.
        timer.cancel();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
        timer.cancel();
    }

    /**
     * Hides the app logo as this screen leaves view, the reverse of onResume. The timer is
     * cancelled here too, as in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
        SingleEventActivity.hide_app_logo();
    }

    /**
     * Runs after init on every return, so mFirebaseAnalytics is already set. Each resume shows the
     * logo again and reports this screen name to Firebase Analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        SingleEventActivity.show_app_logo();
        // Starts again the slideshow that onPause stopped.
        pageSwitcher();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SingleEventFragment", null);
    }

}
