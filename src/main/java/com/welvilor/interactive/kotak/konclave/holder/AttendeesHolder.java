/*
 * Binds one attendee to a list row: names, designation and company, a profile photo through Glide,
 * and a chat icon whose visibility follows session settings. setData reads the role and chat flags
 * from SessionManager on each bind and wires two taps. The chat icon opens ChatPageActivity with
 * the attendee's id and full name, and the photo opens ImageViewActivity with a shared-element
 * transition. The Activity passed to the constructor is what that transition runs from.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.ImageViewActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

public class AttendeesHolder extends RecyclerViewHolder {
    TextView tv_fname;
    TextView tv_lname;
    TextView tv_company;
    TextView tv_designation;
    ImageView iv_user;
    View view;
    ImageView iv_chat;
    Activity activity;

    SessionManager session;
    /**
     * Static, so one loader is shared by every instance and replaced on each bind.
     */
    public static ImageLoader imageLoader;

    public AttendeesHolder(View view, Activity activity) {
        super(view);
        this.view = view;
        this.activity = activity;
        init();
    }
    public void init() {
        tv_fname = view.findViewById(R.id.tv_fname);
        tv_lname = view.findViewById(R.id.tv_lname);
        tv_designation = view.findViewById(R.id.tv_designation);
        tv_company = view.findViewById(R.id.tv_company);
        iv_chat = view.findViewById(R.id.iv_chat);
        // Hidden by default until setData decides from the session flags.
        iv_chat.setVisibility(View.GONE);
        iv_user = view.findViewById(R.id.user_image);
    }
    @Override
    protected void setData(final Context context, final Object itemObject) {
        super.setData(context, itemObject);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        if (itemObject instanceof AttendeesItem) {
            tv_fname.setText(((AttendeesItem) itemObject).getFname());
            tv_lname.setText(((AttendeesItem) itemObject).getLname());
            // A comma follows the designation only when both it and the company are non-empty,
            // e.g. "Analyst" and "Finance" show as "Analyst," and "Finance"; otherwise each is
            // shown as is.
            if(((AttendeesItem) itemObject).getDesignation().length()>0 && ((AttendeesItem) itemObject).getCompany().length()>0) {
                tv_designation.setText(((AttendeesItem) itemObject).getDesignation() + ",");
                tv_company.setText(((AttendeesItem) itemObject).getCompany());
            }else{
                tv_designation.setText(((AttendeesItem) itemObject).getDesignation());
                tv_company.setText(((AttendeesItem) itemObject).getCompany());
            }

            Glide.with(context)
                    .load(((AttendeesItem) itemObject).getProfile_pic())
                    .placeholder(R.mipmap.ic_user_default_image)
                    .error(R.mipmap.ic_user_default_image)
                    .dontAnimate()
                    .into(iv_user);

            // A fresh SessionManager on each bind reads the current role and chat flags through
            // the given context.
            session = new SessionManager(context);

            String role = session.getDetails().get("role");

            Log.e("role", role);
            Log.e("chat", session.getEventChat().get("chat"));

            // The icon needs the event-wide chat flag "enable" (in any case); attendees also need
            // attendees_chat enabled, while any other role sees the icon as soon as event chat is
            // on.
            if (session.getEventChat().get("chat").equalsIgnoreCase("enable")) {

                if (role.equalsIgnoreCase("attendee")) {

                if(session.getAttendeesChat().get("attendees_chat").equalsIgnoreCase("enable")){

                    iv_chat.setVisibility(View.VISIBLE);
                    } else{
                    iv_chat.setVisibility(View.GONE);
                    }
                } else{
                    iv_chat.setVisibility(View.VISIBLE);

                }
            } else {
                iv_chat.setVisibility(View.GONE);
            }

            // Reattached on every bind so a recycled row targets its current attendee; friendId
            // carries the attendee id and userName the first and last names joined by a space.
            iv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChatPageActivity.class);
                    intent.putExtra("friendId",((AttendeesItem) itemObject).getId());
                    intent.putExtra("userName",((AttendeesItem) itemObject).getFname()+ " "+((AttendeesItem) itemObject).getLname());
                    context.startActivity(intent);
                }
            });


            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("name", ((AttendeesItem) itemObject).getFname()+ " "+((AttendeesItem) itemObject).getLname());
                    intent.putExtra("image_url", ((AttendeesItem) itemObject).getProfile_pic());
                    // "profile" names the shared element, so the photo animates into the view with
                    // that transition name on the opened screen, started from the Activity given
                    // to the constructor.
                    Pair<View, String> imagePair = Pair.create((View) iv_user, "profile");
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(activity, imagePair);
                    context.startActivity(intent, options.toBundle());
                }
            });
        }

    }
}
