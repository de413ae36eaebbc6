package com.zalnodex.nga;

import java.io.Serializable;

/**
 * A section an article is listed in.
 */
public class NewsSection implements Serializable {

    public String id;
    public String name;
}
