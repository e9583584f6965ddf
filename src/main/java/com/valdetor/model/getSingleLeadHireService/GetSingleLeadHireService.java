package com.valdetor.model.getSingleLeadHireService;

/**
 * One lead, as the older details screen reads it.
 */
public class GetSingleLeadHireService extends com.valdetor.model.getSingleLeadHireServiceNew.GetSingleLeadHireService {
}
