package com.syledor.tapatalkppcgeeks.bean;

import java.io.Serializable;

public class PrivateMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getMsgId() {
		return null;
	}

	public String getMsgFrom() {
		return null;
	}
}
