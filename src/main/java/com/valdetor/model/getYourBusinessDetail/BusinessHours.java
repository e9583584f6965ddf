package com.valdetor.model.getYourBusinessDetail;

/**
 * The profile's business hours; the same days as the publish screen.
 */
public class BusinessHours extends com.valdetor.model.getBusinessHours.BusinessHours {
}
