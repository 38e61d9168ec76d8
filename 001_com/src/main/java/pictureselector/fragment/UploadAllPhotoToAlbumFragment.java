/*
 * Shows the photos of one chosen album in a ListView with a footer that gives the photo count. The
 * host calls onChooseAlbum. If the fragment is added, the list is built or reused and
 * AlbumManager.doLoadPhoto runs on an RxJava io thread. The result comes back on the main thread
 * to fill the adapter, footer, empty view and progress layout. If the fragment is not added, the
 * group is only stored, and onViewCreated loads it once the view exists. The root view is kept
 * across view recreation, and isSingleChoose from the arguments decides the adapter's choice mode.
 */
package pictureselector.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import pictureselector.adapter.LocalPhotoListAdapter;
import pictureselector.entity.PhotoAlbum;
import pictureselector.entity.PhotoAlbumGroup;
import pictureselector.listener.OnAlbumEventListener;
import pictureselector.manager.AlbumManager;
import pictureselector.utils.DensityUtil;
import pictureselector.utils.Utils;

public class UploadAllPhotoToAlbumFragment extends Fragment {

    private static final String TAG = "UploadAllPhotoToAlbum";
    /**
     * Inflated once and handed back on later onCreateView calls.
     */
    private View mView;
    private FrameLayout mContentContainer;
    private ListView mListView;
    /**
     * The last album chosen. It is kept so a choice made before the view exists can be loaded in
     * onViewCreated.
     */
    private PhotoAlbumGroup mCurPhotoAlbumGroup;
    private LocalPhotoListAdapter mLocalPhotoListAdapter;
    private TextView mEmptyView;
    private LinearLayout progressLayout;
    private TextView mFooterTxv;

    /**
     * Read from the arguments. It only reaches the adapter when the adapter is first built, so a
     * later change has no effect.
     */
    private boolean isSingleChoose = false;
    /**
     * The load in flight. It is disposed before a new one starts, so an older album's result
     * cannot overwrite a newer one.
     */
    private Disposable mLoadDisposable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate()");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent.
            isSingleChoose = bundle.getBoolean("isSingleChoose");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is detached from its old parent, because a view that
        // already has a parent cannot be added to another one.
        if (mView == null) {
            mView = inflater.inflate(R.layout.thum_loca_layout, null);
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(TAG, "onViewCreated()");
        this.mContentContainer = (FrameLayout) view.findViewById(R.id.content_container);
        this.mEmptyView = (TextView) view.findViewById(R.id.empty_view);
        this.progressLayout = (LinearLayout) view.findViewById(R.id.progressLayout);
        // Loads an album chosen earlier, or chosen again before the view was recreated.
        if (mCurPhotoAlbumGroup != null) {
            addSimpleListView(mCurPhotoAlbumGroup);
        }
    }

    public void onChooseAlbum(PhotoAlbumGroup photoAlbumGroup) {
        Log.e(TAG, "onChooseAlbum(photoAlbumGroup=" + photoAlbumGroup + ") isAdded()=" + isAdded());
        this.mCurPhotoAlbumGroup = photoAlbumGroup;
        // clearAllSelected comes after addSimpleListView because the adapter only exists once that
        // method has created it.
        if (isAdded()) {
            addSimpleListView(photoAlbumGroup);
            mLocalPhotoListAdapter.clearAllSelected();
        }
    }

    public void addSimpleListView(PhotoAlbumGroup photoAlbumGroup) {
        Log.i(TAG, "addSimpleListView(photoAlbumGroup=" + photoAlbumGroup + ")");
        // The container is emptied before the list is added, so repeated calls never add the
        // ListView twice.
        this.mContentContainer.removeAllViews();
        // The list, footer and adapter are built only on the first call. Later calls reuse them
        // along with their listeners and choice mode.
        if (this.mListView == null) {
            this.mListView = new ListView(getContext());
            View footerView = LayoutInflater.from(getContext()).inflate(R.layout.choose_photo_upload_footer, null);
            mFooterTxv = (TextView) footerView.findViewById(R.id.choose_footer_txv);
            footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 48f)));
            // The footer is added with isSelectable false, so it does not take list clicks; its
            // height is 48 dp.
            mListView.addFooterView(footerView, null, false);
            this.mListView.setDivider(null);
            this.mLocalPhotoListAdapter = new LocalPhotoListAdapter(this.openAlbumListener, this.cameraAlbumListener, mListView, getContext(), isSingleChoose);
            this.mListView.setAdapter(this.mLocalPhotoListAdapter);
        }
        this.mContentContainer.addView(this.mListView);

        Log.i(TAG, "-------------");
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
        }
        // The bucket id is emitted, mapped to photos on the io scheduler, and delivered on the
        // main thread.
        mLoadDisposable = Observable.just(photoAlbumGroup.bucket_id)
                .map(new Function<String, List<PhotoAlbum>>() {
                    @Override
                    public List<PhotoAlbum> apply(String bucketID) {
                        Log.d(TAG, "AlbumManager.doLoadPhoto(getContext(), bucketID=" + bucketID + ")");
                        return AlbumManager.doLoadPhoto(getContext(), bucketID);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<PhotoAlbum>>() {
                    @Override
                    public void accept(List<PhotoAlbum> photoAlba) throws Exception {
                        Log.d(TAG, "onNext(photoAlba=" + photoAlba.size() + ")");
                        // The fragment may no longer be added when the result arrives, and
                        // getString and the views need an attached fragment.
                        if (UploadAllPhotoToAlbumFragment.this.isAdded()) {
                            mLocalPhotoListAdapter.setData(photoAlba, null);
                            // The footer text is formatted from the photo count; for example, 12
                            // photos yields the count string with 12.
                            mFooterTxv.setText(getString(R.string.total_photo_count, photoAlba.size()));
                            // The empty view is visible only when the album has no photos.
                            if (photoAlba.isEmpty()) {
                                Utils.ensureVisbility(mEmptyView, View.VISIBLE);
                            } else {
                                Utils.ensureVisbility(mEmptyView, View.GONE);
                            }
                            removeProgressView();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failure is only logged. The progress layout stays and the adapter
                        // keeps its old data.
                        Log.e(TAG, "doLoadPhoto failed", throwable);
                    }
                });
    }

    private void removeProgressView() {
        mContentContainer.removeView(progressLayout);
    }

    private final View.OnClickListener openAlbumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Forwards the camera click to the host context only when it implements OnAlbumEventListener;
     * otherwise the click does nothing.
     */
    private final View.OnClickListener cameraAlbumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getContext() instanceof OnAlbumEventListener) {
                ((OnAlbumEventListener) getContext()).onOpenCamera();
            }
        }
    };
}
