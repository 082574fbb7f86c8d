/*
 * Tests UsageDb's asynchronous writes against its synchronous queries: save, newest-first limited
 * query, deleting by id list and by single id, and updating an end time. Every write is followed
 * by a wait on rows() before anything is read.
 */
package com.alnora.sdk.login.usage;

import static org.junit.Assert.*;

import com.alnora.sdk.SdkHarness;

import example.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class UsageDbTest extends SdkHarness {

    @Test
    public void saveQueryNewestFirstUpdateAndDelete() throws Exception {
        UsageDb db = UsageDb.getInstance();
        // Saved out of order, so a newest-first result shows the sort is by endtime and not by
        // insertion order.
        for (long endtime : new long[] {1000, 3000, 2000}) {
            UsageDbInfo info = new UsageDbInfo();
            info.uid = 7;
            info.endtime = endtime;
            db.saveInfo(info, null);
        }
        Device.waitFor(() -> rows().size() == 3, 5000);
        // Returns the 2 rows with the largest endtime, largest first.
        List<UsageDbInfo> newest = db.syncQueryInfosLimit(2, null);
        assertEquals(3000, newest.get(0).endtime);
        assertEquals(2000, newest.get(1).endtime);
        assertEquals(2, newest.size());

        db.deleteInfo(Arrays.asList(newest.get(0).rid, newest.get(1).rid), null);
        // Deleting an empty id list removes nothing; only 1000 is left after both calls.
        db.deleteInfo(new ArrayList<Integer>(), null);
        Device.waitFor(() -> rows().size() == 1, 5000);
        UsageDbInfo left = rows().get(0);
        assertEquals("only the listed rows go", 1000, left.endtime);

        // Changes only endtime; the check below confirms the row keeps uid 7.
        db.updateEndtime(left.rid, 5000, null);
        Device.waitFor(() -> rows().get(0).endtime == 5000, 5000);
        assertEquals(5000, rows().get(0).endtime);
        assertEquals(7, rows().get(0).uid);
        db.deleteInfo(left.rid, null);
        Device.waitFor(() -> rows().isEmpty(), 5000);
        assertTrue(rows().isEmpty());
    }

    private static List<UsageDbInfo> rows() {
        try {
            return UsageDb.getInstance().syncQueryInfos(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
