/*
 * Shows a search screen that holds either a result list or a message panel, and keeps its views
 * and adapters in static fields so that hasData can switch between them without an instance.
 * onCreateView inflates the layout and init binds the views. hasData then picks which panel is
 * visible and which message it shows. onResume reports the screen to Firebase Analytics and sets
 * the title.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.structure.AttendeesItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class SearchFragment extends Fragment {

    /**
     * These fields are static, so they outlive any one fragment instance: after the view is
     * destroyed they still point at the last inflated views until init runs again.
     */
    public static LinearLayout ll_parent;
    private FirebaseAnalytics mFirebaseAnalytics;

    View view;

    public static LinearLayout ll_list;
    public static RelativeLayout rl_no_data;
    public static RecyclerView rv_data_list;
    LinearLayoutManager ll_manager;
    public static TextView tv_no_result_found;

    public static RecyclerViewAdapter adapter_speaker;
    public static RecyclerViewAdapter adapter_attendee;
    /**
     * These speaker and attendee lists, like the two adapters above, are shared statically; no
     * method of this class reads or writes them.
     */
    public static ArrayList<AttendeesItem> arrayList_speakers = new ArrayList<>();
    public static ArrayList<AttendeesItem> arrayList_attendees = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        init();
        return view;
    }

    /**
     * This must run after the view is inflated, because each lookup goes through view;
     * onCreateView calls it right after inflate.
     */
    public void init() {

        ll_list = view.findViewById(R.id.ll_list);
        rl_no_data = view.findViewById(R.id.rl_no_data);
        rv_data_list = view.findViewById(R.id.rv_data_list);

        ll_manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(ll_manager);
        tv_no_result_found = view.findViewById(R.id.tv_no_result_found);
        ll_parent = view.findViewById(R.id.ll_parent);

        mFirebaseAnalytics= FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * The argument selects the panel: 0 shows the start-search prompt, 1 shows the result list,
     * and 2 shows the no-result message. Any other value changes nothing, and so does a call made
     * before init has set ll_list and rl_no_data.
     */
    public static void hasData(int no_data) {
        if (ll_list != null && rl_no_data != null) {
            switch (no_data) {
                case 0:
                    ll_list.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_no_result_found.setText(R.string.label_start_search);
                    break;
                case 1:
                    ll_list.setVisibility(View.VISIBLE);
                    rl_no_data.setVisibility(View.GONE);
                    break;
                case 2:
                    ll_list.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                    tv_no_result_found.setText(R.string.label_no_result_found);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // mFirebaseAnalytics is set in init, which runs from onCreateView before onResume.
        mFirebaseAnalytics.setCurrentScreen(getActivity(),"SearchFragment",null);
        getActivity().setTitle("Search");
    }
}
