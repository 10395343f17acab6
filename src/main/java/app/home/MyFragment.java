/*
 * Shows the user's personal page for the current group: a profile header plus short lists of their
 * own posts, comments and bookmarks. onCreateView inflates the views, wraps the three shared lists
 * in adapters and collects joined groups into starList. onResume, and onHiddenChanged when the
 * fragment is shown, take groupCd from the host activity and fire three requests. Their callbacks
 * refill the lists and toggle each list's empty text and "more" button. Clicks open detail or list
 * activities, and a channel change rebuilds this fragment's view by detaching and reattaching it.
 */
package app.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.StarGroupDbHelper;
import app.db.UserInfoDbHelper;
import app.dialog.StarListSheet;
import app.feed.list.MyActivityAdapter;
import app.model.CommentItem;
import app.model.FeedItem;
import app.model.StarGroup;
import app.ui.AppUtils2;

import com.welbemex.vineentsocial.FeedDetailActivity;
import com.welbemex.vineentsocial.HomeMainActivity;
import com.welbemex.vineentsocial.ImageCropActivity;
import com.welbemex.vineentsocial.MediaPlayerActivity;
import com.welbemex.vineentsocial.R;
import com.welbemex.vineentsocial.StarlistActivity;
import com.welbemex.vineentsocial.ToStarDetailActivity;
import com.welbemex.vineentsocial.my.App_NotiActivity;
import com.welbemex.vineentsocial.my.my_bookmark_Activity;
import com.welbemex.vineentsocial.my.my_comment_Activity;
import com.welbemex.vineentsocial.my.my_feed_Activity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.setting.SettingActivity;

import java.util.ArrayList;

import com.zhihu.matisse.Matisse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static app.network.ApiRequest.loadCommentList;
import static app.network.ApiRequest.loadMediaCategories;
import static app.network.ApiRequest.loadMyFeed;
import static app.ui.AppUtils.appSettings;
import static app.ui.AppUtils.syncManager;
import static app.ui.AppUtils2.canProceedAfterDelay;
import static app.ui.AppUtils2.handleErrorCode;
import static app.ui.AppUtils2.logDebug;
import static app.ui.AppUtils2.sendAnalyticsEvent;
import static app.ui.AppUtils2.showToast;
import static app.ui.PrefUtil.getIntPref;

