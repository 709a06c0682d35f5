// Stands in for the fenrofen camera SDK (not served): an alarm area, a grid of cells (width x height) with the chosen ones set in bitmap (hex).
package com.fenrofen.sdk.bean;

public class RoiInfo {
    public int enable;
    public int width;
    public int height;
    public String bitmap;
}
