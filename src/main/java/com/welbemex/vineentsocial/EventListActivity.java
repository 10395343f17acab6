/*
 * Lists EventItem entries passed in through the "event_data" extra and opens the target of the
 * item that is tapped, chosen by its type. Some types start another screen directly. Others first
 * need the user to have joined the item's group, which checkSignIn checks, and otherwise a join
 * sheet is shown. Types 5, 6 and 7 start nothing themselves; they return the item with an
 * "event_result" code to the calling screen and finish. Taps are throttled before openEvent runs.
 */
package com.welbemex.vineentsocial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbemex.vineentsocial.issue.IssueActivity;
import com.welbemex.vineentsocial.notice.noticeActivity;
import com.welbemex.vineentsocial.s_menu.StarSettingActivity;
import com.welbemex.vineentsocial.store.ProductDetailActivity;

import java.util.ArrayList;

import app.feed.list.EventListAdapter;
import app.db.StarGroupDbHelper;
import app.dialog.GroupJoinSheet;
import app.model.EventItem;
import app.model.StarGroup;
import app.ui.AppUtils;
import app.ui.AppUtils2;

public class EventListActivity extends AppCompatActivity {
    public ArrayList<EventItem> items;
    public RecyclerView recyclerView;
    public EventListAdapter adapter;
    public Toolbar toolbar;

