/*
 * Maps one row of the version table and keeps the label in both nombre and name, with getName
 * choosing by locale. It also holds two image URLs and a date kept as text.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "version")
public class Version extends Entity {

	@TableField(name = "date", datatype = 7, required = true)
	public String date;

	/**
	 * The only column in this class not marked required; as a Boolean it may be null as well as
	 * true or false.
	 */
	@TableField(name = "download_finished", datatype = 1)
	public Boolean downloadFinished;

	@TableField(name = "url_imagen_home", datatype = 7, required = true)
	public String homeImageUrl;

	@TableField(name = "url_imagen_kids", datatype = 7, required = true)
	public String kidsImageUrl;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	@TableField(name = "name", datatype = 7, required = true)
	public String name;

	@TableField(name = "nombre", datatype = 7, required = true)
	public String nombre;

	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
