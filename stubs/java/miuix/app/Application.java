// Stand-in for the vendor UI library's Application base class: android.app.Application.
package miuix.app;

public class Application extends android.app.Application {
}
