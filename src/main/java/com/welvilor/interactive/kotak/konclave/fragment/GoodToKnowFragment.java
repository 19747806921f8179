/*
 * Shows the event's "good to know" entries as expandable header/body rows, and caches the server's
 * JSON per event so the list can be rebuilt offline. The init step opens the Realm, reads the
 * event id and auth token from the session, and binds an adapter to the shared list_expandable. It
 * then takes one of two paths, both of which append to that list and notify the adapter. With a
 * network connection, GetData posts to the server, stores the raw JSON in Realm and parses it.
 * Without one, GetOfflineData parses whatever JSON was last stored for the same event id. The
 * toolbar menu can open the chat list or swap in the enquiry screen.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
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
import com.welvilor.interactive.kotak.konclave.holder.ExpandableHolder;
import com.welvilor.interactive.kotak.konclave.structure.ExpandableItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.GoodToKnowItemRealm;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fields are filled in init, which runs from onCreateView, so they are set only once the view
 * exists. The Realm is the exception: it lives until onDestroy.
 */
public class GoodToKnowFragment extends Fragment {
    RecyclerView rv_good;
    RecyclerViewAdapter adapter_good;


    LinearLayoutManager ll_manager;

    /**
     * Backing list handed to the adapter. Both loaders append rows here and then call
     * notifyDataSetChanged.
     */
    ArrayList<ExpandableItem> list_expandable = new ArrayList<>();
    SessionManager session;

    String event_id;
    String token;

    ApiCalling apiCall;
    private Realm mRealm;

    RealmFunctions realmFunctions;
    private FirebaseAnalytics mFirebaseAnalytics;

