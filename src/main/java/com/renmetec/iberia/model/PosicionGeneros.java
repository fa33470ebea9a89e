/*
 * Has the same two int columns as PosicionFilm but under the posicion_generos table; unset values
 * read as 0, since a primitive int cannot be null.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "posicion_generos")
public class PosicionGeneros extends Entity {

	@TableField(name = "secciones_antes", datatype = 2, required = true)
	public int seccionesAntes;
	@TableField(name = "secciones_despues", datatype = 2, required = true)
	public int seccionesDespues;

}
