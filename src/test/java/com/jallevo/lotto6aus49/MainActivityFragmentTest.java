package com.jallevo.lotto6aus49;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

/** The start command: starts the launcher, prints what the screen shows and visits each screen. */
public class MainActivityFragmentTest extends AppTest {
    @Test
    public void startShowsTheDrawsListAndTheMenuOpensEachScreen() {
        List<String> screen = texts(activity.findViewById(R.id.container));
        System.out.println(String.join("\n", screen));
        assertEquals("Most drawn: 11 (3x) 3 (2x) 17 (2x) 19 (2x) 49 (2x) 2 (1x)", screen.get(0));
        assertEquals("Nov 28, 2026: 3 17 22 31 40 49 + 5", screen.get(1));
        assertEquals(6, screen.size());
        int[] items = {R.id.actionBar_allocations, R.id.actionBar_combinations, R.id.actionBar_dataInfo, android.R.id.home};
        Class<?>[] screens = {AllocationsFragment.class, CombinationsFragment.class, DataInfoFragment.class, DrawsListFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu(items[i]);
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.container).getClass());
        }
    }
}
