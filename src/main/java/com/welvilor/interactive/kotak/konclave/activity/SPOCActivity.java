/*
 * Shows the contact card of the SPOC assigned to the user, read from SessionManager as JSON and
 * wrapped in SPOCItem, and lets the user chat with, email or phone that person. init binds the
 * views and click listeners and shows the chat icon only when chat is enabled in the session.
 * setData then fills in the name, email, phone and photo, or shows a dialog that closes the screen
 * when no SPOC is assigned. The click handlers read spocItem, so they rely on setData having
 * parsed it. The options menu offers a message page, the chat list and back.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.SPOCItem;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SPOCActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView iv_speaker_img, iv_speaker_chat;
    TextView tv_speaker_name, tv_speaker_designation, tv_company, tv_email, tv_phone;
    SessionManager session;
    SPOCItem spocItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoc);
        setupToolBar();
        init();

    }

    private void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
    }


    private void init() {
        session = new SessionManager(SPOCActivity.this);
        iv_speaker_img = findViewById(R.id.iv_speaker);
        iv_speaker_chat = findViewById(R.id.iv_speaker_chat);
        tv_speaker_name = findViewById(R.id.tv_speaker_name);
        tv_speaker_designation = findViewById(R.id.tv_speaker_designation);
        tv_company = findViewById(R.id.tv_speaker_company);
        tv_email = findViewById(R.id.spocEmailTv);
        tv_phone = findViewById(R.id.spocPhoneTv);
        iv_speaker_chat.setOnClickListener(this);
        tv_email.setOnClickListener(this);
        tv_phone.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when chat is off.
        iv_speaker_chat.setVisibility(session.isChatEnabled() ? View.VISIBLE : View.INVISIBLE);
        setData();
    }

    private void setData() {
        try {
            // The stored SPOC string must be a JSON object. If it is not, the exception is only
            // logged, spocItem stays null and the views keep their layout defaults.
            JSONObject jsonObject = new JSONObject(session.getSpoc());
            spocItem = new SPOCItem(jsonObject);
            // Only the assigned case fills the views; designation and company are not set in this
            // method.
            if (spocItem.isAssigned) {
                tv_speaker_name.setText(spocItem.name);
                tv_email.setText(spocItem.email);
                tv_phone.setText(spocItem.mobile);

                // The default social image shows while loading and when the load fails;
                // dontAnimate turns off Glide's transition.
                Glide.with(SPOCActivity.this).load(spocItem.profile_img).placeholder(R.drawable.social_default).error(R.drawable.social_default).dontAnimate().into(iv_speaker_img);
            } else {
                // OK dismisses the dialog and then finishes the activity, so the screen never
                // stays open with an empty card through this path.
                final DialogMessage dialogMessage = new DialogMessage(SPOCActivity.this, "No SPOC assigned yet.");
                dialogMessage.show();
                dialogMessage.bt_cancel.setVisibility(View.GONE);
                dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogMessage.dismiss();
                        finish();
                    }
                });
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem chatItem = menu.findItem(R.id.action_chat);
        // session is set by init during onCreate, so it exists when the menu is built.
        chatItem.setVisible(session.isChatEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opens SingleEventActivity with the page extra set to "spoc".
            case R.id.action_message:
                Intent intent = new Intent(this, SingleEventActivity.class);
                intent.putExtra("page", "spoc");
                startActivity(intent);
                break;

            case android.R.id.home:
                // Finishes the activity, playing any shared-element return transition first.
                supportFinishAfterTransition();
                break;
            case R.id.action_chat:
                Intent chatIntent = new Intent(this, ChatUserListActivity.class);
                startActivity(chatIntent);
                break;
        }

        // Handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * ACTION_CALL dials directly and needs CALL_PHONE at runtime: without it, a tap on the number
     * asks for it, and the next tap calls.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_speaker_chat:
                Intent chatIntent = new Intent(SPOCActivity.this, ChatPageActivity.class);
                // friendId is sent as a string built from spocItem.id, with the name as the chat
                // title.
                chatIntent.putExtra("friendId", String.valueOf(spocItem.id));
                chatIntent.putExtra("userName", spocItem.name);
                startActivity(chatIntent);
                break;
            case R.id.spocEmailTv:
                // Uses type "plain/text", the SPOC address in EXTRA_EMAIL and an empty subject.
                // The chooser lists the apps that accept ACTION_SEND for that type.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                //Setting content for intent

                emailIntent.setType("plain/text");
                //Setting mail address to send on
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{spocItem.email});
                // for subject
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");

                startActivity(Intent.createChooser(emailIntent, ""));
                break;

            case R.id.spocPhoneTv:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 0 has no result handler in this class.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                    break;
                }
                Intent call = new Intent(Intent.ACTION_CALL);
                // The number is used exactly as stored, so any spaces or symbols in it go into the
                // tel: URI unchanged.
                call.setData(Uri.parse("tel:" + spocItem.mobile));
                startActivity(call);
                break;
        }
    }

}
