// Stand-in for the host platform's listener of a list control's data provider creation (kd.bos).
package kd.bos.form.events;

@FunctionalInterface
public interface CreateListDataProviderListener {
    void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args);
}
