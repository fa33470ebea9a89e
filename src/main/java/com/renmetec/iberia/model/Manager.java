/*
 * Keeps a local ADA database of media catalog data in step with a web backend, and answers the
 * app's queries from it. loadData starts a background task that asks isNewVersion whether the
 * server's single version row has a new date. Only then does it wipe the database, download
 * sections, subsections, movies, series, chapters, videos, CDs and songs in that order, prune and
 * reshape the section list, and mark the version finished. Progress and failures go to the
 * optional ManagerCallback. Each query helper refills one of the shared ObjectSet fields with a
 * filtered read and returns its clone, so two queries on the same set overwrite each other's
 * contents in that set.
 */
package com.renmetec.iberia.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.mobandme.ada.Entity;
import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.restlet.resource.ClientResource;
import org.restlet.resource.ResourceException;

/**
 * Being an ADA ObjectContext, the instance itself is the database context that every ObjectSet
 * below is bound to, and deleteDatabase and getContext come from it.
 */
public class Manager extends ObjectContext {

	/////////////////////////////////////
	//		Tags y keys
	/////////////////////////////////////

	public static String TAG = "Manager";
	
	
	/////////////////////////////////////
	//		Strings
	/////////////////////////////////////
	
	public static String MOVIES_TYPE = "Película";
	/**
	 * These type strings are compared with each section's tipo value, both with equals in
	 * deleteEmptySections and in SQL filters, so they must match the server text exactly, accents
	 * and case included.
	 */
	public static String SERIES_TYPE = "Serie";
	public static String PLAYLIST_TYPE = "PlayList";
	public static String CD_TYPE = "Cd";
	
	/**
	 * Selectors for getSectionsOrSubsectionsOfType: SECTION picks rows stored with isSection true,
	 * and any other value, SUBSECTION included, picks the rest.
	 */
	public static String SECTION = "secciones";
	public static String SUBSECTION = "subsecciones";
	
	
	/////////////////////////////////////
	//		URLS del backend
	/////////////////////////////////////

	public static String BACKEND_BASE_URL = System.getProperty("iberia.media.url", "http://media-backend.example/");
	/**
	 * Every image URL is built once, at class load, from the base URL, which is read from a system
	 * property with a built-in default. The fields are not final: assigning a new BACKEND_BASE_URL
	 * later changes the endpoints, which are concatenated per request, but not these image paths.
	 */
	public static String BACKEND_IMAGES_URL = BACKEND_BASE_URL + "img/";
	public static String BACKEND_HOME_URL = BACKEND_IMAGES_URL + "portada/";
	public static String BACKEND_MOVIES_URL = BACKEND_IMAGES_URL + "peliculas/";
	public static String BACKEND_MOVIES_COVER_URL = BACKEND_MOVIES_URL + "preview/";
	public static String BACKEND_SERIES_URL = BACKEND_IMAGES_URL + "series/";
	public static String BACKEND_SERIES_COVER_URL = BACKEND_SERIES_URL + "cover/";
	public static String BACKEND_PLAYLIST_URL = BACKEND_IMAGES_URL + "playlists/";
	public static String BACKEND_PLAYLIST_COVER_URL = BACKEND_PLAYLIST_URL + "cover/";
	public static String BACKEND_CD_IMAGES_URL = BACKEND_IMAGES_URL + "audio/";
	public static String BACKEND_CD_COVER_IMAGES_URL = BACKEND_CD_IMAGES_URL + "cover/";

	
	/////////////////////////////////////
	//		ID's secciones de niños
	/////////////////////////////////////

	public static Long KIDS_VIDEOS_ID = 118L;
	/**
	 * These three section ids drive opposite filters. deleteKidsSections removes the section rows
	 * with these ids, getAllSeries, getAllVideos and getAllCDs exclude content with them, and the
	 * getAllKids methods select only that content. Content rows keep their section ids after the
	 * sections go, so the kids lists still fill.
	 */
	public static Long KIDS_MUSIC_ID = 119L;
	public static Long KIDS_SERIES_ID = 121L;
	
	
	/////////////////////////////////////
	//		Callback
	/////////////////////////////////////

	public interface ManagerCallback {
		/**
		 * These calls come from LoadDataTask.doInBackground, so they run on the task's background
		 * thread, not the UI thread; a listener that updates views has to move that work to the
		 * main thread itself.
		 */
		public void managerVersionReaded(Version version);
		/**
		 * Sent both when a new version downloaded completely and when no new version was found,
		 * which includes isNewVersion returning false after a parse or database error.
		 */
		public void managerAllInfoLoaded();
		/**
		 * Sent only for an exception that escapes the task's steps, such as a failed request in
		 * isNewVersion; the download methods log their own failures and do not trigger it.
		 */
		public void managerErrorLoadingInfo();
		public void managerVersionChecked(Version version, boolean newVersion);
	};

	/**
	 * Optional listener. Every call site checks it for null, so it may be cleared while a download
	 * runs.
	 */
	public ManagerCallback callback;

	
	/////////////////////////////////////
	//		DAOs
	/////////////////////////////////////

	public ObjectSet<Version> versionDAO;
	/**
	 * Each set caches one table and is shared by every method touching that table. A fill replaces
	 * its contents, so methods that hand out a list return a clone of the set.
	 */
	public ObjectSet<Sections> sectionsDAO;
	public ObjectSet<Movie> moviesDAO;
	public ObjectSet<Serie> seriesDAO;
	public ObjectSet<Chapter> chaptersDAO;
	public ObjectSet<Video> videosDAO;
	public ObjectSet<CD> cdsDAO;
	public ObjectSet<Song> songsDAO;
	public ObjectSet<PosicionFilm> filmPositionDAO;
	public ObjectSet<PosicionGeneros> genresPositionDAO;
	

