/*
 * Builds a profile questionnaire at run time: it reads the user id, auth token and event id from
 * the session, asks the server for the event's questions, and adds a title plus a text field,
 * dropdown or date field for each one to a vertical layout, followed by a submit button. The
 * parsed questions list is the shared state: dropdown choices and picked dates are written onto
 * its Question and Option objects, while text answers are read from fields found by using the
 * question id as the view id. On submit each shown question is checked, and only when all are
 * answered are they posted as question_<id> parameters. A success reply shows a dialog that closes
 * the screen.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.adapter.SpinnerAdapter;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.fragment.SelectDateDialogFragment;
import com.welvilor.interactive.kotak.konclave.permissionHandling.PermissionActivity;
import com.welvilor.interactive.kotak.konclave.structure.QuestionEditTextItem;
import com.welvilor.interactive.kotak.konclave.structure.SpinnerItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
/**
 *  This Activity gives user to complete profile by giving some kinds of options like DatePicker,
 *  EditText or SpinnerDropDown
 */
public class CompleteProfileActivity extends PermissionActivity implements SelectDateDialogFragment.DateChangedCallBack {


    /**
     * Created in init; both server requests go through it as POSTs carrying the token.
     */
    ApiCalling apiCall;
    SessionManager session;
    /**
     * Filled from the session in init before setup runs, and sent as userId and eventId with both
     * requests.
     */
    String event_id = "";
    String token = "";
    String s_user_id = "";
    ArrayList<QuestionEditTextItem> list_editText = new ArrayList<>();

    //UI Elements
    LinearLayout rl_main;
    /**
     * Built once in displayQuestions with 60 px side and 10 px top and bottom margins, then shared
     * by every title and question view the add methods create, so it must be set before any of
     * them runs.
     */
    LinearLayout.LayoutParams params;
    /**
     * Filled by the question request in reply order and never cleared; dropdown and date answers
     * are stored on these objects, and sendData reads them back.
     */
    ArrayList<Question> questions = new ArrayList<>();


    //region Constants


    public static final String KEY_QUE = "que";

    //endregion Constants


    //region Inner classes


    // Static and serializable with its options, as it travels in the date dialog's arguments.
    public static class Question implements Serializable
    {
        /**
         * Matched case-sensitively against option_type in both displayQuestions and sendData; any
         * other value gets no view and is skipped on submit.
         */
        public static final String TYPE_TEXT = "Text";
        public static final String TYPE_DROPDOWN = "Dropdown";
        public static final String TYPE_DATE_PICKER = "DatePicker";

        public int id = 0;
        public String title = "";
        public String content = "";
        public String link = "";
        public String img = "";
        public int event = 0;
        public String optionType = "";
        public int sortOrder = 0;
        public ArrayList<Option> options = new ArrayList<>();
        public String answer = "";

