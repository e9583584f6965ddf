/*
 * Holds one decoded business-check response: flags, identifiers, display strings and counters,
 * each bound to a JSON key through @SerializedName so Gson can fill or write it. Every field is a
 * boxed type, so a key missing from the JSON leaves null rather than false or 0, and callers must
 * test for null before unboxing. The class has no logic of its own; each getter returns the field
 * as stored and each setter replaces it.
 */
package com.valdetor.model.businessCheck;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCheckData {

    @SerializedName("phone")
    @Expose
    private Boolean phone;
    @SerializedName("business")
    @Expose
    private Boolean business;
    @SerializedName("business_id")
    @Expose
    private Integer businessId;
    @SerializedName("business_view")
    @Expose
    private Integer businessView;
    @SerializedName("business_network")
    @Expose
    private Boolean businessNetwork;
    @SerializedName("business_type")
    @Expose
    private String businessType;
    @SerializedName("is_show_business")
    @Expose
    private Boolean isShowBusiness;
    @SerializedName("business_name")
    @Expose
    private String businessName;
    @SerializedName("business_logo")
    @Expose
    private String businessLogo;
    @SerializedName("business_network_first_name")
    @Expose
    private String businessNetworkFirstName;
    @SerializedName("business_network_last_name")
    @Expose
    private String businessNetworkLastName;
    @SerializedName("business_network_logo")
    @Expose
    private String businessNetworkLogo;
    /**
     * This key and the four after it are camelCase on the wire, unlike the snake_case keys above,
     * so their annotation strings must keep that exact spelling.
     */
    @SerializedName("unReadMessageCount")
    @Expose
    private Integer unReadMessageCount;
    @SerializedName("unreadNotificationCount")
    @Expose
    private Integer unreadNotificationCount;
    @SerializedName("isLocalService")
    @Expose
    private Boolean isLocalService;
    @SerializedName("leadsCount")
    @Expose
    private Integer leadsCount;
    @SerializedName("responseCount")
    @Expose
    private Integer responseCount;
    @SerializedName("is_address")
    @Expose
    private Boolean isAddress;

    public Boolean getPhone() {
        return phone;
    }

    public void setPhone(Boolean phone) {
        this.phone = phone;
    }

    public Boolean getBusiness() {
        return business;
    }

    public void setBusiness(Boolean business) {
        this.business = business;
    }

    public Integer getBusinessId() {
        return businessId;
    }

    public void setBusinessId(Integer businessId) {
        this.businessId = businessId;
    }

    public Integer getBusinessView() {
        return businessView;
    }

    public void setBusinessView(Integer businessView) {
        this.businessView = businessView;
    }

    public Boolean getBusinessNetwork() {
        return businessNetwork;
    }

    public void setBusinessNetwork(Boolean businessNetwork) {
        this.businessNetwork = businessNetwork;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * This accessor keeps the Is prefix, while those for isLocalService and isAddress drop it, so
     * search by field or JSON key rather than by accessor pattern.
     */
    public Boolean getIsShowBusiness() {
        return isShowBusiness;
    }

    public void setIsShowBusiness(Boolean isShowBusiness) {
        this.isShowBusiness = isShowBusiness;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getBusinessNetworkFirstName() {
        return businessNetworkFirstName;
    }

    public void setBusinessNetworkFirstName(String businessNetworkFirstName) {
        this.businessNetworkFirstName = businessNetworkFirstName;
    }

    public String getBusinessNetworkLastName() {
        return businessNetworkLastName;
    }

    public void setBusinessNetworkLastName(String businessNetworkLastName) {
        this.businessNetworkLastName = businessNetworkLastName;
    }

    public String getBusinessNetworkLogo() {
        return businessNetworkLogo;
    }

    public void setBusinessNetworkLogo(String businessNetworkLogo) {
        this.businessNetworkLogo = businessNetworkLogo;
    }

    public Integer getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(Integer unReadMessageCount) {
        this.unReadMessageCount = unReadMessageCount;
    }

    public Integer getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void setUnreadNotificationCount(Integer unreadNotificationCount) {
        this.unreadNotificationCount = unreadNotificationCount;
    }

    /**
     * Reads the isLocalService field; getLocalService and setLocalService are the accessor pair
     * for the JSON key isLocalService.
     */
    public Boolean getLocalService() {
        return isLocalService;
    }

    public void setLocalService(Boolean localService) {
        // The assignment needs no this. because the parameter name localService differs from the
        // field name isLocalService.
        isLocalService = localService;
    }

    public Integer getLeadsCount() {
        return leadsCount;
    }

    public void setLeadsCount(Integer leadsCount) {
        this.leadsCount = leadsCount;
    }

    public Integer getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(Integer responseCount) {
        this.responseCount = responseCount;
    }

    /**
     * Backs the is_address key; as with getLocalService, the accessor name omits the is prefix.
     */
    public Boolean getAddress() {
        return isAddress;
    }

    public void setAddress(Boolean address) {
        // The parameter is named address, so the field isAddress is assigned without this.
        isAddress = address;
    }
}
