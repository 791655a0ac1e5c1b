/*
 * JSON model of a hotel's review summary, filled by google-http-client through the @Key names.
 * counts, percentages and statistics are public and read directly. scores is private and reached
 * through getters that return 0 when the whole object is absent.
 */
package com.bridetia.core.hotel.review;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

public class ReviewSummaryResponse implements ResponseData
{
    @Key("counts")
    public Counts counts;

    @Key("percentages")
    public Percentages percentages;

    /**
     * Null when the reply has no scores key; each getter checks this.
     */
    @Key("scores")
    private Scores scores;

    @Key("statistics")
    public Statistics statistics;

    /**
     * A reply with scores but without this key also yields 0, as int fields default to 0.
     */
    public int getCustomerServiceScore()
    {
        return (scores != null) ? scores.customerService : 0;
    }

    public int getCleanlinessScore()
    {
        return (scores != null) ? scores.cleanliness : 0;
    }

    public int getRoomQualityScore()
    {
        return (scores != null) ? scores.roomQuality : 0;
    }

    public int getValueScore()
    {
        return (scores != null) ? scores.value : 0;
    }

    public int getFoodQualityScore()
    {
        return (scores != null) ? scores.foodQuality : 0;
    }

    public int getFamilyScore()
    {
        return (scores != null) ? scores.family : 0;
    }

    public static class Counts implements ResponseData
    {
        @Key("total")
        public int total;
    }

    public static class Percentages implements ResponseData
    {
        @Key("recommend")
        public float recommend;
    }

    public static class Statistics implements ResponseData
    {
        @Key("overall")
        public float overall;
    }

    /**
     * Six category scores, each shown in both the expanded and the collapsed score groups.
     */
    public static class Scores implements ResponseData
    {
        @Key("customer_service")
        public int customerService;

        @Key("cleanliness")
        public int cleanliness;

        @Key("room_quality")
        public int roomQuality;

        @Key("value")
        public int value;

        @Key("food_quality")
        public int foodQuality;

        @Key("family")
        public int family;
    }
}
