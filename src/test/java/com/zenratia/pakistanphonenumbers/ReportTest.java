/*
 * Tests sending a report on the number at position 2 of category 1. It covers sending with no
 * reason, a chosen reason that the server records, and a send while offline followed by a retry.
 * The server appends each report's id and reason to its reports list, so each test reads the entry
 * at the size it noted just before.
 */
package com.zenratia.pakistanphonenumbers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReportTest extends AppTest {

	ReportActivity openReport() {
		// Position 2 is the number whose id "3" every recorded report must carry.
		DetailActivity detail = start(DetailActivity.class, detailIntent(2));
		detail.report.performClick();
		return start(ReportActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void reportNeedsReasonThenRecordsIt() {
		ReportActivity report = openReport();
		int before = server.reports.size();

		// With no radio button checked, send only shows a toast. Nothing reaches the server and
		// the screen stays open.
		report.send.performClick();
		idle();
		assertEquals("Please select reason", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.reports.size());
		assertFalse(report.isFinishing());

		((RadioGroup) report.findViewById(R.id.radio_report)).check(R.id.reason_wrong_address);
		report.send.performClick();
		idle();

		// The reason is sent as the checked button's text, and the screen finishes once the server
		// answers.
		assertArrayEquals(new String[] { "3", "Wrong address" }, server.reports.get(before));
		assertEquals("Report submitted successfully, Thank you.", ShadowToast.getTextOfLatestToast());
		assertTrue(report.isFinishing());
	}

	@Test
	public void reportWithoutConnectionShowsErrorAndRetrySends() {
		ReportActivity report = openReport();
		// Going offline only after the screen is open, so only the send sees the missing
		// connection.
		setConnected(false);
		((RadioGroup) report.findViewById(R.id.radio_report)).check(R.id.reason_other);
		report.send.performClick();
		idle();

		assertEquals(View.VISIBLE, report.netError.getVisibility());
		// The report form is hidden while the error panel shows.
		assertEquals(View.GONE, report.report.getVisibility());
		assertFalse(report.isFinishing());

		setConnected(true);
		int before = server.reports.size();
		report.retry.performClick();
		// As on the home screen, retry waits one second before sending. idle then delivers the
		// answer, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
		assertArrayEquals(new String[] { "3", "Other" }, server.reports.get(before));
		assertTrue(report.isFinishing());
	}
}
