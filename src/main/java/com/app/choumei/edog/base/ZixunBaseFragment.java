/*
 * Shows one news category as a pull-down list with an image carousel as its header. loadData
 * starts two BaseAsynckTaskSecond tasks, one posting to mHandler for the carousel and one to
 * mZixunHandler for the list; each posts cached JSON first and the server result later. Pull-down
 * refresh and load-more arrive through onRefresh and onLoadMore as REFRESH and LOADMORE messages
 * to mZixunHandler, which cancels any running list task and starts a new one for page 1 or the
 * next page. The carousel steps through topImagesList on self-repeating message 25, using
 * oldPosition, and its pages are rebuilt on each carousel SUCCESS.
 */
package com.app.choumei.edog.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.app.choumei.edog.R;
import com.app.choumei.edog.adapter.ZixunAdapter;
import com.app.choumei.edog.common.Constants;
import com.app.choumei.edog.common.ImageBmpCache;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.entity.ZixunEntity;
import com.app.choumei.edog.parse.ZixunParseImpl;
import com.app.choumei.edog.parse.ZixunTopImgParseImpl;
import com.app.choumei.edog.util.Utils;
import com.app.choumei.edog.view.ShowArtContentActivity;
import com.app.choumei.edog.widget.PullDownListView;

import java.util.ArrayList;

/**
 * 咨询baseFragment
 * 
 */
public class ZixunBaseFragment extends Fragment implements PullDownListView.OnRefreshListioner {

	private String tabName = "";// 栏目名称
	private String tabId = "";// 栏目id

	/**
	 * Carousel pages, one image view per entry of the last carousel result; MyPagerAdapter reads
	 * this list directly, so its size is the page count.
	 */
	ArrayList<MyImageView> topImagesList = new ArrayList<MyImageView>();

	private BaseAsynckTaskSecond<ZixunEntity> mTopTask;
	// 顶部轮播图数据项
	private ZixunTopImgParseImpl topImgParse;
	private LinearLayout pagerDotsLl;
	// json标识
	private String localTopJsonPath;
	private String localZixunJsonPath;
	// 缓存路径
	private String localCacheDir;
	// 优惠乐咨询View
	private ViewPager zixun_topimage_viewpager;
	private Drawable defDrawable;

	private PullDownListView mPullDownListView;
	private View headView;
	private ListView zixun_listview;
	private ZixunAdapter mZixunAdapter;
	/**
	 * Rows handed to mZixunAdapter; a refresh result replaces this reference, and load-more
	 * appends to whatever list it then holds.
	 */
	private ArrayList<ZixunEntity> dataList = new ArrayList<ZixunEntity>();
	private ZixunParseImpl zixunParse;
	private ImageBmpCache mBmpCache;

	// The system recreates a fragment with this constructor and its arguments.
	public ZixunBaseFragment() {
		// Set here so the two-argument constructor, which calls this one, also has a cache.
		mBmpCache = new ImageBmpCache();
	}

	// 为Fragment传递参数的方法: kept in the arguments, so a recreated fragment has them too
	public ZixunBaseFragment(String tabName, String tabId) {
		this();
		Bundle args = new Bundle();
		args.putString("tabName", tabName);
		args.putString("tabId", tabId);
		setArguments(args);
	}

