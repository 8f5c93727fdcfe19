// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain View, no map tiles (they
// come from Baidu's servers). It keeps what is set on its BaiduMap, draws each marker as a dot placed
// from the map's centre, and reports a tap as a map click at the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setClickable(true);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xE4));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        map.click();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MapStatus status = map.getMapStatus();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // one degree spans 256 * 2^zoom / 360 pixels, as on a tiled map
        double scale = status == null ? 0 : 256 * Math.pow(2, status.zoom) / 360;
        paint.setColor(Color.rgb(0xE0, 0x30, 0x30));
        for (OverlayOptions options : map.getOverlays()) {
            if (!(options instanceof MarkerOptions) || ((MarkerOptions) options).getPosition() == null) {
                continue;
            }
            LatLng p = ((MarkerOptions) options).getPosition();
            float x = cx, y = cy;
            if (status != null && status.target != null) {
                x += (float) ((p.longitude - status.target.longitude) * scale);
                y -= (float) ((p.latitude - status.target.latitude) * scale);
            }
            canvas.drawCircle(x, y, 12 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
