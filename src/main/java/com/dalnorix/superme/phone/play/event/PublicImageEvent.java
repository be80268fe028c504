/*
 * Carries a single image URL string, kept exactly as passed to the constructor.
 */
package com.dalnorix.superme.phone.play.event;

public class PublicImageEvent {
    private String imageUrl = null;

    public PublicImageEvent(String imageUrl){
        this.imageUrl = imageUrl;
    }
    public String getImageUrl() {
        return imageUrl;
    }
}
