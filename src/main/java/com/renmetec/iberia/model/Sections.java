/*
 * Maps one row of the section table and exposes a localized label through getName, which toString
 * reuses.
 */
package com.renmetec.iberia.model;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Locale;

@Table(name = "section")
public class Sections extends Entity {

	@TableField(name = "is_section", datatype = 1, required = true)
	public Boolean isSection;

	@TableField(name = "type", datatype = 7, required = true)
	public String type;

	@TableField(name = "nombre", datatype = 7, required = true)
	public String nombre;

	@TableField(name = "name", datatype = 7, required = true)
	public String name;

	@TableField(name = "my_id", datatype = 3, required = true)
	public Long myId;

	/**
	 * Fills only the two labels, plus myId from the serverId argument; isSection and type stay
	 * null.
	 */
	public Sections(String nombre, String name, Long serverId) {
		this.nombre = nombre;
		this.name = name;
		this.myId = serverId;
	}

	/**
	 * Keeps a no-argument constructor, which declaring the three-argument one would otherwise
	 * remove from the class.
	 */
	public Sections() {}

	public String getName() {
		return Locale.getDefault().getLanguage().equals("es") ? nombre : name;
	}

	@Override
	public String toString() {
		return getName();
	}

}
