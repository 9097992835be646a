// Stand-in for the Baidu location SDK's LocationClientOption: takes the settings and ignores them (the stand-in
// device always gives the same kind of fix).
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    public void setAddrType(String addrType) {
    }
}
