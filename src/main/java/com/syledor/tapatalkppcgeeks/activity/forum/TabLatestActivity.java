/*
 * Shows the latest topics of the current forum inside one tab and handles that tab's menu, dialogs
 * and ad banner. onCreate takes the ForumStatus held by the application and puts a ViewAnimator
 * inside the inflated ad layout. It may set up an AdMob banner, then may load topics through a
 * LatestTopicAdapter. The adapter reports back through showProgress, closeProgress, updateDialog
 * and updateUI, and updateUI hands its work to a Handler. Menu items and topic long-presses open
 * numbered dialogs built in onCreateDialog, and most of these act on the topic at the adapter's
 * long-click position.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.syledor.tapatalkppcgeeks.adapter.forum.LatestTopicAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicInterface;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

import java.util.HashMap;

public class TabLatestActivity extends Activity implements ForumActivityStatus,TopicInterface,TabActivityInterface{
	
	private ProgressDialog mProgressDlg;
	private LatestTopicAdapter mLatestTopicAdapter = null;
	private ForumStatus forumStatus;
	private TabLatestActivity mActivity;
	private ViewAnimator  latestSwitcher = null;
	
	//Admob part
	AdView ad;
	/**
	 * Key in this activity's private preferences; it reads as true until the first ad is received,
	 * and then it is set to false.
	 */
	private final static String ADMOBALERT="tapatalkppcgeeks.admob_alert";
	RelativeLayout userView;
	RelativeLayout userForumContainer;
	
	//tracker
	private CustomTracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme has to be set before super.onCreate and before any layout is inflated, or the
		// inflated views would not use it.
		if (TapPreferenceActivity.isLightTheme(this)) {
			this.setTheme(R.style.BlueLight);
		}
		super.onCreate(savedInstanceState);
		// Stores this instance in a static on the application class so that other code can reach
		// this tab.
		Tapatalkpro.setTabLatestActivity(this);
		mActivity = this;
		
		// The ForumStatus belongs to the application object, so this tab and any other holder of
		// it share the same state.
		forumStatus = ((Tapatalkpro) this.getApplication()).getForumStatus();
		//draw ui
		userView = (RelativeLayout) getLayoutInflater().inflate(R.layout.admobview, null);
		userForumContainer =(RelativeLayout)userView.findViewById(R.id.mainview);
		
		tracker = CustomTracker.getInstance();
		tracker.start(getString(R.string.analytics_code), 20, this);
		
		if (latestSwitcher == null) {
			latestSwitcher = new ViewAnimator(this);
		}
		
		// The adapter later draws the topic list into this ViewAnimator (see setView in
		// updateLatestTopic), which sits in the layout's mainview container.
		userForumContainer.addView(latestSwitcher);
		
		//admob part
		if(this.getResources().getBoolean(R.bool.use_admob)){
			// The banner is set up only when the user's setting allows ads and the forum supplies
			// a non-empty admob_id; in every other case the ad view is disabled.
			if (TapPreferenceActivity.isAdsOpen(mActivity)&&forumStatus.admob_id!=null&&forumStatus.admob_id.length() > 0) {
				// Any failure while setting up the ad is printed and swallowed, so the topic list
				// still shows.
				try{
					ad = (AdView)userView.findViewById(R.id.ad);
					ad.setEnabled(true);
					ad.setVisibility(View.VISIBLE);
					AdManager.setPublisherId(forumStatus.admob_id);
					AdManager.setTestDevices( new String[] {"emulator"} );
					ad.setAdListener(new AdmobListener());
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			else {
				ad = (AdView)userView.findViewById(R.id.ad);
				ad.setEnabled(false);
			}
		}

		
		setContentView(userView);
		
		
		// When the tab host's initial flag is 1, loading starts at once; otherwise no load starts
		// here and the instance is only registered again.
		if (Tapatalkpro.getTabHostActivity().initial==1){
			updateLatestTopic(true);
		}
		else {
			Tapatalkpro.setTabLatestActivity(this);
		}
		
		
	}
	
	
	/**
	 * The progress dialog is shown only when nothing is listed yet (no adapter, or an empty one),
	 * so refreshing a filled list keeps it on screen. The first call builds the adapter for the
	 * forum URL and always refreshes, whatever the flag says; later calls refresh only when
	 * refresh is true.
	 */
	public void updateLatestTopic(boolean refresh){
		
		if (mLatestTopicAdapter==null||mLatestTopicAdapter.getCount() == 0) {
			showProgress();
		}
        if (mLatestTopicAdapter == null) {
			mLatestTopicAdapter = new LatestTopicAdapter(mActivity, forumStatus.getUrl());
			mLatestTopicAdapter.setView(latestSwitcher);
			mLatestTopicAdapter.refresh();
        }
		else
			if(refresh)
				mLatestTopicAdapter.refresh();
	}

	@Override
	public void showProgress() {
		// showDialog(0) builds the progress dialog through onCreateDialog the first time and
		// reuses it after that; if showing it throws, the error is printed rather than ending the
		// activity.
		try{
			// progress dialog
			mActivity.showDialog(0);
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
	}

	

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Android calls this before each display of the menu, so group 0 is cleared first to stop
		// the items being added again each time.
		menu.removeGroup(0);
		// The API level picks the icon set; API 9 and above get the newer icons.
		int sdk_version = Build.VERSION.SDK_INT;
		// refresh menu item
		MenuItem item = menu.add(0, 6, 0, mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
		// API level 9 and above use the newer refresh icon.
		if(sdk_version>=9)
			item.setIcon(R.drawable.menu_refresh_new);
		else
			item.setIcon(R.drawable.menu_refresh);
		// Marking the forum read needs a login, so that item is added only for a logged-in user.
		if (forumStatus.isLogin()) {
			// mark forum read menu item
			MenuItem markread = menu.add(0, 17, 0, mActivity.getString(R.string.forumnavigateactivity_menu_markread));
			if(sdk_version>=9)
				markread.setIcon(R.drawable.menu_mark_read_new);
			else
				markread.setIcon(R.drawable.menu_mark_read);
			
		} 
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnKey= false;
		// Ids 6 and 17 match the items added in onPrepareOptionsMenu; any other id goes to the
		// base class.
		switch (item.getItemId()) {
        case 6: // refresh
        	showProgress();
        	updateLatestTopic(true);
        	returnKey= true;
        	break;
        case 17: // mark forum read
        	showDialog(23);
			returnKey= true;
			break;
        default:
            returnKey= super.onOptionsItemSelected(item);
            break;
        }
        return returnKey;
    }


	@Override
	protected Dialog onCreateDialog(int id) {
		Topic topic = null;
		Dialog dialog = null;

		// Ids with no case return null.
		switch (id) {
		case 0: // progress dialog
			ProgressDialog dlg = new ProgressDialog(this);
			dlg.setMessage(mActivity.getString(R.string.connecting_to_server));
			dlg.setIndeterminate(true);
			dlg.setCancelable(true);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Pressing Back while the dialog is up flags the adapter's running operation
					// as cancelled, once per press on key-down. Returning false lets the
					// cancelable dialog still close itself.
					if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
						if (mLatestTopicAdapter != null) {
							if (event.getAction() == KeyEvent.ACTION_DOWN)
								mLatestTopicAdapter.setOpCancel(true);
						}
					}
					return false;
				}

			});
			// The dialog is kept so that updateDialog can change it later.
			mProgressDlg = dlg;
			dialog = mProgressDlg;
			
			break;
			
		case 5: // topic long press
			// Ids 5, 27, 38, 35 and 36 read the topic at the adapter's long-click position, so the
			// adapter must exist and a long-press must have set that position before these dialogs
			// are asked for.
			topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog=topic.getLongClickDialog(mLatestTopicAdapter, mActivity, 5, 0);
			
			break;
			
		case 27: // delete topic
			 topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
    		 dialog=DialogUtil.getDeleteDialog(mActivity, topic, mLatestTopicAdapter);
			
			break;
			
		case 38: // moderate topic
			topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog=DialogUtil.getModerateDialog(mActivity, forumStatus, mLatestTopicAdapter, topic);
			break;  
			
		case 32: // moderator login
			dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, mLatestTopicAdapter);
			break;
			
		case 23: // mark entire forum as read
			// Asks for confirmation; only the positive button calls markForumRead, and the
			// negative button just closes the dialog.
			dialog = new AlertDialog
			.Builder(this)
			.setMessage(
					mActivity.getString(R.string.mark_entireforum_message))
			.setPositiveButton(
					mActivity.getString(R.string.dlg_positive_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mLatestTopicAdapter.markForumRead();
						}
					})

			.setNegativeButton(
					mActivity.getString(R.string.dlg_negative_button),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					}).create();

			break;
			
		case 35: // ban user
			topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog = DialogUtil.getBanDialog(mActivity, topic.getRealName(), mLatestTopicAdapter);
			break;

		case 36: // delete all posts
			topic = (Topic) mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
			dialog = DialogUtil.getDeleteAllPostDialog(mActivity, topic.getRealName());
			break;	
			
		case 40: // landing url
			dialog = DialogUtil.getLandingDialog(mActivity, mLatestTopicAdapter, forumStatus);
			
			break;
			
		case 2: // PM message
			dialog = new AlertDialog
			.Builder(this)
			.setTitle(R.string.new_feature)
			.setMessage(R.string.PM_show_dialog_message)
			.setPositiveButton(R.string.Okay,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
						}
					})

			.create();
			break;
			
		}

		return dialog;
	}

	@Override
	public void closeProgress() {
		try{
			// dismissDialog throws when dialog 0 was never shown; that exception is swallowed, so
			// closing is harmless when no progress is visible.
			mActivity.dismissDialog(0);
		}
		catch(Exception e){}
		
	}


	@Override
	public ForumStatus getForumStatus() {
		
		return forumStatus;
	}


	
	@Override
	public CustomTracker getTracker() {
		
		return tracker;
	}

	@Override
	public void updateDialog(int type) {
		// mProgressDlg stays null until dialog 0 has been built for the first time.
		DialogUtil.updateProgressDialog(mProgressDlg, type, mActivity);
		
	}



	@Override
	public void updateUI(int actionType,Object data) {
		// The Handler is made when the activity is constructed, so it uses the main thread's
		// looper; posting to it lets callers on other threads get their UI work done there.
		Message msg = mUIhandler.obtainMessage();
		msg.what = actionType;
		msg.obj = data;
		mUIhandler.sendMessage(msg);
		
	}



	private Handler mUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// refresh icons
			if (msg.what == 14) {
				if(mLatestTopicAdapter!=null)
					mLatestTopicAdapter.updateIcons();

			}

			// error message
			else if (13 == msg.what) {
				try {
					// A map is expected with a String under "errormessage". If the cast or the
					// lookup fails, no toast appears, but the progress dialog is still closed.
					HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
					String errormessage = (String) map
							.get("errormessage");
					Toast.makeText(mActivity, errormessage, Toast.LENGTH_LONG)
							.show();
					mActivity.closeProgress();
				} catch (Exception e) {

					mActivity.closeProgress();
				}

			}

		}
	};



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// back from a topic
		if (requestCode == 8){
			if(mLatestTopicAdapter!=null){
				mLatestTopicAdapter.adjustStart();
				mLatestTopicAdapter.notifyDataSetChanged();	
			}
			
		}
		// forum dialog request
		else if (requestCode==21) {
			if (resultCode == RESULT_OK&&data!=null) {
				if(data.hasExtra("forum_name")){
					Topic topic = (Topic)mLatestTopicAdapter.getItem(mLatestTopicAdapter.getmLongclickItemPosition());
					topic.setForumName(data.getStringExtra("forum_name"));
					mLatestTopicAdapter.notifyDataSetChanged();
				}
				
			}
		}

	}
	


	@Override
	public void tabChangeAction() {
		// The list is redrawn whenever the tab is switched to, so changes made elsewhere show up.
		if (mLatestTopicAdapter!=null)
			mLatestTopicAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * This tab has a single adapter of its own, so both adapter setters from the interface do
	 * nothing.
	 */
	@Override
	public void setActiveAdapter(ForumRootAdapter adapter) {}

	@Override
	public void setTabAdapter(ForumRootAdapter adapter) {}

	
	//Admob Listener
	private class AdmobListener extends SimpleAdListener {

		@Override
		public void onFailedToReceiveAd(AdView adView) {
			// Keywords are set on the view before the base class handles the failed request.
			adView.setKeywords("android game");
			super.onFailedToReceiveAd(adView);
		}

		@Override
		public void onFailedToReceiveRefreshedAd(AdView adView) {
			super.onFailedToReceiveRefreshedAd(adView);
		}

		@Override
		public void onReceiveAd(AdView adView) {
			// The first ad received sets the flag to false and commits it; after that the check
			// fails, so nothing more is written.
			if (getPreferences(MODE_PRIVATE).getBoolean(ADMOBALERT, true)) {
				SharedPreferences.Editor prefsPrivateEditor = getPreferences(MODE_PRIVATE)
						.edit();
				prefsPrivateEditor.putBoolean(ADMOBALERT, false);
				prefsPrivateEditor.commit();
			}
			super.onReceiveAd(adView);
		}

		@Override
		public void onReceiveRefreshedAd(AdView adView) {
			super.onReceiveRefreshedAd(adView);
		}
	}
	
}
