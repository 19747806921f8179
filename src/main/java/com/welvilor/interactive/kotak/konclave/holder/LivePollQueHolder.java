/*
 * Shows one poll question with a nested list of option rows and a submit button. setData copies
 * the poll id and hasPolled from the item, resets option checks and rebuilds the nested adapter.
 * Taps on option rows then move the single selection held in selectedOption. The button posts the
 * save-poll request, with the chosen option id before polling or an empty one after. It hands the
 * raw response and this row's position to the listener so the owner can reload. setData must run
 * before a click, since id and the option list come only from it.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.LivePollItem;
import com.welvilor.interactive.kotak.konclave.structure.LivePollOption;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LivePollQueHolder extends RecyclerViewHolder {

    View view;
    TextView questionTv;
    Button submitBtn;
    RecyclerView ansRecyclerview;
    String id;
    RecyclerViewAdapter adapter;
    ArrayList<LivePollItem> queList = new ArrayList<>();
    ArrayList<LivePollOption> optionList = new ArrayList<>();
    /**
     * Picks the button's mode and whether taps on options change anything. It is overwritten from
     * the item on every bind.
     */
    boolean hasPolled = false;
    LivePollOptionChangedListener listener;
    /**
     * The current choice, first taken from the constructor argument. setData drops it when it is
     * not among the bound question's options.
     */
    LivePollOption selectedOption;

    SessionManager session;
    ApiCalling apiCall;

    /**
     * init runs before selectedOption and listener are assigned. It only wires the click listener,
     * which reads them later at click time.
     */
    public LivePollQueHolder(View itemView,LivePollOption selectedOption,LivePollOptionChangedListener listener) {
        super(itemView);
        this.view = itemView;
        init();
        this.selectedOption = selectedOption;
        this.listener = listener;
    }

    private void init() {

        apiCall = new ApiCalling(view.getContext());
        session = new SessionManager(view.getContext());

        questionTv = view.findViewById(R.id.tv_question);
        submitBtn = view.findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before polling, a choice is required and a toast asks for one. After polling,
                // the button sends the request without a choice.
                if (!hasPolled){
                    if(selectedOption != null){
                        savePoll();
                    }else {
                        Toast.makeText(LivePollQueHolder.this.view.getContext(),"Please select an option",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    savePoll();
                }
            }
        });
    }

    private void savePoll() {
        Map<String,String> param = new HashMap<>();

        param.put("userId", session.getDetails().get("id"));
        param.put("eventId", session.getEventId().get("event_id"));
        param.put("poll_id", id);

        // After polling, the request carries an empty option_id in place of an option.
        if (hasPolled){
            param.put("option_id","");
        } else {
            if (selectedOption != null) {
                param.put("option_id", String.valueOf(selectedOption.id));
            } else {
                Toast.makeText(view.getContext(), "Please select an option.", Toast.LENGTH_LONG).show();
            }
        }

        String authToken = session.getDetails().get("authToken");
        // The request uses the session's authToken. On success the listener gets the raw response
        // and getAdapterPosition(), which is RecyclerView.NO_POSITION (-1) if the row was detached
        // while the request ran. On error, Utility shows a toast.
        apiCall.apiCall(view.getContext(), Url.SAVE_POLL, Request.Method.POST, true, authToken, param, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                if(listener != null){
                    listener.reloadData(response,getAdapterPosition());
                    Log.d("response_savepoll", "onSuccess: "+response);
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Utility.showErrorToast(view.getContext(), error);
            }
        });
    }

    /**
     * Builds a fresh adapter over optionList on each call. Option holders take the hasPolled value
     * current when they are created, so this runs again after setData reads hasPolled.
     */
    private void setUpRecyclerview() {
        LinearLayoutManager llm = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        ansRecyclerview = view.findViewById(R.id.optionRecyclerview);
        ansRecyclerview.setLayoutManager(llm);
        adapter = new RecyclerViewAdapter(view.getContext(), optionList, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_livepoll_option, parent, false);

                return new LivePollOptionHolder(view, hasPolled);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object object, int position) {
                // Clicks are ignored once polled. Example: with A selected, tapping B unchecks A,
                // checks B and sets selectedOption to B. Tapping B again unchecks it and clears
                // selectedOption. Tapping with nothing selected checks the tapped option.
                if (object instanceof LivePollOption && !hasPolled){
                    LivePollOption newSelectedOption = (LivePollOption) object;
                    if (selectedOption != null){
                        if (selectedOption.equals(newSelectedOption)){
                            if (newSelectedOption.isChecked) {
                                newSelectedOption.isChecked = false;
                                selectedOption = null;
                            }else {
                                newSelectedOption.isChecked = true;
                                selectedOption = newSelectedOption;
                            }
                        }else {
                            selectedOption.isChecked = false;
                            newSelectedOption.isChecked = true;
                            selectedOption = newSelectedOption;
                        }
                    } else {
                        newSelectedOption.isChecked = true;
                        selectedOption = newSelectedOption;
                    }
                    // After the flags change, the list is redrawn and the adapter rebuilt, so each
                    // row's icon is bound again from isChecked.
                    adapter.notifyDataSetChanged();
                    setUpRecyclerview();
                }
            }
        });
        adapter.allowsSingleSelection= true;
        ansRecyclerview.setAdapter(adapter);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        if (object instanceof LivePollItem) {
            final LivePollItem livePollItem = (LivePollItem) object;
            id = Integer.toString(livePollItem.id);
            hasPolled  =livePollItem.hasPolled;
            questionTv.setText(livePollItem.title);

            // optionList is the item's own list, so isChecked is written onto the model. Every
            // flag is cleared first, so a recycled holder does not keep checks from another
            // question, and a selectedOption that is not one of this question's options is
            // dropped. Then the option equal to selectedOption is re-checked.
            optionList = livePollItem.pollOptionsList;
            if (!optionList.contains(selectedOption)) {
                selectedOption = null;
            }
            for (LivePollOption option : optionList) {
                option.isChecked = false;
                if (selectedOption != null){
                    if (option.equals(selectedOption)){
                        option.isChecked = true;
                    }
                }
            }
            setUpRecyclerview();
            // The button's look follows hasPolled: the results label in green after polling,
            // Submit otherwise.
            if (hasPolled){
                submitBtn.setText("View Updated Result");
                submitBtn.setTextColor(Color.parseColor("#06b12e"));
                submitBtn.setBackground(view.getContext().getDrawable(R.drawable.border_button_green));

            } else {
                submitBtn.setText("Submit");
                submitBtn.setTextColor(Color.parseColor("#92b3f9"));
                submitBtn.setBackground(view.getContext().getDrawable(R.drawable.border_button_bg));

            }
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Callback to the owner. reloadData receives the save-poll response and this row's adapter
     * position.
     */
    public interface LivePollOptionChangedListener {
        void optionSelectionChanged(LivePollOption option,int queIndex);
        void reloadData(String response, int index);
    }

}
