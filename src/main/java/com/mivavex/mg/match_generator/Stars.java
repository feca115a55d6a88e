/*
 * Lists nine team ratings from one to five stars in half steps. Each carries a numeric weight that
 * range filters compare, an asterisk label, and a lookup from one-decimal text.
 */
package com.mivavex.mg.match_generator;

/**
 * Representation of the List of Stars (Team Stars)
 *
 * */
public enum Stars
{

    ONE(1),
    ONE_HALF(1.5),
    TWO(2),
    TWO_HALF(2.5),
    THREE(3),
    THREE_HALF(3.5),
    FOUR(4),
    FOUR_HALF(4.50),
    FIVE(5);

    /**
     * Mutable although it belongs to shared enum constants, so setWeight changes the weight
     * everywhere that constant is used, including range checks.
     */
    private double weight;

    Stars(double weight)
    {
        this.weight = weight;
    }

    public double getWeight()
    {
        return this.weight;
    }
    public void setWeight(double weight)
    {
        this.weight = weight;
    }

    @Override
    public String toString()
    {
        // Whole stars print as asterisks and a half adds "+1/2", so THREE_HALF gives "***+1/2".
        switch(this)
        {

            case ONE:
                return "*";
            case ONE_HALF:
                return "*+1/2";
            case TWO:
                return "**";
            case TWO_HALF:
                return "**+1/2";
            case THREE:
                return "***";
            case THREE_HALF:
                return "***+1/2";
            case FOUR:
                return "****";
            case FOUR_HALF:
                return "****+1/2";
            case FIVE:
                return "*****";
            default:
                return "Zero *";
        }
    }

    /**
     * Matches the text exactly, so "2.5" gives TWO_HALF while "2" or "2.50" fall to the default
     * ONE. A null argument throws NullPointerException from the String switch.
     */
    public static Stars getByStringDouble(String x)
    {
        switch(x)
        {

            case "1.0":
                return ONE;
            case "1.5":
                return ONE_HALF;
            case "2.0":
                return TWO;
            case "2.5":
                return TWO_HALF;
            case "3.0":
                return THREE;
            case "3.5":
                return THREE_HALF;
            case "4.0":
                return FOUR;
            case "4.5":
                return FOUR_HALF;
            case "5.0":
                return FIVE;
            default:
                return ONE;
        }
    }

}
