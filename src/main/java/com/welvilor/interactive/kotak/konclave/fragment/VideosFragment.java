/*
 * Lists the videos of the current event in a RecyclerView and lets the user tap one to download
 * it. When a network is present the list comes from the server, and the raw JSON reply is cached
 * in Realm under the event id. Offline, the list is rebuilt from that cached JSON instead. Both
 * load paths clear and refill the one list_videos instance that backs the adapter. The tapped file
 * name is kept in s_filename for the download and open steps. The options menu leads to chat or to
 * the enquiry screen.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.VideosHolder;
import com.welvilor.interactive.kotak.konclave.structure.Realm.VideosItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.VideoItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All setup happens in init, called from onCreateView, so every field used by onResume and by the
 * menu callbacks is filled once the view exists.
 */
public class VideosFragment extends Fragment
{
    /**
     * Assigned at the end of init; onResume reads it, which relies on onCreateView having run
     * first.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    View view;
    ApiCalling apiCall;
    SessionManager session;
    /**
     * Created in init, written only from the GetVideosData success callback, and closed in
     * onDestroy.
     */
    private Realm mRealm;
    RealmFunctions realmFunctions;

    /**
     * Both are read from the session in init; event_id is the request parameter and also the Realm
     * key for the cached list.
     */
    String token, event_id;

    RecyclerView rv_videos;
    LinearLayoutManager ll_manager;

    /**
     * The adapter holds this very list, so loaders must mutate it in place and then notify;
     * assigning a new list here would leave the adapter showing the old one.
     */
    ArrayList<VideoItem> list_videos = new ArrayList<>();
    RecyclerViewAdapter adapter_videos;


