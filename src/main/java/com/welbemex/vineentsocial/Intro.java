/*
 * Runs the launch screen's startup sync: it loads server URLs, checks the app version, compares
 * server version stamps with values kept in PrefUtil, refreshes the local stores that are stale
 * and then opens the home screen. Control moves through chained asynchronous Retrofit callbacks:
 * loadServerUrl, then updateCallback, then checkUserInfoVersion and checkMainVersionList, then the
 * popup fetch, then checkChannelVersion (and fetchChannelList if needed), then checkMainVersions,
 * then one fetchVersionData per stale type, then tokenCallback, which starts HomeMainActivity. The
 * instance fields groupCd, the parsed versions and the up-to-date flags are shared by these
 * callbacks, and the callback that finds all five core flags true moves on. Several steps can
 * instead send the user to Login or ServiceInfo, or show an update dialog, and HTTP or parse
 * failures show toast_message1.
 */
package com.welbemex.vineentsocial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;

import app.sync.VersionSyncActivity;
import app.db.EventDbHelper;
import app.db.FromStarDbHelper;
import app.db.HotClipDbHelper;
import app.db.IssueDbHelper;
import app.db.MediaVersionDbHelper;
import app.db.StarGroupDbHelper;
import app.db.StarMemberDbHelper;
import app.db.UserInfoDbHelper;
import app.dialog.UpdateDialog;
import app.model.EventItem;
import app.model.FeedItem;
import app.model.HotClipItem;
import app.model.IssueItem;
import app.model.StarGroup;
import app.model.StarMember;
import app.model.UserInfo;
import app.network.ApiRequest;
import app.network.ServiceApiClient;
import app.ui.AppUtils;
import app.ui.AppUtils2;
import app.ui.LocaleUtils;
import app.ui.PrefUtil;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds all sync state in instance fields because each step runs in its own network callback and
 * reads what earlier callbacks wrote.
 */
public class Intro extends VersionSyncActivity
{
	public ProgressBar progressBar;

	public ConstraintLayout mainLayout;

	/**
	 * Used only for the ServiceInfo route, which receives the login state as the "is_login" extra.
	 */
	public Intent nextIntent;

	/**
	 * Set from the stored jwt in onCreate and replaced by the refreshed token in tokenCallback;
	 * updateCallback uses its null check to decide whether the user-info version is checked.
	 */
	public String memToken;
	/**
	 * Server stamps parsed to milliseconds; the per-group ones set in checkMainVersions also have
	 * groupCd added, and each is written to its pref only after its data is stored.
	 */
	public long issueVersion, hotClipVersion, fromStarVersion, starGroupVersion, starGroupMemberVersion2, eventVersion2, popupVersion, noticeVersion2, userInfoVersion, channelVersion;
	/**
	 * Channel code used by every per-group request and as the suffix of the per-group pref keys,
	 * for example "issue_version_3" when it is 3.
	 */
	public int groupCd;

	/**
	 * The five core flags (issue, hot clip, from-star, member, event) start false and form the
	 * gate in checkMainVersions and fetchVersionData; userInfoUpToDate, popupUpToDate and
	 * channelListUpToDate are set but not part of that gate.
	 */
	public boolean userInfoUpToDate, issueUpToDate = false, hotClipUpToDate = false, fromStarUpToDate = false, starGroupMemberUpToDate = false, eventUpToDate = false, popupUpToDate = false, channelListUpToDate;
	/**
	 * True when a non-empty jwt was stored at launch; decides between the token refresh and Login.
	 */
	public boolean loggedIn;
	/**
	 * Notification or deep-link details read in onCreate and forwarded as extras to
	 * HomeMainActivity by tokenCallback.
	 */
	public String postCd, postGb, noticeCd;
	public int noticeType;

	public UpdateDialog dialog;

	/**
	 * Read by the optional-update dialog's next and back listeners; when true they record the
	 * check time and version so the dialog is skipped for that version for seven days.
	 */
	public static boolean dontShowAgain;

	/**
	 * Static accessor used inside the anonymous callbacks to read the login state of this
	 * instance.
	 */
	public static boolean isLoggedIn(Intro instance)
	{
		return instance.loggedIn;
	}

	/**
	 * When true, the channel checks keep the groupCd chosen in onCreate instead of resolving the
	 * main group again.
	 */
	public static boolean hasLaunchExtra(Intro instance)
	{
		return instance.launchedWithExtra;
	}

	/**
	 * Starts at 9 so onResume, which runs right after onCreate, does not send a version check
	 * before the first response has set a NotiType.
	 */
	public int updateNotiType = 9;
	/**
	 * 0 means no notification payload; 1 adds notice extras and 2 adds post extras in
	 * tokenCallback.
	 */
	public int pushNotiType = 0;
	/**
	 * Set in onCreate for a deep link with a type and for every launch that is not ACTION_VIEW.
	 */
	public boolean launchedWithExtra = false;

	public TextView appVersionText;

