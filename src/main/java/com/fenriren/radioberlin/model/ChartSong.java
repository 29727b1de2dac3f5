package com.fenriren.radioberlin.model;

/**
 * One song of the chart; the name reads "Artist - Title".
 */
public class ChartSong {
    private String name;
    /**
     * position is the chart rank; as an int it reads 0 when never set.
     */
    private int position;
    private String url;

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }
}
