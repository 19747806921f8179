/*
 * Lists the speakers of the current event, loading them from the server when a network is
 * available and otherwise from the local Realm copy. init runs from onCreateView: it binds the
 * list and adapter, reads the event id and token from the session, and chooses a source.
 * GetSpeakerData rebuilds list_speakers from the JSON reply and inserts or updates one
 * SpeakerItemRealm per speaker. GetOfflineData rebuilds the same list from the stored rows. Both
 * paths refresh the adapter and put the count in the title. The Realm instance opened in init is
 * closed in onDestroy, and the options menu leads to an enquiry screen or the chat list.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.SpeakerHolder;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SpeakerItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Log;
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

public class SpeakerFragment extends Fragment {

    View view;
    RecyclerView rv_speaker;
    LinearLayoutManager ll_manager;
    private FirebaseAnalytics mFirebaseAnalytics;

    RealmFunctions realmFunctions;
    ApiCalling apiCall;

    SessionManager session;

    private Realm mRealm;
    /**
     * token is the auth token sent with the request, and event_id keys both the Realm lookups and
     * the offline query.
     */
    String token,event_id;

    /**
     * This backing list is shared by adapter_speakers and every SpeakerHolder. It is cleared and
     * refilled in place and this class never reassigns it, so the adapter always sees the current
     * contents.
     */
    ArrayList<AttendeesItem> list_speakers = new ArrayList<>();
    RecyclerViewAdapter adapter_speakers;
    /**
     * These hold the last loaded count and the "Speakers (n)" title built from it.
     */
    String s_title,s_count;


    public SpeakerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_speaker, container, false);
        // This is required for onCreateOptionsMenu to be called, which is where the search and
        // chat items are set up.
        setHasOptionsMenu(true);
        init();
        return view;
    }

    /**
     * Posts eventId and userId from the session along with the stored auth token. On success it
     * clears list_speakers, parses the reply into both the list and Realm, then refreshes the
     * adapter and the title.
     */
    private void GetSpeakerData() {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", session.getEventId().get("event_id"));
        params.put("userId",session.getDetails().get("id"));

        // Each response callback runs after init has set session, token, event_id and
        // adapter_speakers, since this method is only called from init.
        apiCall.apiCall(getActivity(), Url.GET_SPEAKERS, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String volley_response, String url) {
                // Left before the reply came: onDestroy has closed the Realm.
                if (getActivity() == null) return;
                Log.e("Response",volley_response);
                list_speakers.clear();
                try {
                    JSONArray response = new JSONArray(volley_response);

                    // An empty array shows a one-button notice. The loop below then runs zero
                    // times, so the list ends up empty and the title reads "Speakers (0)".
                    if(response.length() == 0){
                        final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                        dialogMessage.show();
                        // The cancel button is hidden and done gets its own wrap-content params
                        // with zero weight, centred horizontally, so it stands alone with side
                        // padding.
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText("Ok");
                        dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(params);
                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogMessage.dismiss();
                            }
                        });

                    }

                    for (int i = 0; i < response.length(); i++) {
                        AttendeesItem attendeesItem = new AttendeesItem();

                        // speakerId is the Realm lookup key. A speaker without "id" gets "", so all such
                        // speakers of one event share a single Realm row.
                        String speakerId = response.getJSONObject(i).has("id") ? response.getJSONObject(i).getString("id") : "";
                        attendeesItem.setId(response.getJSONObject(i).has("id") ? response.getJSONObject(i).getString("id") : "");
                        attendeesItem.setFname(response.getJSONObject(i).has("first_name") ? response.getJSONObject(i).getString("first_name"):"");
                        attendeesItem.setLname(response.getJSONObject(i).has("last_name") ? response.getJSONObject(i).getString("last_name"):"");
                        attendeesItem.setProfile_pic(response.getJSONObject(i).has("profile_img") ? response.getJSONObject(i).getString("profile_img"):"");
                        attendeesItem.setEmail(response.getJSONObject(i).has("email")?response.getJSONObject(i).getString("email"):"");
                        attendeesItem.setAbout(response.getJSONObject(i).has("biographical_info")?response.getJSONObject(i).getString("biographical_info"):"");
                        attendeesItem.setCompany(response.getJSONObject(i).has("company")?response.getJSONObject(i).getString("company"):"");
                        attendeesItem.setDesignation(response.getJSONObject(i).has("designation")?response.getJSONObject(i).getString("designation"):"");

                        list_speakers.add(attendeesItem);

                        // This looks up the stored row for this event and speaker id, so a
                        // repeated fetch updates existing rows instead of adding copies.
                        SpeakerItemRealm item = mRealm.where(SpeakerItemRealm.class).equalTo("event_id",event_id).equalTo("id",speakerId).findFirst();

                        if (item == null) {
                            // Each speaker is written in its own transaction on the instance
                            // opened in init.
                            mRealm.beginTransaction();

                            // A new row is created only when the lookup found none for this event
                            // and id.
                            SpeakerItemRealm item_realm = mRealm.createObject(SpeakerItemRealm.class);
                            item_realm.setEvent_id(event_id);
                            item_realm.setId(response.getJSONObject(i).has("id") ? response.getJSONObject(i).getString("id") : "");
                            item_realm.setFirst_name(response.getJSONObject(i).has("first_name") ? response.getJSONObject(i).getString("first_name"):"");
                            item_realm.setLast_name(response.getJSONObject(i).has("last_name") ? response.getJSONObject(i).getString("last_name"):"");
                            item_realm.setProfile_pic(response.getJSONObject(i).has("profile_img") ? response.getJSONObject(i).getString("profile_img"):"");
                            item_realm.setEmail(response.getJSONObject(i).has("email")?response.getJSONObject(i).getString("email"):"");
                            item_realm.setBio(response.getJSONObject(i).has("biographical_info")?response.getJSONObject(i).getString("biographical_info"):"");
                            item_realm.setCompany(response.getJSONObject(i).has("company")?response.getJSONObject(i).getString("company"):"");
                            item_realm.setDesignation(response.getJSONObject(i).has("designation")?response.getJSONObject(i).getString("designation"):"");

                            mRealm.commitTransaction();
                        }
                        else{
                            mRealm.beginTransaction();

                            // Every field of the existing row is overwritten; event_id and id get
                            // the same values the query just matched.
                            item.setEvent_id(event_id);
                            item.setId(response.getJSONObject(i).has("id") ? response.getJSONObject(i).getString("id") : "");
                            item.setFirst_name(response.getJSONObject(i).has("first_name") ? response.getJSONObject(i).getString("first_name"):"");
                            item.setLast_name(response.getJSONObject(i).has("last_name") ? response.getJSONObject(i).getString("last_name"):"");
                            item.setProfile_pic(response.getJSONObject(i).has("profile_img") ? response.getJSONObject(i).getString("profile_img"):"");
                            item.setEmail(response.getJSONObject(i).has("email")?response.getJSONObject(i).getString("email"):"");
                            item.setBio(response.getJSONObject(i).has("biographical_info")?response.getJSONObject(i).getString("biographical_info"):"");
                            item.setCompany(response.getJSONObject(i).has("company")?response.getJSONObject(i).getString("company"):"");
                            item.setDesignation(response.getJSONObject(i).has("designation")?response.getJSONObject(i).getString("designation"):"");

                            mRealm.commitTransaction();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSONException, so the adapter and title show the speakers
                // that were added before parsing stopped.
                adapter_speakers.notifyDataSetChanged();
                s_count = String.valueOf(list_speakers.size());
                // For three speakers the title becomes "Speakers (3)", replacing the plain
                // "Speakers" that onResume sets.
                s_title = "Speakers (" + s_count + ")";
                getActivity().setTitle(s_title);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Only the error is reported; the list, the stored rows and the title stay as they
                // were.
                Snackbar.showErrorSnackbar(view,error);
            }
        });
    }

    /**
     * onCreateView calls this each time the view is created, so the layout manager, adapter, API
     * helper and session are rebuilt and the data is loaded again each time.
     */
    private void init() {
        // Marks the item at index 11 of the activity's navigation menu as checked, so that index
        // must match the menu's order.
        SingleEventActivity.navigationView.getMenu().getItem(11).setChecked(true);

        realmFunctions = new RealmFunctions();
        // This instance serves the lookups and writes in GetSpeakerData. It is opened once, though
        // init runs again each time the view is recreated, and closed in onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        SingleEventActivity activity = (SingleEventActivity) getActivity();
        // Formats the prompt_search string with "speakers" and uses it as the hint on the
        // activity's shared search view.
        SingleEventActivity.searchView.setHint(String.format(getActivity().getResources().getString(R.string.prompt_search), "speakers"));

        ll_manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_speaker = view.findViewById(R.id.rv_speakers);
        rv_speaker.setLayoutManager(ll_manager);

        apiCall = new ApiCalling(getActivity());

        session = new SessionManager(getActivity());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        event_id = session.getEventId().get("event_id");

        token = session.getDetails().get("authToken");

        // The holder factory inflates row_attendees_speakers and hands each SpeakerHolder the same
        // list_speakers. The item click listener below is empty.
        adapter_speakers = new RecyclerViewAdapter(getActivity(), list_speakers, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_attendees_speakers, parent, false);
                return new SpeakerHolder(view,list_speakers,getActivity());
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder recyclerViewHolder, Object object, int position) {

            }
        });

        rv_speaker.setAdapter(adapter_speakers);

        // The source is chosen once per view creation: online fetches and stores, while offline
        // shows the rows already stored for this event.
        if(ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetSpeakerData();
        }
        else {
            GetOfflineData();
            Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the rows whose event_id equals this event's id and maps each to an AttendeesItem, with
     * bio becoming about. With no rows it only shows a toast, leaving the list, adapter and title
     * as they were.
     */
    private void GetOfflineData() {
        List<SpeakerItemRealm> list_realm = realmFunctions.getListByValue(getActivity(), SpeakerItemRealm.class, "event_id", event_id);

        if (list_realm.size() != 0) {
            list_speakers.clear();
            for(int val = 0;  val < list_realm.size() ; val++) {
                AttendeesItem attendeesItem = new AttendeesItem();

                attendeesItem.setId(list_realm.get(val).getId());
                attendeesItem.setFname(list_realm.get(val).getFirst_name());
                attendeesItem.setLname(list_realm.get(val).getLast_name());
                attendeesItem.setEmail(list_realm.get(val).getEmail());
                attendeesItem.setProfile_pic(list_realm.get(val).getProfile_pic());
                attendeesItem.setCompany(list_realm.get(val).getCompany());
                attendeesItem.setDesignation(list_realm.get(val).getDesignation());
                attendeesItem.setAbout(list_realm.get(val).getBio());

                list_speakers.add(attendeesItem);
            }
            adapter_speakers.notifyDataSetChanged();
            s_count = String.valueOf(list_speakers.size());
            s_title = "Speakers (" + s_count + ")";
            getActivity().setTitle(s_title);
        } else {
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This only logs; loading is triggered from init, not from visibility changes.
        if (isVisibleToUser) {
            Log.e("SpeakersFragment", "Called");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Attaches action_search to the activity's shared search view. The chat item is shown only
        // if the session reports chat as enabled. While session is still null, the chat item keeps
        // the visibility defined in the menu file.
        inflater.inflate(R.menu.speaker, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        SingleEventActivity.searchView.setMenuItem(item);


        MenuItem chatItem = menu.findItem(R.id.action_chat);
        if (session != null) {
            chatItem.setVisible(session.isChatEnabled());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Replaces this fragment in R.id.frame with an EnquiryFragment and pushes the change
            // onto the back stack as "Enquiry", so Back returns here.
            case R.id.action_message:
                EnquiryFragment fragment = new EnquiryFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack("Enquiry");
                transaction.commit();
                getActivity().setTitle("Enquiry");
                break;
            case R.id.action_chat:
                Intent intent = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
                break;
        }

        // Both handled items still fall through to super, so its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "SpeakerFragment", null);
        // This sets the plain "Speakers" title; a load that finishes later replaces it with the
        // counted title.
        getActivity().setTitle("Speakers");
    }

    @Override
    public void onDestroy() {
        // Closes the single instance opened in init; the null check covers a fragment destroyed
        // before init ran.
        if(mRealm != null){
            mRealm.close();
        }
        super.onDestroy();

    }
}
