/*
 * Shows one list of agenda time entries passed in through the fragment arguments, using the shared
 * generic RecyclerView adapter with an AgendaHolder per row. The list is read once in onCreateView
 * before the RecyclerView is built. Row clicks reach an empty handler.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.welvilor.interactive.kotak.konclave.holder.AgendaHolder;
import com.welvilor.interactive.kotak.konclave.structure.AgendaItem;

import java.util.ArrayList;

public class AgendaFragment extends Fragment {

    private View view;
    /**
     * Starts empty, so when no arguments are given the list shows no rows.
     */
    private ArrayList<AgendaItem.Time> list_agenda_data = new ArrayList<>();

    public AgendaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_agenda, container, false);
        if(getArguments()!=null) {
            // The caller must put an ArrayList of AgendaItem.Time under KEY_AGENDA_DATA_LIST. The cast
            // is unchecked, so the element type is not verified here.
            list_agenda_data = (ArrayList<AgendaItem.Time>) getArguments().get(AgendaTabFragment.KEY_AGENDA_DATA_LIST);
        }
        setUpRecuclerView();
        return view;
    }

    /**
     * Sets a vertical linear layout and the generic adapter. The adapter receives list_agenda_data
     * as it stands after onCreateView, and the callback decides how each row view is built.
     */
    private void setUpRecuclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView rv_agenda = view.findViewById(R.id.rv_agenda);
        rv_agenda.setLayoutManager(layoutManager);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), list_agenda_data, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row is inflated from row_agenda without being attached, because
                // RecyclerView attaches rows itself.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_agenda, parent, false);
                AgendaHolder viewHolder = new AgendaHolder(v);
                return viewHolder;
            }
        }, new RecyclerItemClickListener() {
            // Clicks are delivered here, but nothing is done with them.
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder viewHolder, Object obj, int position) {
            }
        });
        rv_agenda.setAdapter(recyclerViewAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
