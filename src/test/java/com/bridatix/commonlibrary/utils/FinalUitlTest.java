package com.bridatix.commonlibrary.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.telterel.tongdabusiness.AppTest;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Exercises FinalUitl's HTTP replies and its entity database against the in-process server that
 * AppTest starts and resets. HTTP calls answer through a Handler on the main looper. Each reply is
 * copied into replies, and reply(what) runs the looper until one with that code arrives. The
 * database cases clear, store, query, update and delete Note rows, and open a file stamped with an
 * older schema version to see that it still works.
 */
public class FinalUitlTest extends AppTest {

    /** A stored row: FinalDb keys it by the int id. */
    static class Note {
        int id;
        String text;

        /**
         * The no-argument constructor lets the database create Note objects when it reads rows
         * back.
         */
        Note() {
        }

        Note(String text) {
            this.text = text;
        }
    }

    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The copy is needed because the looper recycles the original message once
            // handleMessage returns, which would clear what and obj before the assertions read
            // them.
            replies.add(Message.obtain(msg));
        }
    };

    private Message reply(int what) {
        // Replies under other codes stay in the list, so one wait does not consume another's
        // reply.
        waitFor(() -> replies.stream().anyMatch(m -> m.what == what));
        // Only the first reply with that code is returned; a later one under the same code is
        // never seen.
        return replies.stream().filter(m -> m.what == what).findFirst().get();
    }

    @Test
    public void repliesComeUnderWhatWithTheirCode() throws Exception {
        FinalUitl f = FinalUitl.getInstance(RuntimeEnvironment.getApplication());
        // Query parameters go as "name=value" strings; 5 is just the code the reply will carry in
        // what.
        f.getResponse(handler, 5, Constants.URL + Constants.UserGetLoginInfo,
                new String[]{"userID=1", "companyTypeID=1120"});
        Message got = reply(5);
        // arg1 0 marks success, and obj holds the response body.
        assertEquals(0, got.arg1);
        assertTrue(got.obj.toString().contains("\"CompanyName\":\"西湖商行\""));

        AjaxParams params = new AjaxParams();
        // The whole JSON body goes in as the value of one parameter with an empty name.
        params.put("", "{\"clientid\":\"c-test\",\"CompanyID\":\"1\"}");
        f.postResponse(handler, 6, Constants.URL + Constants.GeTuiAddGeTuiUser, params);
        assertEquals(0, reply(6).arg1);
        // The server recorded company 1 for client id c-test, so the post reached it with its body
        // intact.
        assertEquals("1", server.pushCompany("c-test"));

        int closed;
        // Port 0 makes the system pick a free port. Closing the socket at once leaves a port
        // nothing listens on, so the request below is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        f.getResponse(handler, 7, "http://127.0.0.1:" + closed + "/api/User/UserLogin", new String[0]);
        // A failed connection arrives as arg1 -100 with no body.
        assertEquals(-100, reply(7).arg1);
        assertNull(reply(7).obj);
    }

    @Test
    public void entitiesRoundTrip() {
        FinalUitl f = FinalUitl.getInstance(RuntimeEnvironment.getApplication());
        // Deletes Note rows left from earlier cases so the counts below start at zero.
        for (Note n : f.getEntity(Note.class)) {
            f.deleteDb(n);
        }
        Note a = new Note("一");
        f.saveEntity(a);
        f.saveEntity(new Note("二"));
        f.saveEntity(new Note("三"));
        assertEquals(3, f.getEntity(Note.class).size());

        a.text = "改";
        f.updateDb(a);
        assertEquals(a.id, f.getEntityByWhere(Note.class, "text='改'").get(0).id);
        // With rows saved as 一 (now 改), 二 and 三, the call with 1 and 2 is expected to give 二 and
        // then 改.
        List<Note> top = f.getEntityByTop(Note.class, 1, 2);
        assertEquals("二", top.get(0).text);
        assertEquals("改", top.get(1).text);

        f.deleteDb(a);
        assertEquals(0, f.getEntityByWhere(Note.class, "text='改'").size());
        assertEquals(2, f.getEntity(Note.class).size());
    }

    /** A database left by an older version of the app is upgraded and used. */
    @Test
    public void olderDatabaseUpgrades() {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the databases directory so the file can exist before FinalUitl opens it.
        app.getDatabasePath("afinal.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("afinal.db"), null);
        // Stamps the file with schema version 9 so the next open by FinalUitl starts from that
        // version.
        old.setVersion(9);
        old.close();
        // The shared instance is saved and cleared so that getInstance builds a new FinalUitl,
        // which opens this file. The finally block restores it so later cases use the original.
        FinalUitl kept = ReflectionHelpers.getStaticField(FinalUitl.class, "finalUitl");
        ReflectionHelpers.setStaticField(FinalUitl.class, "finalUitl", null);
        try {
            FinalUitl f = FinalUitl.getInstance(app);
            int before = f.getEntity(Note.class).size();
            f.saveEntity(new Note("一"));
            // A save that shows up in the count shows the Note table accepts rows after the open.
            assertEquals(before + 1, f.getEntity(Note.class).size());
        } finally {
            ReflectionHelpers.setStaticField(FinalUitl.class, "finalUitl", kept);
        }
    }
}
