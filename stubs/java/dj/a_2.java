// Stand-in for the vendor UI library's action bar config (a strategy's answer), under its short name.
package dj;

public class a_2 {
}
