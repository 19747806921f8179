/*
 * Exercises the single-event home and its navigation drawer under Robolectric, against the backend
 * that Screens.backend prepares. Most tests log in and wait, through home, until the event title
 * is filled. They then click tiles, buttons or drawer items and check either the activity the
 * shadow records as started next or the fragment in the R.id.frame container. After each click or
 * back press that changes fragments, Screens.idle runs before frame is read. SPOCActivityTest also
 * uses the package-visible helpers permitted and menu.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.fragment.*;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SingleEventItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: the event home; J6: its drawer. */
@RunWith(RobolectricTestRunner.class)
public class SingleEventActivityTest {

    /**
     * Permissions are granted before any activity opens. The refused-camera test denies one of
     * them later on purpose and calls permitted again.
     */
    @Before
    public void setUp() {
        Screens.backend();
        permitted();
    }

    /** The permissions the event screens ask for, granted. */
    static void permitted() {
        // CALL_PHONE is not in this list, so a screen that needs it still has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in as a single-event user and waits for the event home to load. */
    static SingleEventActivity home(Activity login) throws Exception {
        // The cast fails with ClassCastException if the login starts any screen other than the
        // single-event home.
        final SingleEventActivity home = (SingleEventActivity) Screens.next(login);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // The title counts as loaded once it holds more than one character; an empty or
                // one-character text keeps the poll going.
                return text(home, R.id.tv_trip_name).length() > 1;
            }
        });
        return home;
    }

    @Test
    public void homeShowsTheEventAndItsTilesAndButtonsOpenTheirScreens() throws Exception {
        SingleEventActivity home = home(Screens.logIn("ravi", "ravi123"));
        assertEquals("Annual Partner Summit 2027 Goa, India 18 Feb 2027 20 Feb 2027", text(home, R.id.tv_trip_name)
                + " " + text(home, R.id.tv_trip_address) + " " + text(home, R.id.tv_from) + " " + text(home, R.id.tv_to));
        // The slider adapter must report two pages for this event's data.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager_event)).getAdapter().getCount());

        // event 101 has chat on and does not set ask_profile to "2": chat button and profile prompt
        assertTrue(SingleEventActivity.chat_toggle.isVisible());
        // assertStarts checks visibility before it clicks, so a hidden button fails on visibility
        // rather than on a missing started intent.
        assertStarts(home, R.id.tv_chat, ChatUserListActivity.class);
        assertStarts(home, R.id.tv_more_info, CompleteProfileActivity.class);

        home.findViewById(R.id.tv_read_more).performClick();
        Screens.idle();
        // frame reads the fragment now in R.id.frame; idle must run first so the committed
        // replacement is in place.
        assertEquals(AboutFragment.class, frame(home).getClass());
        home.onBackPressed();
        Screens.idle();

        // The array order must match the home's tile list, since tile i is clicked and tiles[i]
        // must then be the fragment shown.
        Class<?>[] tiles = {AgendaTabFragment.class, ReservationTabFragment.class, FeedsFragment.class, GalleryFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerview);
            assertEquals(tiles.length, rv.getAdapter().getItemCount());
            // Without a layout pass the list has no bound holders and
            // findViewHolderForAdapterPosition returns null. Measuring and laying it out at 1000
            // by 2000 pixels creates them.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 2000);
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            Screens.idle();
            assertEquals(tiles[i], frame(home).getClass());
            home.onBackPressed();
            Screens.idle();
            // Back must bring the home fragment back each time, so the next round finds
            // R.id.recyclerview again.
            assertEquals(SingleEventFragment.class, frame(home).getClass());
        }
    }

    @Test
    public void homeRulesPermissionsAskProfileAndTheHomeEntryOfAListUser() throws Exception {
        Screens.logIn("asha", "asha123");
        // Storing 102 as the selected event makes the home load that event instead of 101.
        new SessionManager(RuntimeEnvironment.getApplication()).eventId("102");
        // With CAMERA denied, the home shows its permission message and leaves the title empty. It
        // loads only after permitted grants the permission again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        SingleEventActivity refused = Screens.open(SingleEventActivity.class, new Intent());
        assertTrue(Screens.texts(refused).contains("Permission Not Given"));
        assertEquals("", text(refused, R.id.tv_trip_name));
        permitted();
        final SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return text(home, R.id.tv_trip_name).equals("Leadership Retreat 2027");
            }
        });
        // Event 102 hides the profile prompt, unlike event 101 in the first test.
        assertEquals(View.GONE, home.findViewById(R.id.tv_more_info).getVisibility());
        home.onNavigationItemSelected(menu(home).findItem(R.id.nav_home));
        // For this user the drawer's Home entry starts MultiEventActivity.
        assertEquals(MultiEventActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheCachedEvent() throws Exception {
        // The cached event rows are cleared first, so the offline open below can show the title
        // only if the online load stored it again.
        new RealmFunctions().deleteAllRows(RuntimeEnvironment.getApplication(), SingleEventItemRealm.class);
        home(Screens.logIn("ravi", "ravi123"));
        // Going offline after one online load leaves the rows that load wrote as the only source
        // for the title.
        Screens.offline();
        SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        assertEquals("Annual Partner Summit 2027 Goa, India", text(home, R.id.tv_trip_name) + " " + text(home, R.id.tv_trip_address));
    }

    @Test
    public void offlineSliderKeepsItsImagesWhenTheHomeComesBack() throws Exception {
        home(Screens.logIn("ravi", "ravi123"));
        Screens.offline();
        SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        // Opening About and going back rebuilds SingleEventFragment while offline; its slider must
        // still have two pages.
        home.findViewById(R.id.tv_read_more).performClick();
        Screens.idle();
        home.onBackPressed();
        Screens.idle();
        assertEquals(SingleEventFragment.class, frame(home).getClass());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewPager_event)).getAdapter().getCount());
    }

    @Test
    public void sliderTurnsAgainAfterAPauseAndResume() throws Exception {
        Screens.logIn("ravi", "ravi123");
        // setup runs the lifecycle up to resumed. The controller is kept so that pause and resume
        // can be replayed below.
        ActivityController<SingleEventActivity> home = Robolectric.buildActivity(SingleEventActivity.class, new Intent()).setup();
        final ViewPager slider = (ViewPager) home.get().findViewById(R.id.viewPager_event);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return slider.getAdapter() != null && slider.getAdapter().getCount() == 2;
            }
        });
        home.pause().resume(); // another screen (chat, profile) was on top
        // ticks at 1.8 s (page 0), then every 4.2 s
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Page 1 is reached only if the slider keeps advancing after the pause and resume.
                return slider.getCurrentItem() == 1;
            }
        });
    }

    @Test
    public void drawerEntriesOpenTheirScreensHeaderOpensTheProfileAndBackStepsBack() throws Exception {
        SingleEventActivity home = home(Screens.logIn("ravi", "ravi123"));
        // in the menu's order; logout (null) is J29's
        Class<?>[] screens = {SingleEventFragment.class, AboutFragment.class, ReservationTabFragment.class,
                DocumentsTabFragment.class, VideosFragment.class, AgendaTabFragment.class, GoodToKnowFragment.class,
                FeedsFragment.class, FAQTabFragment.class, QrCodeActivity.class, NotificationFragment.class,
                SpeakerFragment.class, AttendeesFragment.class, GalleryFragment.class, EnquiryFragment.class,
                SPOCActivity.class, LivePollFragment.class, ChatUserListActivity.class, null};
        Menu menu = menu(home);
        // The menu must have exactly one item per array entry, logout included, so adding or
        // removing a drawer entry means updating the array.
        assertEquals(screens.length, menu.size());
        // The loop stops before the last entry, logout, which this test does not click.
        for (int i = 0; i < screens.length - 1; i++) {
            home.onNavigationItemSelected(menu.getItem(i));
            Screens.idle();
            // An activity entry shows up as the next started intent. A fragment entry starts
            // nothing, so the class in R.id.frame is compared instead. The item title is the
            // assertion message, which names the failing entry.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(menu.getItem(i).getTitle().toString(), screens[i].getName(),
                    started != null ? started.getComponent().getClassName() : frame(home).getClass().getName());
        }

        assertEquals("Ravi Kumar Chief Technology Officer, Contoso Labs", MultiEventActivityTest.header(home));
        home.findViewById(R.id.ll_header).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen must be started with fromPage set to single_event.
        assertEquals("single_event", edit.getStringExtra("fromPage"));

        // Back closes an open drawer first, then steps back through the screens
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer without animation, so it is already open when back is
        // pressed.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        // Closing is animated. Twenty rounds of 50 ms, each with computeScroll, give about one
        // second for the drawer's scroller to settle.
        for (int i = 0; i < 20; i++) { // the frames of the closing slide
            Screens.wait(50);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer. LivePollFragment, the last fragment the loop
        // showed, stays in place, because ChatUserListActivity started as an activity and left the
        // frame alone.
        assertEquals(LivePollFragment.class, frame(home).getClass());
        home.onBackPressed();
        Screens.idle();
        // The second back pops one back-stack entry and returns to EnquiryFragment, the fragment
        // shown before LivePollFragment.
        assertEquals(EnquiryFragment.class, frame(home).getClass());
    }

    private static void assertStarts(Activity from, int button, Class<?> screen) {
        assertEquals(View.VISIBLE, from.findViewById(button).getVisibility());
        from.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertStarts sees only the
        // start its own click caused.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    static Menu menu(Activity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    static Object frame(AppCompatActivity activity) {
        // Returns null when the container is empty; a caller's getClass() on it then throws
        // NullPointerException.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
