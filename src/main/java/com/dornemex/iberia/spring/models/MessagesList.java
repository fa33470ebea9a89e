package com.dornemex.iberia.spring.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Mailbox as the server sends it (and as the local store rebuilds it): the messages and their
 * count.
 */
public class MessagesList {

	private List<Message> messages;
	private int totalMessages;

	public MessagesList() {
		messages = new ArrayList<Message>();
		totalMessages = 0;
	}

	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * Leaves the count as it was; call updateTotalMessages afterwards.
	 */
	public void setMessages(ArrayList<Message> messages) {
		this.messages = messages;
	}

	public int getTotalMessages() {
		return totalMessages;
	}

	/**
	 * Sets the count from the messages held.
	 */
	public void updateTotalMessages() {
		// Must run after any change to messages, or getTotalMessages stays stale.
		totalMessages = messages.size();
	}
}
