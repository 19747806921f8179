/*
 * Fetches the conversation list for the session's user and event and shows it through the generic
 * RecyclerViewAdapter, which holds the list field. Each load clears and refills list and friendIds
 * in the same loop, so a row position indexes both, and the click handler relies on that. onCreate
 * loads with showProgress true; the push receiver and onActivityResult load with it false. The
 * receiver is registered only between onResume and onPause.
 */
package com.welvilor.interactive.kotak.konclave.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.holder.ChatUserListHolder;
import com.welvilor.interactive.kotak.konclave.chat.structure.ChatUserListItem;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's conversations. A tap opens the chat, the button opens the attendees to start a
 * new one, and the list reloads on return from either and on every "chat_list" push broadcast.
 */
public class ChatUserListActivity extends AppCompatActivity {
    /**
     * A single request code serves both the chat page and the attendees screen, because both
     * results are handled the same way.
     */
    private static final int REQUEST_CHAT = 1;

    RecyclerView rv_chat_users;
    RecyclerViewAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place, never replaced.
     */
    ArrayList<ChatUserListItem> list = new ArrayList<>();
    /**
     * The friend id of each row, in list order.
     */
    ArrayList<String> friendIds = new ArrayList<>();
    ApiCalling apiCall;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_user_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Chats");
        // A chat push that opened this screen (SplashActivity) is used up here.
        Constant.NOTIFICATION = false;
        apiCall = new ApiCalling(this);
        session = new SessionManager(this);

        rv_chat_users = findViewById(R.id.rv_chat_users);
        rv_chat_users.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerViewAdapter(this, list, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chat_user_list, parent, false);
                return new ChatUserListHolder(view);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position) {
                Intent intent = new Intent(ChatUserListActivity.this, ChatPageActivity.class);
                // position also indexes friendIds, which holds because both lists are filled in
                // the same loop.
                intent.putExtra("friendId", friendIds.get(position));
                intent.putExtra("userName", ((ChatUserListItem) item).getChat_user_name());
                startActivityForResult(intent, REQUEST_CHAT);
            }
        });
        rv_chat_users.setAdapter(adapter);

        findViewById(R.id.fab_new_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatUserListActivity.this, SingleEventActivity.class);
                // Opens SingleEventActivity with showAttendees set to 1. Whatever it returns
                // triggers a reload under REQUEST_CHAT.
                intent.putExtra("showAttendees", 1);
                startActivityForResult(intent, REQUEST_CHAT);
            }
        });
        getChatUsers(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so pushes reload the list only while it is on screen. The pair must
        // stay balanced, because unregisterReceiver throws for a receiver that is not registered.
        registerReceiver(chatListReceiver, new IntentFilter("chat_list"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(chatListReceiver);
    }

    // Sent by NotificationReceivedHandler for every chat push.
    private BroadcastReceiver chatListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads without showProgress, since the user did not ask for it.
            getChatUsers(false);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChatPageActivity returns 421 on Up and nothing on Back, and a new chat comes back through
        // the attendees; in every case the list may have changed.
        if (requestCode == REQUEST_CHAT)
            getChatUsers(false);
    }

    /**
     * Posts the session's user and event ids with its auth token. The reply is a JSON array with
     * one object per conversation.
     */
    private void getChatUsers(boolean showProgress) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));
        apiCall.apiCall(this, Url.GET_CHAT_USER_LIST, Request.Method.POST, showProgress, session.getDetails().get("authToken"), params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // Cleared before parsing, so an empty array empties the list. A parse error
                // partway through keeps only the rows read before it.
                list.clear();
                friendIds.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        ChatUserListItem item = new ChatUserListItem();
                        item.setChat_user_name(o.has("name") ? o.getString("name") : "");
                        item.setChat_user_profile_pic(o.has("profile_img") ? o.getString("profile_img") : "");
                        // A missing unread_count shows as 0.
                        item.setChat_user_unread_count(o.has("unread_count") ? o.getInt("unread_count") : 0);
                        item.setChat_user_last_message(o.has("last_message") ? o.getString("last_message") : "");
                        item.setChat_user_last_interacted_time(o.has("last_interacted") ? o.getString("last_interacted") : "");
                        // A missing friendId still adds "", so friendIds stays the same length as
                        // list.
                        friendIds.add(o.has("friendId") ? o.getString("friendId") : "");
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after the catch, so the view is refreshed even when parsing stopped
                // early.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // A failed load keeps the rows already shown and reports the error in a snackbar.
                Snackbar.showErrorSnackbar(rv_chat_users, error);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up simply closes the list.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