	// ====================================================
	// 유저-정보 버전 체크
	// ====================================================
	public void checkUserInfoVersion()
	{
		// Handles the user-info version stamp; a stale stamp triggers the user-info download, a
		// current one only sets the flag.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getUserInfoVersion");
					AppUtils2.logDebug("Response : " + response.body().toString());
					try
					{
						// Converts the Gson body to org.json so fields are read with getString and
						// getInt, which throw JSONException when a key is missing.
						JSONObject res_obj = new JSONObject(response.body().toString());
						String resultCode = res_obj.getString("ResultCode");
						switch (resultCode)
						{
							case "S00001":
								String userinfo_ver = res_obj.getString("Ver");
								userInfoVersion = AppUtils2.parseTimestampMillis(userinfo_ver);

								// With nothing stored, the default 0 is compared, so a first run
								// downloads user info unless the parsed stamp is itself 0.
								if (userInfoVersion == PrefUtil.get(Intro.this, "userinfo_version", 0L))
									userInfoUpToDate = true;
								else fetchUserOrPopupData(0);

								break;
							// This code ends the step quietly, with no toast and no download.
							case "E02002":
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, resultCode);
								break;
						}
						// Returning after any parsed result code means the toast below is shown
						// only for an HTTP error or a body that fails to parse.
						return;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		// Sends the stored jwt with the Bearer prefix; enqueue returns at once and the callback
		// runs when the response arrives.
		ServiceApiClient
						.getInstance()
						.getApiService()
						.getUserInfoVersion("Bearer " + PrefUtil.get(this, "jwt"))
						.enqueue(callback);
	}

