/*
 * Shows a feed post's comments in a full-screen dialog and lets the user post a new one. Each time
 * the dialog starts, comments are fetched from GET_COMMENTS, parsed into the shared list, and
 * shown through the generic adapter with CommentsHolder rows. Posting goes to INSERT_COMMENTS with
 * the same user, feed and event parameters plus the encoded text. On success the field is cleared,
 * the FeedsItem's count is set, the caller's feed adapter is redrawn, and the list is fetched
 * again.
 */
package com.welvilor.interactive.kotak.konclave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.CommentsHolder;
import com.welvilor.interactive.kotak.konclave.structure.CommentsItem;
import com.welvilor.interactive.kotak.konclave.structure.FeedsItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a feed post's comments and adds one. After adding, it updates the post's comment count
 * and redraws the feed list.
 */
public class CommentDialog extends Dialog {
    Context context;
    String feedId;
    FeedsItem feedsItem;
    /**
     * feedsAdapter belongs to the caller's feed list and is only notified here. adapter is this
     * dialog's own and reads list directly.
     */
    RecyclerViewAdapter feedsAdapter, adapter;
    /**
     * Backed by the adapter, so clearing or filling it shows on screen only after
     * notifyDataSetChanged.
     */
    ArrayList<CommentsItem> list = new ArrayList<>();
    EditText et_comment;
    ApiCalling apiCall;
    SessionManager session;

    /**
     * context must be the Activity: CommentsHolder casts it for the picture transition.
     */
    public CommentDialog(Context context, String feedId, FeedsItem feedsItem, RecyclerViewAdapter feedsAdapter) {
        super(context);
        this.context = context;
        this.feedId = feedId;
        this.feedsItem = feedsItem;
        this.feedsAdapter = feedsAdapter;
        // Must come before setContentView, since a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment);
        // Applied after setContentView so the dialog fills the screen instead of wrapping its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        apiCall = new ApiCalling(context);
        session = new SessionManager(context);
        // CommentsHolder asks for the image loader before it has a context, so one must exist.
        CustomVolleyRequest.getInstance(context);

        RecyclerView rv_comments = findViewById(R.id.rv_comments);
        rv_comments.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecyclerViewAdapter(context, list, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comments, parent, false);
                return new CommentsHolder(view);
            }
        }, new RecyclerItemClickListener() {
            // Taps on a comment row do nothing. A listener is still passed because the adapter
            // calls it on every tap without a check.
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position) {
            }
        });
        rv_comments.setAdapter(adapter);

        et_comment = findViewById(R.id.et_comment);
        findViewById(R.id.bt_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addComment();
            }
        });
    }

    // Loads once the dialog is up, so the progress dialog shows above it.
    @Override
    protected void onStart() {
        super.onStart();
        getComments();
    }

    /**
     * Built fresh on each call, so addComment can add the comment key without touching the map
     * getComments sends. Values come straight from the session.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", session.getDetails().get("id"));
        params.put("feedId", feedId);
        params.put("eventId", session.getEventId().get("event_id"));
        return params;
    }

    private void getComments() {
        apiCall.apiCall(context, Url.GET_COMMENTS, Request.Method.POST, true, session.getDetails().get("authToken"), params(), new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // Cleared before parsing, so the response replaces the old comments instead of
                // adding to them.
                list.clear();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject o = jsonArray.getJSONObject(i);
                        CommentsItem item = new CommentsItem();
                        // Each field falls back to "" when its key is absent, so a comment object
                        // missing a key still gives a row.
                        item.setName(o.has("name") ? o.getString("name") : "");
                        item.setDate(o.has("created_at") ? o.getString("created_at") : "");
                        item.setComment(o.has("comment") ? o.getString("comment") : "");
                        item.setPic(o.has("pic") ? o.getString("pic") : "");
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the list is redrawn even when parsing fails. It then shows
                // no rows, or only the entries parsed before the bad one.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Utility.showErrorToast(context, error);
            }
        });
    }

    private void addComment() {
        // Trimmed first, so text made only of spaces counts as empty and is not sent.
        String comment = et_comment.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(context, "Please enter comment", Toast.LENGTH_LONG).show();
            return;
        }
        // URL-encoded with spaces as %20, as ChatPageActivity sends chat text.
        try {
            // URLEncoder writes spaces as '+', and the replace turns them into %20, e.g. "hi
            // there" becomes "hi%20there". A typed plus is already encoded as %2B, so the replace
            // does not change it.
            comment = URLEncoder.encode(comment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> params = params();
        params.put("comment", comment);
        apiCall.apiCall(context, Url.INSERT_COMMENTS, Request.Method.POST, true, session.getDetails().get("authToken"), params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                try {
                    JSONObject o = new JSONObject(response);
                    // A response without errorType is treated as a failure. It shows msg, or an
                    // empty toast if msg is missing too.
                    String errorType = o.has("errorType") ? o.getString("errorType") : "";
                    if (!errorType.equalsIgnoreCase("success")) {
                        Toast.makeText(context, o.has("msg") ? o.getString("msg") : "", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Cleared only on success, so after a failure the user's text stays in the
                    // field for another try.
                    et_comment.setText("");
                    // Prefers the server's count. Otherwise it uses the loaded comments plus the
                    // new one, e.g. 4 loaded comments give "5". list still holds the old comments
                    // here because the refetch runs after.
                    feedsItem.setComments_count(o.has("comment_count") ? o.getString("comment_count") : String.valueOf(list.size() + 1));
                    // Redraws the caller's feed list so a row bound to feedsItem shows the new
                    // count.
                    feedsAdapter.notifyDataSetChanged();
                    // Refetches instead of adding locally, so the list shows the server's version
                    // of the new comment.
                    getComments();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Utility.showErrorToast(context, error);
            }
        });
    }
}
