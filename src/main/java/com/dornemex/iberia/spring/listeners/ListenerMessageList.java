/*
 * Handles the message list's gestures for one category. Pull-to-refresh reloads the mailbox, a
 * long press asks for confirmation before deleting, and a tap marks an unread message as read.
 * Each request goes through the shared MessagesManager between the fragment's showProgress and the
 * list's onRefreshComplete. Row positions are lowered by one before they reach the manager.
 */
package com.dornemex.iberia.spring.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.iberia.common.classes.AlertFragmentDialog;
import com.dornemex.iberia.spring.R;
import com.dornemex.iberia.spring.fragments.MessageListFragment;
import com.dornemex.iberia.spring.managers.MessagesManager;
import com.dornemex.iberia.spring.models.Message;
import com.markupartist.android.widget.PullToRefreshListView;

public class ListenerMessageList implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshListView.OnRefreshListener{
	
	private MessagesManager manager;
	private PullToRefreshListView list;
	private MessageListFragment parent;
	/**
	 * Screen category number; MessagesManager.getMessagesByCategory maps 0 to all messages and 1
	 * to 3 to group keys 0 to 2.
	 */
	private int category;

	public ListenerMessageList(MessagesManager manager,
			PullToRefreshListView list, MessageListFragment parent, int category) {
		this.manager = manager;
		this.list = list;		
		this.parent = parent;
		this.category = category;
	}

	@Override
	public void onRefresh() {
		parent.showProgress();
		manager.loadMessages();
		// This runs as soon as loadMessages returns, not when the server answers; the manager's
		// observers are told of the result.
		list.onRefreshComplete();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		
		//------- mensaje de alerta de confirmación de borrado ---//
	
		AlertFragmentDialog alert;
	
		alert = new AlertFragmentDialog() {
			
			@Override
			public Bundle init() {
				Bundle b = new Bundle();
				b.putString(AlertFragmentDialog.INTENT_TITLE, getString(R.string.attention));
				b.putString(AlertFragmentDialog.INTENT_MESSAGE, getString(R.string.deleteConfirmation));
				b.putString(AlertFragmentDialog.INTENT_BUTTON_NEGATIVE, getString(R.string.no));
				b.putString(AlertFragmentDialog.INTENT_BUTTON_POSITIVE, getString(R.string.yes));				
				return b;
			}
			
			@Override
			public void OnPositiveButton() {
				parent.showProgress();
				// position is final so this callback can still use it when the dialog closes. The
				// list's rows are one ahead of the category list's indices, so row 3 deletes index
				// 2.
				manager.deleteMessage(category, position-1);
				list.onRefreshComplete();				
			}
	
			@Override
			public void OnNegativeButton() {}
		};
		
		alert.show(parent.getFragmentManager(), "alert_delete");		
	
		// Returning true consumes the long press, so no item click (and read request) follows it.
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Message m = (Message)adapterView.getItemAtPosition(position);
		if(m != null && !m.isWasRead()){
			parent.showProgress();
			manager.readMessage(category, position-1);
			list.onRefreshComplete();			
		}		
	}	

}
