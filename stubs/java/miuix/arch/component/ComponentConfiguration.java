// Stand-in for the vendor component runtime's generated configuration: the domain of one component
// manager, its component delegates by name, its start-up tasks by stage (main thread, and
// background by order then stage) and its event tasks. The generated classes return the typed maps
// (Task lists, AppComponentDelegate values); AppComponentManager reads them.
package miuix.arch.component;

import java.util.List;
import java.util.Map;

public interface ComponentConfiguration {
    Map<Integer, ? extends List<?>> createMainComponentInitMap();

    Map<Integer, ? extends Map<Integer, ? extends List<?>>> createBackgroundComponentInitMap();

    Map<String, ?> createAppComponentDelegates();

    Map<String, ?> createOnEventTaskMap();

    String getComponentManagerDomain();
}
