/*
 * Holds one row of the chapter table and keeps the title twice, in nombre and name. getName picks
 * one of them by the default locale, and toString goes through getName.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "chapter")
public class Chapter extends Entity {

	@TableField(name = "duration", datatype = 7, required = true)
	public String duration;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	@TableField(name = "name", datatype = 7, required = true)
	public String name;

	@TableField(name = "nombre", datatype = 7, required = true)
	public String nombre;

	@TableField(name = "numero", datatype = 2, required = true)
	public Integer numero;

	@TableField(name = "serie_id", datatype = 3, required = true)
	public Long serieID;

	/**
	 * The locale is read on every call, so a default of es_ES or es_MX returns nombre, while en_US
	 * or any other non-es language returns name; the other field is never used as a fallback.
	 */
	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
