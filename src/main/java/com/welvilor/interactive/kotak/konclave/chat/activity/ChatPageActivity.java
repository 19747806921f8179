/*
 * Shows a one-to-one chat between the signed-in user and one friend within an event. init reads
 * the event id, auth token and user id from the session and the friend's id and name from the
 * launching intent. It then builds a list whose view type picks a right-hand row for the user's
 * own messages and a left-hand row for the friend's, sets up the emoji popup, and loads the
 * history through GetChatMessage. Later messages reach the list through updateMessage, fed both by
 * the broadcast receiver and by a successful send. Both loading paths share cur_date and
 * prev_date, so a day label is shown only when the day changes from the previously added message.
 */
package com.welvilor.interactive.kotak.konclave.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.chat.emoji.Emojicon;
import com.welvilor.interactive.kotak.konclave.chat.emoji.EmojiconGridView;
import com.welvilor.interactive.kotak.konclave.chat.emoji.EmojiconsPopup;
import com.welvilor.interactive.kotak.konclave.chat.holder.ChatPageHolder;
import com.welvilor.interactive.kotak.konclave.chat.structure.ChatPageItem;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderViewTypeCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.onesignal.OneSignal;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets the single onClick method handle both the smiley and the
 * send button.
 */
public class ChatPageActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageButton ib_smiley, ib_send;
    EditText et_message;
    EmojiconsPopup popup;
    RecyclerView rv_chat;
    RecyclerViewAdapter recyclerViewAdapter;
    LinearLayoutManager ll_manager;
    /**
     * Holds the URL-encoded text of the message being sent; onClick must set it before calling
     * sendChatMessages, which reads it into the request.
     */
    String chat_text = "";

    /**
     * Backing list handed to the adapter. GetChatMessage clears and refills it, and updateMessage
     * appends to it; each change is followed by notifyDataSetChanged so the adapter sees it.
     */
    ArrayList<ChatPageItem> arrayList_chat_page = new ArrayList<>();

    /**
     * friend_id and friend_user_name keep their empty defaults when no intent is present.
     */
    String user_id, event_id, token, friend_id = "", friend_user_name = "";
    /**
     * Result code handed back to the calling activity when the toolbar's home button closes this
     * screen.
     */
    private static int RESULT_CODE = 421;

    ApiCalling apiCall;
    SessionManager session;
    Utility utility;

    /**
     * Both hold days in the "MMM dd, yyyy" form. prev_date carries the day of the last added
     * message across GetChatMessage and updateMessage, so a live message on the same day as the
     * last loaded one gets no day label.
     */
    String cur_date = "", prev_date = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_page);
        init();
    }

    public void init()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set on the previous line, which is what enables
        // the home arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        apiCall = new ApiCalling(this);
        session = new SessionManager(this);
        utility = new Utility();
        // These three session values go into every chat request this class makes.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");
        user_id = session.getDetails().get("id");

        // The friend's id is sent with every request, and the name becomes the screen title.
        if (getIntent() != null)
        {
            friend_id = getIntent().getExtras().getString("friendId");
            friend_user_name = getIntent().getExtras().getString("userName");
        }
        setTitle(friend_user_name);
        ib_smiley = findViewById(R.id.ib_smiley);
        ib_send = findViewById(R.id.ib_send);
        et_message = findViewById(R.id.et_message);

        // setEmojiPopup configures this instance, so it must run after this assignment.
        popup = new EmojiconsPopup(findViewById(android.R.id.content).getRootView(), this);
        rv_chat = findViewById(R.id.rv_chat);
        // The list is vertical and not reversed, so the oldest message sits at the top, and
        // scrolling to the last index shows the newest.
        ll_manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_chat.setLayoutManager(ll_manager);

        ib_smiley.setOnClickListener(this);
        ib_send.setOnClickListener(this);


        recyclerViewAdapter = new RecyclerViewAdapter(this, arrayList_chat_page, new RecyclerViewHolderViewTypeCallBack()
        {
            @Override
            public int recyclerItemViewType(int position, Object t)
            {
                // The view type is the item's left/right flag: 0 marks a message sent by the
                // current user and 1 marks any other sender.
                return ((ChatPageItem) t).getLeft_right_chat();
            }

            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View view;
                ChatPageHolder holder;
                switch (viewType)
                {
                    // View type 0 (own message) inflates the right-hand row layout; view type 1
                    // inflates the left-hand one.
                    case 0:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_right_chat, parent, false);
                        holder = new ChatPageHolder(view);
                        return holder;

                    case 1:
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_left_chat, parent, false);
                        holder = new ChatPageHolder(view);
                        return holder;
                }
                // Only the flags 0 and 1 are ever set by this class, so the other branches never
                // reach this return.
                return null;
            }
        }, new RecyclerItemClickListener()
        {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object t, int position)
            {

            }
        });
        rv_chat.setAdapter(recyclerViewAdapter);

        // The popup is configured before the history request goes out.
        setEmojiPopup();
        GetChatMessage();
    }

    @Override
    protected void onResume()
    {
        // The receiver is live only between onResume and onPause, so pushed messages update the
        // list only while the screen is in the foreground.
        super.onResume();
        //registering the broadcast mMessageReceiver
        registerReceiver(mMessageReceiver, new IntentFilter("unique_name"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is caught and printed.
            unregisterReceiver(mMessageReceiver);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        try
        {
            // onStop always follows onPause, which has already unregistered the receiver, so this
            // call hits the catch below.
            unregisterReceiver(mMessageReceiver);
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    //BroadCast for chat after getting notification of 'OneSignal'
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.e("BroadcastReceiver", "BroadcastReceiver");
            // Cancels the stored push notification for this chat, then resets the id to 0 so the
            // same notification is not cancelled again.
            if (Constant.notiID != 0)
            {
                OneSignal.cancelNotification(Constant.notiID);
                Constant.notiID = 0;
            }
            // The "message" extra is a JSON string with msg, sender, receiver and created_at,
            // parsed by updateMessage.
            String message = intent.getStringExtra("message");
            com.welvilor.interactive.kotak.konclave.utility.Log.e("chat_Brodcast_mess", message);
            updateMessage(message);
        }
    };

    /**
     * Posts userId, friendId and eventId and expects a JSON array of messages. Each element's ID,
     * sender, receiver, msg and created_at are read, with a missing key becoming an empty string.
     */
    private void GetChatMessage()
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        params.put("friendId", friend_id);
        params.put("eventId", event_id);

        // The list is cleared before the request is sent, so it stays empty until a response
        // arrives.
        arrayList_chat_page.clear();
        apiCall.apiCall(this, Url.GET_CHAT_MESSAGE, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback()
        {
            @Override
            public void onSuccess(int requestCode, String response, String url)
            {
                if (response != null)
                {
                    try
                    {
                        // A response that is not a JSON array throws here, and the catch below
                        // leaves the list empty.
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            ChatPageItem chatPageItem = new ChatPageItem();
                            chatPageItem.setChat_id(jsonArray.getJSONObject(i).has("ID") ? jsonArray.getJSONObject(i).getString("ID") : "");
                            chatPageItem.setSender_id(jsonArray.getJSONObject(i).has("sender") ? jsonArray.getJSONObject(i).getString("sender") : "");
                            chatPageItem.setReceiver_id(jsonArray.getJSONObject(i).has("receiver") ? jsonArray.getJSONObject(i).getString("receiver") : "");

                            String message = jsonArray.getJSONObject(i).has("msg") ? jsonArray.getJSONObject(i).getString("msg") : "";
                            // decodedMessage stays null only if decoding throws; UTF-8 is a
                            // charset every Java platform must support.
                            String decodedMessage = null;

                            try
                            {
                                // URLDecoder turns "%20" and "+" into spaces and "%xx" escapes
                                // into UTF-8 characters. This reverses the encoding applied in
                                // onClick.
                                decodedMessage = URLDecoder.decode(message, "UTF-8");
                            } catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }

                            chatPageItem.setMessage(decodedMessage);

                            // The comparison ignores case. A sender id matching user_id gets flag
                            // 0 (right-hand row), and any other id gets 1.
                            if (chatPageItem.getSender_id().equalsIgnoreCase(user_id))
                                chatPageItem.setLeft_right_chat(0);
                            else
                                chatPageItem.setLeft_right_chat(1);

                            chatPageItem.setCreated_at(jsonArray.getJSONObject(i).has("created_at") ? jsonArray.getJSONObject(i).getString("created_at") : "");
                            String created_at = jsonArray.getJSONObject(i).has("created_at") ? jsonArray.getJSONObject(i).getString("created_at") : "";

                            // formatDate gets the server's input pattern, an output pattern and
                            // the raw created_at value. Two messages from the same day give the
                            // same day string, so the second gets an empty label and only the
                            // first shows utility.getDay's text.
                            cur_date = utility.formatDate("yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy", created_at);
                            chatPageItem.setDate(cur_date.equalsIgnoreCase(prev_date) ? "" : utility.getDay(cur_date));
                            prev_date = cur_date;

                            String time = utility.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", created_at);
                            // Some locales print the marker as a.m./p.m.; these replaces turn a
                            // value such as 02:05 p.m. into 02:05 PM.
                            time = time.replace("a.m.", "AM").replace("p.m.", "PM");
                            chatPageItem.setTime(time);

                            arrayList_chat_page.add(chatPageItem);
                        }

                        // The adapter is refreshed once after the whole array is parsed rather
                        // than once per item, then the list jumps to the newest message.
                        recyclerViewAdapter.notifyDataSetChanged();
                        rv_chat.scrollToPosition(arrayList_chat_page.size() - 1);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors are ignored here; the list stays as cleared before the request.
            @Override
            public void onError(int requestCode, VolleyError error)
            {

            }
        });
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.ib_smiley:
                // The smiley button toggles the popup. If the keyboard is already open, the popup
                // is shown at once. Otherwise the field takes focus and the soft keyboard is
                // forced open, with showAtBottomPending called just before.
                if (!popup.isShowing())
                {
                    if (popup.isKeyBoardOpen())
                    {
                        popup.showAtBottom();
                        // While the popup is up, the button shows a keyboard icon; the dismiss
                        // listener in setEmojiPopup puts the smiley back.
                        changeEmojiKeyboardIcon(ib_smiley, R.drawable.ic_action_keyboard);
                    } else
                    {
                        et_message.setFocusableInTouchMode(true);
                        et_message.requestFocus();
                        popup.showAtBottomPending();
                        final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(et_message, InputMethodManager.SHOW_FORCED);
                        changeEmojiKeyboardIcon(ib_smiley, R.drawable.ic_action_keyboard);
                    }
                } else
                {
                    popup.dismiss();
                }
                break;

            case R.id.ib_send:
                // Only an exactly empty field is rejected; text made only of spaces is still sent.
                if (!et_message.getText().toString().equalsIgnoreCase(""))
                {
                    chat_text = et_message.getText().toString();

                    try
                    {
                        // URLEncoder writes spaces as "+", which is then swapped for "%20". For
                        // example, "hi there" becomes "hi+there" and then "hi%20there". A typed
                        // "+" is encoded as "%2B", so the replace leaves it alone.
                        chat_text = URLEncoder.encode(chat_text, "UTF-8");
                        chat_text = chat_text.replace("+", "%20");
                    } catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    // The field is cleared as soon as the request is made, before the server has
                    // answered.
                    et_message.setText("");
                    sendChatMessages();
                } else
                {
                    Toast.makeText(this, "Please enter message", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Posts the URL-encoded text with the user, friend and event ids. On an errorType of
     * "success", it appends the message through updateMessage; on "error", it shows the server's
     * msg. Any other errorType changes nothing.
     */
    private void sendChatMessages()
    {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        params.put("friendId", friend_id);
        params.put("eventId", event_id);
        params.put("msg", chat_text);
        // Kept for this request's reply, as a quick second send overwrites chat_text.
        final String sent_text = chat_text;
        com.welvilor.interactive.kotak.konclave.utility.Log.e("params", params.toString());

        // The message appears in the list only after the server confirms it, not when the button
        // is pressed.
        apiCall.apiCall(this, Url.SEND_CHAT_MESSAGE, Request.Method.POST, false, token, params, new ApiCalling.VolleyNetworkCallback()
        {
            @Override
            public void onSuccess(int requestCode, String response, String url)
            {
                com.welvilor.interactive.kotak.konclave.utility.Log.e("Response", response);
                if (response != null)
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        String errorType = jsonObject.has("errorType") ? jsonObject.getString("errorType") : "";
                        String message = jsonObject.has("msg") ? jsonObject.getString("msg") : "";

                        if (errorType.equalsIgnoreCase("success"))
                        {
                            // The device clock is formatted in the server's created_at pattern so
                            // that updateMessage can parse it with the same input pattern.
                            String time = getCurrentTime();

                            JSONObject sentMessage = new JSONObject();
                            // sent_text is still URL-encoded, like a server msg, so updateMessage
                            // decodes it back to the typed text.
                            sentMessage.put("msg", sent_text);
                            sentMessage.put("receiver", friend_id);
                            sentMessage.put("sender", user_id);
                            sentMessage.put("created_at", time);

                            // The locally built JSON uses the same keys as pushed and loaded
                            // messages, so one parser serves all three sources.
                            updateMessage(sentMessage.toString());
                        } else if (errorType.equalsIgnoreCase("error"))
                        {
                            Toast.makeText(ChatPageActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int requestCode, VolleyError error)
            {

            }
        });
    }

    public void setEmojiPopup()
    {
        popup.setSizeForSoftKeyboard();
        // Each emoji picked in the popup is appended to the end of the message field, not inserted
        // at the cursor.
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener()
        {
            @Override
            public void onEmojiconClicked(Emojicon emojicon)
            {
                et_message.append(emojicon.getEmoji());
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
        {
            @Override
            public void onEmojiconBackspaceClicked(View v)
            {
                // A synthetic KEYCODE_DEL key-down event makes the field delete the character
                // before the cursor, as the soft keyboard's delete key would.
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                et_message.dispatchKeyEvent(event);
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                changeEmojiKeyboardIcon(ib_smiley, R.drawable.smiley);
            }
        });

        popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener()
        {
            @Override
            public void onKeyboardOpen(int keyBoardHeight)
            {

            }

            @Override
            public void onKeyboardClose()
            {
                // Closing the soft keyboard also dismisses the popup, and that dismissal resets
                // the smiley icon through the dismiss listener above.
                if (popup.isShowing())
                    popup.dismiss();
            }
        });

        // These two registrations repeat the emoji and backspace behaviour set earlier in this
        // method.
        popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener()
        {
            @Override
            public void onEmojiconClicked(Emojicon emojicon)
            {
                et_message.append(emojicon.getEmoji());
            }
        });

        popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener()
        {
            @Override
            public void onEmojiconBackspaceClicked(View v)
            {
                KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                et_message.dispatchKeyEvent(event);
            }
        });
    }

    private void changeEmojiKeyboardIcon(ImageView iconToBeChanged, int drawableResourceId)
    {
        iconToBeChanged.setImageResource(drawableResourceId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home arrow returns RESULT_CODE with an empty intent and closes the screen.
            // Returning true marks the item as handled, and other items go to the superclass.
            case android.R.id.home:
                Intent i = new Intent();
                setResult(RESULT_CODE, i);
                Log.e("RESULT", "RESULT");
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Produces the device's local time in the "yyyy-MM-dd HH:mm:ss" pattern that the server's
     * created_at uses.
     */
    public String getCurrentTime()
    {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        Log.e("CURRENT TIME///", formattedDate);
        return formattedDate;
    }

    /**
     * Parses one message JSON the way GetChatMessage parses each array element (except that ID is
     * not read), appends it, refreshes the adapter and scrolls to it. Invalid JSON is printed and
     * dropped.
     */
    public void updateMessage(String data)
    {
        try
        {
            JSONObject jsonobject = new JSONObject(data);
            ChatPageItem chatPageItem = new ChatPageItem();

            String message = jsonobject.has("msg") ? jsonobject.getString("msg") : "";
            // decoded_mess stays null only if URL decoding throws.
            String decoded_mess = null;
            try
            {
                decoded_mess = URLDecoder.decode(message, "UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            chatPageItem.setSender_id(jsonobject.has("sender") ? jsonobject.getString("sender") : "");
            chatPageItem.setReceiver_id(jsonobject.has("receiver") ? jsonobject.getString("receiver") : "");
            chatPageItem.setMessage(decoded_mess);
            if (chatPageItem.getSender_id().equalsIgnoreCase(user_id))
                chatPageItem.setLeft_right_chat(0);
            else
                chatPageItem.setLeft_right_chat(1);

            chatPageItem.setCreated_at(jsonobject.has("created_at") ? jsonobject.getString("created_at") : "");
            String created_at = jsonobject.has("created_at") ? jsonobject.getString("created_at") : "";

            cur_date = utility.formatDate("yyyy-MM-dd HH:mm:ss", "MMM dd, yyyy", created_at);
            // The day label compares against whatever message was added last, whether it came from
            // the history, a push or a send.
            chatPageItem.setDate(cur_date.equalsIgnoreCase(prev_date) ? "" : utility.getDay(cur_date));
            prev_date = cur_date;

            String time = utility.formatDate("yyyy-MM-dd HH:mm:ss", "hh:mm a", created_at);
            time = time.replace("a.m.", "AM").replace("p.m.", "PM");
            chatPageItem.setTime(time);
            arrayList_chat_page.add(chatPageItem);
            recyclerViewAdapter.notifyDataSetChanged();
            // The list scrolls to the new last item so the arriving message is visible.
            rv_chat.scrollToPosition(arrayList_chat_page.size() - 1);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
