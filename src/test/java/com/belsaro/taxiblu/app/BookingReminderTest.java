/*
 * Drives the booking reminder from the broadcast to the notification. remind sends an intent with
 * an address and an ISO date to the BookReminder receiver, checks that it started the
 * BookingReminder service, and runs that service with the same intent. The test then expects one
 * notification with a fixed title, a text holding the date in the device's zone and the address,
 * and a tap action that opens HistoryActivity. A second reminder leaves the count at 1, with the
 * new text.
 */
package com.belsaro.taxiblu.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.app.receiver.BookReminder;
import com.belsaro.taxiblu.app.service.BookingReminder;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.gui.HistoryActivity;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class BookingReminderTest extends AppTest {

	/** Sends the reminder broadcast to the manifest's receiver and runs the service it starts. */
	private static void remind(String address, String isoDate) {
		Application app = RuntimeEnvironment.getApplication();
		// An explicit component delivers the intent to the receiver declared in the manifest.
		app.sendBroadcast(new Intent().setComponent(new ComponentName(app, BookReminder.class))
				.putExtra(GlobalConstant.INTENT_EXTRA_START_ADDRESS, address)
				.putExtra(GlobalConstant.INTENT_EXTRA_BOOKING_DATE, isoDate));
		// Runs the main looper so the broadcast is delivered before the started service is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric records the receiver's service start instead of running it, so the service
		// is built by hand below.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BookingReminder.class.getName(), started.getComponent().getClassName());
		// a service restarted after its process was killed gets this intent again, not a null one
		assertEquals(Service.START_REDELIVER_INTENT,
				Robolectric.buildService(BookingReminder.class, started).create().get().onStartCommand(started, 0, 1));
	}

	/**
	 * Formats the ISO instant in the device's zone as dd/MM/yyyy HH:mm. For example, 09:30+05:00
	 * is 04:30 UTC, then shifted to the local zone.
	 */
	private static String local(String isoDate) {
		return DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm")
				.format(OffsetDateTime.parse(isoDate).atZoneSameInstant(ZoneId.systemDefault()));
	}

	@Test
	public void aReminderPostsOneNotificationThatOpensTheHistory() {
		ShadowNotificationManager notifications = shadowOf((NotificationManager)
				RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
		// The +05:00 offset means the expected text shows 09:30 only where the local zone is
		// itself +05:00.
		remind("Via San Felice 50, Bologna", "2031-03-14T09:30:00+05:00");
		assertEquals(1, notifications.size());
		Notification n = notifications.getAllNotifications().get(0);
		assertEquals("Taxi booking reminder", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("You have a taxi booked for " + local("2031-03-14T09:30:00+05:00") + " from Via San Felice 50, Bologna",
				n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertTrue(shadowOf(n.contentIntent).isActivityIntent());
		assertEquals(HistoryActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// A second date, given in UTC with the Z suffix.
		remind("Via Dante 2, Milano", "2031-03-15T18:05:00Z");
		assertEquals(1, notifications.size());
		assertEquals("You have a taxi booked for " + local("2031-03-15T18:05:00Z") + " from Via Dante 2, Milano",
				notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
	}
}
