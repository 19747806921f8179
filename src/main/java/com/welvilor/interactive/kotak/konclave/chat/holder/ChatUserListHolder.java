/*
 * Fills a chat-list row from a ChatUserListItem. It shows the URL-decoded last message, the name,
 * an unread badge and the profile picture loaded through Glide. The last-interaction label is
 * chosen by comparing the stored timestamp with today and with yesterday: a clock time,
 * "Yesterday", or a dd-MM-yyyy date. Tapping the picture opens ImageViewActivity with a scene
 * transition. Views are found once in init, and setData runs on every bind, replacing the label
 * text, colours and click listener.
 */
package com.welvilor.interactive.kotak.konclave.chat.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.ImageViewActivity;
import com.welvilor.interactive.kotak.konclave.chat.structure.ChatUserListItem;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatUserListHolder extends RecyclerViewHolder {
    ImageView iv_chat_user_profile_pic;
    ImageLoader imageLoader;

    TextView tv_chat_user_name;
    TextView tv_chat_user_last_interacted_time;
    TextView tv_chat_user_unread_count;
    TextView tv_chat_user_last_message;

    /**
     * Rebuilt on every setData call, so "today" means the moment of binding, not the moment the
     * holder was created.
     */
    Calendar todayCalendar;
    Calendar yesterdayCalendar;

    public ChatUserListHolder(View itemView){
        super(itemView);
        init();
    }

    @Override
    protected  void setData(final Context context, Object o){
        super.setData(context, o);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();

        if (o instanceof ChatUserListItem) {
            final ChatUserListItem chatUserListItem = (ChatUserListItem)o;

            String decoded_message = null;
            try {
                // Turns encoded text such as "Hi%20there" or "Hi+there" into "Hi there"; if the
                // charset exception is caught, decoded_message stays null.
                decoded_message = URLDecoder.decode(chatUserListItem.getChat_user_last_message(),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tv_chat_user_last_message.setText(decoded_message);
            tv_chat_user_name.setText(chatUserListItem.getChat_user_name());
            int unread_count = chatUserListItem.getChat_user_unread_count();
            // A count of zero or less hides the badge and greys the time; a positive count shows
            // the badge and turns the time green.
            if (unread_count<=0) {
                tv_chat_user_unread_count.setVisibility(View.GONE);
                tv_chat_user_last_interacted_time.setTextColor(context.getResources().getColor(R.color.darkGray));
            } else {
                tv_chat_user_unread_count.setVisibility(View.VISIBLE);
                tv_chat_user_last_interacted_time.setTextColor(context.getResources().getColor(R.color.green));
            }
            // The count is set in both branches, so a recycled row always carries the current
            // number.
            tv_chat_user_unread_count.setText(String.valueOf(unread_count));
            // The default image is shown while loading and when loading fails; dontAnimate turns
            // off Glide's transition when the image arrives.
            Glide.with(context)
                    .load(chatUserListItem.getChat_user_profile_pic())
                    .placeholder(R.mipmap.ic_user_default_image)
                    .error(R.mipmap.ic_user_default_image)
                    .dontAnimate()
                    .into(iv_chat_user_profile_pic);
            // sdf must match the stored timestamp format; sdf_same_year gives the dd-MM-yyyy label
            // used for days other than today and yesterday.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf_same_year = new SimpleDateFormat("dd-MM-yyyy");
            todayCalendar = Calendar.getInstance();
            yesterdayCalendar = Calendar.getInstance();
            // Calendar rolls back across a year boundary (day 1 becomes the last day of the year
            // before), which is why the checks below compare YEAR as well.
            yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1);

            try {
                Date myDate = sdf.parse(chatUserListItem.getChat_user_last_interacted_time());
                Calendar messageCalendar = Calendar.getInstance();
                messageCalendar.setTime(myDate);
                // Both YEAR and DAY_OF_YEAR must match; the day alone would also match the same
                // date in another year.
                if(todayCalendar.get(Calendar.YEAR)==messageCalendar.get(Calendar.YEAR) && todayCalendar.get(Calendar.DAY_OF_YEAR)== messageCalendar.get(Calendar.DAY_OF_YEAR)) {

                    // Date Format: yyyy-MM-dd HH:mm:ss
                    // Substring(Starting Index, End Index) picks out HH:mm
                    Date time24 = new SimpleDateFormat("H:mm").parse(chatUserListItem.getChat_user_last_interacted_time().substring(11, 16));

                    Log.e("TIME-->>", time24 + "");
                    Log.e("TIME FORMAT-->>", new SimpleDateFormat("hh:mm a").format(time24));

                    // time24 comes from characters 11 to 16 of the timestamp: an HH:mm of 14:07
                    // becomes "02:07 PM", and 00:30 becomes "12:30 AM".
                    String formattedTime = new SimpleDateFormat("hh:mm a").format(time24);
                    // Locales that print the marker as "a.m." or "p.m." are brought to "AM" or
                    // "PM"; other output passes through unchanged.
                    tv_chat_user_last_interacted_time.setText(formattedTime.replace("a.m.", "AM").replace("p.m.", "PM"));
                }
                else if(yesterdayCalendar.get(Calendar.YEAR)==messageCalendar.get(Calendar.YEAR) && yesterdayCalendar.get(Calendar.DAY_OF_YEAR)== messageCalendar.get(Calendar.DAY_OF_YEAR)) {
                    tv_chat_user_last_interacted_time.setText("Yesterday");
                }
                else {
                    // Reached for any day that is neither today nor yesterday, including future
                    // dates; the same string is parsed again here for the output format.
                    String formattedDate = sdf_same_year.format(
                            sdf.parse(chatUserListItem.getChat_user_last_interacted_time())
                    );
                    tv_chat_user_last_interacted_time.setText(formattedDate);
                }
            } catch (ParseException e) {
                // An unparseable timestamp blanks the label, so a recycled row does not keep the
                // previous user's time.
                tv_chat_user_last_interacted_time.setText("");
                e.printStackTrace();
            }


            // Image Anim
            iv_chat_user_profile_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("name", chatUserListItem.getChat_user_name());
                    intent.putExtra("image_url", chatUserListItem.getChat_user_profile_pic());
                    // Pairs the thumbnail with the transition name "profile" for the
                    // shared-element animation.
                    Pair<View, String> p = Pair.create((View) iv_chat_user_profile_pic, "profile");
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat
                                    .makeSceneTransitionAnimation((Activity) context, p);
                    context.startActivity(intent, options.toBundle());
                }
            });
        }
    }

    /**
     * Field lookups are done once here and reused on every later bind.
     */
    public void init(){
        iv_chat_user_profile_pic = itemView.findViewById(R.id.iv_chat_user_profile_pic);
        tv_chat_user_name = itemView.findViewById(R.id.tv_chat_user_name);
        tv_chat_user_last_interacted_time = itemView.findViewById(R.id.tv_chat_user_last_interacted_time);
        tv_chat_user_unread_count = itemView.findViewById(R.id.tv_chat_user_unread_count);
        tv_chat_user_last_message = itemView.findViewById(R.id.tv_chat_user_last_message);
    }
}
