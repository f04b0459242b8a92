package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash settings: it keeps the theme and logo it is given.
 */
public class SplashConfig {
    public enum Theme {
        ASHEN_SKY
    }

    Theme theme;
    int logo;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }

    public SplashConfig setLogo(int logo) {
        this.logo = logo;
        return this;
    }
}
