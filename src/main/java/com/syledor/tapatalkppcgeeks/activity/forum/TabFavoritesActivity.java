/*
 * Shows a tab of the user's subscriptions, with an optional ad banner, and lets the user move
 * between nested lists with the back key. onCreate wraps a vertical layout in the ad view's main
 * container and builds a SubscribeTopicAdapter on that layout. Adapters report back through
 * updateUI, showProgress, closeProgress and refreshSubscribe. setTabAdapter pushes the previous
 * adapter onto a stack, and onKeyDown pops it. The menu, the numbered dialogs and the activity
 * results all act on the shared mSubscribeAdapter, most of them on its long-clicked row.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;
import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.TabActivityInterface;
import com.syledor.tapatalkppcgeeks.activity.Tapatalkpro;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumMenuAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.SubscribeTopicAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicInterface;
import com.syledor.tapatalkppcgeeks.bean.Forum;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

import java.util.HashMap;
import java.util.Stack;

public class TabFavoritesActivity extends Activity implements ForumActivityStatus,TopicInterface,TabActivityInterface {
	private TabFavoritesActivity mActivity;
	private CustomTracker tracker;
	private static final String ADMOBALERT="tapatalkppcgeeks.admob_alert";
	private ProgressDialog mProgressDlg;
	private ForumStatus forumStatus;
	/**
	 * Holds the adapters replaced by setTabAdapter, newest on top, so the back key can restore
	 * them in reverse order.
	 */
	private Stack<ForumRootAdapter> subscribeforumStack =new Stack<ForumRootAdapter>();
	/**
	 * The adapter currently shown. The dialogs, menu handlers and result handlers dereference it,
	 * so it must be set before any of them run.
	 */
	private ForumRootAdapter mSubscribeAdapter=null;
	/**
	 * The adapter whose running operation the back key cancels while the progress dialog is up. It
	 * is cleared after one cancel.
	 */
	private ForumRootAdapter activeAdapter;
	private LinearLayout subscribeForumLayout;
    RelativeLayout userView;
    RelativeLayout userForumContainer;
	AdView ad;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and before any inflation, or the views keep
		// the default theme.
		if (TapPreferenceActivity.isLightTheme(this))
    		setTheme(R.style.BlueLight);
		super.onCreate(savedInstanceState);
		Tapatalkpro.setTabFavActivity(this);
		this.mActivity = this;
		forumStatus =((Tapatalkpro) this.getApplication()).getForumStatus();
		tracker = CustomTracker.getInstance();
		tracker.start(mActivity.getString(R.string.analytics_code), 20, this);
      
        userView = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.admobview, null);
        userForumContainer=(RelativeLayout) userView.findViewById(R.id.mainview);
        subscribeForumLayout=new LinearLayout(this);
        subscribeForumLayout.setOrientation(LinearLayout.VERTICAL);
        subscribeForumLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT));
        // The stack is created with the instance, so it is empty on every onCreate and this branch
        // always runs.
        if(subscribeforumStack.empty()){        	
        	tracker.trackPageView("/TapatalkSubscribeView");
        	updateSubscribeTopic();
        }
        
        // The adapter was given this layout before it is attached, so the list it builds appears
        // once the layout is added here.
        userForumContainer.addView(subscribeForumLayout);
        // With the resource flag off, the ad view is left as inflated. With it on, ads run only
        // when the user allows them and the forum supplies a non-empty publisher id; otherwise the
        // view is disabled.
        if (this.getResources().getBoolean(R.bool.use_admob)) {
            if (TapPreferenceActivity.isAdsOpen(mActivity)
                    && forumStatus.admob_id != null
                    && forumStatus.admob_id.length() > 0) {
                try {
                    ad = (AdView) userView.findViewById(R.id.ad);
                    ad.setEnabled(true);
                    ad.setVisibility(View.VISIBLE);
                    AdManager.setPublisherId(forumStatus.admob_id);
                    AdManager.setTestDevices(new String[] {"emulator", });
                    ad.setAdListener(new AdmobListener());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ad = (AdView) userView.findViewById(R.id.ad);
                ad.setEnabled(false);
            }
        }
        // The content view is set last, once the list layout and ad view are configured.
        this.setContentView(userView);
	}
	
	/**
	 * Id 0 maps to the progress dialog in onCreateDialog. Because the dialog is managed, it is
	 * created on the first call and reused afterwards.
	 */
	public void showProgress(){
		try{
			mActivity.showDialog(0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * An existing non-empty adapter is refreshed in place, but only when it is the subscription
	 * adapter; a deeper list on top is left alone. An empty or missing adapter is replaced by a
	 * new SubscribeTopicAdapter without touching the stack, and the progress dialog is shown
	 * first.
	 */
	public void updateSubscribeTopic(){
		if (mSubscribeAdapter != null && mSubscribeAdapter.getCount() != 0) {
			if(mSubscribeAdapter instanceof SubscribeTopicAdapter)
				mSubscribeAdapter.refresh();
		} else {
			showProgress();
			mSubscribeAdapter = new SubscribeTopicAdapter(mActivity,
					forumStatus.getUrl(), subscribeForumLayout);
		}
	}
	
	/**
	 * dismissDialog throws IllegalArgumentException if dialog 0 was never shown. The exception is
	 * swallowed so callers can close unconditionally.
	 */
	public void closeProgress() {
		try {
			mActivity.dismissDialog(0);
		} catch (Exception e) {

		}
	}


	/**
	 * mProgressDlg stays null until showProgress has first created dialog 0.
	 */
	public void updateDialog(int type) {
		DialogUtil.updateProgressDialog(mProgressDlg, type, mActivity);
	}
	
	// UI Handler
	private Handler mUIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 14) {
				if (mSubscribeAdapter != null)
					mSubscribeAdapter.updateIcons();
			} else if (13 == msg.what) {
                try{
                	@SuppressWarnings("unchecked")
                    HashMap<String,Object> m=(HashMap<String,Object>)msg.obj;
                    String errorMsg= (String)m.get("errormessage");
                    Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
                    mActivity.closeProgress();
                }catch(Exception e){
                	mActivity.closeProgress();
                }
			}
		}
	};

	/**
	 * Posting through the handler lets adapters call this from any thread while the UI work runs
	 * on the handler's thread, in the order it was sent.
	 */
	public void updateUI(int actionType, Object data) {
		Message msg = mUIhandler.obtainMessage();
		msg.what = actionType;
		msg.obj = data;
		mUIhandler.sendMessage(msg);
	}
	
	
	// get Dialog
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
               ProgressDialog pd=new ProgressDialog(this);
               pd.setMessage(mActivity.getString(R.string.connecting_to_server));
               pd.setIndeterminate(true);
               pd.setCancelable(true);
               // Only the key-down of back cancels, so one press cancels once. Returning false
               // lets the cancelable dialog still close itself on back.
               pd.setOnKeyListener(new DialogInterface.OnKeyListener() { 
    			    
    			    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) { 
    			        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && activeAdapter!=null && event.getAction()==KeyEvent.ACTION_DOWN) {
    			        	activeAdapter.setOpCancel(true);
    			            activeAdapter=null;
    			        } 
    			        return false; 
    			    } 
    			});
                mProgressDlg = pd;
                dialog=pd;
			break;
		// Only menu position 0, unsubscribe, is handled. For a forum row at API level 3 or above,
		// the row is unsubscribed and removed locally. At lower levels, the data is reloaded
		// instead. A topic row is unsubscribed and the list redrawn.
		case 4:
            dialog = new AlertDialog.Builder(this).setTitle(
					mActivity.getString(R.string.string_actions)).setAdapter(
                    new ForumMenuAdapter(mActivity, 4, new Topic(),2,forumStatus),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                            case 0:
                            		if(((SubscribeTopicAdapter)mSubscribeAdapter).showForum()){
                            			if(forumStatus.getApiLevel()>=3){
                                        	((Forum)mSubscribeAdapter.
                                        			getItem(mSubscribeAdapter.getmLongclickItemPosition())).unSubscribeForum(mSubscribeAdapter,mActivity);
                                            // Reads the same long-click position as the
                                            // unsubscribe call above, so the removed row is the
                                            // one just unsubscribed.
                                            mSubscribeAdapter.removeItem(mSubscribeAdapter.getmLongclickItemPosition());
                            			}else{
                                            ((SubscribeTopicAdapter)mSubscribeAdapter).updateData();                                            	
                            			}
                            		}else{
                                        ((Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition())).unSubscribeTopic(mSubscribeAdapter,mActivity);
                                        mSubscribeAdapter.notifyDataSetChanged();
                            		}
                            	
                                    break;
                            }

                        }
                    }).create();
        
            break;
            
		case 5:
            Topic topic = (Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition());
            // The topic builds its own long-click menu, passed this adapter and activity with id
            // 5.
            dialog=topic.getLongClickDialog(mSubscribeAdapter, mActivity,5,0);
            break;
            
		case 13:
			dialog = ((TopicAdapter)mSubscribeAdapter).getPrefixDialog();
			break;

		case 22:
           LayoutInflater li = LayoutInflater.from(this);
           // The layout's first child must be the password EditText, because the cast and the
           // positive button rely on it.
           LinearLayout childView = (LinearLayout) li.inflate(R.layout.loginforum, null);
           final EditText password = (EditText) childView.getChildAt(0);
           // The dialog is not cancelable, so the user must choose a button; the negative button
           // does nothing beyond closing it.
           dialog = new AlertDialog.Builder(this)
                   .setTitle(mActivity.getString(R.string.login_forum_title))
                   .setView(childView)
                   .setCancelable(false)
                   .setPositiveButton(mActivity.getString(R.string.report_dialog_postive_button),
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int whichButton) {
                                   mSubscribeAdapter.loginForum(password.getText().toString());
                               }
                           })
                   .setNegativeButton(mActivity.getString(R.string.dlg_negative_button),
                           new DialogInterface.OnClickListener() {
                               public void onClick(DialogInterface dialog, int whichButton) {

                               }
                           }).create();
           break;
		case 27:
            Topic topic2 = (Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition());
			// The delete confirmation receives the long-clicked topic together with the adapter.
			dialog = DialogUtil.getDeleteDialog(mActivity, topic2, mSubscribeAdapter);
			break;
			
		case 32:
            dialog = DialogUtil.getLoginModDialog(mActivity, forumStatus, mSubscribeAdapter);
			break;
			
		case 35:
			Topic topic3 = (Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition());
            // The ban and delete-all-posts dialogs need only the poster's real name from the
            // long-clicked row.
            dialog = DialogUtil.getBanDialog(mActivity, topic3.getRealName(), mSubscribeAdapter);
            break;
            
		case 36:
			Topic topic4 = (Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition());
            dialog = DialogUtil.getDeleteAllPostDialog(mActivity, topic4.getRealName());
            break;
            
		case 38:
			Topic topic5 = (Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition());
            // The moderate dialog receives the forum status, the adapter and the long-clicked
            // topic.
            dialog = DialogUtil.getModerateDialog(mActivity, forumStatus, mSubscribeAdapter,topic5);
            break;

		}
		return dialog;
	}

	public ForumRootAdapter getTabAdapter() {
		return mSubscribeAdapter;
	}

	public ForumStatus getForumStatus() {
		return forumStatus;
	}

	public CustomTracker getTracker() {
		return this.tracker;
	}

	/**
	 * Setting the adapter already shown is a no-op, so the stack gets no duplicate. Example:
	 * starting from the subscription list, setting A then B leaves the stack as [subscription, A]
	 * with B shown.
	 */
	public void setTabAdapter(ForumRootAdapter _adapter) {
		if(_adapter!=mSubscribeAdapter){
			subscribeforumStack.push(mSubscribeAdapter);
            mSubscribeAdapter = _adapter;
		}
	}
	/**
	 * Back with a non-empty stack restores the previous adapter by swapping its list view into the
	 * layout, and the key is consumed. When the subscription list is on screen, when the stack is
	 * empty, or for any other key, the default handling applies.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& !subscribeforumStack.empty()) {
			if (!(mSubscribeAdapter instanceof SubscribeTopicAdapter)) {
				mSubscribeAdapter = subscribeforumStack.pop();
				subscribeForumLayout.removeAllViews();
				subscribeForumLayout.addView(mSubscribeAdapter
						.getListView());
			}else{
				consume = super.onKeyDown(keyCode, event);
			}
		}else{
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	/**
	 * The progress dialog is closed first on every path. A Boolean true refreshes the list and
	 * false does nothing. A map refreshes on a true "result" and otherwise toasts "result_text". A
	 * missing "result" fails on unboxing, and that exception is swallowed silently.
	 */
	public void refreshSubscribe(Object obj) {
		closeProgress();
		try {
			if (obj instanceof Boolean) {
				Boolean ret = (Boolean) obj;
				if (ret && mSubscribeAdapter != null) {
					mSubscribeAdapter.refresh();
				}

			} else {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> ret = (HashMap<String, Object>) obj;
				if (((Boolean) ret.get("result")).booleanValue()) {
					if (mSubscribeAdapter != null) {
						mSubscribeAdapter.refresh();
					}
				} else {
					Toast.makeText(mActivity,
							(String) ret.get("result_text"), Toast.LENGTH_LONG)
							.show();
				}
			}
		} catch (Exception e) {

		}

	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		int sdk = Build.VERSION.SDK_INT;
		menu.removeGroup(0);
		MenuItem newTopicItem, refreshItem,markReadItem;
		if(mSubscribeAdapter.getClass().getName().equals(TopicAdapter.class.getName())){
			if(((TopicAdapter)mSubscribeAdapter).canPost()){
				newTopicItem = menu.add(0, Menu.FIRST, 0, mActivity.getString(R.string.forumnavigateactivity_menu_newtopic));
				// Devices below SDK 9 get the older icon set. The same check is used for each
				// item.
				if(sdk<9)
					newTopicItem.setIcon(R.drawable.menu_edit);
				else
					newTopicItem.setIcon(R.drawable.menu_edit_new);
				
			}
			if(forumStatus.isMarkSubForum()){
				markReadItem=menu.add(0, 17, 0, this.getString(R.string.forumnavigateactivity_menu_markread));
					if(sdk<9)
						markReadItem.setIcon(R.drawable.menu_mark_read);
					else
						markReadItem.setIcon(R.drawable.menu_mark_read_new);

			}
		}
		refreshItem = menu.add(0, Menu.FIRST + 6, 0, mActivity
				.getString(R.string.forumnavigateactivity_menu_refresh));
		
		if(sdk<9)
			refreshItem.setIcon(R.drawable.menu_refresh);
		else
			refreshItem.setIcon(R.drawable.menu_refresh_new);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The ids handled here match those added in onPrepareOptionsMenu: Menu.FIRST for a new topic,
	 * Menu.FIRST+6 for refresh, and 17 for mark read.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {

		case Menu.FIRST:
			((TopicAdapter)mSubscribeAdapter).startNewTopic();
			ret = true;
			break;

		case Menu.FIRST+6:
			// This method shows the progress dialog but never closes it; closing is left to later
			// callbacks.
			showProgress();
			if (mSubscribeAdapter instanceof SubscribeTopicAdapter) {
				updateSubscribeTopic();
			} else {
				mSubscribeAdapter.refresh();
			}
			ret = true;
			break;
		case 17:
				if(mSubscribeAdapter!=null)
					mSubscribeAdapter.getMForum().markForumRead(mSubscribeAdapter,mActivity);
				ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 refreshes only on RESULT_OK. Request 8 redraws whatever the result.
		if(requestCode==1){
            if(resultCode==RESULT_OK) {
                try{
                    mSubscribeAdapter.refresh();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode==8 && mSubscribeAdapter!=null) {
            mSubscribeAdapter.notifyDataSetChanged();
        }else if(requestCode==21){
            if(resultCode==RESULT_OK){
            	if(mSubscribeAdapter instanceof SubscribeTopicAdapter){
	                if (data != null && data.hasExtra("forum_name")) {
	                    ((Topic)mSubscribeAdapter.getItem(mSubscribeAdapter.getmLongclickItemPosition())).setForumName(data.getStringExtra("forum_name"));
	                    mSubscribeAdapter.notifyDataSetChanged();
	                }
            	}else{
                   mSubscribeAdapter.removeItem(mSubscribeAdapter.getmLongclickItemPosition());
                   mSubscribeAdapter.notifyDataSetChanged();
               }
            }
        }
	}

	/**
	 * Failures set keywords before delegating. The first received ad sets the activity-private
	 * "admob_alert" preference to false, which defaults to true. Later ads skip the write.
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
            if (getPreferences(MODE_PRIVATE).getBoolean(ADMOBALERT, true)) {
                SharedPreferences.Editor preferencesEditor = getPreferences(MODE_PRIVATE).edit();
                preferencesEditor.putBoolean(ADMOBALERT, false);
                preferencesEditor.commit();
            }
            super.onReceiveAd(adView);
        }

        @Override
        public void onReceiveRefreshedAd(AdView adView) {
            super.onReceiveRefreshedAd(adView);
        }
    }

	/**
	 * Only redraws the current list when the tab changes; it loads nothing.
	 */
	public void tabChangeAction() {
		if(mSubscribeAdapter!=null)
			mSubscribeAdapter.notifyDataSetChanged();
	}

    /**
     * The adapter registered here is the one the progress dialog's back key cancels.
     */
    public void setActiveAdapter(ForumRootAdapter adapter) {
        this.activeAdapter = adapter;
    }
}
