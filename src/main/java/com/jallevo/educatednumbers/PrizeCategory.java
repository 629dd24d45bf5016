/*
 * Plain holder of a prize tier's name and its matches and bonus values; it has no behaviour of its
 * own.
 */
package com.jallevo.educatednumbers;

public class PrizeCategory {
    public String name;
    public int matches;
    public int bonus;
}
