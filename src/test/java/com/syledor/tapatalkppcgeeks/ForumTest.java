/*
 * Runs every test class that extends it against the local forum server. The port is chosen once
 * per class, and each test gets a freshly started server process that is stopped afterwards.
 */
package com.syledor.tapatalkppcgeeks;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test runs the real app against a fresh stand-in forum.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTest {
	@BeforeClass
	public static void choosePort() throws Exception {
		App.choosePort();
	}

	@Before
	public void startForum() throws Exception {
		App.startForum();
	}

	@After
	public void stopForum() throws Exception {
		App.stopForum();
	}
}
