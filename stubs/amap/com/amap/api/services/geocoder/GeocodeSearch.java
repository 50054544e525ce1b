// Stand-in for AMap search's GeocodeSearch (com.amap.api.services.geocoder): the served search SDK asks
// AMap's servers over the network, which is not reached from here. An address is placed, after the
// caller's current code, from the small place list beside this file (places.txt): the district, city and
// province that the address names (or the query's city) choose the place; an address naming none of them
// answers success (1000) with no place found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        LatLonPoint point = place(query);
        if (point != null) found.add(new GeocodeAddress(point));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGeocodeSearched(new GeocodeResult(found), 1000);
            }
        });
    }

    /** The best-named place: its district in the address counts 4, its city (in the address or the query's city) 2, its province 1. */
    static LatLonPoint place(GeocodeQuery query) {
        LatLonPoint best = null;
        int bestScore = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                GeocodeSearch.class.getResourceAsStream("places.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#") || line.trim().isEmpty()) continue;
                String[] f = line.trim().split("\\s+");
                String cityCode = f[0].substring(0, 4) + "00";
                int score = (!f[3].equals("-") && query.locationName.contains(f[3]) ? 4 : 0)
                        + (query.locationName.contains(f[2]) || query.city.equals(f[2]) || query.city.equals(cityCode) ? 2 : 0)
                        + (query.locationName.contains(f[1]) ? 1 : 0);
                if (score > bestScore) {
                    bestScore = score;
                    best = new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read places.txt", e);
        }
        return best;
    }
}
