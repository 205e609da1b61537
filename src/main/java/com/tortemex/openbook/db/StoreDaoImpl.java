/*
 * Reads and writes book rows in b_bookstore and recommendation rows in b_bookRecommend, all
 * through one shared db field. Each method opens db lazily with a new helper when it is null or
 * closed. Methods that return lists or a single Bookstore close db and null it before returning.
 * query(), query(sql, args), queryLike and update leave db open, so the caller reads its cursor
 * and then calls relase(). Closing db in one method also ends a cursor that another method
 * returned earlier.
 */
package com.tortemex.openbook.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tortemex.openbook.db.Metadata.TableMeta;
import com.tortemex.openbook.entity.BookRecommend;
import com.tortemex.openbook.entity.Bookstore;

import java.util.ArrayList;
import java.util.List;

public class StoreDaoImpl implements DAO, TableMeta {
	
	/**
	 * Shared by every method; null or closed means the next call reopens it.
	 */
	private SQLiteDatabase db;
	private Context context;
	SQLiteOpenHelper_bookstore helper;
	/**
	 * Only stores the context; no database is opened until a method runs.
	 */
	public StoreDaoImpl(Context context){
		this.context=context;
	}
	/**
	 * Returns every row whose _bookType equals type exactly, passed as a bound parameter. Each
	 * Bookstore gets every column except _bookRecommend and _bookSort. No match gives an empty
	 * list.
	 */
	@Override
	public ArrayList<Bookstore> queryByType(String type) {
		ArrayList<Bookstore> list = new ArrayList<Bookstore>();
		if (db == null || !db.isOpen()) {
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(
					context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getReadableDatabase();
		}
		Cursor c = db.query(Metadata.TABLE_NAME, null, TableMeta.BOOKTYPE + " = ?", new String[]{type}, null, null,
				null);
		c.getCount();
		if (c != null) {
			while (c.moveToNext()) {
				Bookstore city = new Bookstore();
				city.setId(c.getString(c.getColumnIndex(TableMeta.CH_ID)));
				
				city.setBookname(c.getString(c
						.getColumnIndex(TableMeta.CH_NAME)));
				city.setBookAuthor(c.getString(c
						.getColumnIndex(TableMeta.EN_NAME)));
				city.setBookUrl(c.getString(c.getColumnIndex(TableMeta.GROUP)));
				city.setBookIntroduce(c.getString(c
						.getColumnIndex(TableMeta.SPACE)));
				city.setBookComment(c.getString(c
						.getColumnIndex(TableMeta.COMMENT)));
				city.setBookDownUrl(c.getString(c
						.getColumnIndex(TableMeta.BOOKDOWN)));
				city.setBookPrice(c
						.getString(c.getColumnIndex(TableMeta.BOOKPRICE)));
				city.setBookPublish(c.getString(c
						.getColumnIndex(TableMeta.PUBLISH)));

				city.setBookType(c.getString(c
						.getColumnIndex(TableMeta.BOOKTYPE)));
				list.add(city);

			}
		}
		// Closing and nulling db here makes the next call of any method open a fresh handle.
		c.close();
		this.db.close();
		db = null;
		return list;
	}
	/**
	 * Uses the same row mapping as queryByType but with no selection and no ORDER BY, so every row
	 * comes back in whatever order SQLite yields.
	 */
	public ArrayList<Bookstore> queryAll(){
		ArrayList<Bookstore> list = new ArrayList<Bookstore>();
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getReadableDatabase();
		}	
		Cursor c = db.query(Metadata.TABLE_NAME, null,null, null, null, null,null);	
		c.getCount();
		if( c!=null){
			
			while(c.moveToNext()){
				Bookstore city = new Bookstore();
				city.setId(c.getString(c.getColumnIndex(TableMeta.CH_ID)));
				city.setBookname(c.getString(c.getColumnIndex(TableMeta.CH_NAME)));
				city.setBookAuthor(c.getString(c.getColumnIndex(TableMeta.EN_NAME)));
				city.setBookUrl(c.getString(c.getColumnIndex(TableMeta.GROUP)));
				city.setBookIntroduce(c.getString(c.getColumnIndex(TableMeta.SPACE)));
				city.setBookComment(c.getString(c.getColumnIndex(TableMeta.COMMENT)));
				city.setBookDownUrl(c.getString(c.getColumnIndex(TableMeta.BOOKDOWN)));
				city.setBookPrice(c.getString(c.getColumnIndex(TableMeta.BOOKPRICE)));
				city.setBookPublish(c.getString(c.getColumnIndex(TableMeta.PUBLISH)));
				city.setBookType(c.getString(c.getColumnIndex(TableMeta.BOOKTYPE)));
				list.add(city );
				
			}
		}
		c.close();
		this.db.close();
		db = null;
		return list;
	}
	/**
	 * Returns a live cursor over every row and leaves db open; the caller closes the cursor and
	 * then calls relase().
	 */
	@Override
	public Cursor query() {
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getReadableDatabase();
		}	
		return db.query(Metadata.TABLE_NAME, null,null, null, null, null,null);
	}

	/**
	 * Inserts one row per Bookstore, including _bookRecommend and _bookSort, with no surrounding
	 * transaction, so each insert stands alone. The row ids that insert returns are not checked.
	 * The method returns 1 for a null, empty or full list alike.
	 */
	@Override
	public int add(List<Bookstore> cityList) {
		// A null list skips opening the database entirely.
		if(cityList!=null){
			if(db == null || !db.isOpen()){
				SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
				db = helper.getWritableDatabase();
			}			
			// For three books, three separate inserts run before the single close below.
			for(Bookstore city:cityList){
				ContentValues values = new ContentValues();
				values.put(TableMeta.CH_ID, city.getId());
				values.put(TableMeta.CH_NAME, city.getBookname());
				values.put(TableMeta.EN_NAME, city.getBookAuthor());
				values.put(TableMeta.GROUP, city.getBookUrl());
				values.put(TableMeta.SHORT_NAME, city.getBookRecommend());
				values.put(TableMeta.SPACE, city.getBookIntroduce());
				values.put(TableMeta.BOOKDOWN, city.getBookDownUrl());
				values.put(TableMeta.BOOKPRICE, city.getBookPrice());
				values.put(TableMeta.PUBLISH, city.getBookPublish());
				values.put(TableMeta.COMMENT, city.getBookComment());
				values.put(TableMeta.SORT, city.getBookSort());
				values.put(TableMeta.BOOKTYPE, city.getBookType());
				db.insert(Metadata.TABLE_NAME, null, values);
			}
		
			this.db.close();
			db = null;
			return 1;
		}else{
			return 1;
		}
	}

	/**
	 * Matches _id against the id as a decimal string, so 42 is bound as "42". Only the first
	 * matching row is read, and _bookType and _bookSort are not copied. With no match it returns a
	 * new, empty Bookstore rather than null.
	 */
	@Override
	public Bookstore query(long id) {
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getWritableDatabase();
		}	
		Cursor c = db.query(Metadata.TABLE_NAME, null,TableMeta.CH_ID+"=?",new String[]{id+""}, null, null,null);
		Bookstore city = new Bookstore();
		if( c!=null && c.moveToFirst()){
			city.setId(c.getString(c.getColumnIndex(TableMeta.CH_ID)));
			city.setBookname(c.getString(c.getColumnIndex(TableMeta.CH_NAME)));
			city.setBookAuthor(c.getString(c.getColumnIndex(TableMeta.EN_NAME)));
			city.setBookRecommend(c.getString(c.getColumnIndex(TableMeta.SHORT_NAME)));
			city.setBookUrl(c.getString(c.getColumnIndex(TableMeta.GROUP)));
			city.setBookIntroduce(c.getString(c.getColumnIndex(TableMeta.SPACE)));
			city.setBookComment(c.getString(c.getColumnIndex(TableMeta.COMMENT)));
			city.setBookDownUrl(c.getString(c.getColumnIndex(TableMeta.BOOKDOWN)));
			city.setBookPrice(c.getString(c.getColumnIndex(TableMeta.BOOKPRICE)));
			city.setBookPublish(c.getString(c.getColumnIndex(TableMeta.PUBLISH)));
		}
		c.close();
		this.db.close();
		db = null;
		return city;
	}

	/**
	 * Closes db left open by the cursor methods or update; it does nothing when no database is
	 * held.
	 */
	@Override
	public void relase() {
		if(db!=null){
			db.close();
			db=null;
		}

	}

	/**
	 * Runs caller-supplied SQL with bound arguments and returns the open cursor; db stays open
	 * until relase().
	 */
	@Override
	public Cursor query(String sql, String[] selectionArgs) {
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getWritableDatabase();
		}
		return db.rawQuery(sql, selectionArgs);
		
	}
	/**
	 * Selects rows whose name, author or recommendation begins with likeWhere. For "Ha", all three
	 * placeholders get "Ha%". SQLite's LIKE ignores ASCII case by default. A % or _ inside
	 * likeWhere still acts as a wildcard because no ESCAPE clause is given.
	 */
	@Override
	public Cursor queryLike(String likeWhere) {
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getReadableDatabase();
		}
		String sql="SELECT * FROM b_bookstore WHERE "+TableMeta.CH_NAME+
				" like ? or "+TableMeta.EN_NAME +" like ? or "+TableMeta.SHORT_NAME+" like ?";
		// prefix match on name, author or recommendation
		String pattern = likeWhere + "%";
		return db.rawQuery(sql,new String[]{pattern, pattern, pattern});
	}
	/**
	 * Overwrites every column except _bookSort in the row whose _id equals bs.getId(). The eleven
	 * values bind in placeholder order, so a new column must be added at the same position in both
	 * the SQL and the array. A missing row changes nothing and raises nothing. db stays open
	 * afterwards.
	 */
	public void update(String id,Bookstore bs){
		
		if(db == null || !db.isOpen()){
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, Metadata.DATABASE_NAME, null, Metadata.Version);
			db = helper.getWritableDatabase();
		}
		db.execSQL("update b_bookstore set _bookname = ?,_bookAuthor = ?,_bookRecommend = ?,_bookUrl = ?,_bookIntroduce = ?,_bookComment = ?,_bookDownUrl = ?,_bookPrice = ?,_bookPublish = ?,_bookType = ?where _id = ?", new Object[]{bs.getBookname(),bs.getBookAuthor(),bs.getBookRecommend(),bs.getBookUrl(),bs.getBookIntroduce(),bs.getBookComment(),bs.getBookDownUrl(),bs.getBookPrice(),bs.getBookPublish(),bs.getBookType(),bs.getId()});
		
	}
	
	
	/**
	 * Reads every row of b_bookRecommend. _hint is read as a short. _isShowAd becomes false only
	 * when its text is "2", matching addRec, which stores 1 for true and 2 for false. A NULL
	 * _isShowAd makes equals throw.
	 */
	public ArrayList<BookRecommend> queryRec(){
		ArrayList<BookRecommend> list = new ArrayList<BookRecommend>();
		if(db == null || !db.isOpen()){
			// The "b_bookRecommend" database name only takes effect when no database is already
			// open; otherwise the table is read from whatever database db already holds.
			SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, "b_bookRecommend", null, Metadata.Version);
			db = helper.getReadableDatabase();
			
		}	
		Cursor c = db.query("b_bookRecommend", null,null, null, null, null,null);	
		c.getCount();
		if( c!=null){
			
			while(c.moveToNext()){
				BookRecommend city = new BookRecommend();
				city.setId(c.getString(c.getColumnIndex("_id")));
				city.setPath(c.getString(c.getColumnIndex("_path")));
				city.setAdImageUrl(c.getString(c.getColumnIndex("_adImageUrl")));
				city.setAdUrl(c.getString(c.getColumnIndex("_adUrl")));
				city.setFormat(c.getString(c.getColumnIndex("_format")));
				city.setHint(c.getShort(c.getColumnIndex("_hint")));
				city.setUrl(c.getString(c.getColumnIndex("_url")));
				city.setIsShowAd(!(c.getString(c.getColumnIndex("_isShowAd")).equals("2")));
				list.add(city );
				
			}
		}
		c.close();
		this.db.close();
		db = null;
		return list;
	}
	/**
	 * Inserts each recommendation one by one and returns 1 in every case, like add; the same
	 * database-name rule as in queryRec applies.
	 */
	public int addRec(List<BookRecommend> cityList){
		if(cityList!=null){
			if(db == null || !db.isOpen()){
				SQLiteOpenHelper_bookstore helper = new SQLiteOpenHelper_bookstore(context, "b_bookRecommend", null, Metadata.Version);
				db = helper.getWritableDatabase();
			}			
			for(BookRecommend city:cityList){
				ContentValues values = new ContentValues();
				values.put("_id", city.getId());
				values.put("_path", city.getPath());
				values.put("_adImageUrl", city.getAdImageUrl());
				values.put("_adUrl", city.getAdUrl());
				values.put("_format", city.getFormat());
				values.put("_hint", city.getHint());
				values.put("_url", city.getUrl());
				// true is stored as 1 and false as 2; queryRec reads any value other than "2" as
				// true.
				values.put("_isShowAd", city.getIsShowAd()?1:2);
				db.insert("b_bookRecommend", null, values);
			}
		
			db.close();
			db = null;
			return 1;
		}else{
			return 1;
		}
	}
	
	
}
