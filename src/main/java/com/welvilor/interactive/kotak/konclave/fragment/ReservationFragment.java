/*
 * Shows one tab's reservations as a vertical list and, on a tap, fetches or opens the item's
 * attachment. The tab fragment fills the list through setReservationsItems before the view exists.
 * onCreateView then inflates the layout, and init binds an adapter over that same list. A tap on
 * an item with an attachment starts AsyncFileDownload when online, or opens a copy already on
 * external storage through view() when offline; the cleaned file name passes between these steps
 * in s_filename. DownloadFile is a background task that saves a file under the app-label folder
 * and then calls view().
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.ReservationHolder;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileDownloader;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;
import com.welvilor.interactive.kotak.konclave.utility.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ReservationFragment extends Fragment {
    View view;
    ArrayList<MyReservationItem> list_reservation = new ArrayList<>();
    RecyclerView rv_reservation;
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter adapter_reservation;
    /**
     * Name of the last tapped attachment, set in the click handler and read later by view() and
     * DownloadFile; it stays empty until the first tap.
     */
    String s_filename = "";

    /**
     * Copies the given items into this tab's own list, so later changes to the caller's list do
     * not reach this tab. The list is refilled in place, as the adapter shows that same list. The
     * tab fragment calls this before the view exists; init() then builds the adapter from it.
     */
    public void setReservationsItems(ArrayList<MyReservationItem> list) {
        list_reservation.clear();
        this.list_reservation.addAll(list);
        // Before init the adapter is null, so only the list is filled. After init the adapter is
        // notified and rebound so the rows redraw, which is the path updateReservationItemsFor in
        // the tab fragment reaches.
        if(adapter_reservation != null){
            adapter_reservation.notifyDataSetChanged();
            if(rv_reservation != null){
                rv_reservation.setAdapter(adapter_reservation);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_reservation, container, false);
        //init
        init();
        return view;
    }

    private void init() {
        ll_manager = new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_reservation = view.findViewById(R.id.rv_reservation);
        rv_reservation.setLayoutManager(ll_manager);

        // The adapter wraps list_reservation itself, the same list setReservationsItems refills,
        // so later refills show without a new adapter.
        adapter_reservation = new RecyclerViewAdapter(getActivity(), list_reservation, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reservation, parent, false);
                return new ReservationHolder(v);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object clickedItem, int position) {
                // The cast holds because the adapter is only given MyReservationItem objects.
                MyReservationItem item = (MyReservationItem) clickedItem;
                String url = item.getUrl();
                Log.e("Clicked url", url);
                // The tab fragment stores the literal "No" as the url of items whose attachment
                // flag is false; those items get a message instead of a download.
                if (url == "No") {
                    final DialogMessage dialog = new DialogMessage(getActivity(), "No Attachment Found..");
                    dialog.show();
                    dialog.bt_done.setText("Ok");
                    dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    s_filename = item.getFilename();
                    // Spaces are dropped and only the last path part is kept, so "docs/My
                    // Plan.pdf" becomes "docs/MyPlan.pdf" and then "MyPlan.pdf"; the field keeps
                    // it for view().
                    s_filename = fileNameOf(s_filename.replace(" ",""));
                    if (ConnectionDetector.isNetworkAvailable(getActivity())) {
                        // An empty url, or a name reduced to "" (such as ".."), is only logged, so
                        // nothing is written.
                        if (url.length() != 0 && s_filename.length() != 0) {
                            // "Documents" is the same subfolder that view() searches when offline.
                            new AsyncFileDownload(getActivity(), url, s_filename, "Documents",0);
                        } else {
                            android.util.Log.d("Error", "Filename or Url not found.");
                        }
                    }
                    else{
                        // Offline, only a copy saved by an earlier download can be shown.
                        view();
                    }
                }
            }
        });
        rv_reservation.setAdapter(adapter_reservation);
        adapter_reservation.notifyDataSetChanged();
    }

    /**
     * File.getName keeps the text after the last separator, so "a/b/c.pdf" gives "c.pdf"; "." and
     * ".." become "", which the empty-name check in the click handler rejects.
     */
    private static String fileNameOf(String name) {
        String base = new File(name).getName();
        return (base.equals(".") || base.equals("..")) ? "" : base;
    }

    private void view(){
        // Offline copies live where the download put them, in a folder named after the app's label
        // on external storage, for example <storage>/<app label>/Documents/Report1.pdf.
        File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/" + "Documents/" + s_filename);
        if (pdfFile.exists())
        {
            // An IOException from FileOpen is only printed, so the user sees no message in that
            // case.
            try {
                FileOpen.openFile(getActivity(),pdfFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            Toast.makeText(getActivity(), "Offline file not available",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            Log.e("AgendaTabFragment","Called");
        }
    }

    /**
     * AsyncTask whose pre and post steps run on the main thread: a non-cancelable progress dialog
     * covers the screen while doInBackground saves the file, and onPostExecute opens it.
     */
    private class DownloadFile extends AsyncTask<String,Integer, Void> {
        private ProgressDialog pdia;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Downloading file...");
            pdia.setCancelable(false);
            pdia.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the url and params[1] the file name, which is cut to its last path part
            // as the click handler does.
            String fileUrl = params[0];
            String fileName = fileNameOf(params[1]);
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            Log.e("download",extStorageDirectory);
            // The check for an existing copy uses the s_filename field under the app-label folder;
            // if that file is there, nothing is downloaded.
            File pdfFile = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/" + s_filename);
            if (!pdfFile.exists())
            {
                File folder = new File(extStorageDirectory, getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
                // mkdir makes only this one level and its result is ignored, so an existing folder
                // is fine.
                folder.mkdir();
                File outputFile = new File(folder, fileName);
                try{
                    // A failed createNewFile is only printed; the download below still runs.
                    outputFile.createNewFile();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
                FileDownloader.downloadFile(fileUrl, outputFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is dismissed before view() tries to open the file.
            pdia.dismiss();
            view();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // No progress is published, so this does nothing beyond the base call.
            super.onProgressUpdate(values);
        }
    }
}
