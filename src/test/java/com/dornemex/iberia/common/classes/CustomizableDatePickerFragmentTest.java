/*
 * Checks CustomizableDatePickerFragment inside a Robolectric FragmentActivity: the arguments
 * bundle seeds the dialog's date, title and mode, the listener receives a date when the positive
 * button is clicked, and a recreated activity still shows the seeded values. Each test shows the
 * fragment, flushes pending transactions and idles the main looper before reading getDialog(),
 * because the dialog is only built once the fragment manager has actually added the fragment.
 */
package com.dornemex.iberia.common.classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomizableDatePickerFragmentTest {

	@Test
	public void okReportsTheDateGivenAndThePickedOne() {
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity a = controller.get();
		Calendar c = Calendar.getInstance();
		c.set(2014, Calendar.MARCH, 9);
		// A one-element array lets the anonymous listener store the result, since a captured local
		// variable must be effectively final.
		final Date[] got = new Date[1];
		CustomizableDatePickerFragment f = new CustomizableDatePickerFragment();
		Bundle args = new Bundle();
		args.putSerializable(CustomizableDatePickerFragment.EXTRA_DATE, c.getTime());
		args.putString(CustomizableDatePickerFragment.EXTRA_TITLE, "Pick");
		args.putInt(CustomizableDatePickerFragment.EXTRA_MODE, CustomizableDatePickerFragment.SHOW_MONTH_AND_YEAR);
		f.setArguments(args);
		f.setListener(new CustomizableDatePickerFragment.CustomizableDatePickerListener() {
			public void onDateSelected(Date date) { got[0] = date; }
			public void onSelectionCancelled() { }
		});
		f.show(a.getSupportFragmentManager(), "date");
		// show() only schedules a commit; executing it now guarantees getDialog() below is not
		// null.
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog d = (DatePickerDialog) f.getDialog();
		assertEquals(2014, d.getDatePicker().getYear());
		assertEquals(Calendar.MARCH, d.getDatePicker().getMonth());
		// Nothing was changed in the picker, so the reported date must carry the given year and
		// also day 9 from c, even though the mode argument asked for month and year.
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(got[0]);
		Calendar r = Calendar.getInstance();
		r.setTime(got[0]);
		assertEquals(2014, r.get(Calendar.YEAR));
		assertEquals(9, r.get(Calendar.DAY_OF_MONTH));

		// shown again after a rotation, it still has the date and title it was given
		f.show(a.getSupportFragmentManager(), "date");
		a.getSupportFragmentManager().executePendingTransactions();
		// recreate() destroys and rebuilds the activity, so f no longer belongs to the live
		// manager; the fragment is fetched again by its "date" tag and its dialog must be rebuilt
		// from saved state rather than from fields set on f.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		d = (DatePickerDialog) ((CustomizableDatePickerFragment) controller.get().getSupportFragmentManager()
				.findFragmentByTag("date")).getDialog();
		assertEquals(2014, d.getDatePicker().getYear());
		// The title is read through the shadow because DatePickerDialog exposes no getter for it.
		assertEquals("Pick", shadowOf(d).getTitle().toString());
	}

	@Test
	public void pickerChangeIsReported() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final Date[] got = new Date[1];
		CustomizableDatePickerFragment f = new CustomizableDatePickerFragment();
		f.setListener(new CustomizableDatePickerFragment.CustomizableDatePickerListener() {
			public void onDateSelected(Date date) { got[0] = date; }
			public void onSelectionCancelled() { }
		});
		f.show(a.getSupportFragmentManager(), "date");
		a.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog d = (DatePickerDialog) f.getDialog();
		// updateDate changes only the picker widget; the assertions show the fragment reports the
		// picker's current values, not the date it was opened with, which here was the default
		// since no arguments were set.
		d.getDatePicker().updateDate(2020, Calendar.JULY, 21);
		shadowOf(Looper.getMainLooper()).idle();
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar r = Calendar.getInstance();
		r.setTime(got[0]);
		assertEquals(2020, r.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, r.get(Calendar.MONTH));
		assertEquals(21, r.get(Calendar.DAY_OF_MONTH));
	}
}
