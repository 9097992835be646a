// Stand-in for the Baidu location SDK's LocationClientOption: keeps the settings.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    String prodName;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
