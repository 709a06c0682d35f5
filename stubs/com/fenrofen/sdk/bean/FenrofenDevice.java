// Stands in for the fenrofen camera SDK (not served): the user's cameras, by kind.
package com.fenrofen.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class FenrofenDevice {
    public List<CameraInfo> nvrs = new ArrayList<>();
    public List<CameraInfo> ipcs = new ArrayList<>();
    public List<CameraInfo> doorBells = new ArrayList<>();
    public List<CameraInfo> batteryCameras = new ArrayList<>();
    public List<CameraInfo> voiceBells = new ArrayList<>();
    public List<CameraInfo> fourthGenerations = new ArrayList<>();
    public List<CameraInfo> flightCameras = new ArrayList<>();
    public List<CameraInfo> chimes = new ArrayList<>();
    public List<CameraInfo> nvrNeutrals = new ArrayList<>();
    public List<CameraInfo> bases = new ArrayList<>();
    public List<CameraInfo> picDoorbellInfos = new ArrayList<>();
    public List<CameraInfo> newIoTDeviceList = new ArrayList<>();

    /** Files a camera under its kind: 4 doorbell, 7 4G camera, 3 battery camera, 1 NVR, others IPC. */
    public void add(CameraInfo camera) {
        switch (camera.devTypeID) {
            case 1: nvrs.add(camera); break;
            case 3: batteryCameras.add(camera); break;
            case 4: doorBells.add(camera); break;
            case 7: fourthGenerations.add(camera); break;
            default: ipcs.add(camera);
        }
    }

    public List<CameraInfo> getAllList() {
        List<CameraInfo> all = new ArrayList<>();
        for (List<CameraInfo> list : new List[]{nvrs, ipcs, doorBells, batteryCameras, voiceBells, fourthGenerations,
                flightCameras, chimes, nvrNeutrals, bases, picDoorbellInfos, newIoTDeviceList}) {
            all.addAll(list);
        }
        return all;
    }
}
