/*
 * Exposes the push message table MSGTABLE to other components through a ContentProvider under the
 * authority vstc.MLAW.push.PushContenProvider. onCreate builds the URI matcher and a PushDbHelper.
 * insert stores the time and content values through that helper, and query reads MSGTABLE from the
 * helper's database, either for the whole table or by time.
 */
package vstc.MLAW.push;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import vstc.MLAW.push.data.PushDbHelper;
import vstc.MLAW.utilss.LogTools;

public class PushContenProvider extends ContentProvider {

	static final String PROVIDER_NAME="vstc.MLAW.push.PushContenProvider";

	static final Uri CONTENT_URI=Uri.parse("content://"+PROVIDER_NAME+"/MSGTABLE");

	static final String _ID="_id";

	static final String MSG_ORDER="order";

	static final int MSG=0;

	static final int MSGS=1;

	private PushDbHelper dbHelper;

	/**
	 * Filled by initUriMatcher from onCreate: MSGTABLE maps to MSGS and MSGTABLE/# (a numeric id)
	 * to MSG. Any other URI gives NO_MATCH, which every method here turns into an
	 * IllegalArgumentException.
	 */
	private static UriMatcher uriMatcher=null;

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count=0;
		switch(uriMatcher.match(uri)){
			case MSG:
				break;
			case MSGS:
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		getContext().getContentResolver().notifyChange(uri,null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch(uriMatcher.match(uri)){
			case MSG:return "";
			case MSGS:return "";
			default:throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues value) {
		switch(uriMatcher.match(uri)){
			case MSG:break;
			case MSGS:break;
			default:
				throw new IllegalArgumentException("unknown uri"+uri.toString());
		}
		//---添加一个新的记录---

		//添加成功的话，返回一个content URI
		LogTools.print("uri 的String 是："+uri+"="+value.toString());
		LogTools.e("PUSH","PushContenProvider---insert");
		long rowId=dbHelper.inset(value.getAsString("time"),value.getAsString("content"),4,0,null);
		return ContentUris.withAppendedId(uri,rowId);
	}


	@Override
	public boolean onCreate() {
		//---数据库被成功添加和打开---
		Context context=getContext();
		initUriMatcher();
		dbHelper=new PushDbHelper(context);
		return (dbHelper==null)?false:true;
	}

	private void initUriMatcher(){
		uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME,"MSGTABLE",MSGS);
		uriMatcher.addURI(PROVIDER_NAME,"MSGTABLE/#",MSG);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor c;
		switch(uriMatcher.match(uri)){
			case MSG:
				long rowId=ContentUris.parseId(uri);
				// For a single-item URI the row is chosen by time: the caller's selectionArgs must
				// hold the time value, and only the time column is returned.
				selection="time =?";
				c=dbHelper.getDb().query("MSGTABLE",
						new String[]{"time"},
						selection,selectionArgs,null,null,sortOrder);
				break;
			case MSGS:
				// The table-wide URI passes the caller's projection, selection, arguments and sort
				// order straight to the database query.
				c=dbHelper.getDb().query("MSGTABLE",
						projection,selection,selectionArgs,
						null,null,sortOrder);
				break;
			default:
				throw new IllegalArgumentException("unknown uri"+uri.toString());
		}
		return c;

	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count=0;
		switch (uriMatcher.match(uri)){
			case MSG:
				break;
			case MSGS:
				break;
			default:
				throw new IllegalArgumentException("Unknown URI "+uri);
		}
		getContext().getContentResolver().notifyChange(uri,null);
		return count;
	}

}
