/*
 * Model of the hotel details JSON. Each @Key names the JSON field that google-http-client's parser
 * copies into the Java field, and nested static classes model the nested objects. Every class is
 * Serializable, so parts such as Location can travel as Intent extras, as
 * HotelDetailsMapActivity.newIntent does.
 */
package com.bridetia.core.hotel;

import com.google.api.client.util.Key;
import com.bridetia.core.net.ResponseData;

import java.io.Serializable;
import java.util.List;

public class HotelResponse implements ResponseData, Serializable {
	public int id;
	
	@Key("name")
	public String name;
	
	@Key("description")
	public String description;

	@Key("important_info")
    public String importantInfo;
	
	@Key("star_rating")
	public StarRating starRating;
	/**
	 * Constant upper bound for star ratings; nothing in this class checks starRating against it.
	 */
	public static final int MAX_STARS = 5;
	
	@Key("facilities")
	public List<Integer> facilities;
	
	@Key("location")
	public Location location;
	
	@Key("max_child_age")
	public int maxChildAge;
	
	@Key("images")
	public Images images;
	
	@Key("review_summary")
	public Review review;
	
	@Key("check_in_out")
	public CheckInOut checkInOut;
	
	@Key("city_tax_info")
	public String cityTaxInfo;
	
	@Key("city_tax_detail")
	public CityTaxDetail cityTaxDetail;
	
	public static class StarRating implements ResponseData, Serializable {
		@Key("number")
		public int number;
	}
	
	/**
	 * Passed whole as a Serializable Intent extra to the map screen, which needs the coordinates,
	 * address, city and postcode.
	 */
	public static class Location implements ResponseData, Serializable {
		@Key("lat")
		public double latitude;
		
		/**
		 * The JSON field "long" maps to longitude.
		 */
		@Key("long")
		public double longitude;
		
		@Key("address_line")
		public String address;
		
		@Key("city")
		public String city;
		
		@Key("postcode")
		public String postcode;
	}
	
	public static class Images implements ResponseData, Serializable {
		@Key("gallery")
		public List<ImageUrl> gallery;
	}
	
	/**
	 * A list of these is what HotelDetailsGallery.setImageUrls accepts.
	 */
	public static class ImageUrl implements ResponseData, Serializable {
		@Key("url")
		public String url;
	}
	
	public static class Review implements ResponseData, Serializable {
		@Key("overall")
		public float overall;
		
		@Key("count")
		public int count;
		
		@Key("spotlight")
		public ReviewSpotlight spotlight;
	}
	
	public static class CheckInOut implements ResponseData, Serializable {
		@Key("check_in")
		public String checkIn;
		
		@Key("check_out")
		public String checkOut;
	}
	
	public static class ReviewSpotlight implements ResponseData, Serializable {
		@Key("date")
		public String date;
		
		@Key("text")
		public String text;
	}
	
	public static class CityTaxDetail implements ResponseData, Serializable {
		/**
		 * Parsed as a boolean, the amount as an int, and the currency details as plain strings.
		 */
		@Key("opted_in")
		public boolean optedIn;
		
		@Key("amount")
		public int amount;
		
		@Key("basis")
		public String basis;
		
		@Key("currency_code")
		public String currencyCode;
		
		@Key("currency_symbol")
		public String currencySymbol;
	}
}
