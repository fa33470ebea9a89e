/*
 * Checks, through the application's Manager, when a served edition date counts as a new version,
 * what a reload keeps or replaces, and how sections, subsections and kids content are split and
 * placed. Every test reaches the same Manager through the application object, so the stored
 * version row and the local tables carry over between the calls inside one test. withBackend
 * points the static base URL at a loopback HTTP server for the span of one piece of work and
 * restores it in a finally block.
 */
package com.renmetec.iberia.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.renmetec.iberia.MediaLoad;
import com.renmetec.iberia.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.StandIns;

/** The rules loadData rests on, against the media stand-in's data. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

	/**
	 * Runs once, before any test of the class and so before any load.
	 */
	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	private static Manager manager() {
		return ((MyApplication) RuntimeEnvironment.getApplication()).manager;
	}

	/**
	 * Rewrites the date of the current version row and saves it back, so the next isNewVersion
	 * compares the served date against this one; a current row must exist, since with none v is
	 * null and the assignment throws.
	 */
	private static void storeLocalDate(Manager m, String date) throws Exception {
		Version v = m.getCurrentVersion();
		v.date = date;
		m.updateCurrentVersion(v);
	}

	/**
	 * Collects each section's myId in list order, so the assertions check order as well as
	 * membership.
	 */
	private static List<Long> ids(List<Sections> sections) {
		List<Long> ids = new ArrayList<Long>();
		for (Sections s : sections)
			ids.add(s.myId);
		return ids;
	}

	@Test
	public void versionCheck_newOnlyWhenTheServedDateDiffers() throws Exception {
		Manager m = manager();
		// The first check on an empty store reports a new version and stores the served date as
		// current; a second check with that same date stored reports nothing new.
		assertTrue("first load", m.isNewVersion());
		assertEquals("2014-05-01", m.getCurrentVersion().date);
		assertFalse("same date", m.isNewVersion());

		// A stored date that differs from the served one counts as new, and the check overwrites
		// it with the served date.
		storeLocalDate(m, "2014-04-01");
		assertTrue("other date", m.isNewVersion());
		assertEquals("2014-05-01", m.getCurrentVersion().date);

		// A second saved version row leaves no single current row, so getCurrentVersion gives
		// null; the check then treats the store as new and ends with one row holding the served
		// date.
		Version extra = new Version();
		extra.date = "2014-05-01";
		m.versionDAO.save(extra);
		assertNull(m.getCurrentVersion());
		assertTrue("two local rows", m.isNewVersion());
		assertEquals("2014-05-01", m.getCurrentVersion().date);

		// A served list with zero editions or with two is not taken as a new version, and the
		// stored date is left as it was.
		withBackend("[]", () -> assertFalse("no edition served", m.isNewVersion()));
		withBackend("[" + EDITION + "," + EDITION + "]", () -> assertFalse("two editions served", m.isNewVersion()));
		assertEquals("2014-05-01", m.getCurrentVersion().date);

		// With no active network reported, the check answers false even though the stored date
		// differs from the served one.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		storeLocalDate(m, "2014-04-01");
		assertFalse("no network", m.isNewVersion());
	}

	@Test
	public void changedDate_reloadsEverything_sameDate_keepsLocalData() throws Exception {
		// Marks movie 1 with status 3 and saves it, so a later load shows whether local edits
		// survive.
		Manager m = MediaLoad.load();
		Movie first = m.getMovieWithID(1L);
		first.setStatus(3);
		m.moviesDAO.save(first);

		// With the stored date equal to the served one, the load leaves the local data alone: the
		// count stays at four, not the five a full reload gives.
		MediaLoad.load();
		assertEquals(4, m.getAllMovies().size());

		// A changed stored date makes the next load replace every table: five movies, section ids
		// in order without 3, and a current version with the served date marked finished.
		storeLocalDate(m, "2014-04-01");
		MediaLoad.load();
		assertEquals(5, m.getAllMovies().size());
		assertEquals(Arrays.asList(1L, 2L, 4L, 5L, 6L), ids(m.getMoviesSections()));
		assertEquals("2014-05-01", m.getCurrentVersion().date);
		assertTrue(m.getCurrentVersion().downloadFinished);
	}

	/** A list the backend fails to give stays empty; the rest of the load goes on and ends. */
	@Test
	public void failedListsLeaveTheirTablesEmpty_theLoadEnds() throws Exception {
		// Only the edition request succeeds here and every list answers 500, yet the load ends
		// with downloadFinished true and the new edition's date, and the CD table stays empty.
		withBackend("[" + EDITION + "]", () -> {
			Manager m = MediaLoad.load();
			assertEquals(Boolean.TRUE, m.getCurrentVersion().downloadFinished);
			assertEquals(0, m.getAllCDs().size());
			assertEquals("2014-06-01", m.getCurrentVersion().date);
		});
	}

	/**
	 * Lets the lambdas given to withBackend throw checked exceptions, which Runnable would not
	 * allow.
	 */
	private interface Work {
		void run() throws Exception;
	}

	/**
	 * One edition in the JSON shape the backend serves, dated 2014-06-01, so it differs from the
	 * 2014-05-01 date the other tests see.
	 */
	private static final String EDITION = "{\"id\": 2, \"nombre\": \"Junio 2014\", \"name\": \"June 2014\", "
			+ "\"imagen\": \"junio.jpg\", \"imagenNinos\": \"ninos junio.jpg\", \"fecha\": \"2014-06-01\"}";

	/**
	 * Runs the work against a media backend that answers portadaJ.php with the given editions and
	 * every list with a server error.
	 */
	private static void withBackend(String editions, Work work) throws Exception {
		// Port 0 asks the system for any free loopback port; the port actually bound is read back
		// when the base URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = editions.getBytes("UTF-8");
			boolean edition = exchange.getRequestURI().getPath().equals("/portadaJ.php");
			// A length of -1 sends no body, so the 500 answers carry headers only; the edition
			// answer declares the exact byte length of its UTF-8 body.
			exchange.sendResponseHeaders(edition ? 200 : 500, edition ? body.length : -1);
			if (edition)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// BACKEND_BASE_URL is static, so it is saved here and restored in finally, which keeps a
		// failed assertion from leaving the loopback URL in place for later tests.
		String backend = Manager.BACKEND_BASE_URL;
		Manager.BACKEND_BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			work.run();
		} finally {
			Manager.BACKEND_BASE_URL = backend;
			server.stop(0);
		}
	}

	@Test
	public void kidsAndEmptySectionsGo_theirContentAndTheCatchAllsStay() throws Exception {
		Manager m = MediaLoad.load();
		// 3 "Clásicos" has no movie; 118, 119, 121 are the kids sections
		assertEquals(Arrays.asList(1L, 2L, 4L, 5L, 6L), ids(m.getMoviesSections()));
		assertEquals(Arrays.asList(7L, 8L, 9L, 10L), ids(m.getTVSections()));
		assertEquals(Arrays.asList(11L, 12L, 13L, 14L), ids(m.getMusicSections()));
		// Kids sections are dropped from the section lists, but their content is still reachable:
		// two items each for videos, series and CDs.
		assertEquals(2, m.getAllKidsVideos().size());
		assertEquals(2, m.getAllKidsSeries().size());
		assertEquals(2, m.getAllKidsCDs().size());
	}

	@Test
	public void filmClubAndGenres_positionsAmongTheShownSections() throws Exception {
		Manager m = MediaLoad.load();
		// Cine club sits at index 3 of the five shown movie sections, with three before it and one
		// after; Géneros sits at index 2 of the four music sections, with two before and one
		// after.
		assertEquals(3, m.getFilmPosition().seccionesAntes);
		assertEquals(1, m.getFilmPosition().seccionesDespues);
		assertEquals("Cine club", m.getMoviesSections().get(3).nombre);
		assertEquals(2, m.getGenresPosition().seccionesAntes);
		assertEquals(1, m.getGenresPosition().seccionesDespues);
		assertEquals("Géneros", m.getMusicSections().get(2).nombre);
	}

	@Test
	public void sectionsAndSubsections_areToldApart() throws Exception {
		Manager m = MediaLoad.load();
		// Subsections are listed apart from sections: 301 and 302 under movies, 311 and 312 under
		// music.
		assertEquals(Arrays.asList(301L, 302L), ids(m.getMoviesSubsections()));
		assertEquals(Arrays.asList(311L, 312L), ids(m.getMusicSubsections()));
		// A section holds the movies of its subsections; a subsection only its own
		assertEquals(2, m.getMoviesInSectionOrSubsectionWithID(5L).size());
		assertEquals("Sombras", m.getMoviesInSectionOrSubsectionWithID(301L).get(0).nombre);
		assertEquals(1, m.getMoviesInSectionOrSubsectionWithID(301L).size());
		// Music follows the same rule: section 13 holds two CDs, while subsection 312 holds only
		// its own.
		assertEquals(2, m.getCDsInSectionOrSubsectionWithID(13L).size());
		assertEquals("Bulerías", m.getCDsInSectionOrSubsectionWithID(312L).get(0).titulo);
	}
}
