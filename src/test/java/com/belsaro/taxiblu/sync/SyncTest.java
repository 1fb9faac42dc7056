package com.belsaro.taxiblu.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.R;
import com.belsaro.taxiblu.dao.DAOFactory;
import com.belsaro.taxiblu.gui.LoginActivity;
import com.belsaro.taxiblu.gui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SyncTest extends AppTest {

	@Test
	public void sendTripCoordGetsTheWaitAndCostOfTheTrip() throws Exception {
		// 0.01 degrees of latitude: 1.112 km, times the stub's road factor 1.3
		ResponseTripWaitCost res = new Sync().sendTripCoord(
				new RequestTripWaitCost("mario.rossi@example.com", "41.90", "12.49", "41.91", "12.49"), "it");
		assertEquals("5.09", res.getCost());
		assertEquals("208", res.getWait());
	}

	@Test
	public void sendPrivacyRequestReturnsTheInfoServersPage() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String page = new Sync().sendPrivacyRequest(new RequestPrivacy("mario.rossi@example.com"), login);
		assertTrue(page, page.startsWith("<html><head><title>Privacy</title>"));
		assertTrue(page, page.contains("Informativa sulla privacy"));
	}

	@Test
	public void removeAllRecordsEmptiesTheUserTablesTheLoginFilled() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_email_login)).setText("mario.rossi@example.com");
		((EditText) login.findViewById(R.id.et_password_login)).setText("plus1234");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		int config = DAOFactory.getDaoConfigExt().getRecordCount();
		assertEquals(1, DAOFactory.getDaoUtenteExt().getRecordCount());
		assertTrue(DAOFactory.getDaoStoricoItemExt().getRecordCount() > 0);
		assertTrue(DAOFactory.getDaoPreferitiItemExt().getRecordCount() > 0);
		assertTrue(DAOFactory.getDaoGeneralRecordExt().getRecordCount() > 0);

		new JSONWorker().removeAllRecords();

		assertEquals(0, DAOFactory.getDaoUtenteExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoStoricoItemExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoPreferitiItemExt().getRecordCount());
		assertEquals(0, DAOFactory.getDaoGeneralRecordExt().getRecordCount());
		assertEquals(config, DAOFactory.getDaoConfigExt().getRecordCount());
	}
}
