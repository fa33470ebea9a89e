/*
 * Holds one message, with its state kept as the string constants 0, 1 and 2 so it can be stored in
 * a text column. Both constructors start the state at STATENORMAL. Identity is mid alone: equals
 * and hashCode ignore every other field.
 */
package com.dornemex.iberia.spring.models;

public class Message {
	
	public static final int CATEGORY_FLIGTHS = 0x0;
	public static final int CATEGORY_MANAGEMENT = 0x1;
	public static final int CATEGORY_CHECKIN = 0x2;
	
	/**
	 * These strings are compared with the TEXT state column. SQLMessagesManager.deleteMessage
	 * removes a row only when the state equals STATENORMAL; for any other state it keeps the row.
	 */
	public static final String STATENORMAL ="0";
	public static final String STATEDELETED="1";
	public static final String STATEREADED= "2";
	
	
	
	/**
	 * Set to STATENORMAL by both constructors, so it is null only if setMessageState passes null.
	 */
	private String messageState;
	private int mid;
	private String version;
	/**
	 * Boxed and unset by the no-argument constructor, so getDate throws NullPointerException until
	 * setDate is called.
	 */
	private Long date;
	/**
	 * Stored as 1 or 0 in the database; on reading, only 1 gives true.
	 */
	private boolean wasRead;
	private String body;
	private String category;
	private String iosActionMessage;
	private String iosActionURL;
	private boolean predefined;
	private String passUrlService;
	private String passSerialNumber;
	private String passTypeId;
	private String passAuthorizationHeader;
	/**
	 * Boxed and unset by the no-argument constructor, so getMessageType throws
	 * NullPointerException until it is set.
	 */
	private Integer messageType;
	
	/**
	 * Leaves mid at 0, the booleans false and every reference field null except the state.
	 */
	public Message(){
		
		messageState = STATENORMAL;
		
	}
	
	 /**
	  * Every field except the state comes from the arguments. date and messageType are boxed from
	  * primitives, so objects built here never hold null in either.
	  */
	 public Message(int mid, String version, long date, boolean wasRead, String body, String category, String iosActionMessage, 
			 			String iosActionURL, boolean predefined, String passUrlService, String passSerialNumber, String passTypeId,
			 			String passAuthorizationHeader, int messageType) {

		 super();

         this.mid = mid;
         this.version = version;
         this.date = date;
         this.wasRead = wasRead;
         this.body = body;
         this.category = category;
         this.iosActionMessage = iosActionMessage;
         this.iosActionURL = iosActionURL;
         this.predefined = predefined;
         this.passUrlService = passUrlService;
         this.passSerialNumber = passSerialNumber;
         this.passTypeId = passTypeId;
         this.passAuthorizationHeader = passAuthorizationHeader;
         this.messageType = messageType;
         
         messageState = STATENORMAL;
	 }

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Unboxes date, so it throws if date was never set.
	 */
	public long getDate() {
	return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public boolean isWasRead() {
		return wasRead;
	}

	public void setWasRead(boolean wasRead) {
		this.wasRead = wasRead;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIosActionMessage() {
		return iosActionMessage;
	}

	public void setIosActionMessage(String iosActionMessage) {
		this.iosActionMessage = iosActionMessage;
	}

	public String getIosActionURL() {
		return iosActionURL;
	}

	public void setIosActionURL(String iosActionURL) {
		this.iosActionURL = iosActionURL;
	}

	public boolean isPredefined() {
		return predefined;
	}

	public void setPredefined(boolean predefined) {
		this.predefined = predefined;
	}

	public String getPassUrlService() {
		return passUrlService;
	}

	public void setPassUrlService(String passUrlService) {
		this.passUrlService = passUrlService;
	}

	public String getPassSerialNumber() {
		return passSerialNumber;
	}

	public void setPassSerialNumber(String passSerialNumber) {
		this.passSerialNumber = passSerialNumber;
	}

	public String getPassTypeId() {
		return passTypeId;
	}

	public void setPassTypeId(String passTypeId) {
		this.passTypeId = passTypeId;
	}

	public String getPassAuthorizationHeader() {
		return passAuthorizationHeader;
	}

	public void setPassAuthorizationHeader(String passAuthorizationHeader) {
		this.passAuthorizationHeader = passAuthorizationHeader;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getMessageState() {
		return messageState;
	}

	public void setMessageState(String messageState) {
		this.messageState = messageState;
	}
	
	/**
	 * Hashes mid alone, as equals compares only mid, so equal messages share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mid;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks the exact class, so a subclass instance never equals a Message even with the same
		// mid. Two messages with mid 7 but different bodies are equal, so a HashSet keeps only one
		// of them.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Message other = (Message) obj;
		if (mid != other.mid) {
			return false;
		}
		return true;
	}
}
