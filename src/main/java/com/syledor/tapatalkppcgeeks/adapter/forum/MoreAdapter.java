package com.syledor.tapatalkppcgeeks.adapter.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.activity.forum.DisplayUserInfoActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.SearchActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabModerateActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TabMoreActivity;
import com.syledor.tapatalkppcgeeks.activity.forum.TapPreferenceActivity;

import java.util.HashMap;

/**
 * The More tab's pages: child 0 the menu, 1 the user's profile, 2 the search results,
 * 3 who's online.
 */
public class MoreAdapter extends ForumRootAdapter {
	private ViewAnimator mSwitcher;
	private TextView profileView;
	private LinearLayout searchLayout;
	private ArrayAdapter<String> onlineUsers;

	public MoreAdapter(final Activity context, String url, ViewAnimator switcher) {
		super(context, url);
		mSwitcher = switcher;
		profileView = new TextView(context);
		profileView.setPadding(10, 10, 10, 10);
		searchLayout = new LinearLayout(context);
		onlineUsers = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		ListView onlineList = new ListView(context);
		onlineList.setAdapter(onlineUsers);
		onlineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, DisplayUserInfoActivity.class);
				intent.putExtra("forumStatus", forumStatus);
				intent.putExtra("iconusername", onlineUsers.getItem(position));
				mContext.startActivity(intent);
			}
		});
		switcher.addView(mListView);
		switcher.addView(profileView);
		switcher.addView(searchLayout);
		switcher.addView(onlineList);
		refresh();
	}

	/**
	 * The menu; My profile only for a logged-in user.
	 */
	public void refresh() {
		mDatas.clear();
		if (forumStatus.isLogin()) {
			mDatas.add(mContext.getString(R.string.more_profile));
		}
		mDatas.add(mContext.getString(R.string.more_online));
		mDatas.add(mContext.getString(R.string.more_search));
		mDatas.add(mContext.getString(R.string.dialog_mod_title));
		mDatas.add(mContext.getString(R.string.more_settings));
		notifyDataSetChanged();
		mSwitcher.setDisplayedChild(TabMoreActivity.MORETABMENUFLAG);
	}

	public LinearLayout getSearchLayout() {
		return searchLayout;
	}

	public void openProfile() {
		((TabMoreActivity) mContext).showProgress();
		call("get_user_info", forumStatus.getUser().getBytes());
	}

	public void openWhosOnline() {
		((TabMoreActivity) mContext).showProgress();
		call("get_online_users");
	}

	protected void parseCallBack(String method, Object result) {
		HashMap map = (HashMap) result;
		if (method.equals("get_user_info")) {
			profileView.setText(DisplayUserInfoActivity.profileText(mContext, map));
			mSwitcher.setDisplayedChild(TabMoreActivity.MORETABUSERFLAG);
		} else {
			onlineUsers.clear();
			for (Object user : (Object[]) map.get("list")) {
				onlineUsers.add((String) ((HashMap) user).get("user_name"));
			}
			mSwitcher.setDisplayedChild(TabMoreActivity.MORETABONLINEFLAG);
		}
	}

	protected void onItemClick(int position) {
		TabMoreActivity tab = (TabMoreActivity) mContext;
		String item = (String) getItem(position);
		if (item.equals(mContext.getString(R.string.more_profile))) {
			tab.moreTabFlag = TabMoreActivity.MORETABUSERFLAG;
			tab.updateMore();
		} else if (item.equals(mContext.getString(R.string.more_online))) {
			tab.moreTabFlag = TabMoreActivity.MORETABONLINEFLAG;
			tab.updateMore();
		} else if (item.equals(mContext.getString(R.string.more_search))) {
			tab.startActivity(new Intent(tab, SearchActivity.class));
		} else if (item.equals(mContext.getString(R.string.dialog_mod_title))) {
			if (forumStatus.isCanModerate()) {
				tab.startActivity(new Intent(tab, TabModerateActivity.class));
			} else {
				tab.showDialog(33);
			}
		} else {
			tab.startActivity(new Intent(tab, TapPreferenceActivity.class));
		}
	}
}