    public VideosFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_videos, container, false);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
        init();
        return view;
    }

    private void init()
    {
        // Checks the fifth entry of the activity's static navigation drawer menu, so this depends
        // on that menu's item order.
        SingleEventActivity.navigationView.getMenu().getItem(4).setChecked(true);
        getActivity().setTitle(getString(R.string.nav_videos));

        apiCall = new ApiCalling(getActivity());
        session = new SessionManager(getActivity());

        // Map.get returns null if the session has no such key, and null then flows into the
        // request parameters and the Realm lookup.
        HashMap<String, String> event = session.getEventId();
        event_id = event.get("event_id");
        HashMap<String, String> user = session.getDetails();
        token = user.get("authToken");

        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_videos = view.findViewById(R.id.rv_videos);
        rv_videos.setLayoutManager(ll_manager);

        realmFunctions = new RealmFunctions();
        // Opened once for this fragment, though init runs again each time the view is recreated;
        // closed in onDestroy.
        if (mRealm == null) mRealm = Realm.getInstance(realmFunctions.configuration(getActivity()));


        // Each row inflates row_videos into a VideosHolder; the click callback receives the bound
        // object, which is cast to VideoItem.
        adapter_videos = new RecyclerViewAdapter(getActivity(), list_videos, new RecyclerViewHolderCallBack()
        {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_videos, parent, false);
                RecyclerViewHolder recyclerViewHolder = new VideosHolder(layoutView);
                return recyclerViewHolder;
            }
        }, new RecyclerItemClickListener()
        {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object object, int position)
            {
                final String video = ((VideoItem) object).video;
                // The name is the text after the last '/'; for a URL ending in /media/My Clip.mp4
                // it is "My Clip.mp4". With no '/' lastIndexOf gives -1, so the whole string is
                // kept.
                s_filename = video.substring(video.lastIndexOf('/') + 1, video.length());

                if (ConnectionDetector.isNetworkAvailable(getActivity()))
                {
                    // An empty URL does nothing, with no message shown.
                    if (!video.equals(""))
                    {
                        s_filename = video.substring(video.lastIndexOf('/') + 1, video.length());
                        // Only space characters are removed, so "My Clip.mp4" becomes
                        // "MyClip.mp4"; the same cleaned name is used for the download path.
                        s_filename = s_filename.replace(" ", "");
                        Log.d("File name____", "onClick: " + s_filename.toString());

                        // A URL that ends with '/' leaves an empty name and is only logged.
                        if (video.length() == 0 || s_filename.length() == 0)
                        {
                            Log.d("Error", "Filename or Url not found.");
                        }
                        else
                        {
                            // Hands the URL, the cleaned name, the folder name "Videos" and 0 to
                            // AsyncFileDownload; the click handler does nothing further after
                            // constructing it.
                            AsyncFileDownload file = new AsyncFileDownload(getActivity(), video, s_filename, "Videos", 0);
                        }
                    }
                }
                else
                {
                    Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
        rv_videos.setAdapter(adapter_videos);

        // The connectivity check decides the source: server when online, otherwise the Realm cache
        // plus a toast.
        if (ConnectionDetector.isNetworkAvailable(getActivity()))
        {
            GetVideosData();
        }
        else
        {
            GetOfflineData();
            Toast.makeText(getActivity(), "No Internet", Toast.LENGTH_SHORT).show();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * If no cached row exists for event_id, the list is left as it was. A JSON parse error is only
     * printed.
     */
    private void GetOfflineData()
    {
        VideosItemRealm videos = realmFunctions.getValue(getActivity(), VideosItemRealm.class, "event_id", this.event_id);
        if (videos != null)
        {
            try
            {
                JSONArray array = new JSONArray(videos.getJson());
                // An empty array still falls through, so the list is cleared and the screen
                // becomes blank behind the dialog.
                if (array.length() == 0)
                {
                    final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                    dialogMessage.show();
                    // Hides the cancel button and centres a wrap-content "Ok" button with weight
                    // 0, turning the two-button dialog into a single-button notice.
                    dialogMessage.bt_cancel.setVisibility(View.GONE);
                    dialogMessage.bt_done.setText("Ok");
                    dialogMessage.bt_done.setPadding(100, 0, 100, 0);

                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                    dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialogMessage.bt_done.setLayoutParams(param);

                    dialogMessage.bt_done.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            dialogMessage.dismiss();
                        }
                    });
                }

                // Clearing first keeps repeated loads from appending duplicates.
                list_videos.clear();
                for (int i = 0; i < array.length(); i++)
                {
                    VideoItem vid = new VideoItem(array.getJSONObject(i));
                    list_videos.add(vid);
                }
                adapter_videos.notifyDataSetChanged();

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void GetVideosData()
    {
        // The server expects the event id under the key "eventId", which differs from the Realm
        // field name "event_id".
        Map<String, String> params = new HashMap<String, String>();
        params.put("eventId", event_id);
        apiCall.apiCall(getActivity(), Url.GET_VIDEO, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback()
        {
            @Override
            public void onSuccess(int request_code, String response, String url)
            {
                // Left before the reply came: onDestroy has closed the Realm.
                if (getActivity() == null) return;
                try
                {
                    // The reply is parsed before anything is cached, so a reply that is not a JSON
                    // array throws here and leaves the stored copy untouched.
                    final JSONArray array = new JSONArray(response);
                    if (array.length() == 0)
                    {
                        final DialogMessage dialogMessage = new DialogMessage(getActivity(), "No Data Found.");
                        dialogMessage.show();
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText("Ok");
                        dialogMessage.bt_done.setPadding(100, 0, 100, 0);

                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(param);

                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                dialogMessage.dismiss();
                            }
                        });
                    }

                    // Keeps one cached row per event: an existing row is overwritten in place,
                    // otherwise a new one is created.
                    VideosItemRealm videos = realmFunctions.getValue(getActivity(), VideosItemRealm.class, "event_id", event_id);
                    if (videos == null)
                    {
                        // Realm only allows object creation and field changes inside a
                        // transaction, so each branch begins and commits one.
                        mRealm.beginTransaction();
                        VideosItemRealm videosRealm = mRealm.createObject(VideosItemRealm.class);
                        videosRealm.setEvent_id(event_id);
                        videosRealm.setJson(response);
                        mRealm.commitTransaction();
                    }
                    else
                    {
                        mRealm.beginTransaction();
                        videos.setEvent_id(event_id);
                        videos.setJson(response);
                        mRealm.commitTransaction();
                    }
                    // The list is rebuilt only after the cache write, and the log line reports the
                    // growing size on each pass.
                    list_videos.clear();
                    for (int i = 0; i < array.length(); i++)
                    {
                        VideoItem vid = new VideoItem(array.getJSONObject(i));
                        list_videos.add(vid);
                        Log.e("list_videos", "onSuccess: " + list_videos.size());
                    }
                    adapter_videos.notifyDataSetChanged();
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int request_code, VolleyError error)
            {
                // On failure the current list stays as shown and the error appears as a snackbar
                // on the fragment's root view.
                Snackbar.showErrorSnackbar(view, error);

            }
        });
    }


    /**
     * Takes the URL and the file name as its two arguments. It shows a blocking progress dialog,
     * writes the file under external storage in <app label>/Videos, then opens it through view().
     * The existence check and view() build the path from s_filename, while the written file takes
     * the second argument, so both names must match.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String>
    {
        private ProgressDialog pdia;
        /**
         * Each read pulls at most 1 MiB into the buffer.
         */
        private static final int MEGABYTE = 1024 * 1024;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Downloading file ...");
            // Stays indeterminate until the first progress update arrives.
            pdia.setIndeterminate(true);
            pdia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancellable, so the user waits until onPostExecute dismisses it.
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected String doInBackground(String... aurl)
        {
            String fileurl = aurl[0];
            String filename = aurl[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            String filePath = Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/" + "Videos/" + s_filename;  //filePath holds the local path of the downloaded file
            File file = new File(filePath);
            boolean exists = file.exists();

            // An already downloaded file skips the network entirely; the task returns null in
            // every case.
            if (!exists)
            {
                File folder = new File(extStorageDirectory, getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
                // Each folder level is created separately because mkdir makes only one level; it
                // is a no-op when the folder already exists.
                folder.mkdir();
                File folder_new = new File(extStorageDirectory, getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/Videos");
                folder_new.mkdir();
                File outputFile = new File(folder_new, filename);    //filename is a variable that holds your file name which you want to download

                try
                {
                    outputFile.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }

                try
                {
                    URL url = new URL(fileurl);    //Create Download URl
                    HttpURLConnection c = (HttpURLConnection) url.openConnection();     //Open Url Connection
                    c.connect();     //connect the URL Connection

                    // Content length from the response header; progress percentages are computed
                    // against it.
                    int totalSize = c.getContentLength();

                    InputStream is = c.getInputStream();                     //Get InputStream for connection

                    FileOutputStream fos = new FileOutputStream(outputFile);   //Get OutputStream for NewFile Location

                    int size = c.getContentLength();
                    byte[] buffer = new byte[MEGABYTE];
                    int len1 = 0;
                    long total = 0;
                    // The loop ends when read returns -1 at end of stream, and it also stops on a
                    // zero-length read.
                    while ((len1 = is.read(buffer)) > 0)
                    {
                        total += len1;    //total = total + len1
                        // The percentage uses long arithmetic before the cast; for example,
                        // 1,048,576 bytes read of 2,500,000 gives 104,857,600 / 2,500,000 = 41.
                        if (total > 0)
                        {
                            publishProgress((int) ((total * 100) / totalSize));
                        }
                        fos.write(buffer, 0, len1);    //Write new file
                    }

                    fos.close();

                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            return null;

        }

        /**
         * The first update switches the dialog to a determinate 0 to 100 bar.
         */
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);
            pdia.setIndeterminate(false);
            pdia.setMax(100);
            pdia.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Dismissing before view() keeps the dialog from staying on screen if the file then
            // opens in another activity.
            pdia.dismiss();
            view();

        }
    }

    /**
     * Rebuilds the download path from s_filename, opens the file through FileOpen when it exists,
     * and otherwise shows a toast.
     */
    private void view()
    {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/" + "Videos/" + s_filename);
        boolean exists = file.exists();

        if (exists)
        {
            try
            {
                FileOpen.openFile(getActivity(), file);
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "Offline file not available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Name of the most recently tapped video, set by the row click and read by the download and
     * open steps.
     */
    String s_filename = "";

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.main, menu);
        MenuItem menuItem = menu.findItem(R.id.action_chat);

        // Guards against the menu being built before init has created the session; in that case
        // the chat item keeps its visibility from the menu resource.
        if (session != null)
        {
            menuItem.setVisible(session.isChatEnabled());
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Chat opens as a separate activity, so this fragment stays underneath it.
            case R.id.action_chat:

                //Chat
                Intent intent = new Intent(getActivity(), ChatUserListActivity.class);
                startActivity(intent);
                break;

            // Enquiry replaces the fragment in R.id.frame and is added to the back stack under
            // "Enquiry", so Back returns here.
            case R.id.action_message:
                //Enquiry
                Fragment fragment = new EnquiryFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack("Enquiry");
                transaction.commit();

                getActivity().setTitle(getString(R.string.nav_enquiry));
                break;


        }

        // The superclass result is returned even when an item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "VideosFragment", null);
        // Resets the title, which the enquiry branch changed, when this fragment comes back from
        // the back stack.
        getActivity().setTitle(getString(R.string.nav_videos));
    }

    @Override
    public void onDestroy()
    {
        // Closes the instance opened in init; the null check covers a fragment destroyed before
        // its view was ever created.
        if (mRealm != null)
        {
            mRealm.close();
        }
        super.onDestroy();
    }
}
