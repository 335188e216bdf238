/*
 * Collects a caregiver's name and email for one visit and stores them through the data source as a
 * single text value. saveCaregiverDetails takes either a caregiver picked from the list that
 * getCaregiverList returns or three typed-in fields. It runs each field that needs checking
 * through the shared text validator and keeps that field's message so the view can read it back
 * through the getters after the call. The detail is written only when first name, last name and
 * email all end up non-null, so any failing field skips the save.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.CareGiverDetailsDataSource;
import com.zenlano.pc.business.presenters.SignoutPresenterBase;
import com.zenlano.pc.interfaces.lw.Contacts;

import java.util.List;

public class CaregiverDetailsModel
{
    private final int mCsvId;
    private final CareGiverDetailsDataSource mDataSource;
    private final CaregiverDetailsTextInputValidator mTextInputValidator;
    private final ResourceString mSelection;
    private final SignoutPresenterBase.SignatureClient mSignatureClient;
    private String mFirstNameErrorText;
    private String mLastNameErrorText;
    private String mEmailErrorText;
    private String mOtherEmailErrorText;
    
    private String mFirstName;
    private String mLastName;
    private String mEmail;

    public CaregiverDetailsModel(
            int csvId, 
            CareGiverDetailsDataSource dataSource, 
            CaregiverDetailsTextInputValidator textInputValidator,
            ResourceString selection,
            SignoutPresenterBase.SignatureClient signatureClient)
    {
        mDataSource = dataSource;
        mTextInputValidator = textInputValidator;
        mSelection = selection;
        mSignatureClient = signatureClient;
        mCsvId = csvId;
    }

    public ResourceString getSelection()
    {
        return mSelection;
    }

    public SignoutPresenterBase.SignatureClient getSignatureClient()
    {
        return mSignatureClient;
    }

    public List<Contacts> getCaregiverList()
    {
        return mDataSource.getCaregiverList();
    }

    public CaregiverDetailsTextInputValidator getValidator()
    {
        return mTextInputValidator;
    }

    public String getmEmailErrorText()
    {
        return mEmailErrorText;
    }

    public String getmFirstNameErrorText()
    {
        return mFirstNameErrorText;
    }

    public String getmLastNameErrorText()
    {
        return mLastNameErrorText;
    }

    public String getmOtherEmailErrorText()
    {
        return mOtherEmailErrorText;
    }

    public void saveCaregiverDetails(Contacts selectedCaregiver, String caregiverEmail, String firstName, String lastName, String caregiverOtherEmail)
    {
        // Each call starts from a blank state, so errors and values from an earlier attempt never
        // carry over; afterwards a null error text means that field passed or was not checked.
        mEmailErrorText = mFirstNameErrorText = mLastNameErrorText = mOtherEmailErrorText = null;
        mFirstName = mLastName = mEmail = null;
        if (selectedCaregiver != null)
        {
            mFirstName = selectedCaregiver.getFirstName();
            mLastName = selectedCaregiver.getLastName();

            // A listed caregiver with no stored email needs the typed email, and only that value
            // is validated; a stored email is used as it is, without validation.
            if (selectedCaregiver.getEmail() == null)
            {
                mEmailErrorText = validate(caregiverEmail);
                if (mEmailErrorText == null)
                    mEmail = caregiverEmail;
            }
            else
                mEmail = selectedCaregiver.getEmail();
        }
        else
        {
            // All three typed fields are validated before any is accepted, so the view gets every
            // field's error from one call; the values are kept only if none fails.
            mFirstNameErrorText = validate(firstName);
            mLastNameErrorText = validate(lastName);
            mOtherEmailErrorText = validate(caregiverOtherEmail);
            if (mFirstNameErrorText == null &&
                    mLastNameErrorText == null &&
                    mOtherEmailErrorText == null)
            {
                mFirstName = firstName;
                mLastName = lastName;
                mEmail = caregiverOtherEmail;
            }
        }
        // The saved value is the name, then a newline, then the email, so "First", "Last" and
        // "x@y" give "First Last\nx@y", saved under the visit id given to the constructor.
        if ((mFirstName != null) && (mLastName != null) && (mEmail != null))
            mDataSource.saveCaregiverDetails(mCsvId, mFirstName + " " + mLastName + "\n" + mEmail);
    }

    /**
     * Returns the validator's message when the value fails and null when it passes; the validator
     * holds only its latest result, so each call here overwrites the previous one.
     */
    public String validate(String edittext)
    {
        mTextInputValidator.validate(edittext);
        if (mTextInputValidator.hasError())
            return mTextInputValidator.getValidationError();
        return null;
    }
}