	/////////////////////////////////////
	//		Construcción
	/////////////////////////////////////

	public Manager (Context context) throws Exception {

		// The context is set up first, since every ObjectSet created below is bound to this
		// instance.
		super(context);
		
		versionDAO = new ObjectSet<Version>(Version.class, this);
		sectionsDAO = new ObjectSet<Sections>(Sections.class, this);
		moviesDAO = new ObjectSet<Movie>(Movie.class, this);
		seriesDAO = new ObjectSet<Serie>(Serie.class, this);
		chaptersDAO = new ObjectSet<Chapter>(Chapter.class, this);
		videosDAO = new ObjectSet<Video>(Video.class, this);
		cdsDAO = new ObjectSet<CD>(CD.class, this);
		songsDAO = new ObjectSet<Song>(Song.class, this);
		filmPositionDAO = new ObjectSet<PosicionFilm>(PosicionFilm.class, this);
		genresPositionDAO = new ObjectSet<PosicionGeneros>(PosicionGeneros.class, this);
		
	}


	/////////////////////////////////////
	//		Descarga de información
	/////////////////////////////////////

	public void loadData () {
		// Returns at once and reports through callback. Each call starts its own task; nothing
		// here waits for or stops a task already running.
		new LoadDataTask().execute();
	}

	/**
	 * Runs the whole sync off the UI thread with no progress or result values; every outcome goes
	 * through callback.
	 */
	private class LoadDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				// Comprobar si existe una nueva versión
				if (isNewVersion()) {

					// Obtener versión actual
					Version currentVersion = getCurrentVersion();

					// Borrar toda la base de datos
					Version version  = new Version();
					// The stored row's fields are copied into a new Version because deleteAll
					// below wipes the database. This relies on isNewVersion having just left
					// exactly one version row; otherwise currentVersion is null and the exception
					// handler reports an error.
					version.date = currentVersion.date;
					version.downloadFinished = currentVersion.downloadFinished;
					version.homeImageUrl = currentVersion.homeImageUrl;
					version.kidsImageUrl = currentVersion.kidsImageUrl;
					version.name = currentVersion.name;
					version.nombre = currentVersion.nombre;
					version.myId = currentVersion.myId;
					Log.d("DAO", "Borrando todo");
					deleteAll();

					// Guardar la nueva versión
					versionDAO.save(version);
					// The listener hears about the version before the content downloads start, so
					// it can show the new images while the rest loads. The callback runs on the
					// background thread, and only while one is set: a screen that has gone takes
					// its callback back, and the download goes on without it.
					if (callback != null)
						callback.managerVersionReaded(version);

					// Descargar secciones
					Log.d("DAO", "Descargando secciones");
					// Order matters from here: sections and subsections come first, then the
					// content that refers to them by id. The pruning steps run only after all
					// content is in, since deleteEmptySections counts items per section.
					downloadAllSections();

					// Descargar subsecciones
					Log.d("DAO", "Descargando subsecciones");
					downloadAllSubsections();

					// Descargar peliculas
					Log.d("DAO", "Descargando peliculas");
					downloadAllMovies();

					// Descargar series
					Log.d("DAO", "Descargando series");
					downloadAllSeries();

					// Descargar capitulos
					Log.d("DAO", "Descargando capituos");
					downloadAllChapters();

					// Descargar videos
					Log.d("DAO", "Descargando videos");
					downloadAllVideos();

					// Descargar cds
					Log.d("DAO", "Descargando cds");
					downloadAllCds();

					// Descargar canciones
					Log.d("DAO", "Descargando canciones");
					downloadAllSongs();

					// Borrar secciones de niños
					Log.d("DAO", "Borrando secciones de niños");
					// Kids section rows are removed before the empty check; their content stays
					// stored for the getAllKids queries.
					deleteKidsSections();

					// Borrar secciones vacías
					Log.d("DAO", "Borrando secciones vacías");
					deleteEmptySections();

					// Calcular posición de Cine Club y Géneros
					Log.d("DAO", "Calculando posición de Cine Club y Géneros");
					// Positions are computed before deleteExpandibleSections, because they need
					// the Cine club row's index within the movie sections list.
					calculateFilmClubAndGenresSectionsPositions();

					// Borrar secciones expandibles
					Log.d("DAO", "Borrando secciones expandibles");
					deleteExpandibleSections();

					// Marcar descarga finalizada correctamente
					versionDownloadSuccesfulFinished(version);
					Log.d("DAO", "Proceso de descarga finalizado correctamente");
					
					// Callback
					if (callback != null)
						callback.managerAllInfoLoaded();
				}
				else {

					// Callback
					Log.d("DAO", "No hay ninguna nueva versión");
					// No wipe happens on this path, so the data from the last completed sync stays
					// in place.
					if (callback != null)
						callback.managerAllInfoLoaded();
				}
			} catch (Exception e) {
				// As on the success paths, the callback is told only while one is set.
				if (callback != null) {
					Log.e("DAO", "Error al cargar los datos iniciales: "+e.getMessage());
					callback.managerErrorLoadingInfo();
				}
			}

			// Finish
			return null;
		}
	}

	/**
	 * Returns true only after it has stored the server's version as the single local row, which
	 * LoadDataTask then reads back. No network, a JSON or ADA error, or a server reply without
	 * exactly one row all give false. A Restlet ResourceException from the request is unchecked,
	 * is not caught here, and reaches the caller. Example: local date A and server date B give
	 * true; equal dates give false.
	 */
	public boolean isNewVersion () {

		if (isInternetActive()) {

			try {

				// Cargar nueva version del servidor
				ClientResource cr = new ClientResource(BACKEND_BASE_URL + "portadaJ.php");
				cr.get();
				String text = cr.getResponse().getEntityAsText();
				// The response body must be a JSON array, even though it carries a single version.
				JSONArray responseArrayJson = new JSONArray(text);


				Version version = new Version();
				// STATUS_NEW makes the ADA save below insert this object as a new row.
				version.setStatus(Entity.STATUS_NEW);

				// The server is expected to return exactly one version. With any other count
				// there is no version to compare, and the local data is kept.
				if (responseArrayJson.length() == 1) {

					JSONObject obj = responseArrayJson.getJSONObject(0);
					version.myId = obj.getLong("id");
					version.nombre = obj.getString("nombre");
					version.name = obj.getString("name");
					version.homeImageUrl = obj.getString("imagen");
					version.kidsImageUrl = obj.getString("imagenNinos");
					version.date = obj.getString("fecha");

				}
				else {
					Log.e("DAO", "Solo debería haber una versión en la base de datos remota");
					return false;
				}

				// Cargar version local
				versionDAO.fill();

				// Comprobar la version local
				if (versionDAO.size() == 0) {

					// Primera carga de datos
					versionDAO.save(version);
					Log.d("DAO", "Base de datos cargada por primera vez correctamente");
					return true;
				}
				else if (versionDAO.size() == 1) {

					// Cargar version
					Version localVersion = versionDAO.get(0);
					
					// Versions are compared only by their date string, so a server change that
					// keeps the same date is not seen as new.
					if (localVersion.date.equals(version.date)) {

						// Nada nuevo
						Log.d("DAO", "La versión de la base de datos era la misa");
						return false;
					}
					else {

						// Nueva version
						localVersion.setStatus(Entity.STATUS_DELETED);
						// The row is marked deleted and the set saved before the new row is
						// inserted, so only one version row remains.
						versionDAO.remove(localVersion);
						versionDAO.save();

						versionDAO.save(version);
						Log.d("DAO", "Base de datos actualizada correctamente");
						return true;
					}
				}
				else {
					Log.e("DAO", "Solo debería haber una versión en la base de datos local");
					// More than one local row breaks the single-row rule that getCurrentVersion
					// depends on, so every row is dropped and the server version replaces them,
					// which forces a full reload.
					for (Version v : versionDAO) {
						v.setStatus(Entity.STATUS_DELETED);
						versionDAO.remove(v);
					}
					versionDAO.save();
					versionDAO.save(version);
					return true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("DAO", "Error parseando JSON al comprobar la version");
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
				Log.e("DAO", "Error con ADA Framework al comprobar la version");
			}
		}
		else {
			Log.e("DAO", "No hay acceso a Internet al comprobar la version");
		}

		return false;
	}

	/**
	 * Each download method follows one pattern: GET one endpoint, parse its array into entities,
	 * add them to the shared set and save. Entities reach the set only after the whole array has
	 * parsed, so one bad element leaves that table without any new rows. Every failure is logged
	 * and swallowed, so the sync carries on with the next table.
	 */
	private void downloadAllSections () {

		try {

			// Descargar secciones del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaSecciones.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Sections> sections = new ArrayList<Sections>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Sections section = new Sections();
				section.myId = obj.getLong("id");
				section.nombre = obj.getString("nombre");
				section.name = obj.getString("name");
				section.type = obj.getString("tipo");
				// isSection true marks a top-level row; the is_section = 1 and 0 filters and the
				// isSection tests in the content queries rely on it.
				section.isSection = true;

				sections.add(section);
			}

			sectionsDAO.addAll(sections);
			try {
				sectionsDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando subsecciones: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando subsecciones: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando subsecciones: "+e.getMessage());

		}
	}

	/**
	 * Subsections go into the same sections table as sections, told apart only by isSection false,
	 * so lookups by my_id such as getSectionWithID see both kinds.
	 */
	private void downloadAllSubsections () {

		try {

			// Descargar subsecciones del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaSubSecciones.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Sections> sections = new ArrayList<Sections>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Sections section = new Sections();
				section.myId = obj.getLong("id");
				section.nombre = obj.getString("nombre");
				section.name = obj.getString("name");
				section.type = obj.getString("tipo");
				section.isSection = false;

				sections.add(section);
			}

			sectionsDAO.addAll(sections);
			try {
				sectionsDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando subsecciones: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando subsecciones: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando subsecciones: "+e.getMessage());

		}
	}

	/**
	 * A movie points at both a section and a subsection, so it can be listed under either. The
	 * JSON keys are read exactly as spelled, including tittle and languaje.
	 */
	private void downloadAllMovies () {

		try {

			// Descargar peliculas del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaPeliculas.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Movie> movies = new ArrayList<Movie>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Movie movie = new Movie();
				movie.myId = obj.getLong("id");
				movie.sectionId = obj.getLong("idSeccion");
				movie.subsectionId = obj.getLong("idSubseccion");
				movie.nombre = obj.getString("titulo");
				movie.name = obj.getString("tittle");
				movie.director = obj.getString("director");
				movie.duration = obj.getString("duracion");
				movie.lenguaje = obj.getString("lenguaje");
				movie.language = obj.getString("languaje");
				movie.actors = obj.getString("actores");
				movie.descripcion = obj.getString("descripcion");
				movie.description = obj.getString("description");
				movie.urlPelicula = obj.getString("url");
				movie.urlImagen = obj.getString("imagen");
				movie.urlImagenPreview = obj.getString("preview");
				movie.ratingEs = obj.getString("ratingE");
				movie.ratingIng = obj.getString("ratingI");
				// Any value other than exactly No, such as no or Si, marks the item as suggested.
				if (obj.getString("sugerido").equals("No")) {
					movie.sugerido = false;
				}
				else {
					movie.sugerido = true;
				}

				movies.add(movie);
			}

			moviesDAO.addAll(movies);
			try {
				moviesDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando peliculas: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando peliculas: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando peliculas: "+e.getMessage());

		}
	}

	/**
	 * Series carry only a section id. Their chapters are downloaded afterwards and link back
	 * through serieID.
	 */
	private void downloadAllSeries () {

		try {

			// Descargar series del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaSeries.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Serie> series = new ArrayList<Serie>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Serie serie = new Serie();
				serie.myId = obj.getLong("id");
				serie.sectionID = obj.getLong("idSeccion");
				serie.nombre = obj.getString("titulo");
				serie.name = obj.getString("tittle");
				serie.lenguaje = obj.getString("lenguaje");
				serie.language = obj.getString("languaje");
				// A non-numeric temporadas value throws JSONException, which drops the whole
				// series download.
				serie.seasons = obj.getInt("temporadas");
				serie.urlImagen = obj.getString("imagen");
				serie.urlImagenCover = obj.getString("imagenCover");
				serie.ratingEs = obj.getString("ratingE");
				serie.ratingIng = obj.getString("ratingI");
				serie.descripcion = obj.getString("descripcion");
				serie.description = obj.getString("description");
				if (obj.getString("sugerido").equals("No")) {
					serie.sugerido = false;
				}
				else {
					serie.sugerido = true;
				}

				series.add(serie);
			}

			seriesDAO.addAll(series);
			try {
				seriesDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando series: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando series: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando series: "+e.getMessage());

		}
	}

	/**
	 * Chapters are stored flat and joined to their series only at query time, in
	 * getChaptersInSerieWithID.
	 */
	private void downloadAllChapters () {

		try {

			// Descargar capitulos del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaCapitulos.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Chapter> chapters = new ArrayList<Chapter>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Chapter chapter = new Chapter();
				chapter.myId = obj.getLong("id");
				chapter.serieID = obj.getLong("idSerie");
				chapter.nombre = obj.getString("titulo");
				chapter.name = obj.getString("tittle");
				chapter.numero = obj.getInt("numero");
				chapter.duration = obj.getString("duracion");

				chapters.add(chapter);
			}

			chaptersDAO.addAll(chapters);
			try {
				chaptersDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando capitulos: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando capitulos: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando capitulos: "+e.getMessage());

		}

	}

	/**
	 * Video rows come from the playlist endpoint; PLAYLIST_TYPE sections list them through
	 * getVideosInSectionWithID.
	 */
	private void downloadAllVideos () {

		try {

			// Descargar videos del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaPlayLists.php");
			cr.get();
			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Video> videos = new ArrayList<Video>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Video video = new Video();
				video.myId = obj.getLong("id");
				video.sectionId = obj.getLong("idSeccion");
				video.nombre = obj.getString("nombre");
				video.name = obj.getString("name");
				video.tituloEpisodio = obj.getString("tituloEpisodio");
				video.titleEpisode = obj.getString("tittleEpisode");
				video.descripcion = obj.getString("descripcionLarga");
				video.description = obj.getString("desLarge");
				video.duration = obj.getString("duracion");
				video.episode = obj.getString("episodio");
				video.lenguaje = obj.getString("lenguaje");
				video.language = obj.getString("language");
				video.urlVideo = obj.getString("url");
				video.urlImagen = obj.getString("imagen");
				video.urlImagenCover = obj.getString("imagenCover");
				video.ratingEs = obj.getString("ratingE");
				video.ratingIng = obj.getString("ratingI");
				if (obj.getString("sugerido").equals("No")) {
					video.sugerido = false;
				}
				else {
					video.sugerido = true;
				}

				videos.add(video);
			}

			videosDAO.addAll(videos);
			try {
				videosDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando videos: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando videos: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando videos: "+e.getMessage());

		}
	}

	/**
	 * Like a movie, a CD has both a section id and a subsection id;
	 * getCDsInSectionOrSubsectionWithID picks one of them by the section's isSection flag.
	 */
	private void downloadAllCds () {

		try {

			// Descargar cds del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaCds.php");
			cr.get();

			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<CD> cds = new ArrayList<CD>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				CD cd = new CD();
				cd.myId = obj.getLong("id");
				cd.sectionId = obj.getLong("idSeccion");
				cd.subsectionId = obj.getLong("idSubseccion");
				cd.titulo = obj.getString("titulo");
				cd.artista = obj.getString("artista");
				cd.urlImagen = obj.getString("imagen");
				cd.urlImagenCover = obj.getString("imagenCover");
				if (obj.getString("sugerido").equals("No")) {
					cd.sugerido = false;
				}
				else {
					cd.sugerido = true;
				}

				cds.add(cd);
			}

			cdsDAO.addAll(cds);
			try {
				cdsDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando cds: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando cds: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando cds: "+e.getMessage());

		}

	}

	/**
	 * Songs arrive with the short keys t, d and n, mapped to nombre, duration and numero, and link
	 * to their CD by cdId; getSongsInCDWithID orders them by numero.
	 */
	private void downloadAllSongs () {

		try {

			// Descargar canciones del servidor
			ClientResource cr = new ClientResource(BACKEND_BASE_URL + "listaCanciones.php");
			cr.get();

			String text = cr.getResponse().getEntityAsText();
			JSONArray responseArrayJson = new JSONArray(text);

			ArrayList<Song> songs = new ArrayList<Song>();

			for (int i = 0; i < responseArrayJson.length(); i++) {

				JSONObject obj = responseArrayJson.getJSONObject(i);

				Song song = new Song();
				song.myId = obj.getLong("id");
				song.cdId = obj.getLong("cd");
				song.nombre = obj.getString("t");
				song.duration = obj.getString("d");
				song.numero = obj.getInt("n");

				songs.add(song);
			}

			songsDAO.addAll(songs);
			try {
				songsDAO.save();
			}
			catch (AdaFrameworkException e) {
				e.printStackTrace();
			}

		}
		catch (ResourceException e) {

			Log.e("DAO", "Error descargando canciones: "+e.getMessage());

		}
		catch (JSONException e) {

			Log.e("DAO", "Error descargando canciones: "+e.getMessage());

		}
		catch (Exception e) {

			Log.e("DAO", "Error desconocido descargando canciones: "+e.getMessage());

		}

	}

	/**
	 * Loads only the three kids section rows, marks each one deleted and saves the set so they
	 * leave the database. Content with those section ids is kept.
	 */
	private void deleteKidsSections () {

		try {

			sectionsDAO.fill("my_id = "+KIDS_SERIES_ID+" OR my_id = "+KIDS_VIDEOS_ID+" OR my_id = "+KIDS_MUSIC_ID, null, "");

			for (Sections section : sectionsDAO) {
				section.setStatus(Entity.STATUS_DELETED);
				sectionsDAO.remove(section);
			}

			sectionsDAO.save();

			Log.d("DAO", "Kids Sections deleted");

		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();

			Log.d("DAO", "Error al borrar Las secciones de niños");
		}

	}

	private void deleteEmptySections () {

		try {

			sectionsDAO.fill();

			// Borrar las secciones sin ningún elemento
			for (Sections section : sectionsDAO) {

				// Sections with the two names tested here are kept even when empty.
				if ((!section.nombre.equals("Iberia sugiere")) && (!section.nombre.equals("Todo"))) {

					ArrayList itemsInSection = new ArrayList();

					// The Sections overloads are used because they fill only the content sets; the
					// id-only overloads would refill sectionsDAO, which this loop is iterating. A
					// type matching none of the four constants keeps the empty list created above,
					// so such a section is always deleted.
					if (section.type.equals(MOVIES_TYPE)) {
						// Todas las películas
						itemsInSection = getMoviesInSectionOrSubsectionWithID(section);
					}
					else if (section.type.equals(SERIES_TYPE)) {
						// Todas las series
						itemsInSection = getSeriesInSectionWithID(section.myId);
					}
					else if (section.type.equals(PLAYLIST_TYPE)) {
						// Todos los videos
						itemsInSection = getVideosInSectionWithID(section.myId);
					}
					else if (section.type.equals(CD_TYPE)) {
						// Todos los cds
						itemsInSection = getCDsInSectionOrSubsectionWithID(section);
					}

					if (itemsInSection.size() == 0) {

						Log.d("DAO", "Borrada sección vacía con nombre: "+section.nombre);

						section.setStatus(Entity.STATUS_DELETED);
						sectionsDAO.remove(section);
					}
				}
			}

			// One save at the end persists every removal made in the loop.
			sectionsDAO.save();

		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}
		catch (Exception e) {

			Log.e("DAO", "Error borrando las secciones vacías: "+e.getMessage());
			e.printStackTrace();

		}
	}

	/**
	 * Stores, for the Cine club movie section and the Géneros music section, how many sections of
	 * the same type lie before and after it in my_id order. Example: five movie sections with Cine
	 * club at index 1 give seccionesAntes 1 and seccionesDespues 5 - (1+1) = 3. With no match an
	 * object keeps its initial values; with several matches, the last one wins.
	 */
	private void calculateFilmClubAndGenresSectionsPositions () {

		Sections section;

		// 1. Calcular la posición de Film Club
		ArrayList<Sections> moviesSections= getMoviesSections();

		PosicionFilm posFilm = new PosicionFilm();

		for (int i = 0; i < moviesSections.size(); i++) {

			section = moviesSections.get(i);

			if (section.nombre.equals("Cine club")) {

				posFilm.seccionesAntes = i;
				posFilm.seccionesDespues = (moviesSections.size() - (i+1));

			}
		}

		// 2. Calcular la posición de Géneros
		ArrayList<Sections> musicSections= getMusicSections();

		PosicionGeneros posGen = new PosicionGeneros();

		for (int i = 0; i < musicSections.size(); i++) {

			section = musicSections.get(i);

			if (section.nombre.equals("Géneros")) {

				posGen.seccionesAntes = i;
				posGen.seccionesDespues = (musicSections.size() - (i+1));

			}
		}


		// STATUS_NEW inserts a new position row each time. deleteAll before a download is what keeps
		// one row per table, which getFilmPosition and getGenresPosition require.
		posFilm.setStatus(Entity.STATUS_NEW);
		posGen.setStatus(Entity.STATUS_NEW);
		try {
			filmPositionDAO.save(posFilm);
			genresPositionDAO.save(posGen);
		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the first section named Cine club and the first named Genres as deleted and takes each
	 * out of sectionsDAO. Each fill replaces the set's contents with that one query's rows.
	 */
	private void deleteExpandibleSections () {

		try {

			sectionsDAO.fill("nombre = 'Cine club'", null, "");
			if (sectionsDAO.size() > 0) {
				Sections section = sectionsDAO.get(0);
				section.setStatus(Entity.STATUS_DELETED);
				sectionsDAO.remove(section);
			}

			sectionsDAO.fill("nombre = 'Genres'", null, "");
			if (sectionsDAO.size() > 0) {
				Sections section = sectionsDAO.get(0);
				section.setStatus(Entity.STATUS_DELETED);
				sectionsDAO.remove(section);
			}
		} 
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}

	}

	private void versionDownloadSuccesfulFinished (Version version) {

		try {
			
			// STATUS_UPDATED makes the save update the existing version row instead of inserting a
			// second one. A second row would make getCurrentVersion return null.
			version.downloadFinished = true;
			version.setStatus(Entity.STATUS_UPDATED);
			updateCurrentVersion(version);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/////////////////////////////////////
	//		Helpers
	/////////////////////////////////////

	public Version getCurrentVersion () {

		try {

			// A null result means zero or several stored versions, or a failed read.
			versionDAO.fill();

			if (versionDAO.size() == 1) {
				return versionDAO.get(0);
			}
		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Callers get no failure signal: ADA errors are printed and the method returns normally.
	 */
	public void updateCurrentVersion (Version version) {

		try {
			version.setStatus(Entity.STATUS_UPDATED);
			versionDAO.save(version);
		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}
	}

	public PosicionFilm getFilmPosition () {

		try {

			// Returns null for zero or several rows or for a failed read.
			filmPositionDAO.fill();

			if (filmPositionDAO.size() == 1) {
				return filmPositionDAO.get(0);
			}
		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}

		return null;
	}

	public PosicionGeneros getGenresPosition () {

		try {

			// Same single-row rule as getFilmPosition, applied to the genres table.
			genresPositionDAO.fill();

			if (genresPositionDAO.size() == 1) {
				return genresPositionDAO.get(0);
			}
		}
		catch (AdaFrameworkException e) {
			e.printStackTrace();
		}

		return null;
	}

	public ArrayList<Sections> getMoviesSections () {

		return getSectionsOfType(MOVIES_TYPE);
	}

	public ArrayList<Sections> getMoviesSubsections () {

		return getSubsectionsOfType(MOVIES_TYPE);
	}

	/**
	 * Mixes the series and playlist types and, having no is_section filter, both sections and
	 * subsections, in my_id order. Returns null if the query fails.
	 */
	public ArrayList<Sections> getTVSections () {

		ArrayList<Sections> arrayList = null;

		try {
			sectionsDAO.fill("type = '"+SERIES_TYPE+"' OR type = '"+PLAYLIST_TYPE+"'", null, "my_id");

			Log.d("DAO", "TV filled with "+sectionsDAO.size()+" entities");
			Log.d("DAO", "type = '"+SERIES_TYPE+"' OR '"+PLAYLIST_TYPE+"'");

			arrayList = (ArrayList<Sections>) sectionsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Sections> getMusicSections () {

		return getSectionsOfType(CD_TYPE);
	}

	public ArrayList<Sections> getMusicSubsections () {

		return getSubsectionsOfType(CD_TYPE);
	}

	public ArrayList<Sections> getSectionsOfType (String type) {

		return getSectionsOrSubsectionsOfType(SECTION, type);
	}

	public ArrayList<Sections> getSubsectionsOfType (String type) {

		return getSectionsOrSubsectionsOfType(SUBSECTION, type);
	}

	/**
	 * The type travels as a bound ? argument, while the is_section clause is fixed text. Results
	 * come in my_id order. Example: SECTION with CD_TYPE runs type = ? AND is_section = 1 with the
	 * CD type string bound.
	 */
	public ArrayList<Sections> getSectionsOrSubsectionsOfType (String sectionOrSubsection, String type) {

		ArrayList<Sections> arrayList = null;

		try {
			String isSectionClause;
			if (sectionOrSubsection.equals(SECTION)) {
				isSectionClause = " AND is_section = 1";
			}
			else {
				isSectionClause = " AND is_section = 0";
			}
			
			sectionsDAO.fill("type = ?"+isSectionClause, new String[] { type }, "my_id");

			Log.d("DAO", type+" sections filled with "+sectionsDAO.size()+" entities");

			arrayList = (ArrayList<Sections>) sectionsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * sugerido = 1 matches the true flag that the downloads set for any value but No.
	 */
	public ArrayList<Movie> getSuggestedMovies () {

		ArrayList<Movie> arrayList = null;
		try {
			moviesDAO.fill("sugerido = 1", null, "");

			Log.d("DAO", "Movies filled with "+moviesDAO.size()+" movies");

			arrayList = (ArrayList<Movie>) moviesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * Picks the column by isSection: a section matches section_id and a subsection matches
	 * subsection_id. Only moviesDAO is touched.
	 */
	public ArrayList<Movie> getMoviesInSectionOrSubsectionWithID (Sections section) {

		ArrayList<Movie> arrayList = null;
		try {
			if (section.isSection) {
				moviesDAO.fill("section_id = "+section.myId, null, "");
			}
			else {
				moviesDAO.fill("subsection_id = "+section.myId, null, "");
			}

			Log.d("DAO", "Movies filled with "+moviesDAO.size()+" movies");

			arrayList = (ArrayList<Movie>) moviesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * Looks the id up in sectionsDAO first, which replaces that set's contents. The id must exist,
	 * because get(0) on an empty set throws an exception that the ADA catch does not handle.
	 */
	public ArrayList<Movie> getMoviesInSectionOrSubsectionWithID (long sectionID) {

		ArrayList<Movie> arrayList = null;
		try {
			sectionsDAO.fill("my_id = "+sectionID, null, "");
			Sections section = sectionsDAO.get(0);
			
			if (section.isSection) {
				moviesDAO.fill("section_id = "+sectionID, null, "");
			}
			else {
				moviesDAO.fill("subsection_id = "+section.myId, null, "");
			}

			Log.d("DAO", "Movies filled with "+moviesDAO.size()+" movies");

			arrayList = (ArrayList<Movie>) moviesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Serie> getSuggestedSeries () {

		ArrayList<Serie> arrayList = null;
		try {
			seriesDAO.fill("sugerido = 1", null, "");

			Log.d("DAO", "Series filled with "+seriesDAO.size()+" series");

			arrayList = (ArrayList<Serie>) seriesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * Matches section_id only, since series carry no subsection id.
	 */
	public ArrayList<Serie> getSeriesInSectionWithID (long sectionID) {

		ArrayList<Serie> arrayList = null;
		try {
			seriesDAO.fill("section_id = "+sectionID, null, "");

			Log.d("DAO", "Series filled with "+seriesDAO.size()+" series");

			arrayList = (ArrayList<Serie>) seriesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Video> getSuggestedVideos () {

		ArrayList<Video> arrayList = null;
		try {
			videosDAO.fill("sugerido = 1", null, "");

			Log.d("DAO", "Videos filled with "+videosDAO.size()+" videos");

			arrayList = (ArrayList<Video>) videosDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Video> getVideosInSectionWithID (long sectionID) {

		ArrayList<Video> arrayList = null;
		try {
			// Matches section_id only, since videos carry no subsection id.
			videosDAO.fill("section_id = "+sectionID, null, "");

			Log.d("DAO", "Videos filled with "+videosDAO.size()+" videos");

			arrayList = (ArrayList<Video>) videosDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Chapter> getChaptersInSerieWithID (long serieID) {

		ArrayList<Chapter> arrayList = null;
		try {
			// No ordering column is given, so chapters are not sorted by numero here.
			chaptersDAO.fill("serie_id = "+serieID, null, "");

			Log.d("DAO", "Chapters filled with "+chaptersDAO.size()+" chapters");

			arrayList = (ArrayList<Chapter>) chaptersDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<CD> getSuggestedCDs () {

		ArrayList<CD> arrayList = null;
		try {
			cdsDAO.fill("sugerido = 1", null, "");

			Log.d("DAO", "CDs filled with "+cdsDAO.size()+" cds");

			arrayList = (ArrayList<CD>) cdsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * Mirrors the movie version for CDs and touches only cdsDAO.
	 */
	public ArrayList<CD> getCDsInSectionOrSubsectionWithID (Sections section) {

		ArrayList<CD> arrayList = null;
		try {
			if (section.isSection) {
				cdsDAO.fill("section_id = "+section.myId, null, "");
			}
			else {
				cdsDAO.fill("subsection_id = "+section.myId, null, "");
			}

			Log.d("DAO", "CDs filled with "+cdsDAO.size()+" cds");

			arrayList = (ArrayList<CD>) cdsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/**
	 * Refills sectionsDAO like its movie counterpart, so code that is iterating that set must not
	 * call it; the id must exist.
	 */
	public ArrayList<CD> getCDsInSectionOrSubsectionWithID (long sectionID) {

		ArrayList<CD> arrayList = null;
		try {
			sectionsDAO.fill("my_id = "+sectionID, null, "");
			Sections section = sectionsDAO.get(0);
			
			if (section.isSection) {
				cdsDAO.fill("section_id = "+section.myId, null, "");
			}
			else {
				cdsDAO.fill("subsection_id = "+section.myId, null, "");
			}

			Log.d("DAO", "CDs filled with "+cdsDAO.size()+" cds");

			arrayList = (ArrayList<CD>) cdsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Song> getSongsInCDWithID (long cdID) {

		ArrayList<Song> arrayList = null;
		try {
			// Sorted by numero, the track number taken from the n key.
			songsDAO.fill("cd_id = "+cdID, null, "numero");

			Log.d("DAO", "Songs filled with "+songsDAO.size()+" songs");

			arrayList = (ArrayList<Song>) songsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	/////////////////////////////////////
	//		Helpers de contenido
	/////////////////////////////////////

	public ArrayList<Movie> getAllMovies () {

		// Unlike the other getAll methods, this one excludes no kids section; it returns null on a
		// failed read.
		try {
			moviesDAO.fill();

			Log.d("DAO", "Movies filled with "+moviesDAO.size()+" movies");

			return (ArrayList<Movie>) moviesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return null;
		}
	}

	public ArrayList<Serie> getAllSeries () {

		ArrayList<Serie> arrayList = null;
		try {
			// Every series outside the kids series section, in storage order.
			seriesDAO.fill("section_id != "+KIDS_SERIES_ID, null, "");

			Log.d("DAO", "Series filled with "+seriesDAO.size()+" Series");

			arrayList = (ArrayList<Serie>) seriesDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Video> getAllVideos () {

		ArrayList<Video> arrayList = null;
		try {
			// Every video outside the kids videos section.
			videosDAO.fill("section_id != "+KIDS_VIDEOS_ID, null, "");

			Log.d("DAO", "Videos filled with "+videosDAO.size()+" videos");

			arrayList = (ArrayList<Video>) videosDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<CD> getAllCDs () {

		ArrayList<CD> arrayList = null;
		try {
			// Every CD outside the kids music section.
			cdsDAO.fill("section_id != "+KIDS_MUSIC_ID, null, "");

			Log.d("DAO", "CDs filled with "+cdsDAO.size()+" cds");

			arrayList = (ArrayList<CD>) cdsDAO.clone();
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		return arrayList;
	}

	public ArrayList<Video> getAllKidsVideos () {

		ArrayList<Video> arrayList = null;
		try {
			// The kids section row is gone after a sync, but its videos remain and are found by
			// section_id.
			videosDAO.fill("section_id = "+KIDS_VIDEOS_ID, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		arrayList = (ArrayList<Video>) videosDAO.clone();

		return arrayList;
	}

	public ArrayList<Serie> getAllKidsSeries () {

		ArrayList<Serie> arrayList = null;
		try {
			seriesDAO.fill("section_id = "+KIDS_SERIES_ID, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		arrayList = (ArrayList<Serie>) seriesDAO.clone();

		return arrayList;
	}

	public ArrayList<CD> getAllKidsCDs () {

		ArrayList<CD> arrayList = null;
		try {
			cdsDAO.fill("section_id = "+KIDS_MUSIC_ID, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return arrayList;
		}

		arrayList = (ArrayList<CD>) cdsDAO.clone();

		return arrayList;
	}

	/**
	 * The id must exist: get(0) sits outside the try, so an empty result throws instead of
	 * returning null. Null comes back only when the query itself fails.
	 */
	public Sections getSectionWithID (Long id) {

		Sections section = null;
		try {
			sectionsDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return section;
		}

		section = sectionsDAO.get(0);

		return section;
	}

	public Movie getMovieWithID (Long id) {

		Movie movie = null;
		try {
			// Same rule as getSectionWithID: an unknown id throws at get(0).
			moviesDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return movie;
		}

		movie = moviesDAO.get(0);

		return movie;
	}

	public Serie getSerieWithID (Long id) {

		Serie serie = null;
		try {
			seriesDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return serie;
		}

		serie = seriesDAO.get(0);

		return serie;
	}

	public Chapter getChapterWithID (Long id) {

		Chapter chapter = null;
		try {
			chaptersDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return chapter;
		}

		chapter = chaptersDAO.get(0);

		return chapter;
	}

	public Video getVideoWithID (Long id) {

		Video video = null;
		try {
			videosDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return video;
		}

		video = videosDAO.get(0);

		return video;
	}

	public CD getCDWithID (Long id) {

		CD cd = null;
		try {
			cdsDAO.fill("my_id = "+id, null, "");
		} catch (AdaFrameworkException e) {
			e.printStackTrace();
			return cd;
		}

		cd = cdsDAO.get(0);

		return cd;
	}

	/**
	 * True only with an active network that reports itself both connected and available;
	 * isNewVersion skips the server when this is false.
	 */
	private boolean isInternetActive() {

		ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable());
	}

	/**
	 * Opens the URL and decodes the response body as a bitmap. Any failure, or a body
	 * BitmapFactory cannot decode, gives null.
	 */
	private Bitmap getBitmapFromURL(String src) {

		Bitmap bitmap = null;

		try {

			URL url = new URL(src);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private void deleteAll () {

		// After the wipe, each listed set is refilled so its in-memory list no longer holds rows
		// from the old database.
		if (deleteDatabase()) {

			try {
				sectionsDAO.fill();
				moviesDAO.fill();
				songsDAO.fill();
				seriesDAO.fill();
				videosDAO.fill();
				cdsDAO.fill();
				chaptersDAO.fill();
				versionDAO.fill();
				Log.d("DAO", "Base de datos borrada correctamente");
			}
			catch (AdaFrameworkException e) {
				Log.e("DAO", "Error al resetear la base de datos");
			}
		}
		else {
			Log.e("DAO", "Error al resetear la base de datos");
		}
	}


	/////////////////////////////////////
	//		Util methods
	/////////////////////////////////////

	public static Typeface getIberiaArchitectureFont (Context context) {

		// Each call builds a new Typeface from the app's assets, with nothing cached between
		// calls; a missing asset file makes createFromAsset throw.
		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia Architecture-Regular.ttf");
	}

	public static Typeface getIberiaTextBoldItalicFont (Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia Text-Bold Italic.ttf");
	}

	public static Typeface getIberiaTextBoldFont (Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia Text-Bold.ttf");
	}

	public static Typeface getIberiaTextItalicFont (Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia Text-Italic.ttf");
	}

	public static Typeface getIberiaTextRegularFont (Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia Text-Regular.ttf");
	}

	public static Typeface getIberiaHeadlineFont(Context context) {

		return Typeface.createFromAsset(context.getAssets(), "fonts/Iberia-Headline.ttf");
	}
}
