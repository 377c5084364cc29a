/*
 * Stores raw transaction-summary blobs in one SQLite table, each stamped with the insert time in
 * milliseconds, and reads them back newest first. Every method gets the database from the shared
 * DbHelper singleton, so all callers work on the same table. insert writes the rows,
 * clearOlderThan and clear remove them by age or all at once, and getCount and getLatest read
 * them. No method keeps state between calls except the default page size.
 */
package com.ralrero.lib.sp530.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrero.lib.Logger;
import com.ralrero.lib.data.Data_dbTransSummaryDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBTransSummaryDetail {
	private static final String m_className = "DBTransSummaryDetail";
	/**
	 * Row count used by the one-argument getLatest; it is static and not final, so the value is
	 * shared by all callers.
	 */
	private static int m_limit_latest = 1000;
	
	public static void clear(Context context)
	{
		Logger.v(m_className, "clear called");
		DbHelper _dbhelper = DbHelper.getInstance(context);
		SQLiteDatabase _db = _dbhelper.getWritableDatabase();
		_db.delete(DbHelper.TABLE_NAME_TRANS_SUMMARY_DETAILS, null, null);
	}
	
	public static void clearOlderThan(Context context, long diffTime_sec)
	{
		Logger.i(m_className, "clearOlderThan: "+diffTime_sec);
		DbHelper _dbhelper = DbHelper.getInstance(context);
		SQLiteDatabase _db = _dbhelper.getWritableDatabase();
		// The cutoff is in milliseconds, the same unit insert stores. For example, diffTime_sec
		// 3600 keeps only the rows imported within the last hour.
		long _q_worthy_valid_time = Calendar.getInstance().getTimeInMillis()-(diffTime_sec*1000);
		// The cutoff is joined into the WHERE text as a plain long. A row whose importDate is NULL
		// never compares as less, so it is kept.
		_db.delete(DbHelper.TABLE_NAME_TRANS_SUMMARY_DETAILS, "importDate < "+_q_worthy_valid_time, null);
	}
	
	public static long insert(Context context, byte[] dataBuf)
	{
		Logger.i(m_className, "insert, called");
		DbHelper _dbhelper = DbHelper.getInstance(context);
		SQLiteDatabase _db = _dbhelper.getWritableDatabase();
		
		//insert into table_transsummarydetail
		ContentValues values = new ContentValues();
		values.put(DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_DATA, dataBuf);
		// The import time is the wall-clock time in milliseconds at insert; clearOlderThan and
		// getLatest both depend on it.
		values.put(DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_IMPORT_DATE, Calendar.getInstance().getTimeInMillis());
		// Inserting Row
		long _id = _db.insert(DbHelper.TABLE_NAME_TRANS_SUMMARY_DETAILS, null, values);
		Logger.i(m_className, "insert, id: "+_id);
		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
		return _id;
	}
	
	public static int getCount(Context context)
	{
		DbHelper _dbhelper = DbHelper.getInstance(context);
		SQLiteDatabase _db = _dbhelper.getReadableDatabase();
		
		String QUERY = "select count(*) from "+DbHelper.TABLE_NAME_TRANS_SUMMARY_DETAILS;
		Cursor cursor_ = _db.rawQuery(QUERY, null);
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table
		// and the result is then 0.
		cursor_.moveToFirst();
		int count_ = cursor_.getInt(0);
		cursor_.close();
		return count_;
	}
	
	public static List<Data_dbTransSummaryDetail> getLatest(Context context)
	{
		// Starts at offset 0, so it returns up to m_limit_latest of the newest rows.
		return getLatest(context, 0, m_limit_latest);
	}
	
	public static List<Data_dbTransSummaryDetail> getLatest(Context context, int sqLIMITstart, int sqLIMITend)
	{
		Logger.i(m_className, "getLatest");
		DbHelper _dbhelper = DbHelper.getInstance(context);
		SQLiteDatabase _db = _dbhelper.getReadableDatabase();
		List<Data_dbTransSummaryDetail> LList_dbTransSummaryDetail = new ArrayList<Data_dbTransSummaryDetail>();
		
		// Select latest List Query
		String QUERY = "SELECT * FROM "+DbHelper.TABLE_NAME_TRANS_SUMMARY_DETAILS
				+ " ORDER BY "+DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_IMPORT_DATE + " DESC"
				+ ""
				+ " LIMIT "+sqLIMITstart+", "+sqLIMITend;
		
		// SQLite reads "LIMIT a, b" as skip a rows, then return at most b rows, so sqLIMITend is a
		// row count. For example, (20, 10) returns the 21st to 30th newest rows.
		Cursor cursor_ = _db.rawQuery(QUERY, null);
		
		// looping through all rows and adding to list
		if(cursor_ != null && cursor_.moveToFirst()) {
			do{
				int _colid = cursor_.getColumnIndex(DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_ID);
				int _colidx_dataBuf = cursor_.getColumnIndex(DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_DATA);
				int _colidx_importDate = cursor_.getColumnIndex(DbHelper.TABLE_TRANS_SUMMARY_DETAIL_COL_IMPORT_DATE);
				
				// The id is read as an int, so ids above Integer.MAX_VALUE would not fit.
				int _id = cursor_.getInt(_colid);
				byte[] _dataBuf = cursor_.getBlob(_colidx_dataBuf);
				long _importDate = cursor_.getLong(_colidx_importDate);
				
				Data_dbTransSummaryDetail data = new Data_dbTransSummaryDetail();
				data.m_id = _id;
				data.m_dataBuf = _dataBuf;
				data.m_importDate = _importDate;
				
				// Adding detail to list
				LList_dbTransSummaryDetail.add(data);
			}while(cursor_.moveToNext());
		}
		if(cursor_ != null) {
			cursor_.close();
		}
		// The list is empty, not null, when the table has no rows or the offset is past its end.
		return LList_dbTransSummaryDetail;
	}
}
