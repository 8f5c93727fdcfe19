// Stand-in for the Baidu map SDK's MapPoi (com.baidu.mapapi.map): a point of interest tapped on the
// map; the plain MapView stand-in shows none, so none is ever reported.
package com.baidu.mapapi.map;

public class MapPoi {
}
