/*
 * Shows an event's agenda as one tab per day. When the network is available, init posts to the
 * agenda endpoint and caches the raw JSON reply in Realm under the event id; otherwise it reads
 * that cached JSON back. Either way, processData parses the array into a flat list of day agendas.
 * addFragmentForDate then turns each day into a child fragment that carries its time slots, inside
 * a pager linked to the tab strip. A Realm instance is held for the fragment's life and closed in
 * onDestroy, and the options menu opens chat or swaps the activity's frame to an enquiry screen.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.AgendaItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AgendaItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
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

public class AgendaTabFragment extends Fragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    View view;

    ApiCalling apiCall;

    SessionManager session;

    Utility utility;

    RealmFunctions realmFunctions;

    private String event_id, token;

    private Realm mRealm;



    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds one entry per day, gathered from every object in the response. processData clears and
     * refills it, and addFragmentForDate reads it to build the tabs.
     */
    private ArrayList<AgendaItem.Agenda> list_agendas = new ArrayList<>();
    /**
     * Bundle key under which each AgendaFragment receives its day's time-slot list.
     */
    public static final String KEY_AGENDA_DATA_LIST = "agendaDataList";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agenda_tab, container, false);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected below would never be called
        // for this fragment.
        setHasOptionsMenu(true);

        // Runs after inflation because init looks up the pager and tab views inside the inflated
        // layout.
        init();
        return view;
    }

    private void init() {
        // Checks index 5, the sixth item, in the host activity's static navigation drawer so the
        // drawer shows Agenda as current.
        SingleEventActivity.navigationView.getMenu().getItem(5).setChecked(true);

        if(getActivity()!=null)
            getActivity().setTitle(getString(R.string.nav_agenda));

        apiCall = new ApiCalling(getActivity());

        session = new SessionManager(getActivity());

        utility=new Utility();

        realmFunctions = new RealmFunctions();
        // Opened once (a recreated view keeps it); it stays open for addToRealm and is closed in
        // onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));


        // The event id is the key for both reading and writing the cached agenda record.
        event_id = session.getEventId().get("event_id");

        token = session.getDetails().get("authToken");

        viewPager = view.findViewById(R.id.viewpager_agenda);

        tabLayout = view.findViewById(R.id.tabs_agenda);


        // Online, the list is fetched and cached. Offline, the last cached response for this event
        // is shown, with a toast saying there is no internet.
        if(ConnectionDetector.isNetworkAvailable(getActivity()))
        {
            getAgendaData();
        }
        else
        {
            getOfflineData();
            Toast.makeText(getActivity(),"No Internet", Toast.LENGTH_SHORT).show();

        }
        mFirebaseAnalytics =FirebaseAnalytics.getInstance(getActivity());
    }

    private void getOfflineData() {

        // Finds the cached record whose event_id matches. Null means this event was never fetched
        // online, so no tabs are built.
        AgendaItemRealm agendaItemRealm = realmFunctions.getValue(getActivity(),AgendaItemRealm.class,"event_id",event_id);
        if(agendaItemRealm!=null)
        {
            processData(agendaItemRealm.getJson());
        }
        else
            Toast.makeText(getActivity(),"No offline data available",Toast.LENGTH_LONG).show();
    }

    //////////////// event Agenda API ////////////////
        private void getAgendaData() {
            // The POST body carries the user id and event id from the session; the auth token is
            // passed separately to apiCall.
            Map<String, String> postParam = new HashMap<>();
            postParam.put("userId", session.getDetails().get("id"));
            postParam.put("eventId", session.getEventId().get("event_id"));
            apiCall.apiCall(getActivity(),Url.GET_AGENDA,Request.Method.POST, true, token, postParam, new ApiCalling.VolleyNetworkCallback() {
                @Override
                public void onSuccess(int requestCode, String response, String url) {
                    // The reply can arrive after the fragment has left its activity. Returning
                    // here skips the cache write and the UI work that need a host.
                    if (getActivity() == null) return;
                    if(response!=null)
                    {
                        // Caching comes before rendering, so a later offline open parses exactly
                        // the JSON shown now.
                        addToRealm(response);
                        processData(response);

                    }

                }

                @Override
                public void onError(int requestCode, VolleyError error) {
                    // A request error only shows a snackbar on this view; this path does not read
                    // the cached copy.
                    Snackbar.showErrorSnackbar(view,error);
                }
            });
        }
    ///////////////// Event Agenda API Ends // /////////////////

    private void processData(String response) {
        try {

            // An empty array shows the no-data dialog and leaves the pager as it was. Malformed
            // JSON lands in the catch below and is only logged, so no tabs appear.
            JSONArray arr = new JSONArray(response);
            if(arr.length()==0)
            {
                showNoDataDialog();
            }
            else
            {
                // the view is rebuilt on back navigation, so start from an empty list
                list_agendas.clear();
                for (int i = 0; i< arr.length();i++)
                {
                    AgendaItem agendaItem = new AgendaItem(arr.getJSONObject(i));
                    // Days from all objects are flattened in order. For example, two objects
                    // holding 3 and 2 days give 5 tabs.
                    list_agendas.addAll(agendaItem.listAgenda);
                }

                addFragmentForDate();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

        private void addFragmentForDate() {

            // getChildFragmentManager needs the fragment to be attached, so an async result that
            // arrives after detach builds nothing.
            if (!isAdded()) {
                return;
            }
            // A fresh adapter is built on each call and replaces any previous one on the pager.
            ViewPagerAdapter_agenda agendaAdapter = new ViewPagerAdapter_agenda(getChildFragmentManager());

            for (int i = 0; i< list_agendas.size();i++)
            {
                AgendaItem.Agenda agenda = list_agendas.get(i);

                AgendaFragment agendaFragment = new AgendaFragment();

                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_AGENDA_DATA_LIST,agenda.listTime);

                agendaFragment.setArguments(bundle);

                // Converts agenda.date with the two patterns shown, via Utility.formatDate.
                String tabTitle = utility.formatDate("MMMM d,yyyy","d MMM",agenda.date);
                // Uppercases only the first character and keeps the rest, so "abc" becomes "Abc"
                // and a title starting with a digit is unchanged.
                tabTitle = tabTitle.substring(0, 1).toUpperCase() + tabTitle.substring(1);

                agendaAdapter.addFragment(agendaFragment,tabTitle);
            }
            viewPager.setAdapter(agendaAdapter);
            // Must come after setAdapter, since the tabs take their count and titles from the
            // adapter's getCount and getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
        }
        /**
         * Keeps two parallel lists: index i holds a page's fragment and its title. addFragment
         * appends to both so they stay aligned, and all adds happen before the adapter is
         * attached.
         */
        class ViewPagerAdapter_agenda extends FragmentPagerAdapter {
            private final List<Fragment> mFragmentList = new ArrayList<>();
            private final List<String> mFragmentTitleList = new ArrayList<>();
            public ViewPagerAdapter_agenda(FragmentManager fm) {
                super(fm);
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back a prebuilt instance. FragmentPagerAdapter calls this only when the
                // child fragment manager has no fragment yet for that position.
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            public void addFragment(Fragment fragment, String title) {
                mFragmentList.add(fragment);
                mFragmentTitleList.add(title);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentTitleList.get(position);
            }
        }

    /**
     * Keeps one cached record per event id: it updates the record that exists or creates one,
     * storing the full response string.
     */
    private void addToRealm(String response) {
                AgendaItemRealm realmValueStore;

                realmValueStore = realmFunctions.getValue(getActivity(),AgendaItemRealm.class,"event_id",event_id);

                if(realmValueStore==null)
                {
                    // Realm only allows createObject and setters on managed objects inside a write
                    // transaction, so each branch opens and commits its own.
                    mRealm.beginTransaction();

                    realmValueStore = mRealm.createObject(AgendaItemRealm.class);
                    realmValueStore.setEvent_id(event_id);
                    realmValueStore.setJson(response);

                    mRealm.commitTransaction();

                }
                else
                {
                    mRealm.beginTransaction();

                    // Overwrites the existing record's json, so the cache always holds the latest
                    // successful response.
                    realmValueStore.setEvent_id(event_id);
                    realmValueStore.setJson(response);

                    mRealm.commitTransaction();
                }

    }

    private void showNoDataDialog() {
        // The dialog is shown first and then adjusted: the cancel button is hidden and the done
        // button is relabelled OK.
        final DialogMessage thisDialog = new DialogMessage(getActivity(),"No Data Found.");
        thisDialog.show();

        thisDialog.bt_cancel.setVisibility(View.GONE);
        thisDialog.bt_done.setText(getString(R.string.dialog_ok));
        thisDialog.bt_done.setPadding(100,0,100,0);
        // Wrap-content size with weight 0 keeps the single button from stretching, and the row's
        // horizontal-centre gravity then centres it.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,0);
        thisDialog.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);

        thisDialog.bt_done.setLayoutParams(param);

        // Pressing OK only closes the dialog; the pager stays empty.
        thisDialog.bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thisDialog.dismiss();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem action_chat = menu.findItem(R.id.action_chat);
        // session is set in init. While it is null, the chat item keeps the visibility given in
        // the menu resource.
        if(session!=null)
        {
            action_chat.setVisible(session.isChatEnabled());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chat:
                    // Opens the chat user list as a separate activity over the current screen.
                    startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;

            case R.id.action_message:
                Fragment enquiryFrag = new EnquiryFragment();

                // Replaces the activity's frame container and adds the change to the back stack,
                // so Back returns to the agenda. The title is changed here because only onResume
                // restores the agenda title.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, enquiryFrag);
                transaction.addToBackStack("Enquiry");
                transaction.commit();

                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null)
        {
            // Reports this screen to analytics on every resume and restores the title, which the
            // enquiry screen changes.
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"AgendaFragment",null);
            getActivity().setTitle(getString(R.string.nav_agenda));
        }
    }

    @Override
    public void onDestroy() {
        // Closes the Realm opened in init; the null check covers the fragment being destroyed
        // before its view was created.
        if(mRealm!=null)
        {
            mRealm.close();
        }

        super.onDestroy();

    }

}
