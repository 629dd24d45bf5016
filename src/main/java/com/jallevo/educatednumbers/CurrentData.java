/*
 * Holds the number list that DataConverter copies and joins into text.
 */
package com.jallevo.educatednumbers;

import java.util.ArrayList;
import java.util.List;

public class CurrentData {
    public List<Integer> numbers = new ArrayList<Integer>();
}
