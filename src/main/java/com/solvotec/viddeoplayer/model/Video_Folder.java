package com.solvotec.viddeoplayer.model;

/**
 * A folder that holds videos: its MediaStore bucket id and its name.
 */
public class Video_Folder {

    public String bid;
    public String bucket;

    public Video_Folder(String bid, String bucket) {
        this.bid = bid;
        this.bucket = bucket;
    }
}
