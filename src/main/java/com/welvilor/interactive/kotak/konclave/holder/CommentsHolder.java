/*
 * Binds one comment to a list row: the author name, a relative timestamp, the URL-decoded comment
 * text and the author's photo loaded through Volley's ImageLoader. The stored date string is shown
 * as a clock time when it falls on the current day, as "Yesterday" for the previous day, and as
 * day-month-year otherwise. Tapping the photo opens ImageViewActivity with a shared-element
 * transition, which needs the bound Context to be an Activity.
 */
package com.welvilor.interactive.kotak.konclave.holder;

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
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.ImageViewActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.CommentsItem;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommentsHolder extends RecyclerViewHolder {
    TextView tv_user_name;
    TextView tv_date;
    TextView tv_comments;
    Context context;
    Calendar today;
    Calendar yesterday;
    ImageView iv_user;
    /**
     * Static, so all comment rows share one loader.
     */
    public static ImageLoader imageLoader;
    View view;

    public CommentsHolder(View view) {
        super(view);
        this.view = view;
        init();
    }

    public void init() {
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        tv_user_name = view.findViewById(R.id.tv_username);
        tv_comments = view.findViewById(R.id.tv_user_comment);
        tv_date = view.findViewById(R.id.tv_date);
        iv_user = view.findViewById(R.id.iv_user_pic);
    }

    @Override
    protected void setData(final Context context, Object itemObject) {
        super.setData(context, itemObject);
        this.context = context;
        if (itemObject instanceof CommentsItem) {
            final CommentsItem commentsItem = (CommentsItem) itemObject;

            tv_user_name.setText(commentsItem.getName());

            // Dates are expected as year-month-day hour:minute:second; anything else goes to the
            // ParseException branch below.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            // Both are taken on each bind, so "today" and "yesterday" refer to that moment.
            today = Calendar.getInstance();
            yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            try {
                Date parsedDate = inputFormat.parse(commentsItem.getDate());
                Calendar commentDate = Calendar.getInstance();
                commentDate.setTime(parsedDate);

                // Days match by year plus day-of-year, so the same calendar day in another year is
                // not treated as today.
                if (today.get(Calendar.YEAR) == commentDate.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == commentDate.get(Calendar.DAY_OF_YEAR)) {
                    // Characters 11 to 16 hold the HH:mm part; e.g. "14:05" is reformatted as
                    // "02:05 PM", and locales that write "a.m." or "p.m." are normalised to AM and
                    // PM.
                    Date date = new SimpleDateFormat("H:mm").parse(commentsItem.getDate().substring(11, 16));
                    Log.e("TIME-->>", "" + date);
                    Log.e("TIME FORMAT-->>", "" + new SimpleDateFormat("hh:mm a").format(date));
                    String time = new SimpleDateFormat("hh:mm a").format(date).replace("a.m.", "AM").replace("p.m.", "PM");
                    tv_date.setText(time);
                } else if (yesterday.get(Calendar.YEAR) == commentDate.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == commentDate.get(Calendar.DAY_OF_YEAR)) {
                    tv_date.setText("Yesterday");
                } else {
                    // Anything older is reformatted to day-month-year.
                    String strDate = outputFormat.format(inputFormat.parse(commentsItem.getDate()));
                    tv_date.setText(strDate);
                }
            } catch (ParseException e) {
                // An unparseable date is left empty, so a recycled row shows no earlier date.
                tv_date.setText("");
                e.printStackTrace();
            }
            String decodedComment =null;
            try {
                // URLDecoder turns %XX escapes and '+' into characters, e.g. "Great+talk%21"
                // becomes "Great talk!"; a malformed % escape makes decode throw
                // IllegalArgumentException.
                decodedComment = URLDecoder.decode(commentsItem.getComment(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // decodedComment stays null only if UTF-8 decoding is unsupported.
            tv_comments.setText(decodedComment);

            // The default user image is shown both while loading and when the request fails.
            imageLoader.get(commentsItem.getPic(),
                    ImageLoader.getImageListener(iv_user,
                            R.mipmap.ic_user_default_image,
                            R.mipmap.ic_user_default_image));
            // Reattached on every bind, so the tap always uses the current comment's name and
            // picture URL.
            iv_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("name", commentsItem.getName());
                    intent.putExtra("image_url", commentsItem.getPic());
                    Pair<View, String> imagePair = Pair.create((View) iv_user, "profile");
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation((Activity) context, imagePair);
                    context.startActivity(intent, options.toBundle());
                }

            });
        }
    }
}
