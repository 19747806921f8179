/*
 * Tests logging out from the drawer of both main screens: the event list for asha and a single
 * event's home for ravi. logOut waits for the screen to load and checks that the given Realm cache
 * has rows. It then picks the drawer's logout item and confirms it. It checks that the login
 * screen starts in a new task, the session is logged out with no auth token and the cache is
 * empty. The same Realm instance is read before and after the logout and closed at the end.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.structure.Realm.MultiEventItemRealm;
import com.welvilor.interactive.kotak.konclave.structure.Realm.SingleEventItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29: log out from the drawer of the event list and of the event home. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void setUp() {
        Screens.backend();
        // The event home loads only with these granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void confirmedLogoutClearsSessionAndCacheAndOpensLoginInANewTask() throws Exception {
        logOut(Screens.next(Screens.logIn("asha", "asha123")), MultiEventItemRealm.class);
        logOut(Screens.next(Screens.logIn("ravi", "ravi123")), SingleEventItemRealm.class);
    }

    private static void logOut(final Activity screen, final Class<? extends RealmObject> cached) throws Exception {
        // The Realm is opened with the app's own configuration, so it reads the same cache the
        // screen writes.
        final Realm realm = Realm.getInstance(new RealmFunctions().configuration(screen));
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(screen).contains("Annual Partner Summit 2027");
            }
        });
        // A non-empty cache before the logout is what makes the empty check at the end meaningful.
        assertTrue(realm.where(cached).findAll().size() > 0);
        // Each call removes one started intent, so after the loop the next one read is the login
        // intent that the logout starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drop what the screen started while loading
        }
        ((NavigationView.OnNavigationItemSelectedListener) screen).onNavigationItemSelected(
                ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_logout));
        // The drawer item only asks; the done button of the latest dialog confirms the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with both flags and comparing to both requires each one to be set while allowing
        // others, e.g. NEW_TASK|CLEAR_TASK|CLEAR_TOP still passes.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, login.getFlags() & newTask); // Back cannot return
        SessionManager session = new SessionManager(screen);
        assertFalse(session.isLoggedIn());
        assertNull(session.getDetails().get(SessionManager.KEY_AUTH_TOKEN));
        assertEquals(0, realm.where(cached).findAll().size());
        realm.close();
    }
}
