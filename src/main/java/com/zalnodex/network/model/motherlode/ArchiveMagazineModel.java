/*
 * Maps the archive answer to a state plus a list of issues, each with id, title, cover image and
 * action.
 */
package com.zalnodex.network.model.motherlode;

import java.util.ArrayList;

/**
 * The issues of a magazine archive.
 */
public class ArchiveMagazineModel {

    public String state;

    public ArrayList<ListModel> content;

    public static class ListModel {
        public String issueId;
        public String title;
        public String coverImage;
        public String action;
    }
}
