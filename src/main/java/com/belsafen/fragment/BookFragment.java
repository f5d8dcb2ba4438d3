/*
 * Builds the book tab: a banner carousel, three category buttons, a horizontal strip of hot items
 * and a paged list inside a pull-to-refresh scroll view, all filled from one paged server
 * response. getJsons fetches the page named by pageIndex and, on a non-empty reply, rebuilds the
 * banners, the strip adapter and the category click handlers, then hands the list items to
 * BookFragmentAdapter. Pull-down and the retry button reset to page 1; pull-up asks for the next
 * page. Two receivers registered in onCreateView and removed in onDestroy show the no-network
 * layout while nothing has loaded, and refresh the list on a stop broadcast.
 */
package com.belsafen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.belsafen.DuShuKuActivity;
import com.belsafen.HuoDonActivity;
import com.belsafen.HuoDonTwoActivity;
import com.belsafen.LoginActivity;
import com.belsafen.R;
import com.belsafen.ShuDetailsActivity;
import com.belsafen.TuiGuangDaShiActivity;
import com.belsafen.adapter.BookFragmentAdapter;
import com.belsafen.banner.BannerAdapter;
import com.belsafen.banner.BannerItem;
import com.belsafen.banner.BannerViewPager;
import com.belsafen.banner.IBannerItem;
import com.belsafen.banner.ImageLoader;
import com.belsafen.bean.ShuZhuYeBean;
import com.belsafen.utils.GetTokenUtils;
import com.belsafen.utils.HttpMessageUtils;
import com.belsafen.utils.ListViewNullUtils;
import com.belsafen.utils.LogUtils;
import com.belsafen.utils.MusicDataUtil;
import com.belsafen.utils.SharedPrefrenceUtils;
import com.belsafen.utils.ToastUtil;
import com.belsafen.utils.UrlAndApiUtil;
import com.belsafen.view.HAutoScrollRecylerView;
import com.belsafen.view.MyListView;
import com.belsafen.view.MyPopu;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 书房
 * */
public class BookFragment extends Fragment implements BookHRecyclerViewAdapter.OnItemClickLitener{

    private TextView shi_ye,zi_wo,guan_xi,tv_more;
    private BannerAdapter bannerAdapter;
    private BannerViewPager bannerViewPager;
    /**
     * Banner image URLs in server order, rebuilt on each response; the click handler matches a
     * clicked image against a copy of this order.
     */
    private List<String> url = new ArrayList<>();
    private List<BannerItem> list = new ArrayList<>();//轮播图条目
    private HAutoScrollRecylerView hAutoScrollRecylerView;
    private BookHRecyclerViewAdapter adapter;
    /**
     * Hot items for the horizontal strip; replaced by a new list on every parsed response, and
     * onItemClick reads it by the clicked position.
     */
    private List<ShuZhuYeBean.MsgBean.HotBean> mDatas;
    private List<ShuZhuYeBean.MsgBean.CatesBean> mCates;
    private  FrameLayout frameLayout;
    private BookFragmentAdapter bookFragmentAdapter;
    /**
     * Next page to request. It starts at 1, goes up after every response that parses, and goes back
     * to 1 on pull-down and on the retry button.
     */
    private int pageIndex = 1;
    private MyListView pullToRefreshListView;
    private PullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Expected content_page values for the first, second and third banner; a banner only opens its
     * screen when its content_page equals the value for its slot.
     */
    private int contentPageOne=1;
    private int contentPageTwo=2;
    private int contentPageThree=3;
    private RelativeLayout  layNonet;
    private TextView tvRefresh;
    @Override
    public void onItemClick(View view, int position) {
        Log.e("MainActivity", "-- 点击了 --"+ position);
        Intent intent=new Intent();
        intent.setClass(getActivity(), ShuDetailsActivity.class);
        intent.putExtra("id",""+ mDatas.get(position).getId());
        intent.putExtra("name",""+ mDatas.get(position).getTitle());
        startActivity(intent);


    }
    /**
     * Builds a fresh adapter over the current mDatas on each response, so the strip always shows
     * the latest page's hot items.
     */
    private void intDate(){
        adapter = new BookHRecyclerViewAdapter(hAutoScrollRecylerView,mDatas);
        hAutoScrollRecylerView.setAdapter(adapter);
         adapter.setOnItemClickLitener(this);

    }