        /**
         * Each key is optional, and a missing one leaves the default. A JSONException, such as a
         * value of the wrong type, is only logged: fields read before it keep their values and the
         * rest keep defaults, so a bad option halfway through leaves a partial options list.
         */
        public Question(@NonNull JSONObject jsonObject)
        {
            try
            {
                if(jsonObject.has("id"))
                    this.id = jsonObject.getInt("id");

                if(jsonObject.has("title"))
                    this.title = jsonObject.getString("title");

                if(jsonObject.has("content"))
                    this.content = jsonObject.getString("content");

                if(jsonObject.has("link"))
                    this.link = jsonObject.getString("link");

                if(jsonObject.has("img"))
                    this.img = jsonObject.getString("img");

                if(jsonObject.has("event"))
                    this.event = jsonObject.getInt("event");

                if(jsonObject.has("option_type"))
                    this.optionType = jsonObject.getString("option_type");

                if(jsonObject.has("sort_order"))
                    this.sortOrder = jsonObject.getInt("sort_order");

                if(jsonObject.has("options"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("options");
                    for(int i = 0; i < jsonArray.length(); ++i)
                    {
                        Option option = new Option(jsonArray.getJSONObject(i));
                        this.options.add(option);
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * One choice of a dropdown question; isSelected is not read from JSON but set by the spinner
     * listener and read by sendData.
     */
    public static class Option implements Serializable
    {
        public int optionId = 0;
        public String option = "";
        public boolean isSelected = false;

        /**
         * Missing keys keep optionId 0 and an empty label; a type error is logged, and later
         * fields stay at their defaults.
         */
        public Option(@NonNull JSONObject jsonObject)
        {
            try
            {
                if(jsonObject.has("optionId"))
                    this.optionId = jsonObject.getInt("optionId");

                if(jsonObject.has("option"))
                    this.option = jsonObject.getString("option");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }


    //endregion Inner classes


    //region Activity Flow


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before setUpToolbar and the later view lookups, since they search
        // it by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_profile);

        //UI initialization
        setUpToolbar();

        //Data initialization
        init();
    }


    private void setUpToolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is set before the toolbar becomes the action bar, which then shows it; the up
        // arrow enabled below arrives as android.R.id.home in onOptionsItemSelected.
        setTitle("Additional User Information");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    //endregion Activity Flow


    //region Data initialization


    public void init()
    {
        apiCall= new ApiCalling(this);                                              //object for API Call
        session= new SessionManager(this);

        // Values are taken from the maps by key; a key absent from a map gives null.
        HashMap<String ,String> event = session.getEventId();
        event_id = event.get("event_id");

        HashMap<String ,String> details = session.getDetails();
        token = details.get("authToken");
        s_user_id = details.get("id");

        // The request needs the ids and token read above, so setup runs only after they are set.
        setup();
    }


    private void setup()
    {
        // Setup data in request parameters
        Map<String, String> params = new HashMap<>();
        params.put("userId",s_user_id);
        params.put("eventId",event_id);

        // Questions are fetched once per creation; the reply is expected to be a JSON array of
        // question objects.
        apiCall.apiCall(CompleteProfileActivity.this, Url.GET_PROFILE_QUESTION,
                            Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url)
            {
                // A null reply does nothing and leaves the screen without questions.
                if(response != null)
                {
                    try
                    {
                        // If the reply is not an array, or an element is not an object, the
                        // exception skips displayQuestions, so no views or submit button appear;
                        // questions parsed before the bad element stay in the list.
                        JSONArray jsonArray = new JSONArray(response);
                        for(int i = 0; i < jsonArray.length(); ++i)
                        {
                            Question question = new Question(jsonArray.getJSONObject(i));
                            questions.add(question);
                        }

                        // Views are built only after the whole array is parsed, so the submit
                        // button lands after every question.
                        displayQuestions();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error)
            {
                Utility.showErrorToast(CompleteProfileActivity.this, error);
            }
        });
    }


    /**
     * set up view comes from question and option for that question
     */
    private void displayQuestions()
    {
        rl_main= findViewById(R.id.ll_activity_update_profile);

        params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(60,10,60,10);

        for(Question question : questions)
        {
            // Each question adds its views in reply order; an optionType that matches no case adds
            // nothing.
            switch (question.optionType)
            {
                case Question.TYPE_TEXT:
                {
                    addTextQuestion(question);
                    break;
                }

                case Question.TYPE_DROPDOWN:
                {
                    addDropDownQuestion(question);
                    break;
                }

                case Question.TYPE_DATE_PICKER:
                {
                    addDatePicker(question);
                    break;
                }
            }
        }

        Button button= new Button(this);
        button.setText(getString(R.string.submit));
        LinearLayout.LayoutParams buttonParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(60,50,60,80);
        button.setTextColor(getResources().getColor(R.color.white));
        button.setTextSize(18);
        button.setLayoutParams(buttonParams);
        // Removing the transformation shows the label exactly as written, without a theme's
        // all-caps transform.
        button.setTransformationMethod(null);
        button.setBackgroundResource(R.drawable.button_background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                sendData();
            }
        });

        // Added last, so it sits below all question views.
        rl_main.addView(button);

    }


    private void addTextQuestion(@NonNull Question question)
    {
        TextView TVtitle= new TextView(this);
        TVtitle.setText(question.title);
        TVtitle.setLayoutParams(params);
        TVtitle.setTypeface(null, Typeface.BOLD);
        TVtitle.setTextSize(15);

        rl_main.addView(TVtitle);

        // The EditText takes the question id as its view id, which is how sendData reads its text
        // with findViewById; question ids must therefore be unique and must not clash with ids in
        // the layout.
        EditText EdQuestion= new EditText(this);

        QuestionEditTextItem item= new QuestionEditTextItem();
        item.setId(String.valueOf(question.id));
        item.setEditText(EdQuestion);
        EdQuestion.setId(question.id);
        list_editText.add(item);

        EdQuestion.setLayoutParams(params);
        EdQuestion.setTypeface(null, Typeface.BOLD);
        EdQuestion.setTextSize(15);

        rl_main.addView(EdQuestion);
    }


    private void addDropDownQuestion(@NonNull Question question)
    {
        TextView TVtitle= new TextView(this);
        TVtitle.setText(question.title);
        TVtitle.setLayoutParams(params);
        TVtitle.setTypeface(null, Typeface.BOLD);
        TVtitle.setTextSize(15);

        rl_main.addView(TVtitle);

        ArrayList<SpinnerItem> spinnerItems= new ArrayList<>();

        // The placeholder goes in at index 0 before the options, so adapter position p maps to
        // option p - 1: with options [A, B] the list is [placeholder, A, B], and position 2 marks
        // B.
        SpinnerItem item0= new SpinnerItem();
        item0.setValue("Select your answer");
        spinnerItems.add(0,item0);

        for(Option option : question.options)
        {
            SpinnerItem item= new SpinnerItem();
            // The option id and label go into the spinner item, but the selection is recorded on
            // the Option itself and not read back from the adapter.
            item.setId(String.valueOf(option.optionId));
            item.setValue(option.option);
            spinnerItems.add(item);
        }

        Spinner spinner = new Spinner(this);

        final SpinnerAdapter adapter = new SpinnerAdapter(this,R.layout.spinner_layout,spinnerItems);

        spinner.setLayoutParams(params);
        spinner.setBackgroundResource(R.drawable.spinner);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                SpinnerItem spinnerItem= adapter.getItem(position);

                // Clearing every flag first keeps at most one option selected, and picking the
                // placeholder leaves none, which sendData treats as unanswered.
                for(Option option : question.options)
                {
                    option.isSelected = false;
                }

                // position 0 is the "Select your answer" placeholder
                if(position > 0 && spinnerItem != null)
                {
                    question.options.get(position - 1).isSelected = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        rl_main.addView(spinner);
    }


    private void addDatePicker(@NonNull Question question)
    {
        TextView TVTitle= new TextView(this);
        TVTitle.setText(question.title);
        TVTitle.setLayoutParams(params);
        TVTitle.setTypeface(null, Typeface.BOLD);
        TVTitle.setTextSize(15);

        rl_main.addView(TVTitle);

        final LinearLayout LL_DateOFBirth= new LinearLayout(this);
        LL_DateOFBirth.setLayoutParams(params);

        EditText EDDate= new EditText(this);
        LinearLayout.LayoutParams dob_params= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        EDDate.setLayoutParams(dob_params);
        EDDate.setHint("Tap to select ");
        // Not focusable, so a tap opens the dialog instead of a keyboard; the text is filled only
        // by dateChanged.
        EDDate.setFocusable(false);
        EDDate.setClickable(true);
        // This id lets dateChanged and sendData find the field again.
        EDDate.setId(question.id);

        EDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                SelectDateDialogFragment selectDateDialogFragment = new SelectDateDialogFragment();

                Bundle bundle = new Bundle();
                // The question goes to the dialog under KEY_QUE; the chosen date comes back
                // through dateChanged, which this activity implements as the dialog's callback.
                bundle.putSerializable(KEY_QUE, question);
                selectDateDialogFragment.setArguments(bundle);

                selectDateDialogFragment.show(getSupportFragmentManager(),"DatePicker");
            }
        });

        // The wrapper row carries the shared margins, and the field inside it fills the row.
        LL_DateOFBirth.addView(EDDate);

        rl_main.addView(LL_DateOFBirth);

    }

    //endregion Data initialization


    //region Network operation


    /**
     * Method to setup profile of user.
     */
    private void sendData()
    {
        // This local map hides the layout params field of the same name; it holds the user and
        // event ids plus one question_<id> entry for each answered question.
        final Map<String ,String> params= new HashMap<>();                                //initialization of parameters
        params.put("userId",s_user_id);
        params.put("eventId",event_id);

        boolean is_done = true;

        // The loop checks every question instead of stopping at the first gap, so all missing
        // answers are marked at once.
        for(Question question : questions)
        {
            // Types match as in displayQuestions, with case, so only questions with a view are read.
            if(question.optionType.equals(Question.TYPE_TEXT))
            {
                EditText editText = findViewById(question.id);
                // Trimmed first, so a field holding only spaces counts as empty; "  abc " for
                // question id 7 is sent as question_7=abc.
                question.answer = editText.getText().toString().trim();
                if(!question.answer.isEmpty())
                {
                    params.put("question_" + question.id, question.answer);
                }
                else
                {
                    is_done = false;
                    editText.setError("please fill in all the details.");
                }
            }
            else if(question.optionType.equals(Question.TYPE_DROPDOWN))
            {
                boolean isSelected = false;
                // The chosen option's id is sent, not its label: choosing option id 12 for
                // question 4 sends question_4=12.
                for(Option option : question.options)
                {
                    if(option.isSelected)
                    {
                        params.put("question_" + question.id, String.valueOf(option.optionId));
                        isSelected = true;
                    }
                }

                if(!isSelected)
                {
                    is_done = false;
                    // One toast is shown per unanswered dropdown, since a dropdown has no text
                    // field to mark.
                    Toast.makeText(this, "Please fill in all the details.", Toast.LENGTH_SHORT).show();
                }
            }
            else if(question.optionType.equals(Question.TYPE_DATE_PICKER))
            {
                EditText editText = findViewById(question.id);
                // The date is read from the Question, where dateChanged stores it, not from the
                // field's text.
                if(question.answer == null || question.answer.isEmpty())
                {
                    is_done = false;
                    editText.setError("Please Select Date.");
                }
                else
                {
                    // Clears an error left on the field by an earlier failed submit.
                    editText.setError(null);
                    params.put("question_" + question.id, question.answer);
                }
            }
        }

        // Any missing answer stops here, so nothing is posted until every shown question is
        // answered.
        if(!is_done) {
            return;
        }

        // The reply must be a JSON object with msg and errorType strings; a missing key raises the
        // JSONException handled below.
        apiCall.apiCall(CompleteProfileActivity.this, Url.SEND_PROFILE_QUESTION,
                            Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url)
            {
                if (response!= null)
                {
                    try
                    {
                        JSONObject obj= new JSONObject(response);                          //creating jsonObject by response
                        final String msg = obj.getString("msg");
                        String errorType=obj.getString("errorType");
                        // Only an errorType of "success" shows the dialog; any other value shows
                        // the server's message.
                        if(errorType.equalsIgnoreCase("success"))
                        {
                            final DialogMessage dialog = new DialogMessage(CompleteProfileActivity.this,msg);
                            dialog.show();
                            dialog.bt_done.setText(getString(R.string.dialog_ok));
                            dialog.bt_cancel.setVisibility(View.GONE);

                            // Only the OK button stays visible, and it both closes the dialog and
                            // finishes this screen.
                            dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        else
                        {
                            Toast.makeText(CompleteProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        // An unparseable reply gets the generic error toast, with no VolleyError
                        // passed.
                        Utility.showErrorToast(CompleteProfileActivity.this, null);
                    }
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error)
            {
                Utility.showErrorToast(CompleteProfileActivity.this, error);
            }
        });
    }


    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The skip item is consumed without any action.
            case R.id.app_bar_skip:
                return true;
            case android.R.id.home:
                // Home finishes the screen, and the item is then still passed to the superclass.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void dateChanged(String answer,Question question)
    {
        // The field is found through the question id set in addDatePicker. After a recreation the
        // dialog hands back a restored copy, so the answer goes to this screen's question of that id.
        EditText editText = findViewById(question.id);
        for (Question shown : questions)
        {
            if (shown.id == question.id)
                shown.answer = answer;
        }
        // The field text is only for display; sendData submits the answer stored on the question.
        editText.setText(answer);
    }

    //endregion Network operation
}
