/*
 * Lists the user's events in a vertical list. The list comes from the server when a network
 * connection is found, and otherwise from the events cached in a local Realm table. Each server
 * reply replaces the shown list and is upserted into that table by id, so a later offline start
 * can show it. The adapter holds list_multi_event itself, so both load paths clear and refill that
 * same list and then notify the adapter. init must run before either load path because it opens
 * the Realm and builds the adapter, and onDestroy closes that Realm. Tapping a row stores its
 * event id in the session and opens SingleEventActivity.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.MultiEventHolder;
import com.welvilor.interactive.kotak.konclave.structure.MultiEventItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.MultiEventItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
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

public class MultiEventFragment extends Fragment
{
    View view;
    LinearLayoutManager ll_manager;
    RecyclerView rv_multi_event;
    /**
     * The adapter keeps this exact instance, so new rows appear only when this list is filled in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<MultiEventItem> list_multi_event = new ArrayList<>();
    RecyclerViewAdapter adapter_multi_event;
    ApiCalling apiCall;
    SessionManager session;
    String token;
    Utility utility;

    //---Realm
    RealmFunctions realmFunctions;
    /**
     * Opened in init and closed in onDestroy. Every query and write in GetData goes through this
     * instance.
     */
    private Realm mRealm;
    /**
     * Holds the rows last read by GetOfflineData. GetData writes to Realm directly and does not
     * touch this list.
     */
    List<MultiEventItemRealm> list_multi_event_realm = new ArrayList<>();

    private FirebaseAnalytics mFirebaseAnalytics;

    public MultiEventFragment()
    {

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_multi_event, container, false);

        // init must come first because it finds the RecyclerView in the inflated view, opens the
        // Realm and creates the adapter that both load paths notify.
        init();

        // Only one source is used per view creation: the server when a network is found, otherwise
        // the Realm cache. A request that fails does not fall back to the cache.
        if (ConnectionDetector.isNetworkAvailable(getActivity()))
        {
            GetData();
        }
        else
        {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    private void GetOfflineData()
    {
      
        // Reads every stored MultiEventItemRealm row. GetData never deletes rows, so this includes
        // events the server no longer returns.
        list_multi_event_realm = realmFunctions.getAllList(getActivity(), MultiEventItemRealm.class);

        // With zero cached rows the shown list is left as it was and only the toast appears.
        if (list_multi_event_realm.size() != 0)
        {
            Log.e("realm_list", list_multi_event_realm.toString());

            list_multi_event.clear();

            for (int i = 0; i < list_multi_event_realm.size(); i++)
            {
                // Copies each field into a plain MultiEventItem, which is the type the adapter and
                // the click listener work with.
                MultiEventItem item = new MultiEventItem();

                item.setId(list_multi_event_realm.get(i).getId());

                item.setTrip_name(list_multi_event_realm.get(i).getTrip_name());

                item.setTrip_date(list_multi_event_realm.get(i).getTrip_date());

                item.setTrip_address(list_multi_event_realm.get(i).getTrip_address());

                item.setTrip_background_pic(list_multi_event_realm.get(i).getTrip_background_pic());

                list_multi_event.add(item);
            }

            adapter_multi_event.notifyDataSetChanged();

            Log.e("list_list", list_multi_event.toString());
        }
        else
        {
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }
    }

    private void GetData()
    {
        Map<String, String> params = new HashMap<String, String>();

        // The user id comes from the session, and the auth token read once in init is sent with
        // the request.
        params.put("userId", session.getDetails().get("id"));
        
        apiCall.apiCall(getActivity(), Url.GET_EVENT, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback()
        {
            @Override
            public void onSuccess(int request_code, String response, String url)
            {
                // Left before the reply came: onDestroy has closed the Realm.
                if (getActivity() == null) return;
                Log.e("Response", response);

                try
                {
                    // Cleared before parsing so the reply replaces what is shown rather than
                    // adding to it.
                    list_multi_event.clear();

                    JSONArray res = new JSONArray(response);
                    for (int i = 0; i < res.length(); i++)
                    {

                        MultiEventItem item = new MultiEventItem();
                        String event_id;

                        // A missing "id" gives a single space, so every element without an id is
                        // looked up and stored under that same one-space key.
                        event_id = res.getJSONObject(i).has("id") ? res.getJSONObject(i).getString("id") : " ";


                        item.setId(res.getJSONObject(i).has("id") ? res.getJSONObject(i).getString("id") : " ");

                        item.setTrip_name(res.getJSONObject(i).has("title") ? res.getJSONObject(i).getString("title") : " ");

                        // Missing dates default to the empty string, and the date shown is built
                        // as start + " to " + end. For example, start "S" and end "E" give "S to
                        // E"; with both missing it is " to ".
                        String start_date = res.getJSONObject(i).has("start_date") ? res.getJSONObject(i).getString("start_date") : "";

                        String end_date = res.getJSONObject(i).has("end_date") ? res.getJSONObject(i).getString("end_date") : "";

                        item.setTrip_date(start_date + " to " +end_date);

                        item.setTrip_address(res.getJSONObject(i).has("location") ? res.getJSONObject(i).getString("location") : "");

                        item.setTrip_background_pic(res.getJSONObject(i).has("img") ? res.getJSONObject(i).getString("img") : "");

                        list_multi_event.add(item);

                        
                      
                        // check whether this event is already stored in the table
                        MultiEventItemRealm exists = mRealm.where(MultiEventItemRealm.class)
                                .equalTo("id", event_id)
                                .findFirst();

                        // The lookup by id makes this an upsert. A new row is created only when no
                        // row has that id; otherwise the existing row is overwritten with this
                        // reply's values.
                        if (exists == null)
                        {
                            // Create the requested object
                            mRealm.beginTransaction();
                            // createObject and the setters sit between beginTransaction and
                            // commitTransaction because Realm only accepts writes inside a write
                            // transaction.
                            MultiEventItemRealm newMultiEventItemRealm = mRealm.createObject(MultiEventItemRealm.class);

                            newMultiEventItemRealm.setId(res.getJSONObject(i).has("id") ? res.getJSONObject(i).getString("id") : " ");
                            newMultiEventItemRealm.setTrip_name(res.getJSONObject(i).has("title") ? res.getJSONObject(i).getString("title") : " ");
                            newMultiEventItemRealm.setTrip_date(start_date + " to " +end_date);
                            newMultiEventItemRealm.setTrip_address(res.getJSONObject(i).has("location") ? res.getJSONObject(i).getString("location") : "");
                            newMultiEventItemRealm.setTrip_background_pic(res.getJSONObject(i).has("img") ? res.getJSONObject(i).getString("img") : "");

                            mRealm.commitTransaction();
                        }
                        else
                        {
                            // Each element is committed in its own transaction, so rows written
                            // before a later parse failure stay saved in the cache.
                            mRealm.beginTransaction();
                            exists.setId(res.getJSONObject(i).has("id") ? res.getJSONObject(i).getString("id") : " ");
                            exists.setTrip_name(res.getJSONObject(i).has("title") ? res.getJSONObject(i).getString("title") : " ");
                            exists.setTrip_date(start_date + " to " +end_date);
                            exists.setTrip_address(res.getJSONObject(i).has("location") ? res.getJSONObject(i).getString("location") : "");
                            exists.setTrip_background_pic(res.getJSONObject(i).has("img") ? res.getJSONObject(i).getString("img") : "");

                            mRealm.commitTransaction();
                        }

                    }
                    // Runs once after the whole array is parsed. A JSONException jumps past it, so
                    // rows already added to the list are not reported to the adapter.
                    adapter_multi_event.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int request_code, VolleyError error)
            {
                // Shows the Volley error in a snackbar on this fragment's view. Both the list and
                // the cache stay as they were.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    private void StaticData()
    {
        list_multi_event = new ArrayList<>();

        MultiEventItem item = new MultiEventItem();
        item.setId("1");
        item.setTrip_name("Moscow Trip");
        item.setTrip_date("11 Jan 2017 to 16 Jan 2017");
        item.setTrip_address("Moscow,Russia");
        item.setTrip_background_pic("http://img.giaoduc.net.vn/Uploaded/nguyenhuong/2014_12_18/nga2.jpg");
        list_multi_event.add(item);


        MultiEventItem item1 = new MultiEventItem();
        item1.setId("1");
        item1.setTrip_name("Kaula Lumpur");
        item1.setTrip_date("20 Feb 2017 to 28 Feb 2017");
        item1.setTrip_address("Kaula Lumpur,Malaysia");
        item1.setTrip_background_pic("https://media-cdn.tripadvisor.com/media/photo-s/03/9b/2f/bd/kuala-lumpur.jpg");
        list_multi_event.add(item1);
    }

    private void init()
    {
        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        utility = new Utility();

        // Read once here and reused by every request this fragment sends.
        token = session.getDetails().get("authToken");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_multi_event = view.findViewById(R.id.rv_multi_event);
        rv_multi_event.setLayoutManager(ll_manager);


        //---Realm
        realmFunctions = new RealmFunctions();
        // Uses the configuration from realmFunctions. This is the instance GetData writes through
        // and onDestroy closes.
        mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        adapter_multi_event = new RecyclerViewAdapter
                (
                        getActivity(),
                        list_multi_event,
                        new RecyclerViewHolderCallBack() {
                            @Override
                            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                            {
                                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_multi_event, parent, false);
                                // Every row is inflated from row_multi_event and bound by
                                // MultiEventHolder.
                                return new MultiEventHolder(v);
                            }
                        },
                        new RecyclerItemClickListener() {
                            @Override
                            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position)
                            {
                                // The item arrives as an Object. This adapter is built over
                                // list_multi_event, which holds only MultiEventItem elements, so
                                // the cast holds.
                                MultiEventItem multiEventItem = (MultiEventItem) item;
                                String event_id = multiEventItem.getId();

                                Log.e("Event_id", event_id);

                                // The chosen id is handed over through the session;
                                // SingleEventActivity is started with an intent that carries no
                                // extras.
                                session.eventId(event_id);

                                Intent intent = new Intent(getActivity(), SingleEventActivity.class);
                                startActivity(intent);
                            }
                        }
                );

        rv_multi_event.setAdapter(adapter_multi_event);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {

        super.setUserVisibleHint(isVisibleToUser);
        // Only the log depends on the flag. The analytics instance below is fetched on every
        // visibility change, whether the fragment is becoming visible or hidden.
        if (isVisibleToUser)
        {
            Log.e("Multi", "Called");
        }
        //---Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the Realm.getInstance call made in init.
        mRealm.close();
    }
}
