package com.syledor.tapatalkppcgeeks.activity;

/**
 * A screen that the tab host shows in one of its tabs.
 */
public interface TabActivityInterface {
	/**
	 * Called by the tab host each time this tab is selected.
	 */
	public void tabChangeAction();
}
