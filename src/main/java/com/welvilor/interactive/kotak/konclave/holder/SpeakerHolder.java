/*
 * Binds one speaker row: names, designation and company, a Glide-loaded profile thumbnail, and a
 * chat icon shown only when the session enables chat. Three click listeners open the chat page,
 * the speaker detail screen with the whole speaker list and this row's position, and a full-size
 * image viewer. The last two use a shared-element transition on the thumbnail named "profile".
 * Those two read the activity and list passed to the three-argument constructor, which the
 * one-argument constructor leaves unset.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.ImageViewActivity;
import com.welvilor.interactive.kotak.konclave.activity.SpeakerDetailsActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.util.ArrayList;

public class SpeakerHolder extends RecyclerViewHolder {

    View view;
    /**
     * Static, so every instance shares one loader, reassigned from the CustomVolleyRequest
     * singleton on each bind.
     */
    public static  ImageLoader imageLoader;
    TextView tv_fname, tv_lname, tv_designation, tv_company;
    ImageView iv_user,iv_chat;
    RelativeLayout rl_main;
    SessionManager session;
    ArrayList<AttendeesItem> list_speakers;
    Activity activity;

    public SpeakerHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    public SpeakerHolder(View itemView, ArrayList<AttendeesItem> list_speakers,
                         Activity activity) {
        super(itemView);
        this.view = itemView;
        this.list_speakers = list_speakers;
        this.activity = activity;
        init();
    }


    public void init() {
        tv_fname =view.findViewById(R.id.tv_fname);
        tv_lname =view.findViewById(R.id.tv_lname);
        tv_designation =view.findViewById(R.id.tv_designation);
        tv_company =view.findViewById(R.id.tv_company);

        iv_chat =view.findViewById(R.id.iv_chat);
        iv_user =view.findViewById(R.id.user_image);
        rl_main =view.findViewById(R.id.rl_main);
    }

    @Override
    protected void setData(final Context context, final Object object) {
        super.setData(context, object);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // A new SessionManager is created on each bind and read for the event's chat setting.
        session = new SessionManager(context);
        if (object instanceof AttendeesItem) {
            // The chat setting is compared case-insensitively with "enable"; any other value hides
            // the icon.
            if (session.getEventChat().get("chat").equalsIgnoreCase("enable")) {
                iv_chat.setVisibility(View.VISIBLE);
            } else {
                iv_chat.setVisibility(View.GONE);
            }
            tv_fname.setText(((AttendeesItem) object).getFname());
            tv_lname.setText(((AttendeesItem) object).getLname());
            // A comma follows the designation only when both designation and company are
            // non-empty; for example, designation "Manager" with a company shows "Manager," before
            // the company. If either is empty, both are shown as they are, without the comma.
            if(((AttendeesItem) object).getDesignation().length() > 0 &&
                    ((AttendeesItem) object).getCompany().length() > 0){
                tv_designation.setText(((AttendeesItem) object).getDesignation()+",");
                tv_company.setText(((AttendeesItem) object).getCompany());
            } else {
                tv_designation.setText(((AttendeesItem) object).getDesignation());
                tv_company.setText(((AttendeesItem) object).getCompany());
            }

            // user thumb image
            Glide.with(context).load(((AttendeesItem) object).getProfile_pic())
                    .placeholder(R.mipmap.ic_user_default_image)
                    .error(R.mipmap.ic_user_default_image)
                    .dontAnimate()
                    .into(iv_user);

            // Listeners are set again on every bind and capture the current object, so a recycled
            // row opens the item it now shows.
            iv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,ChatPageActivity.class);
                    // The chat page receives the speaker id and the full name, built as first
                    // name, a space, then last name.
                    intent.putExtra("friendId",((AttendeesItem) object).getId());
                    intent.putExtra("userName",((AttendeesItem) object).getFname()+" "+((AttendeesItem) object).getLname());
                    context.startActivity(intent);
                }
            });
            rl_main.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SpeakerDetailsActivity.class);
                    intent.putExtra("arraylist",list_speakers);
                    // The detail screen receives the full list plus this row's adapter position,
                    // rather than the single item.
                    intent.putExtra("position",getAdapterPosition());
                    Pair<View, String> imagePair = Pair.create((View)iv_user, "profile");
                    // makeSceneTransitionAnimation pairs iv_user with the transition name
                    // "profile", so the target view carrying that name animates from the
                    // thumbnail.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imagePair);
                    context.startActivity(intent, options.toBundle());
                }
            });
            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("name",((AttendeesItem) object).getFname()+" "+((AttendeesItem) object).getLname());
                    // The viewer receives the display name and the same profile URL used for the
                    // thumbnail.
                    intent.putExtra("image_url",((AttendeesItem) object).getProfile_pic());
                    Pair<View, String> imagePair = Pair.create((View)iv_user, "profile");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, imagePair);
                    context.startActivity(intent, options.toBundle());
                }
            });
        }
    }
}
