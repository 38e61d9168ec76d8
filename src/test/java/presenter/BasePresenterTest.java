package presenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import view.BaseView;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePresenterTest {

    public static class PageFragment extends Fragment implements BaseView {
    }

    @Test
    public void fragmentViewCountsAsGoneUntilAddedAndAfterDetach() {
        BasePresenter<PageFragment> presenter = new BasePresenter<>();
        PageFragment page = new PageFragment();
        assertTrue(presenter.isViewGone());

        presenter.attachView(page);
        assertSame(page, presenter.getView());
        assertTrue(presenter.isViewGone());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertFalse(presenter.isViewGone());

        activity.finish();
        assertTrue(presenter.isViewGone());

        presenter.destroy();
        assertNull(presenter.getView());
        assertTrue(presenter.isViewGone());
    }
}
