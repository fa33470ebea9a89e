/*
 * Data holder describing an error to present: whether it is modal, a toast duration in seconds, a
 * code and a separate server error code, a list of messages and a URL. It has no logic. The empty
 * constructor leaves every field at its default (false, 0 or null) to be filled through setters,
 * and the full constructor sets all six fields at once.
 */
package com.dornemex.iberia.common.classes;

import java.util.List;

public class ErrorResponse {
	
	private boolean modal;
    private int toast_seconds;
    private int code;
    private int serverErrorCode;
    private List<String> messages;
    private String url;
	
	
	public ErrorResponse() {
	}

	public ErrorResponse(boolean modal, int toast_seconds, int code,
			int serverErrorCode, List<String> messages, String url) {
		super();
		this.modal = modal;
		this.toast_seconds = toast_seconds;
		this.code = code;
		this.serverErrorCode = serverErrorCode;
		this.messages = messages;
		this.url = url;
	}

	public boolean isModal() {
		return modal;
	}

	public void setModal(boolean modal) {
		this.modal = modal;
	}

	public int getToast_seconds() {
		return toast_seconds;
	}

	public void setToast_seconds(int toast_seconds) {
		this.toast_seconds = toast_seconds;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getServerErrorCode() {
		return serverErrorCode;
	}

	public void setServerErrorCode(int serverErrorCode) {
		this.serverErrorCode = serverErrorCode;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
