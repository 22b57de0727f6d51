/*
 * Switches one activity between two screens according to the saved session token. When the token
 * is empty it shows an entry screen with login and register buttons; otherwise it shows a tab
 * host. Both onCreate and onNewIntent go through show, so the static logout and toCirclePage
 * helpers only need to start this activity with an intent. The tab host keeps one fragment per tab
 * in pages, creates each on first selection, and after that only shows or hides it. A publish
 * overlay above the tabs is closed by back, by the fragment's close callback, or by a jump to the
 * circle tab.
 */
package com.dorlaza.wecats.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dorlaza.wecats.MyAppApplication;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.activity.BaseFragmentActivity;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.context.Preference;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.login.activity.ChooseCountTypeActivity;
import com.dorlaza.wecats.login.activity.LoginActivity;
import com.dorlaza.wecats.login.bean.UserSession;
import com.dorlaza.wecats.main.fragments.CategoryPageFragment;
import com.dorlaza.wecats.main.fragments.CirclePageFragment;
import com.dorlaza.wecats.main.fragments.FindPageFragment;
import com.dorlaza.wecats.main.fragments.MyselfPageFragment;
import com.dorlaza.wecats.main.fragments.PublishPageFragment;

/**
 * The launcher: without a session the entry (log in or register), with one the tab host
 * (circle, category, publish, find, myself).
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, PublishPageFragment.ClosePublishListener {

    private static final String EXTRA_TO_CIRCLE = "TO_CIRCLE";
    private static final String EXTRA_REFRESH = "REFRESH";

    /**
     * TABS, TAB_ICONS and TAB_ICONS_UNCHECK are matched by index, so a new tab needs an entry at
     * the same position in all three. publish_page is left out because it opens an overlay rather
     * than a page.
     */
    private static final int[] TABS = {R.id.circle_page, R.id.category_page, R.id.find_page, R.id.myself_page};
    private static final int[] TAB_ICONS = {R.drawable.icon_circle, R.drawable.icon_category,
            R.drawable.icon_find, R.drawable.icon_my};
    private static final int[] TAB_ICONS_UNCHECK = {R.drawable.icon_circle_uncheck, R.drawable.icon_category_uncheck,
            R.drawable.icon_find_uncheck, R.drawable.icon_my_uncheck};

    /**
     * Keyed by tab view id and holds only pages already created. A missing key means that tab was
     * never selected or its page was dropped.
     */
    private final SparseArray<Fragment> pages = new SparseArray<>();
    /**
     * Lets show build the tab layout only once after each switch away from the entry screen.
     */
    private boolean showingTabs;
    /**
     * Read by onBackPressed to find the page that gets the first chance at a back press.
     */
    private int currentTab;
    private View publishLayout;

    /**
     * Clears the saved session and returns to the entry. Callers log out of NIM themselves.
     */
    public static void logout(Context context, boolean quit) {
        Preference preference = ((MyAppApplication) context.getApplicationContext()).getPreference();
        // Each stored record is overwritten with null before the in-memory session is replaced.
        preference.storeSession(null);
        preference.storeAgent(null);
        preference.storeFactory(null);
        preference.storePurchaser(null);
        // A new UserSession has an empty token, so show, reached through onCreate or onNewIntent,
        // picks the entry screen.
        AppContext.getInstance().setSession(new UserSession());
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start this activity. CLEAR_TOP drops any screens
        // above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows the circle tab; reloads its list when {@code refresh} is true.
     */
    public static void toCirclePage(Context context, boolean refresh) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_TO_CIRCLE, true);
        intent.putExtra(EXTRA_REFRESH, refresh);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the false set in onDestroy, so other code can tell whether this activity
        // exists.
        AppContext.getInstance().setMainActivityRunning(true);
        show(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        show(intent);
    }

    @Override
    protected void onDestroy() {
        AppContext.getInstance().setMainActivityRunning(false);
        super.onDestroy();
    }

    private void show(Intent intent) {
        // Checked on every intent, so a logout that empties the token lands on the entry screen
        // even when tabs were showing.
        if (TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            showEntry();
            return;
        }
        if (!showingTabs) {
            showTabs();
        }
        if (intent.getBooleanExtra(EXTRA_TO_CIRCLE, false)) {
            // Dropping the cached circle page makes selectTab below build a fresh one, which is
            // how a refresh reloads its list. Without refresh, the old page is just shown again.
            if (intent.getBooleanExtra(EXTRA_REFRESH, false) && pages.get(R.id.circle_page) != null) {
                getSupportFragmentManager().beginTransaction().remove(pages.get(R.id.circle_page)).commitAllowingStateLoss();
                pages.remove(R.id.circle_page);
            }
            // A jump to the circle tab also closes any open publish overlay.
            onClosePublishListener();
            selectTab(R.id.circle_page);
        }
    }

    private void showEntry() {
        showingTabs = false;
        // Each page is removed in its own transaction. Clearing pages afterwards means a later
        // showTabs starts with no cached pages.
        for (int i = 0; i < pages.size(); i++) {
            getSupportFragmentManager().beginTransaction().remove(pages.valueAt(i)).commitAllowingStateLoss();
        }
        pages.clear();
        setContentView(R.layout.activity_selecte_join);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    private void showTabs() {
        showingTabs = true;
        setContentView(R.layout.activity_main);
        publishLayout = findViewById(R.id.container_layout);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        findViewById(R.id.publish_page).setOnClickListener(this);
        // The circle tab is always the first one shown once tabs are built.
        selectTab(R.id.circle_page);
    }

    /** The page of each tab. */
    private Fragment createPage(int tab) {
        // Returns null for any id not listed, including publish_page; selectTab then adds nothing.
        switch (tab) {
            case R.id.circle_page: return new CirclePageFragment();
            case R.id.category_page: return new CategoryPageFragment();
            case R.id.myself_page: return new MyselfPageFragment();
            case R.id.find_page: return new FindPageFragment();
            default:
                return null;
        }
    }

    /**
     * Example: with only the circle page cached, selecting category_page marks category as
     * selected with its checked icon. It then creates and adds CategoryPageFragment, shows it and
     * hides the circle page, all in one transaction. A later return to circle only swaps show and
     * hide.
     */
    private void selectTab(int tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            TextView view = (TextView) findViewById(TABS[i]);
            view.setSelected(TABS[i] == tab);
            view.setCompoundDrawablesWithIntrinsicBounds(0, TABS[i] == tab ? TAB_ICONS[i] : TAB_ICONS_UNCHECK[i], 0, 0);
            Fragment page = pages.get(TABS[i]);
            // Pages are built lazily, and only for the tab being selected.
            if (page == null && TABS[i] == tab) {
                page = createPage(tab);
                if (page != null) {
                    pages.put(tab, page);
                    transaction.add(R.id.main_container, page);
                }
            }
            if (page != null) {
                if (TABS[i] == tab) {
                    transaction.show(page);
                } else {
                    transaction.hide(page);
                }
            }
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // state has been saved; the change may then not survive a state restore.
        transaction.commitAllowingStateLoss();
        currentTab = tab;
    }

    /** The entry's buttons, the publish overlay and the tabs. */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_register:
                startActivity(new Intent(this, ChooseCountTypeActivity.class));
                break;
            case R.id.publish_page:
                // Each press puts a new PublishPageFragment into the overlay container, replacing
                // the previous one, before the overlay is made visible.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_layout, new PublishPageFragment()).commitAllowingStateLoss();
                publishLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // Only the tab host passes clicks on to selectTab, since the entry screen has no
                // tab views.
                if (showingTabs) {
                    selectTab(v.getId());
                }
        }
    }

    /** Hides the publish overlay. */
    public void onClosePublishListener() {
        // publishLayout is set only by showTabs, so it stays null as long as the entry screen has
        // never been followed by tabs.
        if (publishLayout != null) {
            publishLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the publish overlay, then offers the press to the current page, and
        // only after that leaves the activity.
        if (publishLayout != null && publishLayout.getVisibility() == View.VISIBLE) {
            onClosePublishListener();
            return;
        }
        Fragment page = pages.get(currentTab);
        // A TFragment whose onBackPressed returns true has handled the press itself.
        if (page instanceof TFragment && ((TFragment) page).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
