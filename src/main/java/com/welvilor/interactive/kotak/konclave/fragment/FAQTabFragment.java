/*
 * Shows an event's FAQs as swipeable tabs, one per category. The data comes from the server when a
 * network is present, and otherwise from a JSON copy cached in Realm. init reads the event id and
 * auth token from the session, opens the Realm and chooses the online or offline path. Both paths
 * parse the same shape: an array of categories, each with a name and a faq_by_category array of
 * title/content entries. Each category becomes a FaqEventFragment that gets its items through
 * arguments, and the pager adapter collects these pages in order before it is attached to the
 * ViewPager and TabLayout.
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.structure.ExpandableItem;
import com.welvilor.interactive.kotak.konclave.structure.Realm.FAQsItemRealm;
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

public class FAQTabFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    View view;
    SessionManager session;
    /**
     * Both values are read from the session in init. Both are sent with the FAQ request, and
     * event_id also keys the cached Realm record.
     */
    String token,event_id;
    RealmFunctions realmFunctions;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Holds the items of the category being parsed. It is replaced with a fresh list for each
     * category, so every child fragment gets its own list rather than a shared one.
     */
    ArrayList<ExpandableItem> list_expandable= new ArrayList<>();
    /**
     * Holds category names in tab order, inserted by index while parsing and read back as page
     * titles.
     */
    ArrayList<String> tab_header=new ArrayList<>();
    ApiCalling apiCall;
    private Realm mRealm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_faq_tab, container, false);

      // Without this call the host never calls onCreateOptionsMenu or onOptionsItemSelected for
      // this fragment.
      setHasOptionsMenu(true);
        // init must run after inflation, because it looks up the pager and tabs inside view.
        init();
        return view;
    }


    /**
     * Posts the event id with the auth token to the FAQ endpoint. On success it caches the raw
     * response for this event and builds the tabs from it.
     */
    private void GetFaqData() {
        Map<String,String> params=new HashMap<>();
        params.put("eventId",event_id);

        apiCall.apiCall(getActivity(), Url.GET_FAQs, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int reqCode, String result, String url) {
                // The reply can arrive after the fragment has left its activity, and
                // getChildFragmentManager needs an attached fragment, so the callback stops here
                // in that case.
                if (!isAdded()) return;
                ViewPagerAdapter_faq adapter_faq=new ViewPagerAdapter_faq(getChildFragmentManager());
                JSONArray jsonArray;
                if (result!=null){
                    try {
                        // Parsing comes first, so a reply that is not a JSON array throws before
                        // the cache is touched and any earlier cached copy stays as it was.
                        jsonArray = new JSONArray(result);
                        // Looks up the cached record for this event. It creates one when none is
                        // found and otherwise overwrites its json, so this code never adds a
                        // second record for an event it already finds.
                        FAQsItemRealm faQsItemRealm_offline = realmFunctions.getValue(getActivity(), FAQsItemRealm.class, "event_id", event_id);
                        if (faQsItemRealm_offline == null) {
                            mRealm.beginTransaction();
                            FAQsItemRealm faQsItemRealm = mRealm.createObject(FAQsItemRealm.class);
                            faQsItemRealm.setEvent_id(event_id);
                            faQsItemRealm.setJson(result);
                            mRealm.commitTransaction();
                        } else {
                            mRealm.beginTransaction();
                            faQsItemRealm_offline.setEvent_id(event_id);
                            faQsItemRealm_offline.setJson(result);
                            mRealm.commitTransaction();
                        }

                        for (int i=0;i<jsonArray.length();i++){
                            // A category without a name gets an empty tab title. A category
                            // without faq_by_category throws JSONException, which skips that
                            // category and all later ones but keeps the tabs already added.
                            tab_header.add(i,jsonArray.getJSONObject(i).has("name")?jsonArray.getJSONObject(i).getString("name"):"");
                            JSONArray jsonArray_inner=jsonArray.getJSONObject(i).getJSONArray("faq_by_category");
                            list_expandable=new ArrayList<>();
                            for (int j=0;j<jsonArray_inner.length();j++){
                                // Answers may contain HTML. Html.fromHtml turns it into styled
                                // text and String.valueOf keeps only the characters, so
                                // "<b>Yes</b>" becomes "Yes".
                                String content=String.valueOf(Html.fromHtml(jsonArray_inner.getJSONObject(j).has("content")?jsonArray_inner.getJSONObject(j).getString("content"):""));
                                String heading= jsonArray_inner.getJSONObject(j).has("title")?jsonArray_inner.getJSONObject(j).getString("title"):"";
                                ExpandableItem item= new ExpandableItem();
                                item.setHeader(heading);
                                item.setChild(content);
                                list_expandable.add(item);
                            }
                            FaqEventFragment obj= new FaqEventFragment();
                            Bundle bundle= new Bundle();
                            // The list travels in the fragment arguments under the key
                            // "arraylist", which FaqEventFragment reads back with the same key.
                            bundle.putSerializable("arraylist",list_expandable);
                            obj.setArguments(bundle);
                            adapter_faq.addFragment(obj,tab_header.get(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                // This also runs when result is null or parsing stopped early, so the pager shows
                // whatever tabs were built, possibly none.
                viewPager.setAdapter(adapter_faq);
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onError(int reqCode, VolleyError error) {
                Snackbar.showErrorSnackbar(view,error);
            }
        });
    }

    private void init() {
        // Marks the item at index 8 of the host activity's navigation menu as checked. This reads
        // a static field of SingleEventActivity, so that activity must have set it before this
        // fragment's view is created.
        SingleEventActivity.navigationView.getMenu().getItem(8).setChecked(true);

        getActivity().setTitle(getString(R.string.nav_faqs));
        apiCall=new ApiCalling(getActivity());
        session= new SessionManager(getActivity());
        HashMap<String,String> event_details=session.getEventId();
        event_id=event_details.get("event_id");
        HashMap<String,String> user=session.getDetails();
        token=user.get("authToken");

        viewPager = view.findViewById(R.id.viewpager_faq);

        tabLayout = view.findViewById(R.id.tabs_faq);
        realmFunctions=new RealmFunctions();
        // This fragment owns this Realm instance, opens it once (a recreated view keeps it) and
        // closes it in onDestroy.
        if (mRealm==null) mRealm=Realm.getInstance(realmFunctions.configuration(getActivity()));
        // Network availability picks the source: the online fetch, which also refreshes the cache,
        // or the cached JSON plus a short notice.
        if(ConnectionDetector.isNetworkAvailable(getActivity()))
            GetFaqData();
        else {
            GetOfflineData();
            Toast.makeText(getActivity(),"No Internet",Toast.LENGTH_SHORT).show();
        }
        // Created in init, which runs from onCreateView before onResume, the only place here that
        // uses it.
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Rebuilds the tabs from the JSON that GetFaqData stored for the current event, using the same
     * parsing rules. A toast is shown when nothing is cached for that event.
     */
    private void GetOfflineData() {
        JSONArray jsonArray;

        FAQsItemRealm faQsItemRealm_offline= realmFunctions.getValue(getActivity(),FAQsItemRealm.class,"event_id",event_id);
        if(faQsItemRealm_offline!=null){
            // Same guard as the online path: a child fragment manager needs the fragment to be
            // attached.
            if (!isAdded()) return;
            ViewPagerAdapter_faq adapter_faq=new ViewPagerAdapter_faq(getChildFragmentManager());
            try {
                jsonArray = new JSONArray(faQsItemRealm_offline.getJson());

                for (int i=0;i<jsonArray.length();i++){
                    tab_header.add(i,jsonArray.getJSONObject(i).has("name")?jsonArray.getJSONObject(i).getString("name"):"");
                    JSONArray jsonArray_inner=jsonArray.getJSONObject(i).getJSONArray("faq_by_category");
                    list_expandable=new ArrayList<>();
                    for (int j=0;j<jsonArray_inner.length();j++){
                        String content=String.valueOf(Html.fromHtml(jsonArray_inner.getJSONObject(j).has("content")?jsonArray_inner.getJSONObject(j).getString("content"):""));
                        String heading= jsonArray_inner.getJSONObject(j).has("title")?jsonArray_inner.getJSONObject(j).getString("title"):"";
                        ExpandableItem item= new ExpandableItem();
                        item.setHeader(heading);
                        item.setChild(content);
                        list_expandable.add(item);
                    }
                    FaqEventFragment obj= new FaqEventFragment();
                    Bundle bundle= new Bundle();
                    bundle.putSerializable("arraylist",list_expandable);
                    obj.setArguments(bundle);
                    adapter_faq.addFragment(obj,tab_header.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewPager.setAdapter(adapter_faq);
            tabLayout.setupWithViewPager(viewPager);
        }
        else{
            Toast.makeText(getActivity(),"No offline data available",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("FaqTab","Called");
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem chat = menu.findItem(R.id.action_chat);
        // session is set in init, which runs in onCreateView. If the menu is built before that,
        // the chat item keeps the visibility given in the menu resource.
        if (session!=null){
            chat.setVisible(session.isChatEnabled());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_chat:
                Intent intent= new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
                break;
            // Replaces the whole host container R.id.frame with the enquiry screen and keeps this
            // fragment on the back stack as "Enquiry", so Back returns to the FAQs.
            case R.id.action_message:
                EnquiryFragment enquiry= new EnquiryFragment();
                FragmentTransaction transaction= getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame,enquiry);
                transaction.addToBackStack("Enquiry");
                transaction.commit();
                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;
        }

        // Both handled items also fall through to the superclass, and its return value is what the
        // caller gets.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"FAQTabFragment",null);
        // The title is set again on every resume, for example after returning from the enquiry
        // screen, which sets its own title.
        getActivity().setTitle(getString(R.string.nav_faqs));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm instance opened in init, which this fragment owns.
        mRealm.close();
    }
    /**
     * A pager adapter holding ready-built pages and their titles in two parallel lists.
     * addFragment appends to both, so index i gives the page and title of the i-th tab.
     */
    class ViewPagerAdapter_faq extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter_faq(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when it has no fragment for that position yet,
            // so pages are the instances built during parsing.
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

}
