/*
 * Holds one private message read from a server answer map, with a read flag for the list's marker.
 * The body is not read from the map; setBody supplies it later and also marks the message read, so
 * toString then drops the leading "* ".
 */
package com.syledor.tapatalkppcgeeks.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A private message of the inbox or the outbox.
 */
public class PrivateMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String msgFrom;
	private Object[] msgTo;
	private String subject;
	private String body;
	private boolean read;

	public PrivateMessage(HashMap map) {
		msgId = (String) map.get("msg_id");
		msgFrom = (String) map.get("msg_from");
		msgTo = (Object[]) map.get("msg_to");
		subject = (String) map.get("msg_subject");
		// Anything but Boolean.TRUE, including a missing key, counts as unread.
		read = Boolean.TRUE.equals(map.get("is_read"));
	}

	public String getMsgId() {
		return msgId;
	}

	public String getMsgFrom() {
		return msgFrom;
	}

	public Object[] getMsgTo() {
		return msgTo;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	/**
	 * The message's text, or its quote for a reply; reading it marks it read.
	 */
	public void setBody(String body) {
		this.body = body;
		read = true;
	}

	public String toString() {
		StringBuilder to = new StringBuilder();
		// Recipients are joined with ", ": for ["bob", "carol"] the second line ends "→ bob,
		// carol".
		for (Object name : msgTo) {
			to.append(to.length() > 0 ? ", " : "").append(name);
		}
		return (read ? "" : "* ") + subject + "\n" + msgFrom + " → " + to;
	}
}
