/*
 * Checks which pairs Randomat draws from a TeamDB of fixed teams. It covers an exact star level or
 * an inclusive range, null when fewer than two teams qualify, and one-side rerolls that avoid the
 * current pair when a third candidate exists. Teams are compared by identity, so each assertion
 * can tell which object was picked.
 */
package com.mivavex.mg.match_generator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Randomat logs through android.util.Log, so it runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class RandomatTest {

    /**
     * All levels differ except the three four-star teams, so every query below has a known set of
     * candidates.
     */
    private final Team oneHalf = new Team("OneHalf", Stars.ONE_HALF, "L", "");
    private final Team two = new Team("Two", Stars.TWO, "L", "");
    private final Team three = new Team("Three", Stars.THREE, "L", "");
    private final Team threeHalf = new Team("ThreeHalf", Stars.THREE_HALF, "L", "");
    private final Team fourA = new Team("FourA", Stars.FOUR, "L", "");
    private final Team fourB = new Team("FourB", Stars.FOUR, "L", "");
    private final Team fourC = new Team("FourC", Stars.FOUR, "L", "");

    /**
     * Copies the teams into a fresh mutable list, so each call builds an independent database.
     */
    private static Randomat randomat(Team... teams) {
        TeamDB db = new TeamDB();
        db.setTeamList(new ArrayList<>(Arrays.asList(teams)));
        return new Randomat(db);
    }

    private static void assertPair(Versus versus, Team x, Team y) {
        // The order of the two sides is not fixed, so either arrangement passes.
        assertTrue(versus.getA() == x && versus.getB() == y || versus.getA() == y && versus.getB() == x);
    }

    @Test
    public void rollTakesExactStarsOrAnInclusiveRange() {
        Randomat exact = randomat(threeHalf, fourA, fourB);
        // Only fourA and fourB have exactly four stars, so the pair is fixed; threeHalf does not
        // match an exact four.
        assertPair(exact.roll(Stars.FOUR), fourA, fourB);

        Randomat range = randomat(oneHalf, two, three, threeHalf);
        // Of the teams from 1.5 to 3.5 stars, the range two to three keeps only two and three, so
        // both ends count as inside.
        assertPair(range.roll(Stars.TWO, Stars.THREE), two, three);
        // A range whose lower bound is above its upper bound matches no team.
        assertNull(range.roll(Stars.THREE, Stars.TWO));
    }

    @Test
    public void fewerThanTwoCandidatesGiveNull() {
        Randomat randomat = randomat(two, three, fourA);
        // fourA is the only team with four stars, and also the only one between four and five, so
        // both queries have one candidate.
        assertNull(randomat.roll(Stars.FOUR));
        assertNull(randomat.roll(Stars.FOUR, Stars.FIVE));
    }

    @Test
    public void rerollLeavesThePairOutOnlyWhenMoreThanTwoQualify() {
        Versus versus = new Versus(fourA, fourB);
        Randomat ofThree = randomat(fourA, fourB, fourC);
        // fourA against fourB leaves fourC as the only four-star team outside the pair, so every
        // reroll in exact or range form must pick it.
        assertSame(fourC, ofThree.rerollLeft(Stars.FOUR, versus).getA());
        assertSame(fourC, ofThree.rerollRight(Stars.FOUR, versus).getB());
        assertSame(fourC, ofThree.rerollLeft(Stars.FOUR, Stars.FIVE, versus).getA());
        assertSame(fourC, ofThree.rerollRight(Stars.THREE, Stars.FOUR, versus).getB());

        // When only the two pair members qualify, a reroll still returns a match instead of null,
        // and the rerolled left side keeps fourB on the right.
        Randomat ofTwo = randomat(fourA, fourB);
        Versus left = ofTwo.rerollLeft(Stars.FOUR, versus);
        assertNotNull(left);
        assertSame(fourB, left.getB());
        assertNotNull(ofTwo.rerollRight(Stars.FOUR, Stars.FIVE, versus));
    }

    @Test
    public void rerollWithNoQualifyingTeamGivesNull() {
        Versus versus = new Versus(fourA, fourB);
        Randomat randomat = randomat(fourA, fourB, fourC);
        // No team has one star, five down to four is an empty range, and one to three and a half
        // holds none of these four-star teams, so every reroll gives null.
        assertNull(randomat.rerollLeft(Stars.ONE, versus));
        assertNull(randomat.rerollRight(Stars.ONE, versus));
        assertNull(randomat.rerollLeft(Stars.FIVE, Stars.FOUR, versus));
        assertNull(randomat.rerollRight(Stars.ONE, Stars.THREE_HALF, versus));
    }
}