	// ViewPager 轮播Handler机制
	private Handler mHandler = new Handler() {

		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {

			// Drives the top carousel: FAILURE drops the list header, SUCCESS rebuilds the pages,
			// REFRESH and LOADMORE cancel the task, and 25 advances one page and re-posts itself.
			switch (msg.what) {
			case Constants.FAILURE:
				Toast.makeText(getActivity(), "已无数据", Toast.LENGTH_SHORT).show();
				if (headView != null) {
					zixun_listview.removeHeaderView(headView);
				}
				break;
			case Constants.SUCCESS:
				// Both the cached list posted before the request and the parsed server list arrive
				// here, so the carousel can be rebuilt twice per load.
				ArrayList<ZixunEntity> tempList = (ArrayList<ZixunEntity>) msg.obj;
				if (tempList != null) {
					topImagesList.clear();
					for (int i = 0; i < tempList.size(); i++) {
						// Final so each click listener keeps the entity of its own page.
						final ZixunEntity mEntity = tempList.get(i);
						MyImageView iv = new MyImageView(getActivity());
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
						topImagesList.add(iv);

						// Loads the entry's image into iv through mBmpCache, storing under
						// localCacheDir and given defDrawable.
						mBmpCache.getBmpFromCache(iv, mEntity
								.getZixunImgUrl(), 720, 1280, 0, 0,
								localCacheDir, defDrawable, false, null, false,
								true);

						iv.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent mIntent = new Intent(getActivity(),
										ShowArtContentActivity.class);
								mIntent.putExtra("Art_Id", mEntity.getInfo_id());
								mIntent.putExtra("Art_Url", mEntity
										.getInfo_url());
								mIntent
										.putExtra("Top_Title", tabName);
								mIntent.putExtra("Art_Title", mEntity
										.getZixunTitle());
								startActivity(mIntent);
							}
						});
					}
					// A new adapter replaces the old pages at once, since the old view list was
					// cleared above.
					zixun_topimage_viewpager.setAdapter(new MyPagerAdapter());
					zixun_topimage_viewpager.setCurrentItem(0);
					// 只留一个轮播循环
					removeMessages(25);
					this.sendEmptyMessage(25);
				}
				break;
			case Constants.REFRESH:
				canclTopImageTask();
				break;
			case Constants.LOADMORE:
				// 取消顶部轮播图更新
				canclTopImageTask();
				break;
			// 轮播图
			case 25:
				if (topImagesList.size() != 0) {
					// Wraps to the first page: with 3 pages and oldPosition 2, (2 + 1) % 3 gives
					// 0.
					int currentPosition = (oldPosition + 1) % topImagesList.size();
					oldPosition = currentPosition;
					zixun_topimage_viewpager.setCurrentItem(currentPosition);
				}
				// Re-posts even with no pages, so the loop keeps ticking until onDestroyView
				// removes its messages.
				sendEmptyMessageDelayed(25, 1500);
				break;
			default:
				break;
			}
		}
	};

	private int oldPosition = 0;

	private BaseAsynckTaskSecond<ZixunEntity> mZixunTask;
	private Handler mZixunHandler = new Handler() {
		@SuppressLint("ShowToast") public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.FAILURE:
				Toast.makeText(getActivity(), "已无数据", Toast.LENGTH_SHORT).show();
				// Failure ends the load-more state whichever request failed.
				mPullDownListView.onLoadMoreComplete();
				break;
			case Constants.SUCCESS:
				ArrayList<ZixunEntity> tempList = (ArrayList<ZixunEntity>) msg.obj;
				// arg1 REFRESH shows tempList in place of the current rows; any other value appends
				// it to dataList.
				if (msg.arg1 == Constants.REFRESH) {// 刷新
					// With first entry, the cached list and then the server list both arrive with
					// REFRESH, so the server rows replace the cached ones.
					dataList = tempList;
					mZixunAdapter.setData(dataList);
					mPullDownListView.onRefreshComplete();
				} else {// 加载更多
					dataList.addAll(tempList);
					mZixunAdapter.setData(dataList);
					mPullDownListView.onLoadMoreComplete();
				}
				break;
			case Constants.REFRESH:
				canclZixunTask();
				// A cancelled load-more never reports back, so its loading state ends here.
				mPullDownListView.onLoadMoreComplete();
				// firstEnter true makes the task post the cached JSON again before the request,
				// and a good response rewrites the cache.
				mZixunTask = new BaseAsynckTaskSecond<ZixunEntity>(
						getActivity(), zixunParse, mZixunHandler,
						localZixunJsonPath, Constants.REFRESH, true);
				StringBuilder sb = new StringBuilder(
						"http://api.newsfeed.example/Api/Edog/getCateInfo?sn=an&cate_id=");
				sb.append(tabId).append("&page=").append(1);
				// Reset so the next load-more asks for page 2.
				zixunPage = 1;
				mZixunTask.execute(sb.toString());
				break;
			case Constants.LOADMORE:
				canclZixunTask();
				// firstEnter false and LOADMORE: no cached rows are posted and the cache file is
				// left as it is.
				mZixunTask = new BaseAsynckTaskSecond<ZixunEntity>(
						getActivity(), zixunParse, mZixunHandler,
						localZixunJsonPath, Constants.LOADMORE, false);
				StringBuilder sbs = new StringBuilder(
						"http://api.newsfeed.example/Api/Edog/getCateInfo?sn=an&cate_id=");
				// Pre-increment: after a refresh to page 1, the first load-more requests page 2.
				sbs.append(tabId).append("&page=").append(++zixunPage);
				mZixunTask.execute(sbs.toString());
				break;
			default:
				break;
			}
		}
	};
	private int zixunPage = 1;

	// 轮播图adapter
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return topImagesList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes ViewPager drop and re-create every page whenever the data set changes.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image view itself is the page object, which isViewFromObject matches by
			// identity.
			container.addView(topImagesList.get(position));
			return topImagesList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view; topImagesList may already hold a rebuilt carousel.
			container.removeView((View) object);
		}
	}

	/**
	 * 取消顶部轮播图加载任务
	 */
	private void canclTopImageTask() {
		// Only an unfinished task is cancelled, and only then is the field cleared.
		if (mTopTask != null && mTopTask.getStatus() != AsyncTask.Status.FINISHED) {
			mTopTask.cancel(true);
			mTopTask = null;
		}
	}

	private void canclZixunTask() {
		if (mZixunTask != null && mZixunTask.getStatus() != AsyncTask.Status.FINISHED) {
			mZixunTask.cancel(true);
			mZixunTask = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The arguments come from the two-argument constructor; the system restores them on
		// recreation.
		tabName = getArguments().getString("tabName");
		tabId = getArguments().getString("tabId");
		View rootView = inflater.inflate(R.layout.zixun_base_fragment_layout,
				null);
		initView(rootView);
		addListener();
		return rootView;

	}

	private void initView(View rootView) {

		// json标识
		localTopJsonPath = Constants.RootDir + "json/" + tabName + "_top.cache";
		localZixunJsonPath = Constants.RootDir + "json/" + tabName
				+ "_zixun.cache";
		// 缓存路径
		localCacheDir = Constants.RootDir + "image/";

		defDrawable = getResources().getDrawable(R.drawable.image_loading1);
		// 优惠乐咨询View
		zixun_topimage_viewpager = (ViewPager) rootView
				.findViewById(R.id.zixun_topimage_viewpager);

		mPullDownListView = (PullDownListView) rootView
				.findViewById(R.id.zixun_pdlv);
		mPullDownListView.setRefreshListioner(this);
		zixun_listview = (ListView) rootView.findViewById(R.id.zixun_listview);
		mZixunAdapter = new ZixunAdapter(getActivity(), dataList);
		zixun_listview.setAdapter(mZixunAdapter);

		addHeadView(zixun_listview);
		// Runs after the views exist, since both handlers touch the pager, list and adapter.
		loadData();
	}

	/**
	 * 添加listView 头部
	 */
	private void addHeadView(ListView listView) {
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.zixun_base_fragment_head_layout, null);
		zixun_topimage_viewpager = (ViewPager) headView
				.findViewById(R.id.zixun_topimage_viewpager);
		// Full width; the height is 200 dp.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils
				.dpToPx(getActivity(), 200));
		headView.setLayoutParams(lp);
		pagerDotsLl = (LinearLayout) headView.findViewById(R.id.dotsLl);

		// The header takes list position 0, shifting every entry's position by one.
		listView.addHeaderView(headView);
	}

	/**
	 * 首次进入加载的数据，从本地缓存和服务器获取
	 */
	private void loadData() {
		// Created here and reused by refresh and load-more, so loadData must run before either.
		topImgParse = new ZixunTopImgParseImpl();
		zixunParse = new ZixunParseImpl();

		// Both tasks run as first entry with REFRESH, so cached JSON is shown at once and a good
		// response rewrites the cache.
		mTopTask = new BaseAsynckTaskSecond<ZixunEntity>(getActivity(),
				topImgParse, mHandler, localTopJsonPath, Constants.REFRESH, true);
		// The carousel request adds isad=1 and asks for no page.
		mTopTask
				.execute("http://api.newsfeed.example/Api/Edog/getCateInfo?sn=an&isad=1&cate_id="
						+ tabId);

		mZixunTask = new BaseAsynckTaskSecond<ZixunEntity>(getActivity(),
				zixunParse, mZixunHandler, localZixunJsonPath, Constants.REFRESH, true);
		StringBuilder sb = new StringBuilder(
				"http://api.newsfeed.example/Api/Edog/getCateInfo?sn=an&cate_id=");
		// zixunPage is 1 on a new fragment, matching the first page.
		sb.append(tabId).append("&page=").append(zixunPage);
		mZixunTask.execute(sb.toString());
	}

	private void addListener() {
		zixun_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position counts the header, so the item comes from the adapter view rather than
				// dataList.
				ZixunEntity mEntity = (ZixunEntity) parent
						.getItemAtPosition(position);
				// The carousel header has no entity and opens nothing.
				if (mEntity == null) {
					return;
				}

				Intent mIntent = new Intent(getActivity(),
						ShowArtContentActivity.class);
				mIntent.putExtra("Art_Id", mEntity.getInfo_id());
				mIntent.putExtra("Art_Url", mEntity.getInfo_url());
				mIntent
						.putExtra("Top_Title", tabName);
				mIntent.putExtra("Art_Title", mEntity.getZixunTitle());
				startActivity(mIntent);

			}
		});
	}

	@Override
	public void onRefresh() {
		// Routed through mZixunHandler, whose REFRESH case cancels and restarts the list task.
		mZixunHandler.sendEmptyMessage(Constants.REFRESH);
	}

	@Override
	public void onLoadMore() {
		mZixunHandler.sendEmptyMessage(Constants.LOADMORE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the carousel loop with its view; a new view's first load starts it again.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no result reaches
		// the handlers afterwards.
		canclTopImageTask();
		canclZixunTask();
	}

}
