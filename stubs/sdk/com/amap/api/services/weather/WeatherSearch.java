// Stand-in for AMap search's WeatherSearch: weather is the maker's data, so every search finds none.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class WeatherSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) throws AMapException {
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    /** Answers 1000 with no weather, on the main thread, to the callback of the query's type. */
    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        // The city is never looked up, so the live or forecast result always holds null. The AMap
        // service returns that city's weather.
        handler.post(() -> {
            if (listener == null || q == null) {
                return;
            }
            if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                listener.onWeatherForecastSearched(new LocalWeatherForecastResult(q, null), AMapException.CODE_AMAP_SUCCESS);
            } else {
                listener.onWeatherLiveSearched(new LocalWeatherLiveResult(q, null), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }
}
