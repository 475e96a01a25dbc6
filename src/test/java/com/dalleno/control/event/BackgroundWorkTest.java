package com.dalleno.control.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dalleno.common.asynctask.AsyncTask;
import com.dalleno.testing.ServerRule;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The two threads that every screen's requests go through: EventAgent and the async task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundWorkTest {
    private final Thread main = Thread.currentThread();

    @Test
    public void eventAgentWorksOffTheUiThreadAndHandsTheOutcomeBackOnIt() throws Exception {
        final Thread[] threads = new Thread[2];
        final Event[] got = new Event[2];
        final CountDownLatch posted = new CountDownLatch(1);
        EventAgent agent = new EventAgent();
        agent.setEvent(new Event(7, "arg"));
        agent.setListeners(new EventListener() {
            @Override
            public void onEvent(Event event) {
                threads[0] = Thread.currentThread();
                got[0] = event;
                event.getAgent().setResult(new Event(true, "done " + event.getResult()));
                event.getAgent().notifyResult();
                posted.countDown();
            }
        }, new EventListener() {
            @Override
            public void onEvent(Event event) {
                threads[1] = Thread.currentThread();
                got[1] = event;
            }
        });
        agent.start();
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertNull(got[1]);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(main, threads[0]);
        assertFalse(got[0].isResult);
        assertEquals(7, got[0].getValue());
        assertSame(main, threads[1]);
        assertTrue(got[1].isResult);
        assertEquals(true, got[1].getValue());
        assertEquals("done arg", got[1].getResult());
    }

    @Test
    public void asyncTaskPassesItsResultToOnPostExecuteOnTheUiThread() throws Exception {
        final CountDownLatch worked = new CountDownLatch(1);
        final Object[] seen = new Object[3];
        new AsyncTask() {
            @Override
            protected void onPreExecute() {
                seen[0] = Thread.currentThread();
            }

            @Override
            protected Object doInBackground(Object... params) {
                seen[1] = Thread.currentThread();
                worked.countDown();
                return ((String[]) params)[0] + "!";
            }

            @Override
            protected void onPostExecute(Object result) {
                seen[2] = result + " on " + (Thread.currentThread() == main);
            }
        }.execute(new String[] {"sent"});
        assertTrue(worked.await(5, TimeUnit.SECONDS));
        ServerRule.waitFor("onPostExecute", () -> seen[2] != null);

        assertSame(main, seen[0]);
        assertNotSame(main, seen[1]);
        assertEquals("sent! on true", seen[2]);
    }
}
