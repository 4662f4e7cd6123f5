/*
 * Shared helpers for the messaging SDK's tests: freshProcess clears the database singletons before
 * a test takes the application, and await polls a condition while it drives background work.
 */
package com.belrefen;

import android.app.Application;

import com.GarveVex.SchoolOfDragons.UnityHost;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Shared steps of the messaging SDK's tests. */
class OpenBackTesting {

    /** A new app process: the SDK's databases open afresh for this test's application. */
    static Application freshProcess() throws Exception {
        // Setting each static sInstance to null makes the next access build an instance bound to
        // the current test's application instead of reusing one from an earlier test.
        for (Class<?> type : new Class<?>[] {PollLogDatabase.class, InboxDatabase.class, CampaignDatabase.class}) {
            java.lang.reflect.Field field = type.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the started services and the main looper until the condition holds, for 10 s at most. */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Each round starts any pending activities, sleeps 50 ms so background threads can
        // progress, and settles. The final call reports the condition even when the deadline ended
        // the loop.
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            UnityHost.startActivities();
            Thread.sleep(50);
            UnityHost.settle();
        }
        return condition.call();
    }
}
