/*
 * Hotel section of event payloads, copied from a hotel response. It holds the numeric id as text,
 * the description, name and star rating, a single address line and the first gallery image.
 */
package com.bridetia.core.intilery.model;

import com.google.api.client.util.Key;
import com.bridetia.core.hotel.HotelResponse;
import com.bridetia.core.net.ResponseData;
import com.bridetia.core.util.JoinHelper;

public class HotelInformation implements ResponseData {

    @Key("ID")
    public final String hotelId;
    
    @Key("Description")
    public final String description;

    @Key("Name")
    public final String name;
    
    @Key("Rating")
    public final int rating;
    
    @Key("Address")
    public final String address;

    @Key("Image")
    public String hotelImageUrl;
    
    public HotelInformation(HotelResponse hotelResponse) {
        hotelId = Integer.toString(hotelResponse.id);
        description = hotelResponse.description;
        name = hotelResponse.name;
        rating = hotelResponse.starRating.number;
        // Street, city and postcode are joined with ", ", e.g. "1 Main St, Springfield, 12345".
        address = JoinHelper.join(", ", hotelResponse.location.address, hotelResponse.location.city, hotelResponse.location.postcode);
        // The image URL stays null when the gallery is null or empty; otherwise only the first
        // image's URL is sent.
        if(hotelResponse.images.gallery != null && hotelResponse.images.gallery.size() > 0) {
            hotelImageUrl = hotelResponse.images.gallery.get(0).url;
        }

    }
    
}
