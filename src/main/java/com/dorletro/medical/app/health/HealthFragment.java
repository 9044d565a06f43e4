/*
 * Builds the home health screen: a news list whose header holds a banner and a four-column module
 * grid, filled by three server calls. A pull to refresh, the automatic refreshes on setup, or an
 * app-model change event go through the refresh layout; onRefresh resets paging to page 1 and
 * fires the banner, module and news requests together. Reaching the list end asks for the next
 * news page. The shared pageNo field ties paging together: each successful news reply either
 * replaces the list (page 1) or appends to it, then advances pageNo. Module taps open a web page,
 * a native screen chosen by the module flag, or a placeholder toast.
 */
package com.dorletro.medical.app.health;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.utils.StatusBar;
import com.quabevo.base.widget.Koast;
import com.quabevo.base.widget.recycler.AbsAdapter;
import com.quabevo.base.widget.recycler.BaseDividerItem;
import com.quabevo.base.widget.recycler.BaseHolder;
import com.quabevo.base.widget.recycler.LoadListener;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.WebActivity;
import com.dorletro.medical.app.mine.doctor.DoctorCaredActivity;
import com.dorletro.medical.base.ElderlyFragment;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.BaseApi;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.base.BannerResp;
import com.dorletro.medical.pojos.base.ModelResp;
import com.dorletro.medical.pojos.base.NewsResp;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.UrlHelper;
import com.dorletro.medical.utils.event.EventAction;
import com.dorletro.medical.utils.event.EventManager;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.NoticeBanner;
import com.dorletro.medical.widget.RefreshLayout;

import java.util.List;
import java.util.Objects;

/**
 * One instance serves as the listener for its own add button, the refresh gesture and the news
 * list's load-more callback.
 */
public class HealthFragment extends ElderlyFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadListener {

    private NoticeBanner main_banner;

    private RecyclerView main_model_recycler;

    private RefreshLayout main_refresh;

    private RecyclerView main_recycler;

    private ModelAdapter modelAdapter;

    private NewsAdapter newsAdapter;

    /**
     * Next news page to request, counted from 1; reset to 1 on refresh and advanced only after a
     * successful reply, so a failed page is requested again on the next load-more.
     */
    private int pageNo = 1;

    /**
     * Takes no arguments; an empty bundle is still attached so the fragment carries an arguments
     * bundle.
     */
    public static HealthFragment newInstance() {
        Bundle args = new Bundle();
        HealthFragment fragment = new HealthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_health, null);

        // The banner and module grid live in a separate header view handed to the news adapter, so
        // they scroll together with the news items instead of sitting above the list.
        View headerView = inflater.inflate(R.layout.view_main2_header, null);
        main_banner = headerView.findViewById(R.id.main_banner);
        main_model_recycler = headerView.findViewById(R.id.main_model_recycler);
        main_model_recycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The grid sits inside the outer list's header, so its nested scrolling is turned off and
        // the outer news list does the scrolling.
        main_model_recycler.setNestedScrollingEnabled(false);

        view.findViewById(R.id.health_iv_add).setOnClickListener(this);

        main_refresh = view.findViewById(R.id.main_refresh);
        main_refresh.setOnRefreshListener(this);

        main_recycler = view.findViewById(R.id.main_recycler);
        main_recycler.setLayoutManager(new LinearLayoutManager(getContext()));

        modelAdapter = new ModelAdapter(getContext());
        main_model_recycler.setAdapter(modelAdapter);

        newsAdapter = new NewsAdapter(getContext());
        // The header must be added before the adapter is attached to main_recycler below.
        newsAdapter.addHeaderView(headerView);
        newsAdapter.setLoadListener(20, this);
        main_recycler.setAdapter(newsAdapter);

        main_recycler.addItemDecoration(new BaseDividerItem(getContext(), LinearLayout.VERTICAL));

        // Starts a load through the refresh layout as soon as the view is built; initData and
        // model-change events start it again the same way.
        main_refresh.autoRefresh();

