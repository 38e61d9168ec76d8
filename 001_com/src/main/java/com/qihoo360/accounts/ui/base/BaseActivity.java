/*
 * Hosts a stack of in-activity pages inside one FrameLayout. Subclasses register page classes by
 * key. Each opened page is instantiated reflectively, gets the presenters listed in its
 * @BindPresenter annotation, and is pushed under a key of the form key:index. openPage,
 * backToPreviousPage and popPage keep the stack and the per-page maps in step, drive presenter
 * lifecycle calls, and animate each switch as a slide or a dialog-style overlay. Presenters start
 * other activities through startActivityFromFragment, which packs a slot number into the upper 16
 * bits of the request code so onActivityResult can route the result back. onCreate runs the setup
 * steps in a fixed order before the first page opens.
 */
package com.qihoo360.accounts.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.config.ResourceManager;
import com.qihoo360.accounts.ui.base.p.BasePresenter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import app.accounts.util.CountryHelper;
import app.accounts.util.DialogFactory;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogManager2;
import app.accounts.util.KeyboardUtils;
import app.accounts.util.MessageHelper;
import app.style.StyleLayoutInflaterFactory;
import app.style.StyleResolver;

import views.DialogView;
import views.InputValidator;
import views.ListItemView;
import views.OptionDialogView;

import com.qihoo.socialize.AuthApi;

/**
 * Base activity that hosts a stack of pages.
 */
public abstract class BaseActivity extends Activity {
    private static final String TAG = "a";
    /**
     * Launch intent extras, read once in onCreate and null when the intent has none; mergeBundles
     * merges them into every page's arguments.
     */
    private Bundle extras = null;

    private FrameLayout contentLayout; // 页面容器
    /**
     * Replaced from the launch extras by readStartArgs, which falls back to this default when the
     * value is missing or empty.
     */
    private String firstPageKey = "qihoo_account_login_view"; // 首个显示的界面标签
    /**
     * Registry filled by initAllPages; getOrCreatePage throws for any key not registered here.
     */
    private Map<String, Class<? extends BaseViewFragment>> pageClasses = new HashMap<>(); // 界面Class列表

    /**
     * The switch animations replace this view only when their enter animation ends.
     */
    private View currentView = null; // 当前在界面中显示的界面
    private LayoutInflater inflater; //Android上下文相关的界面创建类
    /**
     * Entries are page keys of the form key:index, where index is the stack size when the page was
     * opened, so the same page class can be stacked twice under different entries.
     */
    private Stack<String> pageStack = null; //存储页面的堆栈，按后退键弹出;
    private Map<String, BaseViewFragment> pageInstances = null; //界面实例一览，关闭时pop;
    private Map<String, ArrayList<BasePresenter>> pageFragments = null; //fragment
    /**
     * Holds the request code a page was opened with; popPage hands it back so the page below
     * receives it. Pages opened with Integer.MIN_VALUE have no entry.
     */
    private Map<String, Integer> pageResults = null;//界面打开时的请求码
    /**
     * Arguments as passed to openPage, not merged with extras; backToPreviousPage reuses them to
     * rebuild a page's view and to read its be_cover flag.
     */
    private Map<String, Bundle> pageBundles;
    /**
     * Created once by the subclass in initState and shared by every page and presenter for
     * navigation.
     */
    private PageJump pageJump;

    /**
     * 防劫持信息开关。
     */
    protected boolean antihijackEnable = false;

    public boolean isResumed = false;

    /** Set by the auth presenters: false while a third-party authorization is under way. */
    public boolean authCancelled = false;

    /**
     * Builds a fresh bundle, so neither input is modified. Launch extras are copied last and win
     * on a duplicate key: args with qihoo_account_be_cover=false and extras with true yield true.
     */
    private Bundle mergeBundles(Bundle dynamicArgs) {
        //细节点：扩展参数运行动态追加，覆盖静态参数
        Bundle bundle = new Bundle();
        //先把界面动态参数添加到实际参数里
        if (dynamicArgs != null) {
            bundle.putAll(dynamicArgs);
        }
        //然后再把激活时的静态参数追加到实例参数里
        if (extras != null) {
            bundle.putAll(extras);
        }
        return bundle;
    }

