/*
 * Checks that getByStringDouble maps each level's Double.toString text back to that level, and
 * that other spellings such as "4.50" or "2" give ONE.
 */
package com.mivavex.mg.match_generator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StarsTest {

    @Test
    public void getByStringDoubleTakesOnlyTheOneDecimalText() {
        for (Stars stars : Stars.values()) {
            assertEquals(stars, Stars.getByStringDouble(Double.toString(stars.getWeight())));
        }
        assertEquals(Stars.ONE, Stars.getByStringDouble("4.50"));
        assertEquals(Stars.ONE, Stars.getByStringDouble("2"));
    }
}
