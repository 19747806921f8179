/*
 * Shows the event gallery in a two-column grid, in one of two modes chosen by a fragment argument:
 * an image list passed in the arguments, or a folder list fetched from the server. In folder mode
 * with a network, GetGalleryData posts the event and user ids, stores the raw JSON response for
 * the event in Realm, then rebuilds list_gallery_folder from it. Without a network, GetOfflineData
 * rebuilds that list from the stored JSON instead. The Realm instance opened in init serves both
 * paths and is closed in onDestroy.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welvilor.interactive.kotak.konclave.holder.GalleryFolderHolder;
import com.welvilor.interactive.kotak.konclave.holder.GalleryHolder;
import com.welvilor.interactive.kotak.konclave.structure.GalleryFolderItem;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.GalleryItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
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
 * A simple {@link Fragment} subclass.
 */
public class GalleryFragment extends Fragment {

    View view;
    RecyclerView rv_gallery;
    /**
     * In image mode the images come from the arguments, not the network. onCreate replaces this
     * empty list when arguments exist.
     */
    ArrayList<GalleryItem> list_gallery = new ArrayList<>();
    /**
     * Holds folders parsed from the gallery JSON, whether fresh from the server or from the Realm
     * cache. Both paths clear it before refilling it.
     */
    ArrayList<GalleryFolderItem> list_gallery_folder = new ArrayList<>();
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter adapter_gallery_folder;
    ApiCalling apiCall;
    SessionManager session;
    String token, event_id;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Selects the mode. A value equal to Constant.SHOW_GALLERY_IMAGES shows the passed images, and
     * any other value, 0 by default, lists folders.
     */
    int SHOW_GALLERY_IMAGES = 0;

    private Realm mRealm;
    RealmFunctions realmFunctions;