    /**
     * initialize the status machine
     */
    private void initState() {
        pageStack = new Stack<>();
        pageInstances = new HashMap<>();
        pageFragments = new HashMap<>();
        pageResults = new HashMap<>();
        pageBundles = new HashMap<>();
        inflater = LayoutInflater.from(this);
        // The singleton helpers are configured before any page opens, so pages and presenters show
        // dialogs and messages with the subclass's classes.
        DialogManager.getInstance().setViewClass(getPageConfigClass());
        DialogFactory.getInstance().setDialogClass(getSessionClass());
        DialogManager2.getInstance().setViewClass(getAppConfigClass());

        MessageHelper.getInstance().setInterceptor(createTheme());
        MessageHelper.getInstance().setViewClass(getAccountInfoClass());

        // Must be set before any page is created, since getOrCreatePage and every presenter
        // receive this instance.
        pageJump = createPageJump();
        // The pending-result table is created only if absent, and the slot counter is reset to
        // zero with it.
        if (pendingResults == null) {
            pendingResults = new HashMap<>();
            nextRequestIndex = 0;
        }
    }

    /**
     * initialize all pages class collection.
     * if you want to use the other customize pages, just modify the subclass implement.
     */
    protected abstract void initAllPages();

    /**
     * register a page class to the pageClasses
     *
     * @param key key
     * @param cls class
     */
    protected void registerPage(String key, Class<? extends BaseViewFragment> cls) {
        pageClasses.put(key, cls);
    }

    /**
     * read the all the necessary arguments from launching activity
     *
     * @param dest dest
     */
    protected void parseArguments(Bundle dest) {
    }

    private void readStartArgs() {
        try {
            // When extras is null, getString throws; the exception is swallowed and both fields
            // keep their prior values. A missing key returns null, which the check below resets.
            firstPageKey = extras.getString("qihoo_account_first_page");
            antihijackEnable = extras.getBoolean("qihoo_account_antihijack_enable", false);
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(firstPageKey)) {
            firstPageKey = "qihoo_account_login_view";
        }
    }

    /**
     * create the presenters bound to the page instance.
     *
     * @param inst inst
     * @throws IllegalAccessException   IllegalAccessException
     * @throws InstantiationException   InstantiationException
     */
    private void createPageFragments(BaseViewFragment inst) throws IllegalAccessException, InstantiationException {
        // Reuses an existing presenter list for this page key after clearing it, or makes a new
        // one; the list is stored in the map before it is filled.
        String key = inst.generateCurrentKey();
        ArrayList<BasePresenter> list = pageFragments.get(inst.generateCurrentKey());
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        pageFragments.put(key, list);
        BindPresenter ann = inst.getClass().getAnnotation(BindPresenter.class);
        if (ann != null) {
            Class<? extends BasePresenter>[] values = ann.value();
            if (values != null) {
                for (Class<? extends BasePresenter> p : values) {
                    // Each presenter class is created with its no-arg constructor in annotation
                    // order and wired to this activity, the page and the shared PageJump before
                    // onCreate is ever called on it.
                    BasePresenter pre = p.newInstance();
                    pre.setActivity(this);
                    pre.setView(inst);
                    pre.setController(pageJump);
                    list.add(pre);
                }
            }
        }
    }

