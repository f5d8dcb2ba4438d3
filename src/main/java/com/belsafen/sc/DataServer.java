/*
 * Builds sample lists: getSampleData(3) returns three separate new Status objects, and a length of
 * zero or less returns an empty list.
 */
package com.belsafen.sc;

import java.util.ArrayList;
import java.util.List;

public class DataServer {

    private DataServer() {
    }

    public static List<Status> getSampleData(int length) {
        List<Status> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            list.add(new Status());
        }
        return list;
    }
}
