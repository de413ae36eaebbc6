/*
 * Holds one page of account entries plus cursor paging data, as public fields with matching
 * getters and setters. Each DataModel carries a category, name, id, access token and permission
 * list, and PagingModel wraps the before and after cursors. Because the fields are public, a
 * caller or a reflection-based mapper can fill them either directly or through the setters. No
 * field has an initializer, so anything left unset stays null.
 */
package omo.redsteedstudios.sdk.internal;

import java.util.List;

public class FacebookPOJO {
    public PagingModel paging;
    public List<DataModel> data;

    public static class DataModel {
        public String category;
        public String name;
        public String id;
        public String accessToken;
        public List<String> perms;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public List<String> getPerms() {
            return perms;
        }

        public void setPerms(List<String> perms) {
            this.perms = perms;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The underscore-style accessor pair reads and writes the camel-case accessToken field, so
         * both names refer to the same value.
         */
        public String getAccess_token() {
            return accessToken;
        }

        public void setAccess_token(String access_token) {
            this.accessToken = access_token;
        }
    }

    public static class PagingModel {
        public CursorsModel cursors;

        public CursorsModel getCursors() {
            return cursors;
        }

        public void setCursors(CursorsModel cursors) {
            this.cursors = cursors;
        }

        /**
         * Holds the before and after cursor strings as given; nothing here validates them, so
         * either one may remain null.
         */
        public static class CursorsModel {
            public String after;
            public String before;

            public String getAfter() {
                return after;
            }

            public void setAfter(String after) {
                this.after = after;
            }

            public String getBefore() {
                return before;
            }

            public void setBefore(String before) {
                this.before = before;
            }
        }
    }

    public List<DataModel> getData() {
        return data;
    }

    public void setData(List<DataModel> data) {
        this.data = data;
    }

    public PagingModel getPaging() {
        return paging;
    }

    public void setPaging(PagingModel paging) {
        this.paging = paging;
    }
}
