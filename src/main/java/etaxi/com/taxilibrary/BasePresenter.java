package etaxi.com.taxilibrary;

/**
 * Presenter contract with one call, start(), which takes and returns nothing.
 */
public interface BasePresenter {
    void start();
}
