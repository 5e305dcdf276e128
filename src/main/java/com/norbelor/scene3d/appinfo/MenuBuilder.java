/*
 * Builds the global menu: each entry pairs a fixed integer id with a localized label and an icon,
 * both looked up by resource name through the activity held in GlMatrixManager.activity. The ids
 * come from one shared static counter while the class initializes. buildMenuItems always returns
 * seven entries: six fixed ones, then either donate or club, chosen by
 * PluginTransfer.EnvConstants_IS_ABROAD().
 */
package com.norbelor.scene3d.appinfo;

import android.app.Activity;

import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.zenveza.ResourceIds;
import com.lannonia.GlMatrixManager;

import java.util.ArrayList;

public class MenuBuilder {

	/**
	 * nextId is public and mutable. Each ITEM_ constant pre-increments it during class
	 * initialization, so the constants get 1 through 8 in declaration order and nextId ends at 8.
	 * Inserting or reordering a declaration shifts every id after it.
	 */
	public static int nextId = 0;
	
	public static final int ITEM_EDIT_MODE = ++nextId;
	public static final int ITEM_WALLPAPER_THEME = ++nextId;
	public static final int ITEM_SHARE = ++nextId;
	public static final int ITEM_LAUNCHER_SETTINGS = ++nextId;
	public static final int ITEM_SETTINGS = ++nextId;
	public static final int ITEM_FEEDBACK = ++nextId;
	public static final int ITEM_CLUB = ++nextId;
	public static final int ITEM_DONATE = ++nextId;
	
	/**
	 * Resolves the string resource named "global_menu" through the current activity.
	 * GlMatrixManager.activity must already be set, because the context is dereferenced without a
	 * check.
	 */
	public static String getGlobalMenuTitle() {
		Activity context = GlMatrixManager.activity;
		return context.getString(ResourceIds.getStringId(context, "global_menu"));
	}
	
	/**
	 * Builds a new list on every call, in the order of the add calls below. Each entry finds its
	 * label and its icon under the same resource name.
	 */
	public static ArrayList<MenuItem> buildMenuItems(){
		Activity context = GlMatrixManager.activity;
		
		ArrayList<MenuItem> lstItems = new ArrayList<MenuItem>();
		
		//edit mode
        MenuItem miEdit = new MenuItem(
        		ITEM_EDIT_MODE, 
        		context.getString(ResourceIds.getStringId(context, "menu_edit_mode")),
        		ResourceIds.getDrawableId(context, "menu_edit_mode"));
        lstItems.add(miEdit);
      
        //wallpaper themes
        MenuItem miWallpaper = new MenuItem(
        		ITEM_WALLPAPER_THEME, 
        		context.getString(ResourceIds.getStringId(context, "menu_wallpaper_theme")), 
        		ResourceIds.getDrawableId(context, "menu_wallpaper_theme"));
        lstItems.add(miWallpaper);
      
        //share
        MenuItem miShare = new MenuItem(
        		ITEM_SHARE, 
        		context.getString(ResourceIds.getStringId(context, "menu_share")), 
        		ResourceIds.getDrawableId(context, "menu_share"));
        lstItems.add(miShare);
      
        //launcher settings
        MenuItem miSetting = new MenuItem(
        		ITEM_LAUNCHER_SETTINGS, 
        		context.getString(ResourceIds.getStringId(context, "menu_launcher_settings")),
        		ResourceIds.getDrawableId(context, "menu_launcher_settings"));
        lstItems.add(miSetting);
      
        //settings
        MenuItem miAdwSetting = new MenuItem(
        		ITEM_SETTINGS, 
        		context.getString(ResourceIds.getStringId(context, "menu_settings")), 
        		ResourceIds.getDrawableId(context, "menu_settings"));
        lstItems.add(miAdwSetting);
      
        //feedback
        MenuItem miFeedback = new MenuItem(ITEM_FEEDBACK, 
        		context.getString(ResourceIds.getStringId(context, "menu_feedback")), 
        		ResourceIds.getDrawableId(context, "menu_feedback"));
        lstItems.add(miFeedback);
        
        // Exactly one of the two entries is appended, so the list always has seven items and
        // ITEM_DONATE and ITEM_CLUB never appear together.
        if(PluginTransfer.EnvConstants_IS_ABROAD()) {
			//donate
	        MenuItem miDonate = new MenuItem(
	        		ITEM_DONATE, 
	        		context.getString(ResourceIds.getStringId(context, "menu_donate")),
	        		ResourceIds.getDrawableId(context, "menu_donate"));
	        lstItems.add(miDonate);
        }else {
        	//Club
  	        MenuItem miClub = new MenuItem(
  	        		ITEM_CLUB, 
  	        		context.getString(ResourceIds.getStringId(context, "menu_club")),
  	        		ResourceIds.getDrawableId(context, "menu_club"));
  	        lstItems.add(miClub);
        }
       
      
        return lstItems;
	}
}
