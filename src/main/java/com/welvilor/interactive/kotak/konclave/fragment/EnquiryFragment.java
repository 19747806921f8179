/*
 * Lets the user send an enquiry about the current event. After init wires the spinner, the text
 * fields and the submit button, two POST calls run. GetProfileData prefills the name, email and
 * mobile fields from the user's profile, and GetEnquiryType fills the spinner after a placeholder
 * row. Picking a spinner row sets s_enquiry_type_id. On submit, onClick checks the message, the
 * type and the email before sendEnquiry posts the whole form. A successful reply clears the
 * message and the type, then shows the server's message in a dialog.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.adapter.SpinnerAdapter;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.SpinnerItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-selected listener for the spinner and the click listener for the submit button,
 * and dispatches on the view id in each handler.
 */
public class EnquiryFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    View view;
    ApiCalling apiCall;
    Spinner sp_enquiry;
    SpinnerAdapter adapter_enquiry;
    /**
     * Shared by reference with adapter_enquiry. Index 0 is always the placeholder row added in
     * GetEnquiryType.
     */
    ArrayList<SpinnerItem> list_enquiry_spinner = new ArrayList<>();

    EditText et_message, et_fname, et_lname, et_email, et_mobile;
    Button bt_submit;

    /**
     * An empty value means no real type is chosen, and onClick refuses to submit in that case.
     */
    String s_enquiry_type_id = "";

    SessionManager session;
    String event_id, token;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * The profile values from GetProfileData, kept so the fields can be filled once the reply
     * arrives.
     */
    String first_name, last_name, email, mobile;

    public EnquiryFragment() {
        // Required empty public constructor
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_enquiry, container, false);

        setHasOptionsMenu(true);

        // init must run first, because both requests use apiCall, session, token and the views it
        // looks up.
        init();
        GetProfileData();
        GetEnquiryType();
        return view;
    }

    private void GetProfileData() {

        Map<String, String> params = new HashMap<String, String>();
        // The user id is the "id" entry of the session details, and it is sent together with the
        // auth token.
        params.put("userId", session.getDetails().get("id"));

        apiCall.apiCall(getActivity(), Url.GET_USER_DETAILS, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestId, String resultStr, String url) {
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);

                    // Each profile key that is absent becomes an empty string. A reply that is not
                    // a JSON object throws, and the fields stay as they are.
                    first_name = jsonObject.has("first_name") ? jsonObject.getString("first_name") : "";
                    last_name = jsonObject.has("last_name") ? jsonObject.getString("last_name") : "";
                    email = jsonObject.has("email") ? jsonObject.getString("email") : "";
                    mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";

                    // These calls overwrite anything the user typed before the reply arrived.
                    et_fname.setText(first_name);
                    et_lname.setText(last_name);
                    et_email.setText(email);
                    et_mobile.setText(mobile);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    private void GetEnquiryType() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("eventId", event_id);
        apiCall.apiCall(getActivity(), Url.GET_ENQUIRY_TYPE, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestId, String resultStr, String url) {
                Log.e("Response", resultStr);
                try {
                    JSONArray jsonArray = new JSONArray(resultStr);

                    // The placeholder has an empty id, so choosing it leaves no type selected.
                    SpinnerItem spinnerItem_zero = new SpinnerItem();

                    spinnerItem_zero.setId("");
                    spinnerItem_zero.setValue("Type of Enquiry");
                    // The list outlives the view, so it is emptied before each fill.
                    list_enquiry_spinner.clear();
                    list_enquiry_spinner.add(spinnerItem_zero);

                    for (int j = 0; j < jsonArray.length(); j++) {
                        SpinnerItem spinnerItem = new SpinnerItem();
                        // A type without "term_id" also gets an empty id. Selecting it is then
                        // rejected in onClick, exactly like the placeholder.
                        spinnerItem.setId(jsonArray.getJSONObject(j).has("term_id") ? jsonArray.getJSONObject(j).getString("term_id") : "");
                        spinnerItem.setValue(jsonArray.getJSONObject(j).has("name") ? jsonArray.getJSONObject(j).getString("name") : "");
                        list_enquiry_spinner.add(spinnerItem);
                    }

                    // The list is changed in place, so the adapter must be told about it before
                    // the spinner shows the new rows.
                    adapter_enquiry.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, VolleyError error) {
                Snackbar.showErrorSnackbar(view, error);
            }
        });
    }

    private void init() {

        // Checks the drawer entry at index 14 so the drawer highlights this screen.
        SingleEventActivity.navigationView.getMenu().getItem(14).setChecked(true);

        getActivity().setTitle(getString(R.string.nav_enquiry));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());
        HashMap<String, String> id = session.getEventId();
        event_id = id.get("event_id");

        HashMap<String, String> user = session.getDetails();
        token = user.get("authToken");

        sp_enquiry = view.findViewById(R.id.sp_enquiry);
        sp_enquiry.setOnItemSelectedListener(this);
        // The adapter wraps list_enquiry_spinner itself, which is why GetEnquiryType fills that
        // same list and then calls notifyDataSetChanged.
        adapter_enquiry = new SpinnerAdapter(getActivity(), R.layout.spinner_layout, list_enquiry_spinner);
        sp_enquiry.setAdapter(adapter_enquiry);

        et_message = view.findViewById(R.id.et_message);

        bt_submit = view.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        et_fname = view.findViewById(R.id.et_first_name);
        et_lname = view.findViewById(R.id.et_last_name);
        et_email = view.findViewById(R.id.et_email);
        et_mobile = view.findViewById(R.id.et_mobile);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.e("AgendaTabFragment", "Called");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_chat);
        if (session != null)
            item.setVisible(session.isChatEnabled());
        // Hides the enquiry action while the enquiry screen itself is shown.
        menu.findItem(R.id.action_message).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case R.id.action_chat:
                startActivity(new Intent(getActivity(), ChatUserListActivity.class));
                break;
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All spinners in this fragment report here. Only sp_enquiry is handled, and any other id
        // is ignored.
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId()) {
            case R.id.sp_enquiry:
                SpinnerItem spinnerItem = adapter_enquiry.getItem(position);
                // Position 0 is the "Type of Enquiry" placeholder
                if (position > 0) {
                    // For example, picking position 2 stores the term_id of the second type
                    // returned by the server, since position 0 is the placeholder.
                    s_enquiry_type_id = spinnerItem.getId();
                    Log.e("Spinner id", s_enquiry_type_id);
                } else {
                    s_enquiry_type_id = "";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                // The checks run in a fixed order: message, then type, then email. Only the first
                // failure is reported, so a form with an empty message and no type shows only
                // "Empty message!!!".
                if (et_message.getText().toString().trim().length() == 0) {
                    Snackbar.showSnackbar(v, "Empty message!!!");
                } else if (s_enquiry_type_id.trim().length() == 0) {
                    Snackbar.showSnackbar(v, "Select enquiry type");
                } else if (et_email.getText().toString().trim().length() == 0) {
                    Snackbar.showSnackbar(v, "Email id required!!!");
                } else {
                    sendEnquiry(v);
                }
                break;
        }
    }

    private void sendEnquiry(final View v) {

        // The message is checked after trimming but sent untrimmed. The enquiry type is the id of
        // the spinner row, not its label.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", session.getDetails().get("id"));
        params.put("enquiryType", s_enquiry_type_id);
        params.put("enquiries", et_message.getText().toString());
        params.put("first_name", et_fname.getText().toString());
        params.put("last_name", et_lname.getText().toString());
        params.put("enqEmail", et_email.getText().toString());
        params.put("enqMobile", et_mobile.getText().toString());
        // Reads the same "event_id" session entry that init stored in event_id.
        params.put("enqEvent", session.getEventId().get("event_id"));
        Log.e("params", params.toString());
        apiCall.apiCall(getActivity(), Url.INSERT_ENQUIRY, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestId, String resultStr, String url) {
                // The reply can arrive after the fragment has left its activity. In that case
                // nothing is shown.
                if (getActivity() == null) return;

                Log.e("Response", resultStr);

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);

                    // Only errorType "Successfull" (case-insensitive, that spelling) counts as
                    // success. Any other value shows the server's message, and a missing key is
                    // swallowed by the catch.
                    if (jsonObject.getString("errorType").equalsIgnoreCase("Successfull")) {
                        // The type is cleared both through the spinner and directly, so it is
                        // empty as soon as this branch runs.
                        et_message.setText("");
                        sp_enquiry.setSelection(0);
                        s_enquiry_type_id = "";
                        final DialogMessage dialog = new DialogMessage(getActivity(), jsonObject.getString("msg"));

                        dialog.show();
                        dialog.bt_cancel.setVisibility(View.GONE);
                        // The dialog gets the same centred, padded single-button layout that
                        // DocumentsTabFragment uses.
                        dialog.bt_done.setText("Ok");
                        dialog.bt_done.setPadding(100, 0, 100, 0);
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                        dialog.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialog.bt_done.setLayoutParams(lp);
                        dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // The server's message is shown against the submit button that triggered
                        // the request. A missing "msg" key throws, and the catch below handles it.
                        Snackbar.showSnackbar(v, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int requestId, VolleyError error) {
                // Errors go to the fragment's root view rather than the submit button.
                Snackbar.showErrorSnackbar(view, error);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to Firebase Analytics under the name "EnquiryFragment", and the
        // title is reset for returns from the back stack.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "EnquiryFragment", null);
        getActivity().setTitle(getString(R.string.nav_enquiry));
    }

}
