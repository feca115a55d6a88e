package com.mivavex.mg.match_generator;

/**
 * Representation of a Match between two Teams
 *
 * */
public class Versus {

    private Team a;
    private Team b;

    public Versus(Team a, Team b)
    {
        this.a = a;
        this.b = b;
    }

    public Team getA()
    {
        return a;
    }

    public Team getB()
    {
        return b;
    }

    /**
     * Calls toString on both sides, so a null side throws NullPointerException.
     */
    @Override
    public String toString()
    {
        // Example: "Name: ***, Liga vs. Other: ***, Liga".
        return this.a.toString() + " vs. " + this.b.toString();
    }
}
