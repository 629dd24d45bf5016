package com.jallevo.lotto6aus49;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;

public class DrawsListFragmentTest extends AppTest {
    List<String> list() {
        return texts(activity.findViewById(R.id.drawsList));
    }

    @Test
    public void searchShowsTheDrawsHoldingAllNumbers() {
        menu(R.id.actionBar_search);
        answerDialog("3 17");
        assertEquals(List.of("3 17", "Nov 28, 2026: 3 17 22 31 40 49 + 5", "Nov 25, 2026: 3 11 17 28 36 47 + 0"), list());
        menu(R.id.actionBar_search);
        answerDialog("1 2");
        assertEquals(List.of("1 2", "No draws found"), list());
        menu(R.id.actionBar_search);
        answerDialog(" ");
        assertEquals("Invalid input", toast());
    }

    @Test
    public void addNewDrawStoresAValidUserDrawAndRejectsInvalidOnes() {
        for (String numbers : new String[]{"3 17 22 31 40 50 + 5", "3 3 22 31 40 49 + 5", "3 17 22 31 40 + 5", "3 17 22 31 40 49 + 10"}) {
            menu(R.id.actionBar_addNewDraw);
            answerDialog("2026-12-02", numbers);
            assertEquals("Invalid input", toast());
        }
        assertEquals(5, list().size());
        menu(R.id.actionBar_addNewDraw);
        answerDialog("2026-12-02", "49 1 22 31 40 17 + 9");
        TextView top = (TextView) ((ViewGroup) activity.findViewById(R.id.drawsList)).getChildAt(0);
        assertEquals("Dec 2, 2026: 1 17 22 31 40 49 + 9 (user draw)", top.getText().toString());
        assertEquals(activity.getColor(R.color.red), top.getCurrentTextColor());
    }

    @Test
    public void exportWritesEveryDraw() throws Exception {
        menu(R.id.actionBar_exportData);
        File file = new File(activity.getExternalFilesDir(null), "draws.csv");
        assertEquals("Saved to " + file.getPath(), toast());
        assertEquals("5015,2026-11-28,5,0,3 17 22 31 40 49", Files.readAllLines(file.toPath()).get(1));
    }

    @Test
    public void checkForNewDrawStoresTheServersNewDraws() throws Exception {
        DrawServer server = new DrawServer("[" + DRAW_5016 + "]");
        settings().putString("serverUrl", server.url()).commit();
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("Dec 2, 2026: 5 6 7 8 9 10 + 1", list().get(0));
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("No new draw", toast());
        server.stop();
        settings().putBoolean("remoteCheck", false).commit();
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("No new draw", toast());
    }

    @Test
    public void statisticsOffShowsAMessageInsteadOfTheList() {
        settings().putBoolean("usrChooseStats", false).commit();
        menu(R.id.actionBar_allocations);
        menu(R.id.actionBar_drawsList);
        assertEquals("Statistics are turned off.", toast());
        assertEquals(0, list().size());
    }
}
