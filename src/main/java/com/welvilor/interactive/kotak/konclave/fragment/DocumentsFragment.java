/*
 * Lists the MyReservationItem objects passed in through the "arraylist" argument. Tapping a row
 * reads the item's documents JSON and starts an AsyncFileDownload for each file into a "Documents"
 * folder. A DownloadFile task and view() also handle one file under external storage, in a folder
 * named after the app label plus "/Documents". That file is picked by the shared s_filename field.
 * total, current and s_filename are fields that the click loop overwrites on each pass.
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
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewAdapter;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.holder.DocumentsHolder;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileDownloader;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;
import com.welvilor.interactive.kotak.konclave.utility.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DocumentsFragment extends Fragment {

    View view;
    RecyclerView rv_documents;
    LinearLayoutManager ll_manager;
    RecyclerViewAdapter adapter_documents;
    /**
     * When arguments are present, init replaces this empty list with the one passed in, before the
     * adapter is built from it.
     */
    ArrayList<MyReservationItem> list_documents=new ArrayList<>();
    /**
     * This holds the file name from the most recent pass of the click loop, and view() and
     * DownloadFile build their paths from it.
     */
    String s_filename = "";
    int total,current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_documents, container, false);
        init();
        return view;
    }


    /** initially called functions */
    private void init() {

        if (getArguments()!=null){
            // The arguments are read before the adapter is created, because the adapter keeps
            // whichever list object it is given.
            list_documents=(ArrayList<MyReservationItem>)getArguments().getSerializable("arraylist");
            Log.e("array",list_documents.toString());
        }


        ll_manager=new LinearLayoutManager(getActivity());
        ll_manager.setOrientation(LinearLayoutManager.VERTICAL);

        rv_documents=view.findViewById(R.id.rv_documents);
        rv_documents.setLayoutManager(ll_manager);

        adapter_documents=new RecyclerViewAdapter(getActivity(), list_documents, new RecyclerViewHolderCallBack() {

            @Override
            public DocumentsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reservation,parent,false);
                return new DocumentsHolder(v);
            }

        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object clickedItem, int position) {

                try {
                    // getDocuments must return JSON array text whose entries each have
                    // "attach_a_file". A bad entry throws, and the loop stops at that entry.
                    JSONArray doc_list=new JSONArray(((MyReservationItem)clickedItem).getDocuments());
                    total=doc_list.length();
                    for (int i=0; i<doc_list.length(); i++){
                        String s_url=doc_list.getJSONObject(i).getString("attach_a_file");
                        Log.e("total", String.valueOf(total));
                        current=i;
                        Log.e("current", String.valueOf(current));
                        // The file name is the text after the last '/', with spaces removed. For
                        // example, ".../files/Annual Report.pdf" becomes "AnnualReport.pdf". A URL
                        // with no '/' gives index -1 + 1 = 0, so the whole string is used.
                        s_filename = s_url.substring(s_url.lastIndexOf('/')+1, s_url.length());
                        s_filename = s_filename.replace(" ", "");

                        // The network is checked once per document, so three documents offline
                        // show the toast three times.
                        if (ConnectionDetector.isNetworkAvailable(getActivity())){
                            if (s_url.length()!=0 && s_filename.length()!=0){
                                // Each download gets its own object, with "Documents" as the
                                // folder argument and the loop index i.
                                new AsyncFileDownload(getActivity(), s_url, s_filename, "Documents", i);
                            }
                            else
                                android.util.Log.d("Error", "Filename or Url not found.");
                        }
                        else {
                            Toast.makeText(getActivity(), "No Network Connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        rv_documents.setAdapter(adapter_documents);
    }


    /**
     * The execute parameters are the URL, the output file name and an index given as decimal text.
     * A non-cancellable dialog is shown first, the download runs in the background, and the file
     * is opened afterwards on the UI thread.
     */
    private class DownloadFile extends AsyncTask<String, Integer, Void> {
        private ProgressDialog pdia;
        int progress_current=1;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pdia = new ProgressDialog(getActivity());
            pdia.setMessage("Downloading file ...");
            pdia.setCancelable(false);

            progress_current++;
            pdia.show();

        }

        int bac_current;

        @Override
        protected Void doInBackground(String... params) {

            String url_load=params[0];
            String s_file_name=params[1];
            // params[2] must be a decimal integer, or parseInt throws NumberFormatException.
            bac_current=Integer.parseInt(params[2]);

            String PATH = Environment.getExternalStorageDirectory().toString();
            File file = null;
            // The existence check uses the s_filename field, while the output file below uses
            // params[1].
            file = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel
                    (getActivity().getPackageManager()).toString() + "/Documents/" + s_filename);
            // A file that already exists is not downloaded again, and onPostExecute simply opens
            // it.
            if (!file.exists()) {
                File directory = new File(PATH, getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
                // mkdir creates only one level, so the app folder must be made before its
                // Documents subfolder.
                directory.mkdir();

                directory = new File(PATH, getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString() + "/Documents");
                directory.mkdir();

                File outputFile = new File(directory, s_file_name);//creates just a variable retaining file name, extension etc
                try {
                    //creates only this file on system with above user defined filename
                    outputFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader.downloadFile(url_load, outputFile); //response of server is saved in out put file at this point.

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            pdia.dismiss();
            // This runs on the UI thread after the dialog is dismissed, and it opens the file
            // named by s_filename.
            view();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }
    }

    private void view() {
        // The path matches the one checked in doInBackground: external storage root, then the
        // app's label as a folder, then Documents.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getActivity().getApplicationInfo().loadLabel
                (getActivity().getPackageManager()).toString() + "/Documents/" + s_filename);
        if (file.exists()) {
            try {
                FileOpen.openFile(getActivity(), file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // If the file is absent, a toast is shown instead of an open attempt.
            Toast.makeText(getActivity(), "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The override only calls the superclass and adds no behaviour.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
