package com.valdetor.model.getBusinessDetail;

/**
 * A service of a business; the same shape as the profile service.
 */
public class Service extends com.valdetor.model.getYourBusinessDetail.Service {
}
