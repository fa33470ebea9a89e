/*
 * Stores Message objects in one SQLite table named messages, keyed by mid, and turns query results
 * back into Message lists. Reads pass through parseCursorIntoArray, which maps columns by
 * position, so the column order in onCreate and the reading order there must stay in step.
 * Booleans are kept as 0 or 1 and the state as the text constants from Message. Each write method
 * closes its database before returning; read methods leave theirs open.
 */
package com.dornemex.iberia.spring.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dornemex.iberia.spring.models.Message;
import com.dornemex.iberia.spring.models.MessagesList;

import java.util.ArrayList;

public class SQLMessagesManager extends SQLiteOpenHelper {
	
	
	public SQLMessagesManager(Context context) {
		// Database IberiaMessages at schema version 1; raising the version makes the helper call
		// onUpgrade on the next open.
		super(context, "IberiaMessages", null, 1);	
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// parseCursorIntoArray reads these columns by index 0 to 8 in this order. Because mid is
		// the primary key, a second row with the same mid is refused.
		String sentence = "CREATE TABLE IF NOT EXISTS messages (mid INTEGER PRIMARY KEY, version INTEGER, date LONG, wasRead INTEGER,"+
				  "body TEXT,category TEXT, predefined INTEGER, messageType INTEGER,state TEXT );";
		
		db.execSQL(sentence);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table and recreates it empty, so stored messages are lost.
		if (newVersion>oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS messages");
			onCreate(db);
		}
	}

	
	public MessagesList getMessageList () {
		// Newest mid first: stored mids 3, 9 and 5 come back as 9, 5, 3.
		return parseCursor(getReadableDatabase().rawQuery("SELECT * FROM messages ORDER BY mid DESC", new String[] {}));
	}
	
	public ArrayList<Message> getMessagesNotReaded () {
		// Filters on the state column with a bound parameter and no ORDER BY, so row order is
		// whatever SQLite returns.
		return parseCursorIntoArray(getReadableDatabase().rawQuery("SELECT * FROM messages WHERE state=?", new String[] {Message.STATEREADED}));
	}
	
	public ArrayList<Message> getMessagesNotDeleted () {
		return parseCursorIntoArray(getReadableDatabase().rawQuery("SELECT * FROM messages WHERE state=?", new String[] {Message.STATEDELETED}));
	}
	   
	
    private  MessagesList parseCursor (Cursor cursor) {
    	MessagesList messagesList = new MessagesList();
    	ArrayList<Message> list=parseCursorIntoArray(cursor);
    	messagesList.setMessages(list);
		messagesList.updateTotalMessages();
		return messagesList;
	}
	
	
	/**
	 * Reads columns by position, matching the CREATE TABLE order, and closes the cursor; a null
	 * cursor gives an empty list.
	 */
	private ArrayList<Message> parseCursorIntoArray (Cursor cursor) {
		
		ArrayList<Message> messages = new ArrayList<Message>();
		
		if (cursor!=null) {
			
			while (cursor.moveToNext()) {
				Message message = new Message();
				message.setMid (cursor.getInt(0));
				message.setVersion(cursor.getString(1));
				message.setDate(cursor.getLong(2));
				
				boolean aux =false;
				// Only the stored value 1 maps to true; 0 or any other number reads as false.
				if (cursor.getInt(3)==1) {
						aux=true;
				}
				
				message.setWasRead(aux);
				message.setBody(cursor.getString(4));
				message.setCategory(cursor.getString(5));
				
				// aux still holds the wasRead value, so both branches set it again.
				if (cursor.getInt(6)==1) {
					aux=true;
				} else {
					aux=false;
				}
					
				message.setPredefined(aux);
				message.setMessageType(cursor.getInt(7));
				message.setMessageState(cursor.getString(8));
				
				messages.add (message);
			}
			// The cursor is closed here, so callers must not use it afterwards.
			cursor.close();
		}
		
		return messages;
	}

	
	
	
	public void addMessage (Message mensaje) {
		
		
		
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("mid", mensaje.getMid());
		cv.put("version", mensaje.getVersion());
		cv.put("date", mensaje.getDate());
		int aux = mensaje.isWasRead() ? 1 : 0 ;
		cv.put("wasRead", aux);
		
		cv.put("body", mensaje.getBody());
		cv.put("category", mensaje.getCategory());
		aux = mensaje.isPredefined() ? 1 : 0 ;
		cv.put("predefined", aux);
		cv.put("messageType", mensaje.getMessageType());
		cv.put("state", mensaje.getMessageState());
		
		// On a duplicate mid, insert does not throw; it returns -1, which is not checked, and the
		// existing row keeps its values.
		db.insert("messages", null, cv);
		db.close();
		
	}
	
public void deleteMessage (Message message) {
		
		
		
		SQLiteDatabase db = getWritableDatabase();
		
		String id = String.valueOf(message.getMid());
	
		
		String state = message.getMessageState();
		
		// A message in the normal state is removed outright; any other state is written to its row
		// instead, so callers set the state first. A null state throws NullPointerException.
		if (state.equals(Message.STATENORMAL)) {
			//ME LO CARGO DE LA BASE DE DATOS.
			db.delete("messages", "mid=?", new String[] {id});
			
		}else {
		
		db.execSQL("UPDATE messages SET state =? WHERE mid=?", new String[] {state,id});
		
		}
		
		
		
		db.close();
		
	}

public void readMessage (Message message) {
	
	
	
	SQLiteDatabase db = getWritableDatabase();
	
	int aux = message.isWasRead() ? 1 : 0 ;
	
	
	String id = String.valueOf(message.getMid());
	
	String state = message.getMessageState();
	
	String readed = String.valueOf(aux);
	
	// State and wasRead both come from the object, so callers change those fields first; wasRead
	// goes in as 1 or 0.
	db.execSQL("UPDATE messages SET state =?,wasRead=? WHERE mid=?", new String[] {state,readed,id});
	
	db.close();
	
}
	

	public void deleteAllMessages () {
		
		SQLiteDatabase db = getWritableDatabase();
		db.delete("messages", null, null);
		db.close();
	}
	

	public void destroy(){
		// Closes any database the helper still holds, including those opened by the read methods.
		super.close();
	}

}
