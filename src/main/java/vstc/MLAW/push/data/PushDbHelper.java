/*
 * Stores push messages in one SQLite table keyed by their time string and shows each one as a
 * notification. inset skips the insert when that time string is already stored. Stored or not, it
 * then posts to the main thread, where getMsgArr pulls event, alert and time from the JSON and
 * passes them to MessageReceiver.getXGPushNotification. check, isExit and clearData query or empty
 * the same table.
 */
package vstc.MLAW.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import vstc.MLAW.utilss.LogTools;
import vstc.MLAW.widgets.recordsliderview.utils.JSONUtils;

public class PushDbHelper extends SQLiteOpenHelper {
	
	private final String TABLE_NAME = "MSGTABLE";
	private final String MSG_ID = "_id";
	private final String MSG_ORDER = "time";
	private final String MSG_CONTENT = "content";
	private final int DATABASE_VERSION = 1;
	/**
	 * Both queries return only these columns, so callers of check can read time and content but
	 * not _id.
	 */
	private String[] selection = { MSG_ORDER, MSG_CONTENT };
	private Context context;
	public JSONObject jsonObject;

	public PushDbHelper(Context context) {
		super(context, "push.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// time and content are both NOT NULL, so a null in either makes insert fail and return -1.
		String DATABASE_CREATE = "create table " + TABLE_NAME + " (" + MSG_ID
				+ " integer primary key autoincrement, " + MSG_ORDER
				+ " text not null, " + MSG_CONTENT + " text not null);";
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS titles");
		onCreate(db);
	}

	/**
	 * Returns an open cursor with the newest rows first; the caller must close it.
	 */
	public Cursor check(String order) { // 检索数据是否存在
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, selection, MSG_ORDER + " =?",
				new String[] { order }, null, null, "_id DESC");
		return cursor;
	}

	/**
	 * Checks for any row with this time string and closes its cursor before returning.
	 */
	public boolean isExit(String order){
		// 检索数据是否存在
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, selection, MSG_ORDER + " =?",
				new String[] { order }, null, null, "_id DESC");
		boolean isExit = false;
		if(cursor != null && cursor.getCount() > 0)
			isExit = true;
		if(cursor != null)
			cursor.close();
		LogTools.print("数据是否存在:" + isExit);
		return isExit;
	}

	/**
	 * Returns the new row id, or -1 when the time string already exists or the insert fails.
	 */
	public long inset(String order, String content,int pushType,int pushStatus,String miTitle) {// 插入数据
		
		long row = -1;
		if(!isExit(order)){
			SQLiteDatabase db = getReadableDatabase();
			ContentValues initialValues = new ContentValues();
			initialValues.put(MSG_ORDER, order);
			initialValues.put(MSG_CONTENT, content);
			row = db.insert(TABLE_NAME, null, initialValues);
			db.close();
		}
		LogTools.saveLog("HUAPUSH", "PushDbHelper---inset---content="+content);
		// The notification is shown even for a duplicate, because this call sits outside the
		// isExit check.
		showPush(content,pushType,pushStatus,miTitle);

		return row;
	}

	private void showPush(String content,int pushType,int pushStatus,String miTitle) {
		LogTools.saveLog("HUAPUSH", "PushDbHelper---showPush---content="+content);
		Handler handler = new Handler(Looper.getMainLooper());
		// Posting to the main looper lets inset run on any thread while the notification work runs
		// on the UI thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				String[] arr = getMsgArr(content,pushType,miTitle);
				// content lacks event, alert or time: nothing to show
				if (arr == null)
					return;
				LogTools.saveLog("HUAPUSH", "PushDbHelper---showPush---MessageReceiver.getXGPushNotification");
				MessageReceiver.getXGPushNotification(context, content,pushType,pushStatus,arr[0],arr[1],arr[2]);

			}
		});

	}

	private String[] getMsgArr(String content,int pushType,String miTitle){
		String[] arr = null;
		String event = JSONUtils.getString(content, "event");
		String alert = JSONUtils.getString(content, "alert");
		String time = JSONUtils.getString(content, "time");
		// The order event, alert, time matches the arguments read as arr[0], arr[1], arr[2] in
		// showPush.
		if(event != null && alert != null && time != null)
			arr = new String[] { event, alert, time };
		return arr;
	}

	public void clearData() {
		// Deletes every row but keeps the table and its autoincrement counter.
		getReadableDatabase().execSQL("delete from " + TABLE_NAME);
	}

	public SQLiteDatabase getDb(){
		return getReadableDatabase();
	}
}
