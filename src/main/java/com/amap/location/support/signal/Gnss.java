package com.amap.location.support.signal;

import com.amap.location.support.bean.gnss.AmapSatellite;

import java.util.List;

/**
 * The GNSS satellites the phone hears.
 */
public interface Gnss {
    List<AmapSatellite> getAmapSatellites();
}