public class MyFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static flag read in onResume: when set and the host is known, the group stored under the
	 * "main_Group" preference is applied to the activity, and the flag is cleared on both
	 * outcomes.
	 */
	public static boolean needsGroupRefresh;
	public RecyclerView bookmarkRecycler,commentRecycler, feedRecycler;
	/**
	 * The feed and bookmark adapters are built with mode 1 and the comment adapter with mode 2,
	 * matching the FeedItem and CommentItem lists they hold.
	 */
	public MyActivityAdapter bookmarkAdapter, feedAdapter,commentAdapter;
	/**
	 * These lists are owned by the fragment; each callback clears and refills its list in place
	 * and then hands it to its adapter with setItems.
	 */
	public ArrayList<FeedItem> feedList = new ArrayList();
	public ArrayList<FeedItem> bookmarkList = new ArrayList();
	public ArrayList<CommentItem> commentList = new ArrayList();
	public ImageView profileImage;
	public ImageView starImage;
	public ImageView starMoreButton;
	public View starMoreLayout;
	public View noChannelLayout;
	public View profileLayout;
	public View profileFrame;
	public View settingButton;
	public View notificationButton;
	public View feedMoreButton;
	public View commentMoreButton;
	public View bookmarkMoreButton;
	public TextView profileText;
    public TextView starNameText;
    public TextView noBookmarkText;
	public TextView noFeedText;
	public TextView noCommentText;
	/**
	 * Starts true, but onCreate sets it false, so the first onResume loads the lists; after that
	 * onHiddenChanged keeps it in step with the fragment's visibility.
	 */
	public boolean hidden = true;
	public HomeMainActivity mainActivity;

	/**
	 * True only when more than one joined group was found; it gates the star picker sheet in
	 * onClick, and it keeps its previous value if the group query returns null.
	 */
	public boolean hasMultipleStars = true;
	/**
	 * Page size and cursor are passed unchanged to all three list requests; nothing in this
	 * fragment advances the cursor, so every load asks for the same first page.
	 */
	public int pageSize = 3;
	public String pageCursor = "";
    /**
     * Refreshed from the host activity in onCreateView and onResume; onHiddenChanged reuses
     * whatever value was last stored.
     */
    public int groupCd;
	public ArrayList<StarGroup> starList = new ArrayList<>();

	//마이페이지 > 북마크
	public Callback bookmarkCallback = new Callback() {
		// A transport failure only shows the generic toast and leaves the current list and its
		// placeholders as they are.
		@Override
		public void onFailure(Call call, Throwable t) {
			showToast(getActivity(), R.string.toast_message1);
		}

		// HTTP success with code S00001 rebuilds the list and returns, and any other ResultCode
		// goes to handleErrorCode with no toast. An HTTP error or JSON failure falls through to
		// the generic toast at the end.
		@Override
		public void onResponse(Call call, Response response) {
			if(response.isSuccessful()){
				logDebug("getMyBookmarkList");
				logDebug("Response : " + response.body().toString());
				try {
					// The body's string form is parsed as JSON, and any missing key throws
					// JSONException. Because the list is cleared first, a bad item leaves it
					// partly filled, skips setItems and the visibility update, and ends at the
					// toast.
					JSONObject jresult = new JSONObject(response.body().toString());
					String resultCode = jresult.getString("ResultCode");
					switch (resultCode) {
						case "S00001":  //성공
							bookmarkList.clear();
							JSONArray arr = jresult.getJSONArray("List");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jitem = arr.getJSONObject(i);
								String cPost_CD = jitem.getString("cPost_CD");
								int nPost_GB = jitem.getInt("nPost_GB");
								int nGroup_CD = jitem.getInt("nGroup_CD");
								String cPost_content = jitem.getString("cPost_Content");
								String cPost_Image_URL = jitem.getString("cPost_Image_URL");
								int nPost_Nice_Cnt = jitem.getInt("nPost_Nice_Cnt");
								int nPost_Comment_Cnt = jitem.getInt("nPost_Comment_Cnt");
								String reg_DT = jitem.getString("reg_DT");
								String niceYN = jitem.getString("niceYN");
                                // Bookmark entries do not read a bookmarkYN field, so an empty
                                // string fills that constructor slot.
                                FeedItem item = new FeedItem(cPost_CD, nPost_GB, nGroup_CD, cPost_content, cPost_Image_URL, nPost_Nice_Cnt, nPost_Comment_Cnt, reg_DT, niceYN,"");
                                bookmarkList.add(item);
							}
							bookmarkAdapter.setItems(bookmarkList);
							// With zero items the "no bookmarks" text shows and the "see all"
							// button hides; with one or more, the reverse.
							if(bookmarkList.size() == 0){
								noBookmarkText.setVisibility(View.VISIBLE);
								bookmarkMoreButton.setVisibility(View.GONE);
							}
							else{
								noBookmarkText.setVisibility(View.GONE);
								bookmarkMoreButton.setVisibility(View.VISIBLE);
							}
							return;
						default: // Error Code 처리
							handleErrorCode(getActivity(), resultCode);
							return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showToast(getActivity(), R.string.toast_message1);
		}
	};

	//마이페이지 > 컨텐츠
	public Callback feedCallback = new Callback() {
		// Same failure handling as the bookmark callback: a toast, with no change to the list.
		@Override
		public void onFailure(Call call, Throwable t) {
			showToast(getActivity(), R.string.toast_message1);
		}

		// Same flow as the bookmark callback, but each post also carries its bookmarkYN flag into
		// the FeedItem.
		@Override
		public void onResponse(Call call, Response response) {
			if(response.isSuccessful()){
				logDebug("getMyFeedList");
				logDebug("Response : " + response.body().toString());
				try {
					JSONObject jresult = new JSONObject(response.body().toString());
					String resultCode = jresult.getString("ResultCode");
					switch (resultCode) {
						case "S00001":  //성공
							feedList.clear();
							JSONArray arr = jresult.getJSONArray("List");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jitem = arr.getJSONObject(i);
								String cPost_CD = jitem.getString("cPost_CD");
								int nPost_GB = jitem.getInt("nPost_GB");
								int nGroup_CD = jitem.getInt("nGroup_CD");
								String cPost_content = jitem.getString("cPost_Content");
								String cPost_Image_URL = jitem.getString("cPost_Image_URL");
								int nPost_Nice_Cnt = jitem.getInt("nPost_Nice_Cnt");
								int nPost_Comment_Cnt = jitem.getInt("nPost_Comment_Cnt");
								String reg_DT = jitem.getString("reg_DT");
								String niceYN = jitem.getString("niceYN");
								String bookmarkYN = jitem.getString("bookmarkYN");
								FeedItem item = new FeedItem(cPost_CD, nPost_GB, nGroup_CD, cPost_content, cPost_Image_URL, nPost_Nice_Cnt, nPost_Comment_Cnt, reg_DT, niceYN,bookmarkYN);
								feedList.add(item);
							}
							feedAdapter.setItems(feedList);
							if(feedList.size() == 0){
								noFeedText.setVisibility(View.VISIBLE);
								feedMoreButton.setVisibility(View.GONE);
							}
							else{
								noFeedText.setVisibility(View.GONE);
								feedMoreButton.setVisibility(View.VISIBLE);
							}
							return;
						default: // Error Code 처리
							handleErrorCode(getActivity(), resultCode);
							return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showToast(getActivity(), R.string.toast_message1);
		}
	};

	//마이페이지 > 댓글
	public Callback commentCallback = new Callback() {
		// Transport failures only toast, as in the other two callbacks.
		@Override
		public void onFailure(Call call, Throwable t) {
			showToast(getActivity(), R.string.toast_message1);
		}

		// Builds CommentItem objects; the nGB and nPost_GB values read here later decide which
		// activity the comment click handler opens.
		@Override
		public void onResponse(Call call, Response response) {
			if(response.isSuccessful()){
				logDebug("getMyCommentList");
				logDebug("Response : " + response.body().toString());
				try {
					JSONObject jresult = new JSONObject(response.body().toString());
					String resultCode = jresult.getString("ResultCode");
					switch (resultCode) {
						case "S00001":  //성공
							commentList.clear();
							JSONArray arr = jresult.getJSONArray("List");
							for (int i = 0; i < arr.length(); i++) {
								JSONObject jitem = arr.getJSONObject(i);
								String cComment_CD = jitem.getString("cComment_CD");
								String cPost_CD = jitem.getString("cPost_CD");
								int nGB = jitem.getInt("nGB");
								int nPost_GB = jitem.getInt("nPost_GB");
								int nGroup_CD = jitem.getInt("nGroup_CD");
								String cComment_Content = jitem.getString("cComment_Content");
								int nComment_Nice_Cnt = jitem.getInt("nComment_Nice_Cnt");
								String niceYN = jitem.getString("niceYN");
								String reg_DT = jitem.getString("reg_DT");
								CommentItem item = new CommentItem(cComment_CD, cPost_CD, nGB, nPost_GB, nGroup_CD, cComment_Content, nComment_Nice_Cnt, niceYN, reg_DT);
								commentList.add(item);
							}
                            commentAdapter.setItems(commentList);
							if(commentList.size() == 0){
								noCommentText.setVisibility(View.VISIBLE);
								commentMoreButton.setVisibility(View.GONE);
							}
							else{
								noCommentText.setVisibility(View.GONE);
								commentMoreButton.setVisibility(View.VISIBLE);
							}
							return;
						default: // Error Code 처리
							handleErrorCode(getActivity(), resultCode);
							return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showToast(getActivity(), R.string.toast_message1);
		}
	};

    /**
     * Runs again each time a detach/attach pair rebuilds the view, so every field set here is
     * reassigned on that path.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_my_frag, container, false);

		// The host must be HomeMainActivity; the cast throws otherwise, and groupCd is read from
		// it right away.
		mainActivity = (HomeMainActivity)getActivity();
		groupCd = mainActivity.getGroupCd();

		// The shared user-info helper is created lazily if no other screen has set it yet.
		if(appSettings == null)
			appSettings = new UserInfoDbHelper(getActivity(), "UserInfo.db", null, 1);

		ArrayList<StarGroup> groups = syncManager.getAllGroups();

		mainActivity = (HomeMainActivity) getActivity();

		starMoreLayout = root.findViewById(R.id.star_more_layout);
		noChannelLayout = root.findViewById(R.id.no_channel_layout);
		profileLayout = root.findViewById(R.id.profile_layout);
		profileFrame = root.findViewById(R.id.profile_frame);
		profileImage = root.findViewById(R.id.profile_iv);
		profileText = root.findViewById(R.id.profile_tv);
		starNameText = root.findViewById(R.id.star_name_tv);
		starMoreButton = root.findViewById(R.id.star_more_btn);
		starImage = root.findViewById(R.id.star_iv);
		feedRecycler = root.findViewById(R.id.feed_list);
		commentRecycler = root.findViewById(R.id.comment_list);
		bookmarkRecycler = root.findViewById(R.id.bookmark_list);
		noBookmarkText = root.findViewById(R.id.no_bookmark_layout);
		noFeedText = root.findViewById(R.id.no_feed_layout);
		noCommentText =  root.findViewById(R.id.no_comment_layout);

		// Each adapter receives the same list object that its callback later clears and refills.
		feedAdapter = new MyActivityAdapter(getActivity(), feedList, 1);
		commentAdapter = new MyActivityAdapter(getActivity(), commentList, 2);
		bookmarkAdapter = new MyActivityAdapter(getActivity(), bookmarkList, 1);

		feedRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		commentRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		bookmarkRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

		feedRecycler.setAdapter(feedAdapter);
		commentRecycler.setAdapter(commentAdapter);
		bookmarkRecycler.setAdapter(bookmarkAdapter);

		notificationButton = root.findViewById(R.id.notification);
		settingButton = root.findViewById(R.id.setting);

        feedMoreButton = root.findViewById(R.id.feed_more);
		commentMoreButton = root.findViewById(R.id.comment_more);
		bookmarkMoreButton = root.findViewById(R.id.bookmark_more);
		feedMoreButton.setOnClickListener(this);
		commentMoreButton.setOnClickListener(this);
		bookmarkMoreButton.setOnClickListener(this);

		settingButton.setOnClickListener(this);
		notificationButton.setOnClickListener(this);

		profileFrame.setOnClickListener(this);
		noChannelLayout.setOnClickListener(this);
		starMoreLayout.setOnClickListener(this);

		// Cleared first because starList is a field that outlives the view; without this, every
		// detach/attach rebuild would append the joined groups again.
		starList.clear();
		if(groups != null) {
			for (int i = 0; i < groups.size(); i++) {
				// Only groups whose join state is 1 are kept. For example, three groups with
				// states 1, 0 and 1 give a starList of two, which shows the more icon.
				if (groups.get(i).getJoinState() == 1) {  //joined인 star만 add
					starList.add(groups.get(i));
				}
			}
			// 최초 화면 로딩시 star 목록에 의한 처리
			if(starList.size() > 1){  // more 아이콘 처리
				// One joined group, or none, hides the icon and sets hasMultipleStars false, so
				// tapping the star area does nothing.
				starMoreButton.setVisibility(View.VISIBLE);
				hasMultipleStars = true;
			}
			else {
				starMoreButton.setVisibility(View.GONE);
				hasMultipleStars = false;
			}
		}

		// All three list listeners drop the tap when canProceedAfterDelay(1000) refuses, log an
		// analytics event and then look up the item's group locally.
		bookmarkAdapter.setOnItemClickListener(new MyActivityAdapter.OnItemClickListener() { //북마크 목록item클릭시
			@Override
			public void onItemClick(View v, int pos) {
				if(!canProceedAfterDelay(1000))
					return;

				sendAnalyticsEvent(getActivity(), "my_북마크_btn");
				// click 아이템 처리
				FeedItem item = (FeedItem) bookmarkAdapter.getItems().get(pos);

				// The shared group database helper is created on demand here, with the same name
				// and version used in onResume.
				if(syncManager==null){
					syncManager = new StarGroupDbHelper(
							v.getContext(), "StarGroup_list.db", null, 4);
				}
				// If the item's group is not in the local database, the tap is ignored, because
				// the member-group code the detail screen needs comes from that record.
				StarGroup group = syncManager.getGroup(item.getGroupCd());
				if(group == null)
					return;

				Intent intent;
				// Post type 2 opens ToStarDetailActivity, which also gets GroupCD; any other type
				// opens FeedDetailActivity, which gets the type instead.
				if(item.getPostGb() == 2){
					intent = new Intent(getActivity(), ToStarDetailActivity.class);
					intent.putExtra("PostCD", item.getPostCd());
					intent.putExtra("MemGroupCD",group.getMemGroupCd());
					intent.putExtra("star_feed_data",item);
					intent.putExtra("position", pos);
					intent.putExtra("GroupCD",item.getGroupCd());

				}
				else{
					intent = new Intent(getActivity(), FeedDetailActivity.class);
					intent.putExtra("type", item.getPostGb());
					intent.putExtra("PostCD", item.getPostCd());
					intent.putExtra("star_feed_data",item);
					intent.putExtra("MemGroupCD",group.getMemGroupCd());
					intent.putExtra("position", pos);
				}
				startActivity(intent);
			}
		});

		// Same routing as bookmarks, except that the FeedDetailActivity branch does not pass a
		// position.
		feedAdapter.setOnItemClickListener(new MyActivityAdapter.OnItemClickListener() { //컨텐츠 목록item클릭시
			@Override
			public void onItemClick(View v, int pos) {
				if(!canProceedAfterDelay(1000))
					return;

				sendAnalyticsEvent(getActivity(), "my_컨텐츠_btn");

				// item click
				FeedItem item = (FeedItem) feedAdapter.getItems().get(pos);
				if(syncManager==null){
					syncManager = new StarGroupDbHelper(
							v.getContext(), "StarGroup_list.db", null, 4);
				}
				StarGroup group = syncManager.getGroup(item.getGroupCd());
				if(group == null)
					return;
				Intent intent;
				// 일반 Page Click시
				if(item.getPostGb() == 2){
					intent = new Intent(getActivity(), ToStarDetailActivity.class);
					intent.putExtra("PostCD", item.getPostCd());
					intent.putExtra("GroupCD", item.getGroupCd());
					intent.putExtra("MemGroupCD",group.getMemGroupCd());
					intent.putExtra("star_feed_data",item);
					intent.putExtra("position", pos);

				}
				else{
					intent = new Intent(getActivity(), FeedDetailActivity.class);
					intent.putExtra("type", item.getPostGb());
					intent.putExtra("PostCD", item.getPostCd());
					intent.putExtra("star_feed_data",item);
					intent.putExtra("MemGroupCD",group.getMemGroupCd());
				}
				startActivity(intent);
			}
		});
		// Comment taps route on the comment's own type first and then on the post type.
		commentAdapter.setOnItemClickListener(new MyActivityAdapter.OnItemClickListener() { //댓글 목록item클릭시
			@Override
			public void onItemClick(View v, int pos) {
				if(!canProceedAfterDelay(1000))
					return;

				sendAnalyticsEvent(getActivity(), "my_댓글_btn");

				// item click
				CommentItem item = (CommentItem) commentAdapter.getItems().get(pos);
				if(syncManager==null){
					syncManager = new StarGroupDbHelper(
							v.getContext(), "StarGroup_list.db", null, 4);
				}
				StarGroup group = syncManager.getGroup(item.getGroupCd());
				if(group == null)
					return;
				Intent intent;
				logDebug("getdata.getGroupCD()  " +item.getGroupCd());
				// commentGb가 1이면 게시글 상세, 그 외에는 영상 상세로 이동
				if(item.getCommentGb() == 1){
					// Post type 2 goes to the star detail screen; any other type goes to the feed
					// detail screen with the type attached. Both get the same three codes.
					if(item.getPostGb() == 2)
						intent = new Intent(getActivity(), ToStarDetailActivity.class);
					else {
						intent = new Intent(getActivity(), FeedDetailActivity.class);
						intent.putExtra("type", item.getPostGb());
					}
					intent.putExtra("PostCD", item.getPostCd());
					intent.putExtra("GroupCD", item.getGroupCd());
					intent.putExtra("MemGroupCD",group.getMemGroupCd());
				}else {
					//detail video activity
					intent = new Intent(getActivity(), MediaPlayerActivity.class);
					// The comment's post code is sent as the media code. The member-group extra
					// here uses the key "memGroupCD", spelled differently from "MemGroupCD"
					// elsewhere, and the category is fixed at 0.
					intent.putExtra("GroupMediaCD", item.getPostCd());
					intent.putExtra("GroupCD", item.getGroupCd());
					intent.putExtra("memGroupCD",group.getMemGroupCd());
					intent.putExtra("GroupMediaCategoryCD", 0);
				}
				startActivity(intent);
			}
		});

		return root;
	}

	/**
	 * Only RESULT_OK results are handled; canceled or other result codes are ignored whatever the
	 * request code.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logDebug("onActivityResult   myf ");

		getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
					// Request 7777 comes from tapping the no-channel layout in onClick.
					case 7777://목록, 관련 채널 클릭 후 채널 이동 처리
						logDebug("m_MyFragment  is_join   " + data.getBooleanExtra("is_join", false));
						logDebug("m_MyFragment  is_group  " + data.getIntExtra("is_group", 0));

						if (data.getBooleanExtra("is_join", false)) {
							// The group defaults to 0 when absent. changeGroup still runs with 0,
							// but the version check and rebuild run only for a nonzero code.
							int groupint = data.getIntExtra("is_group", 0);
							mainActivity.changeGroup(groupint);

							if(groupint != 0) {
								mainActivity.checkChannelVersion(mainActivity.getGroupCd(), message -> {
									// Detaching with commitNow destroys the view synchronously
									// before the attach transaction is queued, so onCreateView and
									// onResume rebuild the page for the new group.
									FragmentTransaction ft2 = getFragmentManager().beginTransaction();
									ft2.detach(this);
									ft2.commitNow();
									ft2 = getFragmentManager().beginTransaction();
									ft2.attach(this);
									ft2.commit();
									return false;
								});
							}
						}
						break;
                    case 1:
						// Takes the first path from a Matisse picker result and sends it to
						// ImageCropActivity; the cropped result comes back here under request code
						// 3.
						String img1 = Matisse.obtainPathResult(data).get(0);
						Intent intent2 = ImageCropActivity.createIntent(getContext(), img1);
						startActivityForResult(intent2, 3);
                        break;
					case 3:
						Uri cropUri = data.getParcelableExtra("crop");
						// The cropped image's URI, from the "crop" extra, is shown directly in the
						// profile image view.
						profileImage.setImageURI(cropUri);
						break;
				}
            }
            break;
            default:
                break;
        }
    }

    /**
     * Keeps the hidden flag for onResume. When the fragment is shown again, it reloads all three
     * lists with the stored groupCd and does not re-read the host's group.
     */
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logDebug("onHiddenChanged  " + hidden);
		this.hidden = hidden;
		if (!hidden) {
			loadMediaCategories(getActivity(), groupCd, pageSize, pageCursor, bookmarkCallback);
			loadMyFeed(getActivity(), groupCd, pageSize, pageCursor, feedCallback);
			loadCommentList(getActivity(), groupCd, pageSize, pageCursor, commentCallback);
		}
	}

	/**
	 * Marks the fragment visible from creation so that the first onResume fetches the lists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hidden = false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

	@Override
	public void onPause() {
		super.onPause();
	}

    /**
     * The order matters: pick up a pending group change, then reload the lists, then fill the
     * header from the local group record.
     */
    @Override
    public void onResume() {
      		super.onResume();
			logDebug("m_my       onResume");

		// Guarantees the shared helper exists before the group lookups below.
		if (syncManager == null) {
			syncManager = new StarGroupDbHelper(getActivity(), "StarGroup_list.db", null, 4);
		}
		// The preference default is the first stored group's code, which is computed before the
		// preference is read, so this branch needs at least one group in the local database.
		if (needsGroupRefresh && mainActivity != null) {
			HomeMainActivity.refreshOnResume = true;
			groupCd = getIntPref(getActivity(), "main_Group", syncManager.getAllGroups().get(0).getGroupCd());
			// If the activity already uses the stored group, the method returns here, which skips
			// the list loads and header update for this resume.
			if (mainActivity.getGroupCd() == groupCd) {
				needsGroupRefresh = false;
				return;
			}
			// A different group is switched on the activity, and the code below then reads it back
			// through getGroupCd.
			mainActivity.changeGroup(groupCd);
			needsGroupRefresh = false;
		}

		// Depends on mainActivity having been set in onCreateView.
		groupCd = mainActivity.getGroupCd();
		if(!hidden) {
			loadMediaCategories(getActivity(), groupCd, pageSize, pageCursor, bookmarkCallback);
			loadMyFeed(getActivity(), groupCd, pageSize, pageCursor, feedCallback);
			loadCommentList(getActivity(), groupCd, pageSize, pageCursor, commentCallback);
		}
      		// The header is filled only for a group found locally with join state 1; otherwise the
      		// no-channel layout replaces the profile.
      		StarGroup item = syncManager.getGroup(groupCd);
      		if(item!=null && item.getJoinState()==1){ // sync 도중 비정상인 item이 넘어올때 예외처리
				profileLayout.setVisibility(View.VISIBLE);
				noChannelLayout.setVisibility(View.GONE);
      			profileText.setText(item.getNickName());
				starNameText.setText(item.getGroupName());
				AppUtils2.loadImageWithDefaults(getActivity(),item.getImageUrl(), starImage);

      			// A remote profile image is used only when the URL is non-null, non-empty and not
      			// the literal text "null"; this branch then returns before the default image
      			// below.
      			if(item.getProfileImageUrl() != null && !item.getProfileImageUrl().equals("") && !item.getProfileImageUrl().equals("null")){
					AppUtils2.loadImageWithDefaults(getActivity(),item.getProfileImageUrl(), profileImage);
					return;
				}else{
					// Default profile types 1 to 4 map to user_profile_02 to 05, so type 3 shows
					// user_profile_04. Any other type, such as 0, falls through to
					// user_profile_01.
					switch (item.getDefaultProfileType()) {
						case 1:
							profileImage.setImageResource(R.drawable.user_profile_02);
							return;
						case 2:
							profileImage.setImageResource(R.drawable.user_profile_03);
							return;
						case 3:
							profileImage.setImageResource(R.drawable.user_profile_04);
							return;
						case 4:
							profileImage.setImageResource(R.drawable.user_profile_05);
							return;
					}
				}
			} else {
      			// The no-channel path also reaches the user_profile_01 default below.
      			profileLayout.setVisibility(View.GONE);
				noChannelLayout.setVisibility(View.VISIBLE);
			}
		// 기본 프로필 이미지
		profileImage.setImageResource(R.drawable.user_profile_01);
	}

	/**
	 * Most buttons build an intent and reach startActivity at the end, and a tap refused by
	 * canProceedAfterDelay does nothing. The no-channel and star-area cases return early, as do
	 * unknown ids, so the intent is never started while null.
	 */
	@Override
	public void onClick(View v) {
		if(!canProceedAfterDelay(1000))
			return;

		Intent intent = null;
		switch (v.getId()) {
			case R.id.notification:
				sendAnalyticsEvent(getActivity(), "my_알림_btn");
				intent = new Intent(getActivity(), App_NotiActivity.class);
				intent.putExtra("GroupCD",groupCd);
				break;
			case R.id.setting:
				sendAnalyticsEvent(getActivity(), "my_설정_btn");
				intent = new Intent(getActivity(), SettingActivity.class);
				break;
			case R.id.feed_more:
				sendAnalyticsEvent(getActivity(), "my_컨텐츠전체보기_btn");
				intent = new Intent(getActivity(), my_feed_Activity.class);
				intent.putExtra("GroupCD",groupCd);
				break;
			case R.id.comment_more:
				sendAnalyticsEvent(getActivity(), "my_댓글전체보기_btn");
				intent = new Intent(getActivity(), my_comment_Activity.class);
				intent.putExtra("GroupCD",groupCd);
				break;
			case R.id.bookmark_more:
				sendAnalyticsEvent(getActivity(), "my_북마크전체보기_btn");
				intent = new Intent(getActivity(), my_bookmark_Activity.class);
				intent.putExtra("GroupCD",groupCd);
				break;
			case R.id.profile_frame:
				sendAnalyticsEvent(getActivity(), "my_프로필설정_btn");
				intent = new Intent(getActivity(), StarSettingActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("GroupCD",groupCd);
				break;
			// Opened for a result so that onActivityResult can switch groups under request code
			// 7777.
			case R.id.no_channel_layout:
				intent = new Intent(getActivity(), StarlistActivity.class);
				startActivityForResult(intent,7777);
				return;
			case R.id.star_more_layout:
				if(hasMultipleStars) { //2개 이상의 스타그룹을 가지고 있을 경우만
					// The sheet receives the joined groups and the current group code.
					StarListSheet bt = new StarListSheet(starList, groupCd);
					bt.show(getFragmentManager(), "starlist");
					bt.setDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) { //스타 선택 시트가 닫히면 화면 갱신
							// On dismissal, the view is rebuilt for the activity's current group
							// through the same detach/commitNow/attach sequence as in
							// onActivityResult; nothing here checks whether a different star was
							// picked.
							mainActivity.checkChannelVersion(mainActivity.getGroupCd(), message -> {
								FragmentTransaction ft2 = getFragmentManager().beginTransaction();
								ft2.detach(MyFragment.this);
								ft2.commitNow();
								ft2 = getFragmentManager().beginTransaction();
								ft2.attach(MyFragment.this);
								ft2.commit();
								return false;
							});
						}
					});
				}
				return;
			default:
				return;
		}
		startActivity(intent);
	}
}
