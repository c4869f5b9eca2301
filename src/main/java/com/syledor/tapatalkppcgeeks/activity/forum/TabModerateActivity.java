/*
 * Shows a moderation list of topics and posts inside a tab, with an optional ad banner above it.
 * onCreate places a ViewAnimator inside the inflated ad layout and gives it to a
 * ModerateTopicAdapter, which fills it. The adapter reports back through the ForumActivityStatus
 * and TopicInterface callbacks: showProgress, closeProgress, updateDialog and updateUI. updateUI
 * routes requests through a Handler so they run on the main thread. Dialogs go through the managed
 * showDialog/onCreateDialog mechanism keyed by integer ids, and the item dialogs read the
 * adapter's long-click position, so that position must be set before those ids are shown.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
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
import android.widget.ViewAnimator;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.ModerateTopicAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicInterface;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Post;
import com.syledor.tapatalkppcgeeks.bean.Topic;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

public class TabModerateActivity extends  Activity implements ForumActivityStatus, TopicInterface {
	/**
	 * Stays null until the first updateModerateTopic call, which creates it once; every later
	 * refresh reuses the same instance.
	 */
	private ModerateTopicAdapter mModerateTopicAdapter = null;
	private ViewAnimator moderateSwitcher = null;
    private ProgressDialog mProgressDlg;
    private ForumStatus forumStatus;
    private TabModerateActivity mActivity;
    private CustomTracker tracker;
    /**
     * Built while the activity is constructed, so it runs on the main looper. Only action 14 with
     * an existing adapter does anything; every other action type is dropped.
     */
    private Handler mUIhandler = new Handler()
    {		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 14
					&& mModerateTopicAdapter != null)
			{
				mModerateTopicAdapter.updateIcons();
			}
		}
    };
    AdView ad;
    private static final String ADMOBALERT = "tapatalkppcgeeks.admob_alert";
    RelativeLayout userForumContainer;
    RelativeLayout userView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme must be set before super.onCreate and before any view is inflated, or it is
    	// not applied.
    	if (TapPreferenceActivity.isLightTheme(this)) {
    		setTheme(R.style.BlueLight);
    	}
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The forum state comes from the Application object, not from the launching intent.
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        tracker = CustomTracker.getInstance();
        tracker.start(getString(R.string.analytics_code), 20, this);
        if (moderateSwitcher == null) {
        	moderateSwitcher = new ViewAnimator(this);
        }
    	
    	userView = (RelativeLayout) getLayoutInflater()
        .inflate( R.layout.admobview, null);
        userForumContainer = (RelativeLayout) userView.findViewById( R.id.mainview );
        
        // The switcher must be inside the container before setContentView, because the adapter
        // draws into it.
        userForumContainer.addView(moderateSwitcher);
        // Ads are considered only when the resource flag is on. They are enabled only if the user
        // preference allows them and the forum has a non-empty ad id; otherwise the view is
        // disabled. With the flag off, ad stays null.
        if (getResources().getBoolean(R.bool.use_admob)) {
         if (TapPreferenceActivity.isAdsOpen(mActivity)
        		 && forumStatus.admob_id != null && forumStatus.admob_id.length() >0) {
	        	// A setup failure is only printed, so the list still appears without ads.
	        	try  {
	                ad = (AdView) userView.findViewById( R.id.ad );  
	                ad.setEnabled(true);
	        		ad.setVisibility(View.VISIBLE);
	        		AdManager.setPublisherId(forumStatus.admob_id);
	                AdManager.setTestDevices(new String[] {
	              		  "emulator",
	        		});	
	                ad.setAdListener(new AdmobListener());        		
	        	} catch (Exception e) {
	        		e.printStackTrace();
	        	}
        } else {
        	ad = (AdView) userView.findViewById( R.id.ad );  
	        ad.setEnabled(false);
        }
        }
        setContentView(userView);
        // On a fresh activity the adapter is null, so this creates it and starts the first load.
        updateModerateTopic(true);

    }
    /**
     * Progress appears only while nothing is listed yet: no adapter, or an adapter with zero
     * items. The first call creates the adapter with the forum URL, attaches the switcher and
     * refreshes whatever isForceRefresh says. Later calls refresh only when it is true. Example:
     * an adapter holding 5 items and isForceRefresh false leads to no dialog and no reload.
     */
    public void updateModerateTopic(boolean isForceRefresh) {
    	if (mModerateTopicAdapter == null || mModerateTopicAdapter.getCount() == 0) {
    		showProgress();
    	}
    	if (mModerateTopicAdapter == null) {
    		mModerateTopicAdapter = new ModerateTopicAdapter(mActivity, forumStatus.getUrl());
    		mModerateTopicAdapter.setView(moderateSwitcher);
    		mModerateTopicAdapter.refresh();
    	} else {
    		if (isForceRefresh) {
    			mModerateTopicAdapter.refresh();
    		}
    	}
    }
    @Override
    public void showProgress() {
        // showDialog(0) builds the progress dialog through onCreateDialog on first use and reuses
        // it afterwards. Failures are printed, not rethrown.
        try {
			mActivity.showDialog(0);
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        int sdk = Build.VERSION.SDK_INT;
        // This runs every time the menu opens, so group 0 is cleared first; without that, the
        // items added below would pile up.
        menu.removeGroup(0);
                
        MenuItem mi = menu.add(0, 6, 0, mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
        if (sdk >= 9) {
        	mi.setIcon(R.drawable.menu_refresh_new);
        } else {
            mi.setIcon(R.drawable.menu_refresh);
        }
        
        // The comparison is by exact runtime class name, so a subclass of ForumAdapter does not
        // match. The mark-read item appears only for a logged-in user when the class is
        // ForumAdapter itself.
        if (forumStatus.isLogin()
        		&& mModerateTopicAdapter.getClass().getName().equals(ForumAdapter.class.getName())) {
            mi = menu.add(0, 17, 0, mActivity.getString(R.string.forumnavigateactivity_menu_markread));  
            if (sdk >= 9) {
            	mi.setIcon(R.drawable.menu_mark_read_new);
            } else {
                mi.setIcon(R.drawable.menu_mark_read);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
        // The ids match the menu items added above: 17 is mark-read and opens dialog 23, and 6 is
        // refresh. Any other item goes to the superclass.
        switch (item.getItemId()) {
        	case 17:
        		showDialog(23);
        	break;
        	case 6:
        		showProgress();
        		updateModerateTopic(true);
        	break;
        	default:
        		result = super.onOptionsItemSelected(item);
        }

        return result;
	}
    
    /**
     * The item-based cases read the long-clicked item. The adapter removes such a dialog before
     * showing it, so it is built for each long-clicked item.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

        switch (id) {
            case 0:
                // The dialog is kept in a field so updateDialog can change the same instance
                // later.
                mProgressDlg = new ProgressDialog(this);
                mProgressDlg.setMessage(mActivity
                        .getString(R.string.connecting_to_server));
                mProgressDlg.setIndeterminate(true);
                mProgressDlg.setCancelable(true);
                mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    	// Back on its down event flags the adapter's running operation as
                    	// cancelled. Returning false leaves the default handling in place, so the
                    	// cancelable dialog still closes.
                    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    		if (mModerateTopicAdapter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    			mModerateTopicAdapter.setOpCancel(true);
                    		}
                    	}
                        return false;
                    }
                });
                dialog = mProgressDlg;
        	break;
            case 32:
                dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, mModerateTopicAdapter);
            break;
            case 38:
                // Each item case picks its dialog by the runtime type of the element at the
                // long-click position. A Topic is handled in the first branch, and anything else
                // is cast to Post.
                if (mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic) {
	            	Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
	            	dialog = DialogUtil.getModerateDialog(mActivity, forumStatus, mModerateTopicAdapter, topic); 
                } else {
                	// a post gets the ban dialog here
                	Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
                	dialog = DialogUtil.getBanDialog(mActivity, post.getRealName(), mModerateTopicAdapter);
                }
            break;
            case 5:
            	if (mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic) {
	            	Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
	            	// Both branches pass the same ids 5 and 0, so topics and posts get their own
	            	// long-click dialogs built with the same arguments.
	            	dialog = topic.getLongClickDialog(mModerateTopicAdapter ,mActivity, 5, 0);
            	} else {
            		Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
            		dialog = post.getLongClickDialog(mModerateTopicAdapter, mActivity, 5, 0);
            	}   
            break;
            case 27:
            	 if (mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic) {
 	            	Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
 	            	dialog = DialogUtil.getDeleteDialog(mActivity, topic, mModerateTopicAdapter);
             	} else {
             		// a post gets the moderator login dialog here
             		dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, mModerateTopicAdapter);
 	    		}  
            break;
            case 35:
            	 if (mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic) {
  	            	Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
  	            	dialog = DialogUtil.getBanDialog(mActivity, topic.getRealName(), mModerateTopicAdapter);
              	} else {
              		Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
  	            	dialog = DialogUtil.getBanDialog(mActivity, post.getRealName(), mModerateTopicAdapter);
              	}
            break;
            case 36:
           	 if (mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition()) instanceof Topic) {
 	            	Topic topic = (Topic) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
 	            	dialog = DialogUtil.getDeleteAllPostDialog(mActivity, topic.getRealName());
             	} else {
             		Post post = (Post) mModerateTopicAdapter.getItem(mModerateTopicAdapter.getmLongclickItemPosition());
 	            	dialog = DialogUtil.getDeleteAllPostDialog(mActivity, post.getRealName());
             	}
            break;
        }

        return dialog;
    }
    
    @Override
    public void closeProgress() {
        try {
        	// dismissDialog throws if dialog 0 was never shown. The exception is swallowed, so
        	// calling this before showProgress has no effect.
        	mActivity.dismissDialog(0);
        } catch (Exception e) {
        }
    }

	@Override
	public ForumStatus getForumStatus() {
		return forumStatus;
	}


	@Override
	public CustomTracker getTracker() {
		return tracker;
	}
	
    /**
     * The adapter is fixed for this activity, so this and setTabAdapter do nothing.
     */
    @Override
    public void setActiveAdapter(ForumRootAdapter adapter) {}
	
	@Override
	public void updateDialog(int progress) {
		// mProgressDlg stays null until the first showProgress call creates it.
		DialogUtil.updateProgressDialog(mProgressDlg, 
    			progress, mActivity);
	}


	@Override
	public void updateUI(int actionType, Object object) {
        // The message is queued and handled later on the main thread, so updateUI returns before
        // the icons change.
        Message msg = mUIhandler.obtainMessage();
        msg.what = actionType;
        msg.obj = object;
        mUIhandler.sendMessage(msg);		
	}
	@Override
	public void setTabAdapter(ForumRootAdapter tabAdapter) {
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request 8 only redraws the list. Request 21 applies only with RESULT_OK and a forum_name
		// extra: it renames the topic at the long-click position and redraws. Any exception, such
		// as that item not being a Topic, is ignored.
		if (requestCode == 8) {
			if (mModerateTopicAdapter != null) {
				mModerateTopicAdapter.notifyDataSetChanged();
			}
		} else {
			try {
				if (requestCode == 21
						&& resultCode == Activity.RESULT_OK && data != null && data.hasExtra("forum_name")) {	
					((Topic)mModerateTopicAdapter.getItem(
							mModerateTopicAdapter.getmLongclickItemPosition())).setForumName(data.getStringExtra("forum_name"));
					mModerateTopicAdapter.notifyDataSetChanged();
				}			
			} catch (Exception e) {
				
			}
		}
	}
	/**
	 * When an ad fails to load, the listener sets keywords for the next request. The first ad that
	 * loads clears the ADMOBALERT flag in this activity's private preferences. The flag is read
	 * before writing, so commit runs only once.
	 */
	private class AdmobListener extends SimpleAdListener {
		@Override
		public void onFailedToReceiveAd(final AdView view) {
			view.setKeywords("android game");
			super.onFailedToReceiveAd(view);
		}

		@Override
		public void onFailedToReceiveRefreshedAd(final AdView view) {
			super.onFailedToReceiveRefreshedAd(view);
		}

		@Override
		public void onReceiveAd(final AdView view) {
			if (getPreferences(MODE_PRIVATE).getBoolean(ADMOBALERT, true)) {
				SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
				editor.putBoolean(ADMOBALERT, false);
				editor.commit();
			}
			super.onReceiveAd(view);
		}

		@Override
		public void onReceiveRefreshedAd(final AdView view) {
			super.onReceiveRefreshedAd(view);
		}
	}
}
