/*
 * Shows the current event's social posts as a list and adds more pages as the user scrolls. init
 * reads the event id, auth token and user id from the session, then sets up the list, its adapter
 * and an endless-scroll listener, and asks for page 1 when list_feeds is empty. getSocialFeeds
 * turns each returned post into a FeedsItem, flags whether the logged-in user wrote or liked it,
 * appends it to list_feeds and refreshes the adapter. The adapter, the parser and the post-result
 * reset all share list_feeds. The floating button opens a post editor, and its result clears the
 * list and reloads page 1. The menu opens chat or an enquiry screen.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.AddFeedActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.FeedsHolder;
import com.welvilor.interactive.kotak.konclave.permissionHandling.PermissionFragment;
import com.welvilor.interactive.kotak.konclave.structure.FeedsItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.EndlessRecyclerViewScrollListener;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loaded posts outlive a recreated view, because list_feeds is set once per fragment instance and
 * init fetches only when it is empty.
 */
public class FeedsFragment extends PermissionFragment implements View.OnClickListener {

    View view;
    RecyclerView rv_feeds;
    FloatingActionButton fab;
    /**
     * The adapter gets this list in init. getSocialFeeds appends pages to it, and onActivityResult
     * clears it in place so the adapter's reference stays valid.
     */
    ArrayList<FeedsItem> list_feeds = new ArrayList<>();
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter adapter_feeds;
    ApiCalling apiCall;
    SessionManager session;
    String token, event_id,logged_in_user_id;
    Utility utility;
    EndlessRecyclerViewScrollListener scrollval;
    /**
     * The response parser reuses this flag for each post and resets it to false before scanning
     * that post's likes.
     */
    boolean hasLike = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    public FeedsFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_feeds, container, false);
        // Without this, onCreateOptionsMenu does not run and the chat and enquiry actions do not
        // appear.
        setHasOptionsMenu(true);
        init();
        return view;
    }

    /**
     * Fills a new list with three fixed sample posts. It assigns a fresh list to list_feeds rather
     * than adding to the one the adapter already holds.
     */
    private void StaticData() {
        list_feeds = new ArrayList<>();

        FeedsItem item = new FeedsItem();
        item.setId("1");
        item.setUsername("Sample User");
        item.setDate("Feb 09,5.30 PM");
        item.setTitle("#MFox#Infini");
        item.setComments_count("");
        item.setLikes_count("");
        item.setImg("https://yt3.ggpht.com/-v0soe-ievYE/AAAAAAAAAAI/AAAAAAAAAAA/OixOH_h84Po/s900-c-k-no-mo-rj-c0xffffff/photo.jpg");
        list_feeds.add(item);

        FeedsItem item1 = new FeedsItem();
        item1.setId("2");
        item1.setUsername("Sample User");
        item1.setDate("Feb 09,5.30 PM");
        item1.setTitle("#MFox#Infini");
        item1.setComments_count("");
        item1.setLikes_count("");
        item1.setImg("https://3.bp.blogspot.com/-6kQTDq40iPs/VzvENRRLjFI/AAAAAAAADAo/fFqq9s0-DUIBcacDsgvUkvKEZJEmglcBwCLcB/s1600/google_play_logo.png");
        list_feeds.add(item1);

        FeedsItem item2 = new FeedsItem();
        item2.setId("3");
        item2.setUsername("Sample User");
        item2.setDate("Feb 09,5.30 PM");
        item2.setTitle("#MFox#Infini");
        item2.setComments_count("1");
        item2.setLikes_count("4");
        item2.setImg("http://tourdash.com/wp-content/uploads/2016/02/Google_positions.jpg");
        list_feeds.add(item2);


    }


    private void init() {
        // Marks index 7 of the host activity's static navigation menu as the feeds entry, so that
        // index must match the menu's item order.
        SingleEventActivity.navigationView.getMenu().getItem(7).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_feeds));
        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        utility = new Utility();
        // The token authorises each request, and the user id decides the own-post and liked flags
        // set while parsing.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);


        rv_feeds = view.findViewById(R.id.rv_feeds);
        rv_feeds.setLayoutManager(ll_manager);

        fab = view.findViewById(R.id.fab);
        utility.hideShowFab(rv_feeds, fab);
        fab.setOnClickListener(this);


        adapter_feeds = new RecyclerViewAdapter(getActivity(), list_feeds, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_feeds, parent, false);
                return new FeedsHolder(v, adapter_feeds);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object data, int position) {

            }


        });
        rv_feeds.setAdapter(adapter_feeds);

        // The page number comes from the listener and is sent unchanged as getPage. Results are
        // appended, not merged, so a page fetched twice shows its posts twice.
        scrollval = new EndlessRecyclerViewScrollListener(ll_manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d("page", String.valueOf(page));
                getSocialFeeds(page);
            }
        };
        rv_feeds.addOnScrollListener(scrollval);

        // A fresh fragment loads page 1 here. When the view is recreated with posts already in
        // list_feeds, the new adapter just shows them.
        if (list_feeds.size() == 0) {
            getSocialFeeds(1);
        }

        // This must be set before onResume, which logs the screen through it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


    }

    /**
     * Posts eventId and getPage to the feeds endpoint with the token. The callback runs later and
     * appends the parsed posts, so they arrive after this method has returned.
     */
    private void getSocialFeeds(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", event_id);
        params.put("getPage", String.valueOf(page));
        Log.d("getPage", "getSocialFeeds:" + String.valueOf(page));
        Log.d("getPage", "getSocialFeeds:" + String.valueOf(page));
        // A pending notification is used by the next request only. The flag is cleared before the
        // keys are read, so friendId and feedId go with this one call. If feedId is missing, the
        // JSON exception is logged and friendId is sent alone.
        if (Constant.NOTIFICATION) {
            Constant.NOTIFICATION = false;
            try {
                params.put("friendId", Constant.jsonObject_Notification.getString("friendId"));
                params.put("feedId", Constant.jsonObject_Notification.getString("feedId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        com.welvilor.interactive.kotak.konclave.utility.Log.e("params", params.toString());
        com.welvilor.interactive.kotak.konclave.utility.Log.e("pageee", String.valueOf(page));

        apiCall.apiCall(getActivity(), Url.GET_SOCIAL_FEEDS, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                com.welvilor.interactive.kotak.konclave.utility.Log.e("Response", response);
                try {
                    // The body must be a JSON array of post objects. Any other body throws at once
                    // and no posts are added.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String date = jsonArray.getJSONObject(i).has("created_at") ? jsonArray.getJSONObject(i).getString("created_at") : "";
                        // created_at is reformatted from yyyy-MM-dd HH:mm:ss to MMM dd, hh:mm a,
                        // with a.m. and p.m. markers rewritten as AM and PM, so 17:30:00 shows as
                        // 05:30 PM.
                        String date_format = utility.formatDate("yyyy-MM-dd HH:mm:ss", "MMM dd, hh:mm a", date).replace("a.m.", "AM").replace("p.m.", "PM");
                        String id = jsonArray.getJSONObject(i).has("id") ? jsonArray.getJSONObject(i).getString("id") : "";
                        String title = jsonArray.getJSONObject(i).has("message") ? jsonArray.getJSONObject(i).getString("message") : "";
                        String imge = jsonArray.getJSONObject(i).has("image") ? jsonArray.getJSONObject(i).getString("image") : "";
                        String videos = jsonArray.getJSONObject(i).has("videos") ? jsonArray.getJSONObject(i).getString("videos") : "";
                        String likes_count = jsonArray.getJSONObject(i).has("likes_count") ? jsonArray.getJSONObject(i).getString("likes_count") : "";
                        String comments_count = jsonArray.getJSONObject(i).has("comment_count") ? jsonArray.getJSONObject(i).getString("comment_count") : "";
                        // Optional fields fall back to an empty string through has(), but
                        // userDetail and likes are read unchecked. A post lacking either throws,
                        // which ends the loop and keeps only the posts before it.
                        JSONObject userDetail = jsonArray.getJSONObject(i).getJSONObject("userDetail");
                        JSONArray jsonLikes = jsonArray.getJSONObject(i).getJSONArray("likes");

                        String userId = userDetail.has("id") ? userDetail.getString("id") : "";
                        String title_ = null;
                        // URL-decoding turns + into a space and %-escapes into characters. title_
                        // stays null only if UTF-8 is rejected, and a malformed escape throws
                        // IllegalArgumentException, which this catch does not cover.
                        try {
                            title_ = URLDecoder.decode(title, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        FeedsItem item = new FeedsItem();
                        item.setId(id);
                        item.setUsername(userDetail.has("name") ? userDetail.getString("name") : "");
                        item.setProfile_img(userDetail.has("profile_img") ? userDetail.getString("profile_img") : "");
                        item.setDate(date_format);
                        item.setTitle(title_);
                        item.setComments_count(comments_count);
                        item.setLikes_count(likes_count);
                        item.setImg(imge);
                        item.setVideo(videos);
                        // The ids are compared as strings, so "7" and "07" count as different
                        // users.
                        if (userId.equals(logged_in_user_id)) {
                            item.setMyFeed(true);
                        }
                        else {
                            item.setMyFeed(false);
                        }
                        // hasLike is reset for each post. The scan stops at the first like whose
                        // id matches the logged-in user, so one match is enough.
                        hasLike = false;
                        for (int j = 0; j < jsonLikes.length(); j++) {
                            if (jsonLikes.getJSONObject(j).getString("id").equals(logged_in_user_id)) {
                                hasLike = true;
                                break;
                            } else {
                                hasLike = false;
                            }
                        }

                        item.setHasLike(hasLike);

                        list_feeds.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs even after a parse error, so posts added before the failure still
                // show.
                adapter_feeds.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A failed request leaves list_feeds unchanged and only shows a snackbar on the
                // fragment's root view.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            com.welvilor.interactive.kotak.konclave.utility.Log.e("AgendaTabFragment", "Called");
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_chat);
        // init creates session. Until then the chat item keeps the visibility set in the menu
        // resource.
        if (session != null) {
            item.setVisible(session.isChatEnabled());
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                Intent intent = new Intent(getActivity(), AddFeedActivity.class);
                // The request code lets onActivityResult recognise the post editor's return.
                startActivityForResult(intent, Constant.REQUEST_CODE_FEED_POST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the editor that carries an intent reloads the list, whatever the result
        // code. The list is cleared and the adapter notified before the request, so old rows
        // disappear at once.
        if (data != null && requestCode == Constant.REQUEST_CODE_FEED_POST) {
            data.getStringExtra("TYPE");
            list_feeds.clear();
            adapter_feeds.notifyDataSetChanged();
            getSocialFeeds(1);
        }
    }


    /*Handle item selection*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        FragmentTransaction fragmentTransaction;
        // Chat opens as a separate activity. Enquiry replaces this fragment in the frame container
        // and goes on the back stack, so Back returns here and onResume restores the feeds title.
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
        // Logs the screen view and restores the title, which the enquiry action changes before it
        // replaces this fragment.
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"FeedsFragment",null);
        getActivity().setTitle(getString(R.string.nav_feeds));
    }
}
