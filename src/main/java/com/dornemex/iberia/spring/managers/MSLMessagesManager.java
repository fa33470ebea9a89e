/*
 * Sends the mailbox requests to the server and carries each response back to
 * MessagesManager.result. Each response arrives with its request's code and a type of 0 for
 * success or 1 for failure. URLs are built by filling the '#' placeholders of the Constants
 * templates in order. Each request gets its own handler from forCode, so requests in flight
 * together each report their own code. setCallBack must have been called before any request.
 */
package com.dornemex.iberia.spring.managers;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.daltator.iberia.asyncconnection.GSonHttpResponseHandlerV3;
import com.daltator.iberia.connect.Network;
import com.dornemex.iberia.common.tools.Constants;
import com.dornemex.iberia.spring.models.MessagesList;

import java.util.ArrayList;

public class MSLMessagesManager extends GSonHttpResponseHandlerV3{

	//---- context ----//
	
	private Context context;
	private MessagesManager messagesManager;
	private FragmentManager fm;
	/**
	 * The code of the one request this handler was sent with (see forCode).
	 */
	private int code;
	
	public MSLMessagesManager(FragmentManager fm, Context context) {
		super(MessagesList.class, fm);		
		this.context = context;
		this.fm = fm;
	}
	
	/** A handler for one request, so requests sent together each come back with their own code. */
	private MSLMessagesManager forCode(int resultCode){
		// The new handler shares fm, context and callback; only its code differs.
		MSLMessagesManager handler = new MSLMessagesManager(fm, context);
		handler.setCallBack(messagesManager);
		handler.code = resultCode;
		return handler;
	}
	
	public void setCallBack(MessagesManager messagesManager){
		this.messagesManager = messagesManager;
	}
	
	public void getMessagesFromServer(String id, int resultCode){		
		String url = Constants.URLMBOX.replaceFirst("#", id);
		Network.sendRequestGet(url, context, forCode(resultCode));
	}
	
	public void readMessage(String id, String mid, int resultCode){
		// Fills the user ID, the message ID and the literal true into URLREAD, in that order.
		String url = Constants.URLREAD.replaceFirst("#", id);
		url = url.replaceFirst("#", mid);
		url = url.replaceFirst("#", "true");
		Network.sendRequestPut(url, context, forCode(resultCode));
	}
	
	public void deleteMessage(String id, String mid, int resultCode){	
		String url = Constants.URLDELETE.replaceFirst("#", id);
		url = url.replaceFirst("#", mid);
		Network.sendRequestDelete(url, context, forCode(resultCode));		
	}
		
	/**
	 * mids must hold at least one ID. The IDs are joined with commas and no trailing comma, so
	 * ["4","9","12"] becomes "4,9,12".
	 */
	public void deleteMultiMessage(String id, ArrayList<String> mids, int resultCode){		
		String url = Constants.URLMULTIDELETE.replaceFirst("#", id);	
		String messagesIds = "";
		int max = mids.size();
		for(int i = 0; i < max-1; i++)
			messagesIds = messagesIds + mids.get(i)+ ",";			
		messagesIds = messagesIds + mids.get(max-1);
		url = url.replaceFirst("#", messagesIds);
		Network.sendRequestDelete(url, context, forCode(resultCode));		
	}
	
	public void readMultiMessage(String id, ArrayList<String> mids, int resultCode){
		String url = Constants.URLMULTIREAD.replaceFirst("#", id);
		String messagesIds = "";
		int max = mids.size();
		for(int i = 0; i < max-1; i++)
			messagesIds = messagesIds + mids.get(i)+ ",";			
		messagesIds = messagesIds + mids.get(max-1);
		url = url.replaceFirst("#", messagesIds);
		Network.sendRequestDelete(url, context, forCode(resultCode));
	}
	
	@Override
	public void onSuccess(Object entity) {
		messagesManager.result(entity, code, 0);	
	}	
	
	@Override
	public boolean childWillManageServerError(int statusCode, int errorCode) {
		return true;
	}

	@Override
	public void onFailure(int statusCode, int errorCode, boolean result) {
		// Every failure, whatever its status or error code, is reported as type 1 with no entity.
		messagesManager.result(null, code, 1);		
	}

}
