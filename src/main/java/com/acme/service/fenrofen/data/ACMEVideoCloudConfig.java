/*
 * Pairs two integer codes, type and awsCompat, in a mutable holder.
 */
package com.acme.service.fenrofen.data;

public class ACMEVideoCloudConfig {
    private int type;
    private int awsCompat;

    /**
     * Leaves both codes at 0, so an object built this way and never passed to the setters reports
     * 0 for each.
     */
    public ACMEVideoCloudConfig() {
    }

    public ACMEVideoCloudConfig(int type, int awsCompat) {
        this.type = type;
        this.awsCompat = awsCompat;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAwsCompat() {
        return awsCompat;
    }

    public void setAwsCompat(int awsCompat) {
        this.awsCompat = awsCompat;
    }
}
