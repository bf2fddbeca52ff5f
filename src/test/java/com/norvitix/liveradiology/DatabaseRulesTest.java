/*
 * Pins down SmartRadiologistDatabase behaviour that the screens and the send queue depend on, each
 * test working on the app's own fresh app.db. It covers queue order and repeats, and moving a
 * locally made case from its "C" id to the server id. It also covers update and paging of synced
 * cases, expiry, member and follower filters, notification counts, image settings and logout. The
 * row builders fill every field a test does not vary.
 */
package com.norvitix.liveradiology;

import static org.junit.Assert.assertEquals;

import com.norvitix.liveradiology.database.SmartRadiologistDatabase;
import com.norvitix.liveradiology.model.CaseModel;
import com.norvitix.liveradiology.model.MemberModel;
import com.norvitix.liveradiology.model.UserModel;

import org.junit.Test;

/** The rules the screens and the send queue rest on, through the database MyApplication opens. */
public class DatabaseRulesTest extends JobTest {

    /**
     * A case with a fixed title "Chest" and history "Fever"; only the id, owner and date change
     * between calls.
     */
    private CaseModel sample(String id, String owner, String date) {
        return new CaseModel(id, owner, date, "Chest", "Fever", "0", "0", "Original", "", "", "No", "Normal", "New", null, null);
    }

    /**
     * followsMe "Yes" makes the member one of the stored user's followers, as getAllFollowers
     * below shows.
     */
    private MemberModel memberRow(String id, String name, String country, String state, String followsMe) {
        return new MemberModel(id, name, country, state, "0", "0", "0", "", "No", followsMe, "", "", "Active", "");
    }

    @Test
    public void queueKeepsOrderIgnoresRepeatsAndRemovesByTypeOrEntry() {
        SmartRadiologistDatabase db = app.db;
        db.StoreQurue("case", "1");
        db.StoreQurue("caseimage", "1");
        // The same type and id stored twice gives one row, while order of first storing is kept.
        db.StoreQurue("UpdateGR", "50000");
        db.StoreQurue("UpdateGR", "50000");
        db.StoreQurue("comment", "4");
        assertEquals("case 1, caseimage 1, UpdateGR 50000, comment 4", queue(db));
        // With only a type, every row of that type is removed; with a type and an id, only that
        // entry is removed.
        db.DeleteQueue("UpdateGR");
        db.DeleteQueue("case", "1");
        assertEquals("caseimage 1, comment 4", queue(db));
    }

    /**
     * Renders the queue as "Type TypeID" items joined by commas, so one string comparison checks
     * both content and order.
     */
    private String queue(SmartRadiologistDatabase db) {
        StringBuilder out = new StringBuilder();
        for (java.util.HashMap<String, String> row : db.getQueueList()) {
            out.append(out.length() == 0 ? "" : ", ").append(row.get("Type")).append(' ').append(row.get("TypeID"));
        }
        return out.toString();
    }

    @Test
    public void localCaseIsRekeyedWithItsImagesAndPendingActions() {
        SmartRadiologistDatabase db = app.db;
        // StoreTempCase returns the temp row number. The visible case id is "C" plus that number,
        // while temp images are keyed by the bare number.
        int temp = db.StoreTempCase("Chest", "Fever", "Original", "5", "", "Original");
        int image = db.StoreTempCaseImages("" + temp, "/sdcard/a.jpg", "0", "Last");
        db.StoreCaseImage("C" + temp, "/sdcard/a.jpg", "2026-12-01 10:00:00");
        db.StoreCaseFirstTime(sample("C" + temp, "5", "2026-12-01 10:00:00"));
        int like = db.StoreTempCaseLike("C" + temp, "5", "Like");
        // Asking with the "C" id finds the temp image (1); asking with the bare number finds none
        // (0).
        assertEquals(1, db.CheckTempCasesImage("C" + temp));
        assertEquals(0, db.CheckTempCasesImage("" + temp));

        // Once the server answers with id "40", the case, its temp images and its pending like are
        // all moved to the new id, in this order.
        db.UpdateCaseId("40", "C" + temp, "2026-12-01 10:00:05");
        db.UpdateTempCaseImages("40", "" + temp);
        db.UpdateTempCaseLikeCaseID("40", "C" + temp);
        assertEquals("/sdcard/a.jpg", db.getTempCaseImages("40").get(0).get("imageurl"));
        // The temp image row keeps its own id when it is moved to the new case.
        assertEquals("" + image, db.getTempCaseImages("40").get(0).get("id"));
        assertEquals("40", db.getTempCaselike("" + like).get("CaseID"));
        // After an image is sent, its local path is swapped for the server file name and its temp
        // row is deleted, so the flag drops to 0.
        db.DeleteCaseImage("40", "/sdcard/a.jpg");
        db.StoreCaseImage("40", "40_0.jpg", "2026-12-01 10:00:06");
        db.DeleteTempCaseImage("40", "/sdcard/a.jpg");
        assertEquals("[40_0.jpg]", db.getCaseImages("40").toString());
        assertEquals(0, db.CheckTempCasesImage("40"));
        assertEquals(0, db.getTempCasesImage("" + image).size());
    }

