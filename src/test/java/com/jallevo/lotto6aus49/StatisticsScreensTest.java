package com.jallevo.lotto6aus49;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import com.jallevo.educatednumbers.*;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StatisticsScreensTest extends AppTest {
    @Test
    public void allocationsCountEachNumberAndTheRowMenuAddsIt() {
        View root = menu(R.id.actionBar_allocations);
        assertEquals(24, texts(root.findViewById(R.id.statsTable)).size());
        assertEquals(List.of("11\t\t3\t\t5014"), texts(root.findViewById(11)));
        root.findViewById(11).performClick();
        assertEquals("Your numbers: \nDrawn on: Nov 25, 2026, Nov 18, 2026, Nov 14, 2026", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answerDialog();
        assertEquals(List.of(11), activity.getCurrentData().numbers);
    }

    @Test
    public void combinationsSortByAHeaderThenReversedAndExport() throws Exception {
        View root = menu(R.id.actionBar_combinations);
        root.findViewById(R.id.headerHits).performClick();
        idle();
        assertTrue(texts(root.findViewById(R.id.statsTable)).get(0).contains("\t\t1\t\t"));
        root.findViewById(R.id.headerHits).performClick();
        idle();
        assertEquals("3-17\t\t2\t\t5015", texts(root.findViewById(R.id.statsTable)).get(0));
        menu(R.id.actionBar_exportData);
        assertEquals("3-17,2,5015", Files.readAllLines(new File(activity.getExternalFilesDir(null), "statistics.csv").toPath()).get(1));
        ExtendedStatsAdapter.AdapterState loading = new ExtendedStatsAdapter.AdapterState();
        loading.loading = true;
        ExtendedStatsAdapter.QueryParams params = new ExtendedStatsAdapter.QueryParams();
        assertSame(params, ExtendedStatsAdapter.handleClick(R.id.headerHits, params, null, loading));
    }

    @Test
    public void upgradeStaysUnpaid() {
        View root = menu(R.id.actionBar_allocations);
        root.findViewById(R.id.popupWindowBtnUpgrade).performClick();
        assertEquals("Purchase not completed", toast());
        assertEquals(1, CommonUtils.getPreferences(activity).getInt("savedUserLevel", 1));
    }
}
