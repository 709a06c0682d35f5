/*
 * Sorts a user's devices into twelve typed lists, one per device kind, and offers merged views
 * over them. getAllList joins most of the lists into one new list, and getAllListSn maps that
 * result to serial numbers. getNoChimeSubDeviceList joins a subset, then drops relay-licensed
 * devices that are not shared as a friend. Any list field may be null. getAllList and
 * getNoChimeSubDeviceList check each list before appending, so they return a non-null list even
 * when nothing was set.
 */
package com.acme.service.fenrofen.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ACMEFenrofenDevice implements Serializable {
    /**
     * Every list field starts as null, and each setter stores the given reference. A list passed
     * to a setter therefore stays shared with the caller.
     */
    private List<ACMECameraInfo> ipcs;
    private List<ACMECameraInfo> doorBells;
    private List<ACMECameraInfo> batteryCameras;
    private List<ACMECameraInfo> voiceBells;
    private List<ACMECameraInfo> fourthGenerations;
    private List<ACMECameraInfo> flightCameras;
    private List<ACMECameraInfo> chimes;
    private List<ACMECameraInfo> nvrNeutrals;
    private List<ACMECameraInfo> nvrs;
    private List<ACMECameraInfo> bases;
    private List<ACMECameraInfo> newIoTDeviceList;
    private List<ACMECameraInfo> picDoorbellInfos;

    public List<ACMECameraInfo> getPicDoorbellInfos() {
        return picDoorbellInfos;
    }

    public void setPicDoorbellInfos(List<ACMECameraInfo> picDoorbellInfos) {
        this.picDoorbellInfos = picDoorbellInfos;
    }

    public List<ACMECameraInfo> getNewIoTDeviceList() {
        return newIoTDeviceList;
    }

    public void setNewIoTDeviceList(List<ACMECameraInfo> newIoTDeviceList) {
        this.newIoTDeviceList = newIoTDeviceList;
    }

    public List<ACMECameraInfo> getNvrs() {
        return nvrs;
    }

    public void setNvrs(List<ACMECameraInfo> nvrs) {
        this.nvrs = nvrs;
    }

    public List<ACMECameraInfo> getIpcs() {
        return ipcs;
    }

    public void setIpcs(List<ACMECameraInfo> ipcs) {
        this.ipcs = ipcs;
    }

    public List<ACMECameraInfo> getDoorBells() {
        return doorBells;
    }

    public void setDoorBells(List<ACMECameraInfo> doorBells) {
        this.doorBells = doorBells;
    }

    public List<ACMECameraInfo> getBatteryCameras() {
        return batteryCameras;
    }

    public void setBatteryCameras(List<ACMECameraInfo> batteryCameras) {
        this.batteryCameras = batteryCameras;
    }

    public List<ACMECameraInfo> getVoiceBells() {
        return voiceBells;
    }

    public void setVoiceBells(List<ACMECameraInfo> voiceBells) {
        this.voiceBells = voiceBells;
    }

    public List<ACMECameraInfo> getFourthGenerations() {
        return fourthGenerations;
    }

    public void setFourthGenerations(List<ACMECameraInfo> fourthGenerations) {
        this.fourthGenerations = fourthGenerations;
    }

    public List<ACMECameraInfo> getFlightCameras() {
        return flightCameras;
    }

    public void setFlightCameras(List<ACMECameraInfo> flightCameras) {
        this.flightCameras = flightCameras;
    }

    public List<ACMECameraInfo> getChimes() {
        return chimes;
    }

    public void setChimes(List<ACMECameraInfo> chimes) {
        this.chimes = chimes;
    }

    public List<ACMECameraInfo> getNvrNeutrals() {
        return nvrNeutrals;
    }

    public void setNvrNeutrals(List<ACMECameraInfo> nvrNeutrals) {
        this.nvrNeutrals = nvrNeutrals;
    }

    public List<ACMECameraInfo> getBases() {
        return bases;
    }

    public void setBases(List<ACMECameraInfo> bases) {
        this.bases = bases;
    }

    /**
     * Appends the eleven lists other than nvrs, in declaration order and skipping nulls, into a
     * fresh ArrayList. The elements are the same objects as in the source lists, and a device held
     * in two lists appears twice. For example, two ipcs and one chime, with every other list null,
     * give a list of three: the two ipcs first, then the chime.
     */
    public List<ACMECameraInfo> getAllList() {
        List<ACMECameraInfo> list = new ArrayList<>();
        if (ipcs != null) {
            list.addAll(ipcs);
        }
        if (doorBells != null) {
            list.addAll(doorBells);
        }
        if (batteryCameras != null){
            list.addAll(batteryCameras);
        }
        if (voiceBells != null) {
            list.addAll(voiceBells);
        }
        if (fourthGenerations != null) {
            list.addAll(fourthGenerations);
        }
        if (flightCameras != null) {
            list.addAll(flightCameras);
        }
        if (chimes != null) {
            list.addAll(chimes);
        }
        if (nvrNeutrals != null) {
            list.addAll(nvrNeutrals);
        }
        if (bases != null) {
            list.addAll(bases);
        }
        if (newIoTDeviceList != null) {
            list.addAll(newIoTDeviceList);
        }
        if (picDoorbellInfos != null) {
            list.addAll(picDoorbellInfos);
        }
        return list;
    }

    /**
     * Produces one serial number per element of getAllList, in the same order with duplicates
     * kept. It returns an ArrayList rather than a List.
     */
    public ArrayList<String> getAllListSn() {
        List<ACMECameraInfo> allList = getAllList();
        ArrayList<String> sn = new ArrayList<>();
        for (int i = 0; i < allList.size(); i++) {
            ACMECameraInfo info = allList.get(i);
            sn.add(info.getSnNum());
        }
        return sn;
    }

    public ArrayList<String> getAllListSn2() {
        ArrayList<String> sn = new ArrayList<>();
        return sn;
    }

    /**
     * Joins only the first eight lists, ipcs through nvrNeutrals, so chimes are included while
     * bases, newIoTDeviceList, picDoorbellInfos and nvrs are not.
     */
    public List<ACMECameraInfo> getNoChimeSubDeviceList() {
        List<ACMECameraInfo> list = new ArrayList<>();
        if (ipcs != null) {
            list.addAll(ipcs);
        }
        if (doorBells != null) {
            list.addAll(doorBells);
        }
        if (batteryCameras != null){
            list.addAll(batteryCameras);
        }
        if (voiceBells != null) {
            list.addAll(voiceBells);
        }
        if (fourthGenerations != null) {
            list.addAll(fourthGenerations);
        }
        if (flightCameras != null) {
            list.addAll(flightCameras);
        }
        if (chimes != null) {
            list.addAll(chimes);
        }
        if (nvrNeutrals != null) {
            list.addAll(nvrNeutrals);
        }
        // TextUtils.isEmpty treats a null relay licence ID and a zero-length one alike, so devices
        // with either are kept unconditionally. A device with any other ID stays only when
        // isAsFriend returns true. For example, of three devices whose IDs are null, zero-length,
        // and set but not shared as a friend, the first two stay and the third is dropped.
        List<ACMECameraInfo> list2 = new ArrayList<>();
        for (ACMECameraInfo device : list) {
            // devices with a relay licence are kept only when shared as a friend
            if (!TextUtils.isEmpty(device.getRelayLicenseID())) {
                if (device.isAsFriend()) list2.add(device);
            } else {
                list2.add(device);
            }
        }
        return list2;
    }
}
