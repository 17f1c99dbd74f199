// Stand-in for the vendor UI library's default action bar strategy: answers every request with a
// default config.
package miuix.appcompat.app.strategy;

import miuix.appcompat.app.b_2;

public class CommonActionBarStrategy {
    public dj.a_2 config(b_2 actionBar, dj.b_2 config) {
        return new dj.a_2();
    }
}
