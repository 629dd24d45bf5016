/*
 * Prints the texts shown at start, then checks the most-drawn heading, the newest draw and the
 * count of six texts. It also checks that home leads from data info back to the draws list.
 */
package com.jallevo.lotto6aus49;

import static org.junit.Assert.assertEquals;

import java.util.List;
import org.junit.Test;

/** The start command: starts the launcher and prints what the screen shows. */
public class MainActivityFragmentTest extends AppTest {
    @Test
    public void startShowsTheDrawsListAndHomeReturnsToIt() {
        List<String> screen = texts(activity.findViewById(R.id.container));
        System.out.println(String.join("\n", screen));
        assertEquals("Most drawn: 11 (3x) 3 (2x) 17 (2x) 19 (2x) 49 (2x) 2 (1x)", screen.get(0));
        assertEquals("Nov 28, 2026: 3 17 22 31 40 49 + 5", screen.get(1));
        // Six texts: the heading plus the five shipped draws.
        assertEquals(6, screen.size());
        menu(R.id.actionBar_dataInfo);
        menu(android.R.id.home);
        assertEquals(DrawsListFragment.class, activity.getFragmentManager().findFragmentById(R.id.container).getClass());
    }
}
