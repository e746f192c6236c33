/*
 * Checks Member's storage in t_memberinfo against Robolectric's local database. It shows that a
 * missing id gives null, a saved member reads back with its fields, and deleting then saving the
 * same id again leaves exactly one row. It also shows that a member whose memberCanSign is null is
 * still stored. The rows helper counts rows with raw SQL, apart from Member's own queries, so the
 * single-row check does not rest on findOne.
 */
package com.taltanix.daijia.consumer.emclient.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.taltanix.daijia.consumer.emclient.db.SqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    /**
     * Fixed company id 3 and sign flag true, so each test changes only the id and name it is
     * about.
     */
    private static Member member(long id, String name) {
        Member m = new Member();
        m.memberId = id;
        m.memberCompanyId = 3L;
        m.memberName = name;
        m.memberCanSign = true;
        return m;
    }

    /**
     * Queries by memberID through the bound argument; getCount covers every matching row, not just
     * the first.
     */
    private static int rows(long id) {
        Cursor c = SqliteHelper.getInstance().openSqliteDatabase()
                .rawQuery("select * from t_memberinfo where memberID = ?", new String[]{String.valueOf(id)});
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void savedMemberIsFoundAgainAndSavingAfterDeleteKeepsOneRow() {
        // Sets up SqliteHelper before anything opens the database, because rows reaches the
        // database through SqliteHelper.getInstance.
        SqliteHelper.init(RuntimeEnvironment.getApplication());
        assertNull(Member.findOne(7));

        member(7, "张三").save();
        Member found = Member.findOne(7);
        assertEquals(Long.valueOf(7), found.memberId);
        assertEquals(Long.valueOf(3), found.memberCompanyId);
        assertEquals("张三", found.memberName);

        Member.deleteByID(7);
        member(7, "李四").save();
        // One row, not two: delete and save must not leave the earlier row for id 7 behind.
        assertEquals(1, rows(7));
        assertEquals("李四", Member.findOne(7).memberName);

        // A member whose sign flag the server left out is stored too.
        Member noSign = member(8, "王五");
        noSign.memberCanSign = null;
        noSign.save();
        assertEquals("王五", Member.findOne(8).memberName);
    }
}
