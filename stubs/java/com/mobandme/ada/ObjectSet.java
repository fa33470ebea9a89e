// Stand-in for the ADA Framework (com.mobandme.ada): a list of the entities of one class, backed by
// that class's table. fill loads rows into the list; remove only marks an entity deleted; save
// writes each entity by its status (1 new: insert, 2 updated: update, 3 deleted: delete).
package com.mobandme.ada;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Column types come only from each field's Java type through sqlType, and TableField's datatype is
 * never read, unlike ADA, which takes the column type from that datatype.
 */
public class ObjectSet<T extends Entity> extends ArrayList<T> {

	private static final String ID_COLUMN = "ID";

	private final Class<T> type;
	private final ObjectContext context;
	private final String table;
	private final List<Field> fields = new ArrayList<Field>();

	public ObjectSet(Class<T> type, ObjectContext context) {
		this.type = type;
		this.context = context;
		this.table = type.getAnnotation(Table.class).name();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(TableField.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
	}

	/** Replaces the contents with every row of the table. */
	public void fill() throws AdaFrameworkException {
		fill(null, null, null);
	}

	/** Replaces the contents with the rows matching the where clause (? bound to args), in the given order. */
	public void fill(String where, String[] args, String orderBy) throws AdaFrameworkException {
		Cursor cursor = null;
		try {
			cursor = database().query(table, null, empty(where) ? null : where, args, null, null,
					empty(orderBy) ? null : orderBy);
			List<T> rows = new ArrayList<T>();
			while (cursor.moveToNext())
				rows.add(read(cursor));
			clear();
			addAll(rows);
		} catch (Exception e) {
			throw new AdaFrameworkException(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/** Marks the entity deleted; the next save deletes its row and drops it from the list. */
	@Override
	public boolean remove(Object object) {
		if (!(object instanceof Entity))
			return false;
		((Entity) object).setStatus(Entity.STATUS_DELETED);
		return true;
	}

	/** Writes every entity of the list by its status. */
	public void save() throws AdaFrameworkException {
		SQLiteDatabase db = database();
		db.beginTransaction();
		try {
			for (Iterator<T> it = iterator(); it.hasNext();) {
				T entity = it.next();
				write(db, entity);
				if (entity.getStatus() == Entity.STATUS_DELETED)
					it.remove();
				else
					entity.setStatus(Entity.STATUS_NOTHING);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw e instanceof AdaFrameworkException ? (AdaFrameworkException) e : new AdaFrameworkException(e);
		} finally {
			db.endTransaction();
		}
	}

	/** Writes one entity by its status. */
	public void save(T entity) throws AdaFrameworkException {
		try {
			write(database(), entity);
		} catch (Exception e) {
			throw e instanceof AdaFrameworkException ? (AdaFrameworkException) e : new AdaFrameworkException(e);
		}
		if (entity.getStatus() == Entity.STATUS_DELETED)
			super.remove(entity);
		else
			entity.setStatus(Entity.STATUS_NOTHING);
	}

	private void write(SQLiteDatabase db, T entity) throws Exception {
		switch (entity.getStatus()) {
		case Entity.STATUS_NEW:
			entity.ID = db.insertOrThrow(table, null, values(entity));
			break;
		case Entity.STATUS_UPDATED:
			db.update(table, values(entity), ID_COLUMN + " = ?", new String[] { idOf(entity) });
			break;
		case Entity.STATUS_DELETED:
			if (entity.ID != null)
				db.delete(table, ID_COLUMN + " = ?", new String[] { idOf(entity) });
			break;
		default:
			break;
		}
	}

	private String idOf(T entity) throws AdaFrameworkException {
		if (entity.ID == null)
			throw new AdaFrameworkException("Entity of table " + table + " has never been saved");
		return entity.ID.toString();
	}

	private SQLiteDatabase database() throws AdaFrameworkException {
		try {
			SQLiteDatabase db = context.getDatabase();
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : fields)
				sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
			db.execSQL(sql.append(')').toString());
			return db;
		} catch (Exception e) {
			throw new AdaFrameworkException(e);
		}
	}

	private ContentValues values(T entity) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : fields) {
			Object value = field.get(entity);
			String column = column(field);
			if (value == null)
				values.putNull(column);
			else if (value instanceof Boolean)
				values.put(column, ((Boolean) value) ? 1 : 0);
			else if (value instanceof Integer)
				values.put(column, (Integer) value);
			else if (value instanceof Long)
				values.put(column, (Long) value);
			else if (value instanceof Double || value instanceof Float)
				values.put(column, ((Number) value).doubleValue());
			else
				values.put(column, value.toString());
		}
		return values;
	}

	private T read(Cursor cursor) throws Exception {
		Constructor<T> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		T entity = constructor.newInstance();
		entity.ID = cursor.getLong(cursor.getColumnIndexOrThrow(ID_COLUMN));
		for (Field field : fields) {
			int index = cursor.getColumnIndexOrThrow(column(field));
			Class<?> t = field.getType();
			if (cursor.isNull(index)) {
				if (!t.isPrimitive())
					field.set(entity, null);
			}
			else if (t == Boolean.class || t == boolean.class)
				field.set(entity, cursor.getInt(index) != 0);
			else if (t == Integer.class || t == int.class)
				field.set(entity, cursor.getInt(index));
			else if (t == Long.class || t == long.class)
				field.set(entity, cursor.getLong(index));
			else if (t == Double.class || t == double.class)
				field.set(entity, cursor.getDouble(index));
			else if (t == Float.class || t == float.class)
				field.set(entity, cursor.getFloat(index));
			else
				field.set(entity, cursor.getString(index));
		}
		entity.setStatus(Entity.STATUS_NOTHING);
		return entity;
	}

	private static String column(Field field) {
		return field.getAnnotation(TableField.class).name();
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class)
			return "TEXT";
		if (t == Double.class || t == double.class || t == Float.class || t == float.class)
			return "REAL";
		return "INTEGER";
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
