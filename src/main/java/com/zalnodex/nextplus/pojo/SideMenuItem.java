/*
 * Side menu entry holding a menu name, normal and highlighted text and background colors, two menu
 * images and an action URL. It is built empty and filled through setters, or copied from a
 * Categories or SubSections object whose same-named getters feed each setter.
 */
package com.zalnodex.nextplus.pojo;

public class SideMenuItem {

	/**
	 * Target the entry points to when chosen; stored as given with no validation.
	 */
	private String actionUrl;
	private String menuName;
	/**
	 * Colors are kept as strings; nothing in this class parses them.
	 */
	private String menuTextColor;
	private String menuTextHighlightedColor;
	private String menuBgColor;
	private String menuBgHighlightedColor;
	/**
	 * Bar and title images are separate MenuImage values; either may be left null.
	 */
	private MenuImage menuBarImage;
	private MenuImage menuTitleImage;

	public SideMenuItem() {

	}

	/**
	 * Copies all eight fields through the setters; categories must be non-null since its getters
	 * are called directly, and any null it returns is stored as is.
	 */
	public SideMenuItem(Categories categories) {
		this.setMenuName(categories.getMenuName());
		this.setMenuTextColor(categories.getMenuTextColor());
		this.setMenuTextHighlightedColor(categories
				.getMenuTextHighlightedColor());
		this.setMenuBgColor(categories.getMenuBgColor());
		this.setMenuBgHighlightedColor(categories.getMenuBgHighlightedColor());
		this.setMenuBarImage(categories.getMenuBarImage());
		this.setMenuTitleImage(categories.getMenuTitleImage());
		this.setActionUrl(categories.getActionUrl());
	}

	/**
	 * Same copy as the Categories constructor, field for field, taking values from a SubSections
	 * object instead.
	 */
	public SideMenuItem(SubSections subSections) {
		this.setMenuName(subSections.getMenuName());
		this.setMenuTextColor(subSections.getMenuTextColor());
		this.setMenuTextHighlightedColor(subSections
				.getMenuTextHighlightedColor());
		this.setMenuBgColor(subSections.getMenuBgColor());
		this.setMenuBgHighlightedColor(subSections.getMenuBgHighlightedColor());
		this.setMenuBarImage(subSections.getMenuBarImage());
		this.setMenuTitleImage(subSections.getMenuTitleImage());
		this.setActionUrl(subSections.getActionUrl());
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuTextColor() {
		return menuTextColor;
	}

	public void setMenuTextColor(String menuTextColor) {
		this.menuTextColor = menuTextColor;
	}

	public String getMenuTextHighlightedColor() {
		return menuTextHighlightedColor;
	}

	public void setMenuTextHighlightedColor(String menuTextHighlightedColor) {
		this.menuTextHighlightedColor = menuTextHighlightedColor;
	}

	public String getMenuBgColor() {
		return menuBgColor;
	}

	public void setMenuBgColor(String menuBgColor) {
		this.menuBgColor = menuBgColor;
	}

	public String getMenuBgHighlightedColor() {
		return menuBgHighlightedColor;
	}

	public void setMenuBgHighlightedColor(String menuBgHighlightedColor) {
		this.menuBgHighlightedColor = menuBgHighlightedColor;
	}

	public MenuImage getMenuBarImage() {
		return menuBarImage;
	}

	public void setMenuBarImage(MenuImage menuBarImage) {
		this.menuBarImage = menuBarImage;
	}

	public MenuImage getMenuTitleImage() {
		return menuTitleImage;
	}

	public void setMenuTitleImage(MenuImage menuTitleImage) {
		this.menuTitleImage = menuTitleImage;
	}

}
