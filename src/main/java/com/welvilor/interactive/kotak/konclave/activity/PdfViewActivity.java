/*
 * Shows a local PDF file in a vertically scrolling viewer. onCreate inflates the layout, init
 * reads a file path from the launching intent's "file" extra and keeps it in s_file, and viewPdf
 * hands that file to the PDFView.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.welvilor.interactive.kotak.konclave.R;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class PdfViewActivity extends AppCompatActivity {


    PDFView pdfView;
    String s_file="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        init();
    }

    void init() {
        pdfView = findViewById(R.id.pdfView);
        if (getIntent()!=null){
            s_file=getIntent().getExtras().get("file").toString();
            Log.e("file",s_file);
            viewPdf(new File(s_file));
        }
    }

    void viewPdf(File file) {
        // Swiping moves vertically, double-tap zooms, and the document opens at page index 0.
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .load();

    }
}
