package etaxi.com.taxilibrary;

/**
 * View contract: setPresenter hands the view its presenter of type T.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
