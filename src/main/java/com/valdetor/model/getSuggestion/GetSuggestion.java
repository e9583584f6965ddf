/*
 * Gson reply model whose list comes from the "services" key, not "data" as in the other replies
 * here, and each entry parses into ProfessionalService.
 */
package com.valdetor.model.getSuggestion;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valdetor.model.CommonResponce;
import com.valdetor.model.getHireLocalServices.ProfessionalService;

import java.util.List;

/**
 * The categories suggested for leads.
 */
public class GetSuggestion extends CommonResponce {
    @SerializedName("services")
    @Expose
    private List<ProfessionalService> services;

    public List<ProfessionalService> getServices() {
        return services;
    }
}
