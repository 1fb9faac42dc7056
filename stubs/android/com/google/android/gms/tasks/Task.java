/*
 * Stand-in for Google Play services (tasks) for running without a device; not the real library.
 * The stand-in's clients do their work at once, so a Task is made finished: with a result, or
 * with the exception that made it fail.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

	private final TResult result;
	private final Exception exception;

	public Task(TResult result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public TResult getResult() {
		return result;
	}

	public Exception getException() {
		return exception;
	}

	/**
	 * Calls the listener on the main looper, unless the activity has stopped by then.
	 */
	public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
		final Application application = activity.getApplication();
		final StopWatch watch = new StopWatch(activity);
		application.registerActivityLifecycleCallbacks(watch);
		new Handler(Looper.getMainLooper()).post(() -> {
			application.unregisterActivityLifecycleCallbacks(watch);
			if (!watch.stopped) {
				listener.onComplete(this);
			}
		});
		return this;
	}

	/** Notes when one activity stops. */
	private static final class StopWatch implements Application.ActivityLifecycleCallbacks {

		private final Activity activity;
		boolean stopped = false;

		StopWatch(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onActivityStopped(Activity a) {
			if (a == activity) {
				stopped = true;
			}
		}

		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity a) {
		}
	}
}