    /**
     * Switches on item.getType(). Type numbers not listed in the switch do nothing. The group
     * database helper is created lazily because several cases read groups from it.
     */
    public void openEvent(EventItem item){

        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(this, "StarGroup_list.db", null, 4);


        Intent intent;
        switch (item.getType()){
            // Notices of types 1 and 3 open without a group check; adLinkUrl holds the notice
            // code.
            case 1:
            case 3:
                AppUtils2.logWithTag("asdfgg","전체 공지 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                String noticeCD = item.getAdLinkUrl();
                intent = new Intent(this, noticeActivity.class);
                intent.putExtra("noti_type", item.getType());
                intent.putExtra("Notice_CD", noticeCD);
                startActivity(intent);
                break;

            // Notices of types 2 and 4 need group membership and also pass the group code.
            case 2:
            case 4:
                AppUtils2.logWithTag("asdfgg","채널 공지 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(checkSignIn(item.getGroupCd())) {
                    noticeCD = item.getAdLinkUrl();
                    intent = new Intent(this, noticeActivity.class);
                    intent.putExtra("noti_type", item.getType());
                    intent.putExtra("Notice_CD", noticeCD);
                    intent.putExtra("GroupCD", item.getGroupCd() );
                    startActivity(intent);
                }
                break;

            // Types 5, 6 and 7 share one pattern: RESULT_OK with event_result 12, 10 or 11 and the
            // item itself, then finish. The caller decides where to go.
            case 5:
                AppUtils2.logWithTag("asdfgg","상품 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                intent = new Intent();
                intent.putExtra("event_result", 12);
                intent.putExtra("event_data", item );
                setResult(RESULT_OK, intent );
                finish();
                break;

            case 6:
                AppUtils2.logWithTag("asdfgg","SHOP : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                intent = new Intent();
                intent.putExtra("event_result", 10);
                intent.putExtra("event_data", item );
                setResult(RESULT_OK, intent );
                finish();
                break;

            case 7:
                AppUtils2.logWithTag("asdfgg","live 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                AppUtils2.logDebug("라이브로 보내세요");
                intent = new Intent();
                intent.putExtra("event_result", 11);
                intent.putExtra("event_data", item );
                setResult(RESULT_OK, intent );
                finish();
                break;

            // Example: adLinkUrl "M5|3" gives vodCD "M5" and CatCD 3. A non-numeric second field
            // makes parseInt throw.
            case 8:
                AppUtils2.logWithTag("asdfgg","VOD 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(!checkSignIn(item.getGroupCd())){
                    break;
                }
                else {



                    // media code|category code
                    String[] postInfo = item.getAdLinkUrl().split("\\|");
                    String vodCD = postInfo[0];
                    int CatCD = Integer.parseInt(postInfo[1]);
                    int GroupCD = item.getGroupCd();

                    StarGroup memGroup = AppUtils.syncManager.getGroup(item.getGroupCd());

                    // Category 99 opens the product screen without extras; any other category
                    // plays the media with the member group code looked up from the local group
                    // database.
                    if(CatCD == 99){
                        intent = new Intent(this, ProductDetailActivity.class);
                        startActivity(intent);
                    }
                    else {
                        intent = new Intent(this, MediaPlayerActivity.class);
                        intent.putExtra("GroupMediaCD", vodCD);
                        intent.putExtra("GroupCD", GroupCD);
                        intent.putExtra("memGroupCD", memGroup.getMemGroupCd());
                        intent.putExtra("GroupMediaCategoryCD", CatCD);
                        startActivity(intent);
                    }
                }


                break;
            // Only the third "|" field is used; for example "a|b|d" gives EventDay "d". It is
            // passed to StarSettingActivity with type 4.
            case 9:
                AppUtils2.logWithTag("asdfgg","스케쥴 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(!checkSignIn(item.getGroupCd())){
                    break;
                }
                else {

                    String[] postInfo = item.getAdLinkUrl().split("\\|");
                    int GroupCD = item.getGroupCd();
                    String EventDay = postInfo[2];
                    AppUtils2.logDebug("EventDay : "+EventDay);
                    intent = new Intent(this, StarSettingActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("GroupCD", GroupCD);
                    intent.putExtra("EventDay", EventDay);
                    startActivity(intent);
                }
                break;

            // Types 10, 11 and 12 all pass adLinkUrl as PostCD along with the group and member
            // group codes. Type 10 opens ToStarDetailActivity, while 11 and 12 both open
            // FeedDetailActivity with type 3 and type 1.
            case 10:
                AppUtils2.logWithTag("asdfgg","ToStar 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(checkSignIn(item.getGroupCd())) {
                    String postCD = item.getAdLinkUrl();
                    int GroupCD = item.getGroupCd();
                    StarGroup group = AppUtils.syncManager.getGroup(item.getGroupCd());

                    intent = new Intent(this, ToStarDetailActivity.class);
                    intent.putExtra("PostCD", postCD);
                    intent.putExtra("GroupCD", GroupCD);
                    intent.putExtra("MemGroupCD", group.getMemGroupCd());
                    startActivity(intent);
                }
                break;

            case 11:
                AppUtils2.logWithTag("asdfgg","FromStar 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(checkSignIn(item.getGroupCd())) {
                    String postCD = item.getAdLinkUrl();
                    int GroupCD = item.getGroupCd();
                    StarGroup group = AppUtils.syncManager.getGroup(item.getGroupCd());

                    intent = new Intent(this, FeedDetailActivity.class);
                    intent.putExtra("PostCD", postCD);
                    intent.putExtra("type", 3);
                    intent.putExtra("GroupCD", GroupCD);
                    intent.putExtra("MemGroupCD", group.getMemGroupCd());
                    startActivity(intent);
                }

                break;

            case 12:
                AppUtils2.logWithTag("asdfgg","Feed 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                if(checkSignIn(item.getGroupCd())) {
                    String postCD = item.getAdLinkUrl();
                    int GroupCD = item.getGroupCd();
                    StarGroup group = AppUtils.syncManager.getGroup(item.getGroupCd());

                    intent = new Intent(this, FeedDetailActivity.class);
                    intent.putExtra("PostCD", postCD);
                    intent.putExtra("type", 1);
                    intent.putExtra("GroupCD", GroupCD);
                    intent.putExtra("MemGroupCD", group.getMemGroupCd());
                    startActivity(intent);
                }
                break;

            case 13:
                AppUtils2.logWithTag("asdfgg","issue 상세 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                // Parsed as an int and widened, so the extra is stored as a long.
                long issue_cd= Integer.parseInt(item.getAdLinkUrl());
                intent = new Intent(this, IssueActivity.class);
                intent.putExtra("issue_cd", issue_cd );
                startActivity(intent);
                break;

            case 14:
                AppUtils2.logWithTag("asdfgg","플레이 스토어 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                // Only the second "|" field is used, as the URI for an ACTION_VIEW intent handled
                // by whatever app claims it.
                String[] postInfo = item.getAdLinkUrl().split("\\|");
                intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                String url = postInfo[1];
                intent.setData(Uri.parse(url));
                startActivity(intent);
                break;

            // Group code 0 marks an item that belongs to no group and opens with no membership
            // check. Both branches open EventActivity with the raw adLinkUrl as "url".
            case 16:
                AppUtils2.logWithTag("asdfgg","웹 사이트 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );


                if(item.getGroupCd() == 0) {
                    intent = new Intent(this, EventActivity.class);
                }
                else {
                    if(!checkSignIn(item.getGroupCd())){
                        break;
                    }
                    intent = new Intent(this, EventActivity.class);
                }


                intent.putExtra("url", item.getAdLinkUrl() );
                startActivity(intent);

                break;

            // Unlike type 16, the link opens outside this app through ACTION_VIEW.
            case 15:
                AppUtils2.logWithTag("asdfgg","웹 사이트 : " + item.getType() );
                AppUtils2.logWithTag("asdfgg","getAdLinkURL : " + item.getAdLinkUrl() );

                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                url = item.getAdLinkUrl();
                intent.setData(Uri.parse(url));
                startActivity(intent);

                break;
        }
    }

    /**
     * Looks up the group from the local group database. A join state of 0 shows GroupJoinSheet
     * under the tag "sign" and returns false, and any other value returns true. Callers open their
     * screen only on true.
     */
    public boolean checkSignIn(int groupCD){

        if(AppUtils.syncManager == null)
            AppUtils.syncManager = new StarGroupDbHelper(this, "StarGroup_list.db", null, 4);

        StarGroup group = AppUtils.syncManager.getGroup(groupCD);
        // not joined yet: ask the user to join the group first
        if(group.getJoinState() == 0){
            GroupJoinSheet signSelectDialog = new GroupJoinSheet(group);
            signSelectDialog.show(getSupportFragmentManager(), "sign");

            return false;
        }
        else{
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        this.recyclerView = (RecyclerView) findViewById(R.id.event_list);

        toolbar = (Toolbar)findViewById(R.id.toolbar); // Attaching the layout to the toolbar object
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        Intent intent = getIntent();

        // The same list is handed to the adapter and later indexed by click position, so the two
        // always refer to the same items.
        items = (ArrayList<EventItem>)intent.getSerializableExtra("event_data");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EventListAdapter(this, items);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new EventListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap is dropped unless AppUtils2.canProceedAfterDelay(1000) returns true.
                if(!AppUtils2.canProceedAfterDelay(1000)) {
                    return;
                }
                openEvent(items.get(position));
            }
        });
    }

    /**
     * Home-as-up is turned on in onCreate, so the toolbar arrow acts as back here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
