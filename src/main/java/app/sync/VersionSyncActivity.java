/*
 * Keeps a group's locally stored channel list and content in step with the server by comparing
 * version values. checkChannelVersion resets the per-type synced flags and fetches the
 * channel-list version. If that version differs from the stored "channellist_version",
 * fetchChannelList reloads the groups before calling checkMainVersions; otherwise
 * checkMainVersions runs directly. checkMainVersions compares five content versions with stored
 * ones and calls fetchGroupContent for each stale type, and a notice version sets only a badge
 * preference. The version fields and synced flags are shared by these asynchronous callbacks, and
 * the caller's Handler.Callback is invoked with a null message when a callback finds all five
 * flags true.
 */
package app.sync;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welbemex.vineentsocial.R;

import app.model.EventItem;
import app.model.FeedItem;
import app.model.HotClipItem;
import app.model.IssueItem;
import app.model.StarGroup;
import app.model.StarMember;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LocaleUtils;
import app.ui.PrefUtil;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionSyncActivity extends AppCompatActivity {
	
	/**
	 * Assumes the menu view is child 0 of the navigation view and index is the item position.
	 * Calling this twice adds two badges.
	 */
	public static void addBadge(Context context, BottomNavigationView navigationView, int index) {
		BottomNavigationMenuView menuView = (BottomNavigationMenuView)navigationView.getChildAt(0);
		BottomNavigationItemView itemView = (BottomNavigationItemView)menuView.getChildAt(index);
		// Inflating against menuView with attachToRoot false gives the badge layout params for
		// that parent without attaching it; the badge is then added to the item view instead.
		View badge = LayoutInflater.from(context).inflate(R.layout.notification_badge, menuView, false);
		// removeBadge looks for this tag, so only a view added here is removed.
		badge.setTag("badge");
		itemView.addView(badge);
	}

	/**
	 * Looks only at the item's last child and removes it when its tag is "badge". Because addBadge
	 * appends the badge last, this works while nothing else was added after it; after two addBadge
	 * calls, each call here removes one badge.
	 */
	public static void removeBadge(BottomNavigationView navigationView, int index) {
		BottomNavigationItemView itemView = (BottomNavigationItemView)((BottomNavigationMenuView)navigationView.getChildAt(0)).getChildAt(index);
		if ((itemView.getChildAt(-1 + itemView.getChildCount()).getTag() != null) && (itemView.getChildAt(-1 + itemView.getChildCount()).getTag().equals("badge")))
			itemView.removeViewAt(-1 + itemView.getChildCount());
		
	}
	
	/**
	 * Set to this activity in onCreate and read by every network callback and preference call; it
	 * is null before onCreate runs.
	 */
	public Context context;
	
	/**
	 * Zero means no flags are saved yet; setFullscreen uses it both as the stored flags and as
	 * that marker.
	 */
	public int savedSystemUiVisibility = 0;

	@Override
	public void attachBaseContext(Context base) {
		// Wraps the base context with the stored locale before the activity is attached, so
		// resources resolve in the saved language from the start.
		super.attachBaseContext(LocaleUtils.wrapWithSavedLocale(base));
	}

	/**
	 * Entry point of a sync for group_cd. The callback is passed down the whole chain and runs
	 * only when every content type for this group is up to date. Each network failure shows the
	 * same toast and stops the chain.
	 */
	public void checkChannelVersion(final int group_cd, final Handler.Callback toCheckMainVersions) {
		String jwt = PrefUtil.getString(this.context, "jwt");
		// Resetting all five flags at the start means that only work done during this sync can
		// complete it; channelListLoaded is not reset here.
		issueSynced = hotclipSynced = fromstarSynced = starGroupMemberSynced = eventSynced = false;
		ServiceApiClient.getInstance().getApiService().getGroupSortVersion( "Bearer " + jwt).enqueue(new Callback<JsonObject>() {
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable throwable) {
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
					}

					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.isSuccessful()) {
							AppUtils2.logDebug("getChannelVersion  Response : " + response.body().toString());
							try {
								JSONObject json = new JSONObject(response.body().toString());
								// The value is ignored, but getString throws JSONException when
								// ResultCode is absent, which leads to the toast in the catch
								// block.
								json.getString("ResultCode");
								String ver = json.optString("Ver");
								channelListVersion = AppUtils2.parseTimestampMillis(ver);
								// The stored version defaults to 0, so on a first run any non-zero
								// server version counts as stale and the list is fetched.
								if (channelListVersion == PrefUtil.getLong(VersionSyncActivity.this.context, "channellist_version", 0L)) {
									channelListLoaded = true;
									checkMainVersions(group_cd, toCheckMainVersions);
									return;
								}
								// The new version is kept only in channelListVersion here;
								// fetchChannelList writes it to preferences after the list is
								// reloaded, so a failed reload is retried on the next check.
								fetchChannelList(group_cd, toCheckMainVersions);
								return;
							} catch (JSONException e) {
								AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
								e.printStackTrace();
								return;
							}
						}
						// Reached for any non-2xx HTTP response.
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
						return;
					}
				});
	}

	/**
	 * Unlike the channel calls, this request sends no bearer token and is keyed only by group_cd.
	 * Up-to-date types are marked synced here, and stale ones are handed to fetchGroupContent,
	 * whose requests run concurrently and can finish in any order.
	 */
	public void checkMainVersions(final int group_cd, final Handler.Callback toStartGroupChannel)
	{
		ServiceApiClient.getInstance().getApiService().getGroupDataVersion(group_cd).enqueue(new Callback<JsonObject>() {
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable throwable) {
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
					}

					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.isSuccessful()) {
							AppUtils2.logDebug("getMainVersionList");
							AppUtils2.logDebug("Response : " + response.body().toString());
							try {
								JSONObject json = new JSONObject(response.body().toString());
								String resultCode = json.getString("ResultCode");
								switch (resultCode) {
									case "S00001":
										String issueVer = json.getString("IssueVer");
										String hotClipVer = json.getString("HotClipVer");
										String starVer = json.getString("StarVer");
										String postVer = json.getString("PostVer");
										String eventVer = json.getString("EventVer");
										// NoticeVer is optional; a missing one of the other five
										// makes getString throw, and the code goes to the toast
										// below.
										String noticeVer = json.optString("NoticeVer");
										// Each stored version is the group code plus the parsed
										// timestamp. For example, group 7 with a timestamp of 1000
										// ms gives 1007. fetchGroupContent stores exactly this sum
										// under the group's key, so the next comparison matches
										// while the server value is unchanged.
										issueVersion = group_cd + AppUtils2.parseTimestampMillis(issueVer);
										hotclipVersion = (group_cd + AppUtils2.parseTimestampMillis(hotClipVer));
										fromstarVersion = (group_cd + AppUtils2.parseTimestampMillis(postVer));
										starGroupMemberVersion = (group_cd + AppUtils2.parseTimestampMillis(starVer));
										eventVersion = (group_cd + AppUtils2.parseTimestampMillis(eventVer));
										noticeVersion = (group_cd + AppUtils2.parseTimestampMillis(noticeVer));
										AppUtils2.logDebug("issue_ver1   " + issueVersion);
										long issueGroupVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "issue_version_" + group_cd, 0L);
										AppUtils2.logDebug("issue_ver2   " + issueGroupVersion);
										long hotclipGroupVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "hotclip_version_" + group_cd, 0L);
										long fromstarGroupVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "fromstar_version_" + group_cd, 0L);
										long fromstarMemberVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "stargroupmember_version_" + group_cd, 0L);
										long eventGroupVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "event_version_" + group_cd, 0L);
										long noticeGroupVersion = PrefUtil.getLong(VersionSyncActivity.this.context, "notice_version_" + group_cd, 0L);
										// When every type matches, no fetch starts and the
										// completion check below calls the callback at once, on
										// this callback thread.
										if (issueVersion == issueGroupVersion) {
											issueSynced = true;
										} else {
											fetchGroupContent(1, group_cd, toStartGroupChannel);
										}
										if (hotclipVersion == hotclipGroupVersion) {
											hotclipSynced = true;
										} else {
											fetchGroupContent(2, group_cd, toStartGroupChannel);
										}
										if (fromstarVersion == fromstarGroupVersion) {
											fromstarSynced = true;
										} else {
											fetchGroupContent(3, group_cd, toStartGroupChannel);
										}
										if (starGroupMemberVersion == fromstarMemberVersion) {
											starGroupMemberSynced = true;
										} else {
											fetchGroupContent(5, group_cd, toStartGroupChannel);
										}
										if (eventVersion == eventGroupVersion) {
											eventSynced = true;
										} else {
											fetchGroupContent(6, group_cd, toStartGroupChannel);
										}
										// The notice version takes no part in completion. A
										// mismatch only sets this group's badge flag and records
										// noticeVersion under "noti_badge_time".
										if (noticeVersion == noticeGroupVersion) {
											PrefUtil.put(VersionSyncActivity.this.context, "noti_badge_" + group_cd, false);
										} else {
											PrefUtil.put(VersionSyncActivity.this.context, "noti_badge_time", noticeVersion);
											PrefUtil.put(VersionSyncActivity.this.context, "noti_badge_" + group_cd, true);
										}
										// The flags are reset when a sync starts and set true here
										// or by a fetch, so the callback runs once, when the last
										// type of this sync is done.
										if (issueSynced && hotclipSynced && fromstarSynced && starGroupMemberSynced &&
												eventSynced && toStartGroupChannel != null) {
											AppUtils2.logDebug("완료");
											// The callee receives a null Message and must not read
											// from it.
											toStartGroupChannel.handleMessage(null);
											return;
										}
										return;
									// This code ends the sync silently: no toast, no callback and
									// no fetches.
									case "E02004":
										return;
									default:
										AppUtils2.handleErrorCode(VersionSyncActivity.this.context, resultCode);
										return;
								}
							} catch (JSONException e) {
								// Unlike the other methods, a parse error here does not return in
								// the catch block; it falls through to the toast below.
								e.printStackTrace();
							}
						}
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
						return;
					}
				});
	}

	/**
	 * Replaces the whole local group table with the server list, saves the channel-list version
	 * and the main group, then continues with checkMainVersions using the same callback.
	 */
	public void fetchChannelList(final int group_cd, final Handler.Callback toCheckMainVersions) {
		String jwt = PrefUtil.getString(this.context, "jwt");
		ServiceApiClient.getInstance().getApiService().getGroupSortList( "Bearer " + jwt).enqueue(new Callback<JsonObject>() {
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable throwable) {
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
					}

					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.isSuccessful()) {
							AppUtils2.logDebug("getChannelList  Response : " + response.body().toString());
							try {
								JSONObject json = new JSONObject(response.body().toString());
								String resultCode = json.getString("ResultCode");
								switch (resultCode) {
									case "S00001":
										// Groups are cleared before any row is read, so an empty
										// or missing List leaves no groups. A row missing a field
										// throws partway through, leaving only the rows read so
										// far and no saved version, so the next check fetches
										// again.
										AppUtils.syncManager.clearGroups();
										JSONArray list;
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										for (int i = 0; i < list.length(); i++) {
											JSONObject row = list.getJSONObject(i);
											AppUtils.syncManager.insertGroup(new StarGroup(row.getInt("groupCD"),
													row.getString("groupNM"),
													row.getString("groupURL"),
													row.getLong("groupFanCnt"),
													row.getString("groupSymbolURL"),
													row.getInt("isJoin"),
													row.getInt("groupMainChk"),
													row.getString("memNickURL"),
													row.getString("groupBackGroundURL"),
													row.getLong("memGroupCD"),
													row.getInt("memLvl"),
													row.getString("memNickNM"),
													row.getInt("memGB"),
													row.getString("groupFullURL")));
										}
										// Written only after every row is inserted, so it marks a
										// complete reload.
										PrefUtil.put(VersionSyncActivity.this.context, "channellist_version", channelListVersion);
										int main_group_cd = AppUtils.syncManager.getMainGroupCd();
										// If the stored main group code is 0 and groups exist, the
										// first group's code becomes the main group. Otherwise the
										// returned value is stored as is, which stays 0 when the
										// list is empty.
										if (main_group_cd == 0 && !AppUtils.syncManager.getAllGroups().isEmpty()) {
											PrefUtil.put(VersionSyncActivity.this.context, "main_Group", AppUtils.syncManager.getAllGroups().get(0).getGroupCd() );
										} else {
											PrefUtil.put(VersionSyncActivity.this.context, "main_Group", main_group_cd);
										}
										channelListLoaded = true;
										checkMainVersions(group_cd, toCheckMainVersions);
										return;
									// Any other result code stops the chain without a toast or a
									// callback, and channelListLoaded stays unchanged.
									default:
										return;
								}
							} catch (JSONException e) {
								AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
								e.printStackTrace();
								return;
							}
						}
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
						return;
					}
				});
	}

	/**
	 * Downloads one content type for group_cd, replaces that group's local rows, saves the type's
	 * version under its per-group key and sets its flag. The version saved is the field set by the
	 * most recent checkMainVersions, read when the response arrives. Each fetch then checks all
	 * five flags, so the callback is called by the fetch that finds the others already done.
	 */
	public void fetchGroupContent(final int version_item, final int group_cd, final Handler.Callback toCheckMainVersions)
	{
		AppUtils2.logDebug("groupCD : " + group_cd);
		// 1: issue, 2: hotclip, 3: fromstar, 5: star group members, 6: event
		Call<JsonObject> request = null;
		switch (version_item) {
		case 1:
			request = ServiceApiClient.getInstance().getApiService().getMainIssueList(group_cd);
			break;
		case 2:
			request = ServiceApiClient.getInstance().getApiService().getMainHotclipList(group_cd);
			break;
		case 3:
			request = ServiceApiClient.getInstance().getApiService().getMainFromstarList(group_cd);
			break;
		case 5:
			request = ServiceApiClient.getInstance().getApiService().getGroupMemList(group_cd);
			break;
		case 6:
			request = ServiceApiClient.getInstance().getApiService().getEventList(group_cd);
			break;
		}
		// The callback shares the enclosing version_item and group_cd, so concurrent fetches for
		// different types each write to their own store, key and flag.
		request.enqueue(new Callback<JsonObject>() {
					
					@Override
					public void onFailure(Call<JsonObject> call, Throwable throwable) {
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
					}

					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
						if (response.isSuccessful()) {
							AppUtils2.logDebug("getVersionData " + version_item + " Response : " + response.body().toString());
							try {
								JSONObject json = new JSONObject(response.body().toString());
								String resultCode = json.getString("ResultCode");
								switch (resultCode) {
								case "S00001":
									JSONArray list;
									switch (version_item) {
									case 1:
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										// Here the group's rows are deleted after the list is
										// read, so a bad List keeps the old rows. Types
										// 3, 5 and 6 delete first.
										AppUtils.userStore.deleteByGroup(group_cd);
										for (int i = 0; i < list.length(); i++) {
											JSONObject row = list.getJSONObject(i);
											AppUtils.userStore.insertIssue(
													new IssueItem(row.getLong("issueCD"),
															row.getInt("groupCD"),
															row.getString("issueThumbURL"),
															row.getString("issueTitle"),
															row.getString("issueContent"),
															row.getInt("issueNum"),
															row.getString("issueDate"),
															row.getString("issueSourceMaster")));
										}
										// The version is saved before the flag is set. A failure
										// earlier in the case throws before either happens, so the
										// type stays stale for the next check.
										PrefUtil.put(VersionSyncActivity.this.context, "issue_version_" + group_cd, issueVersion);
										issueSynced = true;
										break;
									case 2:
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										// Like type 1, the list is read before the group's hot
										// clips are deleted.
										AppUtils.sessionStore.deleteByGroup(group_cd);
										for (int j = 0; j < list.length(); j++) {
											JSONObject row = list.getJSONObject(j);
											AppUtils.sessionStore.insertHotClip(new HotClipItem(
												row.getString("groupMediaCD"),
												row.getInt("groupCD"),
												row.getString("groupMediaThumbURL"),
												row.getString("groupMediaVideoURL"),
												row.getString("groupMediaNM"),
												row.getString("groupMediaTContent"),
												row.getInt("groupMediaCategoryCD"),
												row.getString("regDT"),
												row.getInt("niceCnt"),
												row.getInt("commentCnt")));
										}
										PrefUtil.put(VersionSyncActivity.this.context, "hotclip_version_" + group_cd, hotclipVersion);
										hotclipSynced = true;
										break;
									case 3:
										AppUtils.fileStore.deleteByGroup(group_cd);
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										for (int i = 0; i < list.length(); i++) {
											JSONObject row = list.getJSONObject(i);
											// Every post saved here gets the fixed kind 3,
											// whatever the row contains.
											AppUtils.fileStore.insertPost(new FeedItem(row.getString("postCD"),
															3,
															row.getString("postImageURL"),
															row.getString("postContent"),
															row.getString("postTag"),
															row.getInt("starCD"),
															row.getString("regDT"),
															row.getInt("groupCD")));
										}
										PrefUtil.put(VersionSyncActivity.this.context, "fromstar_version_" + group_cd, fromstarVersion);
										fromstarSynced = true;
										break;
									case 5:					
										AppUtils.networkState.deleteGroupMembers(group_cd);
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										for (int i = 0; i < list.length(); i++) {
											JSONObject row = list.getJSONObject(i);
											AppUtils.networkState.insertMember(new StarMember(
													row.getLong("starCD"),
													row.getLong("memCD"),
													row.getInt("groupCD"),
													row.getString("starNM"),
													row.getString("starURL"),
													row.getInt("notcancel")
											));
										}
										PrefUtil.put(VersionSyncActivity.this.context, "stargroupmember_version_" + group_cd, starGroupMemberVersion);
										starGroupMemberSynced = true;
										break;
									case 6:										
										AppUtils.alarmScheduler.deleteByGroup(group_cd);
										if (json.has("List")) {
											list = json.getJSONArray("List");
										} else {
											list = new JSONArray();
										}
										for (int i = 0; i < list.length(); i++) {
											JSONObject row = list.getJSONObject(i);
											AppUtils.alarmScheduler.insertEvent(new EventItem(
													row.getInt("adcd"),
													row.getString("adTitle"),
													row.getString("adImageURL"),
													row.getString("adLinkURL"),
													row.getInt("adgb"),
													row.getString("adStartD"),
													row.getString("adEndD"),
													row.getInt("adNum"),
													row.getString("regDT"),
													row.getInt("groupCD"),
													row.getString("adTitleSub")
											));
										}
										PrefUtil.put(VersionSyncActivity.this.context, "event_version_" + group_cd, eventVersion);
										eventSynced = true;
										break;
									}
									AppUtils2.logDebug("issue_ver   " + issueSynced);
									AppUtils2.logDebug("hotclipe_ver   " + hotclipSynced);
									AppUtils2.logDebug("fromstar_ver   " + fromstarSynced);
									AppUtils2.logDebug("stargroupmember_ver   " + starGroupMemberSynced);
									AppUtils2.logDebug("event_ver   " + eventSynced);
									// When any type is still unsynced, this fetch ends quietly and
									// leaves the callback to a later one.
									if (issueSynced && hotclipSynced && fromstarSynced && starGroupMemberSynced
											&& eventSynced && toCheckMainVersions != null) {
										toCheckMainVersions.handleMessage(null);
										return;
									}
									return;
								// These codes match types 1, 2, 3 and 5 in order. Each clears that
								// type's flag and returns with no toast or callback, so this sync
								// cannot complete.
								case "E02005":
									issueSynced = false;
									return;
								case "E02006":
									hotclipSynced = false;
									return;
								case "E02007":
									fromstarSynced = false;
									return;
								case "E02009":
									starGroupMemberSynced = false;
									return;
								default:
									// All other result codes, including failures for type 6, go to
									// the shared error handler, and the flag stays as it was.
									AppUtils2.handleErrorCode(VersionSyncActivity.this.context, resultCode);
									return;
								}
							} catch (JSONException e) {
								AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
								e.printStackTrace();
								return;
							}
						}
						AppUtils2.showToast(VersionSyncActivity.this.context, R.string.toast_message1);
						return;
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below API 21, vector drawables referenced from resources need this compat switch before
		// any views are inflated.
		if (Build.VERSION.SDK_INT < 21)
			AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// Gives the static helpers and the anonymous network callbacks this activity as their
		// context.
		this.context = this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up button closes this activity instead of navigating to a parent.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The first call with true records the decor view's flags so that a later call with false can restore
	 * them.
	 */
	public void setFullscreen(boolean fullscreen) {

		getSupportActionBar();
		// Only a zero value is replaced, and only when turning fullscreen on, so once non-zero
		// flags are saved, later calls keep the first ones.
		if (fullscreen && this.savedSystemUiVisibility == 0)
			this.savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		// Logs the decor view's current flags on every call, after any save.
		AppUtils2.logDebug("getWindow().getDecorView().getSystemUiVisibility()  " + getWindow().getDecorView().getSystemUiVisibility());
		if (fullscreen) {
			// Below API 19 the value stays 0, so turning fullscreen on clears all flags instead of
			// applying the immersive ones.
			int i = 0;
			// immersive sticky, hidden navigation bar
			if (Build.VERSION.SDK_INT >= 19)
				i = 4610;
			getWindow().getDecorView().setSystemUiVisibility(i);
			return;
		}
		// Restores the flags saved by the first fullscreen call, or 0 if none were saved.
		getWindow().getDecorView().setSystemUiVisibility(this.savedSystemUiVisibility);
	}
	
	// 채널리스트
	public boolean channelListLoaded;
	/**
	 * Raw parsed timestamp without a group code added; set by checkChannelVersion and saved by
	 * fetchChannelList.
	 */
	public long channelListVersion;
	// issue
	public boolean issueSynced = false;
	/**
	 * Holds group code plus timestamp; set by checkMainVersions and saved by fetchGroupContent.
	 * The hotclip, fromstar, member and event versions below follow the same rule.
	 */
	public long issueVersion;
	// hotclip
	public boolean hotclipSynced = false;
	public long hotclipVersion;
	// fromstar_version
	public boolean fromstarSynced = false;
	public long fromstarVersion;
	// stargroupmember_version
	public boolean starGroupMemberSynced = false;
	public long starGroupMemberVersion;
	// event
	public boolean eventSynced = false;
	public long eventVersion;
	// 공지사항
	public long noticeVersion;
}
