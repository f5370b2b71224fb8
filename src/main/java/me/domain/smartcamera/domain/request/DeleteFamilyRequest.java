/*
 * Mutable holder of the family, group and owerId values for a delete request. All three stay null
 * until their setters run.
 */
package me.domain.smartcamera.domain.request;

public class DeleteFamilyRequest {
    private String familyId;
    private String groupId;
    private String owerId;

    public String getFamilyId() {
        return familyId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }
}