    @Test
    public void syncUpdatesACaseKeepingMyRepostMarkAndPagesNewestFirst() {
        SmartRadiologistDatabase db = app.db;
        for (int i = 1; i <= 11; i++) {
            // Eleven cases, one per day, so case 11 is the newest and case 1 the oldest.
            db.StoreCaseFirstTime(sample("" + i, "7", String.format("2026-12-%02d 10:00:00", i)));
        }
        // Case 3 is marked reposted before the same case arrives again from a sync.
        db.StoreRepostCase("3");
        CaseModel again = sample("3", "7", "2026-12-03 10:00:00");
        again.setLikecount("4");
        // Storing an existing id updates the row instead of adding one: the like count becomes 4
        // and the repost mark stays "1".
        db.StoreCaseFirstTime(again);
        assertEquals("1", db.getSpecificCaseDetails("3").getReposted());
        assertEquals("4", db.getSpecificCaseDetails("3").getLikecount());
        // Eleven cases give two pages, so a page holds ten. Page 1 starts with the newest case
        // (11), and page 2 holds only the oldest (1).
        assertEquals(2, db.getAllCaseCount());
        assertEquals("11", db.getAllCaseDetailsWithCount(1).get(0).getCaseid());
        assertEquals("1", db.getAllCaseDetailsWithCount(2).get(0).getCaseid());
        // An unknown id gives an empty model whose id is null, not a null model.
        assertEquals(null, db.getSpecificCaseDetails("99").getCaseid());

        // Like on case 3 raises the count from 4 to 5 and sets liked-by-me; Unlike on case 1
        // leaves "0 No".
        db.UpdateLikeOfCase("3", "Like");
        db.UpdateLikeOfCase("1", "Unlike");
        assertEquals("5 Yes", db.getSpecificCaseDetails("3").getLikecount() + " " + db.getSpecificCaseDetails("3").getLikebyu());
        assertEquals("0 No", db.getSpecificCaseDetails("1").getLikecount() + " " + db.getSpecificCaseDetails("1").getLikebyu());
    }

    @Test
    public void expiredCasesGoButFavouritesAndUnsentCasesStay() {
        SmartRadiologistDatabase db = app.db;
        db.StoreCaseFirstTime(sample("1", "7", "2026-01-01 10:00:00"));
        db.StoreCaseFirstTime(sample("2", "7", "2026-01-01 10:00:00"));
        db.StoreCaseFirstTime(sample("C3", "7", "2026-01-01 10:00:00"));
        db.StoreCaseFirstTime(sample("4", "7", "2026-12-01 10:00:00"));
        db.StoreCaseImage("1", "1_0.jpg", "2026-01-01 10:00:00");
        db.StoreFavouriteCase("2");
        // Cases older than the cutoff go, taking their images with them. Favourite 2 and unsent
        // "C3" stay, with the newer case 4, leaving 3.
        db.DeleteExpiredCase("2026-12-15 10:00:00");
        assertEquals(null, db.getSpecificCaseDetails("1").getCaseid());
        assertEquals(0, db.getCaseImages("1").size());
        assertEquals(3, db.getAllCaseDetailsWithCount(1).size());
    }

