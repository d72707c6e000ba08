/*
 * Keeps one process-wide map from MenuItemBehavior to MenuItem, filled by registerMenuItems and
 * read by getMenuItem.
 */
package com.belsavik.config;

import com.belsavik.resource.MenuItem;
import com.belsavik.resource.MenuItemBehavior;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemRegistry 
{

	private static MenuItemRegistry instance;
	private HashMap<MenuItemBehavior, MenuItem> menuItems;
	
	
	private MenuItemRegistry()
	{
		menuItems = new HashMap<MenuItemBehavior, MenuItem>();
	}
	
	public static MenuItemRegistry getInstance()
	{
		if(instance == null)
			instance = new MenuItemRegistry();
		return instance;
	}
	
	/**
	 * Returns null for a behavior that was never registered.
	 */
	public MenuItem getMenuItem(MenuItemBehavior type)
	{
		if(menuItems.containsKey(type))
			return menuItems.get(type);
		else
			return null;
	}
	
	/**
	 * An item whose Behavior is already present replaces the earlier one, within one list or
	 * across calls; entries are never removed.
	 */
	public void registerMenuItems(ArrayList<MenuItem> menuItemsList)
	{
		for(MenuItem item : menuItemsList)
			menuItems.put(item.Behavior, item);
	}
}