    public GalleryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the fragment stays in folder mode with an empty image list. A missing
        // int key also reads as 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            SHOW_GALLERY_IMAGES = arguments.getInt("SHOW_GALLERY_IMAGES");
            // The cast is unchecked, so this argument must hold an ArrayList of GalleryItem. If
            // the key is absent, list_gallery becomes null.
            list_gallery = (ArrayList<GalleryItem>) arguments.getSerializable("list_gallery");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_gallery, container, false);
        setHasOptionsMenu(true);
        init();
        return view;
    }


    /**
     * Fetches the folders for the current event and user and saves the raw response as the event's
     * offline copy. It then rebuilds list_gallery_folder from that response.
     */
    private void GetGalleryData() {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", session.getEventId().get("event_id"));
        params.put("userId", session.getDetails().get("id"));
        apiCall.apiCall(getActivity(), Url.GET_GALLERY, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // The fragment may have detached before the response arrives. Without an activity,
                // the Realm write and the UI update are skipped.
                if (getActivity() == null) return;
                try {
                    // Each event has one cached row. The first response creates it, and later
                    // responses overwrite its JSON inside a transaction.
                    GalleryItemRealm galleryItemRealm = realmFunctions.getValue(getActivity(), GalleryItemRealm.class, "event_id", event_id);
                    if (galleryItemRealm == null) {
                        mRealm.beginTransaction();
                        GalleryItemRealm newGalleryItemRealm = mRealm.createObject(GalleryItemRealm.class);
                        newGalleryItemRealm.setEvent_id(event_id);
                        newGalleryItemRealm.setJson(response);
                        mRealm.commitTransaction();
                    } else {
                        mRealm.beginTransaction();
                        galleryItemRealm.setEvent_id(event_id);
                        galleryItemRealm.setJson(response);
                        mRealm.commitTransaction();
                    }
                    // The cache is written before parsing, so a body that fails to parse still
                    // replaces the stored copy. The list then keeps whatever folders were added
                    // before the error.
                    list_gallery_folder.clear();
                    list_gallery_folder.clear();
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        GalleryFolderItem galleryItem = new GalleryFolderItem(jsonArray.getJSONObject(i));
                        list_gallery_folder.add(galleryItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs after a parse error too, so the folders read so far are shown.
                adapter_gallery_folder.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A network error leaves both the list and the cached copy untouched.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }


    private void init() {
        // Marks index 13 of the host activity's static navigation menu as the gallery entry, so
        // that index must match the menu's item order.
        SingleEventActivity.navigationView.getMenu().getItem(13).setChecked(true);
        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        getActivity().setTitle(getString(R.string.nav_gallery));
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");

        ll_manager = new LinearLayoutManager(getActivity());

        // Both modes use this two-column grid.
        GridLayoutManager manager_grid = new GridLayoutManager(getActivity(), 2);

        rv_gallery = view.findViewById(R.id.rv_gallery);
        rv_gallery.setLayoutManager(manager_grid);

        // Image mode binds the adapter to the argument list with GalleryHolder rows, and each row
        // also receives the whole list. Folder mode binds it to list_gallery_folder, which the
        // load paths fill later.
        if (SHOW_GALLERY_IMAGES == Constant.SHOW_GALLERY_IMAGES) {
            adapter_gallery_folder = new RecyclerViewAdapter(getActivity(), list_gallery, new RecyclerViewHolderCallBack() {
                @Override
                public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery, parent, false);
                    return new GalleryHolder(v, list_gallery);
                }
            }, new RecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object data, int position) {

                }

            });

        } else {
            adapter_gallery_folder = new RecyclerViewAdapter(getActivity(), list_gallery_folder, new RecyclerViewHolderCallBack() {
                @Override
                public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gallery_folder, parent, false);
                    return new GalleryFolderHolder(v);
                }
            }, new RecyclerItemClickListener() {
                @Override
                public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object data, int position) {

                }

            });
        }
        rv_gallery.setAdapter(adapter_gallery_folder);

        realmFunctions = new RealmFunctions();
        // This must be set before the network branch below. Both the request callback and
        // GetOfflineData read realmFunctions and mRealm. It is opened once; a recreated view keeps
        // it.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        // With a network, only folder mode fetches, because image mode already has its data.
        // Without a network, the cached folders are loaded and a short toast reports the lost
        // connection.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            if (SHOW_GALLERY_IMAGES != Constant.SHOW_GALLERY_IMAGES) {
                GetGalleryData();
            }

        } else {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


    }

    /**
     * Rebuilds list_gallery_folder from the JSON that GetGalleryData cached for event_id. If no
     * row is cached, it only shows a long toast and leaves the list as it was.
     */
    private void GetOfflineData() {
        GalleryItemRealm galleryItemRealm = realmFunctions.getValue(getActivity(), GalleryItemRealm.class, "event_id", event_id);
        if (galleryItemRealm != null) {
            try {
                list_gallery_folder.clear();
                // A damaged cached body stops parsing at the first bad entry, and the folders read
                // before it remain.
                JSONArray jsonArray = new JSONArray(galleryItemRealm.getJson());
                for (int i = 0; i < jsonArray.length(); i++) {
                    GalleryFolderItem galleryItem = new GalleryFolderItem(jsonArray.getJSONObject(i));
                    list_gallery_folder.add(galleryItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adapter_gallery_folder.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_chat);
        // init sets session. Until then the chat item keeps the visibility set in the menu
        // resource.
        if (session != null) {
            item.setVisible(session.isChatEnabled());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /*Handle item selection*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        FragmentTransaction fragmentTransaction;
        // Chat opens an activity. Enquiry replaces this fragment in the frame container on the
        // back stack, and onResume restores the gallery title when the user comes back.
        switch (item.getItemId()) {
            case R.id.action_chat: {
                Intent intent = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
            }

            break;
            case R.id.action_message: {
                fragment = new EnquiryFragment();
                fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.addToBackStack("Enquiry");
                fragmentTransaction.commit();
                getActivity().setTitle(getString(R.string.nav_enquiry));
            }
            break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is set in init during onCreateView, which runs before this.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "GalleryFragment", null);
        getActivity().setTitle(getString(R.string.nav_gallery));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in init, which both load paths share.
        mRealm.close();
    }

}
