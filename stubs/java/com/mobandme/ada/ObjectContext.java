// Stand-in for the ADA Framework (com.mobandme.ada): owns the app's SQLite database that the
// ObjectSets read and write.
package com.mobandme.ada;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ObjectContext {

	static final String DATABASE_NAME = "database.db";

	private final Context context;
	private SQLiteDatabase database;

	public ObjectContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen())
			database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		return database;
	}

	/** Closes and deletes the database file; the next operation starts from an empty database. */
	public synchronized boolean deleteDatabase() {
		if (database != null) {
			database.close();
			database = null;
		}
		context.deleteDatabase(DATABASE_NAME);
		return !context.getDatabasePath(DATABASE_NAME).exists();
	}
}
