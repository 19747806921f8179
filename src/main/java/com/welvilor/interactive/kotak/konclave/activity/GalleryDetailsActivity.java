/*
 * Shows a swipeable full-screen gallery of images that arrive as a serialized list, opening at a
 * given position, with a current/total counter and a save button. init reads the "arraylist" and
 * "position" extras, builds the pager and keeps the field url in step with the visible page. That
 * field is set once for the starting page and then again on each page-selected event. The save
 * button downloads that url into "Saved Media" when a network is available; otherwise it opens an
 * already saved copy with the same name, if one exists.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.adapter.GalleryViewPagerAdapter;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;
import com.welvilor.interactive.kotak.konclave.utility.ParallaxPagerTransformer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryDetailsActivity extends AppCompatActivity {

    ViewPager viewPager_event;
    TextView tv_current, tv_total;
    ImageView iv_save;
    int position;
    ArrayList<GalleryItem> list_gallery = new ArrayList<>();
    /**
     * Address of the page now shown; saveImage and view both read it.
     */
    String url;

    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_details);
        init();
    }

    private void init() {

        tv_current = findViewById(R.id.tv_current);
        tv_total = findViewById(R.id.tv_total);

        iv_save = findViewById(R.id.iv_save);
        viewPager_event = findViewById(R.id.viewPager_event);
        viewPager_event.setBackgroundColor(Color.BLACK);

        // The parallax acts on the view with id iv_pager_item inside each page.
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.iv_pager_item);
        pt.setBorder(10);
        // Passing false keeps the pages drawn in their normal order.
        viewPager_event.setPageTransformer(false, pt);

        if (getIntent() != null){

            list_gallery = (ArrayList<GalleryItem>) getIntent().getSerializableExtra("arraylist");
            // The extra is cast to int, which unboxes the stored Integer.
            position = (int) getIntent().getExtras().get("position");
        }

        GalleryViewPagerAdapter mAdapter = new GalleryViewPagerAdapter(GalleryDetailsActivity.this,  list_gallery);
        // The total is the list size, while the current counter shows position plus one, so index
        // 0 reads "1".
        tv_total.setText(String.valueOf(list_gallery.size()));

        viewPager_event.setAdapter(mAdapter);
        viewPager_event.setCurrentItem(position);
        tv_current.setText(String.valueOf(position+1));
        // the page shown first has no page-selected event, so take its url here
        if (position >= 0 && position < list_gallery.size()) {
            url = list_gallery.get(position).getUrl();
        }
        // Only onPageSelected does work: it moves the counter and url to the new page, for example
        // index 2 shows "3". The scroll callbacks are left empty.
        viewPager_event.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                tv_current.setText(String.valueOf(position+1));
                url = list_gallery.get(position).getUrl();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        } );
    }

    private void saveImage() {
        if (ConnectionDetector.isNetworkAvailable(this)){
            // A null or empty url makes the button do nothing.
            if (url != null && !url.equals("")){
                // The name is the text after the last slash, so ".../img/a.jpg" gives "a.jpg".
                filename =  url.substring(url.lastIndexOf('/')+1, url.length());
                // A url ending in a slash leaves an empty name, so nothing is downloaded.
                if (url.length() == 0 || filename.length() == 0) {
                }else {
                    // Passes "Saved Media" as the folder name, the folder that view() reads from.
                    new AsyncFileDownload(this, url, filename, "Saved Media", 0);
                }
            }
        }else{
            // Offline, the button tries to open the copy saved earlier instead.
            view();
        }
    }

    private void view () {
        // Path: external storage / app label / "Saved Media" / name, as saveImage downloads it. The
        // name is taken from the visible page's url, as saveImage names it.
        if (url != null) {
            filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        }
        File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationInfo().loadLabel(getPackageManager()).toString() + "/" + "Saved Media/" + filename );

        // A missing file only shows a toast, and an IOException from opening it is only logged.
        if (imageFile.exists()) {
            try {
                FileOpen.openFile(GalleryDetailsActivity.this, imageFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }

}
