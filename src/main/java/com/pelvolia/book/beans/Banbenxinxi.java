/*
 * Holds the server's version offer as plain fields with getters and setters. The boolean's getter
 * is named getIsforce. The array getters return the stored arrays themselves, so changing an
 * element changes the bean.
 */
package com.pelvolia.book.beans;
/** The newest version of the program that the server offers. */
public class Banbenxinxi {
    private int versionCode;
    private String appurl;
    private boolean isforce;
    /**
     * Both arrays are null until they are set.
     */
    private int[] wrongversion;
    private String[] features;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public boolean getIsforce() {
        return isforce;
    }

    public void setIsforce(boolean isforce) {
        this.isforce = isforce;
    }

    public int[] getWrongversion() {
        return wrongversion;
    }

    public void setWrongversion(int[] wrongversion) {
        this.wrongversion = wrongversion;
    }

    public String[] getFeatures() {
        return features;
    }

    public void setFeatures(String[] features) {
        this.features = features;
    }
}
