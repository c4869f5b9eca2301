package com.syledor.tapatalkppcgeeks.adapter.forum;

/**
 * A tab that shows a stack of adapters: setTabAdapter makes a new adapter current so that back
 * returns to the previous one, setActiveAdapter names the adapter whose load back cancels.
 */
public interface TopicInterface {
	public void setTabAdapter(ForumRootAdapter adapter);

	public void setActiveAdapter(ForumRootAdapter adapter);
}