        return view;
    }

    @Override
    public void initData() {

        StatusBar.setTranslucent(getActivity());

        NavigationBar.attach(this)
                .setBarCenterText(getString(R.string.app_name))
                .setBarLeftEnable(null)
                .setBarChangeWith(main_recycler);

        main_refresh.autoRefresh();
    }

    @Override
    public void onEventAccept(EventAction action) {
        super.onEventAccept(action);
        // A module change reloads the whole screen, not only the grid, through the same refresh
        // path as a pull.
        if (EventManager.isPostAppModelChange(action)) {
            main_refresh.autoRefresh();
        }
    }

    /**
     * 获得首页头Banner
     */
    private void getBanner() {
        HttpRequest.create(BaseApi.class)
                .banner()
                .enqueue(new HttpCallBack<List<BannerResp>>() {
                    @Override
                    public void onHttpBack(int code, String msg, int size,
                            List<BannerResp> data) {
                        // On success the banner gets the new list and starts scrolling; on failure
                        // the previous banner is kept and the server message is shown.
                        if (code == CODE_OK) {
                            main_banner.setSource(data);
                            main_banner.startScroll();
                        } else {
                            Koast.showShort(msg);
                        }
                    }
                });
    }

    /**
     * 获得首页模块列表
     */
    private void getAppModel() {
        HttpRequest.create(BaseApi.class)
                .appModel(Preferences.getToken())
                .enqueue(new HttpCallBack<List<ModelResp>>() {
                    @Override
                    public void onHttpBack(int code, String msg, int size,
                            List<ModelResp> data) {
                        if (code == CODE_OK) {
                            modelAdapter.setDataList(data);
                        } else {
                            Koast.showShort(msg);
                        }
                        // Only the module reply ends the refresh spinner, so it stops when modules
                        // arrive whether or not the banner or news replies have come back.
                        main_refresh.setRefreshing(false);
                        modelAdapter.loadComplete(0);
                    }
                });
    }

    /**
     * 分页获取资讯列表
     */
    private void getAppNews() {
        // pageNo is captured at request time for the stale-reply check below.
        final int page = pageNo;
        HttpRequest.create(BaseApi.class)
                .appNews(pageNo)
                .enqueue(new HttpCallBack<List<NewsResp>>() {
                    @Override
                    public void onHttpBack(int code, String msg, int size,
                            List<NewsResp> data) {
                        // A page asked for before a refresh restarted the paging is dropped.
                        if (page != pageNo) return;
                        if (code == CODE_OK) {
                            // Page 1 replaces the list, so a refresh discards old items; later
                            // pages are appended. Example: after pages 1 and 2 load, pageNo is 3;
                            // a refresh sets it to 1, the next reply replaces the list and pageNo
                            // becomes 2.
                            if (pageNo == 1) {
                                newsAdapter.setDataList(data);
                            } else {
                                newsAdapter.getDataList().addAll(data);
                            }
                            pageNo++;
                        } else {
                            Koast.showShort(msg);
                        }
                        // Reports the number of items received, 0 when data is null, after both
                        // success and failure.
                        newsAdapter.loadComplete(data == null ? 0 : data.size());
                    }
                });
    }

    /**
     * 点击事件集合
     */
    @Override
    public void onClick(View v) {
        // Only the add button in the layout is wired to this listener; it opens the care list.
        switch (v.getId()) {
            case R.id.health_iv_add:
                CareListActivity.start(getContext());
                break;
        }
    }

    /**
     * 首页列表刷新
     */
    @Override
    public void onRefresh() {
        // Paging restarts before the news request, so its reply replaces the list and any older
        // page still in flight is dropped by the check in getAppNews.
        pageNo = 1;
        getBanner();
        getAppModel();
        getAppNews();
    }

    /**
     * 首页列表加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the current pageNo, which only moves on after a successful reply.
        getAppNews();
    }

    /**
     * 资讯适配器
     */
    private class NewsAdapter extends AbsAdapter<NewsResp, NewsAdapter.ViewHolder> {

        public NewsAdapter(Context context) {
            super(context);
            // Tip shown by the adapter when the news list is empty.
            setEmptyTips("暂时还没有发布资讯!");
        }

        @Override
        public ViewHolder createCustomHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.recycler_news);
        }

        @Override
        public void bindCustomHolder(ViewHolder holder, final int position) {

            final NewsResp bean = getDataItem(position);

            holder.model_tv_title.setText(bean.title);
            holder.model_tv_sub.setText(bean.subTitle);

            // News covers use the index image loader, while module icons below use fitCenter.
            GlideLoader.loadIndexImage(holder.model_iv_image, bean.cover);

            // Tapping a news item opens its url in the web screen, titled with the news title.
            holder.model_ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(getContext(), bean.title, bean.url);
                }
            });
        }

        /**
         * Holds the cover, title, subtitle and the clickable row of one news item.
         */
        class ViewHolder extends BaseHolder {

            ImageView model_iv_image;

            TextView model_tv_title;

            TextView model_tv_sub;

            LinearLayout model_ll_layout;

            public ViewHolder(ViewGroup parent, int resId) {
                super(parent, resId);
                model_iv_image = itemView.findViewById(R.id.model_iv_image);
                model_tv_title = itemView.findViewById(R.id.model_tv_title);
                model_tv_sub = itemView.findViewById(R.id.model_tv_sub);
                model_ll_layout = itemView.findViewById(R.id.model_ll_layout);
            }
        }
    }

    /**
     * 模块适配器
     */
    private class ModelAdapter extends AbsAdapter<ModelResp, ModelAdapter.ViewHolder> {

        public ModelAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder createCustomHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.recycler_model);
        }

        @Override
        public void bindCustomHolder(ViewHolder holder, final int position) {

            // Position is passed straight to getDataItem; the adapter handles the header offset
            // itself.
            final ModelResp bean = getDataItem(position);

            // Binding stores the HEALTH_LIST module's url in preferences as a side effect, so it
            // is saved only once that module's cell is bound, and again on every rebind.
            if (Objects.equals(bean.flag, "HEALTH_LIST")) {
                Preferences.saveHealthList(bean.url);
            }

            holder.model_tv_title.setText(bean.title);

            GlideLoader.fitCenter(holder.model_iv_image, bean.cover);

            holder.model_ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Modules with no url open native screens chosen by flag; a null flag becomes
                    // an empty string so the switch falls to the default toast instead of failing.
                    if (TextUtils.isEmpty(bean.url)) {

                        switch (bean.flag == null ? "" : bean.flag) {

                            // CARE_LIST and CONNECT_USER both lead to the same care list screen.
                            case "CARE_LIST":
                                CareListActivity.start(getContext());
                                break;

                            case "CONNECT_USER":
                                CareListActivity.start(getContext());
                                break;

                            case "CONNECT_DOR":
                                DoctorCaredActivity.start(getContext());
                                break;

                            // PERSON does not open a screen here; it posts an event that the main
                            // tab host answers by selecting its fourth tab.
                            case "PERSON":
                                EventManager.postTabMine();
                                break;

                            default:
                                Koast.showShort("敬请期待");
                                break;
                        }

                    } else {

                        // Modules with a url open in the web screen with the current token
                        // appended as a query parameter.
                        Uri.Builder builder = UrlHelper.buildUrl(bean.url);
                        builder.appendQueryParameter("token", Preferences.getToken());

                        // When needLogin is exactly "YES" the page opens only if the login check
                        // passes; any other value, including null, opens it directly.
                        if (Objects.equals(bean.needLogin, "YES")) {
                            if (LoginActivity.checkLogin(getContext())) {
                                WebActivity.start(getContext(), bean.title, builder.toString());
                            }
                        } else {
                            WebActivity.start(getContext(), bean.title, builder.toString());
                        }
                    }
                }
            });
        }

        /**
         * Same item layout ids as the news holder, minus the subtitle.
         */
        class ViewHolder extends BaseHolder {

            ImageView model_iv_image;

            TextView model_tv_title;

            LinearLayout model_ll_layout;

            public ViewHolder(ViewGroup parent, int resId) {
                super(parent, resId);
                model_iv_image = itemView.findViewById(R.id.model_iv_image);
                model_tv_title = itemView.findViewById(R.id.model_tv_title);
                model_ll_layout = itemView.findViewById(R.id.model_ll_layout);
            }
        }
    }
}
