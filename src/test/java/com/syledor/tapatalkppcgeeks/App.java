/*
 * Test helpers that run the app under Robolectric against the local forum server script and drive
 * its screens as a user would. The port is chosen once and published in the forum.url system
 * property, and a fresh server process is started and stopped around each test. The app answers on
 * worker threads, so every wait goes through await, which idles the main looper and polls a
 * condition. The other helpers find views, lists and dialogs through the Robolectric shadows and
 * click them. After each action they idle the main looper so its posted work has run.
 */
package com.syledor.tapatalkppcgeeks;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.syledor.tapatalkppcgeeks.activity.ForumNavigateActivity;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the forum stand-in (stubs/forum_server.py) and drives the real launcher under Robolectric.
 */
public class App {
	private static Process server;

	/** Points the app at a free local port (the forum.url property); the app reads it as it starts. */
	public static void choosePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket closes when the block ends,
		// releasing the port for the server script.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("forum.url", "http://127.0.0.1:" + socket.getLocalPort());
		}
	}

	/** Starts a fresh stand-in forum on that port. */
	public static void startForum() throws Exception {
		String url = System.getProperty("forum.url");
		server = new ProcessBuilder("python3", "stubs/forum_server.py", url.substring(url.lastIndexOf(':') + 1)).start();
		// Reading one line blocks until the script prints its first line or closes its output, so
		// the test waits for that before going on.
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
	}

	public static void stopForum() throws Exception {
		// waitFor makes sure the process has ended before the next test starts another on the same
		// port.
		server.destroy();
		server.waitFor();
	}

	/** The launcher's lifecycle, for a test that leaves and comes back. */
	public static ActivityController<ForumNavigateActivity> hostController;

	public static ForumNavigateActivity launch() {
		// setup takes the activity through create, start and resume; the wait then ends once at
		// least one tab exists.
		hostController = Robolectric.buildActivity(ForumNavigateActivity.class).setup();
		final ForumNavigateActivity host = hostController.get();
		await(() -> host.getTabWidget().getTabCount() > 0);
		return host;
	}

	/** Launches the app and logs the user in, where one is given (the stand-in's password is user-pw). */
	public static ForumNavigateActivity launchAs(String user) {
		final ForumNavigateActivity host = launch();
		if (user != null) {
			login(host, user, user + "-pw");
			// Login answers on a worker thread, so this waits until the application's ForumStatus
			// reports it.
			await(() -> status(host).isLogin());
		}
		return host;
	}

	public static ForumStatus status(Activity activity) {
		// The ForumStatus lives on the Tapatalkpro application, so every screen sees the same
		// login state.
		return ((Tapatalkpro) activity.getApplication()).getForumStatus();
	}

	/** Runs the UI thread's messages until the condition holds (the forum answers on other threads). */
	public static void await(BooleanSupplier condition) {
		// Ten-second limit, checked after each attempt.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs the callbacks that worker threads posted, which is how the forum's
			// answers reach the UI.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException notYet) {
				// the screen is still between two states
			}
			if (System.currentTimeMillis() > end) {
				// The failure message carries the latest toast, which often holds the app's error
				// text.
				throw new AssertionError("timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the tab with this title and returns its screen. */
	public static Activity tab(ForumNavigateActivity host, int title) {
		// Tabs are tagged with their title strings, so the title's text picks the tab.
		host.getTabHost().setCurrentTabByTag(host.getString(title));
		shadowOf(Looper.getMainLooper()).idle();
		return host.getCurrentActivity();
	}

	/** The views of a type under root, in layout order. */
	public static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A parent is visited before its children, and children in index order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The list that the screen shows. */
	public static ListView list(Activity screen) {
		for (ListView list : views(screen.getWindow().getDecorView(), ListView.class)) {
			// Only a shown list counts, since several tab screens may hold lists; null when none
			// is shown, which callers check while waiting.
			if (list.isShown()) {
				return list;
			}
		}
		return null;
	}

	/** The rows of the list, as text. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Rows start after the header views because the adapter's positions count them; each row
		// is its item's toString, trimmed.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			rows.add(String.valueOf(list.getAdapter().getItem(i)).trim());
		}
		return rows;
	}

	/** Clicks the first row whose text holds the given text; with long, long-clicks it. */
	public static void click(ListView list, String text, boolean longClick) {
		// The matching row's index plus the header count gives the list position, so with one
		// header the third row is position 3; with no match the assertion lists every row.
		int position = rows(list).stream().filter(r -> r.contains(text)).findFirst().map(rows(list)::indexOf).orElseThrow(() -> new AssertionError(text + " not in " + rows(list)))
				+ list.getHeaderViewsCount();
		if (longClick) {
			// The long-click listener is called directly, with no view and the position passed as
			// the id.
			list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		} else {
			list.performItemClick(null, position, position);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an item of the dialog shown last. */
	public static void pick(String item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			// Items must match exactly, unlike click, which accepts part of a row.
			if (items.getItemAtPosition(i).toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(item + " not in " + rows(items));
	}

	/** Confirms the dialog shown last, with the text in its first field where one is given. */
	public static void confirm(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (text != null) {
			// Only the first EditText is filled; a null text leaves every field as it is.
			views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(text);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of the screen's list each time its progress (dialog 0) closes from now on. */
	public static List<Integer> rowsAtProgressClose(final Activity screen) {
		final List<Integer> closes = new ArrayList<Integer>();
		// A progress dialog for this screen must have been shown already, or get() throws; the
		// first one found is the one watched.
		ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog && d.getOwnerActivity() == screen)
				.findFirst().get().getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
					public void onViewAttachedToWindow(View v) {
					}

					public void onViewDetachedFromWindow(View v) {
						// Each detach records the row count of the list shown at that moment, so a
						// test can check what the list held when progress ended.
						closes.add(rows(list(screen)).size());
					}
				});
		return closes;
	}

	/** Chooses an item of the screen's options menu. */
	public static void menu(Activity screen, int id) {
		// The menu item is built from the id alone, so the screen sees nothing but its item id.
		screen.onOptionsItemSelected(new RoboMenuItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the screen that the app started last, as Android would. */
	public static <T extends Activity> T started(Class<T> type) {
		// The intent is only peeked at while waiting and then taken; the activity built from it is
		// not linked back to the one that started it.
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Fills and confirms the Forums tab's login dialog (dialog 3). */
	public static void login(ForumNavigateActivity host, String user, String password) {
		Activity forums = tab(host, R.string.forumnavigateactivity_string_FORUMTITLE);
		// The login dialog's first field takes the user name and the second the password.
		forums.findViewById(R.id.login).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<EditText> fields = views(dialog.getWindow().getDecorView(), EditText.class);
		fields.get(0).setText(user);
		fields.get(1).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
