/*
 * Shows a two-pane category browser: a ListView of top-level categories on the left, and a
 * ViewPager on the right with one page per entry. cateList is shared by the list adapter and the
 * pager adapter, so both show the same entries in the same order. selectedIndex marks the
 * highlighted row. Tapping a row selects it and moves the pager, and swiping the pager selects the
 * matching row. onCreateView seeds the list with the recommend entry and then requests the top
 * categories. A successful response keeps that entry at index 0 and appends the server's
 * categories after it.
 */
package com.dorlaza.wecats.main.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.dorlaza.wecats.R;
import com.dorlaza.wecats.common.context.AppContext;
import com.dorlaza.wecats.common.fragments.TFragment;
import com.dorlaza.wecats.common.request.APPRequestObserver;
import com.dorlaza.wecats.common.response.APPResponse;
import com.dorlaza.wecats.common.widget.AlertMessage;
import com.dorlaza.wecats.main.activity.MainActivity;
import com.dorlaza.wecats.mall.adapter.CategoryListAdapter;
import com.dorlaza.wecats.mall.bean.MainCategoryItem;
import com.dorlaza.wecats.mall.fragment.CategoryDetailListFragment;
import com.dorlaza.wecats.mall.fragment.CategoryDetailFragment;
import com.dorlaza.wecats.mall.request.TopCategoryRequest;
import com.dorlaza.wecats.mall.response.TopCategoryResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 分类页：左边是一级分类（第一项为热门推荐），右边是每个一级分类的二级、三级分类
 */
public class CategoryPageFragment extends TFragment implements APPRequestObserver, AdapterView.OnItemClickListener {

    /** 热门推荐的分类标识，CategoryDetailListFragment 以此请求推荐分类 */
    private static final String RECOMMEND_CODE = "recommendCode";

    private ListView categoryListView;
    private ViewPager minCategoryPager;
    /**
     * Index 0 holds the recommend entry once onCreateView has run, and onAPPRequestCompleted
     * rebuilds only the entries after it.
     */
    private ArrayList<MainCategoryItem> cateList = new ArrayList<MainCategoryItem>();
    /**
     * The same set instance is handed to CategoryListAdapter, so select changes it in place rather
     * than assigning a new set.
     */
    private Set<Integer> selectedIndex = new HashSet<Integer>();
    private CategoryListAdapter categoryListAdapter;
    private CategoryPagerAdapter categoryPagerAdapter;
    /**
     * Every page getItem has created is kept here, so onDestroyView can remove them from the
     * fragment manager.
     */
    private List<Fragment> pages = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categorypage, container, false);
        categoryListView = (ListView) view.findViewById(R.id.pruducts_category_lv);
        minCategoryPager = (ViewPager) view.findViewById(R.id.VP_MinCategory);

        // These lists are fields that outlive the view, so they are cleared before seeding.
        // Without this, a second onCreateView would add a second recommend entry.
        cateList.clear();
        cateList.add(new MainCategoryItem(getString(R.string.recommend_hot), RECOMMEND_CODE));
        selectedIndex.clear();
        // Position 0 starts selected, which matches the pager's initial page.
        selectedIndex.add(0);
        categoryListAdapter = new CategoryListAdapter(getActivity(), cateList, selectedIndex);
        categoryListView.setAdapter(categoryListAdapter);
        categoryListView.setOnItemClickListener(this);

        categoryPagerAdapter = new CategoryPagerAdapter();
        minCategoryPager.setAdapter(categoryPagerAdapter);
        // select does not call setCurrentItem, so swiping updates the list without bouncing back
        // into the pager.
        minCategoryPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });

        // Until the response arrives, both views show only the recommend entry.
        getTopCategoryRequest();
        return view;
    }

    @Override
    public void onDestroyView() {
        // 分类页的子页面挂在 Activity 的 FragmentManager 上，视图销毁时一并移除，重新进入时再创建
        if (getActivity() != null && !getActivity().isFinishing() && !pages.isEmpty()) {
            // After removal, pages.clear() lets the next view's pager create fresh pages.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment page : pages) {
                transaction.remove(page);
            }
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity's state has been saved.
            transaction.commitAllowingStateLoss();
            pages.clear();
        }
        super.onDestroyView();
    }

    /**
     * Sends the top-category request with the session token and registers this fragment as the
     * observer. TextUtils.isEmpty is true for both null and "", so either case logs out of the app
     * and of the NIM SDK instead.
     */
    private void getTopCategoryRequest() {
        if (!TextUtils.isEmpty(AppContext.getInstance().getSession().getToken())) {
            TopCategoryRequest mRequest = new TopCategoryRequest();
            mRequest.toTopCategoryRequest(AppContext.getInstance().getSession().getToken());
            mRequest.setObserver(this);
        } else if (getActivity() != null) {
            MainActivity.logout(getActivity(), true);
            NIMClient.getService(AuthService.class).logout();
        }
    }

    @Override
    public void onAPPRequestCompleted(APPResponse response) {
        if (response.getResponseType() == APPResponse.ETopCategoryResponse && response.isSuccessful()) {
            // The recommend entry is read before clear, so it survives the rebuild.
            MainCategoryItem recommend = cateList.get(0);
            cateList.clear();
            cateList.add(recommend);
            cateList.addAll(((TopCategoryResponse) response).getCateList());
            categoryListAdapter.refresh();
            // The pager is notified too, because getCount reads the same list. For example, a
            // response with 5 categories makes 6 pages.
            categoryPagerAdapter.notifyDataSetChanged();
        } else if (getActivity() != null) {
            // Failed top-category responses and responses of any other type both end here.
            AlertMessage.show(getActivity(), response.getResultDesc());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        select(position);
        // setCurrentItem to a different page fires onPageSelected, which calls select again with
        // the same position. The repeat is harmless.
        minCategoryPager.setCurrentItem(position);
    }

    private void select(int position) {
        // Clearing before adding keeps at most one position selected.
        selectedIndex.clear();
        selectedIndex.add(position);
        categoryListAdapter.refresh();
    }

    /**
     * 第一页（热门推荐）用 CategoryDetailListFragment，其余一级分类用 CategoryDetailFragment
     */
    private class CategoryPagerAdapter extends FragmentPagerAdapter {

        CategoryPagerAdapter() {
            // Pages go into the same manager as this fragment rather than a child manager, which
            // is why onDestroyView removes them itself.
            super(getFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            String code = cateList.get(position).getCategoryCode();
            // Position 0 gets CategoryDetailListFragment with "recommendCode". Position 2, which
            // is the second server category, gets CategoryDetailFragment with that category's
            // code.
            Fragment page = position == 0 ? CategoryDetailListFragment.getInstance(code) : CategoryDetailFragment.getInstance(code);
            pages.add(page);
            return page;
        }

        @Override
        public int getCount() {
            return cateList.size();
        }
    }
}
