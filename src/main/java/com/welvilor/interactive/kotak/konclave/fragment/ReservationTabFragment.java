/*
 * Builds the reservations screen as one tab per group, each tab a ReservationFragment. init reads
 * the event id and auth token from the session and opens a Realm. It then posts to the reservation
 * endpoint when online, or reads the copy cached in Realm when offline. The online path stores the
 * raw response in Realm under the event id before parsing it, so both paths parse the same JSON
 * array: one tab per entry, titled by "name" and listing its "reservationDetails". Returning from
 * the upload screen fetches again, the options menu opens enquiry or chat, and the Realm opened in
 * init is closed in onDestroy.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.AddDocumentActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.ReservationItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReservationTabFragment extends Fragment {

    View view;
    ApiCalling apiCall;
    String token;
    String event_id;
    SessionManager session;
    ReservationPagerAdapter pagerAdapter;
    /**
     * Filled anew for each tab while parsing and then copied by that tab's fragment, so clearing
     * or replacing it later leaves built tabs unchanged.
     */
    ArrayList<MyReservationItem> list_reservation = new ArrayList<>();
    /**
     * Never cleared; each load inserts its titles at the front, as the parsing loops show.
     */
    ArrayList<String> tab_header = new ArrayList<>();
    Button upload_doc;
    private ViewPager viewPager;
    RealmFunctions realmFunctions;
    private Realm mRealm;
    Utility utility;

    // Obtain the FirebaseAnalytics instance.
    private FirebaseAnalytics mFirebaseAnalytics;
    private TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reservation_tab, container, false);
        setHasOptionsMenu(true);
        //init
        init();
        return view;
    }

    private void init() {
        //set navigation drawer title
        SingleEventActivity.navigationView.getMenu().getItem(2).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_myReservation));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        realmFunctions = new RealmFunctions();
        // Opened once, though init runs again each time the view is recreated; closed in onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));
        // event_id keys the Realm cache, and token is passed with the api call.
        HashMap<String, String> event = session.getEventId();
        event_id = event.get("event_id");
        HashMap<String, String> user = session.getDetails();
        token = user.get("authToken");

        viewPager = view.findViewById(R.id.viewpager_reservation);
        tabLayout = view.findViewById(R.id.tabs_reservation);

        utility = new Utility();
        // Online always fetches and caches; only the offline branch reads the cache.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetReservationData(false);
        } else {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        upload_doc = view.findViewById(R.id.bt_upload_doc);
        upload_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddDocumentActivity.class);
                // onActivityResult matches this request code to reload the tabs.
                startActivityForResult(intent, Constant.REQUEST_CODE_ADD_DOC);
            }
        });
    }

    /**
     * Rebuilds the tabs from the JSON last cached for this event; with no cached row it only shows
     * a toast and leaves the pager empty.
     */
    private void GetOfflineData() {
        ReservationItemRealm realm = realmFunctions.getValue(getActivity(), ReservationItemRealm.class, "event_id", event_id);
        if (realm != null) {
            // Stops before getChildFragmentManager and the views are used if the fragment is no
            // longer attached.
            if (!isAdded()) return;
            ReservationPagerAdapter adapter = new ReservationPagerAdapter(getChildFragmentManager());
            try {
                // The cached string is the raw server response, so it parses the same way as on
                // the online path.
                JSONArray response = new JSONArray(realm.getJson());
                // An empty array shows the message; the loop below then adds no tabs, and the
                // pager is set with none.
                if (response.length() == 0) {
                    final DialogMessage dialog = new DialogMessage(getActivity(), "No Data Found.");
                    dialog.show();
                    dialog.bt_cancel.setVisibility(View.GONE);
                    dialog.bt_done.setText("Ok");
                    dialog.bt_done.setPadding(100, 0, 100, 0);
                    // Zero weight with wrap_content keeps the button at its own width, centred by
                    // the gravity set below.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            0.00f);
                    dialog.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialog.bt_done.setLayoutParams(param);
                    dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

                for (int i = 0; i < response.length(); i++) {
                    // add(i, …) inserts at index i even when titles from a previous load remain,
                    // so get(i) still returns this entry's title: with ["A","B"] left over,
                    // inserting "C" at 0 gives ["C","A","B"], and get(0) is "C".
                    tab_header.add(i, response.getJSONObject(i).has("name") ? response.getJSONObject(i).getString("name") : "");

                    JSONArray list_reservationDetails = response.getJSONObject(i).getJSONArray("reservationDetails");
                    list_reservation = new ArrayList<>();

                    for (int j = 0; j < list_reservationDetails.length(); j++) {
                        MyReservationItem item = new MyReservationItem();
                        item.setId(list_reservationDetails.getJSONObject(j).has("id") ? list_reservationDetails.getJSONObject(j).getString("id") : "");
                        item.setHeader(list_reservationDetails.getJSONObject(j).has("title") ? list_reservationDetails.getJSONObject(j).getString("title") : "");

                        // A missing "user_details" throws JSONException, which ends parsing; tabs
                        // added before it are still shown, because the adapter is set after the
                        // catch.
                        JSONObject listuser_detailsobj = list_reservationDetails.getJSONObject(j).getJSONObject("user_details");

                        item.setBody(listuser_detailsobj.has("remarks") ? listuser_detailsobj.getString("remarks") : "");

                        // optBoolean gives the fallback true when the value is an object, so
                        // {"attachment": {...}} reads url and filename, while {"attachment":
                        // false} sets the "No" marker; a missing key also gives true, and
                        // getJSONObject then throws.
                        if (listuser_detailsobj.optBoolean("attachment", true)) {
                            JSONObject attobj = listuser_detailsobj.getJSONObject("attachment");
                            item.setUrl(attobj.getString("url"));
                            item.setFilename(attobj.getString("filename"));
                        } else {
                            item.setUrl("No");
                        }

                        list_reservation.add(item);
                    }
                    // The items are handed over before the fragment is attached, and it copies
                    // them into its own list.
                    ReservationFragment reservation_obj = new ReservationFragment();
                    reservation_obj.setReservationsItems(list_reservation);
                    adapter.addFragment(reservation_obj, tab_header.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewPager.setAdapter(adapter);
            // Tabs are created from the adapter's getPageTitle, in the order addFragment was
            // called.
            tabLayout.setupWithViewPager(viewPager);
        } else
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
    }

    /**
     * Posts the user and event ids and, on success, caches and parses the response into a new
     * pager adapter; the flag is not read.
     */
    private void GetReservationData(boolean forceRefresh) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));
        apiCall.apiCall(getActivity(), Url.GET_RESERVATION, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {

                // The response can arrive after the fragment has left its activity, when
                // getChildFragmentManager and getActivity can no longer be used.
                if (!isAdded()) return;
                // Each success makes a fresh adapter, and its constructor clears the manager's
                // fragment list.
                pagerAdapter = new ReservationPagerAdapter(getChildFragmentManager());

                // A null response skips parsing, and the pager is still set with the new adapter's
                // zero pages.
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() == 0) {
                            final DialogMessage dialog = new DialogMessage(getActivity(), "No Data Found.");
                            dialog.show();
                            dialog.bt_cancel.setVisibility(View.GONE);
                            dialog.bt_done.setText("Ok");
                            dialog.bt_done.setPadding(100, 0, 100, 0);
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    0.00f);
                            dialog.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                            dialog.bt_done.setLayoutParams(param);
                            dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        }


                        // The whole response string is cached under the event id in one
                        // transaction, replacing any earlier copy. This happens before the items
                        // are parsed, so an array that is valid but has bad items is still cached,
                        // and so is an empty one.
                        ReservationItemRealm realm = realmFunctions.getValue(getActivity(), ReservationItemRealm.class, "event_id", event_id);
                        mRealm.beginTransaction();

                        if (realm == null) {
                            realm = mRealm.createObject(ReservationItemRealm.class);
                            realm.setEvent_id(event_id);
                            realm.setJson(response);
                        }
                        else {
                            realm.setEvent_id(event_id);
                            realm.setJson(response);
                        }
                        mRealm.commitTransaction();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Log.e("list", list_reservation.toString());

                            tab_header.add(i, jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "");

                            JSONArray list_reservationDetails = jsonArray.getJSONObject(i).getJSONArray("reservationDetails");
                            Log.e("list_documents", list_reservationDetails.toString());
                            list_reservation = new ArrayList<>();

                            for (int j = 0; j < list_reservationDetails.length(); j++) {
                                MyReservationItem item = new MyReservationItem();
                                item.setId(list_reservationDetails.getJSONObject(j).has("id") ? list_reservationDetails.getJSONObject(j).getString("id") : "");
                                item.setHeader(list_reservationDetails.getJSONObject(j).has("title") ? list_reservationDetails.getJSONObject(j).getString("title") : "");

                                JSONObject listuser_detailsobj = list_reservationDetails.getJSONObject(j).getJSONObject("user_details");

                                item.setBody(listuser_detailsobj.has("remarks") ? listuser_detailsobj.getString("remarks") : "");

                                if (listuser_detailsobj.optBoolean("attachment", true)) {
                                    JSONObject attobj = listuser_detailsobj.getJSONObject("attachment");
                                    item.setUrl(attobj.getString("url"));
                                    item.setFilename(attobj.getString("filename"));
                                } else {
                                    item.setUrl("No");
                                }

                                list_reservation.add(item);
                            }
                            ReservationFragment reservation_obj = new ReservationFragment();
                            reservation_obj.setReservationsItems(list_reservation);
                            pagerAdapter.addFragment(reservation_obj, tab_header.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter is set even after a JSONException, so the tabs parsed before it are
                // shown.
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // The error snackbar is anchored to this fragment's root view.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("ReservationTab", "Called");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_chat);
        // Until init has set session, the chat item keeps whatever visibility the menu resource
        // gives it.
        if (session != null)
            item.setVisible(session.isChatEnabled());
        super.onCreateOptionsMenu(menu, inflater);
    }

    //code for more option menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FragmentTransaction transation;
        int id = item.getItemId();
        switch (id) {
            // Swaps the activity's frame container to EnquiryFragment and adds it to the back
            // stack, so Back returns here.
            case R.id.action_message:
                final EnquiryFragment enquiry_frg = new EnquiryFragment();
                transation = getActivity().getSupportFragmentManager().beginTransaction();
                transation.replace(R.id.frame, enquiry_frg);
                transation.addToBackStack("Enquiry");
                transation.commit();

                //set navigation drawer title
                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;
            // Last case, so no break is needed; both cases reach the base call below.
            case R.id.action_chat:
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // mFirebaseAnalytics is set in init(), which runs in onCreateView before onResume.
        super.onResume();
        // Report the current screen to Firebase Analytics
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "ReservationTabFragment", null);
        // Resets the title when this screen shows again, for example after Back from the enquiry
        // screen, which set its own title.
        getActivity().setTitle(getString(R.string.nav_myReservation));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in init, which every load this fragment starts writes through.
        mRealm.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code reloads, including a cancel, since resultCode is not
        // checked.
        if (requestCode == Constant.REQUEST_CODE_ADD_DOC) {
            // Built tabs keep their own copies, so this clear does not empty any page on screen.
            list_reservation.clear();
            GetReservationData(true);
        }
    }

    /**
     * Holds the tab fragments and their titles in two parallel lists, filled in tab order by
     * addFragment.
     */
    class ReservationPagerAdapter extends FragmentPagerAdapter {
        private final List<ReservationFragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        @SuppressLint("RestrictedApi")
        public ReservationPagerAdapter(FragmentManager manager) {
            super(manager);
            if (manager.getFragments() != null) {
                manager.getFragments().clear();
            }
        }

        @Override
        public ReservationFragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for the page's id is already
            // attached, so it returns the prebuilt instance rather than making a new one.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(ReservationFragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        // Pages are tagged by this id. The manager still holds a reload's old pages (getFragments()
        // above is a copy), so an id per fragment keeps them from coming back in place of the new.
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragmentList.get(position));
        }

        /**
         * Replaces the items shown by the page at this position; an index outside the list makes
         * getItem throw.
         */
        public void updateReservationItemsFor(int position, ArrayList<MyReservationItem> list) {
            ReservationFragment fragment = getItem(position);
            if (fragment != null) {
                fragment.setReservationsItems(list);
            }
        }
    }
}
