/*
 * Hosts a forum-browsing screen inside a tab, choosing a guest or a signed-in layout and
 * optionally enabling an ad view in it. The forum list and its sub-lists are ForumRootAdapter
 * instances drawing into one shared vertical forumLayout. mForumAdapter is the level on screen and
 * forumStack holds the levels above it: setTabAdapter pushes and the back key pops. Dialogs are
 * created on demand by integer id through showDialog and onCreateDialog. Worker code reports back
 * through updateUI, which posts to mUIhandler, and shows or hides the progress dialog with
 * showProgress and closeProgress.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.syledor.tapatalkppcgeeks.adapter.forum.ConfigAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.ForumRootAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.SubOnlyForumAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicAdapter;
import com.syledor.tapatalkppcgeeks.adapter.forum.TopicInterface;
import com.syledor.tapatalkppcgeeks.bean.Forum;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.bean.Topic;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;
import com.syledor.tapatalkppcgeeks.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * Serves as the ForumActivityStatus, TopicInterface and TabActivityInterface for the adapters,
 * which call back into it for progress, dialogs, navigation and UI updates.
 */
public class TabForumActivity extends Activity implements ForumActivityStatus ,TopicInterface,TabActivityInterface {
	
	  AdView ad;
	   
	  RelativeLayout userView;
	  RelativeLayout guestView;
	  private LinearLayout buttonmenu;
	  Button loginButton;
	  Button viewInBrowserButton;
	  Button registerButton;
	  /**
	   * Key of a boolean in this activity's private preferences; it defaults to true and
	   * AdmobListener sets it to false once an ad has been received.
	   */
	  private static final String ADMOBALERT = "tapatalkppcgeeks.admob_alert";
	  private LinearLayout forumLayout;
	  RelativeLayout userForumContainer;
	  RelativeLayout guestForumContainer;
	  /**
	   * Self reference set in onCreate, so the anonymous listeners and the handler can reach the
	   * activity.
	   */
	  private TabForumActivity mActivity;
	  private ForumStatus forumStatus;
	  private CustomTracker tracker;	
	  /**
	   * Adapters of the levels above the one on screen; empty means the root forum list is
	   * showing, which also decides the refresh and mark-read behaviour.
	   */
	  public Stack<ForumRootAdapter> forumStack = new Stack<ForumRootAdapter>();
	  /**
	   * Adapter currently on screen; null until updateForum creates the root ForumAdapter.
	   */
	  public ForumRootAdapter mForumAdapter = null;
	  /**
	   * Adapter whose running operation is flagged as cancelled when back is pressed while the
	   * progress dialog is showing.
	   */
	  public ForumRootAdapter activeAdapter = null;
	  /**
	   * Only read by updateForum when it creates the first adapter, to decide whether to show
	   * progress for that initial load.
	   */
	  boolean shouldShowProgress = true;
	