    /**
     * 输入参数为界面的标签名
     *
     * @param key   key
     * @param index index
     * @return BaseViewFragment
     */
    private BaseViewFragment getOrCreatePage(String key, int index) {
        // Looks up an existing instance first. On a miss the registered class is instantiated and
        // given its key, its index (the stack depth at opening) and its presenters.
        BaseViewFragment pageInstance = pageInstances.get(key + index);
        if (pageInstance == null) {
            Class<? extends BaseViewFragment> pageClass = pageClasses.get(key);
            if (pageClass == null) {
                //找不到的话直接抛错
                throw new IllegalArgumentException("Not exist page with key:" + key + ", you must add it in method initAllPages().");
            }
            // Any exception during construction or presenter creation, including a missing no-arg
            // constructor, is rethrown as IllegalArgumentException naming the class.
            try {
                pageInstance = pageClass.newInstance();
                pageInstance.setJump(pageJump);
                pageInstance.setActivity(this);
                pageInstance.mKey = key;
                pageInstance.mIndex = index;
                createPageFragments(pageInstance);
            } catch (Exception e) {
                //创建界面实例失败，直接抛错
                throw new IllegalArgumentException("can not instance of " + pageClass.getName());
            }
        }
        return pageInstance;
    }

    /**
     * register the BaseViewFragment to the map and stack
     *
     * @param instance instance
     * @param pageIndex   pageIndex
     */
    private void registerPageInstance(BaseViewFragment instance, int pageIndex) {
        // Pushes the composite key and maps the instance. The request code is recorded only when
        // it is not the Integer.MIN_VALUE sentinel, so popPage returns null for such pages.
        String key = instance.generateCurrentKey();
        pageInstances.put(key, instance);
        pageStack.add(key);
        if (pageIndex != Integer.MIN_VALUE) {
            pageResults.put(key, pageIndex);
        }
    }

    /**
     * init current language.
     */
    private void initLanguage() {
        // Defaults to zh_CN if the string resource lookup throws; ClientAuthKey receives the
        // result either way.
        String lang = "zh_CN";
        try {
            lang = StyleResolver.getText(this, R.string.quc_lang);
        } catch (Exception e) {
        }
        ClientAuthKey.setQucLanguage(lang);
    }

