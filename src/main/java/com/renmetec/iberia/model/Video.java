/*
 * Maps one row of the video table and pairs each displayed text in Spanish and English columns:
 * name, episode title, description, language and rating. Five getters choose within each pair by
 * the default locale's language code, and toString shows the localized name. episode, duration and
 * the URL fields have a single column each and are read directly.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "video")
public class Video extends Entity {

	@TableField(name = "descripcion", datatype = 7, required = true)
	public String descripcion;

	@TableField(name = "description", datatype = 7, required = true)
	public String description;

	@TableField(name = "duration", datatype = 7, required = true)
	public String duration;

	@TableField(name = "episode", datatype = 7, required = true)
	public String episode;

	@TableField(name = "language", datatype = 7, required = true)
	public String language;

	@TableField(name = "lenguaje", datatype = 7, required = true)
	public String lenguaje;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	@TableField(name = "name", datatype = 7, required = true)
	public String name;

	@TableField(name = "nombre", datatype = 7, required = true)
	public String nombre;

	@TableField(name = "rating_es", datatype = 7, required = true)
	public String ratingEs;

	@TableField(name = "rating_ing", datatype = 7, required = true)
	public String ratingIng;

	@TableField(name = "section_id", datatype = 3, required = true)
	public Long sectionId;

	@TableField(name = "sugerido", datatype = 1, required = true)
	public Boolean sugerido;

	@TableField(name = "title_episode", datatype = 7, required = true)
	public String titleEpisode;

	@TableField(name = "titulo_episodio", datatype = 7, required = true)
	public String tituloEpisodio;

	@TableField(name = "url_imagen", datatype = 7, required = true)
	public String urlImagen;

	@TableField(name = "url_imagen_cover", datatype = 7, required = true)
	public String urlImagenCover;

	@TableField(name = "url_video", datatype = 7, required = true)
	public String urlVideo;

	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
	}

	/**
	 * Follows the same rule as getName: es_CL returns the Spanish tituloEpisodio and en_GB returns
	 * titleEpisode; a null in the picked field is returned as is.
	 */
	public String getTituloEpisodio() {
		return Locale.getDefault().getLanguage().equals("es") ? tituloEpisodio
				: titleEpisode;
	}

	public String getDescription() {
		return Locale.getDefault().getLanguage().equals("es") ? descripcion
				: description;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage().equals("es") ? lenguaje
				: language;
	}

	/**
	 * Uses the ratingEs and ratingIng columns; the locale is reread on each call, so a changed
	 * default takes effect on the next call.
	 */
	public String getRating() {
		return Locale.getDefault().getLanguage().equals("es") ? ratingEs
				: ratingIng;
	}

	@Override
	public String toString() {
		return getName();
	}

}
