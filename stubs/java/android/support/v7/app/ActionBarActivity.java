// Stand-in for appcompat v7's ActionBarActivity (android.support.v7.app.ActionBarActivity), which
// no registry serves. It is support-v4 r7's FragmentActivity with a toolbar installed as the
// action bar through the framework (the theme has no window action bar).
package android.support.v7.app;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        // Relies on the framework's setActionBar from API 21. Appcompat installs the toolbar
        // itself on older releases.
        setActionBar(toolbar);
        supportActionBar = new ActionBar(getActionBar());
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }

    /**
     * r7's FragmentActivity turns every fragment tag into a support fragment. A tag naming a
     * framework fragment (the map) is left to the framework's own fragment manager.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            String className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
            if (className == null) {
                className = attrs.getAttributeValue(null, "class");
            }
            try {
                if (!android.support.v4.app.Fragment.class.isAssignableFrom(Class.forName(className))) {
                    return null;
                }
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return super.onCreateView(name, context, attrs);
    }
}
