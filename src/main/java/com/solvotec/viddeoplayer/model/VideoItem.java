package com.solvotec.viddeoplayer.model;

import java.io.Serializable;

/**
 * One video of the device, with its duration, size and date already as text. The player gets
 * lists of these through an Intent.
 */
public class VideoItem implements Serializable {

    public String DATA;
    public String DISPLAY_NAME;
    private final String DURATION;
    private final String SIZE;
    private final String DATE;

    public VideoItem(String DATA, String DISPLAY_NAME, String DURATION, String SIZE, String DATE) {
        this.DATA = DATA;
        this.DISPLAY_NAME = DISPLAY_NAME;
        this.DURATION = DURATION;
        this.SIZE = SIZE;
        this.DATE = DATE;
    }

    public String getDATA() {
        return DATA;
    }

    public String getDISPLAY_NAME() {
        return DISPLAY_NAME;
    }

    public String getDURATION() {
        return DURATION;
    }

    public String getSIZE() {
        return SIZE;
    }

    public String getDATE() {
        return DATE;
    }
}
