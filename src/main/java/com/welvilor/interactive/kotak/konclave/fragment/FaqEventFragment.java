/*
 * Shows one FAQ category as a vertical list of expandable question and answer rows. The items come
 * from the "arraylist" argument that FAQTabFragment sets on each page, and the list stays empty
 * when there are no arguments. init runs from onCreateView: it first reads the arguments, then
 * attaches a vertical LinearLayoutManager and a generic RecyclerViewAdapter. That adapter gets its
 * row holders from a callback that inflates row_expandable into an ExpandableHolder for each
 * visible row.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.ExpandableHolder;
import com.welvilor.interactive.kotak.konclave.structure.ExpandableItem;
import com.welvilor.interactive.kotak.konclave.utility.Log;

import java.util.ArrayList;

public class FaqEventFragment extends Fragment {

    View view;
    RecyclerViewAdapter adapter_faq;
    RecyclerView rv_faq;
    LinearLayoutManager ll_manager;
    /**
     * Starts as an empty list, so the adapter always receives a list even when the fragment is
     * created without arguments.
     */
    ArrayList<ExpandableItem> list_expandable= new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_faq_event, container, false);
        init();
        return view;
    }

    private void StaticData() {
        list_expandable= new ArrayList<>();
        ExpandableItem item1= new ExpandableItem();
        item1.setHeader("FAQ question 1 goes right here?");
        item1.setChild("Answer to question 1 goes here......");
        list_expandable.add(item1);
        ExpandableItem item2= new ExpandableItem();
        item2.setHeader("FAQ question 2 goes right here?");
        item2.setChild("Answer to question 2 goes here......");
        list_expandable.add(item2);
        ExpandableItem item3= new ExpandableItem();
        item3.setHeader("FAQ question 3 goes right here?");
        item3.setChild("Answer to question 3 goes here......");
        list_expandable.add(item3);
        ExpandableItem item4= new ExpandableItem();
        item4.setHeader("FAQ question 4 goes right here?");
        item4.setChild("Answer to question 4 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......");
        list_expandable.add(item4);
        ExpandableItem item5= new ExpandableItem();
        item5.setHeader("FAQ question 5 goes right here?");
        item5.setChild("Answer to question 5 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......");
        list_expandable.add(item5);
        ExpandableItem item6= new ExpandableItem();
        item6.setHeader("FAQ question 6 goes right here?");
        item6.setChild("Answer to question 6 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......Answer to question 1 goes here......");
        list_expandable.add(item6);
    }

    /**
     * Must run after view is inflated, since it looks up the RecyclerView inside it. Arguments are
     * read first so the adapter is built with the final list.
     */
    private void init() {
        if(getArguments() != null) {
            // Unchecked cast: the value under "arraylist" is taken to be an ArrayList of
            // ExpandableItem, matching what FAQTabFragment stores. The key here and the key used
            // there must stay identical.
            list_expandable= (ArrayList<ExpandableItem>) getArguments().getSerializable("arraylist");
            Log.e("array",list_expandable.toString());
        }

        // One row per item, stacked top to bottom in list order, so questions keep the order they
        // had in the category's JSON array.
        ll_manager= new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_faq= view.findViewById(R.id.rv_faq);
        rv_faq.setLayoutManager(ll_manager);
        // The adapter keeps a reference to list_expandable and binds each entry to a holder made
        // by the callback below.
        adapter_faq= new RecyclerViewAdapter(getActivity(), list_expandable, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row itself. The parent is
                // passed only so the row layout's own layout parameters are resolved against it.
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expandable, parent, false);
                return new ExpandableHolder(layoutView);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder recyclerViewHolder, Object item, int position) {

            }
        });
        rv_faq.setAdapter(adapter_faq);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager pages get this hint when they become the selected tab, so the log line marks which
        // category page is being shown.
        if (isVisibleToUser) {
            Log.e("AgendaTabFragment","Called");
        }
    }

}
