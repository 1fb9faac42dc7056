/*
 * The app's start: brings up the database, the DAOs and the server URLs before the first screen.
 */
package com.belsaro.taxiblu.app;

import android.app.Application;

public class TaxibluApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		new InitAppManager().init(this);
	}
}
