/*
 * Holds a team's name, Stars rating, liga and imgsrc strings, with accessors and a one-line text
 * form; liga is the only field without a setter.
 */
package com.mivavex.mg.match_generator;

/**
 * Representation of a Team
 *
 * */
public class Team {

    private String name;
    private Stars stars;

    private String liga;

    private String imgsrc;


    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }



    public Stars getStars()
    {
        return stars;
    }

    public void setStars(Stars stars)
    {
        this.stars = stars;
    }

    public String getName()
    {
        return name;
    }
    public String getLiga()
    {
        return liga;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Team(String name, Stars stars, String liga, String imgsrc)
    {
        this.name = name;
        this.stars = stars;
        this.liga = liga;
        this.imgsrc = imgsrc;
    }
    @Override
    public String toString()
    {
        // Formats as name, colon, star label, comma, liga: a team "A" with THREE_HALF and liga "L"
        // prints "A: ***+1/2, L". A null stars throws here.
        return this.name +": "+ this.stars.toString() +", "+ this.liga;
    }
}
