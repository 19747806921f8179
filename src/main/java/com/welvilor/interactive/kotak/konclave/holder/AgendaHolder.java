/*
 * Binds one agenda time slot to a list row: title, HTML-stripped description, bolded venue,
 * optional image and map links. setData keeps the Context for later clicks and binds only
 * AgendaItem.Time objects, leaving the row untouched for any other type. Tapping the venue text or
 * the image opens Google Maps on the slot's location, or shows a toast when no location is set.
 * Click listeners are reattached on every bind, so a recycled row always acts on its current item.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.AgendaItem;

public class AgendaHolder extends RecyclerViewHolder {

    private View view;
    private TextView tv_header;
    private TextView tv_body;
    private TextView tv_venue,tv_loactionmap;
    private ImageView iv_image;
    private View viewSeparator;
    private Context context;

    /**
     * Child views are looked up once here, so each later bind only sets values.
     */
    public AgendaHolder(View view) {
        super(view);
        this.view = view;
        init();
    }

    public void init() {
        tv_header = view.findViewById(R.id.tv_header);
        tv_body = view.findViewById(R.id.tv_body);
        tv_venue = view.findViewById(R.id.tv_venue);
        tv_loactionmap = view.findViewById(R.id.tv_locationmap);
        iv_image = view.findViewById(R.id.tv_image);
        viewSeparator = view.findViewById(R.id.viewSeparator);
    }

    @Override
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        this.context = context;
        if (itemObject instanceof AgendaItem.Time) {
            setAgendaData(itemObject);
        }
    }
    private void setAgendaData(Object itemObject) {

        final AgendaItem.Time data = (AgendaItem.Time) itemObject;
        // An empty title hides both the header and its separator line; the text is also cleared so
        // a recycled row keeps no old title.
        if (data.title.isEmpty()) {
            tv_header.setText("");
            tv_header.setVisibility(View.GONE);
            viewSeparator.setVisibility(View.GONE);
        } else {
            tv_header.setText(data.title);
            tv_header.setVisibility(View.VISIBLE);
            viewSeparator.setVisibility(View.VISIBLE);

        }

        // Html.fromHtml strips tags and decodes entities; trim then removes surrounding whitespace
        // such as line breaks left by block tags.
        String description = String.valueOf(Html.fromHtml(data.description));

        tv_body.setText(description.trim());


        if (data.venue.isEmpty()) {
            tv_venue.setVisibility(View.GONE);
        } else {
            tv_venue.setVisibility(View.VISIBLE);
            // The label is made bold through HTML; the venue text is inserted unescaped, so any
            // markup in it is rendered as well.
            String venueText="<b>Venue: </b>"+data.venue;
            tv_venue.setText(Html.fromHtml(venueText));
        }

      // Attached even while the venue view is hidden; a view that is GONE receives no taps, so in
      // that case it has no effect.
      tv_venue.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              if(data.locationmap == null){
                  Toast.makeText(context, "Location is not available.", Toast.LENGTH_LONG).show();
              }else {
                  openGoogleMaps(data);
              }
          }
      });

        // The literal string "false" marks a slot without an image.
        if(data.img.equals("false")){
            iv_image.setVisibility(View.GONE);
        }
        else{
            iv_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(data.img)
                    .placeholder(R.drawable.social_default)
                    .error(R.drawable.social_default)
                    .dontAnimate()
                    .into(iv_image);


            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(data.locationmap == null||context == null){

                        Toast.makeText(context, "Location is not available.", Toast.LENGTH_LONG).show();

                    }else {
                        openGoogleMaps(data);
                    }
                }
            });

        }


        if(data.locationmap == null){
            tv_loactionmap.setVisibility(View.GONE);
        }
        else {

            tv_loactionmap.setVisibility(View.GONE);
        }


    }

    /**
     * Queries Google Maps by coordinates, e.g. lat 19.07 and lng 72.87 give geo:0,0?q=19.07,72.87,
     * but a non-empty address replaces that with a URI-encoded address search. Because the intent
     * is restricted to the Maps package, nothing opens, and no message appears, when that app
     * cannot handle it.
     */
    private void openGoogleMaps(AgendaItem.Time data) {
        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+data.locationmap.lat+","+data.locationmap.lng);
        String address=data.locationmap.address;
        if(address!=null&&address.length()>0){
            gmmIntentUri= Uri.parse("geo:0,0?q="+ Uri.encode(address));
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(mapIntent);
        }
    }


}
