/*
 * Shows an event's documents as swipeable tabs, with one tab for each document group the server
 * returns. When a network is available, GetDocumentsData posts the event id with the session
 * token, stores the raw JSON reply in Realm under that event_id, and builds the pages. Without a
 * network, GetOfflineData rebuilds the same pages from that stored JSON. In both paths, each
 * group's "documentDetail" entries become MyReservationItem objects that are handed to a
 * DocumentsFragment through its arguments. ViewPagerAdapter_documents keeps those fragments in
 * order with their tab titles, and the options menu opens either the chat user list or
 * EnquiryFragment.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.DocumentsItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class DocumentsTabFragment extends Fragment {

    View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Reassigned to a new list for each group while parsing, so each DocumentsFragment receives
     * its own list. After a build, the field holds only the last group's items.
     */
    ArrayList<MyReservationItem> list_documents = new ArrayList<>();
    /**
     * Group names in reply order. The parsing loops read them back by index to title the page they
     * have just built.
     */
    ArrayList<String> tab_header = new ArrayList<>();

    /**
     * Both come from SessionManager in init. event_id is used as the request parameter and also as
     * the key of the cached Realm row.
     */
    String event_id, token;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Realm mRealm;
    RealmFunctions realmFunctions;

    ApiCalling apiCall;
    SessionManager session;

    public DocumentsTabFragment() {
        // Required empty public constructor
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_document_tab, container, false);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        init();
        return view;
    }

    private void init() {

        // Checks the drawer entry at index 3 in the static navigationView of SingleEventActivity,
        // so the drawer highlights this screen while it is shown.
        SingleEventActivity.navigationView.getMenu().getItem(3).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_documents));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        HashMap<String, String> id = session.getEventId();
        event_id = id.get("event_id");

        HashMap<String, String> user = session.getDetails();
        token = user.get("authToken");

        viewPager = view.findViewById(R.id.viewpager_documents);

        tabLayout = view.findViewById(R.id.tabs_documents);

        // realmFunctions is needed both to read the cache (getValue) and to supply the
        // configuration for the Realm instance opened below.
        realmFunctions = new RealmFunctions();
        // This Realm instance is used for cache writes in GetDocumentsData, opened once (a
        // recreated view keeps it) and closed in onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));

        // Only one source feeds the pager. A live fetch caches its reply, while the offline path
        // reads that cache and never makes a request.
        if (ConnectionDetector.isNetworkAvailable(getActivity())) {
            GetDocumentsData();
        } else {
            GetOfflineData();
            // The toast still appears when cached data is about to be shown, because it only
            // reports that the device is offline.
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
        // Obtained at the end of init, which runs inside onCreateView, so it is already set by the
        // time onResume uses it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Rebuilds the tabs from the JSON cached for event_id, using the same parsing as the online
     * path. If no row is cached, the method only shows a toast, and the pager keeps whatever
     * adapter it had, or none.
     */
    private void GetOfflineData() {
        DocumentsItemRealm documentsItemRealm = realmFunctions.getValue(getActivity(), DocumentsItemRealm.class, "event_id", event_id);

        if (documentsItemRealm != null) {
            // Skipping when detached avoids calling getChildFragmentManager and getString on a
            // fragment that has no host.
            if (!isAdded()) return;
            final ViewPagerAdapter_documents adapter = new ViewPagerAdapter_documents(getChildFragmentManager());

            try {
                JSONArray jsonArray = new JSONArray(documentsItemRealm.getJson());

                // An empty array shows the dialog. The loop below then runs zero times, and the
                // pager gets an adapter with no pages.
                if (jsonArray.length() == 0) {
                    final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                    dialogMessage.show();
                    dialogMessage.bt_cancel.setVisibility(View.GONE);
                    dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                    dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                    // Wrap-content params with weight 0 stop the OK button from stretching, so the
                    // CENTER_HORIZONTAL gravity on ll_btns can centre it. The 100-pixel side
                    // padding gives it width.
                    final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                    dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialogMessage.bt_done.setLayoutParams(lp);
                    dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogMessage.dismiss();
                        }
                    });
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    Log.e("list", list_documents.toString());

                    // A group without "name" still gets a tab, titled with an empty string.
                    tab_header.add(i, jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "");

                    // A missing "documentDetail" makes getJSONArray throw and ends the loop. Pages
                    // added for earlier groups stay, because the adapter is still attached after
                    // the catch.
                    JSONArray jsonArrayDocumentDetail = jsonArray.getJSONObject(i).getJSONArray("documentDetail");
                    Log.e("list_documentDetail", jsonArrayDocumentDetail.toString());
                    list_documents = new ArrayList<>();
                    for (int j = 0; j < jsonArrayDocumentDetail.length(); j++) {

                        MyReservationItem obj = new MyReservationItem();
                        obj.setHeader(jsonArrayDocumentDetail.getJSONObject(j).has("title") ? jsonArrayDocumentDetail.getJSONObject(j).getString("title") : "");
                        obj.setBody(jsonArrayDocumentDetail.getJSONObject(j).has("content") ? jsonArrayDocumentDetail.getJSONObject(j).getString("content") : "");
                        // Unlike title and content, "documents" has no has() guard, so one entry
                        // without it throws and drops its group and every later group.
                        obj.setDocuments(jsonArrayDocumentDetail.getJSONObject(j).getString("documents"));
                        list_documents.add(obj);
                    }

                    DocumentsFragment documentsFragment = new DocumentsFragment();
                    Bundle bundle = new Bundle();
                    // Each page gets its own list under the argument key "arraylist".
                    bundle.putSerializable("arraylist", list_documents);
                    documentsFragment.setArguments(bundle);
                    adapter.addFragment(documentsFragment, tab_header.get(i));
                }

            } catch (JSONException e) {
                // Only the stack trace is printed. The method goes on to attach whatever pages
                // were built before the failure.
                e.printStackTrace();
            }
            // Set up the ViewPager with the sections adapter.

            viewPager.setAdapter(adapter);

            // Creates one tab for each adapter page and labels it with getPageTitle, which keeps
            // tabs and pages in the same order.
            tabLayout.setupWithViewPager(viewPager);
        } else {
            Toast.makeText(getActivity(), "No offline data available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts eventId with the auth token to GET_DOCUMENTS. On success, it caches the reply and
     * builds one page for each group. On error, it shows a snackbar only and does not fall back to
     * the cache.
     */
    private void GetDocumentsData() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("eventId", event_id);
        apiCall.apiCall(getActivity(), Url.GET_DOCUMENTS, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestId, String resultStr, String url) {
                // The reply can arrive after the fragment has been detached. Returning here avoids
                // touching getChildFragmentManager without a host.
                if (!isAdded()) return;

                final ViewPagerAdapter_documents adapter = new ViewPagerAdapter_documents(getChildFragmentManager());
                // A null reply skips parsing and caching, and an empty adapter is still set on the
                // pager below.
                if (resultStr != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(resultStr);

                        if (jsonArray.length() == 0) {
                            final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                            dialogMessage.show();
                            dialogMessage.bt_cancel.setVisibility(View.GONE);
                            dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                            dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                            dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                            dialogMessage.bt_done.setLayoutParams(lp);
                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogMessage.dismiss();
                                }
                            });
                        }
//Offline data
                        DocumentsItemRealm realmObj = realmFunctions.getValue(getActivity(), DocumentsItemRealm.class, "event_id", event_id);
                        // The cache is written before any page is parsed. An empty array is
                        // therefore cached too, and a reply whose groups later fail to parse is
                        // still stored in full. One row per event_id is kept: it is created the
                        // first time and overwritten afterwards.
                        if (realmObj == null) {
                            // Realm only allows object creation and field changes inside a write
                            // transaction. Each branch opens one and commits it before the loop.
                            mRealm.beginTransaction();
                            // The new row starts empty, and both fields are set before the commit.
                            DocumentsItemRealm documentsItemRealm = mRealm.createObject(DocumentsItemRealm.class); // Create a new object
                            documentsItemRealm.setEvent_id(event_id);
                            documentsItemRealm.setJson(resultStr);
                            mRealm.commitTransaction();
                        } else {
                            mRealm.beginTransaction();
                            realmObj.setEvent_id(event_id);
                            realmObj.setJson(resultStr);
                            mRealm.commitTransaction();
                        }

                        // Same parsing as GetOfflineData: the group name becomes the tab title,
                        // and each detail entry becomes a MyReservationItem on that group's page.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            tab_header.add(i, jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "");

                            JSONArray jsonArrayDocumentDetail = jsonArray.getJSONObject(i).getJSONArray("documentDetail");
                            list_documents = new ArrayList<>();
                            for (int j = 0; j < jsonArrayDocumentDetail.length(); j++) {

                                MyReservationItem obj = new MyReservationItem();
                                obj.setHeader(jsonArrayDocumentDetail.getJSONObject(j).has("title") ? jsonArrayDocumentDetail.getJSONObject(j).getString("title") : "");
                                obj.setBody(jsonArrayDocumentDetail.getJSONObject(j).has("content") ? jsonArrayDocumentDetail.getJSONObject(j).getString("content") : "");
                                // "documents" is read without a has() check, so a missing key
                                // throws and stops page building at that group.
                                obj.setDocuments(jsonArrayDocumentDetail.getJSONObject(j).getString("documents"));
                                list_documents.add(obj);
                            }

                            DocumentsFragment documentsFragment = new DocumentsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("arraylist", list_documents);
                            documentsFragment.setArguments(bundle);
                            adapter.addFragment(documentsFragment, tab_header.get(i));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set up the ViewPager with the sections adapter.

                }
                // This runs even when resultStr was null or parsing failed part-way, so the pager
                // always receives this call's adapter.
                viewPager.setAdapter(adapter);

                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                // The error goes to the snackbar helper together with the fragment's root view.
                // The pager is left unchanged.
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_chat);
        // session is set in init. When it is still null, the chat item keeps the visibility
        // defined in the menu resource.
        if (session != null)
            item.setVisible(session.isChatEnabled());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chat:
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;
            // Replaces whatever occupies R.id.frame in the activity with a new EnquiryFragment.
            // The back-stack entry lets Back return to this screen, where onResume restores the
            // title.
            case R.id.action_message:
                EnquiryFragment enquiryFragment = new EnquiryFragment();
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.frame, enquiryFragment);
                transaction.addToBackStack("Enquiry");
                transaction.commit();
                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;
        }
        // The handled cases also return the superclass result instead of true.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles in two lists that addFragment always appends to together, so
     * position n in getItem and in getPageTitle refers to the same group. getCount is the number
     * of fragments added.
     */
    class ViewPagerAdapter_documents extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter_documents(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics under the name "DocumentsFragment" on each
        // resume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "DocumentsFragment", null);
        // The title is set again here because EnquiryFragment changes it, and returning from the
        // back stack resumes this fragment.
        getActivity().setTitle(getString(R.string.nav_documents));
    }

    @Override
    public void onDestroy() {
        // Closes the single instance opened in init. The null check covers a fragment whose view
        // was never created.
        if (mRealm != null)
            mRealm.close();
        super.onDestroy();
    }
}