    /**
     * Put the view of the page on the right to current.
     * 显示右侧界面。
     *
     * @param newView newView
     */
    private void showViewSlideRight(final View newView) {
        // The first view is shown without animation. Later calls slide the new view in from the
        // right and the old one out to the left.
        if (currentView == null) {
            currentView = newView;
            onViewReady();
            return;
        }
        final Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_from_right);
        final Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_to_left);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The old view is removed only when the enter animation ends, so both views are in
                // the container during the transition.
                currentView.clearAnimation();
                contentLayout.removeView(currentView);
                currentView = newView;
                onViewReady();
                onSwitchFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newView.startAnimation(in);
        currentView.startAnimation(out);
        // onSwitchStarted fires as soon as both animations start, and onSwitchFinished fires only
        // at the end.
        onSwitchStarted();
    }

    //以对话框形式显示界面
    private void showViewDialog(final View newView) {
        if (currentView == null) {
            currentView = newView;
            onViewReady();
            return;
        }
        Animation bgin = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        // Fades in the child tagged background, if any, independently of the enter animation.
        if (newView.findViewWithTag("background") != null) {
            newView.findViewWithTag("background").startAnimation(bgin);
        }
        final Animation in = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Unlike the slide transitions, the old view stays in the container, so it remains
                // visible underneath the overlay page.
                currentView.clearAnimation();
                currentView = newView;
                onViewReady();
                onSwitchFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only a child tagged dialog is animated; without one, currentView is not updated and
        // neither switch hook fires.
        if (newView.findViewWithTag("dialog") != null) {
            newView.findViewWithTag("dialog").startAnimation(in);
            onSwitchStarted();
        }
    }

    //动画进入左侧界面容器
    private void showViewSlideLeft(final View newView) {
        // Used when going back: the rebuilt page enters from the left, and the current view leaves
        // to the right and is removed.
        if (currentView == null) {
            currentView = newView;
            onViewReady();
            return;
        }
        final Animation in = AnimationUtils.loadAnimation(this, R.anim.slide_from_left);
        final Animation out = AnimationUtils.loadAnimation(this, R.anim.slide_to_right);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                contentLayout.removeView(currentView);
                currentView = newView;
                onViewReady();
                onSwitchFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        newView.startAnimation(in);
        currentView.startAnimation(out);
        onSwitchStarted();
    }

    /**
     * Removes the overlay page added by showViewDialog and makes the next-lower child of the
     * container current.
     */
    private void dismissTopDialog() {
        if (contentLayout == null) {
            return;
        }
        if (currentView == null) {
            // With no current view it picks the last child; Math.max keeps the index at 0 for an
            // empty container.
            currentView = contentLayout.getChildAt(Math.max(0, contentLayout.getChildCount() - 1));
            onViewReady();
            return;
        }
        final Animation bgin = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        if (currentView.findViewWithTag("background") != null) {
            currentView.findViewWithTag("background").startAnimation(bgin);
        }
        final Animation in = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentView.clearAnimation();
                // After the exit animation, the overlay is removed and the topmost remaining child
                // becomes current. The view below was never removed, so it needs no rebuilding.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentLayout.removeView(currentView);
                        currentView = contentLayout.getChildAt(Math.max(0, contentLayout.getChildCount() - 1));
                        onViewReady();
                    }
                });
                onSwitchFinished();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // As in showViewDialog, nothing is animated or removed unless the view has a child tagged
        // dialog.
        if (currentView.findViewWithTag("dialog") != null) {
            currentView.findViewWithTag("dialog").startAnimation(in);
            onSwitchStarted();
        }
    }

    /**
     * Upper bound on outstanding presenter requests, 0xfffe (65534); slot numbers run from 0 to
     * 65533.
     */
    private final int MAX_NUM_PENDING_FRAGMENT_ACTIVITY_RESULTS = 0xfffe;
    /**
     * Maps a slot number to the presenter waiting for its activity result; an entry is removed
     * when its result arrives.
     */
    private Map<Integer, BasePresenter> pendingResults;
    private int nextRequestIndex = 0;

    /**
     * Throws once the table is full. Otherwise it probes forward from nextRequestIndex, wrapping
     * modulo the limit, for a free slot. Example: with slots 0 and 1 taken and nextRequestIndex 0,
     * it probes 0 and 1, returns 2, and leaves nextRequestIndex at 3.
     */
    private int allocateRequestCode(BasePresenter fragment) {
        if (pendingResults.size() >= MAX_NUM_PENDING_FRAGMENT_ACTIVITY_RESULTS) {
            throw new IllegalStateException("Too many pending Fragment activity results.");
        }

        // Find an unused request index
        while (pendingResults.containsKey(nextRequestIndex)) {
            nextRequestIndex = (nextRequestIndex + 1) % MAX_NUM_PENDING_FRAGMENT_ACTIVITY_RESULTS;
        }
        int result = nextRequestIndex;
        this.pendingResults.put(result, fragment);
        nextRequestIndex = (nextRequestIndex + 1) % MAX_NUM_PENDING_FRAGMENT_ACTIVITY_RESULTS;
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Slot-routed results carry slot+1 in the upper 16 bits, so zero means
        // startActivityFromFragment did not issue the code. Example: 65541 >> 16 is 1, giving slot
        // 0 and presenter request code 65541 & 0xffff = 5.
        int requestIndex = requestCode >> 16;
        if (requestIndex != 0) {
            // Find the request index that was used for startActivityForResult and
            // call the fragment's onActivityResult method. This isn't the
            // provided request code!
            requestIndex--;
            BasePresenter fragment = pendingResults.get(requestIndex);
            // The slot is freed even if the presenter is gone or data is null; the presenter is
            // called only with non-null data.
            pendingResults.remove(requestIndex);
            if (fragment == null) {
                Log.w(TAG, "Activity result delivered for unknown Fragment.");
                return;
            }

            if (data != null) {
                fragment
                        .onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }

        // if the module has not get the response, then send to underlying activity
        if(data != null) {
            // Codes not issued through a presenter reach AuthApi and the superclass only when
            // data is non-null.
            AuthApi.get(getApplicationContext()).onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Hook called when an animated page switch starts; empty here for subclasses to override.
     */
    protected void onSwitchStarted() {
    }

    /**
     * Hook called when the enter or exit animation of a switch ends.
     */
    protected void onSwitchFinished() {
    }

    /**
     * Subclass supplies the view class passed to DialogManager in initState.
     */
    protected abstract Class<? extends ListItemView> getPageConfigClass();

    /**
     * Passed to DialogFactory in initState.
     */
    protected abstract Class<? extends OptionDialogView> getSessionClass();

    /**
     * Wraps the inflater's existing factory; onCreate installs the result before any page is
     * inflated.
     */
    protected StyleLayoutInflaterFactory wrapLayoutFactory(LayoutInflater.Factory factory) {
        return new StyleLayoutInflaterFactory(factory);
    }

    /**
     * Called on every view a page creates, both on opening and when the page is rebuilt on back;
     * returns the view unchanged here.
     */
    protected View wrapView(View v) {
        return v;
    }

    /**
     * 以取消状态结束当前界面。
     */
    public void cancelActivity() {
        // Result code 0 equals Activity.RESULT_CANCELED, and no data is returned.
        finishWithResult(0, null);
    }

    /**
     * 返回用户账户信息
     */
    public void returnUserToken(UserTokenInfo userTokenInfo) {
        // The converted account goes under the extra named data with RESULT_OK; finish also
        // notifies AuthApi through the override below.
        Intent data = new Intent();
        data.putExtra("data", userTokenInfo.toQihooAccount());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 返回用户账户信息
     */
    public void returnUserTokenInfo(UserTokenInfo userTokenInfo) {
        // Same steps as returnUserToken: RESULT_OK with the converted account under data, then
        // finish.
        Intent data = new Intent();
        data.putExtra("data", userTokenInfo.toQihooAccount());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 清理打开标签堆栈，打开当前标签
     */
    public void openPageOption(String key, Bundle args, boolean clearOldPages) {
        // Each popped page's presenters get onPause and then onDestroy, the same teardown as
        // popPage and onDestroy.
        if (clearOldPages) {
            while (!pageStack.isEmpty()) {
                String pageKey = pageStack.pop();
                ArrayList<BasePresenter> list = pageFragments.get(pageKey);
                if (list != null) {
                    for (BasePresenter presenter : list) {
                        presenter.onPause();
                        presenter.onDestroy();
                    }
                }
            }
            // The maps are emptied after the stack, so the next page opens at index 0 and is
            // marked as the first page.
            pageInstances.clear();
            pageFragments.clear();
            pageBundles.clear();
            pageResults.clear();
        }
        // Pages opened this way record no request code, so nothing is delivered to the page below
        // when they close.
        openPage(key, args, Integer.MIN_VALUE);
    }

    /**
     * Hook called each time a new view becomes current, including the first one, which has no
     * animation.
     */
    protected void onViewReady() {

    }


    /**
     * open a concrete page with key and arguments
     */
    public void openPage(final String key, Bundle args, final int requestCode) {
        KeyboardUtils.hideKeyboard(this);
        // The index is the stack size before this page is pushed, so the first page gets 0 and
        // each depth gets a distinct composite key.
        BaseViewFragment page = getOrCreatePage(key, pageStack.size());
        // A page is the first page only when the stack is empty; BaseViewFragment reports this
        // through isNotShowBack.
        if (pageStack.isEmpty()) {
            page.setFirstPage(true);
        } else {
            page.setFirstPage(false);
        }
        // The flags are read from the merged bundle and default to full-screen and covering when
        // absent.
        Bundle bundle = mergeBundles(args);
        boolean isMatchParent = bundle.getBoolean("qihoo_account_is_full_page", true);
        page.setFullScreen(isMatchParent);
        View view = wrapView(page.onCreateView(inflater, contentLayout, bundle));
        // The raw args, not the merged bundle, are kept for rebuilding the view on back.
        pageBundles.put(page.generateCurrentKey(), args);
        boolean isCover = bundle.getBoolean("qihoo_account_be_cover", true);
        if (view != null) {
            // A covering page pauses the presenters of the page it hides and slides in. A
            // non-covering page is added on top as an overlay without pausing the page below.
            if (isCover) {
                pauseTopPage();
                contentLayout.addView(view);
                showViewSlideRight(view);
            } else {
                contentLayout.addView(view);
                showViewDialog(view);
            }
            if (!isMatchParent) {
                view.setBackgroundResource(R.drawable.qihoo_account_view_radius_bg);
            }

            // Presenters start before the page is pushed, so during their onCreate the stack top
            // is still the previous page. If onCreateView returns null, neither step happens.
            notifyPageFragments(page, bundle);
            registerPageInstance(page, requestCode);
        }
    }

    private void notifyPageFragments(BaseViewFragment page, Bundle bundle) {
        ArrayList<BasePresenter> list = pageFragments.get(page.generateCurrentKey());
        if (list != null) {
            for (BasePresenter pre : list) {
                // A page's presenters receive onCreate, onResume and onStart when the page becomes
                // visible.
                pre.onCreate(bundle);
                pre.onResume();
                pre.onStart();
            }
        }
    }

    public void startActivityFromFragment(BasePresenter fragment, Intent intent, int requestCode) {
        // A request code of -1 starts the activity with no slot and no result routing.
        if (requestCode == -1) {
            startActivityForResult(intent, requestCode);
            return;
        }
        int requestIndex = allocateRequestCode(fragment);
        // Addition binds tighter than the shift, so this is (slot + 1) << 16 plus the low 16 bits
        // of the code: slot 0 and code 5 give 65541.
        int result = (requestIndex + 1 << 16) + (0xffff & requestCode);
        startActivityForResult(intent, result);
        // Only for request code 10000 is isResumed cleared, until onResume runs again.
        if (requestCode == 10000) {
            isResumed = false;
        }
    }

    /**
     * In this class a page's presenters receive onPause when another page covers or replaces it.
     */
    private void pauseTopPage() {
        if (!pageStack.isEmpty()) {
            String key = pageStack.peek();
            ArrayList<BasePresenter> list = pageFragments.get(key);
            if (list != null) {
                for (BasePresenter pre : list) {
                    pre.onPause();
                }
            }
        }
    }

    /**
     * Associated with BaseViewFragment#getBackPressState.
     */
    @Override
    public void onBackPressed() {
        // peek on an empty stack throws EmptyStackException. It is swallowed, cKey stays null, and
        // control falls through to goBack.
        String cKey = null;
        try {
            cKey = pageStack.peek();
        } catch (Exception ignore) {

        }

        if (!TextUtils.isEmpty(cKey)) {
            BaseViewFragment page = pageInstances.get(cKey);
            // The page's onBackPressed runs whatever its back-press state; a false state stops
            // here before the presenters are asked.
            boolean isContinue = page.getBackPressState();
            page.onBackPressed();
            if (!isContinue) {
                return;
            }

            ArrayList<BasePresenter> list = pageFragments.get(cKey);
            if (list != null) {
                for (BasePresenter pre : list) {
                    // a presenter that handled the back press stops the page from going back
                    if (pre.onBackPressed()) {
                        return;
                    }
                }
            }

        }
        // When no page or presenter stops it, the top page closes with result 0 and no data, which
        // finishes the activity if it is the last page.
        goBack();
    }

    /**
     * 返回并清理堆栈
     */
    public void goBack() {
        // Closes the top page with result 0 and null data.
        backToPreviousPage(0, null);
    }


    /**
     * 返回前一个标签。
     */
    public void backToPreviousPage(int resultCode, Intent data) {
        Integer requestCode = null;
        KeyboardUtils.hideKeyboard(this);
        if (pageStack == null || pageStack.size() <= 1) {
            //如果已经只剩最后一个，就提交结果，把当前界面提交到调用者
            finishWithResult(resultCode, data);
            return;
        }
        // Both flags come from the stored args' qihoo_account_be_cover value: first for the
        // closing page, then for the page revealed by the pop.
        boolean isMatchParent = true;
        if (pageBundles.get(pageStack.peek()) != null) {
            isMatchParent = pageBundles.get(pageStack.peek()).getBoolean("qihoo_account_be_cover", true);
        }
        boolean beCallPageIsMatchParent = true;
        // Boxed so that a page opened without a request code yields null and no result is
        // delivered.
        requestCode = popPage();
        if (pageBundles.get(pageStack.peek()) != null) {
            beCallPageIsMatchParent = pageBundles.get(pageStack.peek()).getBoolean("qihoo_account_be_cover", true);
        }
        //有多级标签的情况下，先弹出堆栈
        String key = "";
        // Covering page over covering page: the revealed page's view was removed when it was
        // covered, so it is rebuilt from its stored args and slid in from the left.
        if (isMatchParent && beCallPageIsMatchParent) {
            key = pageStack.peek();
            BaseViewFragment page = pageInstances.get(key);
            Bundle args = pageBundles.get(key);
            View view = wrapView(page.onCreateView(inflater, contentLayout, args));
            contentLayout.addView(view);
            showViewSlideLeft(view);
        } else if (isMatchParent && !beCallPageIsMatchParent) {
            //如果被全屏界面调用，这里仅仅当一个全屏界面使用即可
            popPage();
            key = pageStack.peek();
            BaseViewFragment page = pageInstances.get(key);
            Bundle args = pageBundles.get(key);
            View view = wrapView(page.onCreateView(inflater, contentLayout, args));
            contentLayout.addView(view);
            showViewSlideLeft(view);
        } else if (!isMatchParent) {
            // Overlay page: the view below it is still in the container, so the overlay is only
            // dismissed, not rebuilt.
            key = pageStack.peek();
            dismissTopDialog();
        }
        //然后把界面回调结果传递给新界面的所有fragment
        ArrayList<BasePresenter> list = pageFragments.get(key);
        // The presenters of the page now shown are resumed and receive the result.
        if (list != null) {
            // Presenters of the revealed page are resumed in list order, then receive the closing
            // page's request code, result and data.
            for (BasePresenter pre : list) {
                pre.onResume();
                if (requestCode != null) {
                    pre.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        //同时看还要返回到api层，这里是最后一个界面的处理，如果不用返回，则自动过滤。
        if (requestCode != null) {
            // The same code also goes to this activity's onActivityResult. A code below 65536 has
            // upper bits 0, so it reaches AuthApi and the superclass only with non-null data.
            onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 弹出一个标签后，获得回调参数，弹出的最后一个标签的回调参数，是返回给当前界面的。
     */
    private Integer popPage() {
        // Requires a non-empty stack. It pauses every presenter of the page before destroying any
        // of them, then drops the page from all four per-page maps.
        String key = pageStack.pop();
        ArrayList<BasePresenter> list = pageFragments.get(key);
        if (list != null) {
            for (BasePresenter pre : list) {
                pre.onPause();
            }
        }
        if (list != null) {
            for (BasePresenter pre : list) {
                pre.onDestroy();
            }
        }
        pageInstances.remove(key);
        pageBundles.remove(key);
        pageFragments.remove(key);
        Integer requestCode = pageResults.get(key);
        pageResults.remove(key);
        return requestCode;
    }

    /**
     * return to previous view with a result
     * 当前界面 finish，作为子界面此方法是关键。
     *
     * @param result 0表示没有回调信息状态，其它表示有回调信息的状态，比如成功与失败。
     * @param data   返回数据
     */
    public void finishWithResult(int result, Intent data) {
        // The exit animation is set right after finish: slide to the right, with no enter
        // animation.
        setResult(result, data);
        finish();
        // onExit runs after finish, which has already called AuthApi.finish.
        onExit();
        //退出时的切换动画
        overridePendingTransition(0, R.anim.slide_to_right);
    }

    /**
     * 页面生成：创建页面容器。
     */
    protected FrameLayout createContentLayout() {
        // Default container; subclasses may return another FrameLayout.
        return new FrameLayout(this);
    }

    public FrameLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * 页面生成：将内容添加到模板中相应的容器中。
     */
    protected void attachContentLayout() {
        // Attaches the container full-size as the whole content view; subclasses may override this
        // to place it inside a template.
        FrameLayout.LayoutParams viewPars = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(contentLayout, viewPars);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account resources (styles, texts) read from the app's assets unless a path is set.
        ResourceManager.init(this);
        disableAutofill();
        extras = getIntent().getExtras();
        // parseArguments receives the launch extras, which may be null.
        parseArguments(extras);
        initLanguage();
        LayoutInflater lf = LayoutInflater.from(this);
        LayoutInflater.Factory factory = lf.getFactory();
        // Installed before any page is inflated, so every page view goes through
        // StyleLayoutInflaterFactory.
        lf.setFactory(wrapLayoutFactory(factory));
        // Pages are registered and state is created before the container exists. readStartArgs
        // must come before openPageOption, which clears any stack and opens firstPageKey with the
        // extras as its args.
        initAllPages();
        initState();
        contentLayout = createContentLayout();
        attachContentLayout();
        readStartArgs();
        openPageOption(firstPageKey, extras, true);
    }

    protected void onExit() {
    }

    @Override
    protected void onDestroy() {
        // Tears down every remaining page from the top, calling onPause then onDestroy on each
        // presenter. It then empties the maps and saves the default country before the superclass
        // call.
        while (!pageStack.isEmpty()) {
            String key = pageStack.pop();
            ArrayList<BasePresenter> list = pageFragments.get(key);
            if (list != null) {
                for (BasePresenter pre : list) {
                    pre.onPause();
                    pre.onDestroy();
                }
            }
        }
        pageInstances.clear();
        pageFragments.clear();
        pageBundles.clear();
        pageResults.clear();
        CountryHelper.saveDefaultCountry(this);
        super.onDestroy();
    }

    /**
     * 清取消等待框
     */
    @Override
    protected void onPause() {
        // Dismisses any loading dialog whenever the activity leaves the foreground.
        DialogManager.getInstance().dismissLoading(this);
        super.onPause();
    }

    @Override
    public void finish() {
        // Every finish, including those from finishWithResult and returnUserToken, first notifies
        // AuthApi and afterwards clears isResumed.
        AuthApi.get(this.getApplicationContext()).finish();
        super.finish();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume; cleared by finish and by startActivityFromFragment for one request
        // code.
        isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads resources and re-applies the language, so ClientAuthKey follows a configuration
        // change.
        ResourceManager.getImpl().updateLanguage();/*当配置出现变了，资源文件重新加载*/
        initLanguage();
    }

    /**
     * Disable autofill on the window's decor view.
     */
    private void disableAutofill() {
        // Runs only on API level 26 and above. The method is looked up and invoked reflectively
        // with a fixed flag value, and any failure is swallowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Window window = getWindow();
                View decorView = window.getDecorView();
                Method autofill = View.class.getDeclaredMethod("setImportantForAutofill", int.class);
                autofill.setAccessible(true);
                autofill.invoke(decorView, 8);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called once in initState; the returned jump is shared by all pages and presenters.
     */
    protected abstract PageJump createPageJump();

    /**
     * Passed to DialogManager2 in initState.
     */
    protected abstract Class<? extends DialogView> getAppConfigClass();

    /**
     * Interceptor handed to MessageHelper in initState; null by default.
     */
    protected InputValidator createTheme() {
        return null;
    }

    /**
     * Passed to MessageHelper as its view class in initState.
     */
    protected abstract Class<? extends OptionDialogView> getAccountInfoClass();
}
