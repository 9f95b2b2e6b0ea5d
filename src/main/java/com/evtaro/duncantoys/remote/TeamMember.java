/*
 * Holds one team member, read from the database or from a spreadsheet row, with optional video
 * thumbnails in five sizes.
 */
package com.evtaro.duncantoys.remote;

public class TeamMember {

    public String name;

    public String country;

    public String bio;

    public String imageUrl;

    public String videoId;

    /**
     * Stays null for members built by TeamSheetLoader, which never sets it.
     */
    public Thumbnails thumbnails;

    public static class Thumbnails {

        public Thumbnail def;

        public Thumbnail high;

        public Thumbnail maxres;

        public Thumbnail medium;

        public Thumbnail standard;
    }

    public static class Thumbnail {

        public int height;

        public String url;

        public int width;
    }
}
