// Stand-in for the vendor UI library's action bar (miuix.appcompat.app.ActionBar); its short
// names a_2 and b_2 are its bases, so the activity's one action bar serves every caller.
package miuix.appcompat.app;

public class ActionBar extends b_2 {
    public ActionBar(androidx.appcompat.app.AppCompatActivity activity) {
        super(activity);
    }
}
