/*
 * Builds the app's settings screen in code and offers static getters that other screens use to
 * read the same settings from the default SharedPreferences. onCreate starts analytics tracking,
 * logs a page view and installs the hierarchy from createPreferenceHierarchy, which groups list,
 * checkbox and text preferences into categories keyed by the string constants below. Each summary
 * is filled from the stored value when the screen is built and replaced from the new value in its
 * change listener. The static getters map stored strings back to numbers, flags or text, falling
 * back to a fixed choice when nothing matches. Two plain rows route clicks to onPreferenceClick,
 * which either opens a confirm dialog that clears search suggestions or starts the notification
 * settings screen.
 */
package com.syledor.tapatalkppcgeeks.activity.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.SearchRecentSuggestions;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.syledor.tapatalkppcgeeks.activity.R;
import com.syledor.tapatalkppcgeeks.alarm.NotificationSetting;
import com.syledor.tapatalkppcgeeks.directory.SearchDirectorySuggestionProvider;
import com.syledor.tapatalkppcgeeks.util.CustomTracker;

public class TapPreferenceActivity extends PreferenceActivity implements OnPreferenceClickListener{
    /**
     * Shared prefix for most setting keys below; the screen and the static getters both use these
     * strings as SharedPreferences keys, so changing one makes values already stored under the old
     * key unreachable.
     */
    public static final String PREFERENCE = "com.syledor.tapatalkppcgeeks.activity.prefernece";
    public static final String THREADTHEME = PREFERENCE + ".threadtheme";
    public static final String JUMPUNREAD = PREFERENCE + ".jumpunread";
    public static final String NOTIFICATION = PREFERENCE + ".notification";
    public static final String AD = PREFERENCE + ".openad";
    public static final String CUSTOMERSIGNPREFERENCE = PREFERENCE + ".customersignature";
    public static final String SIGNPREFERENCE = PREFERENCE + ".signature";
    public static final String POSTCOUNTPREF = PREFERENCE + ".postcount";
    /**
     * FONTSIZE, BBCODE and SMILIES spell out their own full key instead of building on PREFERENCE,
     * so they are separate from every key under that prefix.
     */
    public static final String FONTSIZE = "com.syledor.tapatalkppcgeeks.activity.preference.fontsize";
    public static final String BBCODE = "com.syledor.tapatalkppcgeeks.activity.preference.bbcode";
    /**
     * Post counts returned by getPostPerPageChoice; choice 1 is also its fallback when the stored
     * value matches no option.
     */
    public static final int POST_PER_PAGE_CHOICE_1 = 10;
    public static final int POST_PER_PAGE_CHOICE_2 = 20;
    public static final int POST_PER_PAGE_CHOICE_3 = 30;
    public static final int POST_PER_PAGE_CHOICE_4 = 40;
    public static final int POST_PER_PAGE_CHOICE_5 = 50;
    public static final String CLEANSEARCHHISTORY = PREFERENCE + ".cleansearchhistory";
    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog.
     */
    public static final int CLEAR_SHORTCUTS_CONFIRM_DIALOG = 1;
    public static final int AD_BANNER_CONFIRM_DIALOG = 2;
    public static final int POST_COUNT = 0;
    public static final String TABPREF = PREFERENCE + ".tab";
    public static final String SMILIES = "com.syledor.tapatalkppcgeeks.activity.preference.smilies";
    /**
     * Holds this activity so anonymous listeners can pass it as a Context; it is set first thing
     * in onCreate, before the hierarchy is built.
     */
    private TapPreferenceActivity mActivity;
    public static final String TIMEFORMAT = PREFERENCE + ".timeformat";
    public static final String TIMEFORMATDEFAULT = PREFERENCE + ".default";
    public static final String DOWNLOADLOCATION = PREFERENCE + ".download";
    public static final String UPLOADQUALITYPREF = PREFERENCE +".uploadquality";
    ToggleButton  sign_toggle;
    Button post_count_change;
    TextView postCountText;
    /**
     * Created only when the use_admob resource is true, otherwise it stays null.
     */
    CheckBoxPreference adPref;
    int post_count_pref;
    CustomTracker tracker;
    /**
     * Root screen filled by createPreferenceHierarchy and handed to setPreferenceScreen.
     */
    PreferenceScreen root;
    public static final String SFRPREF = PREFERENCE + ".sfr";
    public static final String NOTIFICATION_CHECK_CHOICE_4 = "notification_checkrate_4";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
        tracker = CustomTracker.getInstance();
        // The tracker is started before the page view is recorded, and onDestroy stops it.
        tracker.start(getString(R.string.analytics_code),20, this);
        tracker.trackPageView("/TapatalkSettingsView");
        // The hierarchy is built in code rather than inflated, so every key, default and listener
        // on this screen comes from createPreferenceHierarchy.
        setPreferenceScreen(createPreferenceHierarchy());
	}

	/**
	 * Builds the categories in screen order: general, layout, image, signatures, threads and
	 * miscellaneous. Each category is added to root before its children, which lets the children
	 * attach through root's preference manager. A default value only applies when its key has
	 * nothing stored yet.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
        // Root
        root = getPreferenceManager().createPreferenceScreen(this);
        // Read once, to seed summaries with the values stored before this screen opened.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        PreferenceCategory generalGroup = new PreferenceCategory(mActivity);
        generalGroup.setTitle(R.string.TapPreferenceActivity_general);
        root.addPreference(generalGroup);
        ListPreference threadThemeChoices = new ListPreference(this);
        threadThemeChoices.setDefaultValue(getString(R.string.TapPreferenceActivity_thread_theme_light));
        threadThemeChoices.setEntries(R.array.thread_theme);
        // Entries and entry values use the same array, so the stored value is the displayed text
        // that isLightTheme and getTheme compare against.
        threadThemeChoices.setEntryValues(R.array.thread_theme);
        threadThemeChoices.setDialogTitle(R.string.TapPreferenceActivity_thread_theme_title);
        threadThemeChoices.setKey(THREADTHEME);
        threadThemeChoices.setTitle(R.string.TapPreferenceActivity_thread_theme_title);
        // Summary mirrors the stored theme, or the light theme text when none is stored; the
        // listener keeps it current afterwards.
        threadThemeChoices.setSummary(prefs.getString(THREADTHEME, getString(R.string.TapPreferenceActivity_thread_theme_light))); 
        threadThemeChoices.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// A theme change also shows a toast; returning true lets the new value be saved.
				Toast.makeText(mActivity,getText(R.string.Preference_Change_Message).toString(), Toast.LENGTH_LONG).show();
				preference.setSummary(newValue.toString());
				return true;
			}
		});
        generalGroup.addPreference(threadThemeChoices);
        ListPreference tabChoices = new ListPreference(this);
        tabChoices.setDefaultValue(getString(R.string.forumnavigateactivity_string_TOPICTITLE));
        tabChoices.setEntries(R.array.tapatalk_tab);
        tabChoices.setEntryValues(R.array.tapatalk_tab);
        tabChoices.setDialogTitle(R.string.TapPreferenceActivity_tab_title);
        tabChoices.setKey(TABPREF);
        tabChoices.setTitle(R.string.TapPreferenceActivity_tab_title);
        tabChoices.setSummary(prefs.getString(TABPREF, getString(R.string.forumnavigateactivity_string_TOPICTITLE)));
        tabChoices.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});
        generalGroup.addPreference(tabChoices);
        Preference clearSearch = new Preference(this);
        clearSearch.setTitle(getString(R.string.clear_shortcuts));
        clearSearch.setSummary(getString(R.string.clear_shortcuts_summary));
        // Clicks on this row and on the notification row go to onPreferenceClick, which dispatches
        // on the key set next.
        clearSearch.setOnPreferenceClickListener(this);
        clearSearch.setKey(CLEANSEARCHHISTORY);
        generalGroup.addPreference(clearSearch);
        Preference notificationPref = new Preference(this);
        notificationPref.setTitle(getString(R.string.notification_setting));
        notificationPref.setSummary(getString(R.string.notification_summary));
        notificationPref.setOnPreferenceClickListener(this);
        notificationPref.setKey(NOTIFICATION);
        generalGroup.addPreference(notificationPref);
        PreferenceCategory layoutGroup = new PreferenceCategory(mActivity);
        layoutGroup.setTitle(R.string.TapPreferenceActivity_layout);
        root.addPreference(layoutGroup);
        ListPreference fontChoices = new ListPreference(this);
        fontChoices.setEntries(R.array.font_size_array);
        fontChoices.setEntryValues(R.array.font_size_array);
        fontChoices.setDialogTitle(R.string.TapPreferenceActivity_font_title);
        fontChoices.setKey(FONTSIZE);
        fontChoices.setDefaultValue(getString(R.string.font_size_normal));
        fontChoices.setTitle(R.string.TapPreferenceActivity_font_title);
        fontChoices.setSummary(prefs.getString(FONTSIZE, getString(R.string.font_size_normal)));
        fontChoices.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});
        layoutGroup.addPreference(fontChoices);
        CheckBoxPreference bbcodePref = new CheckBoxPreference(this);
        bbcodePref.setKey(BBCODE);
        bbcodePref.setTitle(R.string.TapPreferenceActivity_bbcode);
        bbcodePref.setDefaultValue(false);
        layoutGroup.addPreference(bbcodePref);
        CheckBoxPreference smiliesPref = new CheckBoxPreference(this);
        smiliesPref.setKey(SMILIES);
        smiliesPref.setTitle(R.string.TapPreferenceActivity_smilies);
        smiliesPref.setDefaultValue(true);
        layoutGroup.addPreference(smiliesPref);
        CheckBoxPreference timeformatPref = new CheckBoxPreference(this);
        timeformatPref.setKey(TIMEFORMAT);
        timeformatPref.setTitle(R.string.TapPreferenceActivity_timeforumat_title);
        // The summary follows the effective format from is24TimeFormat, which honours a user
        // choice once made, while the checkbox default below copies the system 24-hour setting for
        // when no value is stored.
        if(is24TimeFormat(this)){
        	timeformatPref.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample1));
        }else{
    		timeformatPref.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample2));
        }
        if(DateFormat.is24HourFormat(this)){
        	timeformatPref.setDefaultValue(true);
        }else{
        	timeformatPref.setDefaultValue(false);
        }
        timeformatPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Records that the user has made an explicit choice, so is24TimeFormat reads
				// TIMEFORMAT from now on instead of the system setting; commit writes it
				// synchronously, before the checkbox stores its new value.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
				Editor prefset = prefs.edit();
				prefset.putBoolean(TIMEFORMATDEFAULT, true);
				prefset.commit();
				// newValue is the Boolean the checkbox is about to store: true shows the 24-hour
				// sample, false the other sample.
				if((Boolean)newValue){
		        	preference.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample1));
		        }else{
		        	preference.setSummary(mActivity.getString(R.string.TapPreferenceActivity_timeforumat_sample2));
		        }
				return true;
			}
		});
        layoutGroup.addPreference(timeformatPref);

        PreferenceCategory imageGroup = new PreferenceCategory(mActivity);
        imageGroup.setTitle(R.string.TapPreferenceActivity_image);
        root.addPreference(imageGroup);
        EditTextPreference download = new EditTextPreference(this);
        download.setDefaultValue(getString(R.string.tapatalk_download_location));
        download.setKey(DOWNLOADLOCATION);
        download.setTitle(R.string.download_location);
        download.setDialogTitle(R.string.download_location);
        // Summary shows the stored download path, or the default location resource when unset.
        download.setSummary(getDownloadLocation(mActivity));
        download.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is never null here, so getLandBehavior returns it unchanged and the
				// summary becomes the newly entered path.
				preference.setSummary(getLandBehavior(mActivity, newValue.toString()));
				return true;
			}
		});
        imageGroup.addPreference(download);
        
        PreferenceCategory signGroup = new PreferenceCategory(mActivity);
        signGroup.setTitle(getText(R.string.Signatures).toString());
        root.addPreference(signGroup);
        ListPreference signChoices = new ListPreference(this);
        // The stored value is one of the raw tapatalk_signature strings, while the labels shown
        // come from getSignatureList with the device model filled in.
        signChoices.setDefaultValue(getString(R.string.tapatalk_singature_2));
        signChoices.setKey(SIGNPREFERENCE);
        signChoices.setTitle(R.string.perfernence_sign_flag_title);
        signChoices.setDialogTitle(R.string.perfernence_sign_flag_title);
        // With this activity as context, getSignature returns the option label for the custom
        // choice instead of the custom text, so the summary names that option.
        signChoices.setSummary(getSignature(mActivity));
        signChoices.setEntries(getSignatureList());
        signChoices.setEntryValues(R.array.tapatalk_signature);
        signChoices.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Passing newValue skips the stored value, which has not been saved yet when this
				// listener runs.
				preference.setSummary(getSignature(mActivity, newValue.toString()));
				return true;
			}
		});
        signGroup.addPreference(signChoices);
        EditTextPreference customerSign = new EditTextPreference(this);
        customerSign.setKey(CUSTOMERSIGNPREFERENCE);
        customerSign.setTitle(R.string.perfernence_sign_customer_flag_title);
        customerSign.setDialogTitle(R.string.perfernence_sign_customer_flag_title);
        // Empty summary when no custom signature is stored.
        customerSign.setSummary(prefs.getString(CUSTOMERSIGNPREFERENCE, ""));
        customerSign.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});
        signGroup.addPreference(customerSign);
        
        PreferenceCategory postsGroup = new PreferenceCategory(mActivity);
        postsGroup.setTitle("Threads");
        root.addPreference(postsGroup);
        ListPreference postPerPageChoices = new ListPreference(this);
        postPerPageChoices.setDefaultValue(getString(R.string.post_per_page_1));
        postPerPageChoices.setEntries(R.array.post_per_page);
        postPerPageChoices.setEntryValues(R.array.post_per_page);
        postPerPageChoices.setDialogTitle(R.string.postperpage_choices_title);
        postPerPageChoices.setKey(POSTCOUNTPREF);
        postPerPageChoices.setTitle(R.string.postperpage_choices_title);
        // Summary is the stored choice, or post_per_page_1 when unset, followed by a space and the
        // postperpage_summery text; the listener rebuilds it the same way from newValue.
        postPerPageChoices.setSummary(prefs.getString(POSTCOUNTPREF, getString(R.string.post_per_page_1)) + " " + getString(R.string.postperpage_summery)); 
        postPerPageChoices.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString() + " " + mActivity.getString(R.string.postperpage_summery));
				return true;
			}
		});
        postsGroup.addPreference(postPerPageChoices);
        ListPreference jumpunread = new ListPreference(this);
        jumpunread.setDefaultValue(getString(R.string.jump_unread_first_unread));
        jumpunread.setKey(JUMPUNREAD);
        jumpunread.setTitle(R.string.jump_unread_title);
        jumpunread.setDialogTitle(R.string.jump_unread_title);
        // With no override, getLandBehavior reads JUMPUNREAD and defaults to the first-unread
        // choice.
        jumpunread.setSummary(getLandBehavior(mActivity));
        jumpunread.setEntries(R.array.landing_behavior);
        jumpunread.setEntryValues(R.array.landing_behavior);  
        jumpunread.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {		
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(getLandBehavior(mActivity, newValue.toString()));
				return true;
			}
		});	
        postsGroup.addPreference(jumpunread);
		
		PreferenceCategory miscellaneousGroup = new PreferenceCategory(mActivity);
		miscellaneousGroup.setTitle(R.string.TapPreferenceActivity_miscellaneous);
		root.addPreference(miscellaneousGroup);
		CheckBoxPreference sfrPref = new CheckBoxPreference(this);
		sfrPref.setKey(SFRPREF);
		sfrPref.setTitle(R.string.TapPreferenceActivity_sfr_title);
		sfrPref.setDefaultValue(false);
		miscellaneousGroup.addPreference(sfrPref);
		// The ads checkbox exists only when the use_admob resource is set; when nothing is stored
		// under AD, isAdsOpen answers true.
		if(getResources().getBoolean(R.bool.use_admob)){
			adPref = new CheckBoxPreference(this);
			adPref.setKey(AD);
	        adPref.setTitle(R.string.TapPreferenceActivity_ads_title);
	        adPref.setDefaultValue(true);
	        // Accepts every change without side effects; the checkbox itself persists the value.
	        adPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
        	
        	public boolean onPreferenceChange(Preference preference, Object newValue) {
				return true;
			}
        });
	        miscellaneousGroup.addPreference(adPref);}
        return root;
    }
	
	/**
	 * Builds the four labels shown for the signature choice. Items 0 and 3 are used as they are;
	 * items 1 and 2 are format strings filled with Build.MODEL, and in the rebranding array item 1
	 * also takes the app title. The chosen array must hold at least four strings.
	 */
	public String[] getSignatureList(){
		String[] signature = new String[4];
    	if(mActivity.getResources().getBoolean(R.bool.is_rebranding)){
    		String[] rawSignature = mActivity.getResources().getStringArray(R.array.rebranding_signature);
    		signature[0] = rawSignature[0];
    		signature[1] = String.format(rawSignature[1], Build.MODEL,mActivity.getString(R.string.app_title));
    		signature[2] = String.format(rawSignature[2], Build.MODEL);
    		signature[3] = rawSignature[3];
    	}
    	else{
    	  String[] rawSignature = mActivity.getResources().getStringArray(R.array.tapatalk_signature);
          signature[0] = rawSignature[0];
          signature[1] = String.format(rawSignature[1], Build.MODEL);
          signature[2] = String.format(rawSignature[2], Build.MODEL);
          signature[3] = rawSignature[3];
    	}
		return signature;
	}
	
	/**
	 * Static getters read the default SharedPreferences with the same defaults the screen sets, so
	 * they give the same answers before the screen has ever been opened.
	 */
	public static boolean getSFR(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SFRPREF, false);
	}
	public static boolean isEnableBBCode(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(BBCODE, false);
	}
	/**
	 * Until the time-format checkbox has been changed once, TIMEFORMATDEFAULT is false and the
	 * system 24-hour setting decides; afterwards the stored TIMEFORMAT value decides.
	 */
	public static boolean is24TimeFormat(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs.getBoolean(TIMEFORMATDEFAULT,false)){
			return prefs.getBoolean(TIMEFORMAT, false);
		}
		return DateFormat.is24HourFormat(context);
	}
	public static boolean isEnableSmilies(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SMILIES, true);
	}
	
	/**
	 * Any exception from stopping the tracker is swallowed, so super.onDestroy still runs.
	 */
	public void onDestroy() 
	{
		try{ tracker.stop();}catch(Exception e){}
		super.onDestroy();
	}
	
	
	/**
	 * Only a case-insensitive match with the dark theme string returns false; an unset key or any
	 * other value counts as light.
	 */
	public static boolean isLightTheme(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String choice = prefs.getString(THREADTHEME, "");
		if (choice.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_thread_theme_dark))){
			return false;
		}
		return true;
	}
	public static boolean isAdsOpen(Context context){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getBoolean(AD, true);
	}

    public static String getTheme(Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getString(THREADTHEME, context.getString(R.string.TapPreferenceActivity_thread_theme_light));
    }
    /**
     * Resolves the signature text for a choice, using the stored SIGNPREFERENCE value when
     * signChoice is null. The first choice returns null. Other known choices return a format
     * string from the signature array filled with Build.MODEL, plus the app title in the
     * rebranding branch. Any choice that matches no option falls back to the same text as item 1.
     */
    public static String getSignature(Context context,String signChoice){
    	if(context.getResources().getBoolean(R.bool.is_rebranding)){
    		final String[] signature = context.getResources().getStringArray(R.array.rebranding_signature);
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		String choice = signChoice == null? prefs.getString(SIGNPREFERENCE, ""):signChoice;
    		if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_1))){
    			return null;
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_5))){
    			// The rebranding branch tests tapatalk_singature_5 where the other branch tests
    			// tapatalk_singature_2; both return the item 1 text.
    			return String.format(signature[1], Build.MODEL,context.getString(R.string.app_title));
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_3))){
    	    	return String.format(signature[2], Build.MODEL);
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_4))){
    			// Inside the settings screen the custom option's own label is returned for
    			// display; any other context gets the saved custom signature text, or an empty
    			// string if none is saved.
    			if(context instanceof TapPreferenceActivity){
    				return choice;
    			}
    			else{
    				return prefs.getString(CUSTOMERSIGNPREFERENCE, "");
    			}
    		}else{
    			return String.format(signature[1], Build.MODEL,context.getString(R.string.app_title));
    		}
    	}
    	else{
        	final String[] signature = context.getResources().getStringArray(R.array.tapatalk_signature);
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    		String choice = signChoice == null? prefs.getString(SIGNPREFERENCE, ""):signChoice;
    		if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_1))){
    			return null;
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_2))){
    			return String.format(signature[1], Build.MODEL);
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_3))){
    	    	return String.format(signature[2], Build.MODEL);
    		}
    		else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.tapatalk_singature_4))){
    			if(context instanceof TapPreferenceActivity){
    				return choice;
    			}
    			else{
    				return prefs.getString(CUSTOMERSIGNPREFERENCE, "");
    			}
    		}else{
    			return String.format(signature[1], Build.MODEL);
    		}
    	}
    	
    }
    /**
     * Reads the signature for the stored choice.
     */
    public static String getSignature(Context context){
    	return getSignature(context, null);
    }
    /**
     * Maps the stored upload-quality string to a code: better quality gives 2, fast transfer gives
     * 3, full gives 1, and anything else, including an unset key, gives 2.
     */
    public static int getUploadQuality(Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String choice = prefs.getString(UPLOADQUALITYPREF, "");
    	if (choice.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_better_quality))){
    		return 2;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_fast_transfer))){
    		return 3;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.TapPreferenceActivity_upload_full))){
    		return 1;
    	}else{
    		return 2;
    	}
    }
    /**
     * Matches the stored tab text against the four tab title resources and returns that resource's
     * text, so the result is always one of those titles; an unset or unknown value yields the
     * topic title.
     */
    public static String getInitialTab(Context context){
    	String text = "";
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String choice = prefs.getString(TABPREF, "");
    	if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_TOPICTITLE))){
    		text = context.getText(R.string.forumnavigateactivity_string_TOPICTITLE).toString();
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_FORUMTITLE))){
    		text = context.getText(R.string.forumnavigateactivity_string_FORUMTITLE).toString();
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.forumnavigateactivity_string_SUBSCRIBETITLE))){
    		text = context.getText(R.string.forumnavigateactivity_string_SUBSCRIBETITLE).toString();
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.PM_Title))){
    		text = context.getText(R.string.PM_Title).toString();
    	}else{
    		text = context.getText(R.string.forumnavigateactivity_string_TOPICTITLE).toString();
    	}
    	return text;
    }
    
    /**
     * Returns 17 only when the stored value matches font_size_large; normal, unset or unknown
     * values return 0.
     */
    public static int getFontSize(Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String choice = prefs.getString(FONTSIZE, "");
    	if (choice.equalsIgnoreCase(context.getResources().getString(R.string.font_size_normal))){
    		return 0;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.font_size_large))){
    		return 17;
    	}else{
    		return 0;
    	}
    }
    
    /**
     * Compares the stored text case-insensitively with each option resource in turn; for example,
     * a value equal to post_per_page_3 returns 30, and no match returns 10.
     */
    public static int getPostPerPageChoice(Context context) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	String choice = prefs.getString(POSTCOUNTPREF, "");
    	if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_1))){
    		return POST_PER_PAGE_CHOICE_1;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_2))){
    		return POST_PER_PAGE_CHOICE_2;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_3))){
    		return POST_PER_PAGE_CHOICE_3;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_4))){
    		return POST_PER_PAGE_CHOICE_4;
    	}
    	else if (choice.equalsIgnoreCase(context.getResources().getString(R.string.post_per_page_5))){
    		return POST_PER_PAGE_CHOICE_5;
    	}else{
    		return POST_PER_PAGE_CHOICE_1;
    	}
	}
    
	/**
	 * Only clearSearch and notificationPref register this activity as click listener, and both
	 * have keys, so key is set here. Returning true marks the click as handled.
	 */
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		if(key.equals(CLEANSEARCHHISTORY)){
			// The managed dialog is built by onCreateDialog the first time this id is shown.
			showDialog(CLEAR_SHORTCUTS_CONFIRM_DIALOG);
		}else if(key.equals(NOTIFICATION)){
			Intent notifyIntent = new Intent(this, NotificationSetting.class);
	        startActivity(notifyIntent);
		}
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for AD_BANNER_CONFIRM_DIALOG and for any id without a case.
		Dialog dialog = null;
		AlertDialog.Builder builder;

		switch(id)
		{
			case CLEAR_SHORTCUTS_CONFIRM_DIALOG:
				builder = new AlertDialog.Builder(this)
					.setTitle(R.string.clear_shortcuts)
					.setMessage(R.string.clear_shortcuts_prompt)
					.setPositiveButton(R.string.agree,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The authority and mode must match those of the suggestion
								// provider, or the history cleared here is not the one the search
								// box reads.
								SearchRecentSuggestions suggestions = new SearchRecentSuggestions(mActivity,
										SearchDirectorySuggestionProvider.AUTHORITY, SearchDirectorySuggestionProvider.MODE);
								suggestions.clearHistory();
							}
						} )
					.setNegativeButton(R.string.disagree, null);

				dialog = builder.create();
			break;
			case AD_BANNER_CONFIRM_DIALOG:
				break;
		}
		return dialog;	
	}

	/**
	 * A non-null behavior is returned unchanged; only null falls back to the stored JUMPUNREAD
	 * value, or to the first-unread text when unset. The download-location listener relies on the
	 * non-null path to echo its new value.
	 */
	public static String getLandBehavior(Context context, String behavior){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return behavior == null? prefs.getString(JUMPUNREAD, context.getString(R.string.jump_unread_first_unread)):behavior;
    }
	/**
	 * Writes the landing behavior synchronously with commit, so a following getLandBehavior sees
	 * it.
	 */
	public static void setLandBehavior(Context context, String behavior){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	Editor prefset = prefs.edit();
    	prefset.putString(JUMPUNREAD, behavior);
    	prefset.commit();
    }
	public static String getLandBehavior(Context context){
    	return getLandBehavior(context, null);
    }
	/**
	 * Returns the stored download location, or the tapatalk_download_location resource when
	 * nothing is stored.
	 */
	public static String getDownloadLocation(Context context){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    	return prefs.getString(DOWNLOADLOCATION, context.getString(R.string.tapatalk_download_location));

    }
	
}
