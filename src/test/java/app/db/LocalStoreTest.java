/*
 * Robolectric tests that write rows through the app's SQLite helpers and read them back. They
 * cover groups with later membership and nickname updates, the single user-info row, and issue
 * lists replaced per group. The last test checks the timestamp parser against SimpleDateFormat.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.model.IssueItem;
import app.model.StarGroup;
import app.model.UserInfo;
import app.ui.AppUtils2;

/** The local stores the start-up sync writes: what it stores is read back the same. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void groupsAndMembershipReadBack() {
        StarGroupDbHelper groups = new StarGroupDbHelper(context, "StarGroup_list.db", null, 4);
        // Clearing first makes the size of 2 asserted below depend only on the two inserts in this
        // test.
        groups.clearGroups();
        groups.insertGroup(new StarGroup(1, "Aurora", "g/1.png", 12L, "g/1s.png", 1, 0, "n.png", "g/1b.png",
                101L, 2, "minafan", 1, "g/1f.png"));
        groups.insertGroup(new StarGroup(2, "Nova", "g/2.png", 3L, "g/2s.png", 0, 1, "", "g/2b.png", 0L, 0, "", 0, "g/2f.png"));
        groups.setJoinState(2, 1);
        groups.setMemGroupCd(2, 205L);
        // The apostrophe checks that a quote in the value is stored and read back intact.
        groups.updateNickname(2, "it's me");

        StarGroup nova = groups.getGroup(2);
        assertEquals("Nova", nova.getGroupNm());
        assertEquals(1, nova.getIsJoin());
        assertEquals(205L, nova.getMemGroupCd());
        assertEquals("it's me", nova.getNickName());
        assertEquals("g/2f.png", nova.getGroupFullUrl());
        assertEquals(2, groups.getMainGroupCd());
        assertEquals(101L, groups.getMemGroupCd(1));
        assertEquals(2, groups.getAllGroups().size());
        // An unknown group id reads back as null rather than an empty group.
        assertNull(groups.getGroup(9));
    }

    @Test
    public void userRowIsReplacedAndUpdated() {
        UserInfoDbHelper users = new UserInfoDbHelper(context, "UserInfo.db", null, 1);
        // Cleared first so that getUserInfo reads this insert and not an older row.
        users.clearUserInfo();
        users.insertUserInfo(new UserInfo(1, "KR", "en", "", "Kim", "Mina", "fan@example.com", "01.00.11", 1, 0));
        // updateLanguageTrans takes no key: it changes the stored row, which this test treats as
        // the only one.
        users.updateLanguageTrans("ko");
        UserInfo row = users.getUserInfo();
        assertEquals("fan@example.com", row.getEmail());
        assertEquals("KR", row.getCountryCd());
        assertEquals("ko", row.getLanguageTransCd());
        assertEquals(1, row.getMemPushChk());
        users.clearUserInfo();
        // Once cleared, the read is null rather than a blank row.
        assertNull(users.getUserInfo());
    }

    @Test
    public void listReplacedForOneGroupOnly() {
        IssueDbHelper issues = new IssueDbHelper(context, "Issue_list.db", null, 2);
        issues.insertIssue(new IssueItem(1, 1, "t1", "old", "c", 1, "2026-12-01", "s"));
        issues.insertIssue(new IssueItem(2, 2, "t2", "other group", "c", 1, "2026-12-01", "s"));
        // Deleting group 1 before inserting its new rows is how one group's list is replaced;
        // group 2's row must survive.
        issues.deleteByGroup(1);
        issues.insertIssue(new IssueItem(3, 1, "t3", "second", "c", 2, "2026-12-02", "s"));
        issues.insertIssue(new IssueItem(4, 1, "t4", "first", "c", 1, "2026-12-03", "s"));

        ArrayList<IssueItem> group1 = issues.selectByGroup(1);
        // Only issues 3 and 4 remain for group 1: the row inserted before the delete is gone.
        assertEquals(2, group1.size());
        // Rows come back in the order the store sorts them, not in insertion order: issue 4,
        // inserted last, comes first.
        assertEquals("first", group1.get(0).getIssueTitle());
        assertEquals("second", group1.get(1).getIssueTitle());
        assertEquals("other group", issues.selectByGroup(2).get(0).getIssueTitle());
    }

    @Test
    public void serverTimestampsParseToMillis() throws Exception {
        String ver = "2026-12-15 14:12:10.086";
        // The parser must agree with SimpleDateFormat in the default time zone, milliseconds
        // included.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(ver).getTime(), AppUtils2.parseTimestampMillis(ver));
        // The fraction is kept as milliseconds: .086 minus .000 gives 86.
        assertEquals(86L, AppUtils2.parseTimestampMillis(ver) - AppUtils2.parseTimestampMillis("2026-12-15 14:12:10.000"));
        // A string with no time part yields 0 instead of throwing.
        assertEquals(0L, AppUtils2.parseTimestampMillis("2026-12-15"));
    }
}
