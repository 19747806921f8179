/*
 * Shows the notifications for the current user and event, and turns a tap on one into navigation
 * inside the host activity. init reads the token, event id and user id from the session, builds
 * the adapter over list_notification, and then fetches the list with a POST. That reply clears and
 * refills the list. The click handler switches on each item's redirect page: most values store the
 * item's event id in the session, hide the app logo and swap a fragment into R.id.frame on the
 * back stack, while a few start an activity instead. onResume relies on init having run first,
 * because it uses the analytics instance created there.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.CompleteProfileActivity;
import com.welvilor.interactive.kotak.konclave.activity.MultiEventActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.NotificationHolder;
import com.welvilor.interactive.kotak.konclave.structure.NotificationItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends Fragment
{
    View view;

    LinearLayoutManager ll_manager;
    RecyclerView rv_notification;
    /**
     * The adapter holds this same instance, and GetNotificationList clears and refills it in place
     * rather than replacing it.
     */
    ArrayList<NotificationItem> list_notification = new ArrayList<>();
    RecyclerViewAdapter adapter_notification;

    ApiCalling apiCall;

    /**
     * All three are read from the session in init and sent with the notification request.
     */
    String token, event_id, logged_in_user_id;
    SessionManager session;

    private FirebaseAnalytics mFirebaseAnalytics;

    public NotificationFragment()
    {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_notification, container, false);

        // Everything, including the network request, starts from init, so a fresh request is sent
        // each time the view is created, including on return from the back stack.
        init();

        return view;
    }

    void init()
    {

        // Checks the item at index 10 of the host activity's static navigation menu and sets the
        // title from a string resource. onResume later replaces that title with fixed text.
        SingleEventActivity.navigationView.getMenu().getItem(10).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_notification));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());

        token = session.getDetails().get("authToken");
        event_id = session.getEventId().get("event_id");
        logged_in_user_id = session.getDetails().get("id");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_notification = view.findViewById(R.id.rv_notification);
        rv_notification.setLayoutManager(ll_manager);

        adapter_notification = new RecyclerViewAdapter(
                getActivity(),
                list_notification,
                new RecyclerViewHolderCallBack()
                {
                    @Override
                    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
                    {
                        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
                        // Every row is inflated from row_notification and bound by
                        // NotificationHolder.
                        return new NotificationHolder(v);
                    }
                },
                new RecyclerItemClickListener()
                {
                    @Override
                    public void onRecyclerItemClicked(RecyclerViewHolder holder, Object item, int position)
                    {
                        // Items come only from list_notification, which GetNotificationList fills
                        // with NotificationItem objects, so the cast holds.
                        NotificationItem notificationItem = (NotificationItem) item;

                        final String notif_type = notificationItem.getPage();
                        Log.d("notif_type",notif_type);

                        // The match is exact and case-sensitive. Any other value matches no case
                        // and the tap does nothing, including the single space stored when
                        // "redirect_page" is missing.
                        switch (notif_type)
                        {
                            // "social" and "Feed" lead to FeedsFragment in exactly the same way;
                            // this branch only adds a log line.
                            case "social":
                            {
                                com.welvilor.interactive.kotak.konclave.utility.Log.e("social","In");

                                // Each branch first saves the tapped item's event id to the
                                // session, overwriting the event id that init read for this list.
                                session.eventId(notificationItem.getEvent_id());

                                // hide_app_logo is a static call on SingleEventActivity. It runs
                                // before each fragment swap and before the profile screen, but not
                                // for "Event Listing".
                                SingleEventActivity.hide_app_logo();

                                FeedsFragment feedsFragment = new FeedsFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                // replace followed by addToBackStack lets Back bring this fragment
                                // back. Each branch gives its back stack entry its own name.
                                transaction.replace(R.id.frame, feedsFragment);
                                transaction.addToBackStack("Feeds");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_feeds));

                                break;
                            }
                            case "Feed":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                FeedsFragment feedsFragment = new FeedsFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, feedsFragment);
                                transaction.addToBackStack("Feeds");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_feeds));

                                break;
                            }

                            case "Documents":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                DocumentsTabFragment fragment = new DocumentsTabFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, fragment);
                                transaction.addToBackStack("Documents");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_documents));

                                break;
                            }

                            case "Agenda":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                AgendaTabFragment agendaTabFragment = new AgendaTabFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, agendaTabFragment);
                                transaction.addToBackStack("Agenda");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_agenda));

                                break;
                            }

                            case "FAQ":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                FAQTabFragment faqsFragment = new FAQTabFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, faqsFragment);
                                transaction.addToBackStack("faq");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_faqs));

                                break;
                            }

                            case "Reservations":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                ReservationTabFragment reservationsFragment = new ReservationTabFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, reservationsFragment);
                                transaction.addToBackStack("Reservation");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_myReservation));

                                break;
                            }

                            case "Good to Know":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                GoodToKnowFragment goodToKnowFragment = new GoodToKnowFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, goodToKnowFragment);
                                transaction.addToBackStack("Good to");
                                transaction.commit();
                                getActivity().setTitle(getString(R.string.nav_goodToKnow));

                                break;
                            }

                            case "Additional Information":
                            {
                                session.eventId(notificationItem.getEvent_id());


                                SingleEventActivity.hide_app_logo();

                                Intent intent = new Intent(getActivity(), CompleteProfileActivity.class);
                                startActivity(intent);
                                // Unlike the fragment branches, this one finishes the host
                                // activity after starting CompleteProfileActivity, so Back cannot
                                // return here.
                                getActivity().finish();

                                break;
                            }

                            case "Event Listing":
                            {
                                session.eventId(notificationItem.getEvent_id());

                                // Starts MultiEventActivity without finishing the host activity
                                // and without hiding the logo, so Back returns to this list.
                                Intent intent = new Intent(getActivity(), MultiEventActivity.class);
                                startActivity(intent);

                                break;

                            }

                            case "Event Details":
                            {
                                com.welvilor.interactive.kotak.konclave.utility.Log.e("Event Details","In");
                                session.eventId(notificationItem.getEvent_id());

                                SingleEventActivity.hide_app_logo();

                                SingleEventFragment fragment = new SingleEventFragment();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.frame, fragment);
                                transaction.addToBackStack("Home");
                                transaction.commit();
                                // The title is set to the empty string here instead of to a string
                                // resource.
                                getActivity().setTitle("");

                                break;

                            }

                        }
                    }
                }
        );

        rv_notification.setAdapter(adapter_notification);

        // Called after setAdapter because the reply handler notifies adapter_notification.
        GetNotificationList();

        //---Firebase
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    private void GetNotificationList()
    {
        Map<String, String> params = new HashMap<String, String>();
        // Sent as the "userId" and "eventId" fields, with the values init read from the session.
        params.put("userId", logged_in_user_id);
        params.put("eventId", event_id);

        Log.e("params", params.toString());

        apiCall.apiCall(getActivity(), Url.GET_NOTIFICATION, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int request_code, String response, String url)
            {
                com.welvilor.interactive.kotak.konclave.utility.Log.e("response", response);

                try
                {
                    // Clearing and notifying before parsing empties the screen first. A malformed
                    // reply therefore leaves the list empty or partly filled rather than showing
                    // the previous rows.
                    list_notification.clear();
                    adapter_notification.notifyDataSetChanged();

                    JSONArray res = new JSONArray(response);

                    for (int i = 0; i < res.length(); i++)
                    {
                        JSONObject object = res.getJSONObject(i);
                        com.welvilor.interactive.kotak.konclave.utility.Log.e("Object", object.toString());

                        NotificationItem item = new NotificationItem();

                        // Each missing key becomes a single space. For a missing redirect_page,
                        // that value reaches the click switch and matches no case.
                        item.setMessage(object.has("notification_text") ? object.getString("notification_text") : " ");
                        item.setDate(object.has("schedule_on") ? object.getString("schedule_on") : " ");
                        item.setPage(object.has("redirect_page") ? object.getString("redirect_page") : " ");
                        item.setEvent_id(object.has("event_id") ? object.getString("event_id") : " ");

                        list_notification.add(item);
                    }

                    // Notifies the adapter once after all elements are added; a JSONException
                    // skips this call.
                    adapter_notification.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Failures are ignored: no message is shown and the list keeps whatever it held
            // before.
            @Override
            public void onError(int request_code, VolleyError error)
            {

            }
        });
    }

    /**
     * mFirebaseAnalytics is set in init, which runs from onCreateView before onResume.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        //---Firebase
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "NotificationFragment", null);

        // onResume runs after onCreateView, so this fixed title replaces the one set in init each
        // time the fragment resumes.
        getActivity().setTitle("Notifications");
    }
}