	// ====================================================
	// 채널 리스트 전체 가져오기
	// ====================================================
	public void fetchChannelList()
	{
		// Replaces the whole channel table with the server list, then resolves the main group and
		// moves on to the per-group version check.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getChannelList  Response : " + response.body().toString());
					try
					{
						JSONObject obj = new JSONObject(response.body().toString());
						String result = obj.getString("ResultCode");

						switch (result)
						{
							case "S00001":

								// Clearing first means a channel dropped on the server also
								// disappears locally.
								AppUtils.syncManager.clearGroups();
								// Stores the GroupVer value read in checkMainVersionList;
								// checkMainVersionList compares this pref to set
								// AppUtils.wifiOnly.
								PrefUtil.put(Intro.this, "stargroup_ver", starGroupVersion);

								// Starts empty so a response without "List" leaves the table
								// cleared but still records the new version.
								JSONArray jsonArray = new JSONArray();
								if (obj.has("List"))
									jsonArray = obj.getJSONArray("List");

								for (int i = 0; i < jsonArray.length(); i++)
								{
									JSONObject item = jsonArray.getJSONObject(i);

									AppUtils.syncManager.insertGroup(new StarGroup(
													item.getInt("groupCD"),
													item.getString("groupNM"),
													item.getString("groupURL"),
													item.getLong("groupFanCnt"),
													item.getString("groupSymbolURL"),
													item.getInt("isJoin"),
													item.getInt("groupMainChk"),
													item.getString("memNickURL"),
													item.getString("groupBackGroundURL"),
													item.getLong("memGroupCD"),
													item.getInt("memLvl"),
													item.getString("memNickNM"),
													item.getInt("memGB"),
													item.getString("groupFullURL")
									));
								}

								// Written only after every row is inserted, so a JSONException
								// part way through leaves the old version and the next launch
								// downloads again.
								PrefUtil.put(Intro.this, "channellist_version", channelVersion);
								// Skipped when the launch already set groupCd from a link or
								// notification.
								if (!hasLaunchExtra(Intro.this)){
									groupCd = AppUtils.syncManager.getMainGroupCd();
									// Example: no main group (0) with groups 7 and 12 stored gives
									// the "main_Group" pref, or 7 when that pref is unset.
									if (groupCd == 0 && !AppUtils.syncManager.getAllGroups().isEmpty()) {
										groupCd = PrefUtil.get(Intro.this, "main_Group", AppUtils.syncManager.getAllGroups().get(0).getGroupCd());
									} else {
										// Also reached when the list is empty and groupCd is 0,
										// which stores 0.
										PrefUtil.put(Intro.this, "main_Group", groupCd);
									}
								}
								checkMainVersions();

								break;

							// Any other result code keeps the existing table and continues with
							// the current groupCd.
							default:
								checkMainVersions();
								break;
						}
					}
					catch (JSONException e)
					{
						AppUtils2.showToast(Intro.this, R.string.toast_message1);
						e.printStackTrace();
					}
				}
				else AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		ServiceApiClient
						.getInstance()
						.getApiService()
						.getGroupSortList("Bearer " + PrefUtil.get(this, "jwt"))
						.enqueue(callback);
	}

	// ====================================================
	// 채널 리스트 체크
	// ====================================================
	public void checkChannelVersion()
	{
		// Compares the channel-list stamp with "channellist_version"; a match reuses the stored
		// channels and goes straight to checkMainVersions, a mismatch downloads them first.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getChannelVersion  Response : " + response.body().toString());
					try
					{
						JSONObject obj = new JSONObject(response.body().toString());
						// ResultCode must be present, since getString throws otherwise, but its
						// value is not examined; Ver is read with optString, which gives "" when
						// absent.
						obj.getString("ResultCode");

						String channel_ver = obj.optString("Ver");
						channelVersion = AppUtils2.parseTimestampMillis(channel_ver);
						if (channelVersion == PrefUtil.get(Intro.this, "channellist_version", 0L))
						{
							channelListUpToDate = true;
							if (!hasLaunchExtra(Intro.this)){
								// Same main-group resolution as in fetchChannelList, except that
								// the fallback is always the first stored group and it is written
								// to "main_Group".
								groupCd = AppUtils.syncManager.getMainGroupCd();
								if (groupCd == 0 && !AppUtils.syncManager.getAllGroups().isEmpty()) {
									groupCd = AppUtils.syncManager.getAllGroups().get(0).getGroupCd();
									PrefUtil.put(Intro.this.context, "main_Group", groupCd);
								} else {
									PrefUtil.put(Intro.this, "main_Group", groupCd);
								}
							}

							checkMainVersions();
						}
						else{
							fetchChannelList();
						}
					}
					catch (JSONException e)
					{
						AppUtils2.showToast(Intro.this, R.string.toast_message1);
						e.printStackTrace();
					}
				}
				else AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		ServiceApiClient
						.getInstance()
						.getApiService()
						.getGroupSortVersion("Bearer " + PrefUtil.get(this, "jwt"))
						.enqueue(callback);
	}

	// ====================================================
	// 메인 통합 버전체크 : GroupSort사용안함
	// ====================================================
	public void checkMainVersions()
	{
		// Fetches the per-group version stamps, starts one fetchVersionData for each stale core
		// type and sets the notice badge.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getMainVersionList");
					AppUtils2.logDebug("Response : " + response.body().toString());
					try
					{
						JSONObject res_obj = new JSONObject(response.body().toString());
						String resultCode = res_obj.getString("ResultCode");
						switch (resultCode)
						{
							case "S00001":
								String issueVer = res_obj.getString("IssueVer");
								String hotClipVer = res_obj.getString("HotClipVer");
								String starVer = res_obj.getString("StarVer");
								String postVer = res_obj.getString("PostVer");
								String eventVer = res_obj.getString("EventVer");
								String noticeVer = res_obj.optString("NoticeVer");

								// groupCd is added to each parsed stamp before comparing; with
								// groupCd 3 and IssueVer parsing to 5000, 5003 is compared with
								// the "issue_version_3" pref.
								issueVersion = groupCd + AppUtils2.parseTimestampMillis(issueVer);
								hotClipVersion = groupCd + AppUtils2.parseTimestampMillis(hotClipVer);
								fromStarVersion = groupCd + AppUtils2.parseTimestampMillis(postVer);
								starGroupMemberVersion2 = groupCd + AppUtils2.parseTimestampMillis(starVer);
								eventVersion2 = groupCd + AppUtils2.parseTimestampMillis(eventVer);
								noticeVersion2 = groupCd + AppUtils2.parseTimestampMillis(noticeVer);

								//core_data
								if (issueVersion == PrefUtil.get(Intro.this, "issue_version_" + groupCd, 0L))
								{
									issueUpToDate = true;
								}
								else
								{
									// Type codes are 1 issues, 2 hot clips, 3 from-star posts, 5
									// group members and 6 events; every stale type starts its own
									// request, so several may be running at once.
									fetchVersionData(1);
								}

								if (hotClipVersion == PrefUtil.get(Intro.this, "hotclip_version_" + groupCd, 0L))
								{
									hotClipUpToDate = true;
								}
								else
								{
									fetchVersionData(2);
								}

								if (fromStarVersion == PrefUtil.get(Intro.this, "fromstar_version_" + groupCd, 0L))
								{
									fromStarUpToDate = true;
								}
								else
								{
									fetchVersionData(3);
								}

								if (starGroupMemberVersion2 == PrefUtil.get(Intro.this, "stargroupmember_version_" + groupCd, 0L))
								{
									starGroupMemberUpToDate = true;
								}
								else
								{
									fetchVersionData(5);
								}
								if (eventVersion2 == PrefUtil.get(Intro.this, "event_version_" + groupCd, 0L))
								{
									eventUpToDate = true;
								}
								else
								{
									fetchVersionData(6);
								}
								// Notices are not downloaded here; only the "noti_badge_" flag for
								// the group is set, true when the stamp differs from the stored
								// one.
								if (noticeVersion2 == PrefUtil.get(Intro.this, "notice_version_" + groupCd, 0L))
								{
									PrefUtil.put(Intro.this, "noti_badge_" + groupCd, false);
								}
								else
								{
									// Records the offset notice stamp under "noti_badge_time".
									PrefUtil.put(Intro.this, "noti_badge_time", noticeVersion2);
									PrefUtil.put(Intro.this, "noti_badge_" + groupCd, true);
								}

								// Passes only when nothing was stale; otherwise the
								// fetchVersionData response that completes the set takes over.
								// This path refreshes the token without the permission and login
								// checks used there.
								if (issueUpToDate && hotClipUpToDate && fromStarUpToDate && starGroupMemberUpToDate && eventUpToDate)
								{
									ApiRequest.refreshToken(Intro.this, "01.00.11", AppUtils2.getDeviceName(), tokenCallback);
								}
								break;
							// This code ends the step quietly without a toast.
							case "E02004":
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, resultCode);
								break;
						}
						return;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		// This request takes only the group code and sends no jwt.
		ServiceApiClient
						.getInstance()
						.getApiService()
						.getGroupDataVersion(groupCd)
						.enqueue(callback);
	}

	// ====================================================
	// 메인 통합 버전 리스트 : GroupSort사용안함
	// ====================================================
	public void checkMainVersionList()
	{
		// Reads the popup and channel-group stamps, always starts the popup download and sets
		// AppUtils.wifiOnly from the group stamp.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getMainVersionList");
					AppUtils2.logDebug("Response : " + response.body().toString());
					try
					{
						JSONObject res_obj = new JSONObject(response.body().toString());
						String resultCode = res_obj.getString("ResultCode");
						switch (resultCode)
						{
							case "S00001":

								// optString yields "" when a key is missing, so the parse receives
								// an empty string rather than an exception being thrown.
								String popupVer = res_obj.optString("PopupVer");
								String groupVer = res_obj.optString("GroupVer");

								popupVersion = AppUtils2.parseTimestampMillis(popupVer);
								starGroupVersion = AppUtils2.parseTimestampMillis(groupVer);

								// The popup download runs whatever the group stamp says, because
								// its callback continues the chain to checkChannelVersion.
								fetchUserOrPopupData(7);

								// First run only records the stamp; later a differing stamp sets
								// wifiOnly true and a matching one false. Example: stored 5000 and
								// received 6000 gives true.
								if (PrefUtil.get(Intro.this, "stargroup_ver", 0L) == 0)
								{
									PrefUtil.put(Intro.this, "stargroup_ver", starGroupVersion);
								}
								else
								{
									if (starGroupVersion != PrefUtil.get(Intro.this, "stargroup_ver", 0L))
									{
										AppUtils.wifiOnly = true;
									}
									else
									{
										AppUtils.wifiOnly = false;
									}
								}

								break;
							case "E02004":
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, resultCode);
								break;
						}
						return;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		ServiceApiClient
						.getInstance()
						.getApiService()
						.getMainVersionList()
						.enqueue(callback);
	}

	// ====================================================
	// 코어 데이터 버전 리스트 : GroupSort사용안함
	// ====================================================
	public void fetchVersionData(int dataType)
	{
		// Only codes 1, 2, 3, 5 and 6 assign a request here.
		Call<JsonObject> call = null;

		switch (dataType){
			case 1:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getMainIssueList(groupCd);
				break;
			case 2:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getMainHotclipList(groupCd);
				break;
			case 3:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getMainFromstarList(groupCd);
				break;
			case 5:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getGroupMemList(groupCd);
				break;
			case 6:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getEventList(groupCd);
				break;
		}

		// On success, replaces the stored rows for groupCd, records the version and sets the
		// matching flag, then checks whether all five flags are now true.
		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getVersionData " + dataType + " Response : " + response.body().toString());
					try
					{
						JSONObject obj = new JSONObject(response.body().toString());
						String result = obj.getString("ResultCode");
						switch (result)
						{
							case "S00001":
								// Starts empty so a response without "List" clears the group's
								// rows and still records the version.
								JSONArray jsonArray = new JSONArray();
								switch (dataType)
								{
									case 1:
										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");

										// AppUtils.userStore, assigned an IssueDbHelper in
										// onCreate, loses only this group's rows; other groups
										// stay stored.
										AppUtils.userStore.deleteByGroup(groupCd);
										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);

											AppUtils.userStore.insertIssue(new IssueItem(
															item.getLong("issueCD"),
                                                            item.getInt("groupCD"),
															item.getString("issueThumbURL"),
															item.getString("issueTitle"),
															item.getString("issueContent"),
															item.getInt("issueNum"),
															item.getString("issueDate"),
                                                            item.getString("issueSourceMaster")
											));
										}
										// The version is saved after all inserts, so a parse error
										// leaves the old value and the type is downloaded again
										// next launch.
										PrefUtil.put(Intro.this, "issue_version_" + groupCd, issueVersion);

										issueUpToDate = true;
										break;
									case 2:
										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");

										// AppUtils.sessionStore holds the HotClipDbHelper created
										// in onCreate.
										AppUtils.sessionStore.deleteByGroup(groupCd);
										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);

											AppUtils.sessionStore.insertHotClip(new HotClipItem(
															item.getString("groupMediaCD"),
                                                            item.getInt("groupCD"),
															item.getString("groupMediaThumbURL"),
															item.getString("groupMediaVideoURL"),
															item.getString("groupMediaNM"),
                                                            item.getString("groupMediaTContent"),
															item.getInt("groupMediaCategoryCD"),
															item.getString("regDT"),
                                                            item.getInt("niceCnt"),
                                                            item.getInt("commentCnt")
											));
										}
										PrefUtil.put(Intro.this, "hotclip_version_" + groupCd, hotClipVersion);

										hotClipUpToDate = true;
										break;
									case 3:
										// AppUtils.fileStore holds the FromStarDbHelper; here the
										// delete happens before the list is read, with the same
										// effect as the order used for issues.
										AppUtils.fileStore.deleteByGroup(groupCd);

										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");

										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);
											AppUtils.fileStore.insertPost(new FeedItem(
															item.getString("postCD"),
															3,
															item.getString("postImageURL"),
															item.getString("postContent"),
															item.getString("postTag"),
															item.getInt("starCD"),
															item.getString("regDT"),
                                                            item.getInt("groupCD")
											));
										}

										PrefUtil.put(Intro.this, "fromstar_version_" + groupCd, fromStarVersion);

										fromStarUpToDate = true;
										break;
									case 5:
										// AppUtils.networkState holds the StarMemberDbHelper;
										// members are cleared for this group only.
										AppUtils.networkState.deleteGroupMembers(groupCd);

										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");

										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);
											AppUtils.networkState.insertMember(new StarMember(
                                                            item.getLong("starCD"),
                                                            item.getLong("memCD"),
                                                            item.getInt("groupCD"),
                                                            item.getString("starNM"),
                                                            item.getString("starURL"),
                                                            item.getInt("notcancel")
											));
										}

										PrefUtil.put(Intro.this, "stargroupmember_version_" + groupCd, starGroupMemberVersion2);
										starGroupMemberUpToDate = true;
										break;
									case 6:
										// AppUtils.alarmScheduler holds the EventDbHelper; events
										// are cleared for this group only.
										AppUtils.alarmScheduler.deleteByGroup(groupCd);

										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");

										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);

											AppUtils.alarmScheduler.insertEvent(new EventItem(item.getInt("adcd"),
                                                            item.getString("adTitle"),
                                                            item.getString("adImageURL"),
                                                            item.getString("adLinkURL"),
                                                            item.getInt("adgb"),
                                                            item.getString("adStartD"),
                                                            item.getString("adEndD"),
                                                            item.getInt("adNum"),
                                                            item.getString("regDT"),
                                                            item.getInt("groupCD"),
                                                            item.getString("adTitleSub")
                                            ));
										}
										PrefUtil.put(Intro.this, "event_version_" + groupCd, eventVersion2);
										eventUpToDate = true;
										break;
								}

								AppUtils2.logDebug("issue_ver   " + issueUpToDate);
								AppUtils2.logDebug("hotclipe_ver   " + hotClipUpToDate);
								AppUtils2.logDebug("fromstar_ver   " + fromStarUpToDate);
								AppUtils2.logDebug("stargroupmember_ver   " + starGroupMemberUpToDate);
								AppUtils2.logDebug("event_ver   " + eventUpToDate);
								// Only the response that fills in the last missing flag passes
								// this check and leaves the screen.
								if (issueUpToDate && hotClipUpToDate && fromStarUpToDate && starGroupMemberUpToDate && eventUpToDate)
								{
									// Without the required permissions the user goes to
									// ServiceInfo; with them, a logged-in user gets a token
									// refresh and anyone else goes to Login.
									if (AppUtils.hasPermissions(Intro.this, AppUtils.requiredPermissions))
									{
										if (isLoggedIn(Intro.this))
										{
											AppUtils2.logDebug("22");
											// jwt 갱신
											ApiRequest.refreshToken(Intro.this, "01.00.11", AppUtils2.getDeviceName(), tokenCallback);
										}
										else
										{
											Intent intent = new Intent(Intro.this, Login.class);
											startActivity(intent);
											finish();
										}
									}
									else
									{
										nextIntent = new Intent(Intro.this, ServiceInfo.class);
										nextIntent.putExtra("is_login", isLoggedIn(Intro.this));
										startActivity(nextIntent);
										finish();
									}
								}
								break;
							// These codes reset the matching flag with no toast, so the gate stays
							// closed for this run; event errors fall through to the default
							// handler.
							case "E02005":
								issueUpToDate = false;
								break;
							case "E02006":
								hotClipUpToDate = false;
								break;
							case "E02007":
								fromStarUpToDate = false;
								break;
							case "E02009":
								starGroupMemberUpToDate = false;
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, result);
								break;
						}
					}
					catch (JSONException e)
					{
						AppUtils2.showToast(Intro.this, R.string.toast_message1);
						e.printStackTrace();
					}
				}
				else AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		call.enqueue(callback);
	}

	// ====================================================
	// 유저 정보 / 팝업 리스트 가져오기
	// ====================================================
	public void fetchUserOrPopupData(int dataType)
	{
		// Code 0 downloads user info and code 7 downloads the popup list; only these two assign a
		// request.
		Call<JsonObject> call = null;

		switch (dataType){
			case 0:
				// User info needs the jwt; the popup list below is requested without one.
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getUserInfo("Bearer " + PrefUtil.get(this, "jwt"));
				break;
			case 7:
				call = ServiceApiClient
								.getInstance()
								.getApiService()
								.getPopupList();
				break;
		}

		Callback<JsonObject> callback = new Callback<JsonObject>()
		{
			@Override
			public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getVersionData " + dataType + " Response : " + response.body().toString());
					try
					{
						JSONObject obj = new JSONObject(response.body().toString());
						String result = obj.getString("ResultCode");
						switch (result)
						{
							case "S00001":
								JSONArray jsonArray = new JSONArray();
								switch (dataType)
								{
									case 0:
										// The table is cleared and exactly one UserInfo row is
										// inserted.
										AppUtils.appSettings.clearUserInfo();

										// Fields come from the top level of the response, not from
										// a list.
										AppUtils.appSettings.insertUserInfo(new UserInfo(
														obj.getInt("MemGB"),
														obj.getString("CountryCD"),
														obj.getString("LanguageCD"),
														obj.getString("LanguageTransCD"),
														obj.getString("MemFirstNM"),
														obj.getString("MemSecondNM"),
														obj.getString("MemEmail"),
														obj.getString("AppVer"),
														obj.getInt("MemPushChk"),
														obj.getInt("MemADChk")
										));

										// Saved after the insert so a parse error leaves the old
										// version and forces a new download next time.
										PrefUtil.put(Intro.this, "userinfo_version", userInfoVersion);

										userInfoUpToDate = true;
										break;

									case 7:
										if (obj.has("List"))
											jsonArray = obj.getJSONArray("List");
										// Cleared first so running the chain again does not add
										// the same popups twice.
										AppUtils.pendingItems.clear();
										for (int i = 0; i < jsonArray.length(); i++)
										{
											JSONObject item = jsonArray.getJSONObject(i);

											// A popup is kept unless the pref "adcd_" plus its
											// code is false; for example a stored false under
											// "adcd_42" drops the popup with code 42.
											if (PrefUtil.get(Intro.this, "adcd_" + item.getInt("adcd"), true))
											{
												AppUtils.pendingItems.add(new EventItem(item.getInt("adcd"),
                                                    item.getString("adTitle"),
                                                    item.getString("adImageURL"),
                                                    item.getString("adLinkURL"),
                                                    item.getInt("adgb"),
                                                    item.getString("adStartD"),
                                                    item.getString("adEndD"),
                                                    item.getInt("adNum"), item.getString("regDT"),
                                                    item.getInt("groupCD"),
                                                    ""));
											}
										}
										popupUpToDate = true;
										break;
								}

								AppUtils2.logDebug("-----------------Version-----------");
								AppUtils2.logDebug("popup_list.size()  " + AppUtils.pendingItems.size());
								AppUtils2.logDebug("-----------------Version-----------");

								// Both the user-info and the popup responses reach this check.
								// Only the popup response passes it, so the channel check starts
								// once.
								if (dataType == 7 && popupUpToDate)
								{
									// Same routing as the end of fetchVersionData, except that a
									// logged-in user continues to checkChannelVersion instead of
									// the token refresh.
									if (AppUtils.hasPermissions(Intro.this, AppUtils.requiredPermissions))
									{
										if (isLoggedIn(Intro.this))
										{
											AppUtils2.logDebug("22");
											checkChannelVersion();
										}
										else
										{
											Intent intent = new Intent(Intro.this, Login.class);
											startActivity(intent);
											finish();
										}
									}
									else
									{
										nextIntent = new Intent(Intro.this, ServiceInfo.class);
										nextIntent.putExtra("is_login", isLoggedIn(Intro.this));
										startActivity(nextIntent);
										finish();
									}
								}
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, result);
								break;
						}
					}
					catch (JSONException e)
					{
						AppUtils2.showToast(Intro.this, R.string.toast_message1);
						e.printStackTrace();
					}
				}
				else AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call<JsonObject> call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		};

		call.enqueue(callback);
	}

	// ========= jwt 갱신 콜백 =========

	public Callback tokenCallback = new Callback()
	{
		// Handles the token refresh that ends the sync; on success it opens HomeMainActivity with
		// the group and any notification extras.
		@Override
		public void onResponse(Call call, Response response)
		{
			if (response.isSuccessful())
			{
				AppUtils2.logDebug("getRefrashToken");
				try
				{
					JSONObject obj = new JSONObject(response.body().toString());
					String result = obj.getString("ResultCode");

					switch (result)
					{
						case "S00001":
							// The refreshed token replaces the stored jwt before the home screen
							// opens.
							memToken = obj.getString("MemToken");
							PrefUtil.put(Intro.this, "jwt", memToken);

							Intent next_intent = new Intent(Intro.this, HomeMainActivity.class);
							next_intent.putExtra("GroupCD",groupCd);
							next_intent.putExtra("Noti_TYPE", pushNotiType);

							switch (pushNotiType)
							{
								case 1:
									next_intent.putExtra("Notice_CD", noticeCd);
									next_intent.putExtra("Notice_TYPE", noticeType);
                                    // GroupCD was already set above; this repeats it only for
                                    // positive codes.
                                    if (groupCd>0){
										next_intent.putExtra("GroupCD", groupCd);
                                    }
									AppUtils2.logDebug("Noti_TYPE    " + pushNotiType + "  Notice_CD   " + noticeCd + "   Notice_TYPE  " + noticeType);
									break;
								case 2:
									next_intent.putExtra("PostCD", postCd);
									next_intent.putExtra("PostGB", postGb);
									next_intent.putExtra("GroupCD", groupCd);

									AppUtils2.logDebug("Noti_TYPE    " + pushNotiType + "  PostCD   " + postCd + "   PostGB  " + postGb + "    GroupCD   " + groupCd);
									break;
							}

							startActivity(next_intent);
							finish();
							break;
						default:
							// Any other result overwrites the stored jwt with null before the
							// error code is handled.
							PrefUtil.put(Intro.this, "jwt", null);
							AppUtils2.handleErrorCode(Intro.this, result);
							break;
					}
					return;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				AppUtils2.logDebug("response   " + response.code());
				// A 401 sends the user to Login without a toast; other HTTP errors fall through to
				// the toast.
				if (response.code() == 401)
				{
					Intent intent = new Intent(Intro.this, Login.class);
					startActivity(intent);
					finish();
					return;
				}
			}

			AppUtils2.showToast(Intro.this, R.string.toast_message1);
		}

		@Override
		public void onFailure(Call call, Throwable t)
		{
			AppUtils2.showToast(Intro.this, R.string.toast_message1);
		}

	};

	/**
	 * Creates the local stores, reads login state and launch extras, then starts the network chain
	 * with loadServerUrl.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
		AppUtils2.sendAnalyticsEvent(Intro.this,"인트로_page");

		mainLayout = (ConstraintLayout) findViewById(R.id.main);
		AppUtils2.loadBackground(Intro.this, getResources().getDrawable(R.drawable.intro_bg), mainLayout);

		appVersionText = (TextView) findViewById(R.id.app_version);

		// The FCM token request runs on its own, outside the sync chain; a failed task is ignored
		// and a result is stored under "fcm_token".
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.iid.InstanceIdResult>()
		{
			@Override
			public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.iid.InstanceIdResult> task)
			{
				if (!task.isSuccessful())
				{
					return;
				}

				String token = task.getResult().getToken();
				PrefUtil.put(Intro.this, "fcm_token", token);
				AppUtils2.logDebug("fcm token   " + (token != null ? "received" : "null"));
			}
		});

		// The stores are assigned to AppUtils statics before any request starts, because every
		// later callback reads and writes through them.
		AppUtils.appSettings = new UserInfoDbHelper(getApplicationContext(),"UserInfo.db", null, 1);
		AppUtils.syncManager = new StarGroupDbHelper(getApplicationContext(),"StarGroup_list.db", null, 4);
		AppUtils.networkState = new StarMemberDbHelper(getApplicationContext(),"StarMember_list.db", null, 1);
		AppUtils.alarmScheduler = new EventDbHelper(getApplicationContext(),"Event_list.db", null, 1);
		AppUtils.eventBus = new MediaVersionDbHelper(getApplicationContext(),"MediaVersion.db", null, 1);

		AppUtils.userStore = new IssueDbHelper(getApplicationContext(),"Issue_list.db", null, 2);
		AppUtils.sessionStore = new HotClipDbHelper(getApplicationContext(),"Hotclip_list.db", null, 2);
		AppUtils.fileStore = new FromStarDbHelper(getApplicationContext(),"Fromstar_list.db", null, 1);

		progressBar = (ProgressBar) findViewById(R.id.intro_progress);
		progressBar.setIndeterminate(true);
		// Tints the indeterminate spinner white.
		progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(0xff, 0xff, 0xff), PorterDuff.Mode.MULTIPLY);

		memToken = PrefUtil.get(Intro.this, "jwt");
		AppUtils2.logDebug("jwt    " + (memToken != null ? "present" : "null"));

		// Logged in only when the stored jwt is neither null nor empty.
		if (PrefUtil.get(Intro.this, "jwt") == null || PrefUtil.get(Intro.this, "jwt").equals("")){
			loggedIn = false;
		}else{
			loggedIn = true;
		}

		PrefUtil.get(Intro.this, "first", true);
		// With no main group stored, "main_Group" is read with 3 as its default; otherwise the
		// stored main group is the default.
		if (AppUtils.syncManager.getMainGroupCd() == 0){
			groupCd = PrefUtil.get(Intro.this, "main_Group", 3);
		} else {
			groupCd = PrefUtil.get(Intro.this, "main_Group", AppUtils.syncManager.getMainGroupCd());
		}
		Intent get_intent = getIntent();
		// 채널 딥링크
		if (Intent.ACTION_VIEW.equals(get_intent.getAction())){
			Uri uri = get_intent.getData();
			// getBooleanQueryParameter is true when "type" is present and is not "false" or "0";
			// with type=0 or no type the link's query is ignored.
			if (uri.getBooleanQueryParameter("type", false)){
				String notiType = uri.getQueryParameter("type");
				String dirCD = uri.getQueryParameter("product_id");
				String groupCD = uri.getQueryParameter("GroupCD");
				pushNotiType = 1;
				noticeCd = dirCD;
				noticeType = Integer.parseInt(notiType);
				// For notice types 1 and 3 the current groupCd stays; any other type takes the
				// GroupCD query value parsed as an int.
				if (noticeType != 1 && noticeType != 3) groupCd = Integer.parseInt(groupCD);
				launchedWithExtra = true;
			}
		} else {
			// Missing extras give type 0, so neither case runs and the notification fields stay
			// unset.
			pushNotiType = getIntent().getIntExtra("Noti_TYPE", 0);
			switch (pushNotiType){
				case 1:
					noticeCd = getIntent().getStringExtra("Notice_CD");
					noticeType = getIntent().getIntExtra("Notice_type", 0);
					if (noticeType != 1 && noticeType != 3){
						groupCd = getIntent().getIntExtra("GroupCD", 0);
					}
					break;
				case 2:
					postCd = getIntent().getStringExtra("PostCD");
					postGb = getIntent().getStringExtra("PostGB");
					// The post's group arrives as a string extra and is parsed to an int.
					groupCd = Integer.parseInt(getIntent().getStringExtra("GroupCD"));
					break;
			}
			// Set even when no extras were found, so the later channel checks keep the groupCd
			// resolved above.
			launchedWithExtra = true;
		}
		String newLang = LocaleUtils.getSavedLocale(this);
		String lang_code = "";
		// "id" and "in" both map to "id"; any other saved locale is stored unchanged under
		// "app_lang".
		if (newLang.equalsIgnoreCase("id") || newLang.equalsIgnoreCase("in"))
			lang_code = "id";
		else lang_code = newLang;
		PrefUtil.put(this, "app_lang", lang_code);

		appVersionText.setText("V 01.00.11");

		// First link of the chain: on success the server URLs are stored and the app version is
		// sent to updateCallback.
		ApiRequest.loadServerUrl(this, new Callback()
		{
			@Override
			public void onResponse(Call call, Response response)
			{
				if (response.isSuccessful())
				{
					AppUtils2.logDebug("getServerUrl");
					AppUtils2.logDebug("Response : " + response.body().toString());
					try
					{
						JSONObject res_obj = new JSONObject(response.body().toString());
						String resultCode = res_obj.getString("ResultCode");
						switch (resultCode)
						{
							case "S00001":
								PrefUtil.put(Intro.this, "ImgUrl", res_obj.getString("ImgUrl"));
								PrefUtil.put(Intro.this, "WebUrl", res_obj.getString("WebUrl"));
								// AppUtils.userToken receives ImgUrl and AppUtils.baseUrl receives
								// WebUrl.
								AppUtils.userToken = res_obj.getString("ImgUrl");
								AppUtils.baseUrl = res_obj.getString("WebUrl");

								ApiRequest.sendAppVersion(Intro.this, "01.00.11", updateCallback);
								break;
							// This code ends the chain quietly, with no toast.
							case "E02001":
								break;
							default:
								AppUtils2.handleErrorCode(Intro.this, resultCode);
								break;
						}
						return;
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}

			@Override
			public void onFailure(Call call, Throwable t)
			{
				AppUtils2.showToast(Intro.this, R.string.toast_message1);
			}
		});
	}

	/**
	 * Once a response has set updateNotiType to 0 to 3, each return to this screen (for example
	 * from the store page) sends the version again and restarts the chain.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		AppUtils2.logDebug("onResume");

		// The initial 9 keeps this from running on the first resume, which follows onCreate
		// directly.
		if (updateNotiType < 5)
		{
			ApiRequest.sendAppVersion(this, "01.00.11", updateCallback);
		}
	}

	public Callback updateCallback = new Callback()
	{
		@Override
		public void onResponse(Call call, Response response)
		{
			if (response.isSuccessful())
			{
				AppUtils2.logDebug("sendVersion");
				AppUtils2.logDebug("Response : " + response.body().toString());
				try
				{
					JSONObject res_obj = new JSONObject(response.body().toString());
					String resultCode = res_obj.getString("ResultCode");

					switch (resultCode)
					{
						case "S00001":
							// 0 continues the sync, 1 may show an optional update dialog, 2 a
							// required one, and 3 a dialog built from Content; other values stop
							// here.
							updateNotiType = res_obj.getInt("NotiType");
							final String latestVer = res_obj.optString("LatestVersion");

							PrefUtil.put(Intro.this, "app_version", latestVer);

							switch (updateNotiType)
							{
								// No update needed: the user-info check runs only when a jwt was
								// stored, and the main version list always runs.
								case 0:
									if (memToken != null)
									{
										checkUserInfoVersion();
									}
									checkMainVersionList();
									break;
								case 1:

									long last_ck_update = PrefUtil.get(Intro.this, "update_check_date", 0L);
									String last_ck_version = PrefUtil.get(Intro.this, "update_check_version");
									long date_diff = System.currentTimeMillis() - last_ck_update;

									// Milliseconds become seconds before comparing with 604800,
									// the number of seconds in seven days.
									date_diff = date_diff / 1000;

									// Example: a last check three days ago gives 259200 seconds,
									// so the version comparison below decides instead.
									if (date_diff >= 60 * 60 * 24 * 7 || last_ck_update == 0){
										dialog = new UpdateDialog(Intro.this, false, latestVer, res_obj.optString("LatestVersionInfo"));
										dialog.show();
										dialog.setUpdateListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												// Opens the store app for this package and falls
												// back to the web store page when no activity
												// handles the market link.
												final String app_pkg_name = getPackageName();
												try
												{
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pkg_name)));
												}
												catch (android.content.ActivityNotFoundException anfe)
												{
													startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_pkg_name)));
												}
											}
										});
										dialog.setNextListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												// With the checkbox set, the time and version are
												// recorded; otherwise both are reset so the dialog
												// shows again on the next launch.
												if (dontShowAgain)
												{
													PrefUtil.put(Intro.this, "update_check_date", System.currentTimeMillis());
													PrefUtil.put(Intro.this, "update_check_version", latestVer);
												}
												else
												{
													PrefUtil.put(Intro.this, "update_check_date", 0L);
													PrefUtil.put(Intro.this, "update_check_version", "");
												}
												// Closing the dialog either way continues the sync
												// exactly as in case 0.
												if (memToken != null)
												{
													checkUserInfoVersion();
												}
												checkMainVersionList();
											}
										});
										dialog.setBackListener(new View.OnClickListener()
										{
											@Override
											public void onClick(View v)
											{
												if (dontShowAgain)
												{
													PrefUtil.put(Intro.this, "update_check_date", System.currentTimeMillis());
													PrefUtil.put(Intro.this, "update_check_version", latestVer);
												}
												else
												{
													PrefUtil.put(Intro.this, "update_check_date", 0L);
													PrefUtil.put(Intro.this, "update_check_version", "");
												}

												if (memToken != null)
												{
													checkUserInfoVersion();
												}
												checkMainVersionList();
											}
										});
									}
									else
									{
										// Within seven days a matching recorded version skips the
										// dialog; a different one shows it again, with only next
										// and back listeners set.
										if (latestVer.equals(last_ck_version)){
											if (memToken != null) checkUserInfoVersion();
											checkMainVersionList();
										}else {
											dialog = new UpdateDialog(Intro.this, false, latestVer, res_obj.optString("LatestVersionInfo"));
											dialog.show();
											dialog.setNextListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													if (dontShowAgain)
													{
														PrefUtil.put(Intro.this, "update_check_date", System.currentTimeMillis());
														PrefUtil.put(Intro.this, "update_check_version", latestVer);
													}
													else
													{
														PrefUtil.put(Intro.this, "update_check_date", 0L);
														PrefUtil.put(Intro.this, "update_check_version", "");
													}
													if (memToken != null)
													{
														checkUserInfoVersion();
													}
													checkMainVersionList();
												}
											});
											dialog.setBackListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v)
												{
													if (dontShowAgain)
													{
														PrefUtil.put(Intro.this, "update_check_date", System.currentTimeMillis());
														PrefUtil.put(Intro.this, "update_check_version", latestVer);
													}
													else
													{
														PrefUtil.put(Intro.this, "update_check_date", 0L);
														PrefUtil.put(Intro.this, "update_check_version", "");
													}

													if (memToken != null)
													{
														checkUserInfoVersion();
													}
													checkMainVersionList();
												}
											});
										}
									}
									break;
								case 2:
									// Here next closes the activity, so the sync does not continue
									// unless the user updates and returns.
									dialog = new UpdateDialog(Intro.this, true, latestVer, res_obj.optString("LatestVersionInfo"));
									dialog.show();
									dialog.setUpdateListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											final String app_pkg_name = getPackageName();
											try
											{
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_pkg_name)));
											}
											catch (android.content.ActivityNotFoundException anfe)
											{
												startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_pkg_name)));
											}
										}
									});
									dialog.setNextListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											finish();
										}
									});
									break;
								case 3:
									// Dialog built from the Content string; both buttons close the
									// activity.
									dialog = new UpdateDialog(Intro.this, res_obj.getString("Content"));
									dialog.show();
									dialog.setUpdateListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											finish();
										}
									});
									dialog.setNextListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											finish();
										}
									});
									break;
							}
							break;
						default:
							AppUtils2.handleErrorCode(Intro.this, resultCode);
							break;
					}
					return;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			AppUtils2.showToast(Intro.this, R.string.toast_message1);
		}

		@Override
		public void onFailure(Call call, Throwable t)
		{
			AppUtils2.showToast(Intro.this, R.string.toast_message1);
		}
	};
}
