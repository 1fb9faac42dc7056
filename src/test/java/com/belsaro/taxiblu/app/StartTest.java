/*
 * Checks the state the app's start leaves under Robolectric. The running application must be
 * TaxibluApplication, and its open database file must sit in the app's databases directory. That
 * database must hold the five tables the DAOs use, and the server URL parameter must equal
 * GlobalConstant.SYNC_SERVER_URL. The package's launcher intent must then open LoginActivity with
 * its e-mail field and login button visible. The test only reads what AppTest and the start
 * already set up.
 */
package com.belsaro.taxiblu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.config.ParamConfig;
import com.belsaro.taxiblu.db.Db;
import com.belsaro.taxiblu.gui.LoginActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	@Test
	public void theManifestStartsTheAppAndOpensTheLoginScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TaxibluApplication);
		SQLiteDatabase db = Db.getInstance().getSqliteDb();
		// getDatabasePath resolves the bare file name inside the app's databases directory, so
		// this passes only if the open database lives there.
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(
				new java.io.File(db.getPath()).getName()).exists());
		Set<String> tables = new HashSet<>();
		// sqlite_master lists every schema object, and type='table' keeps indexes and views out;
		// try-with-resources closes the cursor even when a read fails.
		try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		for (String t : new String[] {"configtable", "utenti", "storico", "preferiti", "generaltable"}) {
			// The table name is the assertion message, so a failure names the missing table.
			assertTrue(t, tables.contains(t));
		}
		// The start must already have stored the default under "serverurl" for ParamConfig to
		// return it.
		assertEquals(GlobalConstant.SYNC_SERVER_URL, ParamConfig.getValue("serverurl"));

		// getLaunchIntentForPackage gives the activity the manifest marks as launcher; a null
		// result would fail at getComponent below.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume, so the views are attached and isShown reflects
		// their real visibility.
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(login.findViewById(R.id.et_email_login).isShown());
		assertTrue(login.findViewById(R.id.btn_login_login).isShown());
	}
}
