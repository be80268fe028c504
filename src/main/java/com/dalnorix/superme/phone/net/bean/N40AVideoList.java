/*
 * Reply shape shared by the add, list and remove requests for favourites and play history: a
 * status result plus a list of items.
 */
package com.dalnorix.superme.phone.net.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class N40AVideoList implements Serializable {
    public Result result;
    /**
     * Inside this class, List means the nested bean below, not java.util.List, which is not
     * imported here.
     */
    public List l;

    public static class Result implements Serializable {
        public int state;
        public String reason;
    }

    public static class List implements Serializable {
        public ArrayList<Index> il;
    }

    public static class Index implements Serializable {
        public String id;
        public String type;
        public String img_s;
        public String img_h;
        public String img_v;
        public String name;
        /**
         * arg_list is a free string map, so item attributes of any name are kept without needing a
         * matching field.
         */
        public HashMap<String, String> arg_list;
    }
}
