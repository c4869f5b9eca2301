/*
 * Collects a search query and hands it back through static fields on ForumStatus rather than a
 * result intent. Nothing is asked of the forum here, so parseCallBack is empty.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.bean.ForumStatus;
import com.syledor.tapatalkppcgeeks.directory.SearchDirectorySuggestionProvider;

/**
 * The search screen of the More tab: the query is saved to the recent searches and handed back
 * through ForumStatus.searchQuery, which the More tab shows the results of when it resumes.
 */
public class SearchActivity extends ForumScreen {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.more_search);
		LinearLayout form = showForm();
		final EditText query = addField(form, R.string.more_search, "");
		addButton(form, R.string.more_search, new View.OnClickListener() {
			public void onClick(View v) {
				String text = query.getText().toString().trim();
				// Input that is blank or only whitespace does nothing, and the screen stays open.
				if (text.length() > 0) {
					// The trimmed query is saved to the recent suggestions with no second line.
					new SearchRecentSuggestions(SearchActivity.this, SearchDirectorySuggestionProvider.AUTHORITY,
							SearchDirectorySuggestionProvider.MODE).saveRecentQuery(text, null);
					// Both static fields are set before finish, so the More tab finds them when it
					// resumes.
					ForumStatus.searchQuery = text;
					ForumStatus.isSearch = true;
					finish();
				}
			}
		});
	}

	protected void parseCallBack(String method, Object result) {
	}
}
