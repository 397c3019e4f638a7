/*
 * Immutable navigation entry holding an icon id, a title, the Action it triggers, and whether it
 * shows as a tab.
 */
package nl.fd.bnr.data.model.entity;

public class MenuItem {

	public MenuItem(int icon, String title, Action action) {
		// Delegates to the four-argument constructor with tabItem set to false.
		this(icon, title, action, false);
	}

	private int _icon;
	private String _title;
	private Action _action;
	private boolean _tabItem;

	public Action getAction() {
		return _action;
	}

	public int getIcon() {
		return _icon;
	}

	public String getTitle() {
		return _title;
	}

	public boolean isTabItem() {
		return _tabItem;
	}

	public enum Action {
		NEWS,
		RADIO,
		OPINION,
		PLAYLIST,
		TRAFFIC,
		SETTINGS,
		NONE
	}

	public MenuItem(int icon, String title, Action action, boolean tabItem) {
		_icon = icon;
		_title = title;
		_action = action;
		_tabItem = tabItem;
	}

}
