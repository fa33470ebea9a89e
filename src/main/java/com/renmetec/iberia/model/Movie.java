/*
 * Maps one row of the movie table and stores each user-facing text in a Spanish and English column
 * pair: nombre/name, descripcion/description, lenguaje/language and ratingEs/ratingIng. Four
 * getters pick one field of each pair from the default locale's language code, and toString
 * delegates to getName. The fields stay public, so code that reads them directly bypasses that
 * choice.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "movie")
public class Movie extends Entity {

	@TableField(name = "actors", datatype = 7, required = true)
	public String actors;

	@TableField(name = "descripcion", datatype = 7, required = true)
	public String descripcion;

	@TableField(name = "description", datatype = 7, required = true)
	public String description;

	@TableField(name = "director", datatype = 7, required = true)
	public String director;

	@TableField(name = "duration", datatype = 7, required = true)
	public String duration;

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

	@TableField(name = "subsection_id", datatype = 3, required = true)
	public Long subsectionId;

	@TableField(name = "sugerido", datatype = 1, required = true)
	public Boolean sugerido;

	@TableField(name = "url_imagen", datatype = 7, required = true)
	public String urlImagen;

	@TableField(name = "url_imagen_preview", datatype = 7, required = true)
	public String urlImagenPreview;

	@TableField(name = "url_pelicula", datatype = 7, required = true)
	public String urlPelicula;

	/**
	 * Checks only the language part of Locale.getDefault(), read fresh on each call: es_AR gives
	 * nombre and fr_FR gives name.
	 */
	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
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
	 * Follows the same rule as the other getters but over ratingEs and ratingIng; a null in the
	 * chosen field is returned as null.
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
