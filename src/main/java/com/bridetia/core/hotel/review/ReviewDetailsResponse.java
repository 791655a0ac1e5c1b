/*
 * JSON model of one page of reviews, filled by google-http-client through the @Key names. A
 * missing key leaves its field null, or 0 for the float rating; ReviewDetailsCallback checks
 * reviews for null.
 */
package com.bridetia.core.hotel.review;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.util.List;

public class ReviewDetailsResponse implements ResponseData
{

    @Key("reviews")
    public List<ReviewDetail> reviews;

    public static class ReviewDetail implements ResponseData
    {

        @Key("date")
        public String date;

        @Key("text")
        public String text;

        @Key("title")
        public String title;

        @Key("ratings")
        public RatingDetails ratingDetails;

        @Key("by")
        public String by;

        @Key("from")
        public String from;
    }

    public static class RatingDetails implements ResponseData
    {

        @Key("overall")
        public float overall;
    }
}
