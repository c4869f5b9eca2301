/*
 * Shows the logged-in forum user's private messages in a tab, using one ViewAnimator (pmSwitcher)
 * that is placed inside an ad-wrapping layout and shared by a PMAdapter per box. The inbox and
 * outbox adapters are created the first time each box is opened and reused after that.
 * curPMAdapter records which box is active; the options menu, refresh, reply and the long-press
 * and report dialogs all act on it. Adapters report back through updateUI, which posts to a
 * Handler so that icon refreshes (14) and error toasts (13) run on the thread that created the
 * activity. Each adapter request is preceded by managed progress dialog 0, which closeProgress
 * dismisses.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.TabActivityInterface;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.PMAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.PrivateMessage;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TabPMActivity extends Activity implements ForumActivityStatus,
		TabActivityInterface {

	/**
	 * Child indices of pmSwitcher: 0 is the box list and 1 is a single message. The menu and the
	 * Back key choose their behaviour by comparing getDisplayedChild() with these.
	 */
	public static final int BOXINPM = 0;
	public static final int SHOWMSGINPM = 1;
	/**
	 * Read by the progress dialog's key listener. While it is null, pressing Back on that dialog
	 * sets no cancel flag.
	 */
	public ForumRootAdapter activeAdapter;
	AdView ad;
	private ForumStatus forumStatus;
	/**
	 * Written by the setters below, but the getters read forumStatus instead, so the shared
	 * ForumStatus holds the values that count.
	 */
	private String inboxId;
	private String outboxId;
	private CustomTracker tracker;
	RelativeLayout userForumContainer;
	RelativeLayout userView;

	public String getInboxId() {
		return forumStatus.getInboxId();
	}

	/**
	 * Also stores the id in forumStatus, where updatePMInbox checks it to choose between getInbox
	 * and getboxInfo.
	 */
	public void setInboxId(String id) {
		this.inboxId = id;
		forumStatus.setInboxId(inboxId);
	}

	public String getOutboxId() {
		return forumStatus.getOutboxId();
	}

	public void setOutboxId(String id) {
		this.outboxId = id;
		forumStatus.setOutboxId(outboxId);
	}

	/**
	 * One adapter per box, built on the first visit. Later visits call display() instead of
	 * fetching again.
	 */
	public PMAdapter mInboxAdapter = null;
	private PMAdapter mOutboxAdapter = null;

	/**
	 * The adapter for the box shown last. Menu actions and dialogs 7, 8 and 20 all read it.
	 */
	private PMAdapter curPMAdapter = null;
	private ViewAnimator pmSwitcher = null;
	private TabPMActivity mActivity;
	private ProgressDialog mProgressDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that every view inflated afterwards uses
		// it.
		if (TapPreferenceActivity.isLightTheme(this)) {
			setTheme(R.style.BlueLight);
		}
		super.onCreate(savedInstanceState);
		Tapatalkpro.setTabPMActivity(this);
		this.mActivity = this;
		this.forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
		tracker = CustomTracker.getInstance();
		// Started here and stopped in onDestroy.
		tracker.start(this.getString(R.string.analytics_code), 20, this);
		// Built once. The push_left_in animation plays each time the displayed child changes.
		if (pmSwitcher == null) {
			pmSwitcher = new ViewAnimator(this);
			pmSwitcher.setInAnimation(mActivity, R.anim.push_left_in);
		}

		// The inbox is loaded only for a logged-in session with a non-empty user name. Otherwise
		// dialog 3 is requested.
		if (forumStatus.isLogin() && forumStatus.getUser() != null
				&& forumStatus.getUser().length() > 0) {

			this.updatePMInbox();
		} else {
			showDialog(3);
		}
		LayoutInflater factory = getLayoutInflater();
		// The admobview layout wraps the page, and pmSwitcher is added to its mainview container
		// further down.
		userView = (RelativeLayout) factory
				.inflate(R.layout.admobview, null);
		userForumContainer = (RelativeLayout) userView
				.findViewById(R.id.mainview);
		// Ads need the resource flag, the user's ad preference and a non-empty admob id. Failing
		// any of the last two, the ad view is disabled. Setup exceptions are printed so that the
		// activity still builds.
		if (getResources().getBoolean(R.bool.use_admob)) {
			if (TapPreferenceActivity.isAdsOpen(mActivity)
					&& forumStatus.admob_id != null
					&& forumStatus.admob_id.length() > 0) {
				try {
					ad = (AdView) userView.findViewById(R.id.ad);
					ad.setEnabled(true);
					ad.setVisibility(View.VISIBLE);

					AdManager.setPublisherId(forumStatus.admob_id);
					AdManager.setTestDevices( new String[] { "emulator" } );
					ad.setAdListener(new AdmobListener());
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				ad = (AdView) userView.findViewById(R.id.ad);
				ad.setEnabled(false);
			}

		}
		// Must follow inflation so the container exists, and precede setContentView so the
		// switcher is part of the shown tree.
		userForumContainer.addView(pmSwitcher);
		setContentView(userView);

	}

	/**
	 * On the first call it shows progress, builds the inbox adapter on pmSwitcher and fetches. It
	 * fetches directly with getInbox when forumStatus already knows the inbox id, and otherwise
	 * calls getboxInfo. Later calls only redisplay. curPMAdapter is set before the request so that
	 * callbacks reach the inbox.
	 */
	public void updatePMInbox() {
		if (forumStatus.isLogin()) {
			if (null == this.mInboxAdapter) {
				this.showProgress();
				this.mInboxAdapter = new PMAdapter(this.mActivity,
						forumStatus.getUrl(), this.pmSwitcher);
				this.curPMAdapter = mInboxAdapter;
				if (forumStatus.getInboxId() != null
						&& forumStatus.getInboxId().length() > 0) {
					this.mInboxAdapter.getInbox();
				} else {
					this.mInboxAdapter.getboxInfo();
				}
			} else {
				this.curPMAdapter = this.mInboxAdapter;
				this.mInboxAdapter.display();
			}
		} else {
			this.mActivity.showDialog(3);
		}

	}

	/**
	 * Mirrors updatePMInbox but needs no box-id check. curPMAdapter is set after either branch.
	 */
	public void updatePMOutbox() {
		if (forumStatus.isLogin()) {
			if (null == this.mOutboxAdapter) {
				this.showProgress();
				this.mOutboxAdapter = new PMAdapter(this.mActivity, forumStatus
						.getUrl(), this.pmSwitcher);
				this.mOutboxAdapter.getOutbox();
			} else {
				this.mOutboxAdapter.display();
			}
			this.curPMAdapter = this.mOutboxAdapter;
		} else {
			this.mActivity.showDialog(3);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from stopping the tracker are swallowed so that destruction always completes.
		try {
			
			tracker.stop();
		} catch (Exception e) {

		}
	}

	@Override
	public ForumStatus getForumStatus() {
		return this.forumStatus;
	}

	@Override
	public CustomTracker getTracker() {
		return this.tracker;
	}

	@Override
	public void updateDialog(int type) {
		// Acts on mProgressDlg, the dialog kept by onCreateDialog case 0.
		DialogUtil.updateProgressDialog(this.mProgressDlg, type, this.mActivity);
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity
	 * and runs every posted message there.
	 */
	private Handler mUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 14 refreshes the icons of the current adapter. 13 carries a HashMap whose
			// "errormessage" entry is toasted. Progress is closed in both paths, including when
			// the cast fails.
			if (msg.what == 14) {
				if (curPMAdapter != null) {
					curPMAdapter.updateIcons();
				}
			}else if(13 == msg.what){
				try {
					HashMap maps=(HashMap) msg.obj;
					String errorMsg=(String)maps.get("errormessage");
					Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
					mActivity.closeProgress();
				} catch (Exception e) {
					mActivity.closeProgress();
				}
			}
		}
	};

	@Override
	public void updateUI(int actionType, Object data) {
		// Can be called from any thread. The action type and data travel in a Message to
		// mUIhandler.
		Message msg = mUIhandler.obtainMessage();
		msg.what = actionType;
		msg.obj = data;
		mUIhandler.sendMessage(msg);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// API level 9 and up get the newer icon set.
		int sdk = Build.VERSION.SDK_INT;
		MenuItem pmItem;
		MenuItem pmItemReplyAll;
		MenuItem pmReportItem;
		MenuItem refreshItem;
		// Group 0 is cleared and rebuilt each time, because the items depend on which pmSwitcher
		// child is showing when the menu opens.
		menu.removeGroup(0);
		// In message view: reply (11) and reply-all (18) when sending is allowed, plus report (19)
		// only while the inbox adapter is current.
		if (pmSwitcher.getDisplayedChild() == SHOWMSGINPM) {
			if (forumStatus.isCanSendPm()) {
				pmItem = menu.add(0, 11, 0, this.mActivity
						.getString(R.string.forumnavigateactivity_menu_reply_pm));
				// API level 9 and above gets the newer icon set, as on each item below.
				if (sdk >= 9) {
					pmItem.setIcon(R.drawable.pm_reply_new);
				} else {
					pmItem.setIcon(R.drawable.pm_reply);
				}

				pmItemReplyAll = menu
						.add(
								0,
								18,
								0,
								this.mActivity
										.getString(R.string.forumnavigateactivity_menu_reply_pm_all));
				if (sdk >= 9) {
					pmItemReplyAll.setIcon(R.drawable.pm_reply_all_new);
				} else {
					pmItemReplyAll.setIcon(R.drawable.pm_reply_all);
				}
			}
			if ((null != this.curPMAdapter)
					&& (this.curPMAdapter == this.mInboxAdapter)) {
				pmReportItem = menu.add(0, 19, 0, this.mActivity
						.getString(R.string.forumnavigateactivity_menu_report_pm));
				if (sdk >= 9) {
					pmReportItem.setIcon(R.drawable.menu_report_new);
				} else {
					pmReportItem.setIcon(R.drawable.menu_report);
				}
			}
		} else {
			// In the list view, both new-PM (10) and refresh (12) depend on isCanSendPm.
			if (forumStatus.isCanSendPm()) {
				pmItem = menu.add(0, 10, 0, this.mActivity
						.getString(R.string.forumnavigateactivity_menu_new_pm));
				if (sdk >= 9) {
					pmItem.setIcon(R.drawable.menu_edit_new);
				} else {
					pmItem.setIcon(R.drawable.menu_edit);
				}

				refreshItem = menu.add(0, 12, 0, this.mActivity
						.getString(R.string.forumnavigateactivity_menu_refresh));
				if (sdk >= 9) {
					refreshItem.setIcon(R.drawable.menu_refresh_new);
				} else {
					refreshItem.setIcon(R.drawable.menu_refresh);
				}
			}

		}
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back in message view returns to the list and consumes the event. Any other key, or Back
		// on the list, gets the default handling.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (pmSwitcher.getDisplayedChild() == SHOWMSGINPM)) {
			this.pmSwitcher.setDisplayedChild(BOXINPM);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case 10:
			Intent pmIntent = new Intent(this, CreatePmActivity.class);
			startActivityForResult(pmIntent, 10);
			return true;
		// Refetches whichever box curPMAdapter is. If it is the inbox adapter, getInbox runs;
		// otherwise getOutbox runs.
		case 12:
			this.showProgress();
			if (this.curPMAdapter == this.mInboxAdapter) {
				this.curPMAdapter.getInbox();
			} else {
				this.curPMAdapter.getOutbox();
			}
			return true;
		// Reply (mode 1) and reply-all (18, mode 3). At API level 3 or higher, for example,
		// progress is shown and the quoted PM is fetched with getQuotePm. At level 2,
		// createReplyPMIntent runs with no progress dialog.
		case 11:
			if (forumStatus.getApiLevel() >= 3) {
				this.showProgress();
				this.curPMAdapter.getQuotePm(this.curPMAdapter.getCurPM(), 1);
			} else {
				this.curPMAdapter.createReplyPMIntent(1);
			}

			return true;
		case 18:
			if (forumStatus.getApiLevel() >= 3) {
				this.showProgress();
				this.curPMAdapter.getQuotePm(this.curPMAdapter.getCurPM(), 3);
			} else {
				this.curPMAdapter.createReplyPMIntent(3);
			}

			return true;
		case 19:
			// Opens report dialog 20.
			this.showDialog(20);
			return true;
		default:
			return super.onOptionsItemSelected(item);

		}
	}

	@Override
	public void showProgress() {
		try {
			// A managed dialog: the first showDialog(0) builds it through onCreateDialog, and
			// later calls reuse it.
			this.mActivity.showDialog(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void closeProgress() {
		try {
			// dismissDialog throws when dialog 0 was never shown. The exception is swallowed, so
			// the call then does nothing.
			this.mActivity.dismissDialog(0);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case 0:
			ProgressDialog diaProgressDialog = new ProgressDialog(this);
			diaProgressDialog.setMessage(this.mActivity
					.getString(R.string.connecting_to_server));
			diaProgressDialog.setIndeterminate(true);
			// Cancelable. The key listener flags activeAdapter on Back ACTION_DOWN and returns
			// false, so the dialog still cancels normally.
			diaProgressDialog.setCancelable(true);
			diaProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
							&& activeAdapter != null) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
							activeAdapter.setOpCancel(true);
						}
					}
					return false;
				}
			});
			mProgressDlg = diaProgressDialog;
			dialog = diaProgressDialog;
			break;
		case 8:
			CharSequence[] dialog_items = null;
			// The item list depends on isCanSendPm, so the meaning of which shifts. With sending
			// allowed, 0 forwards and 1 deletes. Without it, 0 deletes.
			if (forumStatus.isCanSendPm()) {
				dialog_items = new CharSequence[] {
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_forward),
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete) };
			} else {
				dialog_items = new CharSequence[] { this.mActivity
						.getString(R.string.forumnavigateactivity_dlg_item_delete) };
			}
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							this.mActivity
									.getString(R.string.string_actions))
					.setItems(dialog_items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both the row index and the message come from the long-pressed row
							// the adapter recorded.
							int position = curPMAdapter
									.getmLongclickItemPosition();
							PrivateMessage item = (PrivateMessage) curPMAdapter
									.getItem(position);
							if (which == 0) {
								if (forumStatus.isCanSendPm()) {
									showProgress();
									// Mode 2 is the forward mode, matching the list label and case
									// 7's forward item.
									curPMAdapter.getMessage(item, 2);
								} else {
									mActivity.showProgress();
									curPMAdapter.deleteMessage(position);
								}
							} else if (which == 1) {
								mActivity.showProgress();
								curPMAdapter.deleteMessage(position);
							}
						}
					}).create();
			break;
		case 7:
			CharSequence[] dialog_items2 = null;
			// Four items when sending is allowed (reply, forward, delete, view) and two when it is
			// not (delete, view). For example, without sending, which 1 opens the sender's
			// profile, while with sending it forwards.
			if (forumStatus.isCanSendPm()) {
				dialog_items2 = new CharSequence[] {
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_reply),
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_forward),
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete),
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_view) };
			} else {
				dialog_items2 = new CharSequence[] {
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_delete),
						this.mActivity
								.getString(R.string.forumnavigateactivity_dlg_item_view) };
			}

			dialog = new AlertDialog.Builder(this)
					.setTitle(
							this.mActivity
									.getString(R.string.string_actions))
					.setItems(dialog_items2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int position = curPMAdapter
									.getmLongclickItemPosition();
							PrivateMessage item = (PrivateMessage) curPMAdapter
									.getItem(position);
							if (which == 0) {
								if (forumStatus.isCanSendPm()) {
									showProgress();
									// API level 3 and above quotes through getQuotePm, and older
									// levels use getMessage. Both pass the same mode, 1 for reply
									// and 2 for forward.
									if (forumStatus.getApiLevel() >= 3) {
										curPMAdapter.getQuotePm(item, 1);
									} else {
										curPMAdapter.getMessage(item, 1);
									}
								} else {
									mActivity.showProgress();
									curPMAdapter.deleteMessage(position);
								}
							} else if (which == 1) {
								if (forumStatus.isCanSendPm()) {
									showProgress();
									if (forumStatus.getApiLevel() >= 3) {
										curPMAdapter.getQuotePm(item, 2);
									} else {
										curPMAdapter.getMessage(item, 2);
									}
								} else {
									// Passes forumStatus and the sender's name to
									// DisplayUserInfoActivity. A null sender shows the
									// invalid-user toast instead.
									Intent intent = new Intent(mActivity,
											DisplayUserInfoActivity.class);
									intent.putExtra("forumStatus", forumStatus);
									String username = item.getMsgFrom();
									if (username != null) {
										intent.putExtra("iconusername",
												username);
										mActivity.startActivity(intent);
									} else {
										Toast
												.makeText(
														mActivity,
														mActivity
																.getString(R.string.forumnavigateactivity_string_invalid_user),
														Toast.LENGTH_LONG)
												.show();
									}
								}
							} else if (which == 2) {
								mActivity.showProgress();
								curPMAdapter.deleteMessage(position);
							} else if (which == 3) {
								Intent intent = new Intent(mActivity,
										DisplayUserInfoActivity.class);
								intent.putExtra("forumStatus", forumStatus);
								String username = item.getMsgFrom();
								if (username != null) {
									intent.putExtra("iconusername", username);
									mActivity.startActivity(intent);
								} else {
									Toast
											.makeText(
													mActivity,
													mActivity
															.getString(R.string.forumnavigateactivity_string_invalid_user),
													Toast.LENGTH_LONG).show();
								}
							}
						}
					}).create();
			break;
		case 20:
			// The report layout's first child is the reason field.
			LinearLayout textEntryView = (LinearLayout) LayoutInflater.from(
					this).inflate(R.layout.report, null);
			final EditText reason = (EditText) textEntryView.getChildAt(0);
			// The message id and default text are fixed when the dialog is built. The signature,
			// if any, follows a blank line.
			final String msgid = curPMAdapter.getCurPM().getMsgId();
			String default_message = mActivity
					.getString(R.string.report_dialog_default_message);
			String signature = TapPreferenceActivity.getSignature(mActivity);
			if (signature != null && signature.length() > 0) {
				default_message += "\n\n" + signature;
			}
			reason.setText(default_message);
			dialog = new AlertDialog.Builder(this)
					.setTitle(
							this.mActivity
									.getString(R.string.report_dialog_title))
					.setView(textEntryView).setCancelable(false)
					.setPositiveButton(
							this.mActivity
									.getString(R.string.report_dialog_postive_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Parameters in order: message id, then the reason as bytes
									// from getBytes() in the platform default charset, or null.
									ArrayList para = new ArrayList();
									para.add(msgid);
									if (reason.getText() != null) {
										para.add(reason.getText().toString()
												.getBytes());
									} else {
										para.add(null);
									}
									curPMAdapter.report_pm(para);
									// The success toast is shown as soon as report_pm is called.
									Toast.makeText(
											mActivity,
											mActivity
													.getString(R.string.report_successful),
											Toast.LENGTH_LONG).show();
								}
							}).setNegativeButton(
							this.mActivity
									.getString(R.string.dlg_negative_button),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		default:
			// Any other id gets no dialog from this method.
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public void tabChangeAction() {
	}

	/**
	 * On a failed ad request it sets keywords before the default handling. On a received ad it
	 * clears the ADMOBALERT flag.
	 */
	private class AdmobListener extends SimpleAdListener {

		@Override
		public void onFailedToReceiveAd(AdView adView) {
			adView.setKeywords("android game");
			super.onFailedToReceiveAd(adView);
		}

		@Override
		public void onFailedToReceiveRefreshedAd(AdView adView) {
			super.onFailedToReceiveRefreshedAd(adView);
		}

		@Override
		public void onReceiveAd(AdView adView) {
			// The flag defaults to true in this activity's private preferences and is written
			// false once, on the first ad received.
			if (getPreferences(Context.MODE_PRIVATE).getBoolean(ADMOBALERT,
					true)) {
				SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
				editor.putBoolean(ADMOBALERT, false);
				editor.commit();
			}
			super.onReceiveAd(adView);
		}
		@Override
		public void onReceiveRefreshedAd(AdView adView) {			
			super.onReceiveRefreshedAd(adView);
		}
	}
	/**
	 * Preference key for the flag used by AdmobListener.
	 */
	private static final String ADMOBALERT = "tapatalkppcgeeks.admob_alert";
}
