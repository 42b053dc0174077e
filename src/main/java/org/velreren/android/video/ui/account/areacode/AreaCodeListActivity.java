/*
 * Shows a list of phone region codes with a letter index bar. onCreate picks the orientation,
 * theme and layout from KEY_STYLE and reads KEY_AREA_TYPE, then calls initView, initDefaultData
 * and loadData in that order. loadData uses cached region JSON if it is under 15 days old and
 * non-empty; otherwise it requests regions for the area type, or shows the no-network layout when
 * there is no network. Both the cache and network paths end in onLoadDate, which picks the local,
 * hot and other lists or falls back to the built-in defaults. initNetData then joins these lists
 * into mItems for the adapter, the item decoration and the IndexBar. Tapping the error or
 * no-network layout runs loadData again, and the lite style registers with LitePageHelper and the
 * activity tracker until onDestroy.
 */
package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.login.region.RegionItemDecoration;
import com.iqiyi.login.region.RegionListAdapter;
import com.iqiyi.passportsdk.callback.RegionDataCallback;
import com.iqiyi.passportsdk.config.ConfigBase;
import com.iqiyi.passportsdk.config.ConfigHolder;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.iface.parser.RegionParser;
import com.iqiyi.passportsdk.utils.LitePageHelper;
import com.iqiyi.psdk.base.CurrentUserHolder;
import com.iqiyi.psdk.base.iface.RegionRequests;
import com.iqiyi.psdk.base.switchlogin.ResourceUrls;
import com.iqiyi.psdk.base.switchlogin.PsdkUtils;
import com.iqiyi.psdk.res.PassportResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherlogin.IndexBar;
import psdk.otherlogin.PTB;

public class AreaCodeListActivity extends PBActivity implements View.OnClickListener {


    private RelativeLayout mNotNetWorkLayout;   // 无网络情况下的layout
    private RelativeLayout mErrorLayout;
    private RecyclerView mRV;
    private IndexBar mIndexBar;
    private RegionListAdapter adapter;
    private boolean isLandscape;
    /**
     * Built in initDefaultData from the string resource and the two parallel arrays below; it is
     * used only as a fallback when no region map is available.
     */
    private List<Region> mDefaultRegion;               // 默认地区数据
    /**
     * Holds the "hotareas" list from the parsed map, or the whole default list on fallback.
     */
    private List<Region> mCustomRegion;
    /**
     * Holds the "local" list from the parsed map, or only the first default region on fallback.
     */
    private List<Region> mLocalRegion;                 // 当前地区数据
    /**
     * Holds the "areas" list; it is sorted in place by first letters in initNetData.
     */
    private List<Region> mOtherRegions;                // 其他国家及地区等
    private int mUserType;
    private boolean isLitePage;

    public static final int STYLE_LITE = 1;
    public static final int STYLE_LITE_LANDSPACE = 2;
    public static final String KEY_STYLE = "KEY_STYLE";
    public static final String KEY_AREA_TYPE = "KEY_AREA_TYPE";
    public static final int AREA_LOGIN = 1;                                    // 登录时的地区选择页面
    public static final int AREA_FOR_REAL_NAME = 2;                            // 实名认证 的地区选择页面
    public static final int AREA_BIND_PHONE = 3;                               // 绑定手机的地区选择页面
    public static final int AREA_VERIFY_PHONE = 4;                             // 校验原手机的地区选择页面
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, which fits in an int before it is widened to long.
     */
    private static final long ONE_DAY_LONG = 1000 * 60 * 60 * 24;
    /**
     * The cache lifetime in days: 15 × 86,400,000 = 1,296,000,000 ms.
     */
    private static final int DURATION_TIME = 15;
    /**
     * Indexed together with DEFAULT_LETTERS and the region-name resource array, so that resource
     * array must have no more than four entries.
     */
    public static final String[] DEFAULT_REGION_CODE = {"86", "886", "852", "853"};                   // 默认地区区号
    public static final String[] DEFAULT_LETTERS = {"zhongguodalu", "taiwan", "xianggang", "aomen"};  // 默认地区拼音
    private List<Region> mItems;
    private TextView mTvSideBarHint;
    private LinearLayoutManager mManager;
    private RegionItemDecoration mDecoration;
    /**
     * mSections collects the first letters of the other regions; the TreeSet keeps them sorted and
     * drops duplicates.
     */
    private TreeSet<String> mSections, mDefaultSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style of 0, the default, selects the full portrait page.
        int style = PsdkUtils.getIntExtra(getIntent(), KEY_STYLE, 0);
        if (style == STYLE_LITE_LANDSPACE) {
            setLandscape(true);
        }
        // The theme is set before setContentView so that it applies to the inflated layout.
        if (isLandscape()) {
            setTheme(PassportResources.StyleRes.psdk_lite_fullscreen);
            PsdkUtils.setLandscapeWindow(this);
        } else {
            PsdkUtils.setPortraitWindow(this);
        }

