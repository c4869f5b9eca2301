/*
 * Runs the "More" tab: a ViewAnimator whose pages MoreAdapter manages, plus an optional ad banner.
 * Searches pass through the static fields ForumStatus.searchQuery and isSearch. onCreate clears
 * them, and when both are set again, onResume shows child 2 and starts a SearchPostAdapter on the
 * adapter's search layout. moreTabFlag tells updateMore whether to load the menu, open the profile
 * or open the who's-online page. Back returns to child 0 before it leaves the activity.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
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
import com.syledor.tapatalkppcgeeks.adapter.forum.MoreAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.SearchPostAdapter;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

import java.util.HashMap;

public class TabMoreActivity extends  Activity implements ForumActivityStatus, TabActivityInterface {
	/**
	 * These are the values of moreTabFlag that updateMore checks.
	 */
	public static final int MORETABMENUFLAG = 0;
	public static final int MORETABONLINEFLAG = 3;
	public static final int MORETABUSERFLAG = 1;
	
	private ForumStatus forumStatus;
    private TabMoreActivity mActivity;
    private CustomTracker tracker;
    public ViewAnimator mSwitcher;
    private MoreAdapter moreAdapter;
    /**
     * With the user flag, updateMore opens the profile once and resets the flag to the menu value.
     * The online flag is left in place.
     */
    public int moreTabFlag = MORETABMENUFLAG;
    private ProgressDialog mProgressDlg = null;
    AdView ad;
    private static final String ADMOBALERT = "tapatalkppcgeeks.admob_alert";
    RelativeLayout userForumContainer;
    RelativeLayout userView;
	/**
	 * Action 14 refreshes icons on whichever adapters exist. Action 13 expects obj to be a HashMap
	 * with an "errormessage" String: it shows that message as a toast and closes the progress
	 * dialog.
	 */
	private Handler mUIhandler = new Handler()
	{		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 14)
			{
				if (moreAdapter != null) {
					moreAdapter.updateIcons();
				}
				
				if (mSearchAdapter != null) {
					mSearchAdapter.updateIcons();
				}
			} else if (13 == msg.what) {
				String error = (String) ((HashMap<String, Object>)msg.obj).get("errormessage");
				Toast.makeText(mActivity, error, Toast.LENGTH_LONG).show();
				mActivity.closeProgress();
			}
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	if (TapPreferenceActivity.isLightTheme(this)) {
    		setTheme(R.style.BlueLight);
    	}
        super.onCreate(savedInstanceState);
        // Registers this instance with the application class so other code can reach it.
        Tapatalkpro.setTabMoreActivity(this);
        mActivity = this;
		
        // Clearing the static search state keeps a query from an earlier session from starting a
        // search in onResume.
        ForumStatus.searchQuery = null;
        ForumStatus.isSearch = false;
        forumStatus = ((Tapatalkpro) getApplication()).getForumStatus();
        mSwitcher = new ViewAnimator(mActivity);
        mSwitcher.setInAnimation(mActivity, R.anim.push_left_in);
        // A search intent only shows the query as a toast. No layout is set and no tracker is
        // started, so tracker and moreAdapter stay null on this path.
        if (Intent.ACTION_SEARCH.equals(getIntent().getAction())) {
        	String query = getIntent().getStringExtra(SearchManager.QUERY);
			Toast.makeText(this,  query, Toast.LENGTH_SHORT).show();
        } else {
            userView = (RelativeLayout) getLayoutInflater()
            .inflate( R.layout.admobview, null);
            userForumContainer = (RelativeLayout) userView.findViewById( R.id.mainview );
                    
            // Ads use the same rules as elsewhere: the resource flag, then the user preference and
            // a non-empty forum ad id, or else the ad view is disabled.
            if (getResources().getBoolean(R.bool.use_admob)) {
             if (TapPreferenceActivity.isAdsOpen(mActivity)
            		 && forumStatus.admob_id != null && forumStatus.admob_id.length() >0) {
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
            
            userForumContainer.addView(mSwitcher);
            setContentView(userView);
            
            tracker = CustomTracker.getInstance();
            
            tracker.start(getString(R.string.analytics_code), 20, this);
            updateMore();
        }
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// If a page other than the first is showing, Back goes to child 0 and consumes the key.
		// Example: on the search results at child 2, one Back shows child 0, and a second Back
		// reaches the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mSwitcher.getDisplayedChild() != 0) {
			 mSwitcher.setDisplayedChild(0);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}				
		return result;
	}
	
	@Override
	public void updateDialog(final int progress) {
		DialogUtil.updateProgressDialog(mProgressDlg, 
    			progress, mActivity);
	}
	/**
	 * Stays null until a search runs in onResume; each new search replaces it.
	 */
	private ForumRootAdapter mSearchAdapter; 
	@Override
	protected void onResume() {
		super.onResume();
	    // isSearch is cleared so the same search does not run again on the next resume, while
	    // searchQuery is kept. Old result views are removed before the new adapter fills the
	    // layout.
	    if (ForumStatus.isSearch && ForumStatus.searchQuery != null) {
	    	ForumStatus.isSearch = false;
	    	if (moreAdapter.getSearchLayout() != null) {
	    		moreAdapter.getSearchLayout().removeAllViews();
	    	}
	    	
	    	mSwitcher.setDisplayedChild(2);
		     mSearchAdapter = new SearchPostAdapter(
	    			 this, forumStatus.getUrl(), ForumStatus.searchQuery,
	    			 moreAdapter.getSearchLayout());
	    	mActivity.showProgress();
	    }
	}

	
	@Override
	public CustomTracker getTracker() {
		return tracker;
	}

	/**
	 * Returning false keeps the system search UI from opening from this tab.
	 */
	@Override
	public boolean onSearchRequested() {
		return false;
	}
	
	
	
	@Override
	public void onDestroy() {
		try {
			// tracker is null when the activity was started by a search intent. The resulting
			// exception is ignored so super.onDestroy still runs.
			tracker.stop();
		} catch (Exception e) {
			
		}
		super.onDestroy();
	}
	
	/**
	 * The menu flag creates the adapter on the first call and refreshes it on later ones. The user
	 * and online flags call into moreAdapter, so they need a menu-mode call to have created it
	 * first.
	 */
	public void updateMore() {
		if (moreTabFlag == MORETABMENUFLAG) {
	    		if (moreAdapter == null) {
	    			moreAdapter = new MoreAdapter(mActivity, forumStatus.getUrl(), mSwitcher);
	    		} else {
	    			moreAdapter.refresh();
	    		}
	     } else {
	     	if(moreTabFlag == MORETABUSERFLAG) {
	     		moreTabFlag = MORETABMENUFLAG;
	     		moreAdapter.openProfile();
	     	} else if(moreTabFlag == MORETABONLINEFLAG) {
	     		moreAdapter.openWhosOnline();
	     	}
	     }
	}

	@Override
	public void closeProgress() {
        try {
			mActivity.dismissDialog(0);
        } catch (Exception e) {
        }

	}

	@Override
	public void showProgress() {
        try {
			mActivity.showDialog(0);
        } catch (Exception e) {
        	e.printStackTrace();
        }
		
	}

	@Override
	public ForumStatus getForumStatus() {	
		return forumStatus;
	}

	@Override
	public void updateUI(int actionType, Object object) {
		Message msg = mUIhandler.obtainMessage();
        msg.what = actionType;
        msg.obj = object;
        mUIhandler.sendMessage(msg);
	}
	@Override
	public void tabChangeAction() {
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Group 0 is cleared each time the menu opens and nothing is added, so this tab shows no
		// group-0 items.
		menu.removeGroup(0);
        return super.onPrepareOptionsMenu(menu);
	}
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only ACTION_SEARCH intents are handled here; any other new intent is ignored.
        if (Intent.ACTION_SEARCH.equals(newIntent.getAction())) {
            doSearchQuery(newIntent, "onNewIntent()");
        }
        
    }
	private void doSearchQuery(Intent queryIntent, String entryPoint) {
		Toast.makeText(this,  queryIntent.getStringExtra(SearchManager.QUERY), Toast.LENGTH_SHORT).show();
	}
	
    @Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

        switch (id) {
            case 0:
                // Here the key listener always returns false, so Back just cancels the dialog and
                // the running operation is not flagged.
                mProgressDlg = new ProgressDialog(this);
                mProgressDlg.setMessage(mActivity
                        .getString(R.string.connecting_to_server));
                mProgressDlg.setIndeterminate(true);
                mProgressDlg.setCancelable(true);
                mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return false;
                    }
                });
                dialog = mProgressDlg;
        	break;
            case 33:
            	 // The OK button does nothing itself; AlertDialog buttons dismiss the dialog on
            	 // their own.
            	 dialog = new AlertDialog.Builder(this)
                 .setMessage(	mActivity.getString(R.string.moderation_not_support))
                 .setTitle(		mActivity.getString(R.string.dialog_mod_title))
                 .setPositiveButton(mActivity.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener()
                 {
                     public void onClick(DialogInterface dialog, int whichButton)
                     {
                     }
                 })
                 	.create();            
            break;
        }

        return dialog;
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 8 is handled, and it redraws the search results if a search has run.
		if (requestCode == 8) {
			if (mSearchAdapter != null) {
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * It keeps the same ad listener rules: set keywords after a failed load, and clear ADMOBALERT
	 * once on the first loaded ad.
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
