/*
 * Shows the current event's attendees in a list, fetched page by page from the server by a POST
 * request, and copies each attendee into the local Realm database under the pair event_id and id.
 * The first page loads when the view is built and the list is still empty. Later pages load when
 * the endless scroll listener asks for them, and every page is appended to the one shared list
 * that backs the adapter. With no network at start-up, the list is filled from Realm instead. The
 * Realm instance opened in init is used by the network callback and closed in onDestroy.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.AttendeesHolder;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AttendeesItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.EndlessRecyclerViewScrollListener;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendeesFragment extends Fragment {


    RecyclerView rv_attendees;
    LinearLayoutManager ll_manager;
    /**
     * This is the adapter's backing list. Network pages append to it and the offline load clears
     * and refills it, but it is never reassigned, so notifyDataSetChanged always refers to the
     * same object. It is a field, so it survives a recreated view, which is why init skips the
     * first fetch when it already holds items.
     */
    ArrayList<AttendeesItem> list_attendees=new ArrayList<AttendeesItem>();
    View view;
    ApiCalling apiCall;
    RecyclerViewAdapter adapter_attendees;
    /**
     * event_id and token are read from the session once in init. event_id is part of the Realm
     * key, and token goes with each attendee request.
     */
    String event_id,token,s_count,s_title;
    SessionManager session;
    EndlessRecyclerViewScrollListener scrollval;
    RealmFunctions realmFunctions;
    private Realm mRealm;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view= inflater.inflate(R.layout.fragment_attendees, container, false);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the search and
        // chat items would not appear.
        setHasOptionsMenu(true);
        // init looks up views inside the inflated layout, so it must run after the inflate call
        // above.
        init();
        return view;
    }


    /**
     * @param page
     * Sends request to get all Attendee Details
     */
    private void GetAttendeesData(int page){
        // The page number comes from the scroll listener, and the first call from init always asks
        // for page 1.
        Map<String, String> params = new HashMap<>();
        params.put("eventId", session.getEventId().get("event_id"));
        params.put("userId", session.getDetails().get("id"));
        params.put("attendeePage", String.valueOf(page));

        apiCall.apiCall(getActivity(), Url.GET_ATTENDEES, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {

            @Override
            public void onSuccess(int requestCode, String response,String url) {
                // The response can arrive after the fragment has left its activity. getString and
                // setTitle below need an attached fragment, so the callback stops here instead.
                if (getActivity() == null) return;
                JSONObject result_obj;
                JSONArray jarray;
                try {
                    result_obj=new JSONObject(response);
                    // If "attendeeList" is missing, a JSONException is thrown before anything is
                    // added. The catch below then leaves the list, the adapter and the title
                    // unchanged.
                    jarray=result_obj.getJSONArray("attendeeList");
                    for (int i=0; i<jarray.length();i++){
                        AttendeesItem attendeesItem=new AttendeesItem();
                        // Any field the server leaves out becomes an empty string. This id is the
                        // one used to find an existing Realm row.
                        String s_id_list=jarray.getJSONObject(i).has("id")?jarray.getJSONObject(i).getString("id"):"";
                        attendeesItem.setId(jarray.getJSONObject(i).has("id")?jarray.getJSONObject(i).getString("id"):"");
                        attendeesItem.setFname(jarray.getJSONObject(i).has("first_name")?jarray.getJSONObject(i).getString("first_name"):"");
                        attendeesItem.setLname(jarray.getJSONObject(i).has("last_name")?jarray.getJSONObject(i).getString("last_name"):"");
                        attendeesItem.setProfile_pic(jarray.getJSONObject(i).has("profile_img")?jarray.getJSONObject(i).getString("profile_img"):"");
                        attendeesItem.setEmail(jarray.getJSONObject(i).has("email")?jarray.getJSONObject(i).getString("email"):"");
                        attendeesItem.setAbout(jarray.getJSONObject(i).has("biographical_info")?jarray.getJSONObject(i).getString("biographical_info"):"");
                        attendeesItem.setCompany(jarray.getJSONObject(i).has("company")?jarray.getJSONObject(i).getString("company"):"");
                        attendeesItem.setDesignation(jarray.getJSONObject(i).has("designation")?jarray.getJSONObject(i).getString("designation"):"");
                        // Items are appended, not merged, so the list shows pages in the order
                        // their responses arrive.
                        list_attendees.add(attendeesItem);


                        /**
                         * Realm functions
                         */
                        AttendeesItemRealm result = mRealm.where(AttendeesItemRealm.class).equalTo("event_id",event_id).equalTo("id",s_id_list).findFirst();

                        if (result==null){
                            // Each attendee is written in its own transaction, since Realm only
                            // allows changes inside one. A JSONException partway through a page
                            // leaves the earlier attendees already stored and added.
                            mRealm.beginTransaction();
                            AttendeesItemRealm attendeesItemRealm=mRealm.createObject(AttendeesItemRealm.class);
                            attendeesItemRealm.setEvent_id(event_id);
                            attendeesItemRealm.setId(jarray.getJSONObject(i).has("id")?jarray.getJSONObject(i).getString("id"):"");
                            attendeesItemRealm.setFirst_name(jarray.getJSONObject(i).has("first_name")?jarray.getJSONObject(i).getString("first_name"):"");
                            attendeesItemRealm.setLast_name(jarray.getJSONObject(i).has("last_name")?jarray.getJSONObject(i).getString("last_name"):"");
                            attendeesItemRealm.setProfile_pic(jarray.getJSONObject(i).has("profile_img")?jarray.getJSONObject(i).getString("profile_img"):"");
                            attendeesItemRealm.setEmail(jarray.getJSONObject(i).has("email")?jarray.getJSONObject(i).getString("email"):"");
                            attendeesItemRealm.setBio(jarray.getJSONObject(i).has("biographical_info")?jarray.getJSONObject(i).getString("biographical_info"):"");
                            attendeesItemRealm.setCompany(jarray.getJSONObject(i).has("company")?jarray.getJSONObject(i).getString("company"):"");
                            attendeesItemRealm.setDesignation(jarray.getJSONObject(i).has("designation")?jarray.getJSONObject(i).getString("designation"):"");
                            mRealm.commitTransaction();
                        }
                        else {
                            // An existing row is overwritten with the latest server values. A
                            // field the server now omits is reset to an empty string.
                            mRealm.beginTransaction();
                            result.setEvent_id(event_id);
                            result.setId(jarray.getJSONObject(i).has("id")?jarray.getJSONObject(i).getString("id"):"");
                            result.setFirst_name(jarray.getJSONObject(i).has("first_name")?jarray.getJSONObject(i).getString("first_name"):"");
                            result.setLast_name(jarray.getJSONObject(i).has("last_name")?jarray.getJSONObject(i).getString("last_name"):"");
                            result.setProfile_pic(jarray.getJSONObject(i).has("profile_img")?jarray.getJSONObject(i).getString("profile_img"):"");
                            result.setEmail(jarray.getJSONObject(i).has("email")?jarray.getJSONObject(i).getString("email"):"");
                            result.setBio(jarray.getJSONObject(i).has("biographical_info")?jarray.getJSONObject(i).getString("biographical_info"):"");
                            result.setCompany(jarray.getJSONObject(i).has("company")?jarray.getJSONObject(i).getString("company"):"");
                            result.setDesignation(jarray.getJSONObject(i).has("designation")?jarray.getJSONObject(i).getString("designation"):"");
                            mRealm.commitTransaction();
                        }


                    }
                    // The adapter is refreshed once after the whole page has been processed, not
                    // once per item.
                    adapter_attendees.notifyDataSetChanged();

                    // The title count is the server's totalCount, not the number loaded. With 25
                    // of 120 loaded, the title is the nav_attendes text plus " (120)". If the key
                    // is missing, the exception skips only the title update, because the adapter
                    // has already been notified.
                    s_count=String.valueOf(result_obj.getString("totalCount"));
                    s_title=getString(R.string.nav_attendes)+" ("+s_count+")";
                    if (getActivity()!=null)
                    getActivity().setTitle(s_title);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Failures only show a snackbar on the fragment's root view, and no automatic
                // retry is made here.
                Snackbar.showErrorSnackbar(view,error);
            }
        });
    }


    /** initially called functions */
    private void init() {

        // Index 12 of the activity's shared navigation menu is marked checked, so this depends on
        // that menu's item order.
        SingleEventActivity.navigationView.getMenu().getItem(12).setChecked(true);


        realmFunctions=new RealmFunctions();
        // Opened once (a recreated view keeps it); it stays open for the fragment's life and is
        // closed in onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        // The shared search view's hint is formatted from the prompt_search string with the word
        // "attendees".
        SingleEventActivity.searchView.setHint(String.format(getActivity().getResources().getString(R.string.prompt_search), "attendees"));

        apiCall=new ApiCalling(getActivity());
        session=new SessionManager(getActivity());
        event_id=session.getEventId().get("event_id");
        token=session.getDetails().get("authToken");


        ll_manager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_attendees=view.findViewById(R.id.rv_attendees);
        rv_attendees.setLayoutManager(ll_manager);

        // The adapter holds the list_attendees reference, and each row is inflated from
        // row_attendees_speakers into an AttendeesHolder.
        adapter_attendees= new RecyclerViewAdapter(getActivity(), list_attendees, new RecyclerViewHolderCallBack() {

            @Override
            public AttendeesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemview=LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                return new AttendeesHolder(itemview,getActivity());
            }
        } , new RecyclerItemClickListener() {
            // Tapping a row does nothing.
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object clickedItem, int position) {

            }
        });

        rv_attendees.setAdapter(adapter_attendees);

        // The listener reports which page to load when scrolling nears the end, and that page goes
        // straight to GetAttendeesData.
        scrollval = new EndlessRecyclerViewScrollListener(ll_manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d("page", String.valueOf(page));
                GetAttendeesData(page);
            }
        };

        // Adds the scroll listener to RecyclerView
        rv_attendees.addOnScrollListener(scrollval);
        // The first load runs only for an empty list. Offline, Realm data is shown and a "No
        // Internet" toast appears.
        if (list_attendees.size()==0) {
            if (ConnectionDetector.isNetworkAvailable(getActivity()))
                GetAttendeesData(1);
            else {
                GetOfflineData();
                Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
            }
        }


        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    }


    /**
     * Function to get Attendees data from Offline Database
     */
    private void GetOfflineData() {

        // Stored rows are read through RealmFunctions and filtered by the current event_id, not
        // through the fragment's own mRealm.
        List<AttendeesItemRealm> list = realmFunctions.getListByValue(getActivity(),AttendeesItemRealm.class,"event_id",event_id);

        if (list.size() != 0) {

            // Clearing first keeps rows from appearing twice if the list already held items.
            list_attendees.clear();
            for (int i=0; i<list.size();i++) {

                AttendeesItem item = new AttendeesItem();
                item.setId(list.get(i).getId());
                item.setFname(list.get(i).getFirst_name());
                item.setLname(list.get(i).getLast_name());
                item.setEmail(list.get(i).getEmail());
                item.setProfile_pic(list.get(i).getProfile_pic());
                item.setCompany(list.get(i).getCompany());
                item.setDesignation(list.get(i).getDesignation());
                item.setAbout(list.get(i).getBio());

                list_attendees.add(item);
            }


            adapter_attendees.notifyDataSetChanged();
            // Offline, the count is the number of stored rows, and this title has no space before
            // the parenthesis. For example, 40 rows give the nav_attendes text plus "(40)".
            s_count =String.valueOf(list_attendees.size());
            s_title=getString(R.string.nav_attendes)+"("+ s_count +")";
            // This runs only from init while the view is being built, so the fragment is attached
            // and getActivity is not null.
            getActivity().setTitle(s_title);

        } else {
            Toast.makeText(getActivity(), "No offline data available",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // The project's own Log utility is called here, and only when the fragment becomes
            // visible.
            com.welvilor.interactive.kotak.konclave.utility.Log.e("AttendeesFragment","Called");
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.speaker, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // The activity's shared search view is bound to this fragment's search menu item.
        SingleEventActivity.searchView.setMenuItem(item);

        MenuItem item_chat = menu.findItem(R.id.action_chat);
        // session is set in init. If the menu is built before that, the chat item keeps the
        // visibility defined in the menu resource.
        if(session !=null)
            item_chat.setVisible(session.isChatEnabled());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_message:

                // The main frame is replaced with EnquiryFragment, and the transaction is added to
                // the back stack as "Enquiry" so Back returns to this list.
                EnquiryFragment enquiryFragment = new EnquiryFragment();
                FragmentTransaction t_transaction= getActivity().getSupportFragmentManager().beginTransaction();
                t_transaction.replace(R.id.frame, enquiryFragment);
                t_transaction.addToBackStack("Enquiry");
                t_transaction.commit();

                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;

            case R.id.action_chat:
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;

        }

        // The superclass result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is set in init, which runs from onCreateView before the first
        // onResume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "AttendeesFragment", null /* class override */);
        getActivity().setTitle(R.string.nav_attendes);
        // The app logo is hidden through a static method on the host activity.
        SingleEventActivity.hide_app_logo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }
}