		/**
		 * The theme is applied before super.onCreate so that every view inflated afterwards uses
		 * it.
		 */
		public void onCreate(Bundle savedInstanceState) {
			if(TapPreferenceActivity.isLightTheme(this)){
	    		setTheme(R.style.BlueLight);
	    	}
			super.onCreate(savedInstanceState);
			// Registers this instance with the application object before any view is built.
			Tapatalkpro.setTabForumActivity(TabForumActivity.this);
            mActivity = this;
			forumStatus = ((Tapatalkpro) this.getApplication()).getForumStatus();
			tracker = CustomTracker.getInstance();
			tracker.start(getString(R.string.analytics_code),20, this);
			initialView(true);
		}
		/**
		 * Resets navigation and rebuilds the whole screen. Because the stack is cleared and
		 * mForumAdapter is nulled here, the forumStack.empty() check below always passes, so
		 * updateForum builds a fresh root ForumAdapter. forumLayout must exist before that call
		 * because the new adapter receives it.
		 */
		public void initialView(boolean show){
			forumStack.clear();
			shouldShowProgress = show;
			mForumAdapter = null;
			if(!forumStatus.isLogin()){//guest
				guestView = (RelativeLayout) getLayoutInflater().inflate(R.layout.guestview, null);
				guestForumContainer = (RelativeLayout) guestView.findViewById(R.id.maincontainer);
				//admob start
				if(mActivity.getResources().getBoolean(R.bool.use_admob)){
						// Ads run only when the resource flag, the user preference and a non-empty
						// admob_id all allow them; otherwise the ad view stays in the layout but
						// is disabled. An exception during setup is printed and the screen is
						// still built.
						if(TapPreferenceActivity.isAdsOpen(mActivity)&&forumStatus.admob_id != null && forumStatus.admob_id.length() > 0){
						    try {
                                ad = (AdView) guestView.findViewById(R.id.ad);
                                ad.setEnabled(true);
                                ad.setVisibility(View.VISIBLE);
                                AdManager.setPublisherId(forumStatus.admob_id);
                                AdManager.setTestDevices( new String[] {
                                        "emulator"
                                    } );
                                ad.setAdListener(new AdmobListener());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
		                }else{
		                	ad = (AdView) guestView.findViewById(R.id.ad);
		                	ad.setEnabled(false);
		                }
				}
				// Guest-only buttons: login opens dialog 3, register and view-in-browser launch
				// the forum pages in an outside viewer.
				buttonmenu = (LinearLayout) guestView.findViewById(R.id.buttonmenu);
				loginButton = (Button) buttonmenu.findViewById(R.id.login);
				loginButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						mActivity.showDialog(3);		
					}
				});
                registerButton = (Button) buttonmenu.findViewById(R.id.register);
                registerButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						openRegisterPage();		
					}
				});
                viewInBrowserButton = (Button) buttonmenu.findViewById(R.id.viewinbroswer);
                viewInBrowserButton.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						openInBrowser();		
					}
				});
			}else{
				// Signed-in layout; it has no button menu, only the forum container and the ad
				// view.
				userView = (RelativeLayout) getLayoutInflater().inflate(R.layout.admobview, null);
				userForumContainer = (RelativeLayout) userView.findViewById(R.id.mainview);
				//admob start
	  		if(mActivity.getResources().getBoolean(R.bool.use_admob)){
	  			if(TapPreferenceActivity.isAdsOpen(mActivity)&&forumStatus.admob_id != null && forumStatus.admob_id.length() > 0){
	  			    try {
		                    ad = (AdView) userView.findViewById(R.id.ad);
		                    ad.setEnabled(true);
		                    ad.setVisibility(View.VISIBLE);
		                    AdManager.setPublisherId(forumStatus.admob_id);
		                    AdManager.setTestDevices( new String[] {
		                            "emulator"
		                        } );
		                    ad.setAdListener(new AdmobListener());
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
					
	              }else{
	            	ad = (AdView) userView.findViewById(R.id.ad);
	            	ad.setEnabled(false);
	              }
			
	  		}
			}
			// Container filled with an adapter's list view; onKeyDown swaps its content when going
			// back a level.
			forumLayout = new LinearLayout(this);
			forumLayout.setOrientation(LinearLayout.VERTICAL);
			forumLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
			if(forumStack.empty()){
				   tracker.trackPageView("/TapatalkForumView");
				   updateForum(false);
			    }
			// forumLayout is attached to the container of the layout chosen above, and that layout
			// becomes the content view.
			if(!forumStatus.isLogin()){
				guestForumContainer.addView(forumLayout);
			    setContentView(guestView);
			}else{
			   userForumContainer.addView(forumLayout);
			   setContentView(userView);
			}
			
		}
		
		
		/**
		 * Any exception from showDialog is printed and otherwise ignored.
		 */
		public void showProgress() {
			try {
				mActivity.showDialog(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * dismissDialog throws when dialog 0 was never shown through showDialog, so the exception
		 * is swallowed and calling this while nothing is shown does nothing.
		 */
		public void closeProgress() {
			try {
				mActivity.dismissDialog(0);
			} catch (Exception e) {
			}
		}
		
		public ForumStatus getForumStatus() {
			return forumStatus;
		}
		public CustomTracker getTracker() {
			
			return tracker;
		}
		/**
		 * Set when dialog 0 is first created; null until then, which updateDialog passes on as is.
		 */
		private ProgressDialog mProgressDlg;
		/**
		 * Fields of the login dialog (id 3), read when its positive button is pressed.
		 */
		private EditText mUser;
		private EditText mPass;
		/**
		 * Adapter started by the login dialog to authorize the entered user.
		 */
		private ConfigAdapter configCheckAdapter;
		/**
		 * Updates the text of the progress dialog, with the message chosen by type inside
		 * DialogUtil.
		 */
		public void updateDialog(int type) {
			DialogUtil.updateProgressDialog(mProgressDlg, type, mActivity);
		}
		
		/**
		 * Runs on the thread that owns this handler. Code 14 redraws topic icons if an adapter
		 * exists; code 13 toasts the "errormessage" entry of a HashMap payload and closes
		 * progress. If the payload is not such a map, the catch still closes progress. Other codes
		 * are ignored.
		 */
		private Handler mUIhandler = new Handler() {
			public void handleMessage(Message msg) {
				// 14: topic icons loaded, 13: error message
				if (msg.what == 14) {
					if(mForumAdapter != null){
					  mForumAdapter.updateIcons();
					}
				} else if(13 == msg.what){
					try {
				    	 String errorMsg =(String)((HashMap)msg.obj).get("errormessage");
				    	 Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
				    	 mActivity.closeProgress();
					} catch (Exception e) {
						mActivity.closeProgress();
					}
						
				}
			}
		};
		/**
		 * Wraps actionType and data in a Message for mUIhandler; for example, updateUI(13, map)
		 * produces the error toast.
		 */
		public void updateUI(int actionType, Object data) {
			Message msg = mUIhandler.obtainMessage();
			msg.what = actionType;
			msg.obj = data;
			this.mUIhandler.sendMessage(msg);
		}
		
		/**
		 * Android calls this only the first time an id is shown unless that dialog is removed, so
		 * the setup here runs once per creation and later showDialog calls reuse the same object.
		 * Unknown ids return null.
		 */
		@Override
		protected Dialog onCreateDialog(int id) {
			Dialog result;
			switch (id) {
			case 0: {// refreshing dialog
				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage(mActivity.getString(R.string.connecting_to_server));
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				// Back on the progress dialog flags the active adapter's operation as cancelled;
				// returning false lets the cancelable dialog still close as usual.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
								&& activeAdapter != null
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							activeAdapter.setOpCancel(true);
						}
						return false;
					}
				});
				// Kept so updateDialog can change the message while the dialog is showing.
				mProgressDlg = dialog;
				result = dialog;
			}
				break;
			case 3: {
				LinearLayout textEntryView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.textentry, null);
				// The fields are found by child position, so the textentry layout must keep the
				// user field at index 1 and the password at index 3.
				mUser = (EditText) textEntryView.getChildAt(1);
				mPass = (EditText) textEntryView.getChildAt(3);
				mUser.setText(forumStatus.getUser());
				// Because the dialog is reused, the stored user name and the empty password are
				// only filled in when it is created.
				mPass.setText("");
				result = new AlertDialog.Builder(this).setTitle(
						mActivity.getString(R.string.forumnavigateactivity_menu_login)).setView(textEntryView)
						.setCancelable(false).setPositiveButton(mActivity.getString(R.string.forumnavigateactivity_menu_login),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										forumStatus.setUser(mUser.getText()
												.toString());
										forumStatus.setPassword(mPass.getText()
												.toString());
										// An empty user name shows a toast and clears both
										// credentials; otherwise authorization starts and the
										// progress dialog is shown, to be closed later by the
										// adapter's callbacks.
										if (forumStatus.getUser().length() <= 0) {
											Toast.makeText(mActivity,
													mActivity.getString(R.string.forumnavigateactivity_username_not_be_empty),
													Toast.LENGTH_LONG).show();
											forumStatus.setUser("");
											forumStatus.setPassword("");
										} else {
											configCheckAdapter = new ConfigAdapter(
													mActivity, forumStatus.getUrl());
											configCheckAdapter
													.authorize_user();
											showProgress();
										}
									}
								}).setNegativeButton(mActivity.getString(R.string.dlg_negative_button),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
			}
				break;
			// Like cases 12, 27, 35, 36 and 38, this reads the item at the adapter's long-click
			// position, which must be set before showDialog is called. The adapter removes the
			// dialog before showing it, so it is built for each long-clicked item.
			case 5: {
				// topic long click action
				Topic topic = (Topic) mForumAdapter.getItem(mForumAdapter
						.getmLongclickItemPosition());
				result = topic.getLongClickDialog(mForumAdapter, mActivity, 5,0);
				break;
			}
					
			// Long-click menu for a forum. Item 0 subscribes; item 1, mark read, is only added
			// when the forum is not sub-only, so for a sub-only forum which can only be 0.
			case 12: {
				ArrayList<String> itemList = new ArrayList<String>();
				Forum forum = (Forum) mForumAdapter.getItem(mForumAdapter
					.getmLongclickItemPosition());
				itemList.add(mActivity.getString(R.string.forumnavigateactivity_dlg_item_subscribeforum));
				if (!forum.isSubOnly()) {
					itemList.add(mActivity.getString(R.string.forumnavigateactivity_dlg_item_markread));
				}
				String[] dialog_items = itemList.toArray(new String[itemList
						.size()]);
				result = new AlertDialog.Builder(this).setTitle(
						mActivity.getString(R.string.string_actions)).setItems(dialog_items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == 0) {
									String forumName = ((Forum) mForumAdapter
											.getItem(mForumAdapter
													.getmLongclickItemPosition()))
											.subscribeForum(mForumAdapter,
													mActivity);
									Toast.makeText(
											mActivity,
											String
													.format(
															mActivity
																	.getString(R.string.SubscribeForum_success),
															forumName),
											Toast.LENGTH_LONG).show();
								} else if (which == 1) {
									// At the root level, mark read asks through dialog 23 to mark
									// the entire forum; below it only the long-clicked forum is
									// marked.
									if (forumStack.empty()) {
										mActivity.showDialog(23);
									} else {
										Forum f = (Forum) mForumAdapter
												.getItem(mForumAdapter
														.getmLongclickItemPosition());
										f.markForumRead(mForumAdapter,
												mActivity);
									}
								}
							}
						}).create();
			}
				break;
			case 13: {
				// Assumes the current adapter is a TopicAdapter; any other adapter makes this cast
				// throw.
				result = ((TopicAdapter)mForumAdapter).getPrefixDialog();
			}
				break;
			// Asks for the password of a protected forum and hands it to the current adapter's
			// loginForum.
			case 22: {
				LinearLayout textEntryView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.loginforum, null);
				final EditText password = (EditText) textEntryView.getChildAt(0);
				result = new AlertDialog.Builder(this)
						.setTitle(mActivity.getString(R.string.login_forum_title)).setView(textEntryView).setCancelable(
								false).setPositiveButton(mActivity.getString(R.string.report_dialog_postive_button),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										mForumAdapter
												.loginForum(password.getText()
														.toString());
									}
								}).setNegativeButton(mActivity.getString(R.string.dlg_negative_button),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).create();
			}
				break;
			// Confirmation for marking the whole forum read; it casts the current adapter to
			// ForumAdapter and is only opened from code paths where forumStack is empty.
			case 23: {
				result = new AlertDialog.Builder(this).setMessage(
						mActivity.getString(R.string.mark_entireforum_message)).setPositiveButton(
						mActivity.getString(R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								((ForumAdapter) mForumAdapter).markForumRead();
							}

						}).setNegativeButton(mActivity.getString(R.string.dlg_negative_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
			}
				break;
            // Moderation dialogs 27, 35, 36 and 38 all act on the topic at the adapter's
            // long-click position.
            case 27:// delete dialog
                Topic topic = (Topic) mForumAdapter.getItem(mForumAdapter.getmLongclickItemPosition());
                result = DialogUtil.getDeleteDialog(mActivity, topic, mForumAdapter);
                break;
            case 32:
            	// Moderator login dialog, built from the forum status and the current adapter.
            	result = DialogUtil.getLoginModDialog(mActivity, forumStatus, mForumAdapter);
                break;
            case 35:// ban dialog
                Topic topic1 = (Topic) mForumAdapter.getItem(mForumAdapter.getmLongclickItemPosition());
                result = DialogUtil.getBanDialog(mActivity, topic1.getRealName(), mForumAdapter);
                break;
            case 36:// delete all post dialog
                Topic topic2 = (Topic) mForumAdapter.getItem(mForumAdapter.getmLongclickItemPosition());
                result = DialogUtil.getDeleteAllPostDialog(mActivity, topic2.getRealName());
                break;
            case 38:// moderate post dialog
                 Topic topic3 = (Topic) mForumAdapter.getItem(mForumAdapter.getmLongclickItemPosition());
                 result = DialogUtil.getModerateDialog(mActivity, forumStatus, mForumAdapter, topic3);
                 break;
			default:
				result = null;
			}
			return result;
		}
		/**
		 * Makes _adapter the current level and pushes the previous one so back can return to it;
		 * setting the same adapter again pushes nothing. It does not change forumLayout itself.
		 */
		public void setTabAdapter(ForumRootAdapter _adapter) {
			if(_adapter != mForumAdapter){
			  this.forumStack.push(mForumAdapter);
			  mForumAdapter = _adapter;
			}
		}
		/**
		 * With levels on the stack, back pops one: the popped adapter's list view replaces
		 * forumLayout's content and is redrawn, and the key is consumed. With an empty stack the
		 * default handling runs. The key is read from the event, not from keyCode.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&!forumStack.empty()) {
				try {
					// For any adapter that is not a TopicAdapter the cast throws and the catch
					// skips caching, so only topic lists with at least one topic are cached before
					// leaving.
					if(((TopicAdapter) mForumAdapter).getTotalTopicNum()>0){
		             ((TopicAdapter) mForumAdapter).cacheTopicData();
					}
				} catch (Exception e) {
				
				}
				mForumAdapter = forumStack.pop();
				forumLayout.removeAllViews();
				forumLayout.addView(mForumAdapter.getListView());  
				mForumAdapter.notifyDataSetChanged();
		        return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		  /**
		   * Builds the menu each time it opens. Refresh is always present; signed-in users also
		   * get new topic (TopicAdapter that can post), subscribe (TopicAdapter or
		   * SubOnlyForumAdapter) and mark read (TopicAdapter when isMarkSubForum is set, or
		   * ForumAdapter). Exact class names are compared, so subclasses match none of these.
		   */
		  public boolean onPrepareOptionsMenu(Menu menu) {
		      int sdk = android.os.Build.VERSION.SDK_INT;
		      // Clears the previous items first so repeated openings do not add duplicates.
		      menu.removeGroup(0);
		      MenuItem refreshItem = menu.add(0, 0, 0, mActivity.getString(R.string.forumnavigateactivity_menu_refresh));
		      // SDK level 9 and above use the newer icon set.
		      if (sdk >= 9) {
		          refreshItem.setIcon(R.drawable.menu_refresh_new);
		      } else {
		          refreshItem.setIcon(R.drawable.menu_refresh);
		      }
		      if(forumStatus.isLogin()){
		    	  if (mForumAdapter.getClass().getName().equals(TopicAdapter.class.getName())) {
		    		  if(((TopicAdapter) mForumAdapter).canPost()){
		              MenuItem newTopicItem = menu.add(0, 1, 0, mActivity.getString(R.string.forumnavigateactivity_menu_newtopic));
		              if (sdk >= 9) {
		                  newTopicItem.setIcon(R.drawable.menu_edit_new);
		              } else {
		                  newTopicItem.setIcon(R.drawable.menu_edit);
		              }
		          }
		              if(forumStatus.isMarkSubForum()){
		            	MenuItem markReadItem = menu.add(0, 17, 0, mActivity.getString(R.string.forumnavigateactivity_menu_markread));      
			            if (sdk >= 9) {
			                 markReadItem.setIcon(R.drawable.menu_mark_read_new);
			            } else {
			                 markReadItem.setIcon(R.drawable.menu_mark_read);
			            } 
		              }
		          }
		    	  if (mForumAdapter.getClass().getName().equals(TopicAdapter.class.getName())||mForumAdapter.getClass().getName().equals(SubOnlyForumAdapter.class.getName())) {
		              MenuItem subItem = menu.add(0, 15, 0, mActivity.getString(R.string.forumnavigateactivity_menu_subscribe));
		              if (sdk >= 9) {
		                   subItem.setIcon(R.drawable.menu_subscribe_new);
		              } else {
		                   subItem.setIcon(R.drawable.menu_subscribe);
		              }
		          }
		    	  // The root forum list gets mark read, which onOptionsItemSelected turns into the
		    	  // whole-forum confirmation.
		    	  if (forumStatus.isLogin()&&mForumAdapter.getClass().getName().equals(ForumAdapter.class.getName())) {
		    		  MenuItem markReadItem = menu.add(0, 17, 0, mActivity.getString(R.string.forumnavigateactivity_menu_markread));      
			            if (sdk >= 9) {
			                 markReadItem.setIcon(R.drawable.menu_mark_read_new);
			            } else {
			                 markReadItem.setIcon(R.drawable.menu_mark_read);
			            } 
		          }     
		      }             
		      return super.onPrepareOptionsMenu(menu);
		  }
		  
		  /**
		   * Request 1 refreshes on success, request 8 only redraws the list, and request 21 on
		   * success removes the long-clicked item from the list.
		   */
		  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			  if (requestCode == 1) {
		            if (resultCode == Activity.RESULT_OK) {
		                    try {
		                        mForumAdapter.refresh();
		                    } catch (Exception e) {
		                        e.printStackTrace();
		                    }
		            }
		        }
		        else if (requestCode == 8){
		        	if(mForumAdapter != null){
		              mForumAdapter.notifyDataSetChanged();
		        	}
		        }else if (requestCode == 21 && resultCode == Activity.RESULT_OK) {
		            mForumAdapter.removeItem(mForumAdapter.getmLongclickItemPosition());
		            mForumAdapter.notifyDataSetChanged();
		        }
		          
		  }
		  /**
		   * Items handled here return true; anything else goes to the default handling.
		   */
		  public boolean onOptionsItemSelected(MenuItem item) {
		        boolean result = true;
		        switch (item.getItemId()) {
		            case 0:// refresh
		            	// At the root, refresh reloads the forum list, or builds it if no adapter
		            	// exists yet. Below the root, sub-only forum lists are not refreshed;
		            	// other adapters show progress and reload.
		            	if(forumStack.empty()){
		            		showProgress();
		            		if(mForumAdapter != null){
								((ForumAdapter)mForumAdapter).getForum();
		            		}else{
		            			updateForum(false);
		            		}
			            }else{
			            	if(mForumAdapter != null&&mForumAdapter.getClass().getName().equals(SubOnlyForumAdapter.class.getName())){
			            		break;
			            	}
			            	if(mForumAdapter != null){
			            	  showProgress();
		                      mForumAdapter.refresh();
			            	}
			            }
		                break;
		            case 1:// new topic      
		                ((TopicAdapter) mForumAdapter).startNewTopic();
		                break;
		            case 15:// subscribe forum
		              // Subscribes the current adapter's forum and toasts the forum name that
		              // subscribeForum returns.
		              String forumName = mForumAdapter.getMForum().subscribeForum(mForumAdapter, mActivity);
		              Toast.makeText(mActivity, String.format(mActivity.getString(R.string.SubscribeForum_success), forumName) , Toast.LENGTH_LONG).show();
		              break;
		            case 17:
		                 // At the root, marking read asks for confirmation for the whole forum;
		                 // below it, only the forum on screen is marked.
		                 if (forumStack.empty()) {
		                     mActivity.showDialog(23);
		                 } else {
		                     mForumAdapter.getMForum().markForumRead(mForumAdapter,mActivity);
		                 }
		                 break;
		            default:
		                result = super.onOptionsItemSelected(item);
		                break;
		        }
		        return result;
		  }
		  
		    /**
		     * Joins the forum URL and the registration path with exactly one slash: base "a/b" or
		     * "a/b/" with path "r" both give "a/b/r".
		     */
		    public void openRegisterPage() {
		    	String regUrl = "";
		        if (forumStatus.getUrl().endsWith("/")) {
		        	regUrl = forumStatus.getUrl()+forumStatus.getRegUrl();

		        } else {
		        	 regUrl = forumStatus.getUrl()+"/"+forumStatus.getRegUrl();
		        }
		        Uri uri = Uri.parse(regUrl);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
		    }
		
		    /**
		     * Opens the forum URL itself in an outside viewer.
		     */
		    public void openInBrowser() {
		        Uri uri = Uri.parse(forumStatus.getUrl());
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
		    }
		    /**
		     * Ad callbacks: a failed ad sets keywords before the default handling, and the first
		     * received ad clears the ADMOBALERT flag; the refresh callbacks only defer to the base
		     * class.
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
		            // The flag is written only while it is still true, so later ads skip the
		            // commit.
		            if (getPreferences(MODE_PRIVATE).getBoolean(ADMOBALERT, true)) {
		                SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		                editor.putBoolean(ADMOBALERT, false);
		                editor.commit();
		            }
		            super.onReceiveAd(adView);
		        }
		        @Override
		        public void onReceiveRefreshedAd(AdView ad) {
		            super.onReceiveRefreshedAd(ad);
		        }
		    }
		    
		 /**
		  * With no adapter, creates the root ForumAdapter bound to forumLayout and loads it,
		  * showing progress only if shouldShowProgress is set. With an existing ForumAdapter, it
		  * reloads only when forced or empty: updateForum(false) with 0 items reloads, with items
		  * does nothing. Any other adapter type is left alone.
		  */
		 public void updateForum(boolean forceRefresh){
			    if(mForumAdapter == null){
			    	if(shouldShowProgress){
				               showProgress();
			    	}
			    	mForumAdapter = new ForumAdapter(mActivity, forumStatus.getUrl(),forumLayout);
			    	((ForumAdapter)mForumAdapter).updateForum();
				    }else{
					  if(mForumAdapter instanceof ForumAdapter){
					    if(forceRefresh||mForumAdapter.getCount()==0){
						   showProgress();
						  ((ForumAdapter)mForumAdapter).updateForum();
					     }
					  }
					}
		 }
		/**
		 * Redraws the current list, if there is one.
		 */
		public void tabChangeAction() {
			if(mForumAdapter != null){
			   mForumAdapter.notifyDataSetChanged();
			}		
		}
		/**
		 * Records which adapter the progress dialog's back key will cancel; passing null disables
		 * that cancel.
		 */
		public void setActiveAdapter(ForumRootAdapter adapter) {
			activeAdapter = adapter;		
		}

		
}
