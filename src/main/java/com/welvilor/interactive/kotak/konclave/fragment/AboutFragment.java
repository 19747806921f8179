/*
 * Builds the about screen for the event whose id is stored in the session. Each time the view is
 * created, init wires the widgets and then loads the data in one of two ways: GetEventData
 * requests the event from the server, and GetOfflineData reads the cached Realm record. Both paths
 * fill the same text views, hide empty contact rows, store the venue coordinates in lat and lng,
 * and call Map to mark the venue. The online path also writes the response into the Realm record
 * that the offline path reads later. Clicks on the venue, the contact fields and the gallery
 * button read back the values these loaders left in the views and fields.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.Realm.AboutItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the current event's details and venue map. When online it loads them from the server and
 * caches them in Realm; otherwise it shows the cached copy. Tapping the venue, email, phone or
 * website, or the gallery button, opens maps, mail, the dialer, the browser or the gallery screen.
 */
public class AboutFragment extends Fragment implements View.OnClickListener {
    MapView mMapView;
    private GoogleMap googleMap;
    View view;
    TextView tv_event_name, tv_event_address, tv_venue, tv_date, tv_email, tv_phone, tv_website, lbl_email, lbl_phone, lbl_website;
    /**
     * event_id is read from the session in init and is the key both for the cache lookup and for
     * the record the online path writes; token is sent with the server request.
     */
    String event_id, token;
    ApiCalling apiCall;
    SessionManager session;
    /**
     * Filled from the online response or, offline, from the cached record; onClick passes them to
     * openMap.
     */
    double lat, lng;
    Button viewVenueImagesBtn;
    /**
     * The Realm instance is opened in the first init (a recreated view keeps it) and closed in
     * onDestroy. All cache writes in GetEventData go through it.
     */
    private Realm mRealm;
    RealmFunctions realmFunctions;
    /**
     * Starts empty, so until a loader sets it, a venue tap makes openMap fall back to the
     * coordinates.
     */
    String venue="";
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_about, container, false);
        // Without this call, onCreateOptionsMenu is not invoked for this fragment, so the chat and
        // message actions would not appear.
        setHasOptionsMenu(true);
        init(savedInstanceState);
        return view;
    }

    private void init(Bundle savedInstanceState) {
        // Marks the second drawer entry as selected through the activity's static navigation view,
        // so that view must already exist when this fragment's view is created.
        SingleEventActivity.navigationView.getMenu().getItem(1).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_about));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        apiCall=new ApiCalling(getActivity());
        session=new SessionManager(getActivity());
        realmFunctions = new RealmFunctions();
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));
        event_id= session.getEventId().get("event_id");
        token= session.getDetails().get("authToken");
        initWidgets();
        // The MapView must receive onCreate with the saved state before Map calls onResume and
        // getMapAsync on it.
        mMapView.onCreate(savedInstanceState);
        // When online, only the server is used and the cache is refreshed from it. When offline,
        // the cached record is shown and a toast says there is no connection.
        if(ConnectionDetector.isNetworkAvailable(getActivity()))
            GetEventData();
        else {
            GetOfflineData();
            Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up every view that init and the loaders use. The four tappable views and the gallery
     * button all route their clicks to onClick in this fragment.
     */
    private void initWidgets() {
        lbl_email=view.findViewById(R.id.lbl_email);
        lbl_phone=view.findViewById(R.id.lbl_phone);
        lbl_website=view.findViewById(R.id.lbl_website);
        tv_event_name = view.findViewById(R.id.tv_trip_name);
        tv_event_address = view.findViewById(R.id.tv_trip_address);
        tv_date = view.findViewById(R.id.tv_trip_date);
        tv_venue = view.findViewById(R.id.tv_venue);
        tv_venue.setOnClickListener(this);
        tv_email = view.findViewById(R.id.tv_email);
        tv_email.setOnClickListener(this);
        tv_phone = view.findViewById(R.id.tv_phone);
        tv_phone.setOnClickListener(this);
        tv_website = view.findViewById(R.id.tv_website);
        tv_website.setOnClickListener(this);
        mMapView = view.findViewById(R.id.mapView);
        viewVenueImagesBtn= view.findViewById(R.id.btn_venueImages);
        viewVenueImagesBtn.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Shows the venue on the embedded map. The view is resumed and the maps SDK initialised first,
     * and an initialisation failure is only printed, not rethrown. The marker and camera are set
     * in the async callback, so they appear only once the map is ready.
     */
    void Map(double lat, double lng) {

        mMapView.onResume();

        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;
                // Without either location permission the callback stops here, so the my-location
                // layer, the venue marker and the camera move are all skipped. Either fine or
                // coarse permission alone is enough to go on.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                googleMap.setMyLocationEnabled(true);

                LatLng venuePosition = new LatLng(lat, lng);
                googleMap.addMarker(new MarkerOptions().position(venuePosition).title("Event Venue"));
                // Centres on the venue at zoom 12, and the camera animates there rather than
                // jumping.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(venuePosition)
                        .zoom(12).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem chatItem = menu.findItem(R.id.action_chat);
        // session is created in init. If it is still null, the chat item keeps the visibility set
        // in the menu resource.
        if(session!=null)
        chatItem.setVisible(session.isChatEnabled());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_chat:
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;
            // Swaps the enquiry screen into the activity's frame and adds it to the back stack, so
            // Back returns to this screen. The title is changed by hand here and restored in
            // onResume.
            case R.id.action_message:
                EnquiryFragment fragment = new EnquiryFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack("Enquiry");
                transaction.commit();
                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;
        }

        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reads the record cached for event_id by an earlier successful online load. Contact fields
     * with an empty value are hidden together with their labels, so the "NA" text set first is
     * never seen.
     */
    private void GetOfflineData() {
        AboutItemRealm data = realmFunctions.getValue(getActivity(), AboutItemRealm.class, "event_id", event_id);
        if(data!=null) {
            tv_event_name.setText(data.getEvent_name());
            tv_event_address.setText(data.getEvent_address());
            venue = data.getVenue();
            tv_venue.setText(venue);
            tv_date.setText(data.getFrom() + " to " + data.getTo());
            lat = data.getLat();
            lng = data.getLng();
            // Called without the fine-location check used on the online path; the map callback
            // still skips the marker when no location permission is held.
            Map(lat, lng);
            tv_email.setText(data.getEmail());
            tv_website.setText(data.getWebsite());
            tv_phone.setText(data.getPhone());

            // The online path stores an empty string for a missing email, website or phone, so for
            // records it wrote these checks see length 0 rather than null.
            if(data.getEmail().length()==0){
                tv_email.setText("NA");
                tv_email.setVisibility(View.GONE);
                lbl_email.setVisibility(View.GONE);
            }
            if(data.getWebsite().length()==0){
                tv_website.setText("NA");
                tv_website.setVisibility(View.GONE);
                lbl_website.setVisibility(View.GONE);
            }
            if(data.getPhone().length()==0){
                tv_phone.setText("NA");
                tv_phone.setVisibility(View.GONE);
                lbl_phone.setVisibility(View.GONE);
            }
        }else{
            Toast.makeText(getActivity(),"No offline data available",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts userId and eventId with the auth token to the event endpoint. The response is parsed
     * as a JSON array of event objects, and each element is shown and cached in turn. With several
     * elements, the last one is what remains in both the views and the record.
     */
    private void GetEventData() {

        Map params=new HashMap<>();
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));

        // The result comes back through the callback below, and onSuccess parses the raw response
        // string.
        apiCall.apiCall(getActivity(), Url.GET_EVENT, Request.Method.POST, true,token,params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                // The response can arrive after the fragment has left its activity; in that case
                // nothing is touched.
                if (getActivity() == null) return;
                Log.e("Response",response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i=0;i<jsonArray.length();i++) {
                        // Optional keys fall back to an empty string, or a space for the title.
                        // The venue object with address, lat and lng is required: if any is
                        // missing, getJSONObject or getDouble throws JSONException. That ends the
                        // loop in the catch below, and caching is skipped for that element.
                        tv_event_name.setText(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                        tv_event_address.setText(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");
                        venue= jsonArray.getJSONObject(i).getJSONObject("venue").getString("address");
                        tv_venue.setText(venue);
                        String start_date = jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "";
                        String end_date = jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") :"";
                        // With start_date "A" and end_date "B" this shows "A to B"; with both
                        // missing it shows just " to ".
                        tv_date.setText(start_date + " to " + end_date);
                        lat=jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lat");
                        lng=jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lng");
                        // With fine location granted, the map is drawn. Otherwise a dialog lets
                        // the user dismiss it or open the system settings page, and the map is not
                        // drawn for this response.
                        if(Utility.isGrantedPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION))
                            Map(lat, lng);
                        else{
                            final DialogMessage dialogMessage=new DialogMessage(getActivity(),"Location Permission Not Given");
                            dialogMessage.show();
                            dialogMessage.bt_done.setText("Ok");
                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogMessage.dismiss();
                                }
                            });
                            dialogMessage.bt_cancel.setText("Give permission");
                            dialogMessage.bt_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package URI opens this app's details page in system
                                    // settings, where the permission can be granted; the map is
                                    // drawn only on a later load.
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    dialogMessage.dismiss();
                                }
                            });

                        }
                        String email=jsonArray.getJSONObject(i).has("email") ? jsonArray.getJSONObject(i).getString("email") : "";
                        tv_email.setText(email);
                        String website=jsonArray.getJSONObject(i).has("website") ? jsonArray.getJSONObject(i).getString("website") : "";
                        tv_website.setText(website);
                        String phone=jsonArray.getJSONObject(i).has("phone") ? jsonArray.getJSONObject(i).getString("phone") : "";
                        tv_phone.setText(phone);

                        // An empty value hides both the field and its label, so onClick can never
                        // be reached for that field.
                        if(email.length()==0){
                            tv_email.setText("NA");
                            tv_email.setVisibility(View.GONE);
                            lbl_email.setVisibility(View.GONE);
                        }
                        if(website.length()==0){
                            tv_website.setText("NA");
                            tv_website.setVisibility(View.GONE);
                            lbl_website.setVisibility(View.GONE);
                        }
                        if(phone.length()==0){
                            tv_phone.setText("NA");
                            tv_phone.setVisibility(View.GONE);
                            lbl_phone.setVisibility(View.GONE);
                        }

                        // Looks up the record for event_id. This path creates a record only when
                        // none is found and otherwise updates the found one in place. Both
                        // branches write the same fields, read again from the JSON element, inside
                        // one transaction on mRealm.
                        AboutItemRealm data = realmFunctions.getValue(getActivity(), AboutItemRealm.class, "event_id", event_id);
                        if (data == null) {
                            // write transaction to realm
                            mRealm.beginTransaction();
                            // create realm object
                            AboutItemRealm aboutItemRealm = mRealm.createObject(AboutItemRealm.class);
                            aboutItemRealm.setEvent_id(event_id);
                            aboutItemRealm.setEvent_name(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                            aboutItemRealm.setEvent_address(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");
                            aboutItemRealm.setVenue(jsonArray.getJSONObject(i).getJSONObject("venue").getString("address"));
                            aboutItemRealm.setFrom(jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "");
                            aboutItemRealm.setTo(jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "");
                            aboutItemRealm.setLat(jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lat"));
                            aboutItemRealm.setLng(jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lng"));
                            aboutItemRealm.setEmail(jsonArray.getJSONObject(i).has("email") ? jsonArray.getJSONObject(i).getString("email") :  "");
                            aboutItemRealm.setWebsite(jsonArray.getJSONObject(i).has("website") ? jsonArray.getJSONObject(i).getString("website") : "");
                            aboutItemRealm.setPhone(jsonArray.getJSONObject(i).has("phone") ? jsonArray.getJSONObject(i).getString("phone") : "");

                            // commit realm changes
                            mRealm.commitTransaction();
                        } else {
                            // edit realm transaction
                            mRealm.beginTransaction();
                            // assign a value to particular field in realm
                            data.setEvent_id(event_id);
                            data.setEvent_name(jsonArray.getJSONObject(i).has("title") ? jsonArray.getJSONObject(i).getString("title") : " ");
                            data.setEvent_address(jsonArray.getJSONObject(i).has("location") ? jsonArray.getJSONObject(i).getString("location") : "");
                            data.setVenue(jsonArray.getJSONObject(i).getJSONObject("venue").getString("address"));
                            data.setFrom(jsonArray.getJSONObject(i).has("start_date") ? jsonArray.getJSONObject(i).getString("start_date") : "");
                            data.setTo(jsonArray.getJSONObject(i).has("end_date") ? jsonArray.getJSONObject(i).getString("end_date") : "");
                            data.setLat(jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lat"));
                            data.setLng(jsonArray.getJSONObject(i).getJSONObject("venue").getDouble("lng"));
                            data.setEmail(jsonArray.getJSONObject(i).has("email") ? jsonArray.getJSONObject(i).getString("email") : "");
                            data.setWebsite(jsonArray.getJSONObject(i).has("website") ? jsonArray.getJSONObject(i).getString("website") : "");
                            data.setPhone(jsonArray.getJSONObject(i).has("phone") ? jsonArray.getJSONObject(i).getString("phone") : "");

                            // commit changes
                            mRealm.commitTransaction();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Errors are only reported in a snackbar. The views keep their layout defaults,
                // and the cache is not read as a fallback.
                Snackbar.showErrorSnackbar(view,error);

            }
        });
    }

    /**
     * Opens the Google Maps app on a geo URI. For example, x 12.5 and y 77.25 give
     * geo:0,0?q=12.5,77.25. A non-empty title replaces the coordinates with a text search for that
     * title, escaped by Uri.encode. If no app resolves the intent, nothing happens.
     */
    private void openMap(double x, double y, String title) {
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + x + "," + y);
        if (title != null && title.length() > 0) {
            gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(title));
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW,gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(mapIntent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to analytics and restores this screen's title, which the enquiry and
        // gallery actions overwrite before they replace it.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "AboutFragment", null);
        getActivity().setTitle(getString(R.string.nav_about));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in init; mRealm must not be used after this point.
        mRealm.close();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_venue:{
                // venue is filled by either loader. When it is non-empty, openMap searches for
                // that address instead of using lat and lng.
                openMap(lat, lng, venue);
            }
            break;
            case R.id.tv_email: {
                // Builds a mailto URI from the displayed address, with the subject "Enquiry" and
                // an empty body, and lets the user pick a mail app.
                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", tv_email.getText().toString(), null));
                email.putExtra(Intent.EXTRA_SUBJECT, "Enquiry");
                email.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(email, "Send email..."));
            }
            break;
            case R.id.tv_phone:{
                // ACTION_DIAL only opens the dialer with the displayed number filled in; no call
                // is placed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tv_phone.getText()));
                startActivity(intent);
            }
            break;
            case R.id.tv_website:{
                // The displayed website text is used as is for the URI to view.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tv_website.getText().toString())));
            }
            break;
            // Replaces this screen with the gallery in the activity's frame and keeps it on the
            // back stack, so Back returns here.
            case R.id.btn_venueImages:{
               GalleryFragment fragment = new GalleryFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack("Enquiry");
                transaction.commit();
                getActivity().setTitle(getString(R.string.nav_gallery));
            }
            break;
        }
    }
}
