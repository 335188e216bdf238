/*
 * Claim code categories keyed by the numeric claim code type stored on codes. findByCode scans the
 * values in order and returns null for a null or unknown code; for example, 2 gives PPS_CODE and 3
 * gives null.
 */
package com.zenlano.pc.business.presenters.claimcodes;

public enum ClaimCodeTypes {

	CPT_CODE(1, "CPT Claim Code"),
	PPS_CODE(2, "PPS Code aka. G Code"),
    DISPOSABLE_NPWT(4, "DISPOSABLE NPWT");
	
	public final Integer Code;
	public final String Description;
	
	ClaimCodeTypes(Integer code, String description)
	{
		Code = code;
		Description = description;
	}
	
	public static ClaimCodeTypes findByCode(Integer code)
	{
		if(code != null)
		{
			for(ClaimCodeTypes t : ClaimCodeTypes.values())
			{
				if(t.Code.equals(code))
				{
					return t;
				}
			}
		}
		return null;
	}
}
