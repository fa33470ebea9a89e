// Stand-in for the ADA Framework (com.mobandme.ada): marks an Entity field stored in a column.
// The column's SQLite type follows the field's Java type; datatype and required are kept as declared.
package com.mobandme.ada.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TableField {
	String name();
	int datatype();
	boolean required() default false;
}
