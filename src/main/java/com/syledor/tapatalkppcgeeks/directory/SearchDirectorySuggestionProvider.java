/*
 * Stores recent search queries through the platform's SearchRecentSuggestionsProvider under a
 * fixed authority. The authority and mode are public so that code saving or clearing suggestions
 * can use the same values the constructor registers.
 */
package com.syledor.tapatalkppcgeeks.directory;

import android.content.SearchRecentSuggestionsProvider;

/**
 * The recent searches that the search screen saves and Settings clears.
 */
public class SearchDirectorySuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.syledor.tapatalkppcgeeks.directory.SearchDirectorySuggestionProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public SearchDirectorySuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
