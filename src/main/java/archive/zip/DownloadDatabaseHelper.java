/*
 * Opens the SQLite database named "data" at version 1 and, on first creation, makes the record
 * table holding each download row's url, file, byte positions and size.
 */
package archive.zip;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDatabaseHelper extends SQLiteOpenHelper {

    
	public DownloadDatabaseHelper(Context context) {
		super(context, "data", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS record("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "url TEXT,"
				+ "file TEXT," + "start_pos LONG," + "current_pos LONG,"
				+ "end_pos LONG," + "size LONG);");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
