/*
 * Builds every server URL from one base address read from a string resource, picking the QA or the
 * production resource by AppConfig.useQA. All fields are public, static and mutable. Their
 * initializers run once, top to bottom, at class load, and reinit() recomputes each one in the
 * same order after AppConfig.useQA changes. Request classes copy a field's value when they are
 * constructed, so a request built before reinit() keeps the old address.
 */
package com.pelrenix.diveapp.manager.serverapi;

import com.pelrenix.diveapp.R;
import com.pelrenix.diveapp.ui.application.UtilityDiveApplicationImpl;
import com.pelrenix.diveapp.util.AppConfig;

public class Urls {

    /**
     * Chosen once, when the class loads. reinit() chooses again, using AppConfig.useQA.
     */
    static int which_url = (AppConfig.useQA) ? R.string.qa_url : R.string.base_url;

    /**
     * The first access to Urls reads this resource through
     * UtilityDiveApplicationImpl.getContext(), so that lookup happens whenever the class loads.
     */
    public static String BASE_URL = UtilityDiveApplicationImpl.getContext().getResources().getString(which_url);

    /**
     * Endpoints made from API plus POSTFIX end in "/?format=json", so any query parameter appended
     * after them must start with "&", as TOPICPAGE and NEWS_TOPICS do.
     */
    public static String API = BASE_URL + "api/v1/";
    public static String POSTFIX = "/?format=json";

    /**
     * For example, DASHBOARD is BASE_URL + "api/v1/dashboard/?format=json".
     */
    public static String DASHBOARD = API + "dashboard" + POSTFIX;

    public static String TOPICS = API + "topic" + POSTFIX;

    public static String REMOTE_CONFIG = BASE_URL + "app_remote_config.json";

    /**
     * Left open after "&topic=" so the caller appends the topic value.
     */
    public static String TOPICPAGE = API + "topicpage" + POSTFIX + "&topic=";

    public static String NEWS = API + "news" + POSTFIX;
    /**
     * Built from NEWS, so NEWS must be assigned first; the same order is kept in reinit().
     */
    public static String NEWS_TOPICS = NEWS + "&topics=";
    public static String FEATURES = API + "news" + POSTFIX + "&featured=True";
    public static String TRENDING_LATEST = API + "trendinglatest" + POSTFIX;
    public static String TRENDING_BEST = API + "trendingbest" + POSTFIX;
    public static String TRENDING_LIST = API + "trendingalist" + POSTFIX;

    public static String EVENTS = API + "event" + POSTFIX;

    /**
     * JOBS, MARKET and LIBRARY carry no POSTFIX and end in a slash.
     */
    public static String JOBS = API + "job/";
    /**
     * String.format fills the two %s in order with keywords and then location, unchanged; "reef"
     * and "coast" give JOBS + "?search=1&keywords=reef&location=coast".
     */
    public static String JOBS_SEARCH = JOBS + "?search=1&keywords=%s&location=%s";

    public static String PRESSRELEASE = API + "pressrelease" + POSTFIX;

	public static String MARKET = API + "market/";
	public static String MARKET_WINLOSE = MARKET + "winlose/";

	public static String LIBRARY = API + "library/";
	public static String TOOLS = BASE_URL + "tools/";
	public static String ABOUT_US = BASE_URL + "about/";
	public static String ADVERTISE = BASE_URL + "advertise/";
	public static String SEARCH = BASE_URL + "search/?q=";
	public static String SEARCH_EVENT = BASE_URL + "search/?selected_facets=django_ct%3Aevent.event&q=";
	public static String SEARCH_LIBRARY = BASE_URL + "search/?selected_facets=section%3Alibrary&q=";
	public static String CONTACT_US = BASE_URL + "feedback/";
	public static String SIGN_UP = BASE_URL + "signup/signup_utm_source=mobile-app-android";

    public static String SETTINGS = API + "advert_settings" + POSTFIX;

    /**
     * Reassigns the fields in dependency order: BASE_URL first, then API and POSTFIX, then
     * everything built from them. Moving a derived line above its source would rebuild it from the
     * old base.
     */
    public static void reinit() {
        which_url = (AppConfig.useQA) ? R.string.qa_url : R.string.base_url;

        // Reads the resource again, so the choice made by the ternary above takes effect.
        BASE_URL = UtilityDiveApplicationImpl.getContext().getResources().getString(which_url);

        API = BASE_URL + "api/v1/";
        POSTFIX = "/?format=json";

        DASHBOARD = API + "dashboard" + POSTFIX;

        TOPICS = API + "topic" + POSTFIX;

        REMOTE_CONFIG = BASE_URL + "app_remote_config.json";

        TOPICPAGE = API + "topicpage" + POSTFIX + "&topic=";

        NEWS = API + "news" + POSTFIX;
        NEWS_TOPICS = NEWS + "&topics=";
        FEATURES = API + "news" + POSTFIX + "&featured=True";
        TRENDING_LATEST = API + "trendinglatest" + POSTFIX;
        TRENDING_BEST = API + "trendingbest" + POSTFIX;
        TRENDING_LIST = API + "trendingalist" + POSTFIX;

        EVENTS = API + "event" + POSTFIX;

        JOBS = API + "job/";
        JOBS_SEARCH = JOBS + "?search=1&keywords=%s&location=%s";

        PRESSRELEASE = API + "pressrelease" + POSTFIX;

        MARKET = API + "market/";
        MARKET_WINLOSE = MARKET + "winlose/";

        LIBRARY = API + "library/";
        TOOLS = BASE_URL + "tools/";
        ABOUT_US = BASE_URL + "about/";
        ADVERTISE = BASE_URL + "advertise/";
        SEARCH = BASE_URL + "search/?q=";
        SEARCH_EVENT = BASE_URL + "search/?selected_facets=django_ct%3Aevent.event&q=";
        SEARCH_LIBRARY = BASE_URL + "search/?selected_facets=section%3Alibrary&q=";
        CONTACT_US = BASE_URL + "feedback/";
        SIGN_UP = BASE_URL + "signup/signup_utm_source=mobile-app-android";

        SETTINGS = API + "advert_settings" + POSTFIX;
    }
}
