/*
 * Stand-in for Google Play services (tasks) for running without a device; not the real library.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

	void onComplete(Task<TResult> task);
}
