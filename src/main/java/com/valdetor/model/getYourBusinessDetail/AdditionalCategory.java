package com.valdetor.model.getYourBusinessDetail;

/**
 * An additional category of the profile.
 */
public class AdditionalCategory extends com.valdetor.model.getbusinesscategory.AdditionalCategory {
}
