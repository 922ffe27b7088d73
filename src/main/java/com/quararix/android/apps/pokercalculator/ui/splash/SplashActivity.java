/*
 * Base activity for a splash screen. Subclasses supply the layout, work to run in the background,
 * and the activity to open afterwards. onCreate shows the layout and builds a handler and a
 * one-shot AsyncTask, and the subclass must call startAsync to begin. When the work completes, the
 * next activity is started on the main thread and the splash finishes. Pausing cancels the task
 * and finishes the splash, so leaving it early opens nothing.
 */
package com.quararix.android.apps.pokercalculator.ui.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

public abstract class SplashActivity extends Activity {

    private AsyncRunable asyncRunable;
    private Handler handler;

    public abstract int getLayout();

    public abstract void doInBackground();

    /**
     * Optional hook run on the main thread after the background work and before the next activity
     * is started.
     */
    public void onPostExecute() {
    }

    public abstract Class<? extends Activity> getNextActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        asyncRunable = new AsyncRunable();
        handler = new Handler();
    }

    @Override
    protected void onPause() {
        // Cancelling here makes the later onPostExecute skip the launch, so leaving the splash
        // does not start the next activity.
        asyncRunable.cancel(true);
        finish();
        super.onPause();
    }

    /**
     * Posts the task rather than executing it, so it starts on a later loop pass; call it at most
     * once, since an AsyncTask can execute only once.
     */
    protected void startAsync() {
        handler.post(asyncRunable);
    }

    /**
     * Both Runnable and AsyncTask, so the handler post can start the task through run.
     */
    private class AsyncRunable extends AsyncTask<Void, Void, Void> implements Runnable {

        @Override
        public void run() {
            this.execute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SplashActivity.this.doInBackground();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Checks for the cancellation set by onPause so that no activity is launched after the
            // splash has gone to the background.
            if (!isCancelled()) {
                SplashActivity.this.onPostExecute();
                Intent intent = new Intent(SplashActivity.this, getNextActivity());
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }

            super.onPostExecute(result);
        }
    }
}
