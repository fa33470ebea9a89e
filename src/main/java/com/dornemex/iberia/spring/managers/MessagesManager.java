/*
 * Keeps the user's messages in three places: on the server through MSLMessagesManager, in a local
 * store through SQLMessagesManager, and in memory grouped by category. loadMessages first pushes
 * pending deletions and reads, then fetches the mailbox. Every response comes back to result,
 * which updates message state, the store and the groups, then notifies observers. init must be
 * called before messages are loaded or changed. Either getOffLineMessages or a loaded mailbox must
 * first set up the all-messages group. Single read and delete requests are tracked through
 * messageInUse.
 */
package com.dornemex.iberia.spring.managers;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.dornemex.iberia.spring.models.Message;
import com.dornemex.iberia.spring.models.MessagesList;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MessagesManager extends Observable {
	
	//---- request codes ----//
	
	private static final int NORMAL = 0;
	private static final int DELETEONE = 1;
	private static final int READONE = 2;
	private static final int DELETEMULTI = 3;
	private static final int READMULTI = 4;
	
	//---- result types ----//
	
	private static final int FAILED = 1;
	
	private static MessagesManager instance;
	private SQLMessagesManager SQLManager;
	private MSLMessagesManager MSLManager;
	private String userID; 
	private MessagesList list;
	/**
	 * Messages grouped by category number, plus key -1, which holds every message not marked
	 * deleted.
	 */
	private SparseArray<ArrayList<Message>> listSorted;
	private int unreadMessages = 0;
	private boolean loadingMailBox = false;
	/**
	 * Message of the latest single read or delete. The DELETEONE and READONE results act on it,
	 * and the delete result clears it.
	 */
	private Message messageInUse;

	public static MessagesManager getInstance(){
		if(instance == null)
			instance = new MessagesManager();
		return instance;
	}
	
	public MessagesManager() {		
		list = new MessagesList();
		listSorted = new SparseArray<ArrayList<Message>>();		
	}
	
	public void init(Activity activity, FragmentManager fm, String userID) {		
		SQLManager = new SQLMessagesManager(activity);
		MSLManager = new MSLMessagesManager(fm,activity);
		MSLManager.setCallBack(this);
		this.userID = userID;
	}
	
	// --- LECTURA BBDD --- //
	
	public void getOffLineMessages(){
		list = SQLManager.getMessageList();
		listSorted.put(-1, new ArrayList<Message>());
		sortMessages();
	}
		
	// --- LECTURA SERVIDOR --- //

	public void loadMessages(){
		loadingMailBox = true;
		updateDeleteServer();
		updateReadServer();
		MSLManager.getMessagesFromServer(userID, NORMAL);		
	}
	
	private void deleteMessage(Message m){
		messageInUse = m;
		String midstr = String.valueOf(m.getMid());
		MSLManager.deleteMessage(userID, midstr, DELETEONE);		
	}
	
	public void deleteMessage(int category, int position){
		Message m = getMessagesByCategory(category).get(position);
		deleteMessage(m);
	}
	
	private void readMessage(Message m){
		messageInUse = m;
		String midstr = String.valueOf(m.getMid());
		MSLManager.readMessage(userID, midstr, READONE);
	}		
		
	public void readMessage(int category, int position){
		Message m = getMessagesByCategory(category).get(position);
		readMessage(m);
	}
			
	public void deleteMultiMessage(ArrayList<Message> list){
		ArrayList<String> messagesIds = new ArrayList<String>();
		int max = list.size();
		for(int i = 0; i < max; i++){				
			String mid = String.valueOf(list.get(i).getMid());
			messagesIds.add(mid);
		}
		MSLManager.deleteMultiMessage(userID, messagesIds, DELETEMULTI);		
	}
		
	public void readMultiMessage(ArrayList<Message> list){
		ArrayList<String> messagesIds = new ArrayList<String>();
		int max = list.size();
		for(int i = 0; i < max; i++){				
			String mid = String.valueOf(list.get(i).getMid());
			messagesIds.add(mid);
		}
		MSLManager.readMultiMessage(userID, messagesIds, READMULTI);
	}
	
	/**
	 * A NORMAL result with no entity becomes an empty list, which updateMessages ignores, so the
	 * held messages stay. After a multi delete the pending reads are pushed and the mailbox is
	 * fetched again; after a multi read it is only fetched again. Observers are notified after
	 * every result.
	 */
	public void result(Object object, int resultCode, int resultType){		
		
		switch(resultCode){
			
			case NORMAL:				
				MessagesList mslList;				
				if(object != null){
					mslList = (MessagesList)object;					
				}
				else
					mslList = new MessagesList();
				updateMessages(mslList);
				sortMessages();
				loadingMailBox = false;
				break;				
				
			case DELETEONE:
				// Either way the message leaves the local store, its category group and the -1
				// group. A failure marks it STATEDELETED and a success marks it STATENORMAL.
				if(resultType == FAILED)
					messageInUse.setMessageState(Message.STATEDELETED);
				else
					messageInUse.setMessageState(Message.STATENORMAL);
				SQLManager.deleteMessage(messageInUse);
				int key = Integer.parseInt(messageInUse.getCategory());				
				listSorted.get(key).remove(messageInUse);
				listSorted.get(-1).remove(messageInUse);
				messageInUse = null;
				break;
				
			case READONE:					
				if(resultType == FAILED){
					if(!messageInUse.getMessageState().equals(Message.STATEDELETED))					
						messageInUse.setMessageState(Message.STATEREADED);
				}
				else
					messageInUse.setMessageState(Message.STATENORMAL);	
				// The unread count drops only once per message, because wasRead is set just after.
				if(!messageInUse.isWasRead())
					unreadMessages--;				
				messageInUse.setWasRead(true);
				SQLManager.readMessage(messageInUse);			
				break;							
				
			case DELETEMULTI:
				updateReadServer();
				MSLManager.getMessagesFromServer(userID, NORMAL);
				break;
				
			case READMULTI:
				MSLManager.getMessagesFromServer(userID, NORMAL);
				break;
		}
		setChanged();
		notifyObservers();		
	}
			
	// -- LÓGICA LECTURA, BORRADO ALTA -- //
		
	private void updateMessages(MessagesList msllist){
		// An empty server list leaves the store, the list and the groups untouched. Otherwise the
		// groups are emptied and the -1 group is put back, so the sortMessages call that follows
		// rebuilds them.
		int max;
		int i;			
		max= msllist.getTotalMessages();
		if(max == 0)
			return;
		SQLManager.deleteAllMessages();		
		List<Message> listServer = msllist.getMessages();
		Message message;
		// The server's list replaces the one held, as the local store is replaced.
		list.getMessages().clear();
		for(i=0; i<max; i++){
			message = listServer.get(i);
			list.getMessages().add(message);	
			SQLManager.addMessage(message);			
		}							
		list.updateTotalMessages();
		listSorted.clear();
		listSorted.put(-1, new ArrayList<Message>());		
	}
	
	private void updateReadServer(){
		
		ArrayList<Message> listLocal = SQLManager.getMessagesNotReaded();
		if(!listLocal.isEmpty())
			readMultiMessage(listLocal);		
	}
		
	private void updateDeleteServer(){
		
		ArrayList<Message> listLocal = SQLManager.getMessagesNotDeleted();
		if(!listLocal.isEmpty())
			deleteMultiMessage(listLocal);		
	}
			
	//--- CLASIFICAR EN TIPOS ---//
	
	private void sortMessages(){
		
		// Needs the -1 group to exist. Each message not marked deleted goes into its category
		// group and the -1 group, unless its category group already holds it. unreadMessages
		// counts only the messages added in this pass.
		int max;
		Message m;
		int i;
		int type;
		
		unreadMessages = 0; 
		max = list.getTotalMessages();
		for(i = 0; i < max; i++){
			m = list.getMessages().get(i);					
			type = Integer.parseInt(m.getCategory());
			if(listSorted.get(type) == null)
				listSorted.put(type, new ArrayList<Message>());
				
			if(!m.getMessageState().equals(Message.STATEDELETED) && !listSorted.get(type).contains(m)){	
				listSorted.get(type).add(m);
				listSorted.get(-1).add(m);
				if(!m.isWasRead())
					unreadMessages++;
			}
		}
	}
			
	public ArrayList<Message> getMessagesByCategory(int category){
		// Maps the screen's category to a group key: 0 gives -1 (all), 1 to 3 give 0 to 2, and
		// anything else gives -1, so category 2 returns group 1. A missing group is created empty
		// and stored, so the caller gets the live group.
		int key;
		switch(category){
			case 0:key = -1;break;
			case 1:key = 0;break;
			case 2:key = 1;break;
			case 3:key = 2;break;
			default:key = -1;break;
		}
		ArrayList<Message> m = listSorted.get(key);
		if(m == null){
			m = new ArrayList<Message>();
			listSorted.put(key, m);
		}
		return m;
	}

	public boolean isLoadingMailBox(){
		return loadingMailBox;
	}
	
	public int getUnreadMessages(){
		return unreadMessages;
	}
}
