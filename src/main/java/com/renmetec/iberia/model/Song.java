/*
 * Maps one row of the song table; unlike most models here, it has only the Spanish nombre label,
 * with no localized getter or toString override.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "song")
public class Song extends Entity {

	/**
	 * Static and non-final, so a reassignment anywhere is seen by every reader.
	 */
	public static String URL_PRUEBA = "http://203.0.113.70/files/song/zg/zg_sample-song.mp3";

	@TableField(name = "cd_id", datatype = 3, required = true)
	public Long cdId;

	@TableField(name = "duration", datatype = 7, required = true)
	public String duration;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	@TableField(name = "nombre", datatype = 7, required = true)
	public String nombre;

	@TableField(name = "numero", datatype = 2, required = true)
	public Integer numero;
}
