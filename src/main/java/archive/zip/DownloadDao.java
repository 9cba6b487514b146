/*
 * Stores download records in the record table through static synchronized methods that all use one
 * helper held by DaoHolder's instance. Each operation calls ensureHelper, opens a database, runs
 * one statement or one transaction, and closes the database in finally, so no connection outlives
 * a call. Errors are printed and turned into an empty list or false.
 */
package archive.zip;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DownloadDao {
	
	private DownloadDatabaseHelper helper;
	
	DownloadDao(){}
	
	/**
	 * Returns one DownloadInfo per row whose url equals url; on an error it returns the rows read
	 * before the failure, possibly none.
	 */
	public static synchronized ArrayList<DownloadInfo> queryByUrl(Context context, String url){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		ensureHelper(context);
		try{
			db = DaoHolder.dao.helper.getReadableDatabase();
			cursor = db.rawQuery("select * from record where url = ?;", new String[]{url});
			if(cursor != null){
				while(cursor.moveToNext())
				infos.add(new DownloadInfo(cursor));
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if(cursor != null)
				cursor.close();
			if(db != null)
				db.close();
		}
		return infos;
	}
	
	/**
	 * Builds the helper from the first context passed; later calls keep that helper and ignore
	 * their context.
	 */
	public static void ensureHelper(Context context){
		if(DaoHolder.dao.helper == null)
			synchronized(DownloadDao.class){
				DaoHolder.dao.helper = new DownloadDatabaseHelper(context);
			}
	}
	
	public static synchronized boolean update(Context context, DownloadInfo info){
		boolean success = true;
		ensureHelper(context);
		SQLiteDatabase db = null;
		try{
			db = DaoHolder.dao.helper.getWritableDatabase();
			// Rows are matched on info.id, so an info whose id is still -1 matches no row and
			// yields false.
			int effectRows = db.update("record", info.toContentValues(), "_id=?", new String[] { Long.toString(info.id) });
			if(effectRows <= 0)
				success = false;
		}catch(Exception ex){
			ex.printStackTrace();
			success = false;
		}finally{
			if(db != null)
				db.close();
		}
		return success;
	}
	
	
	
	/**
	 * 插入多条URL记录，所有记录作为一个事务，如果中间一个失败则全部失败
	 */
	public static synchronized boolean insertAll(Context context, ArrayList<DownloadInfo> infos){
		SQLiteDatabase db = null;
		boolean success = true;
		// A null or empty list returns false without opening the database.
		if(infos == null || infos.size() == 0)
			return false;
		ensureHelper(context);
		try{
			db = DaoHolder.dao.helper.getWritableDatabase();
			db.beginTransaction();
			for(int i=0, N= infos.size(); i<N; i++){
				DownloadInfo info = infos.get(i);
				long result = db.insert("record", null, info.toContentValues());
				if(result == -1){
					success = false;
					break;
				}else{
					// Ids are written back as each row inserts, so after a later failure the
					// earlier infos keep ids whose rows were rolled back.
					info.id = result;
				}
			}
			if(success)
				db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
			success = false;
		}finally{
			if(db != null){
				// Without setTransactionSuccessful, endTransaction rolls back every insert made in
				// this call.
				db.endTransaction();
				db.close();
			}
		}
		return success;
	}
	
	/**
	 * 删除以URL为条件的所有记录
	 * @param context 上下文
	 * @param url 条件
	 * @return 是否删除成功，不抛出异常
	 */
	public static synchronized boolean deleteByUrl(Context context, String url){
		SQLiteDatabase db = null;
		boolean success = true;
		ensureHelper(context);
		try{
			db = DaoHolder.dao.helper.getWritableDatabase();
			int count = db.delete("record", "url=?", new String[]{url});
			if(count <= 0)
				success = false;
		}catch(Exception ex){
			ex.printStackTrace();
			success = false;
		}finally{
			if(db != null)
				db.close();
		}
		return success;
	}


}
