/*
 * Base class for tab pages. The host supplies a State through setState so that a tab can ask
 * whether it is current. The empty hooks for tab events are there for subclasses to override.
 */
package com.dorlaza.wecats.common.fragments;

/**
 * 
 * Fragment for tab.
 *
 */
public abstract class TabFragment extends TFragment {
	
	public interface State {
		boolean isCurrent(TabFragment tab);
	}
	
	private State state;

	public void setState(State state) {
		this.state = state;
	}
	
	/**
	 * Requires setState first, because the answer comes from the host's State.
	 */
	protected final boolean isCurrent() {
		return state.isCurrent(this);
	}

	public void onCurrent() {}

	public void onLeave() {}

	public void onCurrentScrolled() {}

	public void onCurrentTabClicked() {}
	
	public void onCurrentTabDoubleTap() {}
	
}
