// Stand-in for the vendor UI library's activity: androidx's AppCompatActivity with the vendor
// action bar (getAppCompatActionBar) over the androidx one.
package miuix.appcompat.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBar appCompatActionBar;

    public ActionBar getAppCompatActionBar() {
        if (appCompatActionBar == null) {
            appCompatActionBar = new ActionBar(this);
        }
        return appCompatActionBar;
    }
}
