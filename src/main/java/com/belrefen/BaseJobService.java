/*
 * Base for the SDK's services: enqueueWork starts the subclass with an explicit intent, and
 * onStartCommand hands each intent to one shared worker thread. onHandleWork then runs on that
 * thread.
 */
package com.belrefen;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service that runs the work it is given off the main thread, one piece at a time, and stops
 * when it has none left.
 */
abstract class BaseJobService extends Service {

    /**
     * This is static, so every subclass shares this single thread and work from all of them runs
     * strictly one after another.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    /** Starts the service with the work; a bare action intent is made explicit for the class. */
    static void enqueueWork(Context context, Class<? extends BaseJobService> cls, int jobId, Intent work) {
        Logger.verbose("[BaseJobService] Enqueue " + work.getAction() + " for job " + jobId);
        // jobId appears only in the log line above, and the copy leaves the caller's intent
        // unchanged.
        context.startService(new Intent(work).setClass(context, cls));
    }

    protected abstract void onHandleWork(Intent intent);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null intent is skipped, but its start is still stopped.
                    if (intent != null) onHandleWork(intent);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    // stopSelf with the start id ends the service only when this is the latest
                    // start, so work still queued keeps the service alive.
                    stopSelf(startId);
                }
            }
        });
        // Not sticky, so work lost when the process is killed isn't redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
