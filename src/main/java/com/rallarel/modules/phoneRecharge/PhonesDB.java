/*
 * Keeps the recharge history in a local SQLite table of phone number and user pairs, keyed by an
 * auto-incremented id. The helper creates the table on first open. select reads the three newest
 * rows, and insert, update, deleteId and delete write through the writable database.
 */
package com.rallarel.modules.phoneRecharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//充值历史的数据库
public class PhonesDB extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "PHONES.db"; // 数据库的名称
	private static final int DATABASE_VERSION  = 1;          // 数据库的版本
	private static final String TABLE_NAME     = "phones_table"; // 表的名称
	/**
	 * Auto-increment ids grow with each insert, so sorting by this column descending puts the
	 * newest number first.
	 */
	private static final String PHONE_ID       = "phone_id";   // 充值手机号码的id
	private static final String PHONE_NO       = "phone_no";//电话号码
	private static final String PHONE_USER     = "phone_USER";// 电话用户

	public PhonesDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) {

		String sql = "CREATE TABLE " + TABLE_NAME + " (" +
				PHONE_ID + " INTEGER primary key autoincrement, " +
				PHONE_NO + " text, " +
				PHONE_USER + " text);";
				
		db.execSQL(sql);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// An upgrade drops the table, and every saved number with it, before recreating it empty
		// at the new version.
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
    
	//显示最新
    public Cursor select () {
		
        //数据库
		SQLiteDatabase db = this.getReadableDatabase();
		 //查询获得游标 
		String sql = "SELECT  * FROM "+ TABLE_NAME+" ORDER BY " +  PHONE_ID + " DESC "+" LIMIT 3";
		// Newest first by id and capped at three rows, so with five saved numbers only ids 5, 4
		// and 3 come back; the cursor is left open for the caller to read and close.
		Cursor cursor = db.rawQuery(sql, null);
		
		return cursor;
	}
      
    
    //插入数据
	public long insert (String phoneNo,String phoneUser) {
		
        //数据库
		SQLiteDatabase db = this.getWritableDatabase(); 
	
		//创建ContentValues对象
		ContentValues cv = new ContentValues();
		
		cv.put(PHONE_NO,phoneNo);
		cv.put(PHONE_USER,phoneUser);
		
		// 插入数据
		long row = db.insert(TABLE_NAME, null, cv);
		// row is the new phone_id, or -1 if the insert failed.
		return row;
		
	}
	
	//删除所有数据
	public void delete () {
		
        //数据库
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "DELETE FROM "+TABLE_NAME+";";
		db.execSQL(sql);
	}
    //删除某个
	public void deleteId (String phoneNo){
		
        //数据库
		SQLiteDatabase db = this.getWritableDatabase(); 
		
		// Rows match on the number, not the id, so every row holding that number is deleted,
		// duplicates included.
		String delete = PHONE_NO + " = ?";  
		
	    String[] whereValue= {phoneNo};   
	    
	    // 删除数据   
	    db.delete(TABLE_NAME, delete, whereValue);
		
	}
//修改某个
	public void update (int _id, String phoneNo,String phoneUser) {
		
        //数据库
		SQLiteDatabase db = this.getWritableDatabase(); 
		
		// The row is picked by phone_id, and an id with no row changes nothing.
		String where = PHONE_ID + " = ?";  
		String[] whereVaule= {Integer.toString(_id)}; 
		
		ContentValues cv = new ContentValues();
		
		cv.put(PHONE_NO, phoneNo);
		cv.put(PHONE_USER, phoneUser);
		
		// 修改数据 
		db.update(TABLE_NAME, cv, where, whereVaule);
		
	}
}
