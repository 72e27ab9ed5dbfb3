/*
 * An immutable holder for one history entry. The four strings are set once in the constructor and
 * only read back, by RecentSmsAdapter among others. None is checked, so any of them may be null.
 */
package com.dradario.sms;

/**
 * One sent message as the history keeps it: text, date and time, receiver number and status.
 */
public class FreeSmsBean {
	private String message;
	private String dateandtime;
	private String mobileno;
	private String status;

	public FreeSmsBean(String message, String dateandtime, String mobileno, String status) {
		this.message = message;
		this.dateandtime = dateandtime;
		this.mobileno = mobileno;
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public String getDateandtime() {
		return dateandtime;
	}

	public String getMobileno() {
		return mobileno;
	}

	public String getStatus() {
		return status;
	}
}