    /**
     * Each button opens the same catalogue screen but under a different extra key ("shi_ye",
     * "zi_wo", "guan_xi") with values 1, 2 and 3. It is called from getJsons, so the handlers are
     * set again on every response.
     */
    private void intCates(){
        shi_ye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(), DuShuKuActivity.class);
                intent.putExtra("shi_ye","1");
                startActivity(intent);
            }
        });
        zi_wo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), DuShuKuActivity.class);
                intent.putExtra("zi_wo","2");
                startActivity(intent);


            }
        });
        guan_xi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(), DuShuKuActivity.class);
                intent.putExtra("guan_xi","3");
                startActivity(intent);

            }
        });

    }

    ConnectionChangeReceiver mConnectivityReceiver = new ConnectionChangeReceiver();
    /**
     * Set to true once any non-empty response arrives; after that the connectivity receiver no
     * longer shows the no-network layout.
     */
    boolean hasData ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both receivers registered here are unregistered in onDestroy, so the two calls must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mConnectivityReceiver, filter);
        getActivity().registerReceiver(stopbroadcastReceiver, new IntentFilter(MusicDataUtil.BroadCastStop));
        View view = inflater.inflate(R.layout.fragment_book, null);
        shi_ye = (TextView) view.findViewById(R.id.shi_ye);
        zi_wo = (TextView) view.findViewById(R.id.zi_wo);
        guan_xi = (TextView) view.findViewById(R.id.guan_xi);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        DuShuKuActivity.class);
                intent.putExtra("shi_ye","1");
                startActivity(intent);
            }
        });
        bannerViewPager = (BannerViewPager)view. findViewById(R.id.bvp);
        bannerAdapter = new BannerAdapter();
        hAutoScrollRecylerView = (HAutoScrollRecylerView) view.findViewById(R.id.mHRecyclerView);
        frameLayout= (FrameLayout) view.findViewById(R.id.fl);
        pullToRefreshListView = (MyListView) view.findViewById(R.id.book_fragment_lv);
        pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.sc);
        new ListViewNullUtils(getActivity()).ListViewDemo(pullToRefreshListView);
        bookFragmentAdapter = new BookFragmentAdapter(getActivity());
        layNonet = (RelativeLayout)view. findViewById(R.id.lay_nonet);
        tvRefresh = (TextView)view. findViewById(R.id.tv_refresh);
        // Retry restarts from the first page, like pull-down, and passes type 1.
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                getJsons(1);
            }
        });
        pullToRefreshListView.setAdapter(bookFragmentAdapter);
        getJsons(1);
        // BOTH enables pull-down (reload page 1) and pull-up (next page) on the same scroll view.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshScrollView.setFocusable(false);
        pullToRefreshListView.setFocusable(false);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;
                getJsons(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up leaves pageIndex as it stands, so it requests the page after the last
                // one that parsed; for example, after the first load pageIndex is 2, so this asks
                // for page=2.
                getJsons(2);
            }
        });

        return view;
    }

    /**
     * type is not sent to the server; the URL carries only pageIndex. type goes to
     * BookFragmentAdapter.upData as 1 for first load, retry and pull-down, and 2 for pull-up.
     */
    public void getJsons(final int type){
        RequestParams params = new RequestParams();
        new HttpMessageUtils(getActivity()).getMsgLoading(
                UrlAndApiUtil.SHUZHUYE+"?page="+pageIndex, params, new HttpMessageUtils.JsonCallBack() {
                    @Override

                    public void getCallBack(String result) {
                        LogUtils.e("11111111111111111111" + result);
                        // Called before the result is checked, so the refresh spinner stops even
                        // when the reply is empty.
                        pullToRefreshScrollView.onRefreshComplete();
                        // An empty or null reply changes nothing: the page is not advanced and the
                        // no-network layout keeps its state.
                        if (result != null && !"".equals(result)) {
                            // This runs before parsing; a response that later fails to parse
                            // steps the page back in the catch below.
                            pageIndex++;
                            try {
                                hasData=true;
                                layNonet.setVisibility(View.GONE);
                                JSONObject json = new JSONObject(result);
                                // Status "1" shows a popup over frameLayout and "2" asks
                                // GetTokenUtils for a token, but in both cases parsing continues
                                // and the page is still rendered.
                                if (json.optString("status").equals("1")) {
                                    MyPopu myPopu= new MyPopu(getActivity(),frameLayout);
                                    myPopu.initPopuWindow1("您的账号已在另一台设备上已经登录，请重新登录","退出登录","");

                                }else if (json.optString("status").equals("2")){
                                    Log.i("TAG","--------------token失效------" );
                                    new GetTokenUtils(getActivity()).getTokne();
                                }
                                final  ShuZhuYeBean shuZhuYeBean = new Gson().fromJson(result, ShuZhuYeBean.class);

                                // Banner URLs are rebuilt from scratch each time, so the carousel
                                // reflects only the latest response.
                                url.clear(); for (int i = 0; i < shuZhuYeBean.getMsg().getBanners().size(); i++) {
                                    LogUtils.e("55555555555555555555" + shuZhuYeBean.getMsg().getBanners().get(i).getSrc());
                                    shuZhuYeBean.getMsg().getBanners().get(i).getSrc();

                                    url.add(shuZhuYeBean.getMsg().getBanners().get(i).getSrc());
                                }
                                final int size = url.size();
                                list.clear();
                                final String[] arr = url.toArray(new String[size]);
                                for (int i = 0; i < arr.length; i++) {
                                    LogUtils.e("55555555555555555555" + arr[i]);
                                    list.add(new BannerItem(arr[i]));
                                }
                                bannerAdapter.setData(getActivity(), list);

                                bannerAdapter.setImageLoader(new GlideImageLoader());
                                bannerViewPager.setBannerAdapter(bannerAdapter);
                                // The click handler captures this response's arr and shuZhuYeBean,
                                // so it keeps matching against the banners it was set with.
                                // Matching is by URL equality, checked in order, so if two slots
                                // share a URL the earlier slot wins.
                                bannerViewPager.setBannerItemClick(new BannerViewPager.OnBannerItemClick() {
                                    @Override
                                    public void onClick(IBannerItem data) {
                                        LogUtils.e(data.ImageUrl() + "==" + arr[0]);
                                        if (data.ImageUrl().equals(arr[0])) {
                                            if (shuZhuYeBean.getMsg().getBanners().get(0).getContent_page() == contentPageOne) {
                                                startActivity(new Intent().setClass(getActivity(), HuoDonTwoActivity.class));
                                            }
                                        } else if (data.ImageUrl().equals(arr[1])) {
                                            if (shuZhuYeBean.getMsg().getBanners().get(1).getContent_page() == contentPageTwo) {
                                                startActivity(new Intent().setClass(getActivity(), HuoDonActivity.class));


                                            }
                                        } else if (data.ImageUrl().equals(arr[2])) {
                                            if (shuZhuYeBean.getMsg().getBanners().get(2).getContent_page() == contentPageThree) {
                                                // Goes to the login screen when the stored uid is
                                                // empty; otherwise it opens the promotion screen.
                                                if (SharedPrefrenceUtils.getUid().equals("")|SharedPrefrenceUtils.getUid()==null){
                                                    startActivity(new Intent().setClass(getActivity(), LoginActivity.class));
                                                }else {
                                                    startActivity(new Intent(getActivity(), TuiGuangDaShiActivity.class));
                                                }

                                            }
                                        }
                                    }
                                });
                                intCates();
                                mDatas = new ArrayList<>();
                                mDatas.clear();
                                for (int i = 0; i <shuZhuYeBean.getMsg().getHot().size() ; i++) {
                                    mDatas.add(shuZhuYeBean.getMsg().getHot().get(i));
                                }
                                intDate();
                                Log.e("MainActivity", "-- ---------- --99999999" + String.valueOf(mDatas));
                                // Only a toast marks the last page; the empty list is still passed
                                // to the adapter below.
                                if (shuZhuYeBean.getMsg().getData().size()==0){
                                    ToastUtil.shortToast("没有更多数据了");
                                }
                                Log.i("TAG","--------------书的列表2------" + result);
                                // Items come from the same response as the banners, so a pull-up
                                // also rebuilds the banners and the hot strip from that page's
                                // reply.
                                bookFragmentAdapter.upData(shuZhuYeBean.getMsg().getData(), type);
                            } catch (Exception e) {
                                // Undoes the earlier increment, so a reply that fails to parse
                                // leaves pageIndex where it was and the same page is requested
                                // next time; for example, 2 goes to 3 and back to 2.
                                pageIndex--;
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(mConnectivityReceiver);
        getActivity().unregisterReceiver(stopbroadcastReceiver);
    }

    /**
     * 获取暂停广播
     */
    BroadcastReceiver stopbroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bookFragmentAdapter.notifyDataSetChanged();


        }
    };
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel; for example, 4dp at density 2.0
     * gives 8.0 + 0.5 = 8.5, which becomes 8.
     */
    public int dp2px(int dpValue) {
        return (int) (0.5f + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                getResources().getDisplayMetrics()));
    }
    /**
     * Loads each banner image with rounded corners of 4dp and no disk cache, so images are fetched
     * again instead of read from disk.
     */
    class GlideImageLoader implements ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String path) {

            Glide.with(context).load(path).
                    bitmapTransform(new CropRoundTransFormation(getActivity(), dp2px(4))).
                    diskCacheStrategy(DiskCacheStrategy.NONE).
                    into(imageView);

        }
    }
    public class CropRoundTransFormation implements Transformation<Bitmap> {

        private BitmapPool mBitmapPool;
        private int mRadius;

        /**
         * Chains to the pool constructor first, then sets the radius; the pool-only constructor
         * leaves mRadius at 0, which draws square corners.
         */
        CropRoundTransFormation(Context context, int radius) {
            this(Glide.get(context).getBitmapPool());
            this.mRadius = radius;
        }

        public CropRoundTransFormation(BitmapPool pool) {
            this.mBitmapPool = pool;
        }

        @Override
        public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {

            Bitmap source = resource.get();
            int width = source.getWidth();
            int height = source.getHeight();

            // Reuses a bitmap of the target size from Glide's pool when one is available, and
            // allocates a new one otherwise.
            Bitmap result = mBitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales and centres the source like a centre-crop; when the sizes already match, the
            // shader draws the source unchanged.
            if (width != outWidth || height != outHeight) {
                float scale;
                float dx = 0, dy = 0;
                Matrix m = new Matrix();
                // Cross-multiplying compares aspect ratios without division. For example, a
                // 400x200 source into 100x100 gives 40000 > 20000, so scale = 100/200 = 0.5 and dx
                // = (100 - 200) * 0.5 = -50, which trims 50px from each side.
                if (width * outHeight > outWidth * height) {
                    scale = (float) outHeight / (float) height;
                    dx = (outWidth - width * scale) * 0.5f;
                } else {
                    scale = (float) outWidth / (float) width;
                    dy = (outHeight - height * scale) * 0.5f;
                }
                m.setScale(scale, scale);
                // Rounds the offset to whole pixels; for example, -50 + 0.5 = -49.5 is truncated
                // to -49.
                m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
                shader.setLocalMatrix(m);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, outWidth, outHeight);

            // Drawing the shader through a rounded rect fills only the area inside the corners;
            // outside them the canvas is left untouched.
            canvas.drawRoundRect(rectF, mRadius, mRadius, paint);
            // Wraps the result so Glide can return the bitmap to mBitmapPool when it is released.
            return BitmapResource.obtain(result, mBitmapPool);

        }

        @Override
        public String getId() {
            return "CropRoundTransFormation()" + mRadius;
        }
    }

    /**
     * Shows the no-network layout when there is no active network or it is not connected, but only
     * if no response has arrived yet. It never hides the layout; a successful getJsons does that.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (!mNetworkInfo.isConnected()) {
                    if (!hasData) {
                        layNonet.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (!hasData) {
                    layNonet.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
