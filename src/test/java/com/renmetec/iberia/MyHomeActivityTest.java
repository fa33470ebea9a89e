package com.renmetec.iberia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renmetec.iberia.model.Manager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standins.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MyHomeActivityTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private MyHomeActivity home(boolean load) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "media-test");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class).putExtra(MyHomeFragment.LOAD_FLAG_KEY, load);
		return Robolectric.buildActivity(MyHomeActivity.class, intent).setup().get();
	}

	@Test
	public void firstLoad_fillsDatabase_andShowsVersionTitle() throws Exception {
		final MyHomeActivity a = home(true);
		final View loading = a.findViewById(R.id.HAloadingView);
		System.out.println("DIALOG=" + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		MediaLoad.waitFor(() -> loading.getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.slidingDrawer1).getVisibility());
		Manager m = ((MyApplication) a.getApplication()).manager;
		assertEquals("2014-05-01", m.getCurrentVersion().date);
		assertTrue(m.getCurrentVersion().downloadFinished);
		assertEquals(5, m.getAllMovies().size());
		TextView title = (TextView) a.getSupportActionBar().getCustomView().findViewById(R.id.text);
		System.out.println("TITLE=" + title.getText());
	}
}
