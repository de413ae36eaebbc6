/*
 * Maps the geo answer onto one nested DFP object of ten string fields, each read back unchanged by
 * its plain getter.
 */
package com.zalnodex.network.model.geo;

/**
 * Answer of the geo API asked with format=DFP: the targeting values of the device's location.
 */
public class GeoModel {

    /**
     * The field has the same name as its JSON key, so name-based mapping fills it; it stays null
     * when the answer lacks that key.
     */
    public DFP DFP;

    public DFP getDFP() {
        return DFP;
    }

    public static class DFP {
        public String CC;
        public String D;
        public String S;
        public String C;
        public String CY;
        public String ZP;
        public String DSH;
        public String DRC;
        public String DSC;
        public String AF;

        public String getCC() { return CC; }

        public String getD() { return D; }

        public String getS() { return S; }

        public String getC() { return C; }

        public String getCY() { return CY; }

        public String getZP() { return ZP; }

        public String getDSH() { return DSH; }

        public String getDRC() { return DRC; }

        public String getDSC() { return DSC; }

        public String getAF() { return AF; }
    }
}
