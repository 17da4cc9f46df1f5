// Stand-in for AMap search's LocalWeatherForecast: a city's forecast (kept as its city only).
package com.amap.api.services.weather;

public class LocalWeatherForecast {
    private final String city;

    public LocalWeatherForecast(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "forecast: " + city;
    }
}
