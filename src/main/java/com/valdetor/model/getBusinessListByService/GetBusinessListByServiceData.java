package com.valdetor.model.getBusinessListByService;

import com.valdetor.model.getBusinessDetail.GetBusinessDetailData;

/**
 * One business in the category list.
 */
public class GetBusinessListByServiceData extends GetBusinessDetailData {
}
