/*
 * Keeps a list of Project entries, each with a notification id, a push interval, a set of beacon
 * ids and a package name, and hands out fresh ids for new projects.
 */
package com.pelvinor.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class OutAppRecord {
    @SerializedName("project")
    public List<Project> project = new ArrayList<Project>();

    public OutAppRecord() {
        this.project = new ArrayList<>();
    }

    public class Project {
        @SerializedName("packageNotifId")
        public int packageId = -1;
        @SerializedName("pushInterval")
        public long pushInterval = -1;
        @SerializedName("beaconList")
        public Set<String> beaconList = new HashSet<>();
        @SerializedName("packageName")
        public String packageName = "";

        /**
         * Overrides the -1 initializer, so a new Project starts with pushInterval 5 * 60 * 1000 =
         * 300000 and an empty beacon set.
         */
        public Project() {
            this.beaconList = new HashSet<>();
            this.pushInterval = 5 * 60 * 1000;
        }
    }

    /**
     * Each pass draws from a new Random and scans every project's packageId. The id is not stored,
     * so later calls avoid it only once the caller puts it into a Project in this list.
     */
    public int generatePackageId() {
        int notifId = new Random().nextInt();
        boolean find = false;

        // retry until the id is non-zero and not used by any project
        do {
            notifId = new Random().nextInt();
            find = false;
            for (Project pro : project) {
                if (pro.packageId == notifId) {
                    find = true;
                    break;
                }
            }
        } while (find || notifId == 0);

        return notifId;
    }
}
