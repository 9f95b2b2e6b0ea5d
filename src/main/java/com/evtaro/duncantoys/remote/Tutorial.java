/*
 * Data record for one tutorial video: its id, title, description and thumbnail urls with sizes in
 * five named sizes.
 */
package com.evtaro.duncantoys.remote;

public class Tutorial {

    public String id;

    public String title;

    public String description;

    public Thumbnails thumbnails;

    public static class Thumbnails {

        /**
         * Holds the "default" thumbnail, named def because default is a reserved word in Java.
         */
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
