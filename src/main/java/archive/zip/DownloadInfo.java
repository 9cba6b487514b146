/*
 * Mirrors one record row: it reads a cursor row into fields by column name and writes them back as
 * ContentValues for insert or update, leaving _id out so the database assigns it.
 */
package archive.zip;

import android.content.ContentValues;
import android.database.Cursor;

public class DownloadInfo {

	/**
	 * -1 until insertAll stores the row's assigned id; update matches rows on this value.
	 */
	public long id;
	public String url;
	public String filePath;
	public long startPos;
	public long currentPos;
	public long endPos;
	public long size;
	/**
	 * Set by the SegmentDownloader built for this info and not included in toContentValues.
	 */
	public Object task;
	
	public DownloadInfo(Cursor cursor){
		id = -1L;
		id = cursor.getLong(cursor.getColumnIndex("_id"));
		url = cursor.getString(cursor.getColumnIndex("url"));
		filePath = cursor.getString(cursor.getColumnIndex("file"));
		startPos = cursor.getLong(cursor.getColumnIndex("start_pos"));
		currentPos = cursor.getLong(cursor.getColumnIndex("current_pos"));
		endPos = cursor.getLong(cursor.getColumnIndex("end_pos"));
		size = cursor.getLong(cursor.getColumnIndex("size"));
	}
	
	public DownloadInfo(String url, String filePath, long startPos, long currentPos, long endPos, long size){
		id = -1L;
		this.url = url;
		this.filePath = filePath;
		this.startPos = startPos;
		this.currentPos = currentPos;
		this.endPos = endPos;
		this.size = size;
	}
	
	public ContentValues toContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cv.put("file", filePath);
		cv.put("start_pos", startPos);
		cv.put("current_pos", currentPos);
		cv.put("end_pos", endPos);
		cv.put("size", size);
		return cv;
	}
}
