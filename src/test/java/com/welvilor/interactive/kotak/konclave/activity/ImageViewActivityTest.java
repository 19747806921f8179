/*
 * Tests the full-screen picture viewer opened from an attendee's avatar on the home screen's
 * attendees page. It uses the drawer, row, layout and until helpers from DocumentsTabFragmentTest.
 * The test checks the title and the image URL passed in the intent. It then waits until the image
 * view holds a bitmap loaded by Glide instead of its placeholder.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.drawer;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.layout;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J32: a person's picture full screen, opened from an attendee row's avatar. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void anAttendeesPictureOpensFullScreenUnderTheirName() throws Exception {
        SingleEventActivity home = drawer(Screens.next(Screens.logIn("ravi", "ravi123")), R.id.nav_attendees);
        // Waits for the attendee list to show Neha before her row is looked up.
        until(home, "Neha");
        row(home, "Neha").findViewById(R.id.user_image).performClick();
        final ImageViewActivity picture = (ImageViewActivity) Screens.next(home);
        assertEquals("Neha Sharma", picture.getTitle().toString());
        assertTrue(picture.getIntent().getStringExtra("image_url").endsWith("/files/img/avatar_a.png"));
        // the person's picture replaces the placeholder
        final ImageView image = (ImageView) picture.findViewById(R.id.iv_profile);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                layout(picture);
                // Glide waits for the view's size through a pre-draw callback, and nothing draws
                // under Robolectric, so each poll lays the screen out and fires the pre-draw
                // itself.
                image.getViewTreeObserver().dispatchOnPreDraw();
                return image.getDrawable() instanceof GlideBitmapDrawable;
            }
        });
    }
}
