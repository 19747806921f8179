/*
 * Loads the live polls for the signed-in user and current event and shows one row per question.
 * Each row's holder reports back through a listener. A new option choice is stored by position and
 * the RecyclerView is rebuilt. A server reply about one question is merged into that question's
 * item. Replies are dispatched by their first character: an array replaces the whole list, and a
 * single object updates one entry. The toolbar refresh action restores the list view, drops stored
 * choices, and fetches again.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.LivePollQueHolder;
import com.welvilor.interactive.kotak.konclave.structure.LivePollItem;
import com.welvilor.interactive.kotak.konclave.structure.LivePollOption;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePollFragment extends Fragment{
    private FirebaseAnalytics mFirebaseAnalytics;

    RecyclerView recyclerView;
    RecyclerViewAdapter adapter;
    ArrayList<LivePollItem> queList = new ArrayList<>();
    /**
     * Chosen option per integer key. It is written with the pos a holder reports, read with the
     * viewType given to onCreateViewHolder, and cleared on refresh.
     */
    HashMap<Integer, LivePollOption> selectedOptions = new HashMap<>();
    ApiCalling apiCall;
    SessionManager session;
    /**
     * These views are looked up only in noData. The refresh handler touches them only when the
     * list is GONE, which only noData sets, so they are non-null there.
     */
    TextView nodataTv, nodataTv1;
    ImageView nodataIv;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.livepoll, container, false);
        setHasOptionsMenu(true);
        init();
        return view;
    }

    private void init() {
        SingleEventActivity.navigationView.getMenu().getItem(16).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_livepoll));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        // The adapter must exist before getPollData runs, because that method notifies the adapter
        // before sending the request.
        setupRecyclerview();
        getPollData();
    }
    
    /**
     * Builds a new adapter over the same queList on every call. It runs from init and again after
     * each option change, so new holders are created with the choices stored so far.
     */
    private void setupRecyclerview(){
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(llm);

        adapter = new RecyclerViewAdapter(
                getContext(),
                queList,
                new RecyclerViewHolderCallBack() {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_livepoll, parent, false);
                        
                        // Null when no choice has been stored under this viewType. The holder then
                        // starts with nothing selected.
                        final LivePollOption option = selectedOptions.get(viewType);
                        return new LivePollQueHolder(view, option, new LivePollQueHolder.LivePollOptionChangedListener() {
                            @Override
                            public void optionSelectionChanged(LivePollOption option, int pos) {
                                selectedOptions.put(pos, option);
                                adapter.notifyDataSetChanged();
                                // Attaching a fresh adapter makes every row's holder be created
                                // again, so each holder picks up its stored option through the
                                // lookup above.
                                setupRecyclerview();
                            }

                            @Override
                            public void reloadData(String response, int questionPosition) {
                                // The holder passes its question's position, so an object reply
                                // updates that entry in parseData.
                                parseData(response, questionPosition);
                            }
                        });
                    }
                },
                new RecyclerItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder recyclerViewHolder, Object data, int position) {

                    }
                }
        );
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void getPollData(){
        // The list is cleared before the request, and the adapter told at once. A failed request
        // leaves it empty and shows the error.
        queList.clear();
        adapter.notifyDataSetChanged();
        Map<String,String> map = new HashMap<>();
        map.put("userId", session.getDetails().get("id"));
        map.put("eventId", session.getEventId().get("event_id"));
        String token = session.getDetails().get("authToken");
        apiCall.apiCall(getActivity(), Url.GET_POLL, Request.Method.POST, true, token, map, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String result, String url) {
                // Position 0 only matters if the reply is a single object. A full list reply
                // ignores it.
                parseData(result,0);
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    /**
     * Requires pos to be a valid index into queList when the response starts with "{". A response
     * starting with anything other than "[" or "{" leaves the list untouched.
     */
    void parseData(String response, int pos){

        Log.d("Response", "onSuccess: "+ response);
        
        if (response.startsWith("[")) {
            queList.clear();
            adapter.notifyDataSetChanged();
            try {
                JSONArray jsonArray = new JSONArray(response);
                // An empty array hides the list and shows the placeholder views. The list stays
                // empty until the next refresh.
                if (jsonArray.length() == 0) {
                    noData();
                    
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        LivePollItem livePollItem = new LivePollItem(jo);
                        queList.add(livePollItem);
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (response.startsWith("{")) {
            Log.d("responseSAveData", "parseData: " + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                LivePollItem livePollItem = new LivePollItem(jsonObject);
                // Keeps the existing item object and copies over only the poll status and options.
                // For example, a reply for pos 2 marks queList.get(2) as polled with the returned
                // options, and then clears its selection state.
                LivePollItem existingItem = queList.get(pos);
                existingItem.hasPolled = livePollItem.hasPolled;
                existingItem.pollOptionsList = livePollItem.pollOptionsList;
                existingItem.resetSelections();
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void noData() {
        recyclerView.setVisibility(View.GONE);
        nodataTv = view.findViewById(R.id.nodataTv);
        nodataTv1 = view.findViewById(R.id.nodataTv1);
        nodataIv = view.findViewById(R.id.nodataIv);
        nodataTv.setVisibility(View.VISIBLE);
        nodataTv1.setVisibility(View.VISIBLE);
        nodataIv.setVisibility(View.VISIBLE);
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.livepoll, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_livepoll);
        menuItem.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh: undoes noData's hiding if it ran, forgets earlier picks so rebuilt rows start
        // unselected, and reloads from the server.
        if (item.getItemId() == R.id.action_livepoll) {
            if (recyclerView.getVisibility() == View.GONE) {
                recyclerView.setVisibility(View.VISIBLE);
                nodataTv.setVisibility(View.GONE);
                nodataTv1.setVisibility(View.GONE);
                nodataIv.setVisibility(View.GONE);
            }
            selectedOptions.clear();
            getPollData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "LivePollFragment", null);
        getActivity().setTitle(R.string.nav_livepoll);
        // Runs on every resume, along with the title and screen report, so returning from another
        // screen restores this screen's header.
        SingleEventActivity.hide_app_logo();
    }



}
