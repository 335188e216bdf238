/*
 * Checks an agency med-admin record in one of two modes, administering meds or counting only, and
 * collects error messages in one shared ValidationHelper. Each validate method clears the helper
 * first, so messages from an earlier run are dropped. Each returns true only when its run added no
 * message. getValidationMessage joins whatever the helper holds, so it reflects the latest
 * validate call and should be read after one.
 */
package com.zenlano.pc.business.agencymedadmin;

import com.zenlano.business.ValidationHelper;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.lw.AgencyMedAdmin;

public class AgencyMedAdminDetailsValidationsModel {

    ValidationHelper _validationHelper;

    public AgencyMedAdminDetailsValidationsModel()
    {
        _validationHelper = new ValidationHelper();
    }

    /**
     * Both modes require an administered date. A missing one adds an error but does not stop the
     * remaining checks, so all problems are reported together.
     */
    private void validateAdministeredDate(AgencyMedAdmin detailsCache)
    {
        if(null==detailsCache.getAdministeredDate())
            _validationHelper.addMessage(ResourceString.AgencyMedAdmin_No_AdministeredDate.toString(), ValidationHelper.SeverityLevel.Error);
    }

    /**
     * Admin mode needs the count-only quantity to be null and the administered amount to be
     * present and not empty. The count-only check tests only for null, so an empty string there is
     * still reported as set.
     */
    public boolean validateAdminMeds(AgencyMedAdmin detailsCache)
    {
        _validationHelper.clear();

        validateAdministeredDate(detailsCache);

        if(detailsCache.getCountOnlyQuantity()!=null)
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_CountOnlyQuantity_When_AdminMeds.toString(),
                    ValidationHelper.SeverityLevel.Error);
        
        if(Utilities.isNullOrEmpty(detailsCache.getAdministeredAmount()))
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_AdminAmount.toString(),
                    ValidationHelper.SeverityLevel.Error);

        
        return _validationHelper.getMessageCount() == 0;
    }

    /**
     * Count-only mode is the reverse of admin mode: the count-only quantity must be non-empty, and
     * the pre-admin quantity, administered amount and post-admin quantity must all be null. Every
     * check runs, so up to five errors can come back at once.
     */
    public boolean validateCountOnly(AgencyMedAdmin detailsCache)
    {
        _validationHelper.clear();

        validateAdministeredDate(detailsCache);

        if(Utilities.isNullOrEmpty(detailsCache.getCountOnlyQuantity()))
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_CountOnlyQuantity.toString(),
                    ValidationHelper.SeverityLevel.Error);

        if(detailsCache.getPreAdministeredQuantity() != null)
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_PreAdminQty_When_CountingMeds.toString(),
                    ValidationHelper.SeverityLevel.Error);

        if(detailsCache.getAdministeredAmount() != null)
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_AdminAmount_When_CountingMeds.toString(),
                    ValidationHelper.SeverityLevel.Error);

        if(detailsCache.getPostAdministeredQuantity() != null)
            _validationHelper.addMessage(
                    ResourceString.AgencyMedAdmin_No_PostAdminQty_When_CountingMeds.toString(),
                    ValidationHelper.SeverityLevel.Error);
            
        return _validationHelper.getMessageCount() == 0;
    }

    /**
     * Each message is followed by a blank line, so messages A and B give "A\n\nB\n\n". With no
     * messages the result is empty.
     */
    public  String getValidationMessage()
    {
        final StringBuilder sb = new StringBuilder();

        for(ValidationHelper.ValidationMessage vm : getValidationMessages())
        {
            sb.append(vm.Message).append("\n\n");
        }
        return sb.toString();
    }

    private ValidationHelper.ValidationMessage[] getValidationMessages()
    {
        return _validationHelper.getValidationMessages();
    }

}
