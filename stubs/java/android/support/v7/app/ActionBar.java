// Stand-in for the appcompat v7 ActionBar (android.support.v7.app.ActionBar), which no registry
// serves. It forwards the four setters the app calls to the framework action bar that
// ActionBarActivity.setSupportActionBar installs from the toolbar.
package android.support.v7.app;

/**
 * Offers only these four setters, unlike appcompat's abstract ActionBar.
 */
public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        actionBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setHomeAsUpIndicator(int resId) {
        actionBar.setHomeAsUpIndicator(resId);
    }
}
