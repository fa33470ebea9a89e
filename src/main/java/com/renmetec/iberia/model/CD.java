/*
 * Maps one row of the cd table onto public fields through the ada Entity base class. Each column
 * is named explicitly in @TableField, so a Java name can differ from its column name, as urlImagen
 * does with url_imagen.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "cd")
public class CD extends Entity {

	@TableField(name = "artista", datatype = 7, required = true)
	public String artista;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	@TableField(name = "section_id", datatype = 3, required = true)
	public Long sectionId;

	@TableField(name = "subsection_id", datatype = 3, required = true)
	public Long subsectionId;

	@TableField(name = "sugerido", datatype = 1, required = true)
	public Boolean sugerido;

	@TableField(name = "titulo", datatype = 7, required = true)
	public String titulo;

	@TableField(name = "url_imagen", datatype = 7, required = true)
	public String urlImagen;

	@TableField(name = "url_imagen_cover", datatype = 7, required = true)
	public String urlImagenCover;

	/**
	 * Returns titulo as stored, with no locale choice, so a null titulo gives null.
	 */
	@Override
	public String toString() {
		return titulo;
	}

}
