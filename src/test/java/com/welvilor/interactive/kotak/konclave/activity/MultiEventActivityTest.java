package com.welvilor.interactive.kotak.konclave.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.structure.Realm.MultiEventItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the event list (and its drawer header, J6). */
@RunWith(RobolectricTestRunner.class)
public class MultiEventActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listsTheUsersEventsAndATapOpensThatEvent() throws Exception {
        Activity list = Screens.next(Screens.logIn("asha", "asha123"));
        RecyclerView rv = rows(list);
        String texts = Screens.texts(list);
        assertTrue(texts, texts.contains("Annual Partner Summit 2027\n18 Feb 2027 to 20 Feb 2027\nGoa, India"));
        assertTrue(texts, texts.contains("Leadership Retreat 2027\n11 Mar 2027 to 12 Mar 2027\nUdaipur, India"));
        // the drawer header shows the user and opens the profile editor
        assertEquals("Asha Rao Finance Manager, Northwind Traders", header(list));
        list.findViewById(R.id.ll_header).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("multi_event", edit.getStringExtra("fromPage"));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("102", new SessionManager(list).getEventId().get("event_id"));
        assertEquals(SingleEventActivity.class, Screens.next(list).getClass());
    }

    @Test
    public void offlineShowsTheCachedEvents() throws Exception {
        new RealmFunctions().deleteAllRows(RuntimeEnvironment.getApplication(), MultiEventItemRealm.class);
        rows(Screens.next(Screens.logIn("asha", "asha123")));
        Screens.offline();
        Activity list = Screens.open(MultiEventActivity.class, new Intent());
        rows(list);
        assertTrue(Screens.texts(list).contains("Leadership Retreat 2027"));
    }

    static String header(Activity activity) {
        String out = "";
        for (int id : new int[]{R.id.tv_fname, R.id.tv_lname, R.id.tv_designation, R.id.tv_company}) {
            out += ((TextView) activity.findViewById(id)).getText() + (id == R.id.tv_designation ? "" : " ");
        }
        return out.trim();
    }

    private static RecyclerView rows(Activity list) throws Exception {
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_multi_event);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }
}
