/*
 * Maps one row of the serie table and stores name, language, description and rating in paired
 * Spanish and English columns. Each getter picks one field of its pair by checking whether the
 * default locale's language is "es". toString returns getName, so the displayed label follows the
 * device language.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "serie")
public class Serie extends Entity {

	@TableField(name = "descripcion", datatype = 7, required = true)
	public String descripcion;

	@TableField(name = "description", datatype = 7, required = true)
	public String description;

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

	/**
	 * Because seasons is an Integer rather than an int, it can be null, and unboxing a null to int
	 * throws NullPointerException.
	 */
	@TableField(name = "seasons", datatype = 2, required = true)
	public Integer seasons;

	@TableField(name = "section_id", datatype = 3, required = true)
	public Long sectionID;

	@TableField(name = "sugerido", datatype = 1, required = true)
	public Boolean sugerido;

	@TableField(name = "url_imagen", datatype = 7, required = true)
	public String urlImagen;

	@TableField(name = "url_imagen_cover", datatype = 7, required = true)
	public String urlImagenCover;

	/**
	 * Evaluated on each call: with a default of es_ES it returns nombre, and with de_DE it returns
	 * name; there is no fallback when the picked field is null.
	 */
	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
	}

	public String getLanguage() {
		return Locale.getDefault().getLanguage().equals("es") ? lenguaje
				: language;
	}

	public String getDescription() {
		return Locale.getDefault().getLanguage().equals("es") ? descripcion
				: description;
	}

	public String getRating() {
		return Locale.getDefault().getLanguage().equals("es") ? ratingEs
				: ratingIng;
	}

	@Override
	public String toString() {
		return getName();
	}

}
