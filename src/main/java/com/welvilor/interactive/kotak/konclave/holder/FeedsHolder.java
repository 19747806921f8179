/*
 * Binds a feed post into a list row and handles its actions: like, comment, share, opening the
 * poster's picture, zooming the post image, playing its video and deleting one's own post. setData
 * fills text, counts and images and wires most listeners; the menu listener for delete is set once
 * in init. Like and delete are POST requests through ApiCalling using the session's auth token.
 * Their callbacks update the bound FeedsItem, the like label or the shared RecyclerViewAdapter.
 * Fields such as feedsItem, feed_id and context keep the last bound item and are read later by the
 * click handlers.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.FeedsVideoActivity;
import com.welvilor.interactive.kotak.konclave.activity.ImageViewActivity;
import com.welvilor.interactive.kotak.konclave.activity.ZoomActivity;
import com.welvilor.interactive.kotak.konclave.dialog.CommentDialog;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.FeedsItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsHolder extends RecyclerViewHolder implements View.OnClickListener {
    View view;
    Utility utility;
    FrameLayout layout1;
    SessionManager session;
    FeedsItem feedsItem;
    /**
     * str_like holds the label shown on the like button. It is reset on every bind and on every
     * successful like response.
     */
    String token, logged_in_user_id, str_like = "";
    ImageView iv_feeds_img, iv_user_pic, iv_feed_dots, iv_play_btn;
    RelativeLayout rl_play;
    TextView tv_user_name, tv_dates, tv_title, tv_likes, tv_comment, tv_share;
    /**
     * position is taken when the server confirms a delete. deleteFeed then removes that index.
     */
    int like_count = 0, position = 0;
    /**
     * Set in setData only when the item is a FeedsItem; insertLike, onClick and deleteFeed all
     * read it later.
     */
    Context context;
    ApiCalling apiCall;
    String feed_id, event_id;
    /**
     * The list's adapter, shared with CommentDialog and used by deleteFeed to drop the post from
     * the list.
     */
    RecyclerViewAdapter adapter_feeds;
    public FeedsHolder(View view, RecyclerViewAdapter adapter_feeds) {
        super(view);
        this.view = view;
        this.adapter_feeds=adapter_feeds;
        init();
    }

    public void init() {
        utility = new Utility();
        tv_user_name = view.findViewById(R.id.tv_username);
        tv_dates = view.findViewById(R.id.tv_date);
        tv_title = view.findViewById(R.id.tv_title);
        tv_likes = view.findViewById(R.id.tv_likes);
        tv_comment = view.findViewById(R.id.tv_comments);
        iv_feeds_img = view.findViewById(R.id.iv_feeds_img);
        tv_share = view.findViewById(R.id.tv_share);
        iv_user_pic = view.findViewById(R.id.iv_user_pic);
        iv_feed_dots=view.findViewById(R.id.iv_feed_dots);
        layout1=view.findViewById(R.id.layout1);
        rl_play=view.findViewById(R.id.rl_play);
        // Set once here rather than per bind; the holder's own onClick dispatches on the view id.
        iv_feed_dots.setOnClickListener(this);
        iv_play_btn=view.findViewById(R.id.iv_play_icon);
    }

    @Override
    protected void setData(final Context context, final Object itemObject) {
        super.setData(context, itemObject);
        if (itemObject instanceof FeedsItem) {
            this.context = context;
            feedsItem = (FeedsItem) itemObject;
            // Counts arrive as strings. Integer.parseInt throws NumberFormatException for anything
            // that is not a plain integer, such as an empty string.
            like_count = Integer.parseInt(feedsItem.getLikes_count());
            int comments_count = Integer.parseInt(feedsItem.getComments_count());
            boolean isLiked=feedsItem.getHasLike();
            boolean isAutherised=feedsItem.isMyFeed();
            feed_id=feedsItem.getId();
            String image_path=feedsItem.getImg();
            String vid_url=feedsItem.getVideo();
            tv_user_name.setText(feedsItem.getUsername());
            tv_dates.setText(feedsItem.getDate());
            tv_title.setText(feedsItem.getTitle());

            // Only the poster's own feed shows the dots menu, which is the only route to delete.
            iv_feed_dots.setVisibility(isAutherised?View.VISIBLE:View.GONE);
            // An empty image path hides the image frame. equals is called on the value, so getImg
            // and getVideo must not return null.
            layout1.setVisibility(image_path.equals("")?View.GONE:View.VISIBLE);
            if(vid_url.equals("")){
                rl_play.setVisibility(View.GONE);
            }
            else{
                rl_play.setVisibility(View.VISIBLE);
            }
            // A liked post shows the "liked" string with the orange icon; otherwise it shows
            // "like" with the black icon. Both pass the parsed count to the utility.
            if (isLiked) {
                str_like = context.getResources().getString(R.string.liked);
                utility.setSelectedTextviewDrawable(context, tv_likes, R.mipmap.ic_like_icon_orange, str_like, like_count);
            } else {
                str_like = context.getResources().getString(R.string.like);
                utility.setSelectedTextviewDrawable(context, tv_likes, R.mipmap.ic_like_icon_black, str_like, like_count);
            }
            // Uses the raw count string. For example, "1" gives "Comment (1)", "3" gives "Comments
            // (3)", and 0 or a negative value gives plain "Comment".
            if (comments_count > 0) {
                if (comments_count == 1)
                    tv_comment.setText("Comment (" + feedsItem.getComments_count() + ")");
                else
                    tv_comment.setText("Comments (" + feedsItem.getComments_count() + ")");
            } else {
                tv_comment.setText("Comment");
            }
            // Both images fall back to default drawables while loading and on failure.
            Glide.with(context).load(((FeedsItem) itemObject).getImg())
                    .placeholder(R.drawable.social_default)
                    .error(R.drawable.social_default)
                    .fitCenter()
                    .into(iv_feeds_img);

            Glide.with(context).load(((FeedsItem) itemObject).getProfile_img())
                    .placeholder(R.mipmap.ic_user_default_image)
                    .error(R.mipmap.ic_user_default_image)
                    .fitCenter()
                    .into(iv_user_pic);
            // These listeners are replaced on every bind. The comment dialog reads the feed_id
            // field when tapped, so it gets the item bound at that moment.
            tv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CommentDialog(context, feed_id,feedsItem,adapter_feeds).show();
                }
            });
            tv_likes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    insertLike(v);
                }
            });
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the currently displayed bitmap to a file and gets its Uri, or null
                    // when no bitmap is shown or the write fails.
                    Uri bmpUri = getLocalBitmapUri(iv_feeds_img);
                    Log.d("bmpUri",""+bmpUri);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, ((FeedsItem)itemObject).getTitle());
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Social on Konclave 2018.");
                    // With no image, or no saved copy of it (bmpUri null), the share is text
                    // only. Otherwise the stream extra is attached.
                    if(((FeedsItem)itemObject).getImg().equalsIgnoreCase("") || bmpUri == null) {
                        sharingIntent.setType("text/plain");
                    }
                    else{
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        sharingIntent.setType("image/*");
                    }
                    // Shows the system app chooser instead of sending straight to a default app.
                    context.startActivity(Intent.createChooser(sharingIntent, "Share Post!"));
                }
            });
        }
        // These three listeners are set even when the item is not a FeedsItem. The scene
        // transition casts the context to Activity, so it must be one.
        iv_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("name",((FeedsItem)itemObject).getUsername());
                intent.putExtra("image_url",((FeedsItem)itemObject).getProfile_img());
                // Both image taps use the shared element name "profile" for the transition into
                // the opened screen.
                Pair<View,String> imagePair = Pair.create((View)iv_user_pic,"profile");
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context,imagePair);
                context.startActivity(intent,activityOptionsCompat.toBundle());
            }
        });
        iv_feeds_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomActivity.class);
                intent.putExtra("image_url",feedsItem.getImg());
                Pair<View,String> imagePair = Pair.create((View)iv_feeds_img,"profile");
                ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)context,imagePair);
                context.startActivity(intent,activityOptionsCompat.toBundle());
            }
        });

        // Starts the video screen with the post's video URL. The button is shown only when that
        // URL is non-empty.
        rl_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FeedsVideoActivity.class);
                intent.putExtra("vid_url",feedsItem.getVideo());
                context.startActivity(intent);
            }
        });
    }
    public Uri getLocalBitmapUri(ImageView imageView) {
        // Extract Bitmap from ImageView drawable
        Drawable drawable = imageView.getDrawable();
        Bitmap bmp = null;
        if (drawable instanceof BitmapDrawable){
            bmp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        } else {
            return null;
        }
        // Store image to the public downloads directory
        Uri bmpUri = null;
        try {
            File file =  new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "share_image_" + System.currentTimeMillis() + ".png");
            // Creates the Downloads directory if it does not exist yet, so the stream below can
            // open the file.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
    /**
     * Reads the token, user id and event id from the session on each call and posts them with the
     * feed id. The app never flips the like state locally; the server's reply ("liked" or
     * "disliked") decides it.
     */
    private void insertLike(final View view) {
        apiCall = new ApiCalling(context);
        session = new SessionManager(context);
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");
        event_id = session.getEventId().get("event_id");
        String feedId = feedsItem.getId();
        // Keeps the item bound at tap time, so the response updates that post even if the holder
        // is rebound before the reply arrives.
        final FeedsItem likedItem = feedsItem;
        Map<String,String>params=new HashMap<String, String>();
        params.put("userId",logged_in_user_id);
        params.put("feedId",feedId);
        params.put("eventId",event_id);
        apiCall.apiCall(context, Url.INSERT_LIKES, Request.Method.POST, false, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("msg");
                    String error_alert_type = jsonObject.getString("errorType");
                    String likes_count = jsonObject.getString("likes_count");
                    // The server's likes_count replaces the local count (and the bound item's)
                    // before errorType is checked. A missing key throws JSONException and leaves
                    // the view unchanged.
                    like_count = Integer.parseInt(likes_count);
                    likedItem.setLikes_count(likes_count);
                    // errorType is compared ignoring case, but msg must match "liked" or
                    // "disliked" exactly. Any other message changes the stored count but not the
                    // label.
                    if (error_alert_type.equalsIgnoreCase("Success")) {
                        if (message.equals("disliked")) {
                            likedItem.setHasLike(false);
                            str_like = context.getResources().getString(R.string.like);
                            utility.setSelectedTextviewDrawable(context, tv_likes, R.mipmap.ic_like_icon_black, str_like, like_count);
                            // The blink animation confirms that the change took effect.
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
                            tv_likes.startAnimation(anim);
                        } else if (message.equals("liked")) {
                            likedItem.setHasLike(true);
                            str_like = context.getResources().getString(R.string.liked);
                            utility.setSelectedTextviewDrawable(context, tv_likes, R.mipmap.ic_like_icon_orange, str_like, like_count);
                            Animation anim = AnimationUtils.loadAnimation(context, R.anim.blink);
                            tv_likes.startAnimation(anim);
                        }
                    } else if (error_alert_type.equalsIgnoreCase("Danger")) {
                        // The server's explanation is shown in a snackbar anchored to the tapped
                        // like view.
                        Snackbar.showSnackbar(view, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network failures are reported the same way, anchored to the tapped view.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the dots view is routed here. The menu has a single entry, "Delete", at index 0.
        if(v.getId()==R.id.iv_feed_dots){
            CharSequence[] items={"Delete"};
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("Select The Action");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    selectOption(which);
                }
            });
            builder.show();
        }
    }

    /**
     * Index 0 is the only choice. It opens a confirmation dialog whose done button is relabelled
     * and then calls deleteFeed with the dialog, so the dialog can be closed on success.
     */
    private void selectOption(int which) {
        if(which==0){
            final DialogMessage dialogMessage=new DialogMessage(context,"Are you sure you want to delete this feed?");
            dialogMessage.bt_done.setText("Delete");
            dialogMessage.show();
            // Attached after show; the listener is in place before the user can tap.
            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFeed(dialogMessage);
                }
            });
        }
    }

    /**
     * Deletes this feed on the server. On success the item at the holder's position is removed and
     * the list is fully refreshed. On a failure message or a network error the confirmation dialog
     * stays open.
     */
    private void deleteFeed(final DialogMessage dialogMessage) {
        // Reads the token and user id from the session on each call. Unlike a like, no event id is
        // sent.
        apiCall = new ApiCalling(context);
        session = new SessionManager(context);
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");
        String feedId = feedsItem.getId();
        Map<String,String>params=new HashMap<String, String>();
        params.put("userId",logged_in_user_id);
        params.put("feedId",feedId);
        apiCall.apiCall(context, Url.DELETE_FEEDS, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // Logs the raw reply through the app's own Log utility before parsing.
                com.welvilor.interactive.kotak.konclave.utility.Log.e("Response",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("msg");
                    String error_alert_type = jsonObject.getString("errorType");
                    if (error_alert_type.equalsIgnoreCase("Success")) {
                        // Removes by the holder's position when the response arrives, so a list
                        // changed since the menu opened loses this post. A detached holder has none.
                        position=getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            adapter_feeds.deleteItem(position);
                        }
                        // Redraws the whole list even when no position was found and nothing was
                        // removed.
                        adapter_feeds.notifyDataSetChanged();
                        dialogMessage.dismiss();
                    }
                    else{
                        // Any errorType other than "Success" shows the server's message and leaves
                        // the dialog open.
                        Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network errors only show a toast; the dialog stays open so the user can retry.
                Utility.showErrorToast(context,error);
            }
        });
    }
}
