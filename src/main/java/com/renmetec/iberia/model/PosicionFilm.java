/*
 * Maps the two int columns of the posicion_film table; as primitives, seccionesAntes and
 * seccionesDespues start at 0 in a new object rather than null.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "posicion_film")
public class PosicionFilm extends Entity {

	@TableField(name = "secciones_antes", datatype = 2, required = true)
	public int seccionesAntes;
	@TableField(name = "secciones_despues", datatype = 2, required = true)
	public int seccionesDespues;

}
