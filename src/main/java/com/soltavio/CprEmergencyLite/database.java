package com.soltavio.CprEmergencyLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's database: the countries with their emergency numbers, and the one saved call entry.
 * Its schema and first rows ship as SQL in assets/database.sql.
 */
public class database {

	private static final String DB_NAME = "cpremergency.db";

	private final Context context;
	private SQLiteDatabase db;

	public database(Context context) {
		this.context = context;
	}

	/** Builds the database from assets/database.sql the first time; later calls leave it as it is. */
	public void createDatabase() throws IOException {
		// Any existing file is kept whatever it holds; only deleting it makes this build again
		// from the asset.
		File file = context.getDatabasePath(DB_NAME);
		if (file.exists()) {
			return;
		}
		// openOrCreateDatabase on a File does not make missing folders, so the database folder is
		// made first.
		file.getParentFile().mkdirs();
		BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("database.sql"), "UTF-8"));
		SQLiteDatabase created = SQLiteDatabase.openOrCreateDatabase(file, null);
		try {
			// One statement ends at each line that ends with ';'.
			StringBuilder statement = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				statement.append(line).append('\n');
				// A ';' that is not at a line's end does not split; text after the last such line
				// is never run.
				if (line.trim().endsWith(";")) {
					created.execSQL(statement.toString());
					statement.setLength(0);
				}
			}
		} finally {
			in.close();
			created.close();
		}
	}

	public void openDatabase() {
		// Must run after createDatabase has built the file and before any query below, which all
		// use db.
		db = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** Every country in the list's order: column 0 its name, column 1 its number. */
	public Cursor getdata() {
		return db.rawQuery("SELECT name, number FROM country ORDER BY _id", null);
	}

	/** The saved call entry: column 1 the country, column 2 its number, column 3 its row in the list. */
	public Cursor getcall_data() {
		return db.rawQuery("SELECT _id, call, call_no, no FROM call_entry", null);
	}

	public void updatedata(String name, ContentValues cv) {
		// Every row with that name changes; a name not in the list changes nothing.
		db.update("country", cv, "name = ?", new String[] { name });
	}

	public void updatecall(ContentValues cv) {
		// No where clause, so every row of call_entry changes; with the one saved entry, that is
		// the row.
		db.update("call_entry", cv, null, null);
	}

	public void close() {
		if (db != null) {
			db.close();
		}
	}
}