    @Test
    public void memberListsFilterByPlaceAndFollowersAndLeaveMeOut() {
        SmartRadiologistDatabase db = app.db;
        UserModel me = new UserModel();
        me.userid = "1";
        me.contactname = "Asha";
        // The stored user's own id "1" is left out of every member list, so four rows give three
        // members.
        db.StoreUser(me);
        db.StoreMember(memberRow("1", "Asha", "India", "Delhi", "No"));
        db.StoreMember(memberRow("2", "ravi", "India", "Delhi", "Yes"));
        db.StoreMember(memberRow("3", "Mei", "India", "Karnataka", "No"));
        db.StoreMember(memberRow("4", "Tom", "United States", "California", "Yes"));
        assertEquals(3, db.getAllMember("1").size());
        assertEquals("ravi", db.getStateWiseMember("Delhi", "1").get(0).getName());
        assertEquals(2, db.getCountryWiseMember("India", "1").size());
        // "All" acts as a wildcard for country or state.
        assertEquals(2, db.getAllMemberFilter("1", "India", "All").size());
        assertEquals(3, db.getAllMemberFilter("1", "All", "All").size());
        // Lists are ordered by name, and the follower list shows case is ignored: "ravi" comes
        // before "Tom".
        assertEquals("[Mei, ravi]", names(db.getAllMemberFilter("1", "India", "All")));
        assertEquals("[ravi, Tom]", names(db.getAllFollowers("1")));
        assertEquals("[Tom]", names(db.getAllFollowersFilter("1", "United States", "California")));
        db.UpdateUserFollowes("1", "3", "Follow");
        // Following twice still leaves one follower, so a repeat does not count again.
        db.UpdateUserFollowes("1", "3", "Follow");
        assertEquals("Yes 1", db.getMemberDetails("3").getIsfollowedby() + " " + db.getMemberDetails("3").getFollowercount());
        // Followers of another member go into a separate table, filtered by state like the main
        // lists, and cleared wholesale.
        db.StoreOtherMemberFollowers("4", "2");
        db.StoreOtherMemberFollowers("4", "3");
        assertEquals("[ravi]", names(db.getStateWiseOtherMemberFollower("Delhi", "4")));
        db.DeleteTempFollowerTable();
        assertEquals(0, db.getAllOtherMemberFollower("4").size());
        // Unknown members give empty strings rather than null.
        assertEquals("", db.getMemberName("99"));
        assertEquals("", db.getMemberDetails("99").getStatus());
    }

    private String names(java.util.List<MemberModel> members) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        for (MemberModel m : members) names.add(m.getName());
        return names.toString();
    }

    @Test
    public void notificationsAreCountedPerCaseAndClearedByKind() {
        SmartRadiologistDatabase db = app.db;
        db.StoreNotification("case", "8", "Ravi", "Ravi posted a case");
        db.StoreNotification("comment", "8", "Mei", "Mei commented");
        db.StoreNotification("memberfollow", "4", "Tom", "Tom follows you");
        assertEquals(3, db.GetNotificationCount());
        // Only the "case" and "comment" rows for case 8 count towards that case.
        assertEquals(2, db.GetCasetNotificationCount("8"));
        // With three rows stored, the last one stored is the message shown.
        assertEquals("Tom follows you", db.GettNotificationMessage());
        db.deleteMemberNotification();
        db.deleteCaseNotification("8");
        assertEquals(0, db.GetNotificationCount());
        // Once every row is cleared the message is an empty string.
        assertEquals("", db.GettNotificationMessage());
    }

    @Test
    public void imageSettingsAreAllFourOnceOneIsStoredAndLogoutKeepsReferenceData() {
        SmartRadiologistDatabase db = app.db;
        assertEquals(0, db.getSetting().size());
        // Storing one setting fills in the other three, so the list is either empty or holds all
        // four, with the stored value in third place.
        db.StoreCaseSetting("ImageQuality", "70");
        assertEquals("[800, 600, 70, 150]", db.getSetting().toString());
        db.StoreLocations("India", "Delhi", "1");
        db.StoreCaseTitles("3", "Chest", "Yes");
        UserModel me = new UserModel();
        me.userid = "1";
        db.StoreUser(me);
        // Logout clears the user but keeps reference data: countries and titles remain, and each
        // title's selected flag is reset to false.
        db.DeleteAllData();
        assertEquals("", db.getUserDetails().getUserid());
        assertEquals("[India]", db.getCoutries().toString());
        assertEquals("[Chest]", db.getCaseTitles().toString());
        assertEquals(false, db.getCaseTitlesList().get(0).getSelected());
    }
}