        if (style == STYLE_LITE) {
            onLiteCreate();
            setContentView(PassportResources.LayoutRes.psdk_lite_areacode);
            // isLitePage must be set before initView, which reads it to choose the background
            // colors.
            isLitePage = true;
        } else if (style == STYLE_LITE_LANDSPACE) {
            setContentView(PassportResources.LayoutRes.psdk_lite_areacode_landscape);
            isLitePage = true;
        } else {
            setContentView(PassportResources.LayoutRes.psdk_overseas_register);
            isLitePage = false;
        }
        // Defaults to AREA_LOGIN; the value is only passed on to RegionRequests.
        mUserType = PsdkUtils.getIntExtra(getIntent(), KEY_AREA_TYPE, AREA_LOGIN);

        // The order matters: initView creates mDefaultRegion, which initDefaultData fills, and
        // loadData needs the views found in initView.
        initView();
        initDefaultData();
        loadData();
    }

    private boolean checkLocalDataAvailable() {
        // 本地缓存超过有效期时不可用
        long monitoring = ResourceUrls.getRegionCacheTime();
        long durationTime = System.currentTimeMillis() - monitoring;
        // Example: a cache written 16 days ago gives about 1,382,400,000 ms, which is more than
        // 1,296,000,000, so the cache is rejected.
        if (durationTime > ONE_DAY_LONG * DURATION_TIME) {
            return false;
        }
        // 加入判断本地json数据的合法性
        String localJson = ResourceUrls.getRegionCacheJson();
        if (PsdkUtils.isEmpty(localJson)) {
            return false;
        }
        return true;
    }

    private void loadData() {
        //  优先加载本地缓存
        if (checkLocalDataAvailable()) {
            String localJson = ResourceUrls.getRegionCacheJson();
            try {
                JSONObject data = new JSONObject(localJson);
                RegionParser regionParser = new RegionParser(true);
                Map<String, List<Region>> mMap = regionParser.parse(data);
                onLoadDate(mMap);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 无网络时显示无网络页面
        if (PsdkUtils.getNetworkInfo(this) == null) {
            mRV.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mNotNetWorkLayout.setVisibility(View.VISIBLE);
            return;
        }
        // 有网，但是 本地数据不可用
        showLoginLoadingBar(getString(PassportResources.StringRes.psdk_loading_wait));
        RegionDataCallback regionDataCallback = new RegionDataCallback() {
            @Override
            public void onSuccess(Map<String, List<Region>> mMap) {
                onLoadDate(mMap);
            }

            @Override
            public void onFailed() {
                // Passing null makes onLoadDate fall back to the default regions.
                onLoadDate(null);
            }
        };
        RegionRequests.requestRegions(mUserType, regionDataCallback);
    }

    private void onLoadDate(Map<String, List<Region>> mMap) {
        // On fallback, the first default region (code 86) appears both as the local entry and at
        // the head of the hot list, which is the whole default list.
        if (mMap == null || mMap.size() < 1) { // 数据异常时使用默认地区数据
            mLocalRegion = new ArrayList<>(); // 初始化本地地区数据
            if (mDefaultRegion == null) {
                mDefaultRegion = new ArrayList<>();
            }
            if (mDefaultRegion.size() > 0) {
                mLocalRegion.add(mDefaultRegion.get(0));
            }
            mCustomRegion = mDefaultRegion;
        } else {
            // A missing key yields null here; initNetData replaces a null local or hot list with
            // an empty one and skips a null other list.
            mLocalRegion = mMap.get("local");
            mOtherRegions = mMap.get("areas");
            mCustomRegion = mMap.get("hotareas");
        }
        initNetData();
    }

    //初始化界面
    private void initView() {
        mRV = (RecyclerView) findViewById(PassportResources.IdRes2.rv);
        mManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(mManager);
        mTvSideBarHint = (TextView) findViewById(PassportResources.IdRes2.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(PassportResources.IdRes2.indexBar);

        ConfigBase configBase = ConfigHolder.getInstance().getConfig();
        // The lite and full pages take different background colors from the shared config.
        String backgroundColor = isLitePage ? configBase.liteBackgroundColor : configBase.backgroundColor;
        mIndexBar.setBackgroundColor(PsdkUtils.parseColor(backgroundColor));
        mIndexBar.setIsLite(isLitePage).setmPressedShowTextView(mTvSideBarHint).setmLayoutManager(mManager);//设置右侧触摸监听
        mErrorLayout = (RelativeLayout) findViewById(PassportResources.IdRes2.phone_overseas_register_error_layout);
        mErrorLayout.setOnClickListener(this);
        PTB mPTB = (PTB) findViewById(PassportResources.IdRes2.phoneTitleLayout);
        mPTB.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNotNetWorkLayout = (RelativeLayout) findViewById(PassportResources.IdRes2.phone_overseas_register_not_network_layout);
        mNotNetWorkLayout.setOnClickListener(this);


        // These collections must exist before initDefaultData and initNetData, which only add to
        // them.
        mDefaultRegion = new ArrayList<>();
        mItems = new ArrayList<>();
        mCustomRegion = new ArrayList<>();
        mSections = new TreeSet<>();
        mDefaultSections = new TreeSet<>();

        adapter = new RegionListAdapter(this);


        String backgroundColor2 = isLitePage ? configBase.liteBackgroundColor : configBase.backgroundColor;

        mRV.setBackgroundColor(PsdkUtils.parseColor(backgroundColor2));
        mIndexBar.setBackgroundColor(PsdkUtils.parseColor(backgroundColor2));
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        String[] mProvince = getResources().getStringArray(PassportResources.ArrayRes.psdk_phone_register_region_name);
        for (int i = 0; i < mProvince.length; i++) {
            // Each default region combines a localized name, its dialing code and its pinyin
            // letters upper-cased in the default locale.
            Region addressBean = new Region(mProvince[i], DEFAULT_REGION_CODE[i], DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
            mDefaultRegion.add(addressBean);
        }
    }

    /**
     * 显示加载到的地区数据
     */
    private void initNetData() {
        // Guards against the load finishing when the list view is missing.
        if (mRV == null) {
            return;
        }
        mRV.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNotNetWorkLayout.setVisibility(View.GONE);

        // Index letters come only from the other regions; the local and hot entries are handed to
        // the IndexBar separately through mCustomRegion.
        if (mOtherRegions != null) {
            for (Region region : mOtherRegions) {
                String str = region.regionFirstLetters;
                mSections.add(str);
            }
        }
        dismissLoadingBar();
        if (mLocalRegion == null) {
            mLocalRegion = new ArrayList<>();
        }
        if (mCustomRegion == null) {
            mCustomRegion = new ArrayList<>();
        }
        // The list order is local regions, then hot regions, then other regions; the decoration
        // and the index bar rely on this order.
        mItems.addAll(mLocalRegion);
        mItems.addAll(mCustomRegion);

        if (mOtherRegions != null) {                            // 其他国家及地区等
            // Sorting by first letters keeps each index letter's regions together, so a tap on the
            // bar can find the first row for that letter.
            Collections.sort(mOtherRegions, new Comparator<Region>() {
                @Override
                public int compare(Region lhs, Region rhs) {
                    return lhs.regionFirstLetters.compareTo(rhs.regionFirstLetters);
                }
            });
            mItems.addAll(mOtherRegions);
        }

        /**
         * 添加右侧bar
         */
        mDecoration = new RegionItemDecoration(this, mItems, mCustomRegion, isLitePage);
        mRV.addItemDecoration(mDecoration);
        mRV.setAdapter(adapter);
        adapter.setRegions(mItems);
        // The bar receives a sorted copy of the section letters, taken from the TreeSet's
        // ordering.
        mIndexBar.setmSourceDatas(mItems, mCustomRegion, new ArrayList<>(mSections));
        mIndexBar.invalidate();
    }

    public boolean isLandscape() {
        return this.isLandscape;
    }

    public void setLandscape(boolean landscape) {
        this.isLandscape = landscape;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the error and no-network layouts act as retry buttons that rerun the whole load,
        // cache check included.
        if (id == PassportResources.IdRes2.phone_overseas_register_error_layout
                || id == PassportResources.IdRes2.phone_overseas_register_not_network_layout) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only STYLE_LITE registered in onLiteCreate, so only that style unregisters; the
        // landscape lite style never registered.
        if (PsdkUtils.getIntExtra(getIntent(), KEY_STYLE, 0) == STYLE_LITE) {
            onLiteDestroy();
        }
    }

    private void onLiteCreate() {
        LitePageHelper.register(this);
        CurrentUserHolder.getInstance().getActivityTracker().addActivity(this);
    }

    private void onLiteDestroy() {
        LitePageHelper.unregister(this);
        CurrentUserHolder.getInstance().getActivityTracker().removeActivity(this);
    }

    @Override
    public void finish() {
        super.finish(0, 0);
    }

}