    View view;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Options menu is enabled before init, so onCreateOptionsMenu can later read the session that
     * init creates.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_good_to_know, container, false);
        setHasOptionsMenu(true);
        init();
        return view;
    }

    /**
     * Wires the view and picks the data source. It relies on SingleEventActivity's static
     * navigationView already being set, since its menu item is checked here before anything else.
     */
    private void init() {
        SingleEventActivity.navigationView.getMenu().getItem(6).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_goodToKnow));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        realmFunctions = new RealmFunctions();
        // Opened once per fragment instance, though init runs again when the view is recreated,
        // so the one close in onDestroy matches it.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));
        // Event id keys both the request body and the cached Realm row, so online and offline
        // reads refer to the same record.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_good = view.findViewById(R.id.rv_good);
        rv_good.setLayoutManager(ll_manager);

        // The adapter keeps this list instance, which outlives the view, so it is emptied here.
        // Rows are appended to it and followed by notifyDataSetChanged rather than swapping the
        // list.
        list_expandable.clear();
        adapter_good = new RecyclerViewAdapter(
                getActivity(),
                list_expandable,
                new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expandable, parent, false);
                        return new ExpandableHolder(view);
                    }
                },
                new RecyclerItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder recyclerViewHolder, Object data, int position) {

                    }
                });
        rv_good.setAdapter(adapter_good);

        // The network check is made once per view creation. Going offline later does not switch
        // this screen to the cached data.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetData();
        } else {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        // Obtained after the load starts but before onResume, which uses it to report the screen
        // name.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    }

    /**
     * Posts the event id with the auth token. On success it overwrites this event's cached JSON
     * and appends one row per array element.
     */
    private void GetData() {
        Map<String, String> map = new HashMap();
        map.put("eventId", event_id);
        apiCall.apiCall(getActivity(), Url.GET_GOOD_TO_KNOW, Request.Method.POST, true, token, map, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String result, String url) {
                // The reply can arrive after the fragment has left its activity. Stopping here
                // avoids calls that need a context, such as building the dialog or reading Realm.
                if (getActivity() == null) return;
                Log.e("Response", result);
                JSONArray response = null;
                try {
                    response = new JSONArray(result);
                    // An empty array only triggers the notice. Execution continues, so the empty
                    // JSON is still cached and the loop below adds no rows.
                    if (response.length() == 0) {
                        final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                        dialogMessage.show();
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText("Ok");
                        // Horizontal padding and WRAP_CONTENT with weight 0 shrink the single
                        // remaining button to its text, and the centered gravity on ll_btns places
                        // it in the middle of the button bar.
                        dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0.0f
                        );
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(param);
                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogMessage.dismiss();
                            }
                        });
                    }


                    // Cache the response for offline use
                    final GoodToKnowItemRealm goodToKnowItem = realmFunctions.getValue(getActivity(), GoodToKnowItemRealm.class, "event_id", event_id);
                    // Upsert keyed by event id: the first response creates the cache row, and
                    // later ones replace its JSON. Either way, exactly one object is changed
                    // inside one begin/commit pair on mRealm.
                    if (goodToKnowItem == null) {
                        mRealm.beginTransaction();
                        GoodToKnowItemRealm goodToKnowItemRealm = mRealm.createObject(GoodToKnowItemRealm.class);
                        goodToKnowItemRealm.setEvent_id(event_id);
                        goodToKnowItemRealm.setJson(result);
                        mRealm.commitTransaction();
                    } else {
                        mRealm.beginTransaction();
                        goodToKnowItem.setEvent_id(event_id);
                        goodToKnowItem.setJson(result);
                        mRealm.commitTransaction();
                    }


                    // Each element becomes one row. A missing "info_title" or "description" yields
                    // an empty header or body instead of a JSONException.
                    for (int i = 0; i < response.length(); i++) {
                        ExpandableItem item = new ExpandableItem();
                        String desc = "";
                        if(response.getJSONObject(i).has("description")) {
                            desc = response.getJSONObject(i).getString("description");
                        }
                        // Html.fromHtml turns the description's markup into styled text, and
                        // String.valueOf keeps only its characters. For example, "<b>Pool</b>
                        // opens at 7" becomes "Pool opens at 7".
                        Spanned spanned = Html.fromHtml(desc);
                        String data = String.valueOf(spanned);
                        item.setHeader(response.getJSONObject(i).has("info_title") ? response.getJSONObject(i).getString("info_title") : "");
                        item.setChild(data);
                        list_expandable.add(item);
                    }



                } catch (JSONException e) {

                    // A malformed element stops the loop, but rows already appended stay in the
                    // list and are shown by the notify below.
                    e.printStackTrace();
                }
                adapter_good.notifyDataSetChanged();
            }


            @Override
            public void onError(int requestCode, VolleyError error) {
                // On a failed request, nothing is cached or added, and the list keeps whatever it
                // held.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    /**
     * Replaces the adapter's list reference with a new one holding four fixed rows. The adapter
     * keeps the list it was built with.
     */
    private void StaticData() {
        list_expandable = new ArrayList<>();
        ExpandableItem item = new ExpandableItem();
        item.setHeader("Mini Bar");
        item.setChild("Participant are liable to pay for any mini-bar consumption");
        list_expandable.add(item);
        ExpandableItem item1 = new ExpandableItem();
        item1.setHeader("Mini Bar");
        item1.setChild("Participant are liable to pay for any mini-bar consumption");
        list_expandable.add(item1);
        ExpandableItem item2 = new ExpandableItem();
        item2.setHeader("Mini Bar");
        item2.setChild("Participant are liable to pay for any mini-bar consumption");
        list_expandable.add(item2);
        ExpandableItem item3 = new ExpandableItem();
        item3.setHeader("Mini Bar");
        item3.setChild("Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption Participant are liable to pay for any mini-bar consumption");
        list_expandable.add(item3);
    }

    /**
     * Offline path. It reads the JSON that GetData last stored for this event id and parses it
     * with the same per-element rules.
     */
    private void GetOfflineData() {

        GoodToKnowItemRealm goodToKnowItem = realmFunctions.getValue(getActivity(), GoodToKnowItemRealm.class, "event_id", event_id);

        if (goodToKnowItem != null) {
            JSONArray response = null;
            try {
                response = new JSONArray(goodToKnowItem.getJson());
                // A cached empty array shows the same centered single-button notice as the online
                // path, and then produces no rows.
                if (response.length() == 0) {
                    final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                    dialogMessage.show();
                    dialogMessage.bt_cancel.setVisibility(View.GONE);
                    dialogMessage.bt_done.setText("Ok");
                    dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0.0f
                    );
                    dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialogMessage.bt_done.setLayoutParams(param);
                    dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogMessage.dismiss();
                        }
                    });
                }


                for (int i = 0; i < response.length(); i++) {
                    ExpandableItem item = new ExpandableItem();
                    String desc = "";
                    if(response.getJSONObject(i).has("description")) {
                        desc = response.getJSONObject(i).getString("description");
                    }
                    Spanned spanned = Html.fromHtml(desc);
                    String data = String.valueOf(spanned);
                    item.setHeader(response.getJSONObject(i).has("info_title") ? response.getJSONObject(i).getString("info_title") : "");
                    item.setChild(data);
                    list_expandable.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter_good.notifyDataSetChanged();
        } else {
            // No cache row means GetData has never succeeded for this event on this device, so the
            // list stays empty.
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        // The chat entry follows the session's chat setting. If the menu is built before init has
        // created the session, the item keeps its inflated visibility.
        final MenuItem menuItem = menu.findItem(R.id.action_chat);
        if (session != null) {
            menuItem.setVisible(session.isChatEnabled());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass result, so this method reports
        // the menu item as consumed only if the superclass does.
        Intent intent = null;
        switch (item.getItemId()) {
            case R.id.action_chat:
                intent = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
                break;
                // Replaces this fragment in R.id.frame with the enquiry screen. The back-stack
                // entry lets Back return here, and onResume then restores this title.
                case R.id.action_message:
                    EnquiryFragment enquiryFragment = new EnquiryFragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.frame, enquiryFragment);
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
        // The title is set again here because the enquiry screen changes it, and a return from the
        // back stack resumes this fragment without rerunning the title line in init.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GoodToKnowFragment", null);
        getActivity().setTitle(getString(R.string.nav_goodToKnow));
    }
    @Override
    public void onDestroy() {
        // Closes the one Realm instance opened in init. Views recreated in between reuse it.
        if (mRealm != null){
            mRealm.close();
        }
        super.onDestroy();
    }
}
