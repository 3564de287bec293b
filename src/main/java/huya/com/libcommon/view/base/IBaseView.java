package huya.com.libcommon.view.base;

/**
 * What a presenter can show on any view: loading, empty, error and network-error states. The base
 * activities and fragments show them with their state views; other views may ignore them.
 */
public interface IBaseView {

    default void showLoading(String msg) {
    }

    default void hideLoading() {
    }

    default void showError(String msg) {
    }

    default void hideException() {
    }

    default void showException(String msg) {
    }

    default void showNetError() {
    }

    default void hideNetWorkError() {
    }

    default void showNoData(String msg) {
    }

    default void hideEmpty() {
    }
}
