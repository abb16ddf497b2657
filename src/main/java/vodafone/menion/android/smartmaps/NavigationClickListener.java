package vodafone.menion.android.smartmaps;

import android.view.View;

import vodafone.menion.android.smartmaps.utils.AppContext;

class NavigationClickListener implements View.OnClickListener {
	final NavigatorBottomPanel owner;
	NavigationClickListener(NavigatorBottomPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// A route guide must exist at click time, since recomputeIfStale(false) is called on it directly.
		AppContext.getNavigationListener().getNavigator().recomputeIfStale(false);
	}
}
