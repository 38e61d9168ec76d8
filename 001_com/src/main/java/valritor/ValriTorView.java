/*
 * View side of the stop-sharing screen, told whether the deletion succeeded.
 */
package valritor;

import fragment.base.MvpView;

public interface ValriTorView extends MvpView<ValriTorPresenter> {
    void onDeleteShareResult(boolean result);
}
