/*
 * Shows the details of one speaker chosen from a list passed in by the caller. init binds the
 * views, reads the serialized list and the "position" extra, and sets chat visibility from the
 * session. It then fills the name, designation, company, about text and photo from the entry at
 * that index. The chat icon opens a one-to-one chat with that speaker, and the menu offers a
 * message page, the chat list and back.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import java.util.ArrayList;

public class SpeakerDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView iv_speaker_img, iv_speaker_chat;
    TextView tv_speaker_name, tv_speaker_designation, tv_about, tv_company;
    int position;

    ArrayList<AttendeesItem> list_speakers = new ArrayList<>();
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_details);
        setToolBar();
        init();

    }

    private void setToolBar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
    }
    private void initComponents() {
        iv_speaker_img = findViewById(R.id.iv_speaker);
        iv_speaker_chat = findViewById(R.id.iv_speaker_chat);
        tv_speaker_name = findViewById(R.id.tv_speaker_name);
        tv_speaker_designation = findViewById(R.id.tv_speaker_designation);
        tv_about = findViewById(R.id.tv_about);
        tv_company = findViewById(R.id.tv_speaker_company);
    }
    private void init() {
        initComponents();
        if (getIntent() != null) {
            // The caller must put an ArrayList<AttendeesItem> under "arraylist" and an index into
            // it under "position"; every later list.get(position) depends on both.
            list_speakers = (ArrayList<AttendeesItem>) getIntent().getSerializableExtra("arraylist");
            // The extra is unboxed from Integer, so it must be stored as an int.
            position = (int) getIntent().getExtras().get("position");
        }
        session = new SessionManager(SpeakerDetailsActivity.this);
        if (session.isChatEnabled()) {
            iv_speaker_chat.setVisibility(View.VISIBLE);
        } else {
            iv_speaker_chat.setVisibility(View.INVISIBLE);
        }
        // First and last name are joined by one space, e.g. first "X" and last "Y" give "X Y".
        tv_speaker_name.setText(String.format("%s %s", list_speakers.get(position).getFname(), list_speakers.get(position).getLname()));
        tv_speaker_designation.setText(list_speakers.get(position).getDesignation());
        tv_company.setText(list_speakers.get(position).getCompany());
        tv_about.setText(list_speakers.get(position).getAbout());
        iv_speaker_chat.setOnClickListener(this);

        // Loads the entry's profile picture, with the default social image as the placeholder and
        // the error image.
        Glide.with(SpeakerDetailsActivity.this).load(list_speakers.get(position).getProfile_pic()).placeholder(R.drawable.social_default).error(R.drawable.social_default).dontAnimate().into(iv_speaker_img);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem chatItem = menu.findItem(R.id.action_chat);
        // When session is null, the chat item keeps the visibility set in the menu resource.
        if (session!=null){
            chatItem.setVisible(session.isChatEnabled());
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_message:
                Intent intent = new Intent(this, SingleEventActivity.class);
                // Opens the message page with the page extra set to "speaker".
                intent.putExtra("page", "speaker");
                startActivity(intent);
                break;
            case R.id.action_chat:

                Intent chatIntent=new Intent(this, ChatUserListActivity.class);
                startActivity(chatIntent);
                break;
            case android.R.id.home:
                supportFinishAfterTransition();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_speaker_chat:
               Intent chatIntent=new Intent(SpeakerDetailsActivity.this,ChatPageActivity.class);
               // friendId carries the entry's id as getId returns it, and userName uses the same
               // first-last join shown on screen.
               chatIntent.putExtra("friendId",list_speakers.get(position).getId());
                chatIntent.putExtra("userName",list_speakers.get(position).getFname()+" "+list_speakers.get(position).getLname());

                startActivity(chatIntent);
                break;
        }
    }

}
