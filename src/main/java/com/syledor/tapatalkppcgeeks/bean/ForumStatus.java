package com.syledor.tapatalkppcgeeks.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The forum as the app knows it: its address, its config and the user's session. The application
 * holds one; screens hand it on in intents, so it is Serializable.
 */
public class ForumStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	/** The last search, handed from the search screen to the More tab. */
	public static String searchQuery;
	public static boolean isSearch;
	public String admob_id;
	private String url;
	private String user = "";
	private String password = "";
	private String regUrl = "";
	private String inboxId;
	private String outboxId;
	private int apiLevel;
	private boolean login;
	private boolean forumCanPm;
	private boolean canSendPm;
	private boolean markSubForum;
	private boolean supportModerate;
	private boolean moderator;
	/** The forum asks a moderator to log in again (dialog 32) before moderating. */
	private boolean modLogin;
	private boolean modLoggedIn;

	/**
	 * Takes the forum's config as the server sends it.
	 */
	public void setConfig(HashMap config) {
		apiLevel = Integer.parseInt(String.valueOf(config.get("api_level")));
		regUrl = (String) config.get("reg_url");
		forumCanPm = Boolean.TRUE.equals(config.get("can_pm"));
		markSubForum = Boolean.TRUE.equals(config.get("mark_forum"));
		supportModerate = Boolean.TRUE.equals(config.get("can_moderate"));
		modLogin = Boolean.TRUE.equals(config.get("mod_login"));
		admob_id = (String) config.get("admob_id");
	}

	/**
	 * Starts or ends the user's session; the user's own rights come from the login answer.
	 */
	public void setLogin(boolean login, HashMap rights) {
		this.login = login;
		canSendPm = login && forumCanPm && Boolean.TRUE.equals(rights.get("can_pm"));
		moderator = login && Boolean.TRUE.equals(rights.get("is_moderator"));
	}

	public boolean isLogin() {
		return login;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRegUrl() {
		return regUrl;
	}

	public int getApiLevel() {
		return apiLevel;
	}

	public boolean isCanSendPm() {
		return canSendPm;
	}

	public boolean isMarkSubForum() {
		return markSubForum;
	}

	public boolean isCanModerate() {
		return supportModerate && moderator;
	}

	public boolean isModLoginNeeded() {
		return modLogin && !modLoggedIn;
	}

	public void setModLoggedIn(boolean modLoggedIn) {
		this.modLoggedIn = modLoggedIn;
	}

	public String getInboxId() {
		return inboxId;
	}

	public void setInboxId(String inboxId) {
		this.inboxId = inboxId;
	}

	public String getOutboxId() {
		return outboxId;
	}

	public void setOutboxId(String outboxId) {
		this.outboxId = outboxId;
	}
}
